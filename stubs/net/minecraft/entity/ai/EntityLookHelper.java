// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.entity.ai;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.math.MathHelper;

/** Turns the head (and pitch) toward a point it was told to look at. */
public class EntityLookHelper
{
    private final EntityLiving entity;
    private boolean isLooking;
    private double posX, posY, posZ;

    public EntityLookHelper(EntityLiving entityIn)
    {
        this.entity = entityIn;
    }

    public void func_75651_a(Entity target, float deltaYaw, float deltaPitch)
    {
        double y = target instanceof EntityLivingBase ? target.field_70163_u + target.func_70047_e()
                : (target.func_174813_aQ().field_72338_b + target.func_174813_aQ().field_72337_e) / 2.0D;
        func_75650_a(target.field_70165_t, y, target.field_70161_v, deltaYaw, deltaPitch);
    }

    public void func_75650_a(double x, double y, double z, float deltaYaw, float deltaPitch)
    {
        this.posX = x;
        this.posY = y;
        this.posZ = z;
        this.isLooking = true;
    }

    public void func_75649_a()
    {
        if (!isLooking)
        {
            return;
        }
        isLooking = false;
        double dx = posX - entity.field_70165_t;
        double dy = posY - (entity.field_70163_u + entity.func_70047_e());
        double dz = posZ - entity.field_70161_v;
        double h = Math.sqrt(dx * dx + dz * dz);
        // The deltaYaw and deltaPitch limits are ignored: Minecraft turns the head at most that
        // many degrees per tick, while this stub snaps it straight to the target in one update.
        entity.field_70759_as = (float) (MathHelper.func_181159_b(dz, dx) * (180D / Math.PI)) - 90.0F;
        entity.field_70125_A = (float) -(MathHelper.func_181159_b(dy, h) * (180D / Math.PI));
    }
}
