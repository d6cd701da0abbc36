// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.client.renderer.texture;

import net.minecraft.util.ResourceLocation;

/** Drawing only: remembers the last texture bound. */
public class TextureManager {
    public ResourceLocation bound;

    public void func_110577_a(ResourceLocation location) { bound = location; }
}
