package com.dalnelix.coax;

import com.dalnelix.ModConfig;
import com.dalnelix.block.BlockAntenna;
import com.dalnelix.block.BlockCoaxCable;
import com.dalnelix.block.BlockCoaxRouter;
import com.dalnelix.block.BlockCoaxSwitch;
import com.dalnelix.block.BlockContinuityDesk;
import com.dalnelix.block.BlockControlDesk;
import com.dalnelix.block.BlockDish;
import com.dalnelix.block.BlockNetworkNode;
import com.dalnelix.block.BlockRecorder;
import com.dalnelix.block.BlockSignalAnalyser;
import com.dalnelix.block.BlockTelevision;
import com.dalnelix.block.BlockTransmitter;
import com.dalnelix.block.BlockWireTV;
import com.dalnelix.block.foundation.BlockInversionGenerator;
import com.dalnelix.block.studio.BlockCaptionGenerator;
import com.dalnelix.block.studio.BlockOnAirSign;
import com.dalnelix.block.studio.BlockStudioCamera;
import com.dalnelix.block.studio.BlockStudioClock;
import com.dalnelix.block.studio.BlockStudioConsole;
import com.dalnelix.block.studio.BlockTransmitSwitch;
import com.dalnelix.foundation.ILabDevice;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * The devices reachable from one point through connected coax cable, closed switches and routers,
 * sorted by kind. Runs of plain cable are memoised per dimension.
 */
public final class CoaxNet {

    /** Upper bound on cables walked in one scan. */
    public static final int MAX_CABLES = 2048;

    /** Televisions. */
    public final List<BlockPos> televisions = new ArrayList<>();
    /** Wire TVs. */
    public final List<BlockPos> wireTVs = new ArrayList<>();
    /** Transmitters. */
    public final List<BlockPos> transmitters = new ArrayList<>();
    /** Antennas. */
    public final List<BlockPos> antennas = new ArrayList<>();
    /** Recorders. */
    public final List<BlockPos> recorders = new ArrayList<>();
    /** Studio cameras. */
    public final List<BlockPos> cameras = new ArrayList<>();
    /** Studio consoles. */
    public final List<BlockPos> consoles = new ArrayList<>();
    /** Transmit switches. */
    public final List<BlockPos> switches = new ArrayList<>();
    /** On-air signs. */
    public final List<BlockPos> signs = new ArrayList<>();
    /** Signal analysers. */
    public final List<BlockPos> analysers = new ArrayList<>();
    /** Studio clocks. */
    public final List<BlockPos> clocks = new ArrayList<>();
    /** Caption generators. */
    public final List<BlockPos> captions = new ArrayList<>();
    /** Continuity desks. */
    public final List<BlockPos> continuity = new ArrayList<>();
    /** Control desks. */
    public final List<BlockPos> desks = new ArrayList<>();
    /** Dishes. */
    public final List<BlockPos> dishes = new ArrayList<>();
    /** Network nodes. */
    public final List<BlockPos> nodes = new ArrayList<>();
    /** Lab devices. */
    public final List<BlockPos> lab = new ArrayList<>();
    /** Inversion generators. */
    public final List<BlockPos> inverters = new ArrayList<>();

    /**
     * Instances come only from scan and the walks behind it.
     */
    private CoaxNet() {
    }

    /** One cable run and the sets it reaches, memoised together. */
    private static final class Component {
        final CoaxNet net;
        final Set<BlockPos> cables;
        /**
         * World tick at which the run was walked; used for TTL and stale checks.
         */
        final long time;

        Component(CoaxNet net, Set<BlockPos> cables, long time) {
            this.net = net;
            this.cables = cables;
            this.time = time;
        }
    }

    /** Per-dimension memo of cable runs, keyed by every cable in the run. */
    private static final java.util.Map<Integer, java.util.Map<BlockPos, Component>> CACHE = new java.util.HashMap<>();

    /** Per dimension, the tick at or before which memoised runs count as stale. */
    private static final java.util.Map<Integer, Long> STALE = new java.util.HashMap<>();

