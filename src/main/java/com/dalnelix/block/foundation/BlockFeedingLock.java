/*
 * Defines a one-block cage whose only state is a SAMPLE flag kept in metadata bit 0. Main-hand use
 * on the server does one of two things. If the player holds restraint straps and the interior is
 * empty, the strapped subject goes to Restraints.deliver; with any other item, use flips SAMPLE
 * and reports the new mode. Collision is built from a floor plate and four thin walls, and
 * inside() gives the interior box used for the occupancy check. On the server the coax network is
 * refreshed when the cage is added or removed.
 */
package com.dalnelix.block.foundation;

import com.dalnelix.coax.CoaxNet;
import com.dalnelix.foundation.ILabDevice;
import com.dalnelix.foundation.Restraints;
import com.dalnelix.init.ModBlocks;
import com.dalnelix.init.ModItems;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Caged feeding lock. Used with restraint straps it takes in the subject strapped to the
 * player; otherwise use toggles between FEED and SAMPLE mode.
 */
public class BlockFeedingLock extends Block implements ILabDevice {

  /**
   * False is FEED mode and true is SAMPLE mode, as the replies in the use handler show.
   */
  public static final PropertyBool SAMPLE = PropertyBool.func_177716_a("sample");

  /** Floor plate of the cage. */
  private static final AxisAlignedBB FLOOR = new AxisAlignedBB(0, 0, 0, 1, 0.125, 1);

  /** Cage collision: the floor plate and four walls 1.5 blocks high. */
  private static final AxisAlignedBB[] CAGE = {
    FLOOR,
    new AxisAlignedBB(0, 0, 0, 1, 1.5, 0.0625),       // north
    new AxisAlignedBB(0, 0, 0.9375, 1, 1.5, 1),       // south
    new AxisAlignedBB(0, 0, 0, 0.0625, 1.5, 1),       // west
    new AxisAlignedBB(0.9375, 0, 0, 1, 1.5, 1)        // east
  };

  public BlockFeedingLock() {
    super(Material.field_151573_f);
    ModBlocks.name(this, "feeding_lock");
    this.func_149711_c(3.0F);
    this.func_149752_b(10.0F);
    this.func_149672_a(SoundType.field_185852_e);
    // A new lock starts in FEED mode.
    this.func_180632_j(field_176227_L.func_177621_b().func_177226_a(SAMPLE, false));
  }

  // ===== Coax network refresh on add/remove =====

  @Override
  public void func_176213_c(World world, BlockPos pos, IBlockState state) {
    super.func_176213_c(world, pos, state);
    if (!world.field_72995_K) {
      // Server only, and after the parent has handled the add.
      CoaxNet.invalidate(world, pos);
    }
  }

  @Override
  public void func_180663_b(World world, BlockPos pos, IBlockState state) {
    // The coax network is invalidated before super removes the block.
    if (!world.field_72995_K) {
      CoaxNet.invalidate(world, pos);
    }
    super.func_180663_b(world, pos, state);
  }

  @Override
  protected BlockStateContainer func_180661_e() {
    return new BlockStateContainer(this, new IProperty[]{SAMPLE});
  }

  @Override
  public IBlockState func_176203_a(int meta) {
    // Only bit 0 is used, so meta 0 is FEED and 1 is SAMPLE; higher bits are ignored.
    return func_176223_P().func_177226_a(SAMPLE, (meta & 1) != 0);
  }

  @Override
  public int func_176201_c(IBlockState state) {
    return state.func_177229_b(SAMPLE) ? 1 : 0;
  }

  public static boolean isSample(IBlockState state) {
    // Because the block type is checked first, any other block simply reads as not sampling.
    return state.func_177230_c() instanceof BlockFeedingLock && state.func_177229_b(SAMPLE);
  }

  // ===== Interaction: arm or toggle =====

