package com.dalnelix.wireverse;

/**
 * The Wireverse, generated on demand from nothing but the world seed. No chunk
 * data is ever stored anywhere. This class has ZERO Minecraft imports: it is a
 * pure mapping from (x, z) to Y-columns of block IDs.
 *
 * Coordinate note: block coordinates for every method here are WIREVERSE
 * coordinates, i.e. already divided by the scale.
 *
 * Generation:
 *
 *   MACRO  - two noise fields (broad landmass, fine detail) around a mean height.
 *   MESO   - 8x8 cells, some raised or sunk by a random offset, some flattened
 *            to the height at their centre; occasional bands of rows shear
 *            sideways.
 *   RIFTS  - long, thin void seams down to a glitch floor.
 *   SURFACE- corruption bands, scanline rows, stray glitch blocks.
 *   SKY    - floating islands.
 *   MASTS  - one possible mast per grid cell, the jump nodes.
 */
public final class WireverseTerrain {

    public static final int AIR = 0;
    public static final int BEDROCK = 1;
    public static final int DEAD = 2;     // dead earth
    public static final int STATIC = 3;   // static blocks / grass analogue
    public static final int SCANLINE = 4;
    public static final int GLITCH = 5;
    public static final int MAST = 6;
    public static final int NODE = 7;

    /** Corruption kinds occupy CORRUPT .. CORRUPT + CORRUPT_KINDS - 1. */
    public static final int CORRUPT = 16;
    public static final int CORRUPT_KINDS = 12;
    /** Mean ground height. */
    public static final int BASE = 54;
    /** Lowest island top. */
    public static final int ISLAND_BASE = 96;

    /** Floor the void rifts drop to. */
    public static final int RIFT_FLOOR = 3;
    /** Spacing of the scanline rows along z. */
    public static final int RASTER = 16;
    /** Size of the grid cells that each hold at most one mast. */
    public static final int MAST_CELL = 56;

    private final long seed;
    private final int ox;
    private final int oz;

    public long seed() {
        return seed;
    }

    public WireverseTerrain(long seed) {
        this.seed = seed;
        // A small seed-dependent offset so the cell grid does not land
        // identically in every world.
        this.ox = Math.floorMod(seed, 8);
        // ox comes from the low seed bits and oz from bits 8 and up; both lie in 0..7.
        this.oz = Math.floorMod(seed >> 8, 8);
    }

    /** Wireverse Y of the solid ground at (x, z), or -1 for open void. */
    public int ground(int x, int z) {
        if (rift(x, z)) return -1;
        // Clamped to 8..120, so solid ground is never 0 or negative, and callers treat any
        // negative value as a rift.
        return Math.max(8, Math.min(120, surface(x, z)));
    }

    private int surface(int x, int z) {
        // Bands of four rows occasionally shear sideways by a random offset.
        int band = Math.floorDiv(z, 4);
        // About 7% of bands shear, by round((h - 0.5) * 24), which is -12..12 blocks. Only the
        // noise lookup shifts; the cell grid below still uses the unsheared x.
        double shear = hash(band, 7, 31) < 0.07
                ? Math.round((hash(band, 7, 32) - 0.5) * 24) : 0;
        double sx = x + shear;

        // 8x8 cells: some get a random height offset, some are flattened to
        // the height at their centre, the rest follow the noise.
        int cx = Math.floorDiv(x + ox, 8);
        int cz = Math.floorDiv(z + oz, 8);
        double roll = hash(cx, cz, 11);
        if (roll < 0.17) {
            // Raised or sunk by round((h - 0.5) * 22), i.e. -11..11 blocks, before ground() clamps
            // the result.
            return base(sx, z) + (int) Math.round((hash(cx, cz, 12) - 0.5) * 22);
        }
        if (roll < 0.25) {
            // Samples the cell centre in unshifted coordinates, so the whole 8x8 cell takes one
            // height. E.g. ox = 3, cx = 2: centre x = 16 - 3 + 4 = 17.
            return base(cx * 8 - ox + 4, cz * 8 - oz + 4);
        }
        return base(sx, z);
    }

    private int base(double x, double z) {
        // Broad landmass plus fine detail around the mean height.
        double continent = fbm(x / 112.0, z / 112.0, 4, 1);
        double detail = fbm(x / 26.0, z / 26.0, 2, 2);
        // BASE is 54. Both noise terms stay within -1..1, so this spans 38..70 before
        // cell offsets.
        return BASE + (int) Math.round(continent * 13 + detail * 3);
    }

    // ---- rifts ---------------------------------------------------------------

