/*
 * Remote item that moves a player into or out of the Wireverse. Used on a block, it leaves when
 * the current world is the Wireverse, and otherwise enters through a BlockTelevision or
 * BlockWireTV at the clicked position. Used in the air, it leaves inside the Wireverse and
 * otherwise only posts a hint. Travel runs only on the server for an EntityPlayerMP and goes
 * through WireverseTravel, after which the item gets a 40-tick cooldown.
 */
package com.dalnelix.item;

import com.dalnelix.block.BlockTelevision;
import com.dalnelix.block.BlockWireTV;
import com.dalnelix.wireverse.Wireverse;
import com.dalnelix.wireverse.WireverseTravel;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.translation.I18n;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Remote that takes a player into the Wireverse through a television, and back out of it
 * when used inside.
 */
public class ItemWireRemote extends ItemFoundation {

    public ItemWireRemote() {
        super("wire_remote", 1);
    }

    /**
     * Both television block types count as an entry point.
     */
    private static boolean isTelevision(Block b) {
        return b instanceof BlockTelevision || b instanceof BlockWireTV;
    }

    /** Inside the Wireverse: leave. Aimed at a television elsewhere: enter through it. */
    @Override
    public EnumActionResult onItemUseFirst(EntityPlayer player, World world, BlockPos pos, EnumFacing side, float hitX, float hitY, float hitZ, EnumHand hand) {
        if (Wireverse.is(world)) {
            // The client returns SUCCESS without travelling; only the server moves the player and
            // then blocks further use of the remote for 40 ticks.
            if (!world.field_72995_K && player instanceof EntityPlayerMP) {
                WireverseTravel.leave((EntityPlayerMP) player);
                player.func_184811_cZ().func_185145_a(this, 40);
            }
            return EnumActionResult.SUCCESS;
        }
        // Any other block returns PASS, so the normal use handling continues.
        if (!isTelevision(world.func_180495_p(pos).func_177230_c())) return EnumActionResult.PASS;
        if (!world.field_72995_K && player instanceof EntityPlayerMP
                && WireverseTravel.enter((EntityPlayerMP) player, pos)) {
            player.func_184811_cZ().func_185145_a(this, 40);
        }
        return EnumActionResult.SUCCESS;
    }

    /** Use in the air: leave the Wireverse, or show a hint outside it. */
    @Override
    public ActionResult<ItemStack> func_77659_a(World world, EntityPlayer player, EnumHand hand) {
        ItemStack stack = player.func_184586_b(hand);
        if (Wireverse.is(world)) {
            if (!world.field_72995_K && player instanceof EntityPlayerMP) {
                WireverseTravel.leave((EntityPlayerMP) player);
                player.func_184811_cZ().func_185145_a(this, 40);
            }
            return new ActionResult<>(EnumActionResult.SUCCESS, stack);
        }
        // Outside the Wireverse the server sends a gray italic hint whose wording depends on
        // Wireverse.active().
        if (!world.field_72995_K) {
            TextComponentString t = new TextComponentString(
                Wireverse.active() ? "Point it at a television."
                                   : "The remote clicks. Nothing answers.");
            t.func_150256_b().func_150238_a(TextFormatting.GRAY).func_150217_b(true);
            // The true flag shows the text above the hotbar instead of in chat.
            player.func_146105_b(t, true);
        }
        // PASS marks the hint alone as not a successful use.
        return new ActionResult<>(EnumActionResult.PASS, stack);
    }

    @Override
    @SideOnly(Side.CLIENT)
    public boolean func_77636_d(ItemStack stack) {
        // The remote never shows the enchantment glint.
        return false;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_77624_a(ItemStack stack, @Nullable World world, List<String> tooltip, ITooltipFlag flagIn) {
        // Two translated tooltip lines, the second in darker gray.
        tooltip.add(TextFormatting.GRAY + I18n.func_74838_a("item.dalnelix.wire_remote.tip"));
        tooltip.add(TextFormatting.DARK_GRAY + I18n.func_74838_a("item.dalnelix.wire_remote.tip2"));
    }
}
