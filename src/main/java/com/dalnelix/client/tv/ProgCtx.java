package com.dalnelix.client.tv;

import com.dalnelix.broadcast.Schedule;
import com.dalnelix.broadcast.Serials;

import java.util.Collections;
import java.util.List;

/** Everything the TV may look at, gathered into plain values. */
public final class ProgCtx
{
    // --- time and space ---
    public long t;
    public long day;
    /** Day ticks: 0 = 06:00, 18000 = midnight. */
    public int dayTime;
    public int weather;
    public boolean coronation;
    public int facesTaken;
    public int players = 1;

    // --- what is on the air ---
    public String ident = "";
    public String title = "";
    public List<String> pages = Collections.emptyList();
    public boolean recorded;
    public long camPos;
    public float camYaw, camPitch;
    public float camFov = 50;
    public int camNo;
    public String caption = "";
    public long camPrevPos;
    public float camPrevYaw, camPrevPitch;
    public float camPrevFov = 50;
    /** Tick of the last camera switch; {@code -100000} when none has happened. */
    public long camSwitchT = -100000L;
    public int camTransition, captionStyle;
    public boolean camClock;

    // --- selected broadcast ---
    public boolean order;
    public int channel;
    public int progT = 10000, progLen = 1000;
    public boolean repeat;
    public int episode = 1;
    public String listing = "", nextListing = "", nextTime = "";

    // --- broadcast generator ---
    public int weekday;
    public String genSerial = "";
    public long genSeed;
    public int genEp = 1;
    public Serials.Custom genCustom;
    public boolean genLoop, genHold;

    // --- each quadrant ---
    public int which = -1;
    public String text = "";

    // --- weather ---
    public int[] forecast = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    /** -1 if unknown. */
    public int changeHours = -1;
    public boolean snowy;
    public boolean dry;
    public int tempC = 16;
    public String district = "";

    // --- map, MAP_W x MAP_H cells ---
    public byte[] map;
    public int[] mapTemp;
    /**
     * A full map is MAP_W x MAP_H = 1440 cells.
     */
    public static final int MAP_W = 48;
    public static final int MAP_H = 30;
    /**
     * Cell codes for map. 0 is a fresh byte array's default, so unset cells read as UNKNOWN.
     */
    public static final byte UNKNOWN = 0;
    public static final byte WATER = 1;
    public static final byte LAND = 2;
    public static final byte FOREST = 3;
    public static final byte SAND = 4;
    public static final byte SNOW = 5;
    public static final byte HILLS = 6;
    public static final byte SWAMP = 7;
    public int moonPhase;

    public String clock() { return clock(dayTime); }

    /** "HH:MM" for a day-tick value, with tick 0 at 06:00. */
    public static String clock(int dayTicks)
    {
        // 1000 ticks per hour. Add the 6000-tick offset, wrap at 24000, then scale to minutes:
        // 18000 gives 00:00, 0 gives 06:00, and 1500 gives 07:30.
        int mins = (int) ((dayTicks + 6000L) % 24000L * 1440L / 24000L);
        return String.format("%02d:%02d", mins / 60, mins % 60);
    }

    /**
     * floorMod keeps a negative weekday in 0..6.
     */
    public String dayName() { return Schedule.DAYS[Math.floorMod(weekday, 7)]; }

    /**
     * Uses the same 6000-tick offset as clock() and gives 0..23; 18000 gives 0.
     */
    public int hour() { return (int) ((dayTime + 6000L) % 24000L / 1000L); }
}
