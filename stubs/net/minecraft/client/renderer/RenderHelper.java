// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.client.renderer;

/** Drawing only: does nothing. */
public class RenderHelper {
    public static void func_74518_a() {}
    public static void func_74520_c() {}
}
