/*
 * Holds fixed daily timetables for six national channels and works out, from a world time, which
 * programme block is on air. Each 24000-tick day starts at 06:00. Timetables are written as HH:MM
 * rows, turned into ticks by clock(String), and looked up by slot(), which picks a weekday
 * alternative from '|' rotations and turns a trailing '*' into a repeat flag. The day number sets
 * the weekday, coronation days (which swap in override tables for One and Two) and evening wire
 * storms, with periods read from ModConfig on every call. programme, programmeTime, next, listing
 * and channelName all build on slot, and title and listing turn ids into display text.
 */
package com.dalnelix.broadcast;

import com.dalnelix.ModConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.World;

/**
 * Pure data: the fixed programme schedules of the national channels, the
 * weekday calendar and timetable text. Periodic events (coronation days,
 * wire-storms) are derived deterministically from world time.
 */
public final class Schedule {

    /**
     * Not instantiable; every member is static.
     */
    private Schedule() {}

    /** Channel numbers of the national stations. */
    public static final int ONE = 1, TWO = 2, NEWSREEL = 10, PICTURES = 11,
            SPORT = 12, NIGHT = 13;

    /** The national channels that carry a schedule. */
    public static final int[] NATIONAL = { ONE, TWO, NEWSREEL, PICTURES, SPORT, NIGHT };

    /** Highest dial position. */
    public static final int MAX_DIAL = 13;

    /**
     * Indexed by weekday(), so world day 0 is MONDAY and the names repeat every seven days.
     */
    public static final String[] DAYS = {
        "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY"
    };

    // ── programme ids ──────────────────────────────────────────────────────
    public static final String TESTCARD    = "testcard";
    public static final String NEWS        = "news";
    public static final String WEATHER     = "weather";
    public static final String COOKERY     = "cookery";
    public static final String FOOTBALL    = "football";
    public static final String VARIETY     = "variety";
    public static final String INTERLUDE   = "interlude";
    public static final String CARTOON     = "cartoon";
    public static final String WESTERN     = "western";
    public static final String NATURE      = "nature";
    public static final String QUIZ        = "quiz";
    public static final String PUPPETS     = "puppets";
    public static final String MUSIC       = "music";
    /**
     * Appears only in the two coronation override tables.
     */
    public static final String PROCESSION  = "procession";
    public static final String CLOSEDOWN   = "closedown";
    /**
     * Also what programme() returns for a channel that table() does not map.
     */
    public static final String OFFAIR      = "offair";
    public static final String STANDBY     = "standby";
    public static final String STREETPARTY = "streetparty";
    public static final String SERIAL      = "serial";
    public static final String GARDENING   = "gardening";
    public static final String BALLROOM    = "ballroom";

    /** Programme ids of generated serials carry this prefix. */
    public static final String GEN = "gen:";

    /** One scheduled block, resolved from world time. */
    public static final class Slot {
        public final String id;
        public final int start;   // tick of day the block starts
        public final int end;     // tick of day the block ends
        /**
         * Set when the chosen rotation entry ended in '*'; id has the star already stripped.
         */
        public final boolean repeat;
        Slot(String id, int start, int end, boolean repeat) {
            this.id = id; this.start = start; this.end = end; this.repeat = repeat;
        }
    }

    // ── formatting ─────────────────────────────────────────────────────────

    /** HH:MM (24h) for a world time (06:00 at world tick 0). */
    public static String clock(long worldTime) {
        // Shifts the tick of day by 6000 so tick 0 reads 06:00, then scales 24000 ticks to 1440
        // minutes. Example: worldTime 18000 gives (18000+6000)%24000 = 0, so 00:00. worldTime 6500
        // gives 12500*1440/24000 = 750 minutes, so 12:30. The largest product, 23999*1440, still
        // fits in an int.
        int mins = (int) ((Math.floorMod(worldTime, 24000L) + 6000L) % 24000) * 1440 / 24000;
        return String.format("%02d:%02d", mins / 60, mins % 60);
    }

