// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.block;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;

/** A block's sounds; only the place sound is asked for, and playing it is the sound system's (plain). */
public class SoundType {
    public static final SoundType field_185848_a = new SoundType("wood", 1.0F, 1.0F);   // WOOD
    public static final SoundType field_185851_d = new SoundType("stone", 1.0F, 1.0F);  // STONE
    public static final SoundType field_185852_e = new SoundType("metal", 1.0F, 1.5F);  // METAL
    public static final SoundType field_185853_f = new SoundType("glass", 1.0F, 1.0F);  // GLASS
    public static final SoundType field_185854_g = new SoundType("cloth", 1.0F, 1.0F);  // CLOTH

    private final float volume;
    private final float pitch;
    private final SoundEvent placeSound;

    private SoundType(String kind, float volume, float pitch) {
        this.volume = volume;
        this.pitch = pitch;
        this.placeSound = new SoundEvent(new ResourceLocation("minecraft", "block." + kind + ".place"));
    }

    public float func_185843_a() {
        return volume;
    }

    public float func_185847_b() {
        return pitch;
    }

    public SoundEvent func_185841_e() {
        return placeSound;
    }
}
