// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.network.datasync;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.entity.Entity;

/** Keeps one value per registered DataParameter of an entity. */
public class EntityDataManager {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();

    private final Entity entity;
    private final Map<DataParameter<?>, Object> entries = new HashMap<>();

    public EntityDataManager(Entity entity) {
        this.entity = entity;
    }

    /** createKey: ids count on from the superclasses' keys */
    public static synchronized <T> DataParameter<T> func_187226_a(Class<? extends Entity> owner, DataSerializer<T> serializer) {
        int id = 0;
        for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
            if (NEXT_ID.containsKey(c)) {
                id = NEXT_ID.get(c);
                break;
            }
        }
        // Ids have no upper limit here, unlike the game, which throws once an id would pass 254.
        NEXT_ID.put(owner, id + 1);
        return new DataParameter<>(id, serializer);
    }

    /** register */
    public <T> void func_187214_a(DataParameter<T> key, T value) {
        if (entries.containsKey(key)) throw new IllegalArgumentException("Duplicate id value for " + key.func_187155_a() + " in " + entity);
        entries.put(key, value);
    }

    /** get */
    @SuppressWarnings("unchecked")
    public <T> T func_187225_a(DataParameter<T> key) {
        if (!entries.containsKey(key)) throw new IllegalArgumentException("Data parameter " + key.func_187155_a() + " is not registered in " + entity);
        return (T) entries.get(key);
    }

    /** set */
    public <T> void func_187227_b(DataParameter<T> key, T value) {
        if (!entries.containsKey(key)) throw new IllegalArgumentException("Data parameter " + key.func_187155_a() + " is not registered in " + entity);
        // Only stores the value, unlike the game, which also marks the entry dirty for sending to
        // clients and notifies the entity.
        if (!Objects.equals(value, entries.get(key))) entries.put(key, value);
    }
}
