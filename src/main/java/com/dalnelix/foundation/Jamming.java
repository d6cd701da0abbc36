package com.dalnelix.foundation;

import com.dalnelix.ModConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Local jamming: positions within the configured radius of a recently reported jammer
 * count as jammed.
 *
 * <p>Jammers report themselves; reports age out, so a jammer that stops reporting
 * stops jamming on its own.</p>
 */
public final class Jamming
{
    /** Dimension -> jammer position -> tick of last report. */
    private static final Map<Integer, Map<BlockPos, Long>> ACTIVE = new HashMap<>();

    /** Reports older than this many ticks are stale. */
    private static final long STALE = 60L;

    private Jamming()
    {
    }

    /** A jammer reports itself as active. */
    public static void report(World world, BlockPos pos)
    {
        // Reporting again just refreshes the tick, so a live jammer never holds more than one
        // entry.
        ACTIVE.computeIfAbsent(world.field_73011_w.getDimension(), d -> new HashMap<>())
                .put(pos.func_185334_h(), world.func_82737_E());
    }

    /** Remove a jammer's report at once. */
    public static void remove(World world, BlockPos pos)
    {
        Map<BlockPos, Long> reports = ACTIVE.get(world.field_73011_w.getDimension());
        if (reports != null)
        {
            reports.remove(pos);
        }
    }

    /** Is {@code pos} currently within reach of a live jammer? Stale reports are dropped. */
    public static boolean jammed(World world, BlockPos pos)
    {
        // The client always reads unjammed.
        if (world == null || world.field_72995_K)
        {
            return false;
        }
        Map<BlockPos, Long> reports = ACTIVE.get(world.field_73011_w.getDimension());
        if (reports == null || reports.isEmpty())
        {
            return false;
        }
        int radius = ModConfig.foundation.jammerRadius;
        long now = world.func_82737_E();
        Iterator<Map.Entry<BlockPos, Long>> it = reports.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry<BlockPos, Long> entry = it.next();
            // With STALE at 60, a report at tick 1000 still counts at 1060 and is dropped at 1061.
            // Reports from a tick later than now are dropped too.
            if (now - entry.getValue() > STALE || now < entry.getValue())
            {
                it.remove();
                continue;
            }
            BlockPos jammer = entry.getKey();
            // The distance is measured in three dimensions, so the jammed region is a sphere. The
            // loop returns on the first match, so later stale entries survive until a call reaches
            // them.
            if (jammer.func_177951_i(pos) <= (double) radius * radius)
            {
                return true;
            }
        }
        return false;
    }

    public static void clear()
    {
        ACTIVE.clear();
    }
}
