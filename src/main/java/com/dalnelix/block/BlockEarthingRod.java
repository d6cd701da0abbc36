/*
 * A thin rod that registers its position with Wards as an earthing point. Placing it on the server
 * calls Wards.added, and breaking it calls Wards.removed; both pass true, and the removal runs
 * before super's break handling. Its box is a narrow full-height column. It is non-opaque and not
 * a full cube, and only its bottom face reports a centred shape.
 */
package com.dalnelix.block;

import com.dalnelix.init.ModBlocks;
import com.dalnelix.wire.Wards;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * Earthing Rod: a thin rod that registers itself with the wards as an earthing point while it
 * stands, so lightning nearby goes to ground.
 */
public class BlockEarthingRod extends Block
{
    /**
     * A column 0.125 wide (0.4375 to 0.5625) centred in the cell and a full block tall.
     */
    private static final AxisAlignedBB ROD = new AxisAlignedBB(0.4375, 0, 0.4375, 0.5625, 1, 0.5625);

    public BlockEarthingRod()
    {
        super(Material.field_151573_f);
        ModBlocks.name(this, "earthing_rod");
        func_149711_c(3.0f);
        func_149752_b(8.0f);
        func_149672_a(SoundType.field_185852_e);
    }

    /**
     * Super runs first, then only the server registers the point; client worlds never touch Wards.
     */
    @Override
    public void func_176213_c(World world, BlockPos pos, IBlockState state)
    {
        super.func_176213_c(world, pos, state);
        if (!world.field_72995_K)
        {
            Wards.added(world, pos, true);
        }
    }

    /**
     * The rod is unregistered before super's break handling, on the server only.
     */
    @Override
    public void func_180663_b(World world, BlockPos pos, IBlockState state)
    {
        if (!world.field_72995_K)
        {
            Wards.removed(world, pos, true);
        }
        super.func_180663_b(world, pos, state);
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess source, BlockPos pos)
    {
        return ROD;
    }

    @Override
    public boolean func_149662_c(IBlockState state)
    {
        return false;
    }

    @Override
    public boolean func_149686_d(IBlockState state)
    {
        return false;
    }

    /**
     * Only the bottom reports CENTER; every other face is UNDEFINED, so blocks that need a solid
     * face cannot attach to its sides or top.
     */
    @Override
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face)
    {
        return face == EnumFacing.DOWN ? BlockFaceShape.CENTER : BlockFaceShape.UNDEFINED;
    }
}
