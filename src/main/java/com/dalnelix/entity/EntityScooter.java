/*
 * Implements a rideable vehicle entity. A right-click mounts a player, and the first passenger
 * steers it with yaw and forward input. Player hits break it into its item. Each tick plays an
 * engine sound whose pitch rises with speed, turns the private speed value into horizontal motion
 * along the yaw, then applies gravity and moves. The hit counter is shared by the tick and the
 * damage handler and drops by one every 20 ticks, so the three hits must land close together.
 */
package com.dalnelix.entity;

import com.dalnelix.init.ModItems;
import com.dalnelix.init.ModSounds;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.MoverType;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumHand;
import net.minecraft.util.SoundCategory;
import net.minecraft.world.World;

/**
 * A rideable scooter. It follows its rider's yaw and forward input, and breaks into its
 * item after three player hits (one when the player is sneaking).
 */
public class EntityScooter extends Entity
{
    /**
     * Forward input adds 0.02 per tick, so from rest the cap is reached after 21 ticks.
     */
    private static final double MAX_SPEED = 0.42D;

    private double speed;

    public EntityScooter(World world)
    {
        super(world);
        // The box is 0.8 wide and 0.9 tall. A step height of 1.0 lets it drive up full blocks.
        func_70105_a(0.8F, 0.9F);
        field_70138_W = 1.0F;
        field_70156_m = true;
    }

    public EntityScooter(World world, double x, double y, double z, float yaw)
    {
        this(world);
        func_70107_b(x, y, z);
        field_70177_z = yaw;
        // Setting the previous yaw as well stops the first rendered frame from turning in from a
        // yaw of zero.
        field_70126_B = yaw;
    }

    @Override
    protected void func_70088_a()
    {
    }

    @Override
    public void func_70071_h_()
    {
        // Runs only on the server, only while ridden, and only every eighth tick. The distance is
        // read before the super call, because that call copies the current position into the
        // previous one and the distance would then read zero.
        if (!field_70170_p.field_72995_K && func_184207_aI() && field_70173_aa % 8 == 0)
        {
            // engine noise, pitched up with ground speed
            double moved = Math.sqrt((field_70165_t - field_70169_q) * (field_70165_t - field_70169_q)
                    + (field_70161_v - field_70166_s) * (field_70161_v - field_70166_s));
            // Pitch is 0.8 plus three times the distance moved last tick, capped at 2.0. At 0.2
            // blocks per tick it is 1.4; at 0.42 the uncapped 2.06 is held at 2.0.
            field_70170_p.func_184148_a(null, field_70165_t, field_70163_u, field_70161_v, ModSounds.SCOOTER,
                    SoundCategory.NEUTRAL, 0.45F, 0.8F + (float) Math.min(1.2D, moved * 3.0D));
        }
        super.func_70071_h_();

        Entity driver = func_184179_bs();
        // Only the side that steers for this driver computes motion. A ridden scooter on the other
        // side returns below without moving itself.
        if (driver instanceof EntityLivingBase && func_184186_bw())
        {
            EntityLivingBase rider = (EntityLivingBase) driver;
            field_70177_z = rider.field_70177_z;
            // forward accelerates, back brakes into a slow reverse, no input coasts down
            float forward = rider.field_191988_bg;
            if (forward > 0.0F)
            {
                speed = Math.min(MAX_SPEED, speed + 0.02D);
            }
            else if (forward < 0.0F)
            {
                // Braking from top speed, 0.42 falls by 0.04 per tick and reaches the reverse
                // floor of -0.10 in 13 ticks.
                speed = Math.max(-0.10D, speed - 0.04D);
            }
            else
            {
                // Coasting keeps 93% of the speed per tick, so 0.42 roughly halves in ten ticks.
                speed *= 0.93D;
            }
            double yaw = Math.toRadians(field_70177_z);
            // Yaw 0 drives toward +Z, and yaw 90 drives toward -X.
            field_70159_w = -Math.sin(yaw) * speed;
            field_70179_y = Math.cos(yaw) * speed;
        }
        else if (!func_184207_aI())
        {
            // With no rider, speed and horizontal motion lose 20% per tick, so a released scooter
            // rolls to a stop.
            speed *= 0.8D;
            field_70159_w *= 0.8D;
            field_70179_y *= 0.8D;
        }
        else
        {
            return;
        }

        if (!func_189652_ae())
        {
            // Falling speed settles at 3.92 blocks per tick, where 0.98 times (v + 0.08) equals v.
            field_70181_x -= 0.08D;
        }
        field_70181_x *= 0.98D;
        func_70091_d(MoverType.SELF, field_70159_w, field_70181_x, field_70179_y);
        if (field_70122_E)
        {
            field_70181_x = 0.0D;
        }

        // Hits wear off, one per second.
        if (hits > 0 && field_70173_aa % 20 == 0)
        {
            // This runs only on ticks that get this far, so not on a side that returned early
            // while ridden.
            hits--;
        }
    }

    @Override
    public boolean func_184230_a(EntityPlayer player, EnumHand hand)
    {
        // Sneaking players and scooters that already have a rider fall through to false. Mounting
        // happens on the server, but both sides return true so the click counts as handled.
        if (!player.func_70093_af() && !func_184207_aI())
        {
            if (!field_70170_p.field_72995_K)
            {
                player.func_184220_m(this);
            }
            return true;
        }
        return false;
    }

    private int hits;

    @Override
    public boolean func_70097_a(DamageSource source, float amount)
    {
        if (field_70170_p.field_72995_K || field_70128_L || func_180431_b(source))
        {
            return false;
        }
        // The true source is used, so an arrow shot by a player counts as that player's hit.
        Entity attacker = source.func_76346_g();
        if (!(attacker instanceof EntityPlayer))
        {
            return false;
        }
        EntityPlayer player = (EntityPlayer) attacker;
        // Because of short-circuiting, the counter only rises for a survival player who is not
        // sneaking. Creative or sneaking hits break it at once. Otherwise hits count 1, 2, 3 and
        // the third breaks it.
        if (player.field_71075_bZ.field_75098_d || player.func_70093_af() || ++hits >= 3)
        {
            if (!player.field_71075_bZ.field_75098_d)
            {
                // A creative break drops nothing. The item spawns 0.3 above the entity's base.
                func_70099_a(new ItemStack(ModItems.SCOOTER), 0.3F);
            }
            func_70106_y();
        }
        // Any player hit returns true, even when the scooter survives it.
        return true;
    }

    @Nullable
    public Entity func_184179_bs()
    {
        // With no passengers this returns null, which sends the tick into the unridden branch.
        return func_184188_bt().isEmpty() ? null : func_184188_bt().get(0);
    }

    @Override
    public double func_70042_X()
    {
        return 0.45D;
    }

    @Override
    public boolean func_70067_L()
    {
        // The scooter can be collided with only while it is alive.
        return !field_70128_L;
    }

    @Override
    public boolean func_70104_M()
    {
        return true;
    }

    @Override
    protected boolean func_184228_n(Entity passenger)
    {
        return true;
    }

    /**
     * Nothing is read or written here, so speed and hits start at zero whenever the entity is
     * loaded.
     */
    @Override
    protected void func_70037_a(NBTTagCompound compound)
    {
    }

    @Override
    protected void func_70014_b(NBTTagCompound compound)
    {
    }
}
