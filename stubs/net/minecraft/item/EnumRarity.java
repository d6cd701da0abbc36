// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.item;

public enum EnumRarity {
    COMMON, RARE
}
