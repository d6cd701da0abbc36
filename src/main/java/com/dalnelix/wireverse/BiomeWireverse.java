package com.dalnelix.wireverse;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.biome.Biome;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * The single biome of the Wireverse dimension, with its own sky, grass and foliage colours.
 */
public class BiomeWireverse extends Biome {

    public BiomeWireverse() {
        // Properties are fixed at construction. The display name is the plain string given here.
        super(new BiomeProperties("The Wireverse")
                .func_185410_a(0.5f)
                .func_185395_b(0.0f)
                .func_185396_a()
                .func_185398_c(0.1f)
                .func_185400_d(0.1f)
                .func_185402_a(0x3e6e6a));
        setRegistryName(new ResourceLocation("dalnelix", "wireverse"));
        // no natural anything spawns in the wire-plane, passive or hostile
        field_76762_K.clear();
        field_76761_J.clear();
        field_76755_L.clear();
        field_82914_M.clear();
    }

    @SideOnly(Side.CLIENT)
    @Override
    public int func_76731_a(float currentTemperature) {
        // Sky, grass and foliage colours are constants, independent of temperature and position.
        // They are needed only for rendering, hence client-only.
        return 0x0a0e14;
    }

    @SideOnly(Side.CLIENT)
    @Override
    public int func_180627_b(BlockPos pos) {
        return 0x5e7a72;
    }

    @SideOnly(Side.CLIENT)
    @Override
    public int func_180625_c(BlockPos pos) {
        return 0x4e6a64;
    }
}
