/*
 * Defines a small alarm block whose state packs a horizontal facing and a LIT flag into metadata.
 * Main-hand use on the server either cycles the tile's signal mode or, when sneaking, only reports
 * it in the action bar. The LIT flag alone gates its weak redstone output and its light.
 * Comparator output reads the tile's integrity level and falls to 0 when no alarm tile is at the
 * position.
 */
package com.dalnelix.block.foundation;

import com.dalnelix.tile.foundation.TileContainmentAlarm;

import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * Containment alarm panel. Using it cycles the signal mode (sneaking only reports it); while
 * lit it emits redstone power and light, and its comparator output is the integrity level.
 */
public class BlockContainmentAlarm extends BlockLab {

  public static final PropertyBool LIT = PropertyBool.func_177716_a("lit");

  public BlockContainmentAlarm() {
    super("containment_alarm",
      new AxisAlignedBB(0.125, 0, 0.125, 0.875, 0.625, 0.875),
      TileContainmentAlarm::new);
    // Adds LIT as false to whatever default state the parent sets up.
    this.func_180632_j(func_176223_P().func_177226_a(LIT, false));
  }

  @Override
  protected BlockStateContainer func_180661_e() {
    return new BlockStateContainer(this, new IProperty[]{FACING, LIT});
  }

  @Override
  public IBlockState func_176203_a(int meta) {
    // Bits 0-1 hold the horizontal facing index and bit 2 the lit flag, so meta 6 decodes to
    // facing index 2, lit; this must stay the inverse of the encoder below.
    return func_176223_P()
      .func_177226_a(FACING, EnumFacing.func_176731_b(meta & 3))
      .func_177226_a(LIT, (meta & 4) != 0);
  }

  @Override
  public int func_176201_c(IBlockState state) {
    // Round trip of the decoder above: an unlit alarm at facing index 3 writes 3 and a lit one
    // writes 7, so values stay within 0-7.
    return state.func_177229_b(FACING).func_176736_b()
      | (state.func_177229_b(LIT) ? 4 : 0);
  }

  @Override
  public IBlockState func_180642_a(World world, BlockPos pos, EnumFacing facing,
      float hitX, float hitY, float hitZ, int meta, EntityLivingBase placer) {
    // Whatever the parent placement state holds, a newly placed alarm is always unlit.
    return super.func_180642_a(world, pos, facing, hitX, hitY, hitZ, meta, placer)
      .func_177226_a(LIT, false);
  }

  // ===== Interaction =====

  @Override
  public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player,
      EnumHand hand, EnumFacing side, float hitX, float hitY, float hitZ) {
    // Off-hand clicks are declined so a single click is not handled twice.
    if (hand != EnumHand.MAIN_HAND) {
      return false;
    }
    // Only the server changes the mode; the client returns true without acting, so the click still
    // counts as handled.
    if (!world.field_72995_K) {
      TileEntity te = world.func_175625_s(pos);
      if (te instanceof TileContainmentAlarm) {
        TileContainmentAlarm alarm = (TileContainmentAlarm) te;
        // Sneaking skips the cycle, so the message below then just reports the current mode.
        if (!player.func_70093_af()) {
          alarm.cycle();
        }
        TextComponentString msg = new TextComponentString("CONTAINMENT ALARM: SIGNALS ON "
          + TileContainmentAlarm.MODES[alarm.getMode()]);
        msg.func_150256_b().func_150238_a(TextFormatting.DARK_PURPLE);
        // Passing true sends the message to the action bar rather than to chat.
        player.func_146105_b(msg, true);
      }
    }
    return true;
  }

  // ===== Redstone =====

  @Override
  public boolean func_149744_f(IBlockState state) {
    return true;
  }

  @Override
  public int func_180656_a(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
    // An unlit alarm gives no power on any side. Side is the face as seen from the neighbour, so
    // the block asking for power sits at pos offset by side's opposite, which is where the tank
    // check looks.
    if (!state.func_177229_b(LIT)) {
      return 0;
    }
    // No weak power is offered to an adjacent containment tank
    if (world.func_180495_p(pos.func_177972_a(side.func_176734_d())).func_177230_c()
        instanceof BlockContainmentTank) {
      return 0;
    }
    // While lit, every other neighbour gets full strength 15.
    return 15;
  }

  @Override
  public int func_176211_b(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
    // No strong power, so a solid block touching the alarm does not carry its signal on.
    return 0;
  }

  @Override
  public boolean canConnectRedstone(IBlockState state, IBlockAccess world, BlockPos pos,
      EnumFacing side) {
    // Redstone dust connects on every side, even while the alarm is unlit.
    return true;
  }

  @Override
  public boolean func_149740_M(IBlockState state) {
    return true;
  }

  @Override
  public int func_180641_l(IBlockState state, World world, BlockPos pos) {
    TileEntity te = world.func_175625_s(pos);
    // With no alarm tile at pos, comparators read 0.
    return te instanceof TileContainmentAlarm ? ((TileContainmentAlarm) te).getIntegrityLevel() : 0;
  }

  @Override
  public int getLightValue(IBlockState state, IBlockAccess world, BlockPos pos) {
    // Light level 9 only while lit.
    return state.func_177229_b(LIT) ? 9 : 0;
  }
}