    /** Tick-of-day for an "HH:MM" start string. */
    static int clock(String hhmm) {
        // Expects exactly "HH:MM" with two-digit fields at positions 0-1 and 3-4. Anything else
        // throws from substring or parseInt.
        int h = Integer.parseInt(hhmm.substring(0, 2));
        int m = Integer.parseInt(hhmm.substring(3, 5));
        // Minutes are scaled with integer division, so "13:50" gives 7000 + 50000/60 = 7833 ticks.
        int ticks = (h - 6) * 1000 + m * 1000 / 60; // same mapping as clock()
        // Hours before 06:00 come out negative and wrap to the end of the tick day: "00:30" gives
        // -6000+500 = -5500, and floorMod makes it 18500.
        return Math.floorMod(ticks, 24000);
    }

    // ── schedules ──────────────────────────────────────────────────────────
    // A Table is an ordered list of (start, programme-or-rotation) rows; a
    // rotation entry is "a|b|c" (picked by weekday) with a trailing '*' meaning
    // "repeat". Rows are ordered by start time and wrap across midnight.

    private static final class Table {
        /**
         * Parallel arrays. starts[i] is the tick of day of row i, and ids[i] is its programme id
         * or rotation string. slot() needs starts to rise in tick order, so times after midnight
         * must come last.
         */
        final int[] starts; final String[] ids;
        /**
         * Rows alternate an HH:MM String and an id String. An odd count makes the last i+1 index
         * overrun, and a non-String entry fails the cast.
         */
        Table(Object... rows) {
            starts = new int[rows.length / 2];
            ids    = new String[rows.length / 2];
            for (int i = 0; i < rows.length; i += 2) {
                starts[i / 2] = clock((String) rows[i]);
                ids[i / 2] = (String) rows[i + 1];
            }
        }
        /**
         * Lets the static builders pass a List. toArray keeps the same order.
         */
        Table(List<Object> rows) { this(rows.toArray()); }
    }

    // Channel One.
    private static final Table T_ONE = new Table(
        "06:00", TESTCARD,
        "06:40", "keepfit",
        "07:20", NEWS,
        "08:10", "farming",
        "09:00", "gardening|rambling|gardening|rambling|gardening|rambling|evensong",
        "09:50", COOKERY,
        "10:50", "handyman|motoring|handyman|antiques|handyman|motoring|antiques",
        "11:40", INTERLUDE,
        "12:00", NEWS,
        "12:30", WEATHER,
        "12:50", "gen:paradiserow",
        "13:20", "panel",
        "13:50", "travel|science|travel|fashion|travel|football|drama*",
        "14:50", "drama|drama|fashion|drama|science|football|drama",
        "16:00", "science|fashion|science|handyman*|talent|results|travel*",
        "16:50", VARIETY,
        "17:30", "music|interview|music|interview|music|interview|lecture*",
        "18:00", NEWS,
        "18:40", WEATHER,
        "19:00", "police|detective|police|detective|police|detective|lecture",
        "20:00", "gen:fogstreet",
        "21:00", "quiz|talent|panel|quiz|talent|variety*|quiz",
        "21:40", "ballroom|danceband|ballroom|danceband|ballroom|danceband|evensong*",
        "22:30", "gen:playhouse",
        "23:20", NEWS,
        "23:40", CLOSEDOWN,
        "00:00", OFFAIR);

    // Channel Two.
    private static final Table T_TWO = new Table(
        "06:00", INTERLUDE,
        "06:30", "storytime|nursery|storytime|nursery|storytime|nursery|nursery",
        "07:10", CARTOON,
        "07:50", "zoo|pony|zoo|pony|zoo|pony|zoo",
        "08:40", "puppets|ventriloquist|puppets|ventriloquist|puppets|ventriloquist|puppets",
        "09:20", "gen:moonjourney*",
        "09:50", "sketchpad|juniorscience|sketchpad|juniorscience|sketchpad|juniorscience|sketchpad",
        "10:30", "circus|railway|circus|railway|circus|railway|circus",
        "11:40", CARTOON + "*",
        "12:10", "magic|treasure|magic|treasure|magic|treasure|magic",
        "13:00", NATURE,
        "14:00", "gen:highway",
        "14:40", "adventure|spacecadets|adventure|spacecadets|adventure|spacecadets|adventure",
        "15:20", "zoo*|circus*|magic*|puppets*|circus*|adventure*|sketchpad*",
        "16:20", CARTOON,
        "17:00", WESTERN,
        "18:00", "gen:moonjourney",
        "18:50", "storytime",
        "19:10", NATURE + "*",
        "20:10", CLOSEDOWN,
        "20:30", OFFAIR);

