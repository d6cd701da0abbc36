/*
 * Keeps a signal meter's tuned channel in the stack tag under 'channel', defaulting to 3 when
 * unset. Each server-side right-click advances it with wrap-around from 1 to Schedule.MAX_DIAL,
 * plays a sound and shows the channel's name. The tooltip shows the stored number.
 */
package com.dalnelix.item;

import com.dalnelix.DalneLix;
import com.dalnelix.broadcast.Schedule;

import javax.annotation.Nullable;

import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.SoundEvents;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.translation.I18n;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * A signal meter tuned to one channel. Right-click steps it through channels
 * 1 to 13.
 */
public class ItemSignalMeter extends Item {

    public ItemSignalMeter() {
        setRegistryName(new ResourceLocation("dalnelix", "signal_meter"));
        func_77655_b("dalnelix.signal_meter");
        func_77637_a(DalneLix.TAB);
        func_77625_d(1);
    }

    public static int getChannel(ItemStack s) {
        return s.func_77942_o() && s.func_77978_p().func_74764_b("channel") ? s.func_77978_p().func_74762_e("channel") : 3;
    }

    @Override
    public ActionResult<ItemStack> func_77659_a(World world, EntityPlayer player, EnumHand hand) {
        ItemStack stack = player.func_184586_b(hand);
        if (!world.field_72995_K) {
            // Taking the modulo and then adding one keeps the dial within 1..MAX_DIAL. With
            // MAX_DIAL 13, 13 goes to 1 and the default 3 goes to 4. This differs from the
            // portable TV, whose step can reach 0.
            int ch = getChannel(stack) % Schedule.MAX_DIAL + 1;
            // Attaches a tag first when the stack has none, so the write below has a target.
            if (!stack.func_77942_o()) stack.func_77982_d(new NBTTagCompound());
            stack.func_77978_p().func_74768_a("channel", ch);
            world.func_184148_a(null, player.field_70165_t, player.field_70163_u, player.field_70161_v, SoundEvents.field_187909_gi, SoundCategory.PLAYERS, 0.3F, 1.8F);
            player.func_146105_b(new TextComponentTranslation("dalnelix.meter.channel", ch, Schedule.channelName(ch, world.func_72820_D())), true);
        }
        return new ActionResult<>(EnumActionResult.SUCCESS, stack);
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_77624_a(ItemStack stack, @Nullable World world, java.util.List<String> tooltip, ITooltipFlag flag) {
        // Only the number is shown, so an untuned meter reads 3.
        tooltip.add(TextFormatting.GRAY + I18n.func_74837_a("dalnelix.tooltip.meter", getChannel(stack)));
    }
}
