// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.village;

import net.minecraft.item.ItemStack;

/** A trade: what the player gives (one or two stacks) and what they get. */
public class MerchantRecipe {
    private final ItemStack buy;
    private final ItemStack secondBuy;
    private final ItemStack sell;
    private int uses;

    public MerchantRecipe(ItemStack buy, ItemStack secondBuy, ItemStack sell) {
        this.buy = buy;
        this.secondBuy = secondBuy;
        this.sell = sell;
    }

    public MerchantRecipe(ItemStack buy, ItemStack sell) {
        this(buy, ItemStack.field_190927_a, sell);
    }

    public ItemStack func_77394_a() {
        return buy;
    }

    public ItemStack func_77397_d() {
        return sell;
    }

    public void func_77399_f() {
        uses++;
    }
}