  @Override
  public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player,
      EnumHand hand, EnumFacing side, float hitX, float hitY, float hitZ) {
    if (hand != EnumHand.MAIN_HAND) {
      return false;
    }
    // The client consumes the click without acting; all changes happen on the server.
    if (world.field_72995_K) {
      return true;
    }
    // Straps in hand: deliver the subject strapped to the player into this lock
    if (player.func_184586_b(hand).func_77973_b() == ModItems.RESTRAINT_STRAPS) {
      // Any living entity other than the user inside the interior box counts as an occupant; dead
      // entities are ignored.
      List<EntityLivingBase> occupants = world.func_175647_a(EntityLivingBase.class, inside(pos),
        e -> e != player && e.func_70089_S());
      if (!occupants.isEmpty()) {
        tell(player, "FEEDING LOCK: ALREADY OCCUPIED");
        return true;
      }
      // The target point is the cage centre 0.15 above its base, just over the 0.125 floor plate.
      // A result above 0 means at least one subject was moved.
      int strapped = Restraints.deliver(world, player,
        new Vec3d(pos.func_177958_n() + 0.5, pos.func_177956_o() + 0.15, pos.func_177952_p() + 0.5));
      tell(player, strapped > 0 ? "FEEDING LOCK: SUBJECT SECURED" : "FEEDING LOCK: NOBODY IS STRAPPED TO YOU");
      return true;
    }
    // Any other held item toggles the mode; flag 3 updates neighbours and clients, so callers of
    // isSample see the change.
    boolean sample = !state.func_177229_b(SAMPLE);
    world.func_180501_a(pos, state.func_177226_a(SAMPLE, sample), 3);
    tell(player, sample
      ? "FEEDING LOCK: SAMPLE - THE SUBJECT IS LEFT FACELESS, ALIVE"
      : "FEEDING LOCK: FEED - THE WIRE TAKES EVERYTHING");
    return true;
  }

  private static void tell(EntityPlayer player, String s) {
    // Styling shared by every lock reply, shown in the action bar.
    TextComponentString msg = new TextComponentString(s);
    msg.func_150256_b().func_150238_a(TextFormatting.DARK_PURPLE);
    player.func_146105_b(msg, true);
  }

  @Override
  public void func_185477_a(IBlockState state, World world, BlockPos pos, AxisAlignedBB entityBox,
      List<AxisAlignedBB> boxes, @Nullable Entity entity, boolean isActualState) {
    // Each of the five boxes is added only where it overlaps the moving entity's box, so entities
    // meet the floor and each wall separately rather than a full cube.
    for (AxisAlignedBB box : CAGE) {
      func_185492_a(pos, entityBox, boxes, box);
    }
  }

  @Nullable
  @Override
  public AxisAlignedBB func_180646_a(IBlockState state, IBlockAccess world, BlockPos pos) {
    // The single-box form gives only the floor plate; the wall boxes come only from the list
    // method above.
    return FLOOR;
  }

  /** The interior of the cage block at {@code pos}. */
  public static AxisAlignedBB inside(BlockPos pos) {
    // Inset 1/16 to the inner faces of the walls and 1.8 tall, above the 1.5 walls, so an entity
    // standing on the floor falls inside the occupancy check.
    return new AxisAlignedBB(pos.func_177958_n() + 0.0625, pos.func_177956_o(), pos.func_177952_p() + 0.0625,
      pos.func_177958_n() + 0.9375, pos.func_177956_o() + 1.8, pos.func_177952_p() + 0.9375);
  }

  @SideOnly(Side.CLIENT)
  @Override
  public BlockRenderLayer func_180664_k() {
    // The cutout layer draws each texture pixel either fully or not at all.
    return BlockRenderLayer.CUTOUT;
  }

  @Override
  public boolean func_149662_c(IBlockState state) {
    // Not opaque, since the cage fills only part of the block.
    return false;
  }

  @Override
  public boolean func_149686_d(IBlockState state) {
    return false;
  }

  @Override
  public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state,
      BlockPos pos, EnumFacing face) {
    // Only the underside counts as a solid face for neighbouring blocks.
    return face == EnumFacing.DOWN
      ? BlockFaceShape.SOLID
      : BlockFaceShape.UNDEFINED;
  }
}
