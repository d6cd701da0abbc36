// Stand-in for Forge 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.util.ResourceLocation;

/** A registry keyed by ResourceLocation, keeping insertion order. */
public class ForgeRegistry<V extends IForgeRegistryEntry<V>> implements IForgeRegistry<V> {
    private final Class<V> type;
    private final Map<ResourceLocation, V> entries = new LinkedHashMap<>();

    public ForgeRegistry(Class<V> type) {
        this.type = type;
    }

    @Override
    public Class<V> getRegistrySuperType() {
        return type;
    }

    @Override
    public void register(V value) {
        ResourceLocation key = value.getRegistryName();
        if (key == null) throw new IllegalArgumentException("No registry name for " + value);
        V old = entries.get(key);
        if (old != null && old != value) throw new IllegalArgumentException("Duplicate registry name " + key + " in " + type.getSimpleName());
        entries.put(key, value);
    }

    @Override
    @SafeVarargs
    public final void registerAll(V... values) {
        for (V v : values) register(v);
    }

    @Override
    public V getValue(ResourceLocation key) {
        // A missing key gives null here, whereas a Forge registry with a default value, such as
        // blocks, gives that default.
        return key == null ? null : entries.get(key);
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        return Collections.unmodifiableSet(entries.keySet());
    }

    @Override
    public Collection<V> getValuesCollection() {
        return Collections.unmodifiableCollection(entries.values());
    }

    @Override
    public Iterator<V> iterator() {
        return getValuesCollection().iterator();
    }
}
