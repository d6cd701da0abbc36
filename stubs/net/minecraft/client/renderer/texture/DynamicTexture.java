// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.client.renderer.texture;

import net.minecraft.client.renderer.GlStateManager;

/** One int[] of ARGB pixels per texture; uploading does nothing. */
public class DynamicTexture {
    private final int[] data;
    private final int id = GlStateManager.func_179146_y();
    public final int width;
    public final int height;

    public DynamicTexture(int width, int height) {
        this.width = width;
        this.height = height;
        this.data = new int[width * height];
    }

    public int[] func_110565_c() { return data; }

    public void func_110564_a() {}

    public int func_110552_b() { return id; }

    public void func_147631_c() {}
}
