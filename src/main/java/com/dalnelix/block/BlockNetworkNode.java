/*
 * A block with a TileNetworkNode tile that joins the coax network and, on main-hand use, opens a
 * panel through Panels.open. A stack with a custom name passes that name to the tile on placement
 * via presetName. On the server, breaking it calls the tile's onBroken and then
 * CoaxNet.invalidate, both before super's break handling; placement also invalidates the coax.
 */
package com.dalnelix.block;

import com.dalnelix.coax.CoaxNet;
import com.dalnelix.coax.ICoaxDevice;
import com.dalnelix.init.ModBlocks;
import com.dalnelix.panel.Panels;
import com.dalnelix.tile.TileNetworkNode;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Network Control Node: the rack cabinet that makes a site of everything on its coax. Its panel
 * runs the link network; a node named in an anvil takes that name as its site's.
 */
public class BlockNetworkNode extends Block implements ICoaxDevice {

    public BlockNetworkNode() {
        super(Material.field_151573_f);
        ModBlocks.name(this, "network_node");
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
        return new TileNetworkNode();
    }

    /**
     * Unnamed stacks return at once, leaving the tile's name as it starts. This hook has no side
     * check, so a named stack presets the name on both sides.
     */
    @Override
    public void func_180633_a(World world, BlockPos pos, IBlockState state, EntityLivingBase placer, ItemStack stack) {
        if (!stack.func_82837_s()) return;
        TileEntity te = world.func_175625_s(pos);
        if (te instanceof TileNetworkNode) ((TileNetworkNode) te).presetName(stack.func_82833_r());
    }

    @Override
    public void func_176213_c(World world, BlockPos pos, IBlockState state) {
        super.func_176213_c(world, pos, state);
        if (!world.field_72995_K) CoaxNet.invalidate(world, pos);
    }

    @Override
    public void func_180663_b(World world, BlockPos pos, IBlockState state) {
        if (!world.field_72995_K) {
            // onBroken is called while the tile can still be looked up, ahead of the coax
            // invalidation.
            TileEntity te = world.func_175625_s(pos);
            if (te instanceof TileNetworkNode) ((TileNetworkNode) te).onBroken();
            CoaxNet.invalidate(world, pos);
        }
        super.func_180663_b(world, pos, state);
    }

    /**
     * Off-hand clicks are refused. The main hand returns true on both sides, and only the server
     * opens the panel.
     */
    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand,
                                 EnumFacing side, float hitX, float hitY, float hitZ) {
        if (hand != EnumHand.MAIN_HAND) return false;
        if (!world.field_72995_K) Panels.open((EntityPlayerMP) player, pos);
        return true;
    }
}
