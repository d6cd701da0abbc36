/*
 * Implements a two-block tank whose halves share one block type, told apart by a HALF property,
 * with an OCCUPIED flag lighting a half. Placing the lower half writes the upper one above it.
 * Neighbour updates then remove either half once its partner is gone, so breaking one takes the
 * other. Only the lower half carries a tile entity, and the static base and tile helpers let
 * clicks and comparator reads on either half reach that single tile. On the server, both adding
 * and removing a half refresh the coax network at that position.
 */
package com.dalnelix.block.foundation;

import com.dalnelix.coax.CoaxNet;
import com.dalnelix.foundation.ILabDevice;
import com.dalnelix.init.ModBlocks;
import com.dalnelix.tile.foundation.TileContainmentTank;

import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.EnumPushReaction;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.IStringSerializable;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Two-block containment tank. The lower half carries the tile entity; the upper half is
 * placed along with it and removed when the lower half goes.
 */
public class BlockContainmentTank extends Block implements ILabDevice {

  public enum Half implements IStringSerializable {
    LOWER, UPPER;

    @Override
    public String func_176610_l() {
      // These lowercase names are what the block state reports for HALF.
      return this == LOWER ? "lower" : "upper";
    }
  }

  public static final PropertyEnum<Half> HALF = PropertyEnum.func_177709_a("half", Half.class);
  public static final PropertyBool OCCUPIED = PropertyBool.func_177716_a("occupied");

  /** Shell bounds: one full block tall, inset 1/16 on each horizontal side. */
  private static final AxisAlignedBB BOX = new AxisAlignedBB(0.0625, 0, 0.0625, 0.9375, 1, 0.9375);

  public BlockContainmentTank() {
    super(Material.field_151592_s);
    ModBlocks.name(this, "containment_tank");
    this.func_149711_c(3.0F);
    this.func_149752_b(12.0F);
    this.func_149672_a(SoundType.field_185853_f);
    // A fresh tank state is the lower half and unoccupied.
    this.func_180632_j(field_176227_L.func_177621_b()
      .func_177226_a(HALF, Half.LOWER)
      .func_177226_a(OCCUPIED, false));
  }

  @Override
  protected BlockStateContainer func_180661_e() {
    return new BlockStateContainer(this, new IProperty[]{HALF, OCCUPIED});
  }

  @Override
  public IBlockState func_176203_a(int meta) {
    // Bit 0 selects the half and bit 1 the occupied flag, so meta 3 is an occupied upper half and
    // meta 0 an empty lower half.
    return func_176223_P()
      .func_177226_a(HALF, (meta & 1) == 0 ? Half.LOWER : Half.UPPER)
      .func_177226_a(OCCUPIED, (meta & 2) != 0);
  }

  @Override
  public int func_176201_c(IBlockState state) {
    // Must stay the exact inverse of the decoder above; only values 0-3 are produced.
    return (state.func_177229_b(HALF) == Half.UPPER ? 1 : 0)
      | (state.func_177229_b(OCCUPIED) ? 2 : 0);
  }

  public static boolean isLower(IBlockState state) {
    // The block type is checked first, because reading HALF from another block's state would
    // throw.
    return state.func_177230_c() instanceof BlockContainmentTank && state.func_177229_b(HALF) == Half.LOWER;
  }

  /** The lower block of the tank pair containing {@code pos}, wherever on it the pos lies. */
  public static BlockPos base(IBlockAccess world, BlockPos pos) {
    IBlockState s = world.func_180495_p(pos);
    // An upper half maps to the block below. Any other position, including a non-tank, is returned
    // unchanged, and callers then do their own tile check there.
    return s.func_177230_c() instanceof BlockContainmentTank && s.func_177229_b(HALF) == Half.UPPER
      ? pos.func_177977_b() : pos;
  }

  /** The tank's tile, whichever half of the pair {@code pos} lies on. */
  @Nullable
  public static TileContainmentTank tile(IBlockAccess world, BlockPos pos) {
    TileEntity te = world.func_175625_s(base(world, pos));
    // Null when the base holds no tank tile, for example when pos is not part of a tank at all.
    return te instanceof TileContainmentTank ? (TileContainmentTank) te : null;
  }

  // ===== Tile entity: the lower half carries state =====

  @Override
  public boolean hasTileEntity(IBlockState state) {
    // Only the lower half reports a tile entity, matching createTileEntity below.
    return state.func_177229_b(HALF) == Half.LOWER;
  }

  @Nullable
  @Override
  public TileEntity createTileEntity(World world, IBlockState state) {
    return state.func_177229_b(HALF) == Half.LOWER ? new TileContainmentTank() : null;
  }

  // ===== Placement: place the base, the cylinder follows. Break either — both go. =====

  @Override
  public boolean func_176196_c(World world, BlockPos pos) {
    // Needs room for the upper half: y must be at most height minus 2. With height 256 the lower
    // half can sit at 254 and the upper at 255, and the block above must be replaceable.
    return pos.func_177956_o() < world.func_72800_K() - 1 && super.func_176196_c(world, pos)
      && world.func_180495_p(pos.func_177984_a()).func_177230_c().func_176200_f(world, pos.func_177984_a());
  }

  @Override
  public void func_180633_a(World world, BlockPos pos, IBlockState state, EntityLivingBase placer, ItemStack stack) {
    // Flag 2 sends the new upper half to clients; it takes the default state, so OCCUPIED is
    // false.
    world.func_180501_a(pos.func_177984_a(), func_176223_P().func_177226_a(HALF, Half.UPPER), 2);
  }

