/*
 * A desk block whose TileContinuity tile keeps an ordered list of items; the block handles
 * inserting, removing and naming, and reports the desk's state after each use. A held named tag
 * sets the station name. An item that TileContinuity.accepts adds one copy. An empty main hand
 * shows the state, or, when sneaking, returns the last item to the player. Redstone changes go to
 * the tile, and placement or removal calls CoaxNet.invalidate. The channel in each report comes
 * from the first loaded transmitter found on the desk's coax.
 */
package com.dalnelix.block;

import com.dalnelix.coax.CoaxNet;
import com.dalnelix.coax.ICoaxDevice;
import com.dalnelix.init.ModBlocks;
import com.dalnelix.tile.TileContinuity;
import com.dalnelix.tile.TileTransmitter;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.init.SoundEvents;
import net.minecraft.inventory.InventoryHelper;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.items.ItemHandlerHelper;

/**
 * Continuity Desk: a running order of up to nine tapes and books that plays in turn, with idents
 * between. A named name tag names the station; a redstone pulse skips.
 */
public class BlockContinuityDesk extends Block implements ICoaxDevice {

    public BlockContinuityDesk() {
        super(Material.field_151573_f);
        ModBlocks.name(this, "continuity_desk");
        func_149711_c(1.5F);
        func_149752_b(5.0F);
        func_149672_a(SoundType.field_185852_e);
    }

    @Override
    public boolean hasTileEntity(IBlockState state) {
        return true;
    }

    @Override
    public TileEntity createTileEntity(World world, IBlockState state) {
        return new TileContinuity();
    }

    @Override
    public void func_176213_c(World world, BlockPos pos, IBlockState state) {
        super.func_176213_c(world, pos, state);
        if (!world.field_72995_K) CoaxNet.invalidate(world, pos);
    }

    /** Drops the running order, while the tile can still be read. */
    @Override
    public void func_180663_b(World world, BlockPos pos, IBlockState state) {
        // Server only: each stored stack is dropped at the block's centre, one block up. The coax
        // is invalidated before super's break handling runs.
        if (!world.field_72995_K) {
            TileEntity te = world.func_175625_s(pos);
            if (te instanceof TileContinuity) {
                for (ItemStack s : ((TileContinuity) te).getItems()) {
                    InventoryHelper.func_180173_a(world, pos.func_177958_n() + 0.5, pos.func_177956_o() + 1, pos.func_177952_p() + 0.5, s);
                }
            }
            CoaxNet.invalidate(world, pos);
        }
        super.func_180663_b(world, pos, state);
    }

    /**
     * Every neighbour change forwards the current powered flag, whether or not it changed, so
     * TileContinuity.onRedstone is called on repeats as well as on edges.
     */
    @Override
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block blockIn, BlockPos fromPos) {
        if (world.field_72995_K) return;
        TileEntity te = world.func_175625_s(pos);
        if (te instanceof TileContinuity) ((TileContinuity) te).onRedstone(world.func_175640_z(pos));
    }

    /**
     * The cases are tried in order: named tag, accepted item, empty main hand. Each matched case
     * returns true on both sides, while only the server changes the desk or sends messages. Any
     * other held item returns false, so normal item use goes ahead.
     */
    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand,
                                 EnumFacing facing, float hitX, float hitY, float hitZ) {
        TileEntity te = world.func_175625_s(pos);
        if (!(te instanceof TileContinuity)) return false;
        TileContinuity desk = (TileContinuity) te;
        ItemStack held = player.func_184586_b(hand);

        // The tag check comes first, so a named tag is always used for naming, even if
        // TileContinuity.accepts would also take it.
        if (held.func_77973_b() == Items.field_151057_cb && held.func_82837_s()) {
            if (!world.field_72995_K) {
                desk.setStation(held.func_82833_r());
                player.func_146105_b(desk.describe(channel(world, pos)), true);
            }
            return true;
        }
        if (TileContinuity.accepts(held)) {
            if (!world.field_72995_K) {
                // A one-count copy is offered to the desk. The held stack shrinks only after add
                // succeeds, and not for a player in creative mode.
                ItemStack one = held.func_77946_l();
                one.func_190920_e(1);
                // A full desk keeps the item in the player's hand.
                if (desk.add(one)) {
                    if (!player.field_71075_bZ.field_75098_d) held.func_190918_g(1);
                    world.func_184133_a(null, pos, SoundEvents.field_187712_dQ, SoundCategory.BLOCKS, 0.4F, 1.6F);
                }
                player.func_146105_b(desk.describe(channel(world, pos)), true);
            }
            return true;
        }
        if (hand == EnumHand.MAIN_HAND && held.func_190926_b()) {
            if (!world.field_72995_K) {
                // Sneaking at an empty desk only reports, because removeLast is never reached.
                if (player.func_70093_af() && !desk.isEmpty()) {
                    ItemHandlerHelper.giveItemToPlayer(player, desk.removeLast());
                    world.func_184133_a(null, pos, SoundEvents.field_187715_dR, SoundCategory.BLOCKS, 0.4F, 1.6F);
                }
                player.func_146105_b(desk.describe(channel(world, pos)), true);
            }
            return true;
        }
        return false;
    }

    /** The channel of the first loaded transmitter on the desk's coax; 3 when there is none. */
    private static int channel(World world, BlockPos pos) {
        // Transmitters in unloaded chunks are skipped without being loaded, so the result can
        // change as chunks load. Loaded positions holding no TileTransmitter are skipped too.
        for (BlockPos p : CoaxNet.scan(world, pos).transmitters) {
            TileEntity te = world.func_175667_e(p) ? world.func_175625_s(p) : null;
            if (te instanceof TileTransmitter) return ((TileTransmitter) te).getChannel();
        }
        return 3;
    }
}
