package com.dalnelix.broadcast;

import com.dalnelix.ModConfig;
import com.dalnelix.block.BlockAntenna;
import com.dalnelix.block.BlockLatticeMast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;

/**
 * The aerial model: how strongly an aerial receives a given station.
 *
 * Propagation uses a two-slope model: free-space loss (20*log10(d)) out to a
 * breakpoint scaled by antenna heights, then the plane-earth exponent
 * 40*log10(d).  Budgets are in dB, as SNR over the weather noise floor.
 */
public final class Signal {

    private Signal() {}

    /** Reception quality thresholds (0..1). */
    public static final float CLEAN = 0.6F;
    /**
     * Through quality(), these sit at 18 dB (CLEAN), 7.5 dB (ROLL) and 2.4 dB (NOTHING) of SNR.
     */
    public static final float ROLL = 0.25F;
    public static final float NOTHING = 0.08F;

    // =========================================================================
    // The desk scale.  Everything (carrier, noise, floors) is in dB on this.
    // =========================================================================

    /** SNR in dB that gives full quality. */
    public static final float FULL_DB = 30F;

    // =========================================================================
    // Aerials
    // =========================================================================

    /** Aerial archetype: how directionality/height is modelled for an RX aerial. */
    public static final int YAGI = 0;  // directional: forward pattern + stacking
    /**
     * rxGain hard-codes -8 dB for EARS and -9 dB for WHIP; keep these notes in step with it.
     */
    public static final int EARS = 1;  // omnidirectional, -8 dB
    public static final int WHIP = 2;  // omnidirectional, -9 dB

    /** Rabbit-ears reception level. */
    public static final float RABBIT_EARS = 0.55F;

    /** A top antenna and where it's looking. */
    public static class Aerial {
        public final Vec3d top;
        /** null = omnidirectional. */
        @Nullable public final EnumFacing facing;
        /** number of stacked antennas on the mast. */
        public final int stack;
        /** whether the mast top is open to the sky. */
        public final boolean sky;
        /** one of YAGI / EARS / WHIP - drives the gain term. */
        public final int kind;

        /** Feed-line loss, dB. */
        public double cableDb;
        /** The mast top, or the antenna block once listed by {@link #aerials}. */
        @Nullable public BlockPos pos;

        public Aerial(Vec3d top, @Nullable EnumFacing facing, int stack, boolean sky) {
            // With no facing this picks WHIP, with one YAGI; aerialAt passes YAGI explicitly, even
            // when facing is null.
            this(top, facing, stack, sky, facing == null ? WHIP : YAGI);
        }

        public Aerial(Vec3d top, @Nullable EnumFacing facing, int stack, boolean sky, int kind) {
            this.top = top;
            this.facing = facing;
            this.stack = stack;
            this.sky = sky;
            this.kind = kind;
        }
    }

    /** Transmitter side: where the power comes out and which way it points. */
    public static class Radiator {
        public final Vec3d top;
        @Nullable public final EnumFacing facing; // null = omnidirectional
        public final int stack;
        public final float shareDb; // this element's share of the power, dB

        public Radiator(Vec3d top, @Nullable EnumFacing facing, int stack, float shareDb) {
            this.top = top;
            this.facing = facing;
            this.stack = stack;
            this.shareDb = shareDb;
        }
    }

    /** What a set picks up on a channel. */
    public static class Reception {
        /**
         * Shared instance for "no reception"; its public fields are mutable, so callers must not
         * write to it.
         */
        public static final Reception NONE = new Reception(0F, null, false);
        public final float quality;
        @Nullable public final BroadcastInfo source;
        public final boolean national;
        /**
         * -99 dB and -1 mark values never set, as on NONE; bestAerial indexes the aerial list
         * given to receive.
         */
        public float snrDb = -99F;
        @Nullable public BroadcastInfo relay;
        public int bestAerial = -1;

        public Reception(float quality, @Nullable BroadcastInfo source, boolean national) {
            this.quality = quality;
            this.source = source;
            this.national = national;
        }
    }

