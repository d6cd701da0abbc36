// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.block.material;

public class MapColor {
    public final int field_76291_p;

    public MapColor(int colour) {
        this.field_76291_p = colour;
    }
}
