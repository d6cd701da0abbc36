// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.client.gui;

import net.minecraft.util.ResourceLocation;

/** Drawing only: rectangles draw nothing. */
public class Gui {
    public static final ResourceLocation field_110324_m = new ResourceLocation("textures/gui/icons.png");

    public static void func_73734_a(int left, int top, int right, int bottom, int colour) {}
}