    /**
     * Filled in by the static block below from a generated hourly pattern.
     */
    private static final Table T_NEWSREEL;
    static {
        // Every hour from 06 to 23 gets news at :00, weather at :20 and a feature at :30. Hours
        // before 23 also get a rotating item at :45.
        List<Object> r = new ArrayList<>();
        // Picked by hour modulo 5, not by weekday. So 06:45 is "results", 07:45 is "farming*" (a
        // repeat) and 10:45 is "markets".
        String[] fourth = { "markets", "results", "farming*", "parliament", "roundup" };
        // Hour 23 stops at :30 so the 23:45 closedown added after the loop can follow it.
        for (int h = 6; h <= 23; h++) {
            String hh = String.format("%02d", h);
            r.add(hh + ":00"); r.add(NEWS);
            r.add(hh + ":20"); r.add(WEATHER);
            // 17:30 airs "shipping" in place of the usual newsreel.
            r.add(hh + ":30"); r.add(h == 17 ? "shipping" : "newsreel");
            if (h < 23) { r.add(hh + ":45"); r.add(fourth[h % fourth.length]); }
        }
        // 00:00 converts to tick 18000, after 23:45 (17750), so the rows stay in ascending tick
        // order. The off-air block then runs to tick 24000, which is 06:00.
        r.add("23:45"); r.add(CLOSEDOWN);
        r.add("00:00"); r.add(OFFAIR);
        T_NEWSREEL = new Table(r);
    }

    /**
     * Opens off air from 06:00 until the 09:00 trailers.
     */
    private static final Table T_PICTURES = new Table(
        "06:00", OFFAIR,
        "09:00", "trailers",
        "09:20", CARTOON + "*",
        "10:00", "silent",
        "11:00", "intermission",
        "11:15", "western*|western*|western*|western*|western*|omnibus|gen:nightingale*",
        "13:00", "newsreel*",
        "13:20", "romance|musical|romance|noir|romance|musical|warfilm",
        "15:00", "intermission",
        "15:15", "pirates|warfilm|pirates|musical|pirates|noir|pirates",
        "17:00", "trailers",
        "17:20", "gen:nightingale",
        "18:10", "silent*",
        "19:20", "intermission",
        "19:35", "horror|noir|pirates*|warfilm|silent*|musical|noir*",
        "21:30", "newsreel*",
        "21:50", "western*|horror*|noir*|pirates*|warfilm*|romance*|horror*",
        "23:40", CLOSEDOWN,
        "00:00", OFFAIR);

    /**
     * Airs nothing from 06:00 until 10:00, and goes off air again at 23:20.
     */
    private static final Table T_SPORT = new Table(
        "06:00", OFFAIR,
        "10:00", "athletics|tennis|cycling|tennis|athletics|rowing|cricket*",
        "11:30", "cricket|snooker|cricket|showjumping|cricket|cricket|rowing*",
        "14:00", "racing|racing|motor|racing|racing|football|racing*",
        "15:00", "motor|showjumping|tennis|motor|cycling|football|motor*",
        "16:30", "football*|tennis*|football*|athletics*|football*|football|tennis*",
        "17:45", "results",
        "18:10", "boxing|wrestling|darts|wrestling|boxing|wrestling|darts*",
        "19:30", "cricket*|snooker*|cricket*|snooker|cricket*|cycling*|showjumping*",
        "20:30", "football*",
        "21:40", "wrestling|boxing|snooker|boxing|darts|boxing|wrestling*",
        "22:40", "results*",
        "23:00", CLOSEDOWN,
        "23:20", OFFAIR);

