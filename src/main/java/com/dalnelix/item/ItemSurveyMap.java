/*
 * Wraps a survey compound as a map stack. create stores the compound as the stack's whole tag.
 * Using the item opens the survey screen through the proxy on the client. The tooltip summarises
 * the same tag's day, time, bearing count and optional fix.
 */
package com.dalnelix.item;

import com.dalnelix.init.ModItems;

import javax.annotation.Nullable;

import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * A survey of bearings, with a fix where they cross. Using it opens the
 * survey map screen on the client.
 */
public class ItemSurveyMap extends ItemFoundation {

    public ItemSurveyMap() {
        super("survey_map", 1);
    }

    public static ItemStack create(NBTTagCompound survey) {
        ItemStack s = new ItemStack(ModItems.SURVEY_MAP);
        // The survey becomes the entire tag, so its keys ('day', 'time', 'bearings', 'fx', 'fz',
        // 'err') sit at top level, where the tooltip reads them.
        s.func_77982_d(survey.func_74737_b());
        return s;
    }

    @Override
    public ActionResult<ItemStack> func_77659_a(World world, EntityPlayer player, EnumHand hand) {
        ItemStack s = player.func_184586_b(hand);
        // Only the client opens the screen, and only for a tagged stack. The server does nothing,
        // yet both sides return SUCCESS.
        if (world.field_72995_K && s.func_77942_o()) {
            com.dalnelix.DalneLix.proxy.openSurveyMap(s.func_77978_p());
        }
        return new ActionResult<>(EnumActionResult.SUCCESS, s);
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_77624_a(ItemStack stack, @Nullable World world, java.util.List<String> tooltip, ITooltipFlag flag) {
        NBTTagCompound t = stack.func_77978_p();
        if (t == null) return;
        // The day is shown one-based, so a stored day of 0 displays as Day 1. The count is the
        // size of the 'bearings' list.
        tooltip.add(TextFormatting.GRAY + "Day " + (t.func_74763_f("day") + 1) + ", " + t.func_74779_i("time")
                + ": " + t.func_150295_c("bearings", 10).func_74745_c() + " bearings");
        // A fix is shown only when 'fx' exists; fz and err are read with it and show 0 if absent.
        if (t.func_74764_b("fx")) tooltip.add(TextFormatting.RED + "Fix: " + t.func_74762_e("fx") + ", " + t.func_74762_e("fz") + " (+/- " + t.func_74762_e("err") + " blocks)");
        else tooltip.add(TextFormatting.GRAY + "No fix: the bearings don't cross");
    }
}
