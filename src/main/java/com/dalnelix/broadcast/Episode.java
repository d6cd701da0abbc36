package com.dalnelix.broadcast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One scripted episode of a serial: cast, scenes, recap, teaser and credits.
 * It is pure data.
 */
public final class Episode
{
    /** Genres. */
    public static final int G_DETECTIVE = 0, G_SPACE = 1, G_COSTUME = 2, G_SOAP = 3,
            G_GHOST = 4, G_SPY = 5, G_WIRE = 6;

    /** Cast roles. */
    public static final int HERO = 0, COMPANION = 1, REGULAR = 2, VILLAIN = 3, GUEST = 4, EXTRA = 5;
    /** Narration, speaker index rather than a cast slot. */
    public static final int NARRATOR = -1;

    /** Beat types. */
    public static final int B_ESTABLISH = 0, B_TALK = 1, B_ARGUE = 2, B_ENTER = 3,
            B_EXIT = 4, B_WALK = 5, B_DISCOVER = 6, B_REVEAL = 7, B_PHONE = 8,
            B_LETTER = 9, B_KNOCK = 10, B_CHASE = 11, B_FIGHT = 12, B_FAINT = 13,
            B_ESCAPE = 14, B_SCREAM = 15, B_LOOM = 16, B_GUN = 17, B_FACELESS = 18,
            B_EMBRACE = 19, B_LIGHTS = 20, B_LAUGH = 21, B_SIGNAL = 22, B_FALL = 23,
            B_SLAP = 24;
    /**
     * Indexed by the B_ constants, so the order here must match their values; toString looks names
     * up by type.
     */
    public static final String[] BEAT_NAMES = {"establish", "talk", "argue", "enter", "exit",
        "walk", "discover", "reveal", "phone", "letter", "knock", "chase", "fight", "faint",
        "escape", "scream", "loom", "gun", "faceless", "embrace", "lights", "laugh", "signal",
        "fall", "slap"};

    /** Camera shots. */
    public static final int SHOT_WIDE = 0, SHOT_TWO = 1, SHOT_CLOSE = 2, SHOT_INSERT = 3;

    /** Scene moods. */
    public static final int MOOD_CALM = 0, MOOD_COMIC = 1, MOOD_ROMANTIC = 2,
            MOOD_TENSE = 3, MOOD_EERIE = 4, MOOD_ACTION = 5;
    /**
     * Indexed by the MOOD_ constants, so keep the order in step with their values.
     */
    public static final String[] MOOD_NAMES = {"calm", "comic", "romantic", "tense",
        "eerie", "action"};

    /** Actor expressions. */
    public static final int EX_NEUTRAL = 0, EX_SMILE = 1, EX_FEAR = 2,
            EX_ANGER = 3, EX_SLY = 4, EX_SAD = 5, EX_SURPRISE = 6;

    /** Scene weather. */
    public static final int WX_CLEAR = 0, WX_RAIN = 1, WX_FOG = 2, WX_SNOW = 3, WX_STORM = 4;

    /** Props. */
    public static final int P_NONE = 0, P_LETTER = 1, P_KEY = 2, P_MAP = 3,
            P_JEWEL = 4, P_PHONE = 5, P_DAGGER = 6, P_PISTOL = 7, P_PHOTO = 8,
            P_LOCKET = 9, P_VALVE = 10, P_SKULL = 11, P_IDOL = 12, P_CRYSTAL = 13,
            P_CANDLE = 14, P_BOOK = 15, P_BOTTLE = 16, P_RING = 17, P_TELEGRAM = 18,
            P_FILM = 19, P_CROWN = 20, P_TEACUP = 21, P_TVSET = 22, P_FOOTPRINT = 23,
            P_CLOCK = 24, P_DOOR = 25, P_COUPON = 26, P_MONEY = 27, P_BELL = 28,
            P_PORTRAIT = 29, P_CHART = 30, P_RAYGUN = 31, P_GLOVE = 32, P_CAKE = 33,
            P_FLOWER = 34, P_SWORD = 35;
    /**
     * One more than the largest P_ value and equal to the length of PROP_NAMES, so all three must
     * change together.
     */
    public static final int PROP_COUNT = 36;
    /**
     * Indexed by the P_ constants, with NONE at index 0 for P_NONE.
     */
    public static final String[] PROP_NAMES =
    {"NONE", "LETTER", "KEY", "MAP", "JEWEL", "PHONE", "DAGGER", "PISTOL",
     "PHOTO", "LOCKET", "VALVE", "SKULL", "IDOL", "CRYSTAL", "CANDLE",
     "BOOK", "BOTTLE", "RING", "TELEGRAM", "FILM", "CROWN", "TEACUP",
     "TVSET", "FOOTPRINT", "CLOCK", "DOOR", "COUPON", "MONEY", "BELL",
     "PORTRAIT", "CHART", "RAYGUN", "GLOVE", "CAKE", "FLOWER", "SWORD"};

    /** Caption width in characters and height in lines. */
    public static final int CAPTION_CHARS = 23, CAPTION_LINES = 2;

