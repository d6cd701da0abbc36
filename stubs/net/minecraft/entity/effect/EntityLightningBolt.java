// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.entity.effect;

import net.minecraft.entity.Entity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.world.World;

/**
 * A bolt kept in the world's weatherEffects for a few ticks; unless effect-only, on the server
 * it strikes the entities around it while it flashes.
 */
public class EntityLightningBolt extends EntityWeatherEffect
{
    private int lightningState;
    private int boltLivingTime;
    private final boolean effectOnly;

    public EntityLightningBolt(World worldIn, double x, double y, double z, boolean effectOnlyIn)
    {
        super(worldIn);
        func_70012_b(x, y, z, 0.0F, 0.0F);
        this.lightningState = 2;
        this.boltLivingTime = field_70146_Z.nextInt(3) + 1;
        this.effectOnly = effectOnlyIn;
    }

    @Override
    public void func_70071_h_()
    {
        --lightningState;
        if (lightningState < 0)
        {
            if (boltLivingTime == 0)
            {
                func_70106_y();
            }
            else if (lightningState < -field_70146_Z.nextInt(10))
            {
                --boltLivingTime;
                lightningState = 1;
            }
        }
        if (lightningState >= 0 && !field_70170_p.field_72995_K && !effectOnly)
        {
            AxisAlignedBB box = new AxisAlignedBB(field_70165_t - 3.0D, field_70163_u - 3.0D, field_70161_v - 3.0D,
                    field_70165_t + 3.0D, field_70163_u + 6.0D + 3.0D, field_70161_v + 3.0D);
            for (Entity e : field_70170_p.func_72839_b(this, box))
            {
                e.func_70077_a(this);
            }
        }
    }

    @Override
    protected void func_70088_a()
    {
    }
}
