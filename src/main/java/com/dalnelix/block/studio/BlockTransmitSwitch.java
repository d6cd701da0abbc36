/*
 * Implements a latching redstone switch. Each main-hand click flips ACTIVE, notifies neighbours
 * and reports the new state, while incoming power can only latch it on. The output is read
 * straight from ACTIVE: 15 when on, 0 when off.
 */
package com.dalnelix.block.studio;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.SoundEvents;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * A toggle switch that emits a full redstone signal while active.
 */
public class BlockTransmitSwitch extends BlockStudioDevice
{



   /**
    * Glows at level 4 while on and is unlit while off.
    */
   public BlockTransmitSwitch()
   {
      super("transmit_switch",
         Material.field_151573_f, SoundType.field_185852_e,
         new AxisAlignedBB(0.125, 0.0, 0.1875, 0.875, 0.75, 0.8125),
         0, 4,
         // Faces the player who placed it.
         false);
   }


   @Override
   public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand,
                                EnumFacing facing, float hitX, float hitY, float hitZ)
   {
      // Main hand only.
      if (hand != EnumHand.MAIN_HAND)
         return false;

      // The state change, sound and message happen on the server only. The client still returns
      // true below, so the click counts as handled.
      if (!world.field_72995_K)
      {
         // Flips ACTIVE from the state passed in with the click.
         boolean on = !state.func_177229_b(ACTIVE);
         world.func_180501_a(pos, state.func_177226_a(ACTIVE, on), 3);

         // Notify neighbours of the new power level.
         world.func_175685_c(pos, this, false);

         // Pitch 0.7 marks switching on, and 0.5 switching off.
         world.func_184133_a(null, pos, SoundEvents.field_187750_dc, SoundCategory.BLOCKS, 0.8F, on ? 0.7F : 0.5F);
         player.func_146105_b(new net.minecraft.util.text.TextComponentTranslation(
            on ? "dalnelix.switch.on" : "dalnelix.switch.off"), true);
      }

      return true;
   }


   /** Switches <em>on</em> when powered; losing power never switches it off. */
   @Override
   public void func_189540_a(IBlockState state, World world, BlockPos pos, Block blockIn, BlockPos fromPos)
   {
      // Only a powered, inactive switch changes. A switch turned off by hand while still powered
      // turns back on at the next neighbour change.
      if (!world.field_72995_K && world.func_175640_z(pos) && !state.func_177229_b(ACTIVE))
         world.func_180501_a(pos, state.func_177226_a(ACTIVE, true), 3);
   }


   @Override
   public boolean func_149744_f(IBlockState state)
   {
      return true;
   }

   @Override
   public int func_180656_a(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side)
   {
      // The side argument is ignored, so every face gives the same level.
      return state.func_177229_b(ACTIVE) ? 15 : 0;
   }


}
