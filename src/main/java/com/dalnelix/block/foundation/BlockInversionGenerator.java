/*
 * Defines an iron coax device that does not build on BlockLab and whose tile is a TileInversion.
 * On the server, placing and breaking it invalidate the coax net at its position. Breaking first
 * tells the tile, then invalidates, and only then lets the superclass remove the block. A
 * main-hand use opens its panel on the server. Its box is fixed because the block has no facing,
 * and only its bottom face counts as solid.
 */
package com.dalnelix.block.foundation;

import com.dalnelix.coax.CoaxNet;
import com.dalnelix.coax.ICoaxDevice;
import com.dalnelix.init.ModBlocks;
import com.dalnelix.panel.Panels;
import com.dalnelix.tile.foundation.TileInversion;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * The Inversion Generator: on the coax of a transmitter, its panel sets and fires the inversion
 * carrier. Breaking it while it fires aborts the carrier.
 */
public class BlockInversionGenerator extends Block implements ICoaxDevice {

    /**
     * Inset one sixteenth on all four sides and fourteen sixteenths high. Every state shares it,
     * since nothing here turns it by a facing.
     */
    private static final AxisAlignedBB BOX = new AxisAlignedBB(0.0625, 0, 0.0625, 0.9375, 0.875, 0.9375);

    public BlockInversionGenerator() {
        super(Material.field_151573_f);
        ModBlocks.name(this, "inversion_generator");
        func_149711_c(3.0F);
        func_149752_b(10.0F);
        func_149672_a(SoundType.field_185852_e);
    }

    @Override
    public boolean hasTileEntity(IBlockState state) {
        return true;
    }

    @Override
    public TileEntity createTileEntity(World world, IBlockState state) {
        return new TileInversion();
    }

    @Override
    public void func_176213_c(World world, BlockPos pos, IBlockState state) {
        super.func_176213_c(world, pos, state);
        // The invalidation comes after the superclass call, and only on the server.
        if (!world.field_72995_K) CoaxNet.invalidate(world, pos);
    }

    @Override
    public void func_180663_b(World world, BlockPos pos, IBlockState state) {
        if (!world.field_72995_K) {
            TileEntity te = world.func_175625_s(pos);
            // The tile is told before the superclass call, while it can still be found at this
            // position. According to the class comment, this aborts a carrier that is firing.
            if (te instanceof TileInversion) ((TileInversion) te).onBroken();
            CoaxNet.invalidate(world, pos);
        }
        // Runs last, so the tile and the coax invalidation have both been handled before the block
        // and its tile are removed.
        super.func_180663_b(world, pos, state);
    }

    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state,
                                 EntityPlayer player, EnumHand hand, EnumFacing side,
                                 float hitX, float hitY, float hitZ) {
        if (hand != EnumHand.MAIN_HAND) return false;
        if (!world.field_72995_K) Panels.open((EntityPlayerMP) player, pos);
        // Returns true on the client as well as the server, although the panel only opens on the
        // server.
        return true;
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess source, BlockPos pos) {
        return BOX;
    }

    @Override
    public boolean func_149662_c(IBlockState state) {
        return false;
    }

    @Override
    public boolean func_149686_d(IBlockState state) {
        return false;
    }

    @Override
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
        // Only the bottom face is solid, so the block can stand on a surface, but nothing attaches
        // to its sides or top as it would to a full face.
        return face == EnumFacing.DOWN ? BlockFaceShape.SOLID : BlockFaceShape.UNDEFINED;
    }
}
