/*
 * A television-shaped block with a TileWireTV tile. It shares BlockTelevision's facing property
 * and box, and it drops a television item when harvested. A held ModItems.BETAMAX_TAPE hands the
 * click to WireLogic.trapWithTape on the server; any other main-hand use shows the tile's
 * description. Breaking it on the server, unless WireLogic.isConverting, calls
 * WireLogic.onWireTVBroken with the tile's faces value, then removes the position from TvRegistry
 * and WireSites. The facing is set opposite to the placer's look and follows rotation and
 * mirroring.
 */
package com.dalnelix.block;

import com.dalnelix.coax.ICoaxDevice;
import com.dalnelix.foundation.WireSites;
import com.dalnelix.init.ModBlocks;
import com.dalnelix.init.ModItems;
import com.dalnelix.tile.TileWireTV;
import com.dalnelix.wire.WireLogic;
import com.dalnelix.wireverse.TvRegistry;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * A television The Wire lives in. A blank tape traps it; breaking the set lets it flee to the
 * nearest switched-on set, and leaves a plain television behind.
 */
public class BlockWireTV extends Block implements ICoaxDevice {

    /** The same property as the television's, so a set keeps its facing when it turns. */
    public static final PropertyDirection FACING = BlockTelevision.FACING;

    public BlockWireTV() {
        super(Material.field_151575_d);
        ModBlocks.name(this, "wire_tv");
        func_149711_c(1.5F);
        func_149752_b(5.0F);
        func_149672_a(SoundType.field_185848_a);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(FACING, EnumFacing.NORTH));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[]{FACING});
    }

    /**
     * Only the low two bits are read; for example, meta 10 gives 10 & 3 = 2.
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
     * The set faces back toward the placer, opposite to their horizontal look.
     */
    @Override
    public IBlockState func_180642_a(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ, int meta, EntityLivingBase placer) {
        return func_176223_P().func_177226_a(FACING, placer.func_174811_aO().func_176734_d());
    }

    /**
     * Rotation turns the stored facing by the same step; mirroring is applied as the rotation the
     * mirror gives for that facing.
     */
    @Override
    public IBlockState func_185499_a(IBlockState state, Rotation rot) {
        return state.func_177226_a(FACING, rot.func_185831_a(state.func_177229_b(FACING)));
    }

    @Override
    public IBlockState func_185471_a(IBlockState state, Mirror mirrorIn) {
        return state.func_185907_a(mirrorIn.func_185800_a(state.func_177229_b(FACING)));
    }

    @Override
    public boolean hasTileEntity(IBlockState state) {
        return true;
    }

    @Override
    public TileEntity createTileEntity(World world, IBlockState state) {
        return new TileWireTV();
    }

    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        // The tape check comes first and works from either hand; an empty stack is ruled out
        // before its item is compared.
        ItemStack held = player.func_184586_b(hand);
        if (!held.func_190926_b() && held.func_77973_b() == ModItems.BETAMAX_TAPE) {
            if (!world.field_72995_K) {
                WireLogic.trapWithTape(world, pos, player, hand);
            }
            return true;
        }
        // A non-tape off-hand use returns false, so the main-hand call can still run.
        if (hand != EnumHand.MAIN_HAND) {
            return false;
        }
        // Clients return true without acting; the server describes the set to the player only when
        // the tile is a TileWireTV.
        if (!world.field_72995_K) {
            TileEntity te = world.func_175625_s(pos);
            if (te instanceof TileWireTV) {
                ((TileWireTV) te).describeTo(player);
            }
        }
        return true;
    }

    @Override
    public void func_180663_b(World world, BlockPos pos, IBlockState state) {
        // Skipped while the set is being turned into a television or back, which is no break.
        if (!world.field_72995_K && !WireLogic.isConverting()) {
            // A missing or foreign tile passes 0 faces to onWireTVBroken. WireLogic runs while the
            // tile is still present, then TvRegistry and WireSites drop the position, all before
            // super's break handling.
            TileEntity te = world.func_175625_s(pos);
            WireLogic.onWireTVBroken(world, pos, te instanceof TileWireTV ? ((TileWireTV) te).getFaces() : 0);
            TvRegistry.gone(world, pos);
            WireSites.remove(world, pos);
        }
        super.func_180663_b(world, pos, state);
    }

    /**
     * Harvesting yields the television item for every state, random value and fortune level.
     */
    @Override
    public Item func_180660_a(IBlockState state, Random rand, int fortune) {
        return Item.func_150898_a(ModBlocks.TELEVISION);
    }

    /**
     * Sharing the television's box keeps the selection outline the same when one kind of set
     * becomes the other.
     */
    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess source, BlockPos pos) {
        return BlockTelevision.TV_AABB;
    }

    @Override
    public boolean func_149662_c(IBlockState state) {
        return false;
    }

    @Override
    public boolean func_149686_d(IBlockState state) {
        return false;
    }

    /**
     * No face is usable for attachment on any side.
     */
    @Override
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
        return BlockFaceShape.UNDEFINED;
    }
}
