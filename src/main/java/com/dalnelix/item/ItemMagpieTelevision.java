/*
 * Places the mod's television block. The server then gives the new TileTelevision a magpie
 * countdown in ticks: the value saved in the item's "magpieTicks" tag, or a random delay drawn
 * from the configured day range if no positive value is saved. withRemaining builds a stack that
 * carries a saved countdown, and remaining reads it back.
 */
package com.dalnelix.item;

import com.dalnelix.DalneLix;
import com.dalnelix.ModConfig;
import com.dalnelix.init.ModBlocks;
import com.dalnelix.init.ModItems;
import com.dalnelix.tile.TileTelevision;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.translation.I18n;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Places a television block and starts its magpie countdown, either the one
 * saved on the item or a freshly rolled one.
 */
public class ItemMagpieTelevision extends Item {

    /** NBT key holding the magpie ticks left. */
    public static final String REMAINING = "magpieTicks";

    public ItemMagpieTelevision() {
        this.setRegistryName(new ResourceLocation("dalnelix", "magpie_television"));
        this.func_77655_b("dalnelix.magpie_television");
        this.func_77637_a(DalneLix.TAB);
    }

    /** Vanilla-style block placement, for the one block this item sets up. */
    @Override
    public EnumActionResult func_180614_a(EntityPlayer player, World world, BlockPos pos, EnumHand hand, EnumFacing facing,
                                      float hitX, float hitY, float hitZ) {
        Block tv = ModBlocks.TELEVISION;
        // A clicked block that cannot be replaced makes the television go in the neighbouring
        // space on the clicked face. A replaceable block is replaced in place.
        if (!world.func_180495_p(pos).func_177230_c().func_176200_f(world, pos)) {
            pos = pos.func_177972_a(facing);
        }

        ItemStack stack = player.func_184586_b(hand);
        // Fails before any change if the stack is empty, the player may not edit that spot, or the
        // television cannot be placed there.
        if (stack.func_190926_b() || !player.func_175151_a(pos, facing, stack)
                || !world.func_190527_a(tv, pos, false, facing, null)) {
            return EnumActionResult.FAIL;
        }

        IBlockState state = tv.getStateForPlacement(world, pos, facing, hitX, hitY, hitZ, 0, player, hand);
        // Flag 11 combines the block-update, send-to-clients and re-render bits.
        if (!world.func_180501_a(pos, state, 11)) {
            return EnumActionResult.FAIL;
        }

        // The state is read back from the world, and the placed-by hook and countdown run only if
        // the block there really is the television.
        IBlockState placed = world.func_180495_p(pos);
        if (placed.func_177230_c() == tv) {
            tv.func_180633_a(world, pos, placed, player, stack);
            if (!world.field_72995_K) {
                TileEntity te = world.func_175625_s(pos);
                if (te instanceof TileTelevision) {
                    long left = remaining(stack);
                    // No saved countdown on the item: roll a fresh one.
                    ((TileTelevision) te).setMagpie(left > 0 ? left : turnDelay(world));
                }
            }
        }

        // Plays the block's place sound at volume (v + 1) / 2 and pitch × 0.8.
        SoundType sound = tv.getSoundType(placed, world, pos, player);
        world.func_184133_a(player, pos, sound.func_185841_e(), SoundCategory.BLOCKS,
                (sound.func_185843_a() + 1.0F) / 2.0F, sound.func_185847_b() * 0.8F);
        // Uses up one item once placement has gone through.
        stack.func_190918_g(1);
        return EnumActionResult.SUCCESS;
    }

    public static ItemStack withRemaining(long ticks) {
        ItemStack stack = new ItemStack(ModItems.MAGPIE_TELEVISION);
        // A zero or negative count writes no tag, so placing that stack rolls a fresh delay.
        if (ticks > 0) {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74772_a(REMAINING, ticks);
            stack.func_77982_d(tag);
        }
        return stack;
    }

    private static long remaining(ItemStack stack) {
        // Both a missing tag and a missing key read as 0, which counts as no saved countdown.
        return stack.func_77942_o() ? stack.func_77978_p().func_74763_f(REMAINING) : 0L;
    }

    /** A random delay in ticks within the configured range of days. */
    private static long turnDelay(World world) {
        // Ordering with min and max lets swapped config values still work.
        int lo = Math.min(ModConfig.wireWorld.magpieMinDays, ModConfig.wireWorld.magpieMaxDays);
        int hi = Math.max(ModConfig.wireWorld.magpieMinDays, ModConfig.wireWorld.magpieMaxDays);
        long min = lo * 24000L;
        long span = (hi - lo) * 24000L;
        // A day is 24000 ticks. With 2 and 5 days: min = 48000 and span = 72000, so the result is
        // in 48001..120000. The +1 keeps the result at least 1 even when both limits are 0.
        return min + (span > 0 ? (long) (world.field_73012_v.nextDouble() * span) : 0L) + 1;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_77624_a(ItemStack stack, @Nullable World world, List<String> tooltip, ITooltipFlag flag) {
        // The tooltip is two fixed translated lines, the second in dark grey italics.
        tooltip.add(TextFormatting.GRAY + I18n.func_74838_a("item.dalnelix.magpie_television.tip1"));
        tooltip.add(TextFormatting.DARK_GRAY + "" + TextFormatting.ITALIC
                + I18n.func_74838_a("item.dalnelix.magpie_television.tip2"));
    }
}