    // Nightlight: dawn, a daytime schools strip (lessons after the first five
    // round are repeats), an aquarium interlude, then the late-night shift.
    private static final Table T_NIGHT;
    static {
        // Built as a list because the schools strip is generated. The listed times run from 06:00
        // through past midnight to 05:00, which is ascending tick order.
        List<Object> r = new ArrayList<>();
        r.add("06:00"); r.add("dawn");
        r.add("06:40"); r.add(CLOSEDOWN);
        String[] lessons = { "school_maths", "school_geog", "school_science",
                "school_history", "school_french" };
        // Minutes since midnight, so 420 is 07:00.
        int t = 420;
        // Each of the 16 lessons takes 35 minutes: a 5-minute clock, then the lesson. So the loop
        // ends at 420+16*35 = 980 minutes, which is 16:20.
        for (int k = 0; k < 16; k++, t += 35) {                      // 07:00-16:20
            r.add(hm(t)); r.add("schoolclock");
            r.add(hm(t + 5));
            // Cycles through the five lessons. From k = 5 on they get '*', so 09:55 shows
            // school_maths as a repeat.
            r.add(lessons[k % lessons.length] + (k >= lessons.length ? "*" : ""));
        }
        r.add(hm(t)); r.add("fishtank");                             // 16:20
        r.addAll(Arrays.<Object>asList(
            "19:00", "nightlight",
            "19:10", "starwatch",
            "19:50", "jazz",
            "20:50", "ghoststory",
            "21:30", "horror*|noir*|horror*|warfilm*|horror*|noir*|horror*",
            "22:50", "poetry",
            "23:10", "gen:shadows",
            "23:50", "jazz",
            "00:30", NEWS,
            "00:48", "shipping",
            "01:00", "starwatch*",
            "01:40", "gen:window",
            "02:20", "sleep",
            "03:00", "witching",
            "03:10", "fishtank",
            "03:40", "lanterntext",
            "04:20", "jazz*",
            "04:40", WEATHER,
            "05:00", "dawn"));
        // Every start string here, generated or listed, goes through clock(String) in the Table
        // constructor.
        T_NIGHT = new Table(r);
    }
    /**
     * Formats minutes since midnight as HH:MM. The hour wraps with %24 so the output stays a valid
     * clock string.
     */
    private static String hm(int minutes) {
        return String.format("%02d:%02d", (minutes / 60) % 24, minutes % 60);
    }

    /** Coronation day overrides for channels One and Two. */
    private static final Table CORONATION_ONE = new Table(
        "06:00", TESTCARD,
        "06:30", PROCESSION,
        "12:30", STREETPARTY,
        "14:00", PROCESSION,
        "16:30", NEWS,
        "17:30", STREETPARTY,
        "19:30", VARIETY,
        "21:00", "fireworks",
        "21:40", BALLROOM,
        "22:30", NEWS,
        "23:00", CLOSEDOWN,
        "23:40", OFFAIR);

    /**
     * Closes down at 18:30, earlier than the normal Channel Two day.
     */
    private static final Table CORONATION_TWO = new Table(
        "06:00", INTERLUDE,
        "06:30", CARTOON,
        "07:30", PROCESSION,
        "12:30", PUPPETS,
        "13:30", PROCESSION,
        "16:30", STREETPARTY,
        "18:30", CLOSEDOWN,
        "19:10", OFFAIR);

