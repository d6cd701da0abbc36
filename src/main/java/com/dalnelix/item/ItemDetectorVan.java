/*
 * Defines an item with a stack size of one. On the server it spawns an EntityDetectorVan centred
 * on the block next to the clicked face, with the player's current yaw.
 */
package com.dalnelix.item;

import com.dalnelix.entity.EntityDetectorVan;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Places a detector van against the clicked face, facing the way the player looks, if there is
 * room for it.
 */
public class ItemDetectorVan extends ItemFoundation {

    public ItemDetectorVan() {
        super("detector_van", 1);
    }

    @Override
    public EnumActionResult func_180614_a(EntityPlayer player, World world, BlockPos pos, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        if (!world.field_72995_K) {
            // The van stands in the block beyond the clicked face, not inside the clicked block.
            BlockPos place = pos.func_177972_a(facing);
            EntityDetectorVan van = new EntityDetectorVan(world, place.func_177958_n() + 0.5, place.func_177956_o(), place.func_177952_p() + 0.5, player.field_70177_z);
            // A van that would overlap any collision box fails without spawning or using up the
            // item.
            if (!world.func_184144_a(van, van.func_174813_aQ()).isEmpty()) return EnumActionResult.FAIL;
            world.func_72838_d(van);
            ItemStack held = player.func_184586_b(hand);
            // Creative players keep the item.
            if (!player.field_71075_bZ.field_75098_d) held.func_190918_g(1);
        }
        // The client always reports success, even when the server refuses the placement.
        return EnumActionResult.SUCCESS;
    }
}
