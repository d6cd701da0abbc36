// Stand-in for Forge 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraftforge.fml.common;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The mods the host has loaded, by id. */
public class Loader {
    private static final Loader INSTANCE = new Loader();

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    public static Loader instance() {
        return INSTANCE;
    }

    public Map<String, ModContainer> getIndexedModList() {
        return Collections.unmodifiableMap(mods);
    }

    /** Host side: records a loaded mod. */
    public void addMod(ModContainer mod) {
        mods.put(mod.getModId(), mod);
    }
}
