// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.village;

import java.util.ArrayList;

/** A villager's trades. */
public class MerchantRecipeList extends ArrayList<MerchantRecipe> {
}
