package com.dalnelix.wire;

import com.dalnelix.net.PacketHandler;

import java.util.ArrayList;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.MobEffects;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * Faceless entities: flagged in their entity data, held down with
 * status effects while flagged, and announced to clients through
 * PacketHandler.
 */
public final class Faceless {

    /** The flag's key in the entity data. */
    public static final String KEY = "dalnelix:faceless";

    private Faceless() {}

    /** Is this entity one of the faceless? */
    public static boolean is(Entity e) {
        // An entity never flagged reads as false, so it is not faceless.
        return e.getEntityData().func_74767_n(KEY);
    }

    /** Makes them faceless: the flag, the effects, the packet. Mobs are
     *  also made persistent so they don't despawn. */
    public static void apply(EntityLivingBase e) {
        e.getEntityData().func_74757_a(KEY, true);
        // Only EntityLiving mobs are made persistent; players are not.
        if (e instanceof EntityLiving) ((EntityLiving) e).func_110163_bv();
        refresh(e);
        PacketHandler.sendFaceless(e, true);
    }

    /** Releases them: flag and effects removed, clients told, and a
     *  burst of particles at their eyes. */
    public static void clear(EntityLivingBase e) {
        e.getEntityData().func_82580_o(KEY);
        // All four effects refresh can add are removed, including the blindness only players
        // receive.
        e.func_184589_d(MobEffects.field_76440_q);
        e.func_184589_d(MobEffects.field_76421_d);
        e.func_184589_d(MobEffects.field_76437_t);
        e.func_184589_d(MobEffects.field_76419_f);
        PacketHandler.sendFaceless(e, false);
        if (e.field_70170_p instanceof WorldServer) {
            ((WorldServer) e.field_70170_p).func_175739_a(EnumParticleTypes.VILLAGER_HAPPY,
                    e.field_70165_t, e.field_70163_u + e.func_70047_e(), e.field_70161_v, 8, 0.25, 0.25, 0.25, 0.0);
        }
    }

    /** Reapplies the effects for 200 ticks; players are blinded too. */
    static void refresh(EntityLivingBase e) {
        // The effects last 200 ticks, so they must be refreshed within that time to stay unbroken.
        e.func_70690_d(new PotionEffect(MobEffects.field_76421_d, 200, 2, false, false));
        e.func_70690_d(new PotionEffect(MobEffects.field_76437_t, 200, 2, false, false));
        e.func_70690_d(new PotionEffect(MobEffects.field_76419_f, 200, 2, false, false));
        // Blindness is given only to players.
        if (e instanceof EntityPlayer) {
            e.func_70690_d(new PotionEffect(MobEffects.field_76440_q, 200, 0, false, false));
        }
    }

    /** Reapplies the effects to every living faceless entity in a world. */
    static void refreshAll(World world) {
        // Iterates over a copy, so changes to the world's entity list during the loop can't break
        // it.
        for (Entity e : new ArrayList<>(world.field_72996_f)) {
            if (e instanceof EntityLivingBase && e.func_70089_S() && is(e)) {
                refresh((EntityLivingBase) e);
            }
        }
    }

    /** Releases every faceless entity in the world, telling players. */
    public static void restoreAll(World world) {
        // Unlike refreshAll, this has no alive check, so dead faceless entities are cleared too.
        for (Entity e : new ArrayList<>(world.field_72996_f)) {
            if (e instanceof EntityLivingBase && is(e)) {
                clear((EntityLivingBase) e);
                // Only server-side players get the message, shown on the action bar.
                if (e instanceof EntityPlayerMP) {
                    ((EntityPlayerMP) e).func_146105_b(
                            new TextComponentTranslation("dalnelix.faceless.restored"),
                            true);
                }
            }
        }
    }
}
