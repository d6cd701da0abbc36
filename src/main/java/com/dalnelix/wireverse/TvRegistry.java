/*
 * Keeps a saved registry of TVs seen outside the Wireverse, one record per dimension and block
 * position, stored in the world's map storage. The static see and gone calls look up the shared
 * instance through get and then call put or remove on it. Any change to the set of positions
 * discards the spatial index, and near rebuilds it on its next call. The NBT read and write
 * methods use the same tag layout for each entry.
 */
package com.dalnelix.wireverse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldSavedData;

/**
 * Server-side saved record of known TVs, keyed by dimension and position.
 *
 * Entries are kept until they are removed; once the hard ceiling is reached, the entry
 * seen longest ago is dropped to make room for a new one.
 */
public class TvRegistry extends WorldSavedData {

    public static final String NAME = "dalnelix_tvs";

    /** Hard ceiling on stored entries; past it the least recently seen one is evicted. */
    private static final int MAX = 20000;

    /**
     * One TV record; facing and wire can change in place when put sees the same position again,
     * and seen holds the world time of the last sighting.
     */
    public static final class Entry {
        public final int dim;
        public final BlockPos pos;
        public EnumFacing facing;
        public boolean wire;
        public long seen;

        Entry(int dim, BlockPos pos, EnumFacing facing, boolean wire, long seen) {
            this.dim = dim;
            this.pos = pos.func_185334_h();
            this.facing = facing;
            this.wire = wire;
            this.seen = seen;
        }

        public String key() {
            return this.dim + ":" + this.pos.func_177986_g();
        }
    }

    /**
     * Map key with value equality on the dimension and the packed position, so different BlockPos
     * objects with equal coordinates in one dimension share a single entry.
     */
    private static final class DimPos {
        final int dim;
        final long pos;
        DimPos(int dim, BlockPos p) { this.dim = dim; this.pos = p.func_177986_g(); }
        @Override public boolean equals(Object o) {
            return o instanceof DimPos && ((DimPos) o).dim == this.dim && ((DimPos) o).pos == this.pos;
        }
        @Override public int hashCode() { return Objects.hash(this.dim, this.pos); }
    }

    private final Map<DimPos, Entry> entries = new HashMap<DimPos, Entry>();

    /** Spatial grid (16-block cells, Wireverse coordinates), rebuilt lazily after the set changes. */
    private Map<Long, List<Entry>> index;
    /**
     * Scale the current index was built with; near rebuilds the index when a different scale is
     * asked for.
     */
    private int indexScale;

    public TvRegistry(String name) {
        super(name);
    }

    public TvRegistry() {
        this(NAME);
    }

    /** The shared registry from the world's map storage. Null on the client or without storage. */
    public static TvRegistry get(World world) {
        if (world == null || world.field_72995_K) {
            return null;
        }
        MapStorage storage = world.func_175693_T();
        if (storage == null) return null;
        // Get-or-create: a new registry is handed to the storage under NAME so later calls in this
        // world return the same instance.
        TvRegistry r = (TvRegistry) storage.func_75742_a(TvRegistry.class, NAME);
        if (r == null) {
            r = new TvRegistry(NAME);
            storage.func_75745_a(NAME, r);
        }
        return r;
    }

    /**
     * Records a TV outside the Wireverse, stamped with the current world time. Only done
     * while the Wireverse is active.
     */
    public static void see(World world, BlockPos pos, EnumFacing facing, boolean wire) {
        if (world == null || world.field_72995_K) return;
        // TVs inside the Wireverse itself are never recorded.
        if (Wireverse.is(world) || !Wireverse.active()) return;
        TvRegistry r = get(world);
        if (r == null) return;
        r.put(world.field_73011_w.getDimension(), pos, facing, wire, world.func_82737_E());
    }

    /** Forgets the TV at this position. */
    public static void gone(World world, BlockPos pos) {
        if (world == null || world.field_72995_K) return;
        TvRegistry r = get(world);
        if (r == null) return;
        r.remove(world.field_73011_w.getDimension(), pos);
    }

    void put(int dim, BlockPos pos, EnumFacing facing, boolean wire, long now) {
        DimPos k = new DimPos(dim, pos);
        Entry e = this.entries.get(k);
        if (e == null) {
            // Eviction runs before the insert, so the count never passes MAX; with 20000 entries,
            // a new position drops one and the count stays at 20000.
            if (this.entries.size() >= MAX) {
                this.dropOldest();
            }
            this.entries.put(k, new Entry(dim, pos, facing, wire, now));
            // The grid index would miss the new entry, so it is cleared for near to rebuild.
            this.index = null;
            this.func_76185_a();
        } else {
            /* Only a changed facing or wire flag marks the data dirty; refreshing the
             * timestamp alone does not. */
            if (e.facing != facing || e.wire != wire) {
                e.facing = facing;
                e.wire = wire;
                this.func_76185_a();
            }
            // The timestamp is refreshed on every sighting so that dropOldest does not evict a TV
            // that is still being seen.
            e.seen = now;
        }
    }

