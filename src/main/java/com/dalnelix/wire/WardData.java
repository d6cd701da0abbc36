package com.dalnelix.wire;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.storage.WorldSavedData;

/**
 * The persisted ward registry: every earthing rod and Faraday cage position, so
 * {@link Wards} can answer "is there a rod within this distance?" in O(rods)
 * instead of scanning a cube of blocks across chunks.
 *
 * <p>Worlds that predate the registry are backfilled lazily by a one-time scan
 * of the loaded chunks ({@link #legacy}).</p>
 */
public class WardData extends WorldSavedData {

    public static final String NAME = "dalnelix_wards";

    /** Positions of earthing rods. */
    final Set<Long> rods = new HashSet<>();

    /** Positions of Faraday cages. */
    final Set<Long> cages = new HashSet<>();

    /**
     * Chunks already scanned for pre-registry wards ({@code chunkX << 32 | chunkZ},
     * low 32 bits unsigned). Persisted so a chunk is scanned only once even
     * across restarts.
     */
    final Set<Long> scanned = new HashSet<>();

    /** True until this world's pre-registry wards have been swept. */
    boolean legacy = true;

    public WardData(String name) {
        super(name);
    }

    public WardData() {
        this(NAME);
    }

    @Override
    public void func_76184_a(NBTTagCompound tag) {
        // A tag without "legacy" reads back false, which ends the legacy sweep for that save.
        legacy = tag.func_74767_n("legacy");
        // readLongs clears each set first, so loading replaces the contents rather than merging.
        readLongs(tag.func_74759_k("rods"), rods);
        readLongs(tag.func_74759_k("cages"), cages);
        readLongs(tag.func_74759_k("scanned"), scanned);
    }

    @Override
    public NBTTagCompound func_189551_b(NBTTagCompound tag) {
        tag.func_74757_a("legacy", legacy);
        tag.func_74783_a("rods", writeLongs(rods));
        tag.func_74783_a("cages", writeLongs(cages));
        tag.func_74783_a("scanned", writeLongs(scanned));
        return tag;
    }

    private static void readLongs(int[] values, Set<Long> into) {
        into.clear();
        // Values come in (high, low) int pairs. A null array yields an empty set and a trailing
        // odd element is ignored. The low half is masked so a negative int does not sign-extend
        // over the high half.
        for (int i = 0; values != null && i + 1 < values.length; i += 2) {
            into.add(((long) values[i] << 32) | (values[i + 1] & 0xFFFFFFFFL));
        }
    }

    private static int[] writeLongs(Set<Long> set) {
        // Array order follows HashSet iteration and may vary between saves; readLongs does not
        // depend on it.
        int[] arr = new int[set.size() * 2];
        int i = 0;
        for (long v : set) {
            arr[i++] = (int) (v >>> 32);
            arr[i++] = (int) v;
        }
        return arr;
    }
}
