// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.world.biome;

import net.minecraft.util.math.BlockPos;

/** Says which biome each column has. */
public abstract class BiomeProvider {
    public abstract Biome func_180631_a(BlockPos pos);
}
