/*
 * Defines the shared block behaviour for studio devices: a state with a horizontal FACING and an
 * ACTIVE flag, packed into three meta bits. The constructor turns one NORTH-facing box into four
 * pre-rotated boxes through rotate, and the box lookup just indexes them by FACING. Placement
 * picks FACING from the placer and faceAway. getLightValue maps ACTIVE to lightOn or lightOff, and
 * setActive lets other code flip ACTIVE from outside.
 */
package com.dalnelix.block.studio;

import com.dalnelix.init.ModBlocks;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Base class of all studio hardware: a horizontally facing, non-full block with an
 * {@link #ACTIVE} flag that switches its light level.
 */
public class BlockStudio extends Block
{



   /**
    * Only the four horizontal directions are allowed, so FACING fits in two meta bits.
    */
   public static final PropertyDirection FACING = PropertyDirection.func_177712_a("facing", EnumFacing.Plane.HORIZONTAL);

   /**
    * Kept in meta bit 0b0100. It sets the light level, and the transmit switch also uses it for
    * its redstone output.
    */
   public static final PropertyBool ACTIVE = PropertyBool.func_177716_a("active");


   /** Collision/selection box, pre-rotated for each horizontal FACING. */
   private final AxisAlignedBB[] boxes = new AxisAlignedBB[4];

   /**
    * Light levels for the inactive and active states, read by getLightValue.
    */
   private final int lightOff;

   private final int lightOn;

   /**
    * Chosen at placement: it decides whether FACING is the placer's own facing or its opposite.
    */
   private final boolean faceAway;


   /**
    * @param name the registry name
    * @param box  the collision and selection box, with the device facing NORTH
    * @param faceAway if true the device faces the same way as the player who placed it; if false it
    *                 faces the player
    */
   public BlockStudio(String name, Material material, SoundType sound,
                      AxisAlignedBB box,
                      int lightOff, int lightOn,
                      boolean faceAway)
   {
      super(material);

      ModBlocks.name(this, name);
      this.func_149711_c(1.5f);
      this.func_149752_b(5.0f);
      func_149672_a(sound);

      this.lightOff = lightOff;
      this.lightOn = lightOn;
      this.faceAway = faceAway;

      // Each horizontal face's index is its slot in boxes, the same index the box lookup and the
      // meta use, so the array must hold exactly four.
      for (EnumFacing face : EnumFacing.field_176754_o)
         boxes[face.func_176736_b()] = rotate(box, face);

      // The default state faces NORTH, the orientation the unrotated box describes, and starts
      // inactive.
      func_180632_j(field_176227_L.func_177621_b()
      .func_177226_a(FACING, EnumFacing.NORTH)
      .func_177226_a(ACTIVE, false));
   }


   /**
    * Rotate a NORTH-facing box to {@code face}.
    */
   public static AxisAlignedBB rotate(AxisAlignedBB b, EnumFacing face)
   {
      // SOUTH is a half turn and mirrors both horizontal axes; EAST and WEST swap the axes.
      // Example: the clock's NORTH box spans z 0.8125 to 1.0, so SOUTH gives z 0.0 to 0.1875, EAST
      // gives x 0.0 to 0.1875 and WEST gives x 0.8125 to 1.0. Vertical bounds never change.
      switch (face)
      {
         case SOUTH:
            return new AxisAlignedBB(1 - b.field_72336_d, b.field_72338_b, 1 - b.field_72334_f,
               1 - b.field_72340_a, b.field_72337_e, 1 - b.field_72339_c);
         case EAST:
            return new AxisAlignedBB(1 - b.field_72334_f, b.field_72338_b, b.field_72340_a,
               1 - b.field_72339_c, b.field_72337_e, b.field_72336_d);
         case WEST:
            return new AxisAlignedBB(b.field_72339_c, b.field_72338_b, 1 - b.field_72336_d,
               b.field_72334_f, b.field_72337_e, 1 - b.field_72340_a);
         // NORTH, and any non-horizontal face, gets the box unchanged.
         default:
            return b;
      }
   }


   @Override
   protected BlockStateContainer func_180661_e()
   {
      return new BlockStateContainer(this, new IProperty[]{FACING, ACTIVE});
   }

   @Override
   public IBlockState func_176203_a(int meta)
   {
      // The low two bits give the horizontal index and bit 0b0100 gives ACTIVE; bit 0b1000 is
      // ignored.
      return func_176223_P()
         .func_177226_a(FACING, EnumFacing.func_176731_b(meta & 0b0011))
         .func_177226_a(ACTIVE, (meta & 0b0100) != 0);
   }

   @Override
   public int func_176201_c(IBlockState state)
   {
      // This is the inverse of the decode above. For an ACTIVE block at horizontal index 2, 2 | 4
      // gives 6, and 6 decodes back to index 2 with ACTIVE set.
      return state.func_177229_b(FACING).func_176736_b() |
         (state.func_177229_b(ACTIVE) ? 0b0100 : 0);
   }


   @Override
   public IBlockState func_180642_a(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ,
                                           int meta, EntityLivingBase placer)
   {
      EnumFacing placed = placer.func_174811_aO();
      // With faceAway false the opposite of the placer's facing is used, so the front looks back
      // at the player. Only FACING is set, so ACTIVE keeps its base-state value.
      return func_176223_P().func_177226_a(FACING, faceAway ? placed : placed.func_176734_d());
   }


   @Override
   public IBlockState func_185499_a(IBlockState state, Rotation rot)
   {
      // Rotation only turns FACING; ACTIVE stays as it was.
      return state.func_177226_a(FACING, rot.func_185831_a(state.func_177229_b(FACING)));
   }

   @Override
   public IBlockState func_185471_a(IBlockState state, Mirror mirrorIn)
   {
      // The mirror is applied as the rotation it yields for the current FACING.
      return state.func_185907_a(mirrorIn.func_185800_a(state.func_177229_b(FACING)));
   }


   @Override
   public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess source, BlockPos pos)
   {
      // No per-call math is needed, because the box was rotated once in the constructor.
      return boxes[state.func_177229_b(FACING).func_176736_b()];
   }


   @Override
   public int getLightValue(IBlockState state, IBlockAccess world, BlockPos pos)
   {
      // A state of another block has no ACTIVE property, so reading it would fail; such states get
      // no light.
      if (state.func_177230_c() != this)
         return 0;

      return state.func_177229_b(ACTIVE) ? lightOn : lightOff;
   }

   /**
    * The boxes are smaller than a cube, so this check and the next one both report false.
    */
   @Override
   public boolean func_149662_c(IBlockState state)
   {
      return false;

   }

   @Override
   public boolean func_149686_d(IBlockState state)
   {
      return false;

   }

   @Override
   public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face)
   {
      // Only the bottom face counts as solid; the other faces report UNDEFINED because the box
      // seldom reaches them.
      return face == EnumFacing.DOWN ? BlockFaceShape.SOLID : BlockFaceShape.UNDEFINED;
   }

   @SideOnly(Side.CLIENT)
   @Override
   public BlockRenderLayer func_180664_k()
   {
      // The cutout layer lets fully transparent texture pixels show through.
      return BlockRenderLayer.CUTOUT;
   }


   /** Set {@link #ACTIVE} on a studio block, only when the value actually changes. */
   public static void setActive(World world, BlockPos pos, boolean active)
   {
      IBlockState state = world.func_180495_p(pos);
      // Does nothing for blocks that are not studio blocks, including air.
      if (!(state.func_177230_c() instanceof BlockStudio))
         return;
      // Returning early when ACTIVE already matches avoids a block update and resend that would
      // change nothing.
      if (state.func_177229_b(ACTIVE) == active)
         return;
      // Flag 3 both notifies neighbours and sends the change to clients.
      world.func_180501_a(pos, state.func_177226_a(ACTIVE, active), 3);
   }


}
