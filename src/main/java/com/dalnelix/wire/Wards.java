package com.dalnelix.wire;

import com.dalnelix.ModConfig;
import com.dalnelix.init.ModBlocks;

import java.util.Iterator;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraft.world.storage.MapStorage;

/**
 * Counterplay to the Wire: proximity checks for Faraday cages and earthing
 * rods.
 *
 * <p>Ward positions live in a persisted {@link WardData} registry, so the
 * proximity checks are O(rods + cages) instead of O(blocks · radius³). Worlds
 * created before the registry are swept once, lazily, per loaded chunk.</p>
 */
public final class Wards {

    private Wards() {
    }

    // ---- query API ----------------------------------------------------------

    /** True while a Faraday cage stands within the configured radius of {@code pos}. */
    public static boolean faradayProtects(World world, BlockPos pos) {
        return anyWithin(world, pos, ModConfig.counterplay.faradayRadius, false);
    }

    /** True while an earthing rod stands within the configured radius of the strike. */
    public static boolean earthed(World world, BlockPos strike) {
        return anyWithin(world, strike, ModConfig.counterplay.earthingRadius, true);
    }

    // ---- registry -----------------------------------------------------------

    /** A rod or cage was placed — server side. */
    public static void added(World world, BlockPos pos, boolean rod) {
        WardData d = data(world);
        // Positions are keyed by BlockPos's packed long. A duplicate add or an absent remove
        // changes nothing and leaves the data unmarked.
        if (d != null && (rod ? d.rods : d.cages).add(pos.func_177986_g())) {
            d.func_76185_a();
        }
    }

    /** A rod or cage was removed — server side. */
    public static void removed(World world, BlockPos pos, boolean rod) {
        WardData d = data(world);
        if (d != null && (rod ? d.rods : d.cages).remove(pos.func_177986_g())) {
            d.func_76185_a();
        }
    }

    /**
     * Close out the legacy sweep on a brand-new world: no pre-registry blocks
     * can exist, so nothing will ever need scanning. Worlds that already spent
     * time keep the lazy sweep instead.
     */
    public static void onWorldLoad(World world) {
        WardData d = data(world);
        // Only a world with zero total time and an empty registry counts as brand-new.
        if (d != null && d.legacy && world.func_82737_E() == 0
                && d.rods.isEmpty() && d.cages.isEmpty() && d.scanned.isEmpty()) {
            d.legacy = false;
            d.func_76185_a();
        }
    }

    private static WardData data(World world) {
        // Client worlds have no registry, so queries return false there and add/remove do nothing.
        if (world == null || world.field_72995_K) return null;
        MapStorage storage = world.getPerWorldStorage();
        if (storage == null) return null;
        WardData d = (WardData) storage.func_75742_a(WardData.class, WardData.NAME);
        if (d == null) {
            d = new WardData();
            storage.func_75745_a(WardData.NAME, d);
            // Mark dirty so the fresh instance is saved even before anything
            // is registered into it.
            d.func_76185_a();
        }
        return d;
    }

    // ---- proximity ----------------------------------------------------------

    private static boolean anyWithin(World world, BlockPos center, int radius, boolean rod) {
        // A radius of zero or less disables the ward entirely.
        if (radius <= 0) return false;
        WardData d = data(world);
        if (d == null) return false;
        // Backfill runs before the lookup, so wards found by it count toward this same query.
        if (d.legacy) {
            legacyScan(world, d, center, radius);
        }

        Block block = rod ? ModBlocks.EARTHING_ROD : ModBlocks.FARADAY_CAGE;
        Set<Long> set = rod ? d.rods : d.cages;
        Iterator<Long> it = set.iterator();
        while (it.hasNext()) {
            BlockPos p = BlockPos.func_177969_a(it.next());
            // The test is a cube, not a sphere: with radius 8, a rod 8 blocks off on all three
            // axes still counts.
            if (Math.abs(p.func_177958_n() - center.func_177958_n()) <= radius
                    && Math.abs(p.func_177956_o() - center.func_177956_o()) <= radius
                    && Math.abs(p.func_177952_p() - center.func_177952_p()) <= radius) {
                // Only trust registry entries in loaded chunks; verify them —
                // a ward removed by other means self-heals out of the set here.
                if (!world.func_175667_e(p)) continue;
                if (world.func_180495_p(p).func_177230_c() == block) {
                    return true;
                }
                // Removal goes through the iterator so the loop can continue. Entries in unloaded
                // chunks are skipped above and never removed.
                it.remove();
                d.func_76185_a();
            }
        }
        return false;
    }

    /**
     * One-time backfill: scan the loaded chunks intersecting the query for
     * wards the registry has never seen. Each chunk is scanned once, tracked
     * in the persisted scanned set; empty sections are skipped.
     */
    private static void legacyScan(World world, WardData d, BlockPos center, int radius) {
        // >> 4 floors toward negative infinity, so x = -1 maps to chunk -1, not 0.
        int minCX = (center.func_177958_n() - radius) >> 4;
        int maxCX = (center.func_177958_n() + radius) >> 4;
        int minCZ = (center.func_177952_p() - radius) >> 4;
        int maxCZ = (center.func_177952_p() + radius) >> 4;
        for (int cx = minCX; cx <= maxCX; cx++) {
            for (int cz = minCZ; cz <= maxCZ; cz++) {
                // Same packing as WardData: chunk X in the high 32 bits, chunk Z unsigned in the
                // low 32.
                long key = ((long) cx << 32) | (cz & 0xFFFFFFFFL);
                if (d.scanned.contains(key)) continue;
                Chunk chunk = world.func_72863_F().func_186026_b(cx, cz);
                if (chunk == null) continue; // not loaded yet — retry next query
                scanChunk(d, chunk, cx << 4, cz << 4);
                // A chunk is recorded only after it was scanned, so one that was not loaded is
                // tried again on a later query.
                d.scanned.add(key);
                d.func_76185_a();
            }
        }
    }

    private static void scanChunk(WardData d, Chunk chunk, int bx, int bz) {
        for (ExtendedBlockStorage sec : chunk.func_76587_i()) {
            // Absent sections and all-air sections hold no blocks to find.
            if (sec == Chunk.field_186036_a || sec.func_76663_a()) continue;
            int y0 = sec.func_76662_d();
            for (int y = 0; y < 16; y++) {
                for (int x = 0; x < 16; x++) {
                    for (int z = 0; z < 16; z++) {
                        Block b = sec.func_177485_a(x, y, z).func_177230_c();
                        if (b == ModBlocks.EARTHING_ROD) {
                            // Section coordinates are local, 0 to 15. bx is chunk X times 16, so
                            // chunk -2 starts at x = -32.
                            d.rods.add(new BlockPos(bx + x, y0 + y, bz + z).func_177986_g());
                        } else if (b == ModBlocks.FARADAY_CAGE) {
                            d.cages.add(new BlockPos(bx + x, y0 + y, bz + z).func_177986_g());
                        }
                    }
                }
            }
        }
    }
}
