/*
 * A thin decorative block with no collision. Its selection box covers only the top half of the
 * cell, and it returns the null collision box so entities pass through it. It is non-opaque, not a
 * full cube, gives no usable face on any side, and renders in the cutout layer.
 */
package com.dalnelix.block;

import com.dalnelix.init.ModBlocks;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Bunting: a string of flags for Coronation Day. Decoration only; it is walked through.
 */
public class BlockBunting extends Block
{
    /**
     * Full width, from height 0.5 to 1, so the outline sits in the upper half of the block.
     */
    private static final AxisAlignedBB FLAGS = new AxisAlignedBB(0, 0.5, 0, 1, 1, 1);

    public BlockBunting()
    {
        super(Material.field_151594_q);
        ModBlocks.name(this, "bunting");
        func_149711_c(0.2f);
        func_149672_a(SoundType.field_185854_g);
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess source, BlockPos pos)
    {
        return FLAGS;
    }

    /**
     * Returning the null box removes collision entirely, which is what lets players walk through
     * it.
     */
    @Override
    public AxisAlignedBB func_180646_a(IBlockState state, IBlockAccess world, BlockPos pos)
    {
        return field_185506_k;
    }

    @Override
    public boolean func_149662_c(IBlockState state) { return false; }
    @Override
    public boolean func_149686_d(IBlockState state) { return false; }

    /**
     * Every face reports UNDEFINED, so nothing that needs a solid or centred face can attach to
     * it.
     */
    @Override
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face)
    {
        return BlockFaceShape.UNDEFINED;
    }

    @SideOnly(Side.CLIENT)
    @Override
    public BlockRenderLayer func_180664_k()
    {
        return BlockRenderLayer.CUTOUT;
    }
}
