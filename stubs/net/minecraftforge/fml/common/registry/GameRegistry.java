// Stand-in for Forge 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraftforge.fml.common.registry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.IWorldGenerator;

/** Tile entity ids and world generators. */
public class GameRegistry {
    private record Weighted(IWorldGenerator generator, int weight, int order) {
    }

    private static final Map<ResourceLocation, Class<? extends TileEntity>> TILE_ENTITIES = new LinkedHashMap<>();
    private static final List<Weighted> GENERATORS = new ArrayList<>();

    public static void registerTileEntity(Class<? extends TileEntity> tileEntityClass, ResourceLocation key) {
        Class<? extends TileEntity> old = TILE_ENTITIES.get(key);
        if (old != null && old != tileEntityClass) throw new IllegalArgumentException("Duplicate tile entity id " + key);
        TILE_ENTITIES.put(key, tileEntityClass);
    }

    public static void registerWorldGenerator(IWorldGenerator generator, int modGenerationWeight) {
        GENERATORS.add(new Weighted(generator, modGenerationWeight, GENERATORS.size()));
        GENERATORS.sort(Comparator.comparingInt(Weighted::weight).thenComparingInt(Weighted::order));
    }

    /** Host side: tile entity classes by id, in registration order. */
    public static Map<ResourceLocation, Class<? extends TileEntity>> getTileEntities() {
        return Collections.unmodifiableMap(TILE_ENTITIES);
    }

    /** Host side: the id a tile entity class was registered under, or null. */
    public static ResourceLocation getTileEntityId(Class<? extends TileEntity> cls) {
        for (Map.Entry<ResourceLocation, Class<? extends TileEntity>> e : TILE_ENTITIES.entrySet()) {
            if (e.getValue() == cls) return e.getKey();
        }
        return null;
    }

    /** Host side: the world generators, lightest weight first, to run when a chunk is populated. */
    public static List<IWorldGenerator> getWorldGenerators() {
        List<IWorldGenerator> out = new ArrayList<>();
        for (Weighted w : GENERATORS) out.add(w.generator());
        return out;
    }
}
