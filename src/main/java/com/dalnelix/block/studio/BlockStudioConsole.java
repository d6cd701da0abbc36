package com.dalnelix.block.studio;

import com.dalnelix.tile.studio.TileConsole;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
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
 * Studio Console — cut between sources with an empty hand, cycle the transition with a stick,
 * and hold a single <b>caption</b> item.
 *
 * <p>Redstone power changes are passed on to the console.
 *
 * <p>Sneak-right-click with an empty hand to take the caption back.</p>
 */
public class BlockStudioConsole extends BlockStudioDevice
{




   public BlockStudioConsole()
   {
      // The box is full width. Light is 2 even while inactive and 6 while active.
      super("studio_console",
         Material.field_151573_f, SoundType.field_185852_e,
         new AxisAlignedBB(0.0, 0.0, 0.125, 1.0, 0.8125, 1.0),
         2, 6,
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
      return new TileConsole();
   }




   /**
    * An accepted caption goes in (the old one is returned); a stick cycles the transition; an empty
    * hand cuts (backwards while sneaking), or takes the caption back while sneaking.
    */
   @Override
   public boolean func_180639_a(World world, BlockPos pos, IBlockState state, net.minecraft.entity.player.EntityPlayer player,
                                EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ)
   {
      TileEntity te = world.func_175625_s(pos);
      if (!(te instanceof TileConsole))
         return false;
      TileConsole console = (TileConsole) te;

      ItemStack held = player.func_184586_b(hand);

      // This is tested first and for either hand, so any accepted item is stored rather than
      // reaching the stick or empty-hand branches.
      if (TileConsole.acceptsCaption(held))
      {
         if (!world.field_72995_K)
         {
            // One item is split off the held stack, and unlike the caption generator there is no
            // creative exemption. The previous caption goes back to the player.
            ItemStack old = console.setCaption(held.func_77979_a(1));
            if (!old.func_190926_b())
               ItemHandlerHelper.giveItemToPlayer(player, old);
            world.func_184133_a(null, pos, SoundEvents.field_187712_dQ, SoundCategory.BLOCKS, 0.3F, 1.8F);
            player.func_146105_b(console.describe(), true);
         }
         return true;
      }

      if (hand == EnumHand.MAIN_HAND && held.func_77973_b() == Items.field_151055_y)
      {
         if (!world.field_72995_K)
         {
            console.nextTransition();
            world.func_184133_a(null, pos, SoundEvents.field_187715_dR, SoundCategory.BLOCKS, 0.3F, 1.5F);
            player.func_146105_b(console.describe(), true);
         }
         return true;
      }

      if (hand == EnumHand.MAIN_HAND && held.func_190926_b())
      {
         if (!world.field_72995_K)
         {
            // Sneaking with no caption stored falls through to a backward cut.
            if (player.func_70093_af() && !console.getCaption().func_190926_b())
            {
               ItemHandlerHelper.giveItemToPlayer(player, console.setCaption(ItemStack.field_190927_a));
            }
            else
            {
               console.cut(player.func_70093_af() ? -1 : 1);
               world.func_184133_a(null, pos, SoundEvents.field_187909_gi, SoundCategory.BLOCKS, 0.5F, 1.4F);
            }

            player.func_146105_b(console.describe(), true);
         }
         return true;
      }

      return false;
   }


   /**
    * Passes the current redstone power state to the console.
    */
   @Override
   public void func_189540_a(IBlockState state, World world, BlockPos pos, Block blockIn, BlockPos fromPos)
   {
      // This runs on every neighbour change, not only on power changes, so onRedstone can receive
      // the same state repeatedly.
      if (world.field_72995_K)
         return;
      TileEntity te = world.func_175625_s(pos);
      if (te instanceof TileConsole)
         ((TileConsole) te).onRedstone(world.func_175640_z(pos));
   }


   /** Drops the stored caption when the block is broken. */
   @Override
   public void func_180663_b(World world, BlockPos pos, IBlockState state)
   {
      TileEntity te = world.func_175625_s(pos);
      // The caption drops above the block centre before super runs, while the tile entity is still
      // readable.
      if (te instanceof TileConsole && !((TileConsole) te).getCaption().func_190926_b())
         InventoryHelper.func_180173_a(world, pos.func_177958_n() + 0.5, pos.func_177956_o() + 1, pos.func_177952_p() + 0.5,
            ((TileConsole) te).getCaption());
      super.func_180663_b(world, pos, state);
   }


}
