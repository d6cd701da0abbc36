/*
 * Defines a rare tape item that always glints, holds one per stack, and keeps a wire count and a
 * face count in the stack's NBT tag. create builds a tagged stack with clamped counts. The getters
 * read the counts back, with defaults for stacks that have no tag. The tooltip shows both counts
 * through translation keys.
 */
package com.dalnelix.item;

import com.dalnelix.DalneLix;
import com.dalnelix.init.ModItems;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.item.EnumRarity;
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
 * Tape item storing a wire count and a face count in its NBT.
 */
public class ItemWireTape extends Item {

    public ItemWireTape() {
        setRegistryName(new ResourceLocation("dalnelix", "wire_tape"));
        func_77655_b("dalnelix.wire_tape");
        func_77637_a(DalneLix.TAB);
        // Each stack holds a single tape.
        this.func_77625_d(1);
    }

    /** Builds a tape stack with the given wire and face counts. */
    public static ItemStack create(int wires, int faces) {
        ItemStack stack = new ItemStack(ModItems.WIRE_TAPE);
        NBTTagCompound tag = new NBTTagCompound();
        // Counts are clamped on write, so create(0, -3) stores wires 1 and faces 0.
        tag.func_74768_a("wires", Math.max(1, wires));
        tag.func_74768_a("faces", Math.max(0, faces));
        stack.func_77982_d(tag);
        return stack;
    }

    /** Stored wire count, never below 1. */
    public static int getWires(ItemStack stack) {
        // A stack without a tag reads as 1. A stored value below 1 is raised to 1, and a tag
        // missing the key reads 0 and is raised the same way.
        return stack.func_77942_o() ? Math.max(1, stack.func_77978_p().func_74762_e("wires")) : 1;
    }

    /** Stored face count, 0 without a tag. */
    public static int getFaces(ItemStack stack) {
        // Unlike getWires, the stored value is not clamped on read; a tag without the key gives 0.
        return stack.func_77942_o() ? stack.func_77978_p().func_74762_e("faces") : 0;
    }

    @Override
    public boolean func_77636_d(ItemStack stack) {
        // The tape always shows the enchantment glint.
        return true;
    }

    @Override
    public EnumRarity func_77613_e(ItemStack stack) {
        return EnumRarity.RARE;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_77624_a(ItemStack stack, @Nullable World world, List<String> tooltip, ITooltipFlag flagIn) {
        tooltip.add(TextFormatting.RED
                + I18n.func_74837_a("dalnelix.tooltip.wire_tape", getWires(stack)));
        int faces = getFaces(stack);
        // The face line appears only for a positive count, and the release hint always comes last.
        if (faces > 0) {
            tooltip.add(TextFormatting.DARK_RED
                    + I18n.func_74837_a("dalnelix.tooltip.faces", faces));
        }
        tooltip.add(TextFormatting.GRAY
                + I18n.func_74838_a("dalnelix.tooltip.release"));
    }
}