    /**
     * Impassable seams: long, thin voids, either 2-3 blocks wide running along
     * x, or 2 blocks wide running along z.
     */
    public boolean rift(int x, int z) {
        int zb = Math.floorDiv(z, 96);
        int xs = Math.floorDiv(x, 128);
        if (hash(zb, xs, 41) < 0.30) {
            int line = zb * 96 + 20 + (int) (hash(zb, xs, 42) * 56);
            int width = 2 + (int) (hash(zb, xs, 43) * 2);       // 2-3 blocks
            int from = xs * 128 + (int) (hash(zb, xs, 44) * 40);
            int len = 30 + (int) (hash(zb, xs, 45) * 80);
            // Only the 128-block segment containing x is consulted, so a seam is cut off where its
            // segment ends. A seam starts 0..39 blocks into its segment and runs 30..109 blocks.
            if (z >= line && z < line + width && x >= from && x < from + len) return true;
        }
        int xb = Math.floorDiv(x, 160);
        int zs = Math.floorDiv(z, 128);
        if (hash(xb, zs, 51) < 0.18) {
            int line = xb * 160 + 30 + (int) (hash(xb, zs, 52) * 100);
            int from = zs * 128 + (int) (hash(xb, zs, 54) * 40);
            int len = 24 + (int) (hash(xb, zs, 55) * 60);
            if (x >= line && x < line + 2 && z >= from && z < from + len) return true;
        }
        return false;
    }

    // ---- corruption ------------------------------------------------------------

    /** Corruption kind on this column's surface, or -1 for clean earth. */
    public int corruption(int x, int z) {
        double n = fbm((x + 911) / 38.0, (z - 377) / 38.0, 2, 3);
        if (n < 0.42) return -1;
        // Hashed on 2x2 blocks, so each kind fills 2x2 patches. The result 0..11 is an offset from
        // CORRUPT.
        return (int) (hash(Math.floorDiv(x, 2), Math.floorDiv(z, 2), 61) * CORRUPT_KINDS);
    }

    // ---- floating islands ------------------------------------------------------

    /** The {bottom, top} of a floating island over (x, z), or null. */
    public int[] island(int x, int z) {
        double n = fbm((x + 5003) / 64.0, (z - 2999) / 64.0, 3, 4);
        if (n < 0.36) return null;
        // E.g. n = 0.5 gives top 104 and thickness 2 + round(4.76) = 7, so the island spans
        // 97..104.
        int top = ISLAND_BASE + (int) Math.round(n * 16.0);          // 96..112
        int thick = 2 + (int) Math.round((n - 0.36) * 34);           // underside depth
        return new int[]{top - thick, top};
    }

    // ---- masts -----------------------------------------------------------------

    /**
     * The mast on grid cell (cellX, cellZ), if it stands, as {x, z, height}.
     * Placed inside the cell with a fixed margin, so neighbours never overlap.
     */
    public int[] mast(int cellX, int cellZ) {
        // About 42% of cells hold a candidate mast.
        if (hash(cellX, cellZ, 71) > 0.42) return null;
        // The offset is 6..49 inside a 56-wide cell. That leaves at least 6 blocks to each cell
        // edge, so masts in neighbouring cells stand at least 13 blocks apart.
        int x = cellX * MAST_CELL + 6 + (int) (hash(cellX, cellZ, 72) * 44);
        int z = cellZ * MAST_CELL + 6 + (int) (hash(cellX, cellZ, 73) * 44);
        if (ground(x, z) < 0) return null;                           // not on a rift
        return new int[]{x, z, 12 + (int) (hash(cellX, cellZ, 74) * 15)}; // 12-26 tall
    }

    /** Nearest mast top within radius as {x, y, z}, or null. */
    public int[] nearestNode(int x, int z, int radius) {
        int[] best = null;
        long bestD = (long) radius * radius;
        // Covers every cell whose 56-block square meets the square around the search circle. A
        // mast never lies outside its own cell.
        int c0x = Math.floorDiv(x - radius, MAST_CELL), c1x = Math.floorDiv(x + radius, MAST_CELL);
        int c0z = Math.floorDiv(z - radius, MAST_CELL), c1z = Math.floorDiv(z + radius, MAST_CELL);
        for (int cx = c0x; cx <= c1x; cx++) for (int cz = c0z; cz <= c1z; cz++) {
            int[] m = mast(cx, cz);
            if (m == null) continue;
            long dx = m[0] - x, dz = m[1] - z, d = dx * dx + dz * dz;
            // "<=" keeps a mast lying exactly at the radius. On equal distance, the later cell in
            // the loop wins.
            if (d <= bestD) {
                // Never negative here, because mast() already rejected rift columns.
                int g0 = ground(m[0], m[1]);
                bestD = d;
                // One block above the mast's top.
                best = new int[]{m[0], g0 + m[2] + 1, m[1]};
            }
        }
        return best;
    }

