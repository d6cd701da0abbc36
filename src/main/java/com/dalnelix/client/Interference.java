package com.dalnelix.client;

import com.dalnelix.ModConfig;

import net.minecraft.entity.Entity;
import net.minecraft.entity.effect.EntityLightningBolt;
import net.minecraft.world.World;

/**
 * Weather interference on TV pictures.
 */
public final class Interference {

    private Interference() {}

    private static double hash(long a, long b) {
        // Mixes a time bucket with the seed into a value in [0, 1) from the low 24 bits. The same
        // bucket and seed always give the same value, so the snow holds steady within a bucket.
        long h = a * 0x9E3779B97F4A7C15L + b * 0xC2B2AE3D27D4EB4FL;
        h ^= h >>> 31;
        h *= 0xBF58476D1CE4E5B9L;
        h ^= h >>> 29;
        return (h & 0xFFFFFF) / (double) 0x1000000;
    }

    /** Snow contributed by lightning and rain, layered over distance-based reception. */
    public static float snow(World world, long seed) {
        if (!ModConfig.broadcast.stormInterference) {
            return 0f;
        }
        for (Entity e : world.field_73007_j) {
            if (e instanceof EntityLightningBolt) {
                return 1f; // a strike blanks the screen
            }
        }
        long t = world.func_82737_E();
        if (world.func_72911_I()) {
            // In thunder, each 8-tick bucket has a 30% chance of 0.45 to 0.75 snow, and 0.12
            // otherwise.
            double h = hash(t / 8, seed);
            return h < 0.3 ? (float) (0.45 + h) : 0.12f; // flickering through the dropouts
        }
        if (world.func_72896_J()) {
            return hash(t / 10, seed) < 0.08 ? 0.35f : 0.03f;
        }
        return 0f;
    }

    /** Whether a thunderstorm causes a disturbance in the current 30-tick window. */
    public static boolean roll(World world, long seed) {
        // Adding 7 to the seed keeps the roll from moving in step with snow drawn from the same
        // seed.
        return ModConfig.broadcast.stormInterference && world.func_72911_I()
                && hash(world.func_82737_E() / 30, seed + 7) < 0.2;
    }
}
