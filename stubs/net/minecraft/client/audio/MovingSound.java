// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.client.audio;

import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;

/** A sound that is ticked while it plays, until it says it is done. */
public abstract class MovingSound extends PositionedSound implements ITickableSound {
    protected boolean field_147668_j;

    protected MovingSound(SoundEvent event, SoundCategory category) {
        super(event, category);
    }

    @Override
    public boolean func_147667_k() { return field_147668_j; }
}
