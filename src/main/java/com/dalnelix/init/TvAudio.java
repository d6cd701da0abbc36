/*
 * Gives every programme id a soundtrack event. The static block builds one SoundEvent per name in
 * the array, with id "dalnelix:tv.<name>", and puts it both in ALL, in array order, and in
 * BY_NAME. forProgramme then turns a programme id into one of those names. A "gen:" id is first
 * swapped for its serial's theme. Alias ids map to a shared event, and any other id is looked up
 * directly. If the direct lookup finds nothing, the testcard event is used.
 */
package com.dalnelix.init;

import com.dalnelix.broadcast.Serials;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;

/**
 * The programme soundtrack events, one per name, registered under "tv.&lt;name&gt;".
 */
public final class TvAudio {
    /**
     * Filled once by the static block, one entry per name in the array and in the same order.
     */
    public static final List<SoundEvent> ALL = new ArrayList<SoundEvent>();
    /** Name -> event. */
    private static final Map<String, SoundEvent> BY_NAME = new HashMap<String, SoundEvent>();

    static {
        // Each name is both the key in BY_NAME and the suffix of the sound id
        // "dalnelix:tv.<name>". A repeated name would put two events in ALL while BY_NAME
        // kept only the last.
        for (String n : new String[]{
                "testcard", "news", "weather", "cookery", "football", "variety",
                "interlude", "cartoon", "western", "nature", "quiz", "puppets",
                "music", "procession", "streetparty", "serial", "closedown",
                "wire", "static", "studio", "keepfit", "farming", "handyman",
                "panel", "travel", "science", "drama", "fashion", "talent",
                "police", "storytime", "zoo", "sketchpad", "circus", "magic",
                "adventure", "newsreel", "markets", "results", "shipping",
                "silent", "intermission", "romance", "pirates", "horror",
                "cricket", "racing", "motor", "athletics", "tennis", "boxing",
                "schools", "schoolclock", "fishtank", "starwatch", "jazz",
                "ghoststory", "dawn"}) {
            ResourceLocation id = new ResourceLocation("dalnelix", "tv." + n);
            SoundEvent e = new SoundEvent(id);
            // The registry name is the same id as the sound, so the event's registry key and sound
            // id match.
            e.setRegistryName(id);
            ALL.add(e);
            BY_NAME.put(n, e);
        }
    }

    /**
     * Only static members; never instantiated.
     */
    private TvAudio() {
    }

    /**
     * The jingle for a programme id. A null id plays static; ids with no
     * jingle of their own fall back to the testcard.
     */
    public static SoundEvent forProgramme(String programme) {
        if (programme == null) {
            return BY_NAME.get("static");
        }
        // Generated programmes use the jingle of their serial's theme.
        if (programme.startsWith("gen:")) {
            // Strips the four-character "gen:" prefix and puts the serial's theme in its place.
            // The theme then goes through the same switch, so a theme of "detective" still ends at
            // "police".
            programme = Serials.theme(programme.substring(4));
        }
        // Every case returns a BY_NAME lookup of a name that is in the array. Several ids share
        // one event, so "school_french" gives "schools" and "snooker" gives "boxing".
        switch (programme) {
            case "gen":
                return BY_NAME.get("drama");
            case "book":
            case "test":
            case "standby":
                return BY_NAME.get("testcard");
            case "camera":
                return BY_NAME.get("studio");
            case "gardening":
                return BY_NAME.get("weather");
            case "ballroom":
                return BY_NAME.get("interlude");
            case "omnibus":
                return BY_NAME.get("serial");
            case "trailers":
                return BY_NAME.get("newsreel");
            case "wrestling":
                return BY_NAME.get("boxing");
            case "nightlight":
                return BY_NAME.get("starwatch");
            case "witching":
                return BY_NAME.get("wire");
            case "school_maths":
            case "school_geog":
            case "school_science":
            case "school_history":
            case "school_french":
                return BY_NAME.get("schools");
            case "nosignal":
            case "offair":
                return BY_NAME.get("static");
            case "interview":
            case "parliament":
            case "lecture":
            case "antiques":
                return BY_NAME.get("panel");
            case "motoring":
            case "roundup":
                return BY_NAME.get("newsreel");
            case "rambling":
            case "pony":
            case "treasure":
                return BY_NAME.get("nature");
            case "detective":
            case "noir":
                return BY_NAME.get("police");
            case "danceband":
            case "musical":
                return BY_NAME.get("variety");
            case "evensong":
            case "poetry":
                return BY_NAME.get("music");
            case "nursery":
            case "ventriloquist":
                return BY_NAME.get("puppets");
            case "railway":
            case "juniorscience":
                return BY_NAME.get("science");
            case "spacecadets":
                return BY_NAME.get("serial");
            case "warfilm":
                return BY_NAME.get("drama");
            case "snooker":
            case "darts":
                return BY_NAME.get("boxing");
            case "rowing":
            case "cycling":
            case "showjumping":
                return BY_NAME.get("racing");
            case "sleep":
            case "lanterntext":
                return BY_NAME.get("fishtank");
            case "fireworks":
                return BY_NAME.get("streetparty");
            case "ident":
                return BY_NAME.get("interlude");
            default:
                // Ids that are themselves event names resolve here, so "jazz" gives the jazz
                // event. An id such as "opera" is not in BY_NAME, so the map returns null and the
                // testcard event is used.
                SoundEvent e = BY_NAME.get(programme);
                return e != null ? e : BY_NAME.get("testcard");
        }
    }
}
