// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.client.audio;

import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;

public class PositionedSoundRecord extends PositionedSound {
    public PositionedSoundRecord(SoundEvent event, SoundCategory category, float volume, float pitch, BlockPos pos) {
        this(event, category, volume, pitch, pos.func_177958_n() + 0.5F, pos.func_177956_o() + 0.5F, pos.func_177952_p() + 0.5F);
    }

    /**
     * The pitch argument is dropped here; the game's sound record keeps it along with volume and
     * position.
     */
    private PositionedSoundRecord(SoundEvent event, SoundCategory category, float volume, float pitch, float x, float y, float z) {
        super(event, category);
        this.field_147662_b = volume;
        this.field_147660_d = x;
        this.field_147661_e = y;
        this.field_147658_f = z;
    }

    /** A user-interface sound: heard the same everywhere. */
    public static PositionedSoundRecord func_184371_a(SoundEvent event, float pitch) {
        return new PositionedSoundRecord(event, SoundCategory.MASTER, 0.25F, pitch, 0, 0, 0);
    }
}
