// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

/** The GUI size: the largest whole scale that keeps at least 320 x 240 GUI pixels. */
public class ScaledResolution {
    private final int width;
    private final int height;
    private final int scale;

    public ScaledResolution(Minecraft mc) {
        int f = 1;
        while (mc.field_71443_c / (f + 1) >= 320 && mc.field_71440_d / (f + 1) >= 240) f++;
        scale = f;
        width = mc.field_71443_c / f;
        height = mc.field_71440_d / f;
    }

    public int func_78326_a() { return width; }

    public int func_78328_b() { return height; }

    public int func_78325_e() { return scale; }
}
