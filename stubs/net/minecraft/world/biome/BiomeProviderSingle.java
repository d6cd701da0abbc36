// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.world.biome;

import net.minecraft.util.math.BlockPos;

/** One biome everywhere. */
public class BiomeProviderSingle extends BiomeProvider {
    private final Biome biome;

    public BiomeProviderSingle(Biome biome) {
        this.biome = biome;
    }

    @Override
    public Biome func_180631_a(BlockPos pos) {
        return biome;
    }
}
