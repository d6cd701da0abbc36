// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.entity.item;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.MoverType;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * A falling block: on its first tick the block it came from is taken away; it falls, and where
 * it lands it becomes the block again (or, when that space is taken, its item if it drops one).
 */
public class EntityFallingBlock extends Entity
{
    private IBlockState fallTile;
    public int field_145812_b;
    public boolean field_145813_c = true;

    public EntityFallingBlock(World worldIn, double x, double y, double z, IBlockState state)
    {
        super(worldIn);
        this.fallTile = state;
        this.field_70156_m = true;
        func_70105_a(0.98F, 0.98F);
        func_70107_b(x, y + (1.0F - field_70131_O) / 2.0F, z);
        this.field_70169_q = x;
        this.field_70167_r = y;
        this.field_70166_s = z;
    }

    @Override
    public void func_70071_h_()
    {
        Block block = fallTile.func_177230_c();
        this.field_70169_q = field_70165_t;
        this.field_70167_r = field_70163_u;
        this.field_70166_s = field_70161_v;
        if (field_145812_b++ == 0)
        {
            BlockPos start = new BlockPos(field_70165_t, field_70163_u, field_70161_v);
            if (field_70170_p.func_180495_p(start).func_177230_c() == block)
            {
                field_70170_p.func_175698_g(start);
            }
            else if (!field_70170_p.field_72995_K)
            {
                func_70106_y();
                return;
            }
        }
        if (!func_189652_ae())
        {
            field_70181_x -= 0.04D;
        }
        func_70091_d(MoverType.SELF, field_70159_w, field_70181_x, field_70179_y);
        field_70159_w *= 0.98D;
        field_70181_x *= 0.98D;
        field_70179_y *= 0.98D;
        if (field_70170_p.field_72995_K)
        {
            return;
        }
        BlockPos here = new BlockPos(field_70165_t, field_70163_u, field_70161_v);
        if (field_70122_E)
        {
            func_70106_y();
            // Minecraft also checks that the block may be placed here and that the block below
            // cannot be fallen through, and drops its item only if the doEntityDrops rule allows;
            // this stub asks only whether this spot is replaceable.
            if (field_70170_p.func_180495_p(here).func_177230_c().func_176200_f(field_70170_p, here))
            {
                field_70170_p.func_180501_a(here, fallTile, 3);
            }
            else if (field_145813_c)
            {
                func_70099_a(new ItemStack(block, 1, block.func_180651_a(fallTile)), 0.0F);
            }
        }
        else if (field_145812_b > 600 || here.func_177956_o() < 1)
        {
            if (field_145813_c)
            {
                func_70099_a(new ItemStack(block, 1, block.func_180651_a(fallTile)), 0.0F);
            }
            func_70106_y();
        }
    }

    @Override
    protected void func_70088_a()
    {
    }
}
