package com.dalnelix.block.studio;

import com.dalnelix.tile.studio.TileCaptions;

import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.SoundEvents;
import net.minecraft.inventory.InventoryHelper;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.items.ItemHandlerHelper;

/**
 * Caption Generator — holds a single book and a caption style.
 *
 * <p>An accepted book goes in (the previous one comes back out); an empty hand cycles the
 * {@link TileCaptions} style, or takes the book back while sneaking.
 */
public class BlockCaptionGenerator extends BlockStudioDevice
{


   public BlockCaptionGenerator()
   {
      // Light is 0 while inactive and 3 while active; the box is given for NORTH and turned by
      // BlockStudio.
      super("caption_generator",
         Material.field_151573_f, SoundType.field_185852_e,
         new AxisAlignedBB(0.0625, 0.0, 0.1875, 0.9375, 0.5, 0.875),
         0, 3,
         // Faces the player who placed it.
         false);
   }


   @Override
   public boolean hasTileEntity(IBlockState state)
   {
      return true;
   }

   @Override
   public TileEntity createTileEntity(World world, IBlockState state)
   {
      return new TileCaptions();
   }


   /**
    * An accepted book goes in, and the old one is returned. A <em>plain</em> empty main hand cycles
    * the style; an <em>empty sneaking</em> hand takes the book back. Anything else is left alone.
    */
   @Override
   public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand,
                                EnumFacing facing, float hitX, float hitY, float hitZ)
   {
      TileEntity te = world.func_175625_s(pos);
      if (!(te instanceof TileCaptions))
         return false;
      TileCaptions gen = (TileCaptions) te;

      ItemStack held = player.func_184586_b(hand);

      // Checked for either hand and ahead of the empty-hand branch; true is returned even where
      // the insertion does not run here, so the click is still consumed.
      if (TileCaptions.acceptsBook(held))
      {
         if (!world.field_72995_K)
         {
            // Only a single copy goes in, whatever the stack size; creative players keep theirs.
            ItemStack one = held.func_77946_l();
            // For a held stack of 3, one copy of count 1 is stored and the hand keeps 2, or still
            // 3 in creative.
            one.func_190920_e(1);
            if (!player.field_71075_bZ.field_75098_d)
               held.func_190918_g(1);

            ItemStack old = gen.setBook(one);
            // setBook returns the previous book; an empty result means there was nothing to give
            // back.
            if (!old.func_190926_b())
               ItemHandlerHelper.giveItemToPlayer(player, old);

            world.func_184133_a(null, pos, SoundEvents.field_187712_dQ, SoundCategory.BLOCKS, 0.3F, 1.8F);
            player.func_146105_b(gen.describe(), true);
         }
         return true;
      }

      // Empty main hand: sneaking takes the book back if there is one, otherwise cycle the style.
      if (hand == EnumHand.MAIN_HAND && held.func_190926_b())
      {
         if (!world.field_72995_K)
         {
            // Sneaking with nothing stored falls through to cycling the style.
            if (player.func_70093_af() && !gen.getBook().func_190926_b())
            {
               // Storing the empty stack clears the slot, and the stack it returns is the book
               // handed back.
               ItemHandlerHelper.giveItemToPlayer(player, gen.setBook(ItemStack.field_190927_a));
            }
            else
            {
               gen.nextStyle();
               world.func_184133_a(null, pos, SoundEvents.field_187909_gi, SoundCategory.BLOCKS, 0.5F, 1.6F);
            }
            player.func_146105_b(gen.describe(), true);
         }
         return true;
      }

      return false;
   }


   /** Drops the stored book when the block is broken. */
   @Override
   public void func_180663_b(World world, BlockPos pos, IBlockState state)
   {
      TileEntity te = world.func_175625_s(pos);
      // Drops one block above the centre, before super runs, while the tile entity can still be
      // read.
      if (te instanceof TileCaptions && !((TileCaptions) te).getBook().func_190926_b())
         InventoryHelper.func_180173_a(world, pos.func_177958_n() + 0.5, pos.func_177956_o() + 1, pos.func_177952_p() + 0.5,
            ((TileCaptions) te).getBook());
      super.func_180663_b(world, pos, state);
   }


}