    /**
     * Fill one column. `set(y, kind)` writes a Wireverse Y.
     *
     * Layering: bedrock floor, dead earth, static surface with scanline rows,
     * stray glitch blocks, and corruption replacing the top bands on some
     * columns.
     */
    public void column(int x, int z, Sink sink) {
        sink.set(0, BEDROCK);
        int g = ground(x, z);
        if (g < 0) {
            // A rift: only a thin floor at the bottom.
            sink.set(1, DEAD);
            sink.set(2, DEAD);
            sink.set(RIFT_FLOOR, GLITCH);
        } else {
            int corrupt = corruption(x, z);
            // With corruption, layers g-2..g are corrupt (the top may still be a scanline).
            // Otherwise g-1 and g are STATIC, and the rock below may hold stray glitch blocks.
            for (int y = 1; y <= g; y++) {
                int kind = DEAD;
                if (y == g) {
                    // Every z that is a multiple of 16, negatives included. A scanline row
                    // overrides corruption on the top block.
                    if (Math.floorMod(z, RASTER) == 0) kind = SCANLINE;
                    else if (corrupt >= 0) kind = CORRUPT + corrupt;
                    else kind = (hash3(x, y, z, 81) < 0.006) ? GLITCH : STATIC;
                } else if (y >= g - 2 && corrupt >= 0) {
                    kind = CORRUPT + corrupt;
                } else if (y >= g - 1) {
                    kind = STATIC;
                } else if (hash3(x, y, z, 82) < 0.002) {
                    kind = GLITCH;     // impossible block embedded in the rock
                }
                sink.set(y, kind);
            }
        }
        // Floating islands: dead earth underside, static top, glitch dust.
        int[] isl = island(x, z);
        if (isl != null) {
            // Written after the ground column, so island blocks win wherever the two overlap.
            for (int y = isl[0]; y <= isl[1]; y++) {
                sink.set(y, y == isl[1]
                        ? (hash3(x, y, z, 83) < 0.03 ? GLITCH : STATIC)
                        : (hash3(x, y, z, 84) < 0.02 ? GLITCH : DEAD));
            }
        }
    }

    public interface Sink {
        void set(int y, int kind);
    }

    // ---- noise: seeded, x/z-only, dependency free --------------------------

    double fbm(double x, double z, int octaves, int salt) {
        double sum = 0, amp = 1, norm = 0;
        for (int o = 0; o < octaves; o++) {
            sum += noise(x, z, salt * 31 + o) * amp;
            norm += amp;
            amp *= 0.5;
            // A factor just off 2 keeps each octave's lattice from lining up with the previous
            // one.
            x *= 2.03;
            z *= 2.03;
        }
        // Dividing by the total amplitude (1.875 for four octaves) keeps the sum within the -1..1
        // range of a single octave.
        return sum / norm;          // roughly -1..1
    }

    /** One octave of smoothly interpolated lattice value noise. */
    private double noise(double x, double z, int salt) {
        double fx = Math.floor(x), fz = Math.floor(z);
        int ix = (int) fx, iz = (int) fz;
        double tx = x - fx, tz = z - fz;
        // 3t² - 2t³ has zero slope at lattice points, so neighbouring cells join without creases.
        // t = 0.5 stays 0.5.
        tx = tx * tx * (3 - 2 * tx);
        tz = tz * tz * (3 - 2 * tz);

        double v00 = hash(ix, iz, salt) * 2 - 1;
        double v10 = hash(ix + 1, iz, salt) * 2 - 1;
        double v01 = hash(ix, iz + 1, salt) * 2 - 1;
        double v11 = hash(ix + 1, iz + 1, salt) * 2 - 1;
        double top = v00 + (v10 - v00) * tx;
        double bot = v01 + (v11 - v01) * tx;
        return top + (bot - top) * tz;
    }

    /** Deterministic hash to 0..1. Pure arithmetic: no Random, no time. */
    double hash(long a, long b, int salt) {
        long h = seed ^ (a * 0x9E3779B97F4A7C15L) ^ (b * 0xC2B2AE3D27D4EB4FL)
                ^ (salt * 0x165667B19E3779F9L);
        h ^= h >>> 33;
        h *= 0xFF51AFD7ED558CCDL;
        h ^= h >>> 33;
        h *= 0xC4CEB9FE1A85EC53L;
        h ^= h >>> 33;
        // Only the top 53 bits are used, so the result lies in [0, 1) and never reaches 1. Every
        // "(int) (hash * n)" in this class therefore stays within 0..n-1.
        return ((h >>> 11) / (double) (1L << 53));
    }

    double hash3(int x, int y, int z, int salt) {
        // x and y fold into one key, so (0, 31) and (1, 0) share a hash for the same z and salt.
        return hash(x * 31L + y, z, salt);
    }

    /** Dimension-to-wireverse coordinate mapping. Floor division so negatives behave. */
    public static int toWireverse(int coord, int scale) {
        // A scale below 1 counts as 1. Floor division maps -1 to -1 at scale 8, not to 0.
        return Math.floorDiv(coord, Math.max(1, scale));
    }
}
