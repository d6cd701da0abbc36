/*
 * A facing block with a TileControlDesk tile that joins the coax network and opens a panel for the
 * player using it. Its facing is kept in the low two metadata bits and set opposite to the
 * placer's look, so the front turns toward the player. Placement and removal on the server call
 * CoaxNet.invalidate. Only main-hand use opens the panel, and only on the server, through
 * Panels.open.
 */
package com.dalnelix.block;

import com.dalnelix.coax.CoaxNet;
import com.dalnelix.coax.ICoaxDevice;
import com.dalnelix.init.ModBlocks;
import com.dalnelix.panel.Panels;
import com.dalnelix.tile.TileControlDesk;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Transmitter Control Desk: its panel drives the transmitters on its coax.
 */
public class BlockControlDesk extends Block implements ICoaxDevice {

    /** Horizontal facing, set back toward the placer. */
    public static final PropertyDirection FACING =
            PropertyDirection.func_177712_a("facing", EnumFacing.Plane.HORIZONTAL);

    public BlockControlDesk() {
        super(Material.field_151573_f);
        ModBlocks.name(this, "control_desk");
        func_149711_c(1.5F);
        func_149752_b(5.0F);
        func_149672_a(SoundType.field_185852_e);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(FACING, EnumFacing.NORTH));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[]{FACING});
    }

    /**
     * Only bits 0 and 1 are read; for example, meta 5 gives 5 & 3 = 1.
     */
    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(FACING, EnumFacing.func_176731_b(meta & 3));
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(FACING).func_176736_b();
    }

    /**
     * The placer's horizontal look is reversed, so a player looking along one axis gets a desk
     * facing the other way along it.
     */
    @Override
    public IBlockState func_180642_a(World world, BlockPos pos, EnumFacing facing, float hitX,
            float hitY, float hitZ, int meta, EntityLivingBase placer) {
        return func_176223_P().func_177226_a(FACING, placer.func_174811_aO().func_176734_d());
    }

    @Override
    public boolean hasTileEntity(IBlockState state) {
        return true;
    }

    @Override
    public TileEntity createTileEntity(World world, IBlockState state) {
        return new TileControlDesk();
    }

    @Override
    public void func_176213_c(World world, BlockPos pos, IBlockState state) {
        super.func_176213_c(world, pos, state);
        if (!world.field_72995_K) CoaxNet.invalidate(world, pos);
    }

    @Override
    public void func_180663_b(World world, BlockPos pos, IBlockState state) {
        if (!world.field_72995_K) CoaxNet.invalidate(world, pos);
        super.func_180663_b(world, pos, state);
    }

    /**
     * Off-hand clicks return false, so one click opens the panel at most once. The main hand
     * returns true on both sides.
     */
    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand,
                                 EnumFacing side, float hitX, float hitY, float hitZ) {
        if (hand != EnumHand.MAIN_HAND) return false;
        // The server-side player is cast to EntityPlayerMP, as Panels.open takes that type.
        if (!world.field_72995_K) Panels.open((EntityPlayerMP) player, pos);
        return true;
    }

    /**
     * Non-opaque and not a full cube, so neighbouring blocks keep drawing the faces that touch it.
     */
    @Override
    public boolean func_149662_c(IBlockState state) {
        return false;
    }

    @Override
    public boolean func_149686_d(IBlockState state) {
        return false;
    }
}
