// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.util;

public enum EnumParticleTypes {
    SMOKE_NORMAL, CRIT, SUSPENDED_DEPTH, TOWN_AURA, PORTAL, REDSTONE, VILLAGER_HAPPY, BLOCK_CRACK, END_ROD
}
