// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.entity;

import javax.annotation.Nullable;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.village.MerchantRecipe;
import net.minecraft.village.MerchantRecipeList;

public interface IMerchant
{
    void func_70932_a_(@Nullable EntityPlayer player);

    @Nullable
    EntityPlayer func_70931_l_();

    @Nullable
    MerchantRecipeList func_70934_b(EntityPlayer player);

    void func_70933_a(MerchantRecipe recipe);
}
