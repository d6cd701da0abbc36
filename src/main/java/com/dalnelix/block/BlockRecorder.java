/*
 * A one-slot block whose TileRecorder holds a single tape. Using it with a tape puts one tape in
 * and hands back any old one. Using it with an empty main hand takes the tape out. Redstone
 * changes pass the powered state to the tile. On the server, placement and break call
 * CoaxNet.invalidate, and the break first drops any held tape.
 */
package com.dalnelix.block;

import com.dalnelix.coax.CoaxNet;
import com.dalnelix.coax.ICoaxDevice;
import com.dalnelix.init.ModBlocks;
import com.dalnelix.tile.TileRecorder;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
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
 * Betamax Recorder: holds one tape. A redstone pulse records, plays, traps or releases,
 * depending on the tape inside.
 */
public class BlockRecorder extends Block implements ICoaxDevice {

    public BlockRecorder() {
        super(Material.field_151573_f);
        ModBlocks.name(this, "betamax_recorder");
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
        return new TileRecorder();
    }

    @Override
    public void func_176213_c(World world, BlockPos pos, IBlockState state) {
        super.func_176213_c(world, pos, state);
        if (!world.field_72995_K) CoaxNet.invalidate(world, pos);
    }

    /** Drops the tape, while the tile can still be read. */
    @Override
    public void func_180663_b(World world, BlockPos pos, IBlockState state) {
        if (!world.field_72995_K) {
            TileEntity te = world.func_175625_s(pos);
            // An empty slot spawns nothing; a held tape drops at the block's centre, one block up.
            if (te instanceof TileRecorder && !((TileRecorder) te).getTape().func_190926_b()) {
                InventoryHelper.func_180173_a(world, pos.func_177958_n() + 0.5, pos.func_177956_o() + 1, pos.func_177952_p() + 0.5, ((TileRecorder) te).getTape());
            }
            CoaxNet.invalidate(world, pos);
        }
        super.func_180663_b(world, pos, state);
    }

    /**
     * Every neighbour change sends the current powered flag, so the tile is called on repeats as
     * well as on changes.
     */
    @Override
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block blockIn, BlockPos fromPos) {
        if (world.field_72995_K) return;
        TileEntity te = world.func_175625_s(pos);
        if (te instanceof TileRecorder) ((TileRecorder) te).onRedstone(world.func_175640_z(pos));
    }

    /** A tape goes in and the old one comes back; an empty main hand takes the tape out. */
    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand,
                                 EnumFacing facing, float hitX, float hitY, float hitZ) {
        TileEntity te = world.func_175625_s(pos);
        if (!(te instanceof TileRecorder)) return false;
        TileRecorder rec = (TileRecorder) te;
        ItemStack held = player.func_184586_b(hand);
        // A tape in either hand is taken; the held stack is split by one, so only a single tape
        // moves into the recorder.
        if (TileRecorder.isTape(held)) {
            if (!world.field_72995_K) {
                // The old tape is read before setTape replaces it; an empty old slot gives the
                // player nothing.
                ItemStack old = rec.getTape();
                rec.setTape(held.func_77979_a(1));
                if (!old.func_190926_b()) ItemHandlerHelper.giveItemToPlayer(player, old);
                world.func_184133_a(null, pos, SoundEvents.field_187712_dQ, SoundCategory.BLOCKS, 0.4F, 1.6F);
            }
            return true;
        }
        // With an empty hand and an empty recorder, nothing matches and false is returned, so the
        // click falls through.
        if (hand == EnumHand.MAIN_HAND && held.func_190926_b() && !rec.getTape().func_190926_b()) {
            if (!world.field_72995_K) {
                ItemStack old = rec.getTape();
                // The slot is emptied before the held tape is given to the player.
                rec.setTape(ItemStack.field_190927_a);
                ItemHandlerHelper.giveItemToPlayer(player, old);
                world.func_184133_a(null, pos, SoundEvents.field_187715_dR, SoundCategory.BLOCKS, 0.4F, 1.6F);
            }
            return true;
        }
        return false;
    }
}
