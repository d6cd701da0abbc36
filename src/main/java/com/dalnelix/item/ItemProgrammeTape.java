/*
 * Represents a programme tape as a stack whose tag holds a 'content' compound. create builds such
 * a stack, and content reads it back or falls back to the test-card programme from
 * Content.programme. Both title and the tooltip are derived from that compound. The tooltip goes
 * through Content.episodeOf to choose an episode layout, or a plain title when no episode results.
 */
package com.dalnelix.item;

import com.dalnelix.DalneLix;
import com.dalnelix.broadcast.Content;
import com.dalnelix.broadcast.Episode;
import com.dalnelix.init.ModItems;

import javax.annotation.Nullable;

import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.translation.I18n;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * A tape holding a recorded programme. A tape with nothing recorded on it
 * holds the test card.
 *
 * <p>The tooltip describes the {@link Episode} it records, if any.
 */
public class ItemProgrammeTape extends Item {

    public ItemProgrammeTape() {
        setRegistryName(new ResourceLocation("dalnelix", "programme_tape"));
        func_77655_b("dalnelix.programme_tape");
        func_77637_a(DalneLix.TAB);
        func_77625_d(1);
    }

    /**
     * Builds a new stack and a new tag that holds only the 'content' entry, so nothing else is
     * stored on the tape.
     */
    public static ItemStack create(NBTTagCompound content) {
        ItemStack s = new ItemStack(ModItems.PROGRAMME_TAPE);
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74782_a("content", content.func_74737_b());
        s.func_77982_d(tag);
        return s;
    }

    /**
     * A stack without the key yields the compound from Content.programme instead, and that
     * compound is not stored on the stack.
     */
    public static NBTTagCompound content(ItemStack s) {
        if (s.func_77942_o() && s.func_77978_p().func_74764_b("content"))
            return s.func_77978_p().func_74775_l("content");
        return Content.programme("testcard", "Test Card");
    }

    public static String title(ItemStack s) {
        String t = content(s).func_74779_i("title");
        // An empty or missing title reads as "Untitled", since a missing string key reads as
        // empty.
        return t.isEmpty() ? "Untitled" : t;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_77624_a(ItemStack stack, @Nullable World world, java.util.List<String> tooltip, ITooltipFlag flag) {
        Episode ep = Content.episodeOf(content(stack));
        // With parts > 1, the second line shows the part number and part title followed by the
        // story title in grey, and the third line adds the final-part marker when finale() holds.
        // A single-part episode shows only the story title and never the marker.
        if (ep != null) {
            tooltip.add(TextFormatting.AQUA + ep.serialTitle);
            tooltip.add(TextFormatting.WHITE
                    + (ep.parts > 1
                    ? I18n.func_74837_a("dalnelix.tooltip.serial_part", ep.part, ep.partTitle) + TextFormatting.GRAY + " (" + ep.storyTitle + ")"
                    : ep.storyTitle));
            tooltip.add(TextFormatting.DARK_GRAY + ep.genreName + (ep.parts > 1 && ep.finale() ?
                    I18n.func_74838_a("dalnelix.tooltip.serial_final") : ""));
        } else {
            tooltip.add(TextFormatting.AQUA + title(stack));
        }
        // The generic tape line is added in both the episode and the plain-title cases.
        tooltip.add(TextFormatting.GRAY + I18n.func_74838_a("dalnelix.tooltip.programme_tape"));
    }
}
