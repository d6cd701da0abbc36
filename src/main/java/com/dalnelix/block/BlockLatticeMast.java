/*
 * A non-full structural block whose faces count as solid only on the top and bottom. The CUTOUT
 * render layer and non-opaque flags let its texture have see-through parts without hiding
 * neighbours. The static isMast test groups it with antennas and one vanilla block.
 */
package com.dalnelix.block;

import com.dalnelix.init.ModBlocks;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Lattice Mast: structural tower block, solid only on its top and bottom
 * faces. Sturdy (10 blast resistance).
 */
public class BlockLatticeMast extends Block
{
    public BlockLatticeMast()
    {
        super(Material.field_151573_f);
        ModBlocks.name(this, "lattice_mast");
        func_149711_c(3.0f);
        func_149752_b(10.0f);
        func_149672_a(SoundType.field_185852_e);
    }

    /**
     * True for this block, any BlockAntenna, and one specific vanilla block; anything else,
     * including null, gives false.
     */
    public static boolean isMast(Block b)
    {
        return b instanceof BlockLatticeMast
            || b instanceof BlockAntenna
            || b == Blocks.field_150411_aY;
    }

    /**
     * Not opaque, so adjacent block faces still render and light passes through.
     */
    @Override
    public boolean func_149662_c(IBlockState state) { return false; }
    @Override
    public boolean func_149686_d(IBlockState state) { return false; }

    @Override
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face)
    {
        // Solid on UP and DOWN only, so things needing a solid side face cannot attach to the
        // sides.
        return face.func_176740_k() == EnumFacing.Axis.Y
            ? BlockFaceShape.SOLID
            : BlockFaceShape.UNDEFINED;
    }

    @SideOnly(Side.CLIENT)
    @Override
    public BlockRenderLayer func_180664_k()
    {
        return BlockRenderLayer.CUTOUT;
    }
}
