// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.client.renderer;

/** Drawing only: keeps the last lightmap coordinates it is given. */
public class OpenGlHelper {
    public static int field_77476_b = 33985;
    public static float lastBrightnessX;
    public static float lastBrightnessY;

    public static void func_77475_a(int target, float x, float y) {
        lastBrightnessX = x;
        lastBrightnessY = y;
    }
}
