// Stand-in for Forge 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraftforge.fml.common;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The mods the host has loaded, by id. */
public class Loader {
    private static final Loader INSTANCE = new Loader();

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();
    private ModContainer active;

    public static Loader instance() {
        return INSTANCE;
    }

    public Map<String, ModContainer> getIndexedModList() {
        return Collections.unmodifiableMap(mods);
    }

    public ModContainer activeModContainer() {
        return active;
    }

    /** Host side: records a loaded mod. */
    public void addMod(ModContainer mod) {
        mods.put(mod.getModId(), mod);
    }

    /** Host side: the mod whose code is running, or null. */
    public void setActiveModContainer(ModContainer mod) {
        active = mod;
    }
}