    /**
     * Maps programme ids to display titles. Only title() reads it, and ids not listed fall back to
     * "Programme".
     */
    private static final Map<String, String> TITLES = new HashMap<>();
    static {
        // Flat list of id/title pairs. It must have an even length, or the put loop overruns.
        String[] t = {
            TESTCARD, "Test Card", NEWS, "The News", WEATHER, "Weather Forecast",
            COOKERY, "Cookery Hour", FOOTBALL, "Saturday Football", VARIETY, "Variety Hour",
            INTERLUDE, "Interlude", CARTOON, "Cat & Mouse Cartoons", WESTERN, "Western Matinee",
            NATURE, "Under the Sea", QUIZ, "Guess the Block", PUPPETS, "The Puppet Show",
            MUSIC, "Concert Hour", PROCESSION, "The Royal Procession", STREETPARTY, "Street Party Special",
            SERIAL, "The Rocket from Beyond", GARDENING, "Gardening Club", BALLROOM, "Ballroom Night",
            CLOSEDOWN, "Closedown", OFFAIR, "Off Air", "keepfit", "Keep Fit with Kathleen",
            "farming", "Farming Today", "handyman", "The Television Handyman", "panel", "What's My Trade?",
            "travel", "Armchair Traveller", "science", "The World of Tomorrow", "drama", "Saturday Night Theatre",
            "fashion", "Fashion Parade", "talent", "Stars of Tomorrow", "police", "The Beat",
            "storytime", "Story Time", "zoo", "Zoo Time", "sketchpad", "Draw with Uncle Bert",
            "circus", "Big Top", "magic", "The Magic Box", "adventure", "Secret of Skull Island",
            "newsreel", "Lantern Gazette", "markets", "The Emerald Exchange", "results", "Classified Results",
            "shipping", "The Shipping Forecast", "trailers", "Coming Soon", "silent", "Slapstick Silents",
            "intermission", "Intermission", "romance", "Platform Nine", "pirates", "Pirates of the Nether Sea",
            "omnibus", "The Rocket from Beyond: Omnibus", "horror", "The Creeping Thing", "cricket", "Test Match Cricket",
            "racing", "Racing from the Downs", "motor", "Grand Prix", "athletics", "Athletics",
            "tennis", "Lawn Tennis", "boxing", "Fight Night", "wrestling", "Saturday Wrestling",
            "schoolclock", "Schools: Interval", "school_maths", "Schools: Arithmetic",
            "school_geog", "Schools: Geography", "school_science", "Schools: Science",
            "school_history", "Schools: History", "school_french", "Schools: French",
            "fishtank", "Interlude: The Aquarium", "nightlight", "Nightlight", "starwatch", "Starwatch",
            "jazz", "Night Owl Jazz", "ghoststory", "A Tale for Midnight",
            "witching", "The Witching Hour", "dawn", "Dawn Chorus",
            "interview", "Tonight's Interview", "motoring", "The Motoring Hour",
            "antiques", "Going, Going, Gone", "rambling", "Rambling Club",
            "detective", "Inspector Cobble Investigates", "danceband", "The Dance Band Show",
            "evensong", "Evensong", "lecture", "The Lantern Lecture", "nursery", "Nursery Rhymes",
            "railway", "Model Railway Club", "juniorscience", "Junior Science", "pony", "Pony Club",
            "ventriloquist", "Mr Chips and Archie", "treasure", "Treasure Hunt",
            "spacecadets", "Space Cadets", "parliament", "Parliament Report", "roundup", "Sports Round-Up",
            "musical", "Top Hat Revue", "warfilm", "Flight to Dawn", "noir", "The Long Shadow",
            "snooker", "Snooker Night", "rowing", "The Boat Race", "cycling", "Six-Day Cycling",
            "showjumping", "Show Jumping", "darts", "Darts Night",
            "poetry", "Poetry at Midnight", "sleep", "The Sleep Service", "lanterntext", "Lantern Text",
            "fireworks", "Coronation Fireworks",
            "ident", "Station Ident", "studioclock", "Studio Clock" };
        // A repeated id would keep the title of its last pair.
        for (int i = 0; i < t.length; i += 2) TITLES.put(t[i], t[i + 1]);
    }

    // ── calendar ───────────────────────────────────────────────────────────

    public static long day(long worldTime) { return Math.floorDiv(worldTime, 24000); }

    /**
     * floorMod keeps the result in 0..6 for negative times too: worldTime -1 is day -1, which
     * gives 6, SUNDAY.
     */
    public static int weekday(long worldTime) {
        return Math.floorMod(day(worldTime), 7);
    }