    /** The aerial on the mast an antenna block sits on, counting the antennas stacked on it. */
    public static Aerial aerialAt(World world, BlockPos pos) {
        IBlockState state = world.func_180495_p(pos);
        // Facing comes only from the block at pos; other antennas on the same mast may face
        // another way.
        EnumFacing facing = state.func_177230_c() instanceof BlockAntenna
                ? state.func_177229_b(BlockAntenna.FACING) : null;
        // Walk down to the foot of the mast, then climb to its top.
        BlockPos rod = pos;
        // Each walk is capped at 64 steps, so on a taller mast the foot and top found lie only 64
        // blocks from the start.
        for (int i = 0; i < 64; i++)
            if (isMast(world, rod.func_177977_b())) rod = rod.func_177977_b(); else break;
        BlockPos top = rod;
        // The foot counts toward the stack only if it is itself an antenna; each block above is
        // counted as the climb passes it.
        int stack = world.func_180495_p(rod).func_177230_c() instanceof BlockAntenna ? 1 : 0;
        for (int i = 0; i < 64; i++)
            if (isMast(world, top.func_177984_a())) {
                top = top.func_177984_a();
                if (world.func_180495_p(top).func_177230_c() instanceof BlockAntenna) stack++;
            } else break;
        // Sky is tested one block above the top.
        boolean sky = world.func_175678_i(top.func_177984_a());
        // Centred on the top block and raised 0.8; stack is floored at 1, so a mast with no
        // antenna blocks still counts as one.
        Aerial a = new Aerial(new Vec3d(top.func_177958_n() + 0.5, top.func_177956_o() + 0.8, top.func_177952_p() + 0.5),
                facing, Math.max(1, stack), sky, YAGI);
        a.pos = top;
        return a;
    }

    /**
     * Every distinct aerial among these antennas (one per mast top), each
     * with its cable loss from the set.
     */
    public static List<Aerial> aerials(World world, Collection<BlockPos> antennas, BlockPos from) {
        List<Aerial> out = new ArrayList<>();
        List<BlockPos> tops = new ArrayList<>();
        for (BlockPos a : antennas) {
            Aerial ae = aerialAt(world, a);
            // Several antennas on one mast yield one aerial; the first antenna listed for a mast
            // sets its cable loss and its pos.
            if (tops.contains(ae.pos)) continue;
            tops.add(ae.pos);
            ae.cableDb = cableLoss(from, a);
            // From here pos names the antenna block rather than the mast top.
            ae.pos = a;
            out.add(ae);
        }
        return out;
    }

    /** Feed-line loss, dB, over the block distance between two points; capped at 10 dB. */
    public static double cableLoss(BlockPos a, BlockPos b) {
        int d = Math.abs(a.func_177958_n() - b.func_177958_n())
                + Math.abs(a.func_177956_o() - b.func_177956_o())
                + Math.abs(a.func_177952_p() - b.func_177952_p());
        // Manhattan distance: 150 blocks with cableLossPer100 at 2 costs 3 dB; nothing costs more
        // than the 10 dB cap.
        return Math.min(10, d * ModConfig.broadcast.cableLossPer100 / 100.0);
    }

    private static boolean isMast(World world, BlockPos p) {
        // A position in an unloaded area counts as no mast, which ends the walk there.
        if (!world.func_175667_e(p)) return false;
        Block b = world.func_180495_p(p).func_177230_c();
        return BlockLatticeMast.isMast(b);
    }

    // =========================================================================
    // Path loss
    // =========================================================================

    static double db(double linear)  { return 10 * Math.log10(Math.max(1e-12, linear)); }
    /**
     * Inverse of db, which floors its input at 1e-12, so zero power reads -120 dB rather than
     * -infinity.
     */
    static double lin(double db)     { return Math.pow(10, db / 10); }

    /** Effective height above the average terrain we assume (sea level). */
    private static double height(double y) { return Math.max(2, y - 62); }

    /**
     * Two-slope path loss, dB: 20*log10(d) up to a breakpoint that grows with
     * both heights (floored at 8), then 40*log10(d) beyond it.
     */
    static double pathLoss(double d, double ht, double hr) {
        // Distances under one block count as one, so the loss is never negative.
        d = Math.max(1, d);
        // Both slopes give the same loss at the breakpoint. With heights 20 and 10 it is 20
        // blocks, and 80 blocks then cost 26.0 + 24.1 = 50.1 dB.
        double breakpoint = Math.max(8, 0.1 * ht * hr);
        if (d <= breakpoint) return 20 * Math.log10(d);
        return 20 * Math.log10(breakpoint) + 40 * Math.log10(d / breakpoint);
    }

