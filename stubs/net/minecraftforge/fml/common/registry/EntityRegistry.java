// Stand-in for Forge 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraftforge.fml.common.registry;

import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;

/** Mod entity types, registered into ForgeRegistries.ENTITIES (tracking settings are not needed here). */
public class EntityRegistry {
    public static void registerModEntity(ResourceLocation registryName, Class<? extends Entity> entityClass, String entityName,
                                         int id, Object mod, int trackingRange, int updateFrequency, boolean sendsVelocityUpdates) {
        EntityEntry entry = new EntityEntry(entityClass);
        entry.setRegistryName(registryName);
        ForgeRegistries.ENTITIES.register(entry);
    }
}