  @Override
  public void func_189540_a(IBlockState state, World world, BlockPos pos, Block blockIn, BlockPos fromPos) {
    // Pair cleanup runs only on the server.
    if (world.field_72995_K) {
      return;
    }
    if (state.func_177229_b(HALF) == Half.UPPER) {
      // An orphaned upper half is simply cleared and drops nothing.
      if (!(world.func_180495_p(pos.func_177977_b()).func_177230_c() instanceof BlockContainmentTank)) {
        world.func_175698_g(pos);
      }
    } else if (!(world.func_180495_p(pos.func_177984_a()).func_177230_c() instanceof BlockContainmentTank)) {
      // An orphaned lower half is destroyed with drops, so breaking the upper half in survival
      // still yields the item through the lower half.
      world.func_175655_b(pos, true);
    }
  }

  @Override
  public void func_176208_a(World world, BlockPos pos, IBlockState state, EntityPlayer player) {
    // In creative, breaking the upper half also clears the lower half without a drop
    if (state.func_177229_b(HALF) == Half.UPPER && player.field_71075_bZ.field_75098_d
        && world.func_180495_p(pos.func_177977_b()).func_177230_c() == this) {
      // The lower half is set straight to air instead of being destroyed, so in creative no item
      // drops from it.
      world.func_180501_a(pos.func_177977_b(), Blocks.field_150350_a.func_176223_P(), 3);
    }
    super.func_176208_a(world, pos, state, player);
  }

  @Override
  public Item func_180660_a(IBlockState state, Random rand, int fortune) {
    // The upper half drops nothing; the item comes from the lower half
    return state.func_177229_b(HALF) == Half.UPPER ? Items.field_190931_a
      : super.func_180660_a(state, rand, fortune);
  }

  @Override
  public ItemStack getPickBlock(IBlockState state, RayTraceResult target,
      World world, BlockPos pos, EntityPlayer player) {
    // Pick-block gives the tank item from either half, unlike the drop logic, which returns
    // nothing for the upper half.
    return new ItemStack(this);
  }

  @Override
  public EnumPushReaction func_149656_h(IBlockState state) {
    return EnumPushReaction.BLOCK; // pistons never move it
  }

  @Override
  public void func_180663_b(World world, BlockPos pos, IBlockState state) {
    // Only the lower half holds the tile; notify it before removal
    if (!world.field_72995_K) {
      // The tile hears onBroken before super runs, while the tile entity at pos can still be read.
      if (state.func_177229_b(HALF) == Half.LOWER) {
        TileEntity te = world.func_175625_s(pos);
        if (te instanceof TileContainmentTank) {
          ((TileContainmentTank) te).onBroken();
        }
      }
      // Both halves refresh the coax network on removal, not just the lower one.
      CoaxNet.invalidate(world, pos);
    }
    super.func_180663_b(world, pos, state);
  }

  @Override
  public void func_176213_c(World world, BlockPos pos, IBlockState state) {
    // On the server, the coax network is refreshed once the parent has handled the add.
    super.func_176213_c(world, pos, state);
    if (!world.field_72995_K) {
      CoaxNet.invalidate(world, pos);
    }
  }

  // ===== Interaction: handed to the tank's tile =====

  @Override
  public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player,
      EnumHand hand, EnumFacing side, float hitX, float hitY, float hitZ) {
    if (hand != EnumHand.MAIN_HAND) {
      return false;
    }
    if (!world.field_72995_K) {
      // Either half resolves to the lower half's tile; a missing tile makes the click a silent
      // no-op that still returns true.
      TileContainmentTank tank = tile(world, pos);
      if (tank != null) {
        tank.use(player, hand);
      }
    }
    return true;
  }

  // ===== Comparator output =====

  @Override
  public boolean func_149740_M(IBlockState state) {
    return true;
  }

  @Override
  public int func_180641_l(IBlockState state, World world, BlockPos pos) {
    TileContainmentTank tank = tile(world, pos);
    // Comparators beside either half read the same tile's level, or 0 without a tile.
    return tank == null ? 0 : tank.comparatorLevel();
  }

  @Override
  public int getLightValue(IBlockState state, IBlockAccess world, BlockPos pos) {
    // Each half lights from its own OCCUPIED bit, so only a half whose state has it set gives
    // level 7.
    return state.func_177229_b(OCCUPIED) ? 7 : 0;
  }

  // ===== Render & collision =====

  @SideOnly(Side.CLIENT)
  @Override
  public BlockRenderLayer func_180664_k() {
    // The translucent layer draws the shell blended with what lies behind it.
    return BlockRenderLayer.TRANSLUCENT;
  }

  @Override
  public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess source, BlockPos pos) {
    // Both halves use the same inset box, so the pair spans two full block heights.
    return BOX;
  }

  @Override
  public boolean func_149662_c(IBlockState state) {
    // Not opaque, so neighbouring faces are still drawn and light passes through.
    return false;
  }

  @Override
  public boolean func_149686_d(IBlockState state) {
    return false;
  }

  // Solid only on the outer ends: the bottom of the lower half and the top of the upper half
  @Override
  public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state,
      BlockPos pos, EnumFacing face) {
    return face == EnumFacing.DOWN && state.func_177229_b(HALF) == Half.LOWER
      || face == EnumFacing.UP && state.func_177229_b(HALF) == Half.UPPER
      ? BlockFaceShape.SOLID
      : BlockFaceShape.UNDEFINED;
  }
}
