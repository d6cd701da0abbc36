// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.world;

/** The overworld. */
public class WorldProviderSurface extends WorldProvider {
    @Override
    public DimensionType func_186058_p() {
        return DimensionType.OVERWORLD;
    }
}