    /**
     * Indexes DAYS by weekday, so the result is always one of the seven names.
     */
    public static String dayName(long worldTime) { return DAYS[weekday(worldTime)]; }

    /**
     * Fires on the last day of each period: with coronationEvery 7 that is days 6, 13, 20 and so
     * on. A period of zero or less turns coronations off.
     */
    public static boolean isCoronationDay(long worldTime) {
        // Read on every call, so a config change takes effect without any cached state.
        int n = ModConfig.broadcast.coronationEvery;
        return n > 0 && Math.floorMod(day(worldTime), n) == n - 1;
    }

    /**
     * func_72820_D supplies the world's time, which feeds the long overload.
     */
    public static boolean isCoronationDay(World world) {
        return isCoronationDay(world.func_72820_D());
    }

    /**
     * True during the evening (tick 13000..23000) of a wire storm — every
     * Nth day, offset by half the period, and never on a coronation day.
     */
    public static boolean isWireStorm(long worldTime) {
        // A period of zero or less turns storms off.
        int n = ModConfig.counterplay.wireStormEvery;
        if (n <= 0 || isCoronationDay(worldTime)) return false;
        // Ticks 13000..22999 are 19:00 to 05:00 on the clock() scale, so a storm starts in the
        // evening and runs past midnight within the same tick day.
        long t = Math.floorMod(worldTime, 24000);
        // With wireStormEvery 4 the storm days are 2, 6, 10 and so on. With coronationEvery 7, day
        // 6 is a coronation day, so the earlier check suppresses that storm. A period of 1 gives
        // n/2 = 0, which matches every day.
        return t >= 13000 && t < 23000
                && Math.floorMod(day(worldTime), n) == n / 2;
    }

    /**
     * Same world-time source as isCoronationDay(World).
     */
    public static boolean isWireStorm(World world) {
        return isWireStorm(world.func_72820_D());
    }

    /** True on coronation days and during wire storms. */
    public static boolean isRavenous(World world) {
        // A coronation counts for the whole day, but a storm only for its evening window.
        return isCoronationDay(world) || isWireStorm(world);
    }

    /** Whether a national channel is enabled by config (channels above 2 also need band three). */
    public static boolean isNational(int channel) {
        // Only NATIONAL channels can count. Any other number returns false whatever the config
        // says.
        for (int c : NATIONAL) {
            if (c == channel)
                return channel <= 2 ? ModConfig.broadcast.nationalChannels
                        : ModConfig.broadcast.nationalChannels && ModConfig.broadcast.bandThree;
        }
        // Reached only for channels outside NATIONAL.
        return false;
    }

    /** Whether the channel is one of the national dial positions, regardless of config. */
    public static boolean isNationalDial(int channel) {
        // Ignores ModConfig entirely, unlike isNational.
        for (int c : NATIONAL) {
            if (c == channel) return true;
        }
        // Reached only for channels outside NATIONAL.
        return false;
    }

    /** Band factor for a national channel: 1.0 on channels 1-2, 0.85 otherwise. */
    public static float bandFactor(int channel) {
        // Does not check that the channel is national; any value above 2 gets 0.85.
        return channel <= 2 ? 1.0f : 0.85f;
    }

    // ── programme resolution ───────────────────────────────────────────────

    private static Table table(int channel, long worldTime) {
        // Coronation only changes One and Two; the other national channels keep their normal
        // tables.
        boolean cor = isCoronationDay(worldTime);
        switch (channel) {
            case ONE:      return cor ? CORONATION_ONE : T_ONE;
            case TWO:      return cor ? CORONATION_TWO : T_TWO;
            case NEWSREEL: return T_NEWSREEL;
            case PICTURES: return T_PICTURES;
            case SPORT:    return T_SPORT;
            case NIGHT:    return T_NIGHT;
            // A null return is how slot() tells that a channel has no schedule.
            default:       return null;
        }
    }