    /** Blunt fallback: every run memoised so far in this dimension is re-derived. */
    public static void invalidate(World world) {
        // The memo is server-only. Stamping now + 1 makes runs walked this tick or next also
        // stale: invalidate at 100, and runs are trusted again from a walk at 102.
        if (!world.field_72995_K) {
            STALE.put(world.field_73011_w.getDimension(), world.func_82737_E() + 1);
        }
    }

    /**
     * A block changed at {@code pos}: drop the memoised runs that have a cable within Manhattan
     * distance two of it. A router in that range stales the whole dimension instead.
     */
    public static void invalidate(World world, BlockPos pos) {
        if (world.field_72995_K) {
            return;
        }
        java.util.Map<BlockPos, Component> map = CACHE.get(world.field_73011_w.getDimension());
        // With nothing memoised for this dimension there is nothing to drop.
        if (map == null || map.isEmpty()) {
            return;
        }
        // Of the 5×5×5 cube, only the 25 positions within Manhattan distance two are checked.
        for (BlockPos p : BlockPos.func_177980_a(pos.func_177982_a(-2, -2, -2), pos.func_177982_a(2, 2, 2))) {
            if (Math.abs(p.func_177958_n() - pos.func_177958_n()) + Math.abs(p.func_177956_o() - pos.func_177956_o())
                    + Math.abs(p.func_177952_p() - pos.func_177952_p()) > 2) {
                continue;
            }
            // Only loaded positions are read. A router nearby may link this run to one far away,
            // so the whole dimension is staled.
            if (world.func_175667_e(p) && world.func_180495_p(p).func_177230_c() instanceof BlockCoaxRouter) {
                invalidate(world); // routers join distant runs
                return;
            }
            Component c = map.get(p);
            if (c != null) {
                for (BlockPos q : c.cables) {
                    // Two-argument remove leaves positions already taken over by a newer run.
                    map.remove(q, c);
                }
            }
        }
    }

    /** True for blocks that belong to a network — cables and the devices on them alike. */
    public static boolean isNetworkBlock(net.minecraft.block.Block b) {
        return connects(b) || b instanceof BlockAntenna || b instanceof BlockRecorder
                || b instanceof BlockStudioCamera || b instanceof BlockStudioConsole
                || b instanceof BlockTransmitSwitch || b instanceof BlockOnAirSign
                || b instanceof BlockStudioClock || b instanceof BlockCaptionGenerator
                || b instanceof BlockControlDesk || b instanceof BlockDish
                || b instanceof BlockNetworkNode || b instanceof com.dalnelix.foundation.ILabDevice
                || b instanceof com.dalnelix.block.foundation.BlockInversionGenerator;
    }

    /** Drops all memoised runs and stale stamps. */
    public static void clearCaches() {
        CACHE.clear();
        STALE.clear();
    }

    /** A cable other than a router that passes signal right now (switches only when closed). */
    private static boolean isPlainCable(IBlockState st) {
        Block b = st.func_177230_c();
        // Routers are left out because what they pass depends on the face entered; open switches
        // pass nothing.
        return b instanceof BlockCoaxCable && !(b instanceof BlockCoaxRouter)
                && (!(b instanceof BlockCoaxSwitch) || BlockCoaxSwitch.passesSignal(st));
    }

    /** Whether the origin itself is a cable other than a router, to be walked from directly. */
    private static boolean scanOrigin(World world, BlockPos origin) {
        Block b = world.func_180495_p(origin).func_177230_c();
        return b instanceof BlockCoaxCable && !(b instanceof BlockCoaxRouter);
    }

