/*
 * A small lamp block that gives a fixed light level of 14 whatever its surroundings. It has no
 * tile and no state. Its box is a half-height centred block, it is non-opaque and not a full cube,
 * and it offers a centred face only underneath.
 */
package com.dalnelix.block;

import com.dalnelix.init.ModBlocks;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

/**
 * Mast Beacon: the red aviation warning lamp for the top of a mast. Always lit.
 */
public class BlockMastBeacon extends Block
{
    /**
     * 0.375 wide (0.3125 to 0.6875), centred, and half a block tall from the floor.
     */
    private static final AxisAlignedBB LAMP = new AxisAlignedBB(0.3125, 0, 0.3125, 0.6875, 0.5, 0.6875);

    public BlockMastBeacon()
    {
        super(Material.field_151592_s);
        ModBlocks.name(this, "mast_beacon");
        func_149711_c(1.0f);
        func_149752_b(3.0f);
        func_149672_a(SoundType.field_185853_f);
    }

    /**
     * A constant 14, one below the maximum of 15, with no check of power, time or position.
     */
    @Override
    public int getLightValue(IBlockState state, IBlockAccess world, BlockPos pos)
    {
        return 14;
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess source, BlockPos pos)
    {
        return LAMP;
    }

    @Override
    public boolean func_149662_c(IBlockState state) { return false; }
    @Override
    public boolean func_149686_d(IBlockState state) { return false; }

    /**
     * As with the earthing rod, only the bottom gives CENTER and the other faces give nothing to
     * attach to.
     */
    @Override
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face)
    {
        return face == EnumFacing.DOWN ? BlockFaceShape.CENTER : BlockFaceShape.UNDEFINED;
    }
}
