// Stand-in for Forge 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraftforge.registries;

import net.minecraft.util.ResourceLocation;

/** An entry of a registry, named by a ResourceLocation; Impl holds the name. */
public interface IForgeRegistryEntry<V> {
    V setRegistryName(ResourceLocation name);

    ResourceLocation getRegistryName();

    class Impl<V> implements IForgeRegistryEntry<V> {
        private ResourceLocation registryName;

        @Override
        @SuppressWarnings("unchecked")
        public final V setRegistryName(ResourceLocation name) {
            if (registryName != null) throw new IllegalStateException("Registry name already set: " + registryName + " -> " + name);
            registryName = name;
            return (V) this;
        }

        @Override
        public final ResourceLocation getRegistryName() {
            return registryName;
        }
    }
}