    /** The block airing on this channel at this moment; null for channels without a schedule. */
    public static Slot slot(int channel, long worldTime) {
        // The table depends on the time, so a coronation day swaps tables at tick 0 of that day.
        Table tab = table(channel, worldTime);
        if (tab == null) return null;
        // Lookup works in tick of day, so every day reuses the same rows.
        int t = Math.floorMod(worldTime, 24000);
        int idx = tab.starts.length - 1; // before first start: wraps to the last block
        // Keeps the last row whose start is at or before t, which works only because starts rise.
        // Example on One with t = 7900: the 13:50 row (7833) is the last one not after t, and
        // 14:50 (8833) becomes its end.
        for (int i = 0; i < tab.starts.length; i++) {
            if (t >= tab.starts[i]) idx = i;
        }
        int start = tab.starts[idx];
        // The last row runs to the end of the tick day, 24000, which is 06:00 the next morning.
        int end = idx + 1 < tab.starts.length ? tab.starts[idx + 1] : 24000;
        String raw = tab.ids[idx];
        // Escaped because split takes a regex, where a bare '|' would mean alternation. A plain id
        // gives a one-element array.
        String[] alts = raw.split("\\|");
        // Seven-entry rotations are indexed directly by weekday, and a single id always takes
        // index 0. For the 13:50 row, weekday 5 picks "football" and weekday 6 picks "drama*".
        String pick = alts[weekday(worldTime) % alts.length];
        // The star is checked on the chosen alternative only, so repeats can differ by weekday.
        boolean repeat = pick.endsWith("*");
        return new Slot(repeat ? pick.substring(0, pick.length() - 1) : pick,
                start, end, repeat);
    }

    /** Convenience: just the programme id on a channel ("offair" when dark). */
    public static String programme(int channel, long worldTime) {
        // Channels with no table read as OFFAIR, not null.
        Slot s = slot(channel, worldTime);
        return s == null ? OFFAIR : s.id;
    }

    /** Ticks into the current block. */
    public static int programmeTime(int channel, long worldTime) {
        Slot s = slot(channel, worldTime);
        // Returns 0 for channels with no schedule. Otherwise it is the tick of day minus the block
        // start, so tick 7900 in the 13:50 block gives 67.
        return s == null ? 0 : Math.floorMod(worldTime, 24000) - s.start;
    }

    /** Serial episode number: channel One counts up every day; other channels lag by one. */
    public static int episode(int channel, long worldTime) {
        // Counts from 1 on day 0. The day is cast to int before the +1.
        int d = (int) day(worldTime) + 1;
        // On day 4 One shows episode 5 and the others show 4. On day 0 both clamp to 1.
        return channel == ONE ? Math.max(1, d) : Math.max(1, d - 1);
    }

    /** Generated-serial id embedded in a "gen:<id>" programme id, else null. */
    @Nullable
    public static String serialOf(String id) {
        // Returns the text after "gen:", such as "fogstreet" for "gen:fogstreet". Null ids and
        // unprefixed ids give null.
        return id != null && id.startsWith(GEN) ? id.substring(GEN.length()) : null;
    }

    /**
     * Episode number for a generated serial: one per world day, a day behind
     * for repeats. Clamped to a positive int.
     */
    public static int serialEpisode(Slot slot, long worldTime) {
        // The day is clamped to 0..Integer.MAX_VALUE-1 before +1, so d is always
        // 1..Integer.MAX_VALUE. Negative times give episode 1, and the +1 cannot overflow.
        int d = (int) Math.min(Integer.MAX_VALUE - 1, Math.max(0, day(worldTime))) + 1;
        // Day 9 gives episode 10, or 9 as a repeat. On day 0 a repeat stays at 1.
        return slot != null && slot.repeat ? Math.max(1, d - 1) : d;
    }

    /** Deterministic interlude index (0-4) that cycles with the hour and day. */
    public static int interludeFor(long worldTime) {
        // Hour index 0..23 of the tick day, where 0 is 06:00 on the clock.
        long hour = Math.floorMod(worldTime, 24000) / 1000;
        // The day times 3 plus the hour, taken modulo Content.INTERLUDES, so consecutive hours and
        // days step through the interludes in turn.
        return (int) Math.floorMod(day(worldTime) * 3 + hour, (long) Content.INTERLUDES);
    }

