package com.dalnelix.foundation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Per-dimension registry of sound sources for direction finding. Sources
 * are forgotten if not re-reported within {@link #STALE} ticks.
 */
public final class WireSites
{
    private WireSites() {}

    /** A remembered source. */
    public static final class Site
    {
        public final BlockPos pos;
        /** What it is: see {@link #WIRE_TV} and the other kinds. */
        public final int kind;
        /**
         * Not final, because a refresh updates it in place.
         */
        long seen;

        Site(BlockPos pos, int kind, long seen) { this.pos = pos; this.kind = kind; this.seen = seen; }

        /** Loudness for the dial, by kind. */
        public double loudness()
        {
            // Out-of-range kinds read the nearest table entry.
            return LOUDNESS[Math.max(0, Math.min(LOUDNESS.length - 1, kind))];
        }
    }

    public static final int WIRE_TV = 0, TRANSMITTER = 1, TANK_CONTAINED = 2, TANK_BREACHED = 3;
    private static final double[] LOUDNESS = { 1.0, 4.0, 0.15, 1.5 };
    /** A source not re-reported within this many ticks is forgotten. */
    private static final long STALE = 20L * 6;

    /**
     * Static and keyed by dimension id, so it lasts until clear or forget is called.
     */
    private static final Map<Integer, Map<BlockPos, Site>> SITES =
        new HashMap<>();

    /** Register / refresh a source, keyed on its block position. */
    public static void report(World world, BlockPos pos, int kind)
    {
        // Client-side reports are ignored.
        if (world.field_72995_K) return;
        Map<BlockPos, Site> m = SITES.computeIfAbsent(
            world.field_73011_w.getDimension(), d -> new HashMap<>());
        Site s = m.get(pos);
        long now = world.func_82737_E();
        // A change of kind replaces the entry and its timestamp rather than refreshing it.
        if (s == null || s.kind != kind)
            m.put(pos.func_185334_h(), new Site(pos.func_185334_h(), kind, now));
        else s.seen = now;
    }

    public static void remove(World world, BlockPos pos)
    {
        Map<BlockPos, Site> m = SITES.get(world.field_73011_w.getDimension());
        if (m != null) m.remove(pos);
    }

    /** Live sources in the world's dimension; stale entries are dropped on read. */
    public static List<Site> live(World world)
    {
        List<Site> out = new ArrayList<>();
        Map<BlockPos, Site> m = SITES.get(world.field_73011_w.getDimension());
        if (m == null) return out;
        long now = world.func_82737_E();
        Iterator<Site> it = m.values().iterator();
        while (it.hasNext())
        {
            Site s = it.next();
            // Entries from a later time than now are also dropped, which covers world time moving
            // backwards.
            if (now - s.seen > STALE || now < s.seen) it.remove();
            else out.add(s);
        }
        return out;
    }

    public static void clear() { SITES.clear(); }

    /** Forget one dimension's sources. */
    public static void forget(World world)
    {
        SITES.remove(world.field_73011_w.getDimension());
    }
}
