// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.pathfinding;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.MoverType;

/**
 * Plain navigation: no path search; the entity walks straight toward its target each tick
 * (stepping up as its stepHeight allows) and gives up when it arrives or stops making progress.
 */
public class PathNavigate
{
    protected final EntityLiving field_75515_a;
    private boolean hasTarget;
    private double targetX, targetY, targetZ;
    private double speed;
    private Entity targetEntity;
    private int stuckTicks;

    public PathNavigate(EntityLiving entityIn)
    {
        this.field_75515_a = entityIn;
    }

    public boolean func_75492_a(double x, double y, double z, double speedIn)
    {
        this.targetEntity = null;
        this.targetX = x;
        this.targetY = y;
        this.targetZ = z;
        this.speed = speedIn;
        this.hasTarget = true;
        this.stuckTicks = 0;
        // Always true because no path is searched, unlike the game, which returns false when it
        // finds no path.
        return true;
    }

    public boolean func_75497_a(Entity entityIn, double speedIn)
    {
        func_75492_a(entityIn.field_70165_t, entityIn.field_70163_u, entityIn.field_70161_v, speedIn);
        this.targetEntity = entityIn;
        return true;
    }

    public boolean func_75500_f()
    {
        return !hasTarget;
    }

    public void func_75499_g()
    {
        this.hasTarget = false;
        this.targetEntity = null;
    }

    public void func_75501_e()
    {
        if (!hasTarget)
        {
            return;
        }
        if (targetEntity != null)
        {
            targetX = targetEntity.field_70165_t;
            targetY = targetEntity.field_70163_u;
            targetZ = targetEntity.field_70161_v;
        }
        EntityLiving e = field_75515_a;
        double dx = targetX - e.field_70165_t;
        double dz = targetZ - e.field_70161_v;
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist < 0.5D)
        {
            func_75499_g();
            return;
        }
        double step = Math.min(dist, 0.25D * speed);
        double beforeX = e.field_70165_t, beforeZ = e.field_70161_v;
        e.field_70177_z = (float) (Math.atan2(dz, dx) * (180D / Math.PI)) - 90.0F;
        e.field_70759_as = e.field_70177_z;
        e.func_70091_d(MoverType.SELF, dx / dist * step, 0.0D, dz / dist * step);
        double moved = Math.abs(e.field_70165_t - beforeX) + Math.abs(e.field_70161_v - beforeZ);
        if (moved < 0.01D && ++stuckTicks > 20)
        {
            func_75499_g();
        }
    }
}
