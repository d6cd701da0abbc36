/*
 * Places a scooter on the server when the item is used on a block. An EntityScooter is built
 * centred on the block beside the clicked face, using a rotation read from the player. Placement
 * fails if the entity's box overlaps anything; otherwise it spawns and one item is taken unless
 * the player is in creative.
 */
package com.dalnelix.item;

import com.dalnelix.DalneLix;
import com.dalnelix.entity.EntityScooter;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Places a scooter entity against the clicked face, facing the way the player
 * looks, if there is room for it.
 */
public class ItemScooter extends Item {

    public ItemScooter() {
        setRegistryName(new ResourceLocation("dalnelix", "scooter"));
        func_77655_b("dalnelix.scooter");
        func_77637_a(DalneLix.TAB);
        func_77625_d(1);
    }

    @Override
    public EnumActionResult func_180614_a(EntityPlayer player, World world, BlockPos pos, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        if (!world.field_72995_K) {
            BlockPos place = pos.func_177972_a(facing);
            // Centred at +0.5 on x and z and standing at the neighbour block's base. Example:
            // clicking the top of the block at (10, 64, -3) places it at (10.5, 65, -2.5).
            EntityScooter scooter = new EntityScooter(world, place.func_177958_n() + 0.5, place.func_177956_o(), place.func_177952_p() + 0.5, player.field_70177_z);
            // Returns FAIL without spawning or consuming anything when the world reports any
            // overlap with the scooter's box.
            if (!world.func_184144_a(scooter, scooter.func_174813_aQ()).isEmpty()) return EnumActionResult.FAIL;
            world.func_72838_d(scooter);
            ItemStack held = player.func_184586_b(hand);
            if (!player.field_71075_bZ.field_75098_d) held.func_190918_g(1);
        }
        // The client does no placement and simply returns SUCCESS.
        return EnumActionResult.SUCCESS;
    }
}
