/*
 * Declares a wall clock: its NORTH box hugs the far z edge, it is dark while inactive and gives
 * light 6 while ACTIVE, and it faces the placer.
 */
package com.dalnelix.block.studio;

import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.util.math.AxisAlignedBB;

/**
 * Studio clock — a wall-mounted device that lights up while active.
 */
public class BlockStudioClock extends BlockStudioDevice
{


   public BlockStudioClock()
   {
      super("studio_clock",
         Material.field_151573_f, SoundType.field_185852_e,
         new AxisAlignedBB(0.1875, 0.1875, 0.8125, 0.8125, 0.8125, 1.0),
         0, 6,
         false);
      // Called after super, so it replaces the 1.5f set in the base constructor.
      func_149711_c(0.8f);
   }


}
