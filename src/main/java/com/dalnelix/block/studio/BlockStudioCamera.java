package com.dalnelix.block.studio;

import com.dalnelix.tile.studio.TileCamera;

import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.init.SoundEvents;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Studio Camera — pan with a stick, tilt with an empty hand, sneak with an empty hand to cycle the lens.
 */
@Mod.EventBusSubscriber(modid = "dalnelix")
public class BlockStudioCamera extends BlockStudioDevice
{




   public BlockStudioCamera()
   {
      // Unlike most studio devices, this one faces away from its placer. Light is 0 off and 3 on.
      super("studio_camera",
         Material.field_151573_f, SoundType.field_185852_e,
         new AxisAlignedBB(0.1875, 0.0, 0.125, 0.8125, 1.0, 0.875),
         0, 3,
         // Faces the same way as the player who placed it.
         true);
   }




   @Override
   public boolean hasTileEntity(IBlockState state)
   {
      return true;
   }

   @Override
   public TileEntity createTileEntity(World world, IBlockState state)
   {
      return new TileCamera();
   }




   /**
    * A stick pans (backwards while sneaking); a <em>plain</em> empty hand cycles tilts, a
    * <em>sneaking</em> empty hand cycles the lens.
    */
   @Override
   public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand,
                                EnumFacing facing, float hitX, float hitY, float hitZ)
   {
      // A stick is checked for whichever hand clicked, but only a main-hand click reaches the
      // branch below.
      boolean panBar = player.func_184586_b(hand).func_77973_b() == Items.field_151055_y;

      // Only main-hand clicks with an empty hand or a stick do anything.
      if (hand == EnumHand.MAIN_HAND && (player.func_184586_b(hand).func_190926_b() || panBar))
      {
         if (!world.field_72995_K)
         {
            TileEntity te = world.func_175625_s(pos);
            if (te instanceof TileCamera)
            {
               TileCamera cam = (TileCamera) te;
               // The stick takes precedence over sneaking, so sneaking reverses the pan instead of
               // cycling the lens.
               if (panBar) cam.pan(player.func_70093_af() ? -1 : 1);
               else if (player.func_70093_af()) cam.nextLens();
               else cam.nextTilt();
               world.func_184133_a(null, pos, SoundEvents.field_187712_dQ, SoundCategory.BLOCKS, 0.3F, 1.9F);
               player.func_146105_b(cam.describe(), true);
            }
         }
         // This is true even without a TileCamera here or when nothing ran, so qualifying
         // main-hand clicks are always consumed.
         return true;
      }

      return false;
   }

   /**
    * The game skips a block's right-click for a sneaking player with an item in hand, so the
    * stick's sneak-click (pan left) has to be let through to the camera.
    */
   @SubscribeEvent
   public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event)
   {
      if (event.getEntityPlayer().func_70093_af() && event.getItemStack().func_77973_b() == Items.field_151055_y
         && event.getWorld().func_180495_p(event.getPos()).func_177230_c() instanceof BlockStudioCamera)
      {
         event.setUseBlock(Event.Result.ALLOW);
      }
   }
}
