package com.dalnelix.block.studio;

import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.util.math.AxisAlignedBB;

/**
 * ON AIR — a wall sign that lights up while active.
 */
public class BlockOnAirSign extends BlockStudioDevice
{


   public BlockOnAirSign()
   {
      // The box hugs the back edge, z 0.75 to 1.0 when facing NORTH; light is 0 off and 12 on.
      super("on_air_sign",
         Material.field_151592_s, SoundType.field_185853_f,
         new AxisAlignedBB(0.0625, 0.3125, 0.75, 0.9375, 0.6875, 1.0),
         0, 12,
         // On a wall: faces the player who placed it.
         false);
      func_149711_c(0.5F);
   }


}
