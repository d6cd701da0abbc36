// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.client.audio;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays nothing: remembers what was played and what is playing. Each client tick moves the
 * playing sounds on: a ticking sound is ticked and stops when done, a one-shot sound ends.
 */
public class SoundHandler {
    public final List<ISound> played = new ArrayList<>();
    private final List<ISound> playing = new ArrayList<>();

    public void func_147682_a(ISound sound) {
        if (sound instanceof ITickableSound && ((ITickableSound) sound).func_147667_k()) return;
        played.add(sound);
        if (!playing.contains(sound)) playing.add(sound);
    }

    public void func_147683_b(ISound sound) { playing.remove(sound); }

    public boolean func_147692_c(ISound sound) { return playing.contains(sound); }

    /** Host side: one tick of the sound system. */
    public void update() {
        for (ISound sound : new ArrayList<>(playing)) {
            if (sound instanceof ITickableSound) {
                ITickableSound t = (ITickableSound) sound;
                t.func_73660_a();
                if (t.func_147667_k()) playing.remove(sound);
            } else if (!(sound instanceof PositionedSound && ((PositionedSound) sound).canRepeat())) {
                playing.remove(sound);
            }
        }
    }
}
