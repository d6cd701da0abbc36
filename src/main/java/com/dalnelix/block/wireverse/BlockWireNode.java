/*
 * Defines a block whose client-only display hook spawns red particles over it and, now and then,
 * plays ModSounds.WIRE_ZAP at its centre.
 */
package com.dalnelix.block.wireverse;

import com.dalnelix.init.ModBlocks;
import com.dalnelix.init.ModSounds;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * A glowing metal node of The Wire that sheds red sparks and now and then
 * zaps.
 */
public class BlockWireNode extends Block
{
    public BlockWireNode()
    {
        super(Material.field_151573_f);
        ModBlocks.name(this, "wire_node");
        func_149711_c(3.0F);
        func_149752_b(15.0F);
        func_149672_a(SoundType.field_185852_e);
        func_149715_a(1.0F);
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_180655_c(IBlockState state, World world, BlockPos pos, Random rand)
    {
        for (int i = 0; i < 3; i++)
        {
            // Spawns three particles per call, all with zero motion. Their x and z fall anywhere
            // across the block's footprint, and their y falls between 0.5 and 1.3 above its base.
            world.func_175688_a(EnumParticleTypes.REDSTONE,
                    pos.func_177958_n() + rand.nextDouble(),
                    pos.func_177956_o() + 0.5D + rand.nextDouble() * 0.8D,
                    pos.func_177952_p() + rand.nextDouble(),
                    0.0D, 0.0D, 0.0D);
        }
        // One call in twelve plays the zap at volume 0.25. Its pitch ranges from 1.4 up to just
        // under 1.8, so repeated zaps don't sound identical.
        if (rand.nextInt(12) == 0)
            world.func_184134_a(pos.func_177958_n() + 0.5D, pos.func_177956_o() + 0.5D, pos.func_177952_p() + 0.5D,
                    ModSounds.WIRE_ZAP, SoundCategory.BLOCKS, 0.25F, 1.4F + rand.nextFloat() * 0.4F, false);
    }
}
