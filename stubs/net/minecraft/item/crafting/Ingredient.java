// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.item.crafting;

import net.minecraft.item.ItemStack;
import net.minecraftforge.oredict.OreDictionary;

/** A crafting ingredient: any of its stacks matches. */
public class Ingredient {
    public static final Ingredient field_193370_a = new Ingredient();

    private final ItemStack[] matchingStacks;

    protected Ingredient(ItemStack... stacks) {
        this.matchingStacks = stacks;
    }

    public static Ingredient func_193369_a(ItemStack... stacks) {
        for (ItemStack s : stacks) {
            if (!s.func_190926_b()) return new Ingredient(stacks);
        }
        return field_193370_a;
    }

    public ItemStack[] func_193365_a() {
        return matchingStacks;
    }

    /** Whether the stack is one of its items, of any metadata where the wildcard is given; the empty ingredient takes an empty slot. */
    public boolean apply(ItemStack stack) {
        if (matchingStacks.length == 0) return stack.func_190926_b();
        for (ItemStack s : matchingStacks) {
            if (s.func_77973_b() == stack.func_77973_b() && !stack.func_190926_b()
                    && (s.func_77960_j() == OreDictionary.WILDCARD_VALUE || s.func_77960_j() == stack.func_77960_j())) return true;
        }
        return false;
    }
}