    // =========================================================================
    // Broadcast EIRP
    // =========================================================================

    /** Reference transmitter and receiver heights for the power budget. */
    private static final double REF_HT = 20.0;
    /**
     * With REF_HT these fix the erp breakpoint at 20 blocks, whatever the real mast heights.
     */
    private static final double REF_HR = 10.0;

    /** Effective radiated power, dB: enough to cover the broadcast's range, plus its power and any relay boost. */
    static double erp(BroadcastInfo b) {
        // Range 100, power 1, no relay gives 3 + 54.0 + 0 = 57 dB. Range is floored at 16 and
        // power at 0.01 (-20 dB), so tiny or zero settings still radiate.
        final float ANTENNA_FACTOR = 3;
        return ANTENNA_FACTOR +
                pathLoss (
                        Math.max(16, b.range),
                        REF_HT,
                        REF_HR
                ) +
                db(Math.max(0.01, b.power)) +
                (b.relay ? ModConfig.broadcast.relayBoostDb : 0);
    }

    // =========================================================================
    // Directional gain (Yagi forward pattern + stacking)
    // =========================================================================

    private static final double EDGE_DB = 3.0;
    private static final double YAGI_PATTERN_POWER = 6.0;
    private static final double YAGI_FLOOR = 0.032; // -15dB side/back nulls

    /** 0..1 relative power toward (dx, dz) - a raised-cosine curve to the 6th power, floored. */
    static double yagiPattern(EnumFacing facing, double dx, double dz) {
        double len = Math.sqrt(dx * dx + dz * dz);
        // A point at the same spot, or straight above or below, gets the full forward response.
        if (len < 0.001) return 1;
        // Only the horizontal direction counts; an up or down facing has zero x and z offsets, so
        // cos is 0 and the result falls to the floor.
        double cos = (dx * facing.func_82601_c() + dz * facing.func_82599_e()) / len;
        // Dead ahead gives 1 (0 dB); the curve meets the -15 dB floor about 83 degrees off axis,
        // so the whole rear half sits on the floor.
        return Math.max(YAGI_FLOOR, Math.pow((1 + cos) / 2, YAGI_PATTERN_POWER));
    }

    /** Gain from stacked antennas, dB: 8*log10(n), counting at most six. */
    static double stackDb(int n) {
        // Two antennas add 2.4 dB, six add 6.2 dB; a seventh adds nothing more.
        return n <= 1 ? 0 : 8 * Math.log10(Math.min(6, n));
    }

    /**
     * Receive gain, dB: a Yagi's pattern toward the source plus stacking,
     * fixed gains for ears and whips.  With no source given (national), an
     * aerial without sky loses 10 dB.  Cable loss comes off last.
     */
    static double rxGain(Aerial a, @Nullable Vec3d from) {
        double g;
        switch (a.kind) {
            case EARS:
                g = -8; break;
            case WHIP:
                g = -9; break;
            default:   // YAGI
                // A Yagi with no source or no facing gets no pattern term, only stacking.
                g = (from != null && a.facing != null
                        ? db(yagiPattern(a.facing, from.field_72450_a - a.top.field_72450_a,
                        from.field_72449_c - a.top.field_72449_c)) : 0) + stackDb(a.stack);
                break;
        }
        // The open-sky penalty applies to every kind of aerial, but only on the national path.
        if (!a.sky && from == null) g -= 10;
        // Cable loss comes off for every kind, ears and whips included.
        return g - a.cableDb;
    }

    /** Transmit side: pattern toward 'to', plus the modelled yagi gain. */
    static double txGain(Radiator r, Vec3d to) {
        // Omnidirectional radiators get only their power share, with no 6 dB forward gain and no
        // stacking.
        if (r.facing == null) return r.shareDb;
        return 6 + db(yagiPattern(r.facing, to.field_72450_a - r.top.field_72450_a,
                to.field_72449_c - r.top.field_72449_c))
                + stackDb(r.stack) + r.shareDb;
    }

    // =========================================================================
    // Noise + obstruction
    // =========================================================================

    /** Weather noise floor, dB. */
    public static double noiseDb(World world) {
        // Thunder is tested first, so it takes precedence over rain. A loss setting of 0.3 puts
        // the floor at 21 dB; clear weather gives 0.
        if (world.func_72911_I()) return (1 - ModConfig.broadcast.thunderLoss) * FULL_DB;
        if (world.func_72896_J())    return (1 - ModConfig.broadcast.rainLoss)    * FULL_DB;
        return 0;
    }