    /**
     * The network reachable from {@code origin}. On the server, a non-cable origin reuses the
     * memoised runs of neighbouring plain cables for up to {@code coaxCacheTicks} ticks; everything
     * else gets a full walk.
     */
    public static CoaxNet scan(World world, BlockPos origin) {
        int ttl = ModConfig.performance.coaxCacheTicks;
        // Full walk when the memo is off, on the client, or when the origin is a cable or router.
        if (ttl <= 0 || world.field_72995_K || scanOrigin(world, origin)
                || world.func_180495_p(origin).func_177230_c() instanceof BlockCoaxRouter) { // routers glue distant runs; not memoised
            return scanFull(world, origin, null);
        }
        CoaxNet result = new CoaxNet();
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        // The origin is marked seen so it is never collected as its own device.
        seen.add(origin);
        // each memoised run is merged once, however many faces touch it
        Set<Component> used = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
        for (EnumFacing f : EnumFacing.field_82609_l) {
            BlockPos n = origin.func_177972_a(f);
            if (!world.func_175667_e(n)) continue;
            if (isPlainCable(world.func_180495_p(n))) {
                Component c = component(world, n, ttl);
                if (used.add(c)) {
                    // Marking the run's cables seen keeps the later walk from re-entering it;
                    // merge then skips devices already taken from another run.
                    seen.addAll(c.cables);
                    merge(result, c.net, seen);
                }
            } else {
                // Non-cable neighbours: devices are collected, routers bridged, open switches
                // stopped.
                visit(world, n, origin, seen, queue, result);
            }
        }
        // The queue holds only cables reached through routers from the origin's faces.
        walk(world, seen, queue, result, null); // walk on from neighbours that aren't plain cable
        return result;
    }

    /**
     * The memoised run containing {@code cable}, walked afresh when missing, older than
     * {@code ttl} ticks, or marked stale.
     */
    private static Component component(World world, BlockPos cable, int ttl) {
        int dim = world.field_73011_w.getDimension();
        java.util.Map<BlockPos, Component> map = CACHE.computeIfAbsent(dim, d -> new java.util.HashMap<>());
        long now = world.func_82737_E();
        Long stale = STALE.get(dim);
        Component c = map.get(cable);
        // Reused while younger than ttl and newer than the stale stamp; now >= c.time rejects runs
        // stamped ahead of the clock. With ttl 20, a run walked at 100 serves ticks 100 to 119.
        if (c != null && now - c.time < ttl && now >= c.time && (stale == null || c.time > stale)) {
            return c;
        }
        Set<BlockPos> cables = new HashSet<>();
        c = new Component(scanFull(world, cable, cables), cables, now);
        // memory valve: drop everything once the memo grows too large
        if (map.size() > 20000) {
            map.clear();
        }
        for (BlockPos p : cables) {
            // Every cable of the run maps to the same Component, so a lookup by any member finds
            // it; older runs sharing these cables are overwritten.
            map.put(p, c);
        }
        return c;
    }

    /** Fold one component's results into a caller's result (dedup sets come from the caller). */
    private static void merge(CoaxNet into, CoaxNet from, Set<BlockPos> seen) {
        mergeList(into.televisions, from.televisions, seen);
        mergeList(into.wireTVs, from.wireTVs, seen);
        mergeList(into.transmitters, from.transmitters, seen);
        mergeList(into.antennas, from.antennas, seen);
        mergeList(into.recorders, from.recorders, seen);
        mergeList(into.cameras, from.cameras, seen);
        mergeList(into.consoles, from.consoles, seen);
        mergeList(into.switches, from.switches, seen);
        mergeList(into.signs, from.signs, seen);
        mergeList(into.analysers, from.analysers, seen);
        mergeList(into.clocks, from.clocks, seen);
        mergeList(into.captions, from.captions, seen);
        mergeList(into.continuity, from.continuity, seen);
        mergeList(into.desks, from.desks, seen);
        mergeList(into.dishes, from.dishes, seen);
        mergeList(into.nodes, from.nodes, seen);
        mergeList(into.lab, from.lab, seen);
        mergeList(into.inverters, from.inverters, seen);
    }

    private static void mergeList(List<BlockPos> into, List<BlockPos> from, Set<BlockPos> seen) {
        for (BlockPos p : from) {
            if (seen.add(p)) into.add(p);
        }
    }

    /** The real face-to-face network walk behind {@link #scan}. */
    private static CoaxNet scanFull(World world, BlockPos origin, Set<BlockPos> cablesOut) {
        CoaxNet result = new CoaxNet();
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        // Marked seen so the origin is neither collected nor queued again.
        seen.add(origin);
        // A cable origin is walked itself; any other origin has its six faces visited.
        if (scanOrigin(world, origin)) {
            queue.add(origin);
        } else {
            for (EnumFacing f : EnumFacing.field_82609_l) {
                visit(world, origin.func_177972_a(f), origin, seen, queue, result);
            }
        }
        walk(world, seen, queue, result, cablesOut);
        return result;
    }

