// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.entity.MoverType;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

/** Experience on the ground: it falls, goes to the player who touches it, and vanishes after five minutes. */
public class EntityXPOrb extends Entity
{
    public int field_70530_e;
    private int age;

    public EntityXPOrb(World worldIn, double x, double y, double z, int expValue)
    {
        super(worldIn);
        func_70105_a(0.5F, 0.5F);
        func_70107_b(x, y, z);
        this.field_70530_e = expValue;
    }

    @Override
    public void func_70071_h_()
    {
        super.func_70071_h_();
        if (!func_189652_ae())
        {
            field_70181_x -= 0.03D;
        }
        func_70091_d(MoverType.SELF, field_70159_w, field_70181_x, field_70179_y);
        field_70181_x *= 0.98D;
        if (++age >= 6000)
        {
            func_70106_y();
        }
    }

    /** A player touching it gains its experience. */
    @Override
    public void func_70100_b_(EntityPlayer player)
    {
        if (!field_70170_p.field_72995_K && !field_70128_L)
        {
            player.func_71023_q(field_70530_e);
            func_70106_y();
        }
    }

    @Override
    protected void func_70088_a()
    {
    }
}
