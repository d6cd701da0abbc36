package com.dalnelix.client.tv;

import com.dalnelix.broadcast.Broadcasts;
import com.dalnelix.broadcast.Forecast;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraftforge.common.BiomeDictionary;

/**
 * The engine's eyes: the feed model's weather inputs, sampled from the live world. The biome
 * sweep is cached and refreshed every 200 ticks or once the player moves 32 blocks away.
 */
final class LocalWeather {

    private static final int STEP = 8;

    /**
     * map starts null, so the first call always samples. That null check also comes first, so the
     * subtraction from MIN_VALUE is never what decides.
     */
    private static long mapAt = Long.MIN_VALUE;
    private static BlockPos mapCentre = BlockPos.field_177992_a;
    private static byte[] map;            // per-cell kind, see kind()
    private static int[] temps;           // parallel °C array
    private static String district = "";
    /**
     * Gives 16 °C until the first sample replaces it.
     */
    private static float localTemp = 0.8F;
    private static boolean snowy, dry;

    private LocalWeather() {}

    /** Sample the live world into the weather fields of a context the models will read. */
    static void fill(World world, ProgCtx x) {
        // With no player, the fields keep their last values; before any sample, map and temps are
        // still null.
        EntityPlayer p = Minecraft.func_71410_x().field_71439_g;
        if (p != null) {
            sample(world, p);
        }
        x.map = map;
        x.mapTemp = temps;
        x.district = district;
        x.snowy = snowy;
        x.dry = dry;
        // The client's copy of the forecast, one entry per hour.
        Forecast f = Broadcasts.clientForecast();
        long now = world.func_82737_E();
        for (int h = 0; h < x.forecast.length; h++) {
            // Entry h is h hours ahead at 1000 ticks an hour. With no known forecast, every hour
            // repeats the current weather.
            x.forecast[h] = f.known ? f.at(now, h * 1000L) : x.weather;
        }
        int change = f.known ? f.nextChange(now) : -1;
        // Rounds to the nearest hour and never reports below 1: 300 ticks gives 1, 1600 gives 2.
        // It stays -1 when the forecast is unknown or nextChange is negative.
        x.changeHours = change < 0 ? -1 : Math.max(1, (change + 500) / 1000);
        // Envelope-rough Celsius: biome baseline, shifted by hour and storm.
        // Night is the open range 12500..23500 and subtracts 4 °C. Each weather step subtracts a
        // further 2 °C.
        int night = (x.dayTime > 12500 && x.dayTime < 23500) ? 4 : 0;
        x.tempC = celsius(localTemp) - night - (x.weather * 2);
    }

    private static void sample(World world, EntityPlayer p) {
        BlockPos centre = new BlockPos(p.field_70165_t, 64, p.field_70161_v);
        long now = world.func_82737_E();
        // Reuses the grid only if it exists, is under 200 ticks old, is not stamped after now (so
        // world time going backwards forces a refresh), and the centre is within the 32*32
        // threshold.
        if (map != null && now - mapAt < 200 && mapAt <= now && centre.func_177951_i(mapCentre) < 32 * 32) {
            return;
        }
        // Refresh the lens: a 48×30 grid centred on the player, 8-block steps.
        mapAt = now;
        mapCentre = centre;
        // The grid has 1440 cells stored row-major as j*48+i; cell (24,15) is the player's. At 8
        // blocks a step it spans 384 by 240 blocks.
        byte[] m = new byte[48 * 30];
        int[] tt = new int[m.length];
        for (int j = 0; j < 30; j++) {
            for (int i = 0; i < 48; i++) {
                BlockPos at = centre.func_177982_a((i - 24) * STEP, 0, (j - 15) * STEP);
                int k = j * 48 + i;
                // Unloaded cells get kind 0 and keep temperature 0.
                if (!world.func_175667_e(at)) {
                    m[k] = 0;
                    continue;
                }
                Biome b = world.func_180494_b(at);
                m[k] = kind(b);
                tt[k] = celsius(b.func_180626_a(at));
            }
        }
        // New arrays are built on every refresh and the old ones are never written again, so
        // contexts already holding them see no change.
        map = m;
        temps = tt;

        Biome here = world.func_180494_b(new BlockPos(p.field_70165_t, p.field_70163_u, p.field_70161_v));
        localTemp = here.func_180626_a(new BlockPos(p.field_70165_t, p.field_70163_u, p.field_70161_v));
        snowy = localTemp < 0.15F;
        dry = !snowy && !here.func_76738_d();    // would-rain-if-it-could
        district = here.func_185359_l();
    }

    /** 0 unloaded · 1 water · 2 plains · 3 forest · 4 desert · 5 snow · 6 mountain · 7 swamp. */
    private static byte kind(Biome b) {
        // The first match wins, so the order sets precedence; a biome typed both OCEAN and SNOWY
        // counts as water.
        if (BiomeDictionary.hasType(b, BiomeDictionary.Type.OCEAN)
                || BiomeDictionary.hasType(b, BiomeDictionary.Type.RIVER)) {
            return 1;
        }
        if (BiomeDictionary.hasType(b, BiomeDictionary.Type.SNOWY)) {
            return 5;
        }
        if (BiomeDictionary.hasType(b, BiomeDictionary.Type.SANDY)
                || BiomeDictionary.hasType(b, BiomeDictionary.Type.MESA)
                || BiomeDictionary.hasType(b, BiomeDictionary.Type.BEACH)) {
            return 4;
        }
        if (BiomeDictionary.hasType(b, BiomeDictionary.Type.MOUNTAIN)
                || BiomeDictionary.hasType(b, BiomeDictionary.Type.HILLS)) {
            return 6;
        }
        if (BiomeDictionary.hasType(b, BiomeDictionary.Type.SWAMP)
                || BiomeDictionary.hasType(b, BiomeDictionary.Type.JUNGLE)) {
            return 7;
        }
        if (BiomeDictionary.hasType(b, BiomeDictionary.Type.FOREST)) {
            return 3;
        }
        return 2;
    }

    /** Biome baseline °C: the biome temperature scaled by 20 and rounded. */
    static int celsius(float biomeTemp) {
        // For example, 0.8 gives 16 and 0.15 gives 3; negative values round too, so -0.5 gives
        // -10.
        return Math.round(biomeTemp * 20F);
    }
}
