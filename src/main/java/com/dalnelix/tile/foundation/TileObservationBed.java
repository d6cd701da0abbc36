/*
 * Keeps one living entity pinned on the bed. strap records its UUID and entity id, and each server
 * tick teleports the entity back to the anchor if it drifts, zeroes its horizontal motion and
 * clears any path. subject() looks the entity up by its cached id and falls back to a UUID search
 * near the bed. A once-a-second check releases the bed when the area is loaded but the subject
 * cannot be found. Only the UUID is saved; the id is found again after a load.
 */
package com.dalnelix.tile.foundation;

import com.dalnelix.wire.Faceless;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.ITickable;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.WorldServer;

/**
 * The observation bed: holds a strapped subject at its anchor point, motionless, until it is
 * released or the subject is gone.
 */
public class TileObservationBed extends TileEntity implements ITickable {

    /** Height above the block's base where the subject is held. */
    public static final double TOP = 0.5625;

    /**
     * Identity of the strapped entity; null means the bed is empty.
     */
    @Nullable
    private UUID subject;
    /**
     * Cached runtime id for fast lookups; -1 means unknown and forces a UUID search.
     */
    private int subjectId = -1;

    public Vec3d anchor() {
        return new Vec3d(field_174879_c.func_177958_n() + 0.5, field_174879_c.func_177956_o() + TOP,
                field_174879_c.func_177952_p() + 0.5);
    }

    @Nullable
    public EntityLivingBase subject() {
        if (subject == null || field_145850_b == null) {
            return null;
        }
        // The cached id is trusted only if the entity behind it still carries the subject's UUID.
        Entity e = subjectId >= 0 ? field_145850_b.func_73045_a(subjectId) : null;
        if (e == null || !subject.equals(e.func_110124_au())) {
            // the cached entity id is stale: look for the subject's UUID near the bed
            e = null;
            // The search covers the block's box grown by 3 in every direction, and a hit refreshes
            // the cached id.
            for (EntityLivingBase living : field_145850_b.func_72872_a(EntityLivingBase.class,
                    new AxisAlignedBB(field_174879_c).func_186662_g(3.0))) {
                if (subject.equals(living.func_110124_au())) {
                    e = living;
                    subjectId = living.func_145782_y();
                    break;
                }
            }
        }
        // A dead or missing entity gives null but leaves the UUID set; releasing is left to the
        // tick.
        return e instanceof EntityLivingBase && e.func_70089_S() ? (EntityLivingBase) e : null;
    }

    public boolean hasFacelessSubject() {
        EntityLivingBase s = subject();
        return s != null && Faceless.is(s);
    }

    public void strap(EntityLivingBase living) {
        subject = living.func_110124_au();
        subjectId = living.func_145782_y();
        func_70296_d();
    }

    public void release() {
        subject = null;
        subjectId = -1;
        func_70296_d();
    }

    @Override
    public void func_73660_a() {
        // Only ticks on the server with a subject set. The release check runs when world time
        // modulo 20 is 3, and only if the area within 4 blocks is loaded, so a subject in unloaded
        // chunks is kept.
        if (field_145850_b.field_72995_K || subject == null) {
            return;
        }

        // look for the subject once a second
        if (field_145850_b.func_82737_E() % 20 == 3 && subject() == null
                && field_145850_b.func_175697_a(field_174879_c, 4)) {
            // the area is loaded and the subject is gone: let go
            release();
            return;
        }

        // The hold uses the cached id only; while it is stale the tick does nothing until
        // subject() refreshes it at the next once-a-second check.
        EntityLivingBase s = subjectId >= 0 && field_145850_b.func_73045_a(subjectId) instanceof EntityLivingBase
                ? (EntityLivingBase) field_145850_b.func_73045_a(subjectId) : null;
        if (s == null) {
            return;
        }

        Vec3d spot = anchor();
        // A squared distance above 0.09 means more than 0.3 blocks off the anchor, so small drift
        // is tolerated before teleporting.
        if (s.func_70092_e(spot.field_72450_a, spot.field_72448_b, spot.field_72449_c) > 0.09) {
            s.func_70634_a(spot.field_72450_a, spot.field_72448_b, spot.field_72449_c);
        }
        // Only horizontal motion is zeroed; vertical motion is left alone.
        s.field_70159_w = 0;
        s.field_70179_y = 0;
        if (s instanceof EntityLiving) {
            ((EntityLiving) s).func_70661_as().func_75499_g();
        }

        // a faceless subject gives off red particles every few seconds
        if (Faceless.is(s) && field_145850_b.func_82737_E() % 60 == 0 && field_145850_b instanceof WorldServer) {
            ((WorldServer) field_145850_b).func_175739_a(EnumParticleTypes.REDSTONE,
                    s.field_70165_t, s.field_70163_u + s.func_70047_e(), s.field_70161_v, 3, 0.15, 0.1, 0.15, 0.0);
        }
    }

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        // Entity ids do not carry over between loads, so only the UUID is restored and the id is
        // looked up again.
        subject = tag.func_186855_b("subject") ? tag.func_186857_a("subject") : null;
        subjectId = -1;
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound tag) {
        super.func_189515_b(tag);
        if (subject != null) {
            tag.func_186854_a("subject", subject);
        }
        return tag;
    }
}
