/*
 * Configures a block from constructor arguments, so one class serves several named blocks that
 * differ only in hardness and light.
 */
package com.dalnelix.block.wireverse;

import com.dalnelix.init.ModBlocks;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;

/**
 * Generic wireverse block with a given name, hardness and light level.
 */
public class BlockWireverse extends Block
{
    public BlockWireverse(String name, float hardness, float light)
    {
        super(Material.field_151576_e);
        ModBlocks.name(this, name);
        func_149711_c(hardness);
        // Resistance is hardness times 5: a hardness of 2.0 gives 10.0.
        func_149752_b(hardness * 5.0F);
        func_149672_a(SoundType.field_185851_d);
        func_149715_a(light);
    }
}
