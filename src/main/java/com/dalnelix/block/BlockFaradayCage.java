/*
 * A plain full block that reports itself to Wards while it exists: on the server, being added
 * calls Wards.added and being broken calls Wards.removed, both with false and its position.
 * Nothing happens on the client.
 */
package com.dalnelix.block;

import com.dalnelix.init.ModBlocks;
import com.dalnelix.wire.Wards;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Faraday Cage: a full building block that registers itself with the wards
 * while it stands.
 */
public class BlockFaradayCage extends Block
{
    public BlockFaradayCage()
    {
        super(Material.field_151573_f);
        ModBlocks.name(this, "faraday_cage");
        func_149711_c(3.0f);
        func_149752_b(8.0f);
        func_149672_a(SoundType.field_185852_e);
    }

    @Override
    public void func_176213_c(World world, BlockPos pos, IBlockState state)
    {
        super.func_176213_c(world, pos, state);
        if (!world.field_72995_K)
        {
            // Runs after the parent's onBlockAdded handling.
            Wards.added(world, pos, false);
        }
    }

    @Override
    public void func_180663_b(World world, BlockPos pos, IBlockState state)
    {
        if (!world.field_72995_K)
        {
            // Deregisters before the parent's breakBlock handling runs.
            Wards.removed(world, pos, false);
        }
        super.func_180663_b(world, pos, state);
    }
}
