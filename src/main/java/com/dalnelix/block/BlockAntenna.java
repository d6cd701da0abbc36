/*
 * A mast block that points one of four horizontal ways and joins the coax network. Its facing is
 * kept in the low two bits of the block metadata and is taken from the placer's look on placement.
 * Structure rotation and mirroring turn the facing with it. Placing or breaking it on the server
 * calls CoaxNet.invalidate, so the devices sharing its coax hear of the change. It is non-opaque
 * and cutout-rendered, and it offers solid faces only above and below so further sections can
 * stack on it.
 */
package com.dalnelix.block;

import com.dalnelix.coax.CoaxNet;
import com.dalnelix.coax.ICoaxDevice;
import com.dalnelix.init.ModBlocks;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Yagi aerial: a mast section that points the way its placer faced. Cable joins it, so it
 * feeds the televisions on its coax and radiates for the transmitters on it.
 */
public class BlockAntenna extends Block implements ICoaxDevice
{
    /** Horizontal facing: the direction the aerial's beam points. */
    public static final PropertyDirection FACING =
            PropertyDirection.func_177712_a("facing", EnumFacing.Plane.HORIZONTAL);

    public BlockAntenna()
    {
        super(Material.field_151573_f);
        ModBlocks.name(this, "yagi_antenna");
        func_149711_c(2.0f);
        func_149752_b(6.0f);
        func_149672_a(SoundType.field_185852_e);
        // North is only a fallback facing; the placement hook below replaces it for any block
        // placed by a living placer.
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(FACING, EnumFacing.NORTH));
    }

    @Override
    protected BlockStateContainer func_180661_e()
    {
        return new BlockStateContainer(this, new IProperty[]{FACING});
    }

    /**
     * Only bits 0 and 1 of the metadata are read, so any value maps onto one of the four
     * horizontal facings. For example, meta 6 gives 6 & 3 = 2, the same facing as meta 2. This
     * matches the save side below, which writes the horizontal index in the range 0 to 3.
     */
    @Override
    public IBlockState func_176203_a(int meta)
    {
        return func_176223_P().func_177226_a(FACING, EnumFacing.func_176731_b(meta & 3));
    }

    @Override
    public int func_176201_c(IBlockState state)
    {
        return state.func_177229_b(FACING).func_176736_b();
    }

    @Override
    public IBlockState func_180642_a(World world, BlockPos pos, EnumFacing facing, float hitX,
            float hitY, float hitZ, int meta, EntityLivingBase placer)
    {
        // Points the way the placer is looking.
        return func_176223_P().func_177226_a(FACING, placer.func_174811_aO());
    }

    /**
     * Rotating a structure turns the stored facing by the same step, so the aerial keeps its aim
     * relative to the structure around it.
     */
    @Override
    public IBlockState func_185499_a(IBlockState state, Rotation rot)
    {
        return state.func_177226_a(FACING, rot.func_185831_a(state.func_177229_b(FACING)));
    }

    /**
     * The mirror is turned into the rotation it applies to the current facing, and that rotation
     * is applied to the whole state.
     */
    @Override
    public IBlockState func_185471_a(IBlockState state, Mirror mirrorIn)
    {
        return state.func_185907_a(mirrorIn.func_185800_a(state.func_177229_b(FACING)));
    }

    /**
     * Super runs first. Then only the server calls CoaxNet.invalidate; client worlds skip it.
     */
    @Override
    public void func_176213_c(World world, BlockPos pos, IBlockState state)
    {
        super.func_176213_c(world, pos, state);
        if (!world.field_72995_K) CoaxNet.invalidate(world, pos);
    }

    /**
     * The coax is invalidated before super's break handling, on the server only.
     */
    @Override
    public void func_180663_b(World world, BlockPos pos, IBlockState state)
    {
        if (!world.field_72995_K) CoaxNet.invalidate(world, pos);
        super.func_180663_b(world, pos, state);
    }

    /**
     * Not opaque, so the sky test one block above a mast top sees past it.
     */
    @Override
    public boolean func_149662_c(IBlockState state) { return false; }
    /**
     * Not a full cube either, so neighbouring faces are not culled against it.
     */
    @Override
    public boolean func_149686_d(IBlockState state) { return false; }

    @Override
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face)
    {
        // Like the lattice, only the top and bottom carry the next section.
        return face.func_176740_k() == EnumFacing.Axis.Y
            ? BlockFaceShape.SOLID
            : BlockFaceShape.UNDEFINED;
    }

    /**
     * The cutout layer drops fully transparent pixels, so the open parts of the aerial model show
     * what is behind them.
     */
    @SideOnly(Side.CLIENT)
    @Override
    public BlockRenderLayer func_180664_k()
    {
        return BlockRenderLayer.CUTOUT;
    }
}