    /** Pop cables off the queue, expanding the network face to face, up to {@link #MAX_CABLES} cables. */
    private static void walk(World world, Set<BlockPos> seen, ArrayDeque<BlockPos> queue, CoaxNet result,
                             Set<BlockPos> cablesOut) {
        int cables = 0;
        // Past MAX_CABLES polled cables the rest of the queue is dropped, so the network and
        // cablesOut cover only the walked part.
        while (!queue.isEmpty() && cables < MAX_CABLES) {
            BlockPos cable = queue.poll();
            cables++;
            if (cablesOut != null) cablesOut.add(cable);
            for (EnumFacing f : EnumFacing.field_82609_l) {
                visit(world, cable.func_177972_a(f), cable, seen, queue, result);
            }
        }
    }

    /** Classify a neighbour: extend the queue, bridge a router, or collect a device. */
    private static void visit(World world, BlockPos p, BlockPos from, Set<BlockPos> seen, ArrayDeque<BlockPos> queue,
                              CoaxNet result) {
        if (!world.func_175667_e(p)) {
            return;
        }
        IBlockState state = world.func_180495_p(p);
        Block b = state.func_177230_c();
        if (b instanceof BlockCoaxRouter) {
            // The router face that points back to the block the walk came from.
            EnumFacing in = null;
            for (EnumFacing f : EnumFacing.field_82609_l) {
                if (p.func_177972_a(f).equals(from)) {
                    in = f;
                }
            }
            // A face with no partner is a dead end.
            EnumFacing out = in == null ? null : BlockCoaxRouter.partner(state, in);
            // The router is marked seen only when it passes signal, so it is crossed at most once
            // per scan, by the first entry face with a partner.
            if (out != null && seen.add(p)) {
                // Visits the block past the exit face; chained routers recurse.
                visit(world, p.func_177972_a(out), p, seen, queue, result);
            }
            return;
        }
        // Anything else is handled once per scan.
        if (!seen.add(p)) {
            return;
        }
        if (b instanceof BlockCoaxCable) {
            // An open switch is marked seen but neither queued nor collected.
            if (!(b instanceof BlockCoaxSwitch) || BlockCoaxSwitch.passesSignal(state)) {
                queue.add(p);
            }
            // An open switch blocks the signal: it isn't walked past.
        } else if (b instanceof BlockWireTV) {
            // First match wins, so each position lands in one list only; wire TVs are tested
            // before televisions.
            result.wireTVs.add(p);
        } else if (b instanceof BlockTelevision) {
            result.televisions.add(p);
        } else if (b instanceof BlockTransmitter) {
            result.transmitters.add(p);
        } else if (b instanceof BlockAntenna) {
            result.antennas.add(p);
        } else if (b instanceof BlockRecorder) {
            result.recorders.add(p);
        } else if (b instanceof BlockStudioCamera) {
            result.cameras.add(p);
        } else if (b instanceof BlockStudioConsole) {
            result.consoles.add(p);
        } else if (b instanceof BlockTransmitSwitch) {
            result.switches.add(p);
        } else if (b instanceof BlockOnAirSign) {
            result.signs.add(p);
        } else if (b instanceof BlockSignalAnalyser) {
            result.analysers.add(p);
        } else if (b instanceof BlockStudioClock) {
            result.clocks.add(p);
        } else if (b instanceof BlockCaptionGenerator) {
            result.captions.add(p);
        } else if (b instanceof BlockContinuityDesk) {
            result.continuity.add(p);
        } else if (b instanceof BlockControlDesk) {
            result.desks.add(p);
        } else if (b instanceof BlockDish) {
            result.dishes.add(p);
        } else if (b instanceof BlockNetworkNode) {
            result.nodes.add(p);
        } else if (b instanceof com.dalnelix.foundation.ILabDevice) {
            result.lab.add(p);
        } else if (b instanceof com.dalnelix.block.foundation.BlockInversionGenerator) {
            result.inverters.add(p);
        }
    }

    /** True for blocks that connect to coax — the cable itself, or any device that taps it. */
    public static boolean connects(Block block) {
        return block instanceof BlockCoaxCable || block instanceof ICoaxDevice;
    }
}
