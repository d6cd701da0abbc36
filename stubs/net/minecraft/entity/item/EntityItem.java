// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.entity.MoverType;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

/** A dropped stack: it falls, lies where it lands and vanishes after five minutes. */
public class EntityItem extends Entity
{
    private ItemStack stack = ItemStack.field_190927_a;
    private int age;
    private int pickupDelay;

    public EntityItem(World worldIn)
    {
        super(worldIn);
        func_70105_a(0.25F, 0.25F);
    }

    public EntityItem(World worldIn, double x, double y, double z, ItemStack stackIn)
    {
        this(worldIn);
        func_70107_b(x, y, z);
        this.field_70177_z = (float) (Math.random() * 360.0D);
        this.stack = stackIn;
    }

    public ItemStack func_92059_d()
    {
        return stack;
    }

    public void func_174869_p()
    {
        this.pickupDelay = 10;
    }

    @Override
    public void func_70071_h_()
    {
        if (stack.func_190926_b())
        {
            func_70106_y();
            return;
        }
        super.func_70071_h_();
        if (pickupDelay > 0 && pickupDelay != 32767)
        {
            pickupDelay--;
        }
        if (!func_189652_ae())
        {
            field_70181_x -= 0.04D;
        }
        func_70091_d(MoverType.SELF, field_70159_w, field_70181_x, field_70179_y);
        float drag = field_70122_E ? 0.588F : 0.98F;
        field_70159_w *= drag;
        field_70181_x *= 0.98D;
        field_70179_y *= drag;
        if (++age >= 6000 && !field_70170_p.field_72995_K)
        {
            func_70106_y();
        }
    }

    /** A player touching it takes what fits into its inventory once the pickup delay is over. */
    @Override
    public void func_70100_b_(EntityPlayer player)
    {
        if (field_70170_p.field_72995_K || pickupDelay > 0 || stack.func_190926_b())
        {
            return;
        }
        player.field_71071_by.func_70441_a(stack);
        if (stack.func_190926_b())
        {
            func_70106_y();
        }
    }

    @Override
    protected void func_70088_a()
    {
    }
}
