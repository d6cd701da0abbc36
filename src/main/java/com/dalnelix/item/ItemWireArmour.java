/*
 * Defines wire armour pieces on WireArmour.MATERIAL, one instance per equipment slot and name.
 * Iron ingots are accepted for repair in addition to whatever the parent check allows. The tooltip
 * has two lines, the second carrying the configured pieces-for-immunity count.
 */
package com.dalnelix.item;

import com.dalnelix.DalneLix;
import com.dalnelix.ModConfig;

import javax.annotation.Nullable;

import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.init.Items;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.translation.I18n;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * A piece of wire armour, made of the wire armour material.
 */
public class ItemWireArmour extends ItemArmor {

    /**
     * The name forms both the dalnelix registry id and the 'dalnelix.' + name key.
     */
    public ItemWireArmour(EntityEquipmentSlot slot, String name) {
        super(com.dalnelix.armour.WireArmour.MATERIAL, 0, slot);
        setRegistryName(new ResourceLocation("dalnelix", name));
        func_77655_b("dalnelix." + name);
        func_77637_a(DalneLix.TAB);
    }

    @Override
    public boolean func_82789_a(ItemStack toRepair, ItemStack repair) {
        // Iron ingots repair it as well.
        return repair.func_77973_b() == Items.field_151042_j || super.func_82789_a(toRepair, repair);
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_77624_a(ItemStack stack, @Nullable World world, java.util.List<String> tooltip, ITooltipFlag flag) {
        tooltip.add(TextFormatting.GRAY + I18n.func_74838_a("item.dalnelix.wire_armour.tip"));
        // The config value is clamped into 1..4 for display only, so 0 shows as 1 and 6 shows as
        // 4, while the config itself is left unchanged.
        tooltip.add(TextFormatting.DARK_GRAY + I18n.func_74837_a("item.dalnelix.wire_armour.tip2",
                Math.max(1, Math.min(4, ModConfig.wireArmour.piecesForImmunity))));
    }
}
