// Stand-in for Forge 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraftforge.common;

import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.biome.Biome;

/** Types given to biomes. */
public class BiomeDictionary {
    private static final Map<Biome, Set<Type>> TYPES = new IdentityHashMap<>();

    public enum Type { OCEAN, RIVER, BEACH, PLAINS, SNOWY, SANDY, MESA, MOUNTAIN, HILLS, SWAMP, JUNGLE, FOREST, SPOOKY, MAGICAL }

    public static void addTypes(Biome biome, Type... types) {
        Collections.addAll(TYPES.computeIfAbsent(biome, b -> new HashSet<>()), types);
    }

    public static boolean hasType(Biome biome, Type type) {
        return TYPES.getOrDefault(biome, Collections.emptySet()).contains(type);
    }
}
