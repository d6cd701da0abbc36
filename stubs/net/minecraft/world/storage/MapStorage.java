// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.world.storage;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.NBTTagCompound;

/**
 * Saved data by name. Saving writes each dirty entry's NBT; an entry asked for that is not held but
 * was saved is built again through its String constructor and read back from that NBT.
 */
public class MapStorage {
    private final Map<String, WorldSavedData> loaded = new HashMap<>();
    private final Map<String, NBTTagCompound> saved = new HashMap<>();

    @Nullable
    public WorldSavedData func_75742_a(Class<? extends WorldSavedData> cls, String name) {
        WorldSavedData d = loaded.get(name);
        if (d != null || !saved.containsKey(name)) return d;
        try {
            d = cls.getConstructor(String.class).newInstance(name);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Failed to instantiate " + cls, e);
        }
        d.func_76184_a(saved.get(name).func_74775_l("data"));
        loaded.put(name, d);
        return d;
    }

    public void func_75745_a(String name, WorldSavedData data) {
        loaded.put(name, data);
    }

    public void func_75744_a() {
        for (WorldSavedData d : loaded.values()) {
            if (!d.func_76188_b()) continue;
            NBTTagCompound root = new NBTTagCompound();
            root.func_74782_a("data", d.func_189551_b(new NBTTagCompound()));
            saved.put(d.field_76190_i, root);
            d.func_76186_a(false);
        }
    }

    /** Host side: the storage is dropped from memory (a server stop); what was saved stays. */
    public void unload() {
        func_75744_a();
        loaded.clear();
    }
}
