// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.world;

/** How hard the game is at a place; normal everywhere here. */
public class DifficultyInstance {
    public DifficultyInstance() {
    }
}
