package com.dalnelix.link;

import com.dalnelix.ModConfig;
import com.dalnelix.broadcast.Signal;

import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;

/**
 * <p>Everything that decides whether a dish-to-dish link carries: bearing, range, distance
 * loss, obstruction, height and weather.</p>
 *
 * <p>Kept apart from {@link LinkGraph} so the whole rule book is in one place.</p>
 */
public final class LinkMath {
    /**
     * Scales the terrain value from Signal.obstruction into link loss.
     */
    public static final double OBSTRUCTION_FACTOR = 1.5;

    private LinkMath() {}

    /** Bearing from one dish to another, degrees clockwise from north. */
    public static double bearing(BlockPos from, BlockPos to) {
        double dx = to.func_177958_n() - from.func_177958_n();
        double dz = to.func_177952_p() - from.func_177952_p();
        // North is -z, so atan2(dx, -dz) is 0 there and grows clockwise.
        double a = Math.toDegrees(Math.atan2(dx, -dz));
        // Maps atan2's −180..180 range onto 0..360. Due west gives −90, which is returned as 270.
        return (a + 360) % 360;
    }

    /** The compass bearing of a dish's front. */
    public static double bearing(EnumFacing f) {
        switch (f) {
            case EAST: return 90;
            case SOUTH: return 180;
            case WEST: return 270;
            // NORTH and any other facing fall through to 0.
            default: return 0;
        }
    }

    /** The off-axis angle between a facing and a bearing, degrees. */
    public static double offAxis(double a, double b) {
        double d = Math.abs(a - b) % 360;
        // Always measures the short way round: 350 and 10 give 20, not 340.
        return d > 180 ? 360 - d : d;
    }

    /** Straight-line distance ignoring height. */
    public static double horizontal(BlockPos a, BlockPos b) {
        double dx = b.func_177958_n() - a.func_177958_n(), dz = b.func_177952_p() - a.func_177952_p();
        return Math.sqrt(dx * dx + dz * dz);
    }

    /**
     * The longest horizontal distance a link can span between two dishes, growing by up to a
     * quarter with their average height above 64.
     */
    public static double range(BlockPos a, BlockPos b) {
        double h = (a.func_177956_o() + b.func_177956_o()) / 2.0;
        // An average height of 96 adds an eighth (32/256). Heights of 128 and above add the full
        // quarter, and below 64 adds nothing.
        double bonus = Math.max(0, Math.min(0.25, (h - 64) / 256.0));
        return ModConfig.links.dishRange * (1 + bonus);
    }

    /** Gain in dB for both dishes being elevated above 64, at most 4. */
    public static double heightBonus(BlockPos a, BlockPos b) {
        double lift = Math.min(a.func_177956_o(), b.func_177956_o()) - 64;
        // The lower dish decides. Heights 96 and 200 give (96 − 64) / 16 = 2 dB.
        return Math.max(0.0, Math.min(4.0, lift / 16.0));
    }

    /** Free-space path loss in dB, with distances under 8 counted as 8. */
    public static double distanceLoss(double distance) {
        // 100 blocks costs 40 dB. Anything under 8 costs the same as 8, about 18 dB, so very close
        // links get no extra gain.
        return 20.0 * Math.log10(Math.max(8.0, distance));
    }

    /** How hard the terrain between two dishes steals from the link, in dB. */
    public static double obstruction(World world, BlockPos a, BlockPos b) {
        // Both ends use the same offset within the block, so swapping the dishes traces the same
        // segment reversed.
        Vec3d from = new Vec3d(a.func_177958_n() + 0.5, a.func_177956_o() + 0.6, a.func_177952_p() + 0.5);
        Vec3d to = new Vec3d(b.func_177958_n() + 0.5, b.func_177956_o() + 0.6, b.func_177952_p() + 0.5);
        return OBSTRUCTION_FACTOR * Signal.obstruction(world, from, to);
    }

    /**
     * How much the weather eats a link, or none when it is dry at both dishes and at the
     * midpoint. Thunder uses its own, separate fade.
     */
    public static double fade(World world, BlockPos a, BlockPos b) {
        if (!world.func_72896_J()) return 0;
        // The midpoint uses integer division and the higher of the two heights.
        BlockPos mid = new BlockPos((a.func_177958_n() + b.func_177958_n()) / 2, Math.max(a.func_177956_o(), b.func_177956_o()), (a.func_177952_p() + b.func_177952_p()) / 2);
        if (!wet(world, a) && !wet(world, b) && !wet(world, mid)) return 0;
        return world.func_72911_I() ? ModConfig.links.thunderFadeDb : ModConfig.links.rainFadeDb;
    }

    /** Whether it is raining and the biome here gets rain or snow. */
    public static boolean wet(World world, BlockPos p) {
        if (!world.func_72896_J()) return false;
        Biome biome = world.func_180494_b(p);
        return biome.func_76738_d() || biome.func_76746_c();
    }

    /** 0 dry, 1 rain, 2 thunderstorm, 3 snow. */
    public static int weather(World world, BlockPos p) {
        if (!wet(world, p)) return 0;
        Biome biome = world.func_180494_b(p);
        // A snowy biome reports snow only without thunder. In a thunderstorm it counts as 2.
        if (biome.func_76746_c() && !world.func_72911_I()) return 3;
        return world.func_72911_I() ? 2 : 1;
    }

    /**
     * Whether every column sampled along the path between two dishes is loaded.
     */
    public static boolean pathLoaded(World world, BlockPos a, BlockPos b) {
        double dx = b.func_177958_n() - a.func_177958_n(), dz = b.func_177952_p() - a.func_177952_p();
        // One sample per 8 blocks or less, both ends included. Dishes 20 apart give 4 steps, with
        // samples at 0, 5, 10, 15 and 20.
        int steps = (int) Math.ceil(Math.sqrt(dx * dx + dz * dz) / 8.0) + 1;
        for (int i = 0; i <= steps; i++) {
            double t = i / (double) steps;
            if (!world.func_175667_e(new BlockPos(a.func_177958_n() + dx * t, 64, a.func_177952_p() + dz * t)))
                return false;
        }
        return true;
    }
}
