// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.item.crafting;

import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;
import net.minecraftforge.registries.IForgeRegistryEntry;

public interface IRecipe extends IForgeRegistryEntry<IRecipe> {
    /** The recipe's result. */
    ItemStack func_77571_b();

    /** The recipe's ingredients; shaped ones packed row by row at the recipe's width. */
    default NonNullList<Ingredient> func_192400_c() {
        return NonNullList.func_191196_a();
    }
}
