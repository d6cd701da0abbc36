/*
 * Joins BlockStudio's facing, box and light handling with ICoaxDevice. It adds no members of its
 * own and passes every constructor argument unchanged to BlockStudio.
 */
package com.dalnelix.block.studio;

import com.dalnelix.coax.ICoaxDevice;

import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.util.math.AxisAlignedBB;

/**
 * Studio block that is also a coax device.
 */
public class BlockStudioDevice extends BlockStudio implements ICoaxDevice
{



   public BlockStudioDevice(String name, Material material, SoundType sound, AxisAlignedBB box,
                            int lightOff, int lightOn,
                            boolean faceAway)
   {
      super(name, material, sound, box, lightOff, lightOn, faceAway);
   }




}
