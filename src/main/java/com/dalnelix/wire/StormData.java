package com.dalnelix.wire;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldSavedData;

/**
 * Per-dimension storm bookkeeping: the day the current node was found, the
 * day the last grant was handed out, and the day of the coronation.
 */
public class StormData extends WorldSavedData {

    /**
     * Storage key. There is one instance per dimension because it lives in per-world storage.
     */
    public static final String NAME = "dalnelix_storms";

    /** The absolute day the current node was found. -1 = none found yet. */
    public long startedDay = -1;

    /** The absolute day the last grant was handed out. -1 = never. */
    public long awardedDay = -1;

    /** The absolute day of the coronation. -1 = never. */
    public long coronationDay = -1;

    public StormData(String name) {
        super(name);
    }

    public StormData() {
        this(NAME);
    }

    public static StormData get(World world) {
        MapStorage storage = world.getPerWorldStorage();
        // Created and registered on first request, so callers never receive null.
        StormData d = (StormData) storage.func_75742_a(StormData.class, NAME);
        if (d == null) {
            d = new StormData();
            storage.func_75745_a(NAME, d);
        }
        return d;
    }

    @Override
    public void func_76184_a(NBTTagCompound tag) {
        // A missing key reads back as -1, the same "never" value the fields start with.
        startedDay = tag.func_74764_b("started") ? tag.func_74763_f("started") : -1;
        awardedDay = tag.func_74764_b("awarded") ? tag.func_74763_f("awarded") : -1;
        coronationDay = tag.func_74764_b("coronation") ? tag.func_74763_f("coronation") : -1;
    }

    @Override
    public NBTTagCompound func_189551_b(NBTTagCompound tag) {
        // All three are always written, -1 included.
        tag.func_74772_a("started", startedDay);
        tag.func_74772_a("awarded", awardedDay);
        tag.func_74772_a("coronation", coronationDay);
        return tag;
    }
}
