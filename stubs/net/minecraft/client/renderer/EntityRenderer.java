// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.client.renderer;

import net.minecraft.client.gui.FontRenderer;

/** Drawing only. */
public class EntityRenderer {
    public static void func_189692_a(FontRenderer font, String text, float x, float y, float z, int shift,
            float yaw, float pitch, boolean frontal, boolean sneaking) {
        font.func_78276_b(text, 0, 0, -1);
    }
}
