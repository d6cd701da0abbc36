// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.item.crafting;

import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;
import net.minecraftforge.registries.IForgeRegistryEntry;

public class ShapelessRecipes extends IForgeRegistryEntry.Impl<IRecipe> implements IRecipe {
    private final ItemStack field_77580_a;
    public final NonNullList<Ingredient> field_77579_b;

    /**
     * The group argument is ignored in this stub, while the game keeps it for getGroup.
     */
    public ShapelessRecipes(String group, ItemStack output, NonNullList<Ingredient> ingredients) {
        this.field_77580_a = output;
        this.field_77579_b = ingredients;
    }

    @Override
    public ItemStack func_77571_b() {
        return field_77580_a;
    }

    @Override
    public NonNullList<Ingredient> func_192400_c() {
        return field_77579_b;
    }
}
