// Stand-in for Forge 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraftforge.common;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.DimensionType;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.WorldServer;

/** Dimension ids, their types, and the server world loaded for each. */
public class DimensionManager {
    private static final Map<Integer, DimensionType> DIMENSIONS = new LinkedHashMap<>();
    private static final Map<Integer, WorldServer> WORLDS = new HashMap<>();

    static {
        registerDimension(0, DimensionType.OVERWORLD);
    }

    public static void registerDimension(int id, DimensionType type) {
        if (DIMENSIONS.containsKey(id)) throw new IllegalArgumentException("Failed to register dimension for id " + id + ", one is already registered");
        DIMENSIONS.put(id, type);
    }

    public static boolean isDimensionRegistered(int id) {
        return DIMENSIONS.containsKey(id);
    }

    public static DimensionType getProviderType(int id) {
        DimensionType t = DIMENSIONS.get(id);
        if (t == null) throw new IllegalArgumentException("Could not get provider type for dimension " + id + ", does not exist");
        return t;
    }

    public static WorldProvider createProviderFor(int id) {
        WorldProvider p = getProviderType(id).func_186070_d();
        p.setDimension(id);
        return p;
    }

    public static Integer[] getStaticDimensionIDs() {
        return DIMENSIONS.keySet().toArray(new Integer[0]);
    }

    /** Host side: a server world loaded (world non-null) or unloaded (null). */
    public static void setWorld(int id, @Nullable WorldServer world) {
        if (world == null) WORLDS.remove(id);
        else WORLDS.put(id, world);
    }
}