    /** The block following the current one (for "up next" text). */
    public static Slot next(int channel, long worldTime) {
        Slot s = slot(channel, worldTime);
        // Channels without a table have no next block either.
        if (s == null) return null;
        // Re-resolve at the start tick of the following block.
        long day0 = worldTime - Math.floorMod(worldTime, 24000);
        // For a block ending at 24000 this resolves tick 0 of the next day, so that day's weekday
        // and coronation status apply.
        return slot(channel, day0 + s.end);
    }

    /** Display title for a programme id. */
    public static String title(String id) {
        // Serial ids take their title from Serials, not from TITLES.
        String serial = serialOf(id);
        if (serial != null) return Serials.title(serial);
        String s = TITLES.get(id);
        // Ids missing from TITLES, such as "keepfit"'s neighbours that are not listed, show as
        // "Programme".
        return s != null ? s : "Programme";
    }

    // ── timetable text ────────────────────────────────────────────────────

    /** Listing line for what is on {@code channel} now, using the client story seed. */
    public static String listing(int channel, long worldTime) {
        // Uses the seed from Broadcasts.clientStorySeed(), so generated serial text follows it.
        return listing(channel, worldTime, Broadcasts.clientStorySeed());
    }

    /** {@link #listing(int, long)} with an explicit story seed. */
    public static String listing(int channel, long worldTime, long storySeed) {
        Slot s = slot(channel, worldTime);
        // An empty string means the channel has no schedule, which callers can tell apart from a
        // real title.
        if (s == null) return "";
        String t = title(s.id);
        // Only the plain SERIAL id gets an episode suffix; generated serials are handled below.
        if (SERIAL.equals(s.id)) t = t + " - Episode " + episode(channel, worldTime);
        // Generated serials add the story title, or the part number for multi-part stories.
        String serial = serialOf(s.id);
        if (serial != null) {
            // A repeat asks StoryGen for the previous day's episode, through serialEpisode.
            Episode e = StoryGen.episode(serial, storySeed, serialEpisode(s, worldTime));
            // A one-part story appends ": " and its story title. A multi-part story appends " -
            // Part n" instead.
            t = t + (e.parts <= 1 ? ": " + e.storyTitle : " - Part " + e.part);
        }
        // The repeat marker always goes last, after any episode or part text.
        if (s.repeat) t = t + " (R)";
        return t;
    }

    /** Display name for a channel. */
    public static String channelName(int ch) {
        switch (ch) {
            case ONE:      return "Lantern One";
            case TWO:      return "Lantern Two";
            case NEWSREEL: return "Newsreel";
            case PICTURES: return "Picture Palace";
            case SPORT:    return "Lantern Sport";
            case NIGHT:    return "Nightlight";
            // Channel 0 is named AV even though it is not in NATIONAL.
            case 0:        return "AV";
            // Any unnamed number reads as "Channel n", for example "Channel 7".
            default:       return "Channel " + ch;
        }
    }

    /**
     * Nightlight is labelled Lantern Schools during school blocks and any block
     * starting between 06:40 and 19:00; the channel id stays NIGHT.
     */
    public static String channelName(int ch, long worldTime) {
        if (ch == NIGHT) {
            Slot s = slot(ch, worldTime);
            // Matches every id starting with "school", including "schoolclock" intervals. It also
            // matches any block starting after 06:40 (tick 666) and before 19:00 (tick 13000), so
            // the 16:20 fishtank is labelled Schools while the 03:10 fishtank is not.
            if (s != null && (s.id.startsWith("school")
                    || (s.start > clock("06:40") && s.start < clock("19:00")))) {
                // Only the label changes; slot lookups and the channel number stay NIGHT.
                return "Lantern Schools";
            }
        }
        // The 06:40 closedown and the 19:00 nightlight start exactly on the bounds, so they keep
        // the plain name.
        return channelName(ch);
    }
}
