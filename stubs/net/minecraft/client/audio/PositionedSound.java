// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.client.audio;

import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;

/** A sound at a place: what it is, its volume, pitch, position and repeat. */
public abstract class PositionedSound implements ISound {
    public final SoundEvent event;
    public final SoundCategory category;
    protected float field_147662_b = 1.0F;
    protected float field_147660_d;
    protected float field_147661_e;
    protected float field_147658_f;
    protected boolean field_147659_g;
    protected int field_147665_h;

    protected PositionedSound(SoundEvent event, SoundCategory category) {
        this.event = event;
        this.category = category;
    }

    public float getVolume() { return field_147662_b; }

    public boolean canRepeat() { return field_147659_g; }
}