    /** How the episode ends. */
    public static final int END_CONTINUED = 0, END_THE_END = 1;

    public final int story, part, parts;
    public final String serial, serialTitle, storyTitle, partTitle, genreName, writer;

    public final Person[] cast;
    public final Scene[] scenes;
    /** "Previously on" lines. */
    public final String[][] recap;
    /** The scene staged for the recap. */
    public final Scene recapScene;
    public final int genre, episode, ending;
    /** "Next time" teaser. */
    public final String nextTime;
    /** Credit lines. */
    public final String[] credits;
    /** Summary lines. */
    public final String[] summary;

    /** One beat in a scene. */
    public static final class Beat
    {
        public final int type, actor, target, shot, prop, expr, speaker, ticks, priority;
        /**
         * Bit i is cast seat i, so only seats 0 to 31 fit. The onStage and down queries return
         * false for a negative seat such as NARRATOR; without that check a shift by -1 would test
         * bit 31.
         */
        public final int onStage, down;   // cast bitmasks: who is on stage, who is down
        public final String[] lines;

        Beat(int type, int actor, int target, int shot, int prop, int expr, String[] lines, int speaker,
             int ticks, int priority, int onStage, int down)
        {
            this.down = down; this.type = type; this.actor = actor; this.target = target;
            this.shot = shot; this.prop = prop; this.expr = expr; this.lines = lines;
            this.speaker = speaker;
            this.ticks = ticks; this.priority = priority; this.onStage = onStage;
        }

        /** Whether this cast seat is on stage at the beat. */
        public boolean onStage(int who) { return who >= 0 && (onStage >> who & 1) != 0; }

        /** Whether this cast seat is down at the beat. */
        public boolean down(int who) { return who >= 0 && (down >> who & 1) != 0; }

        @Override public String toString()
        {
            // Throws for a type outside BEAT_NAMES. The loop below needs lines to be non-null; a
            // beat with an empty array prints only its header.
            StringBuilder b = new StringBuilder(BEAT_NAMES[type]).append(' ');
            b.append(actor).append('>').append(target).append(" shot").append(shot)
                    .append(" p").append(priority);
            for (String l : lines) b.append(" | ").append(l);
            return b.toString();
        }
    }

    /** One scene: set, conditions, cast and beats. */
    public static final class Scene
    {
        public final int set, variant, weather, mood;
        public final boolean night;
        public final int[] cast;
        public final Beat[] beats;
        public final String step;

        Scene(int set, int variant, boolean night, int weather, int mood, int[] cast, Beat[] beats, String step)
        {
            this.set = set; this.variant = variant; this.night = night;
            this.weather = weather; this.mood = mood; this.cast = cast;
            this.beats = beats;
            this.step = step;
        }

        /** Index of seat {@code who} in this scene's cast, or -1 when not in it. */
        public int mark(int who)
        {
            // Returns the first match, so a seat listed twice keeps its earlier position.
            for (int i = 0; i < cast.length; i++) if (cast[i] == who) return i;
            return -1;
        }
    }

    /**
     * Arrays are stored as passed, not copied, so callers must not change them afterwards.
     */
    Episode(String serial, String serialTitle, String storyTitle, String partTitle, String genreName,
            int genre, int episode, int story, int part, int parts, Person[] cast, Scene[] scenes,
            String[][] recap, Scene recapScene, int ending, String nextTime, String[] credits,
            String writer, String[] summary)
    {
        this.summary = summary;
        this.serial = serial;
        this.serialTitle = serialTitle;
        this.storyTitle = storyTitle;
        this.partTitle = partTitle;
        this.genreName = genreName;
        this.genre = genre;
        this.episode = episode;
        this.story = story;
        this.part = part;
        this.parts = parts;
        this.cast = cast;
        this.scenes = scenes;
        this.recap = recap;
        this.recapScene = recapScene;
        this.ending = ending;
        this.nextTime = nextTime;
        this.credits = credits;
        this.writer = writer;
    }

    /** Whether the episode ends with THE END. */
    public boolean finale() { return ending == END_THE_END; }

    /** Spoken part name, empty for single-part stories. */
    public String partName() { return parts <= 1 ? "" : "Part " + StoryGen.numberWord(part); }

    /** Serial and story title, with the part number for multi-part stories. */
    public String label()
    {
        // A parts value of 0 or 1 counts as single-part. With part 2 this reads "Serial — Part 2:
        // Story", the part as a digit where partName uses a word.
        return parts <= 1 ? serialTitle + " \u2014 " + storyTitle
                          : serialTitle + " \u2014 Part " + part + ": " + storyTitle;
    }

    /** Every line in the scenes' beats and in the recap. */
    public List<String> allLines()
    {
        List<String> out = new ArrayList<String>();
        for (Scene s : scenes)
        {
            // Order is scene by scene and beat by beat, then the recap; duplicates are kept. The
            // recap scene's beats are not included, only the recap text.
            for (Beat b : s.beats) Collections.addAll(out, b.lines);
        }
        for (String[] r : recap) Collections.addAll(out, r);
        return out;
    }
}