    /** 0..1 view of the above. */
    public static float weather(World world) {
        // In rain or thunder this returns the configured loss factor itself; clear weather gives
        // 1.
        return (float) (1 - noiseDb(world) / FULL_DB);
    }

    // =========================================================================

    /** Records a block change so cached paths through it are recomputed. */
    public static void invalidateObstruction(World world, BlockPos pos) {
        // Only the server records edits; client entries expire by age alone.
        if (world.field_72995_K) return;
        // Stamped one tick ahead, so samples cached in this tick or the next, before or after the
        // block actually changes, are judged stale.
        OBSTRUCTION_CHANGES.computeIfAbsent(world.field_73011_w.getDimension(), k -> new Changes())
                .add(world.func_82737_E() + 1, pos);
    }
    public static void clearCaches() {
        OBSTRUCTION_SERVER.clear();
        OBSTRUCTION_CHANGES.clear();
    }
    public static void clearClientCaches() {
        OBSTRUCTION_CLIENT.clear();
    }

    /**
     * Obstruction loss (dB) along the straight line between two points:
     * foliage, plants, vines and glass cost a little per block, water more,
     * opaque blocks most plus a one-off edge loss.  Samples within 1.6 blocks
     * of either end are skipped, and the total is capped at 40 dB.  Results
     * are cached for 100 ticks or until a nearby edit invalidates them.
     */
    public static double obstruction(World world, Vec3d a, Vec3d b) {
        if (!ModConfig.broadcast.terrainBlocksSignal) return 0;

        // Client and server keep separate caches, so neither side reads the other's samples.
        Map<ObsKey, Obs> cache = world.field_72995_K ? OBSTRUCTION_CLIENT : OBSTRUCTION_SERVER;
        int dim = world.field_73011_w.getDimension();
        // Keys use the blocks the endpoints fall in, so nearby points share an entry; a-to-b and
        // b-to-a are separate entries.
        ObsKey key = new ObsKey(dim,
                new BlockPos(a.field_72450_a, a.field_72448_b, a.field_72449_c).func_177986_g(),
                new BlockPos(b.field_72450_a, b.field_72448_b, b.field_72449_c).func_177986_g());
        long now = world.func_82737_E();
        Changes changes = world.field_72995_K ? null : OBSTRUCTION_CHANGES.get(dim);

        Obs hit = cache.get(key);
        // now >= hit.time rejects entries stamped after the current tick, as when the world clock
        // is set back.
        if (hit != null && now - hit.time < OBSTRUCTION_TTL && now >= hit.time
                && (changes == null || !changes.stale(hit))) return hit.loss;
        // Checked only on a miss, and the whole map is dropped at once.
        if (cache.size() > OBSTRUCTION_MAX) cache.clear(); // crude, but bounded

        double dx = b.field_72450_a - a.field_72450_a, dy = b.field_72448_b - a.field_72448_b,
                dz = b.field_72449_c - a.field_72449_c;
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // About one sample per block, capped at 320, so longer paths are sampled more sparsely; a
        // path shorter than 3.2 blocks takes no samples.
        int steps = (int) Math.min(320, Math.ceil(len));
        double loss = 0;
        boolean edge = false;
        BlockPos last = null;
        for (int i = 1; i < steps; i++) {
            double f = (double) i / steps;
            // Keeps the blocks right at either aerial out of the loss.
            if (f * len < 1.6 || (1 - f) * len < 1.6) continue;
            BlockPos p = new BlockPos(a.field_72450_a + dx * f, a.field_72448_b + dy * f, a.field_72449_c + dz * f);
            // Consecutive samples in the same block count once; heights outside 0..255 are passed
            // over.
            if (p.equals(last) || p.func_177956_o() < 0 || p.func_177956_o() > 255) continue;
            last = p;
            // Unloaded blocks cost nothing.
            if (!world.func_175667_e(p)) continue;
            IBlockState s = world.func_180495_p(p);
            Material m = s.func_185904_a();
            if (m == Material.field_151579_a) continue;
            // Cost scales with sample spacing, so the per-block rates still hold once samples are
            // capped at 320.
            double per = len / steps;
            if (m == Material.field_151584_j || m == Material.field_151585_k
                    || m == Material.field_151582_l || m == Material.field_151592_s) loss += 0.25 * per;
            else if (m == Material.field_151586_h) loss += 1.0 * per;
            else if (s.func_185914_p()) {
                // The first opaque block adds a one-off 8 dB, so three opaque blocks cost 8 + 3 x
                // 0.7 = 10.1 dB.
                if (!edge) { edge = true; loss += 8; }
                loss += 0.7 * per;
            } else loss += 0.15 * per;
            // Once the cap is reached the rest of the path is not sampled.
            if (loss >= 40) { loss = 40; break; }
        }
        // Stored with the current tick and the path's bounds, so later edits can be judged against
        // it.
        cache.put(key, new Obs(loss, now, a, b));
        return loss;
    }

