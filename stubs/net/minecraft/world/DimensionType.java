// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

/** A kind of dimension: its id, name and the WorldProvider class that makes it. */
public final class DimensionType {
    private static final List<DimensionType> TYPES = new ArrayList<>();
    /**
     * Only the overworld is defined in this stub, whereas Minecraft's DimensionType is an enum
     * that also holds the nether and the end.
     */
    public static final DimensionType OVERWORLD = register("overworld", "", 0, WorldProviderSurface.class, true);

    private final int id;
    private final String name;
    private final String suffix;
    private final Class<? extends WorldProvider> providerClass;
    private final boolean loadSpawn;

    private DimensionType(int id, String name, String suffix, Class<? extends WorldProvider> providerClass, boolean loadSpawn) {
        this.id = id;
        this.name = name;
        this.suffix = suffix;
        this.providerClass = providerClass;
        this.loadSpawn = loadSpawn;
    }

    public static DimensionType register(String name, String suffix, int id, Class<? extends WorldProvider> provider, boolean keepLoaded) {
        DimensionType t = new DimensionType(id, name, suffix, provider, keepLoaded);
        TYPES.add(t);
        return t;
    }

    public String func_186065_b() {
        return name;
    }

    public boolean shouldLoadSpawn() {
        return loadSpawn;
    }

    public WorldProvider func_186070_d() {
        try {
            return providerClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not create the provider of dimension type " + name, e);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
