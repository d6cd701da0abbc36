/*
 * Opens the handbook screen when used. The constructor sets up the registry name, translation key,
 * creative tab and a stack size of 1 directly on Item.
 */
package com.dalnelix.item;

import com.dalnelix.DalneLix;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

public class ItemHandbook extends Item {

    public ItemHandbook() {
        this.setRegistryName(new ResourceLocation("dalnelix", "handbook"));
        this.func_77655_b("dalnelix.handbook");
        this.func_77637_a(DalneLix.TAB);
        this.func_77625_d(1);
    }

    @Override
    public ActionResult<ItemStack> func_77659_a(World world, EntityPlayer player, EnumHand hand) {
        // Only the client opens the screen. The server does nothing but still returns SUCCESS, and
        // the stack is not consumed.
        if (world.field_72995_K) {
            DalneLix.proxy.openHandbook(player);
        }

        return new ActionResult<ItemStack>(EnumActionResult.SUCCESS, player.func_184586_b(hand));
    }
}