    private static final long OBSTRUCTION_TTL = 100, OBSTRUCTION_MAX = 4096;

    /** Packed endpoints + dimension, so equals is arithmetic not boxing. */
    private static final class ObsKey {
        final int dim;
        final long a, b;
        ObsKey(int dim, long a, long b) { this.dim = dim; this.a = a; this.b = b; }
        @Override public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ObsKey)) return false;
            ObsKey k = (ObsKey) o;
            return dim == k.dim && a == k.a && b == k.b;
        }
        @Override public int hashCode() {
            // Mixes both packed positions and the dimension so nearby paths spread across buckets.
            long h = a * 0x9E3779B97F4A7C15L
                    ^ Long.rotateLeft(b, 27) * 0xC2B2AE3D27D4EB4FL ^ dim;
            return (int) (h ^ (h >>> 32));
        }
    }

    /** One cached path sample with the bounds every invalidation is judged against. */
    private static final class Obs {
        final double loss;
        final long time;
        final int minX, minY, minZ, maxX, maxY, maxZ;
        Obs(double loss, long time, Vec3d a, Vec3d b) {
            this.loss = loss; this.time = time;
            // The path's bounding box widened one block each way, so an edit just beside the line
            // also invalidates it.
            minX = (int) Math.floor(Math.min(a.field_72450_a, b.field_72450_a)) - 1;
            minY = (int) Math.floor(Math.min(a.field_72448_b, b.field_72448_b)) - 1;
            minZ = (int) Math.floor(Math.min(a.field_72449_c, b.field_72449_c)) - 1;
            maxX = (int) Math.floor(Math.max(a.field_72450_a, b.field_72450_a)) + 1;
            maxY = (int) Math.floor(Math.max(a.field_72448_b, b.field_72448_b)) + 1;
            maxZ = (int) Math.floor(Math.max(a.field_72449_c, b.field_72449_c)) + 1;
        }
        boolean contains(long l) {
            // Unpacks x from the top 26 bits, y from the next 12 and z from the low 26, each
            // sign-extended by the shifts; this must match the packing stored in Changes.pos.
            int x = (int) (l >> 38), y = (int) (l << 26 >> 52), z = (int) (l << 38 >> 38);
            return x >= minX && x <= maxX && y >= minY && y <= maxY && z >= minZ && z <= maxZ;
        }
        boolean contains(BlockPos p) {
            return p.func_177958_n() >= minX && p.func_177958_n() <= maxX && p.func_177956_o() >= minY
                    && p.func_177956_o() <= maxY && p.func_177952_p() >= minZ && p.func_177952_p() <= maxZ;
        }
    }

    /** Ring buffer of recent block edits in one dimension. */
    private static final class Changes {
        static final int SIZE = 256;
        final long[] stamp = new long[SIZE], pos = new long[SIZE];
        int head, count;
        /**
         * Newest stamp among edits dropped from the ring; MIN_VALUE while none has been dropped.
         */
        long droppedStamp = Long.MIN_VALUE;
        void add(long when, BlockPos p) {
            // Slot just past the newest entry.
            int i = (head + count) % SIZE;
            // When full, the oldest edit is dropped: its stamp folds into droppedStamp, and the freed last
            // slot takes the new edit.
            if (count == SIZE) { droppedStamp = Math.max(droppedStamp, stamp[head]); head = (head + 1) % SIZE; i = (head + count - 1) % SIZE; }
            else count++;
            stamp[i] = when; pos[i] = p.func_177986_g();
        }
        /**
         * True once any recorded edit could change this sample: individual
         * queued stamps are checked, and edits that have aged out of the ring
         * invalidate everything older than them.
         */
        boolean stale(Obs o) {
            // A sample no newer than a dropped edit can no longer be checked against it, so it
            // counts as stale.
            if (o.time <= droppedStamp) return true;
            // Walks newest first, which relies on edits arriving in nondecreasing stamp order.
            for (int k = count - 1; k >= 0; k--) {
                int i = (head + k) % SIZE;
                if (stamp[i] < o.time) return false; // time-ordered: the rest predate the sample
                if (o.contains(pos[i])) return true;
            }
            return false;
        }
    }
    private static final Map<ObsKey, Obs> OBSTRUCTION_SERVER = new HashMap<>();
    private static final Map<ObsKey, Obs> OBSTRUCTION_CLIENT = new HashMap<>();
    private static final Map<Integer, Changes> OBSTRUCTION_CHANGES = new HashMap<>();

    // =========================================================================
    // Signal at an aerial
    // =========================================================================

    /** dB this broadcast delivers to an aerial.  -inf when no radiator is in range. */
    static double arriving(World world, BroadcastInfo b, Aerial a) {
        double best = Double.NEGATIVE_INFINITY;
        double sum = 0;
        // A broadcast with no radiators radiates omnidirectionally from its top at full share.
        List<Radiator> rads = b.radiators.isEmpty()
                ? Collections.singletonList(new Radiator(b.top(), null, 1, 0))
                : b.radiators;
        for (Radiator r : rads) {
            double d = r.top.func_72438_d(a.top);
            // The cut-off is four times the range, at least 256 blocks; range 100 gives 400.
            if (d > Math.max(64, b.range) * 4) continue; // out of range
            double p = erp(b) + txGain(r, a.top)
                    - pathLoss(d, height(r.top.field_72448_b), height(a.top.field_72448_b))
                    - obstruction(world, r.top, a.top)
                    + rxGain(a, r.top);
            // Radiators add in linear power, so two equal ones give 3 dB more than either alone.
            sum += lin(p);
            best = Math.max(best, p);
        }
        // The sum is zero only when every radiator was skipped; the -infinity returned then
        // becomes 0 through lin in receive.
        return sum > 0 ? db(sum) : best;
    }

    /**
     * Reception of the national network at an aerial, dB: a little better
     * the higher the aerial, 3 dB weaker above channel 2.
     */
    static double nationalDb(Aerial a, int channel) {
        // y 90 gives h 0.5, worth 1.5 dB.
        double h = Math.max(0, Math.min(1, (a.top.field_72448_b - 60) / 60)); // 60..120 -> 0..1
        // nationalStrength is a fraction of the 30 dB full-quality SNR.
        return ModConfig.broadcast.nationalStrength * (double) FULL_DB
                + 3 * h
                - (channel <= 2 ? 0 : 3)
                + rxGain(a, null);
    }

    /** Reception for a single aerial; see {@link #receive(World, List, int, Collection)}. */
    public static Reception receive(World world, Aerial a, int channel,
                                    Collection<BroadcastInfo> broadcasts) {
        return receive(world, Collections.singletonList(a), channel, broadcasts);
    }

    /**
     * Reception for a whole feed: power from every attached aerial is summed
     * per broadcast, and the strongest broadcast on the channel wins.
     */
    public static Reception receive(World world, List<Aerial> aerials, int channel,
                                    Collection<BroadcastInfo> broadcasts) {
        // An empty feed receives nothing, not even the national network.
        if (aerials.isEmpty()) return Reception.NONE;
        double noise = noiseDb(world);
        boolean nationalDial = Schedule.isNationalDial(channel);
        boolean nationalOn = Schedule.isNational(channel);

        Map<BroadcastInfo, Double> power = new HashMap<>();
        // Collects every broadcast and the national signal per aerial, so bestAerial picks the
        // aerial with the most total power, whichever station wins.
        double[] perAerial = new double[aerials.size()];
        for (BroadcastInfo b : broadcasts) {
            if (b.channel != channel) continue;
            double total = 0;
            for (int i = 0; i < aerials.size(); i++) {
                // An aerial out of range of every radiator contributes 0.
                double p = lin(arriving(world, b, aerials.get(i)));
                total += p; perAerial[i] += p;
            }
            power.put(b, total);
        }
        // Wired and relay stations never count as player stations here.
        double playerBest = 0;
        for (Map.Entry<BroadcastInfo, Double> e : power.entrySet())
            if (!e.getKey().wire && !e.getKey().relay)
                playerBest = Math.max(playerBest, e.getValue());

        // National dial: the network's own signal at every aerial plus any
        // relays carrying it; it plays unless a player station is stronger.
        if (nationalDial) {
            double total = 0;
            BroadcastInfo relay = null;
            double relayBest = 0;
            if (nationalOn) for (int i = 0; i < aerials.size(); i++) {
                double p = lin(nationalDb(aerials.get(i), channel));
                total += p; perAerial[i] += p;
            }
            for (Map.Entry<BroadcastInfo, Double> e : power.entrySet()) {
                if (e.getKey().relay) {
                    total += e.getValue();
                    if (e.getValue() > relayBest) { relayBest = e.getValue(); relay = e.getKey(); }
                }
            }
            // National wins a tie with the strongest player station; noise is subtracted in dB
            // here, not combined with interference.
            if (total > 0 && !(playerBest > total)) {
                double snr = db(total) - noise;
                Reception r = new Reception(quality(snr), null, true);
                r.snrDb = (float) snr;
                r.relay = relay;
                r.bestAerial = argmax(perAerial);
                return r;
            }
            // National signal beaten by a player station, or player stations alone, fall through
            // to the ordinary decoding below.
            if (total <= 0 && playerBest <= 0) return Reception.NONE;
        }

        // Ordinary stations: the strongest provider wins the decoder; every
        // other *different* programme is interference; identical programmes
        // from two transmitters add up rather than fight.
        BroadcastInfo best = null;
        double bestP = 0;
        double all = 0;
        // Relays only serve the national dial; below they neither win nor interfere.
        power.keySet().removeIf(k -> k.relay);
        for (Map.Entry<BroadcastInfo, Double> e : power.entrySet()) {
            all += e.getValue();
            if (e.getValue() > bestP) { bestP = e.getValue(); best = e.getKey(); }
        }
        if (best == null) return Reception.NONE;

        double interference = 0;
        for (Map.Entry<BroadcastInfo, Double> e : power.entrySet()) {
            // Other sources of the same programme add to the winner instead of counting as
            // interference.
            if (e.getKey() == best || sameProgramme(e.getKey(), best))
                bestP += e.getKey() == best ? 0 : e.getValue();
            else interference += e.getValue();
        }
        // Noise and interference combine in linear power; in clear weather noise is 0 dB, so a
        // lone 30 dB carrier still falls just short of full quality.
        double snr = db(bestP) - db(lin(noise) + interference);
        Reception r = new Reception(quality(snr), best, false);
        r.snrDb = (float) snr;
        r.bestAerial = argmax(perAerial);
        return r;
    }

    private static boolean sameProgramme(BroadcastInfo a, BroadcastInfo b) {
        // Same programme means the same wire flag and equal content.
        return a.wire == b.wire && a.content.equals(b.content);
    }

    private static int argmax(double[] v) {
        int k = 0;
        // Ties go to the lowest index; all zeros give 0.
        for (int i = 1; i < v.length; i++) if (v[i] > v[k]) k = i;
        return k;
    }

    /** Reception quality from an SNR in dB - one curve for RF, wire and national alike. */
    public static float quality(double snrDb) {
        // 15 dB gives 0.5; 30 dB or more gives 1, and zero or below gives 0.
        return clamp((float) (snrDb / FULL_DB));
    }

    /** The nearest wired broadcast whose range covers this point, or null. */
    @Nullable
    public static BroadcastInfo wireReaching(Vec3d at, Collection<BroadcastInfo> broadcasts) {
        BroadcastInfo best = null;
        double bd = Double.MAX_VALUE;
        for (BroadcastInfo b : broadcasts) {
            if (!b.wire) continue;
            double d = b.top().func_72438_d(at);
            // Range is inclusive; at equal distance the first one iterated is kept.
            if (d <= b.range && d < bd) { bd = d; best = b; }
        }
        return best;
    }

    /**
     * A NaN input comes back NaN.
     */
    public static float clamp(float f) { return Math.max(0, Math.min(1, f)); }
}
