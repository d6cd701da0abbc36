// Stand-in for Forge 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraftforge.fml.common.registry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;

/** Mod entity types: each registered into ForgeRegistries.ENTITIES and kept with its settings. */
public class EntityRegistry {
    public record EntityRegistration(ResourceLocation id, Class<? extends Entity> entityClass, String name,
                                     int modId, Object mod, int trackingRange, int updateFrequency,
                                     boolean sendsVelocityUpdates) {
    }

    private static final List<EntityRegistration> REGISTRATIONS = new ArrayList<>();

    public static void registerModEntity(ResourceLocation registryName, Class<? extends Entity> entityClass, String entityName,
                                         int id, Object mod, int trackingRange, int updateFrequency, boolean sendsVelocityUpdates) {
        EntityEntry entry = new EntityEntry(entityClass, entityName);
        entry.setRegistryName(registryName);
        ForgeRegistries.ENTITIES.register(entry);
        REGISTRATIONS.add(new EntityRegistration(registryName, entityClass, entityName, id, mod,
                trackingRange, updateFrequency, sendsVelocityUpdates));
    }

    /** Host side: the mod entities registered so far. */
    public static List<EntityRegistration> getRegistrations() {
        return Collections.unmodifiableList(REGISTRATIONS);
    }
}
