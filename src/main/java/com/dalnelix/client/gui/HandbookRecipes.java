/*
 * Builds, once at construction, a map from each output item's registry id to the recipes that make
 * it, keeping only ids that start with "dalnelix:". Each recipe becomes a View: a nine-cell grid
 * where each cell holds the stacks one ingredient accepts, with ore-dictionary wildcard metas
 * expanded into variants. Recipes that throw while being read, or that cannot fit a 3x3 grid, are
 * skipped. After construction, find serves lookups, and stack turns an "id@meta" string into a
 * one-item stack.
 */
package com.dalnelix.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.crafting.IShapedRecipe;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.oredict.OreDictionary;

/** Index of this mod's crafting recipes by output item id, for the handbook's grids. */
final class HandbookRecipes {

    /** One recipe: a 3x3 grid (row-major), its output and whether it is shapeless. */
    static final class View {
        /**
         * view fills every cell with an empty array before placing ingredients, so no cell of a
         * returned View is null.
         */
        final ItemStack[][] cells = new ItemStack[9][];
        ItemStack output = ItemStack.field_190927_a;
        boolean shapeless;
    }

    /**
     * Each list keeps recipes in the order the recipe registry yields them; ids with no recipe
     * have no entry.
     */
    private final Map<String, List<View>> byOutput = new HashMap<>();

    HandbookRecipes() {
        for (IRecipe r : ForgeRegistries.RECIPES) {
            try {
                ItemStack out = r.func_77571_b();
                // Empty or unregistered outputs have no id to key on, so they are dropped before
                // the toString call below.
                if (out == null || out.func_190926_b() || out.func_77973_b().getRegistryName() == null) continue;
                String key = out.func_77973_b().getRegistryName().toString();
                if (!key.startsWith("dalnelix:")) continue;
                View v = view(r);
                if (v != null) byOutput.computeIfAbsent(key, k -> new ArrayList<>()).add(v);
            } catch (RuntimeException ignored) {
                // a broken recipe must not kill the handbook
            }
        }
    }

    List<View> find(String output) {
        List<View> l = byOutput.get(output);
        // A missing id gives a shared immutable empty list, so callers must not add to the result.
        return l == null ? Collections.emptyList() : l;
    }

    private static View view(IRecipe r) {
        NonNullList<Ingredient> ings = r.func_192400_c();
        // More than nine ingredients cannot fit the grid, so such recipes yield null and are left
        // out of the index.
        if (ings == null || ings.isEmpty() || ings.size() > 9) return null;
        View v = new View();
        v.output = r.func_77571_b().func_77946_l();
        for (int i = 0; i < 9; i++) v.cells[i] = new ItemStack[0];
        if (r instanceof IShapedRecipe) {
            IShapedRecipe s = (IShapedRecipe) r;
            int w = s.getRecipeWidth();
            int h = s.getRecipeHeight();
            if (w < 1 || h < 1 || w > 3 || h > 3) return null;
            for (int row = 0; row < h; row++)
                for (int col = 0; col < w; col++) {
                    // Ingredients are packed row-major by recipe width, so in a 2x2 recipe index 3
                    // (row 1, col 1) lands in grid cell 1*3+1 = 4.
                    int i = row * w + col;
                    if (i < ings.size()) v.cells[row * 3 + col] = stacks(ings.get(i));
                }
        } else {
            v.shapeless = true;
            // The size check above caps it at 9, so this fills cells 0 up to size-1 in order.
            for (int i = 0; i < ings.size(); i++) v.cells[i] = stacks(ings.get(i));
        }
        return v;
    }

    private static ItemStack[] stacks(Ingredient ing) {
        if (ing == null) return new ItemStack[0];
        List<ItemStack> out = new ArrayList<>();
        for (ItemStack s : ing.func_193365_a()) {
            if (s == null || s.func_190926_b()) continue;
            // A wildcard meta matches any damage value, so the item's sub-items are listed instead
            // of the raw stack.
            if (s.func_77960_j() == OreDictionary.WILDCARD_VALUE) {
                NonNullList<ItemStack> subs = NonNullList.func_191196_a();
                try {
                    s.func_77973_b().func_150895_a(CreativeTabs.field_78027_g, subs); // wildcard meta: list every variant
                } catch (RuntimeException e) {
                    subs.clear();
                }
                // If listing gave nothing or threw, meta 0 stands in as the single variant.
                if (subs.isEmpty()) subs.add(new ItemStack(s.func_77973_b(), 1, 0));
                out.addAll(subs);
            } else {
                out.add(s);
            }
        }
        return out.toArray(new ItemStack[0]);
    }

    /** Resolve an "id@meta" string to a stack; unknown ids give an empty stack. */
    static ItemStack stack(String id) {
        int at = id.indexOf('@');
        String name = at < 0 ? id : id.substring(0, at);
        int meta = 0;
        if (at >= 0) {
            try {
                // For "x@abc" the parse fails and meta stays 0, the same as an id with no '@'.
                meta = Integer.parseInt(id.substring(at + 1));
            } catch (NumberFormatException e) {
                meta = 0;
            }
        }
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(name));
        return item == null ? ItemStack.field_190927_a : new ItemStack(item, 1, meta);
    }
}
