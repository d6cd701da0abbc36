/*
 * Holds a chart summary as its item tag and renders it as a tooltip. create copies the summary
 * onto a new stack. The tooltip shows day, time, mode, agitation and integrity, then draws the
 * "trace" byte array as a one-line bar graph.
 */
package com.dalnelix.item;

import com.dalnelix.init.ModItems;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * A chart strip: its tag is a copy of a chart summary, shown in the tooltip.
 */
public class ItemChartStrip extends ItemFoundation {

    public ItemChartStrip() {
        super("chart_strip", 16);
    }

    /** The strip for a chart summary. The summary is its content, verbatim. */
    public static ItemStack create(NBTTagCompound summary) {
        ItemStack stack = new ItemStack(ModItems.CHART_STRIP);
        // The tag is a copy, so later changes to the caller's summary do not reach the stack.
        stack.func_77982_d(summary.func_74737_b());
        return stack;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_77624_a(ItemStack stack, @Nullable World world, List<String> tooltip, ITooltipFlag flag) {
        NBTTagCompound tag = stack.func_77978_p();
        if (tag == null) {
            tooltip.add(TextFormatting.GRAY + "Blank");
            return;
        }
        // The stored day is zero-based: day 0 is shown as "Day 1".
        tooltip.add(TextFormatting.GRAY + "Day " + (tag.func_74763_f("day") + 1) + ", "
                + tag.func_74779_i("time") + " - " + tag.func_74779_i("mode"));
        tooltip.add(TextFormatting.GRAY + "Agitation " + tag.func_74762_e("agitation")
                + "%, integrity " + tag.func_74762_e("integrity") + "%");
        // The trace, as a one-line bar graph.
        byte[] trace = tag.func_74770_j("trace");
        if (trace.length > 0) {
            StringBuilder sb = new StringBuilder();
            String bars = "\u2581\u2582\u2583\u2584\u2585\u2586\u2587\u2588";
            for (byte v : trace) {
                // Scales 0..100 onto bar index 0..7. For example, 50 gives 400/101 = 3 and 100
                // gives 7. Values of 101 to 127 would give 8 and are clamped to 7, and negative
                // bytes clamp to 0.
                int i = Math.max(0, Math.min(7, v * 8 / 101));
                sb.append(bars.charAt(i));
            }
            tooltip.add(TextFormatting.DARK_RED + sb.toString());
        }
    }
}
