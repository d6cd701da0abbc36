// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.potion;

import net.minecraftforge.registries.IForgeRegistryEntry;

public class Potion extends IForgeRegistryEntry.Impl<Potion> {
    public Potion(boolean isBadEffect, int liquidColor) {
    }

    @Override
    public String toString() {
        return String.valueOf(getRegistryName());
    }
}