    void remove(int dim, BlockPos pos) {
        if (this.entries.remove(new DimPos(dim, pos)) != null) {
            this.index = null;
            this.func_76185_a();
        }
    }

    public void remove(Entry e) {
        remove(e.dim, e.pos);
    }

    /**
     * Linear scan for the smallest seen value; because the comparison is strict, ties keep the
     * first entry met in HashMap order. The caller clears the index and marks the data dirty.
     */
    private void dropOldest() {
        Iterator<Map.Entry<DimPos, Entry>> it = this.entries.entrySet().iterator();
        DimPos oldest = null;
        long t = Long.MAX_VALUE;
        while (it.hasNext()) {
            Map.Entry<DimPos, Entry> m = it.next();
            if (m.getValue().seen < t) {
                t = m.getValue().seen;
                oldest = m.getKey();
            }
        }
        if (oldest != null) {
            this.entries.remove(oldest);
        }
    }

    public int size() {
        return this.entries.size();
    }

    /** All known TVs whose Wireverse projection lies within radius of (x, z). */
    public List<Entry> near(int x, int z, int radius, int scale) {
        if (this.index == null || this.indexScale != scale) {
            this.index = new HashMap<Long, List<Entry>>();
            this.indexScale = scale;
            for (Entry e : this.entries.values()) {
                int mx = WireverseTerrain.toWireverse(e.pos.func_177958_n(), scale);
                int mz = WireverseTerrain.toWireverse(e.pos.func_177952_p(), scale);
                // Arithmetic shift floors toward negative infinity, so Wireverse coordinate -1
                // goes to cell -1, not cell 0.
                this.index.computeIfAbsent(cell(mx >> 4, mz >> 4), k -> new ArrayList<Entry>()).add(e);
            }
        }
        List<Entry> out = new ArrayList<Entry>();
        // Squared in long so a large radius cannot overflow int.
        long r2 = (long) radius * radius;
        // Scans every cell overlapping the square around the circle; x = 40, radius = 10 gives cx
        // from 30 >> 4 = 1 to 50 >> 4 = 3.
        for (int cx = (x - radius) >> 4; cx <= (x + radius) >> 4; cx++) {
            for (int cz = (z - radius) >> 4; cz <= (z + radius) >> 4; cz++) {
                List<Entry> l = this.index.get(cell(cx, cz));
                if (l == null) continue;
                for (Entry e : l) {
                    long dx = WireverseTerrain.toWireverse(e.pos.func_177958_n(), scale) - x;
                    long dz = WireverseTerrain.toWireverse(e.pos.func_177952_p(), scale) - z;
                    // Cells only narrow the search; this exact distance test keeps entries inside
                    // the circle and drops those in the corners of the square.
                    if (dx * dx + dz * dz <= r2) {
                        out.add(e);
                    }
                }
            }
        }
        return out;
    }

    private static long cell(int cx, int cz) {
        // cx fills the high 32 bits and cz the low 32; the mask stops a negative cz from
        // sign-extending over cx, so cell(1, -1) is 0x00000001FFFFFFFF.
        return ((long) cx) << 32 ^ (cz & 0xFFFFFFFFL);
    }

    @Override
    public void func_76184_a(NBTTagCompound tag) {
        // Entries are cleared first, so loading replaces the current contents instead of merging
        // with them.
        this.entries.clear();
        NBTTagList l = tag.func_150295_c("tvs", 10);
        for (int i = 0; i < l.func_74745_c(); i++) {
            NBTTagCompound t = l.func_150305_b(i);
            BlockPos p = BlockPos.func_177969_a(t.func_74763_f("p"));
            // The stored byte is masked to 0–3 before the facing lookup, matching the horizontal
            // index written under "f".
            EnumFacing f = EnumFacing.func_176731_b(t.func_74771_c("f") & 3);
            Entry e = new Entry(t.func_74762_e("d"), p, f, t.func_74767_n("w"), t.func_74763_f("s"));
            this.entries.put(new DimPos(e.dim, p), e);
        }
        // The index is dropped so that near builds it from the entries just loaded.
        this.index = null;
    }

    @Override
    public NBTTagCompound func_189551_b(NBTTagCompound tag) {
        NBTTagList l = new NBTTagList();
        for (Entry e : this.entries.values()) {
            NBTTagCompound t = new NBTTagCompound();
            t.func_74768_a("d", e.dim);
            t.func_74772_a("p", e.pos.func_177986_g());
            t.func_74774_a("f", (byte) e.facing.func_176736_b());
            t.func_74757_a("w", e.wire);
            t.func_74772_a("s", e.seen);
            l.func_74742_a(t);
        }
        tag.func_74782_a("tvs", l);
        return tag;
    }
}
