package com.dalnelix.broadcast;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.storage.WorldInfo;

/**
 * A snapshot of the world's weather schedule, run forward to predict
 * rain and storms. Can be stored in NBT.
 */
public final class Forecast
{
    /** Weather the forecast may promise. */
    public static final int CLEAR = 0, RAIN = 1, STORM = 2, UNKNOWN = -1;

    /** Assumed spell lengths in ticks when the schedule gives none. */
    private static final int MIN_RAIN_SPELL = 12000, MIN_DRY_SPELL = 12000, MIN_STORM = 3600, MIN_CALM = 12000;

    /** The last reading and the world time it was taken. */
    public boolean raining, thundering;
    /**
     * Ticks remaining as of readAt. A clearTime above zero overrides the other two in every
     * prediction.
     */
    public int rainTime, thunderTime, clearTime;
    public long readAt;
    public boolean known;

    /** Snapshot the world's schedule now. */
    public static Forecast read(World world)
    {
        Forecast f = new Forecast();
        WorldInfo info = world.func_72912_H();
        f.raining = info.func_76059_o();
        f.thundering = info.func_76061_m();
        f.rainTime = info.func_76083_p();
        f.thunderTime = info.func_76071_n();
        f.clearTime = info.func_176133_A();
        f.readAt = world.func_82737_E();
        f.known = true;
        return f;
    }

    /** Serialise to NBT. */
    public NBTTagCompound write()
    {
        NBTTagCompound t = new NBTTagCompound();
        t.func_74757_a("r", raining);
        t.func_74757_a("th", thundering);
        t.func_74768_a("rt", rainTime);
        t.func_74768_a("tt", thunderTime);
        t.func_74768_a("ct", clearTime);
        if (known) t.func_74772_a("at", readAt);
        return t;
    }

    /** Read back from NBT; an unknown forecast when the tag is missing or blank. */
    public static Forecast from(NBTTagCompound t)
    {
        Forecast f = new Forecast();
        // A tag without the "at" key yields known false rather than a clear forecast read at tick
        // 0.
        if (t == null || !t.func_74764_b("at")) return f;
        f.raining = t.func_74767_n("r");
        f.thundering = t.func_74767_n("th");
        f.rainTime = t.func_74762_e("rt");
        f.thunderTime = t.func_74762_e("tt");
        f.clearTime = t.func_74762_e("ct");
        f.readAt = t.func_74763_f("at");
        f.known = true;
        return f;
    }

    /** RAIN or CLEAR dt ticks after now, UNKNOWN past the known schedule. */
    private int rainAt(long now, long dt)
    {
        // Ticks since the reading plus the offset. Example: readAt 1000, now 1600 and dt 250 give
        // 850.
        long ahead = now - readAt + dt;
        if (clearTime > 0) return ahead < clearTime ? CLEAR : UNKNOWN;
        // With no countdown, the current state is assumed to hold for one minimum spell, then the
        // answer is UNKNOWN.
        if (rainTime <= 0)
            return ahead < (raining ? MIN_RAIN_SPELL : MIN_DRY_SPELL) ? (raining ? RAIN : CLEAR) : UNKNOWN;
        if (ahead < rainTime) return raining ? RAIN : CLEAR;
        // Past the countdown the state flips and is trusted for one minimum spell. Example:
        // raining with rainTime 5000 gives RAIN up to 5000, CLEAR up to 17000, then UNKNOWN.
        boolean after = !raining;
        return ahead < rainTime + (after ? MIN_RAIN_SPELL : MIN_DRY_SPELL) ? (after ? RAIN : CLEAR) : UNKNOWN;
    }

    /** 1 for thunder, 0 for none dt ticks after now, UNKNOWN past the known schedule. */
    private int thunderAt(long now, long dt)
    {
        long ahead = now - readAt + dt;
        if (clearTime > 0) return ahead < clearTime ? 0 : UNKNOWN;
        if (thunderTime <= 0)
            return ahead < (thundering ? MIN_STORM : MIN_CALM) ? (thundering ? 1 : 0) : UNKNOWN;
        if (ahead < thunderTime) return thundering ? 1 : 0;
        boolean after = !thundering;
        return ahead < thunderTime + (after ? MIN_STORM : MIN_CALM) ? (after ? 1 : 0) : UNKNOWN;
    }

    /** The promised weather dt ticks after world time now. */
    public int at(long now, long dt)
    {
        if (!known) return UNKNOWN;
        int r = rainAt(now, dt);
        if (r == CLEAR) return CLEAR;
        // Thunder only matters while rain is promised; an unknown thunder reading still yields
        // RAIN.
        int th = thunderAt(now, dt);
        if (r == UNKNOWN) return UNKNOWN;
        return th == 1 ? STORM : (th == 0 ? RAIN : RAIN);
    }

    /** Ticks to the next promised change from now, or -1 when none is known within a day. */
    public int nextChange(long now)
    {
        int here = at(now, 0);
        // Samples every 250 ticks up to a day, so the result is the first sample after the change,
        // not its exact tick. Reaching an unknown state returns -1.
        for (int dt = 250; dt <= 24000; dt += 250)
        {
            int w = at(now, dt);
            if (w != here) return w == UNKNOWN ? -1 : dt;
        }
        return -1;
    }
}
