package com.dalnelix.item;

import com.dalnelix.DalneLix;

import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;

/**
 * Shared item setup: the registry name "dalnelix:<name>", the translation key
 * "dalnelix.<name>", the mod's creative tab and the given maximum stack size.
 */
public class ItemFoundation extends Item {

    public ItemFoundation(String name, int stackSize) {
        this.setRegistryName(new ResourceLocation("dalnelix", name));
        this.func_77655_b("dalnelix." + name);
        this.func_77637_a(DalneLix.TAB);
        this.func_77625_d(stackSize);
    }
}
