package com.dalnelix.broadcast;

import javax.annotation.Nullable;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * What a Wire-TV channel is airing, as NBT tags.
 */
public final class Content {

    // ---- kinds -------------------------------------------------------------
    public static final String PROGRAMME = "programme";   // a programme by id
    public static final String BOOK = "book";             // a written book, page by page
    public static final String TEST = "test";             // test card / title card
    public static final String WIRE = "wire";             // the wire itself
    public static final String CAMERA = "camera";         // a live camera view
    public static final String GENERATED = "gen";         // StoryGen: a generated serial episode
    public static final String INTERLUDE = "interlude";   // an ambient filler shot
    public static final String CAPTION = "caption";       // a card on any channel
    public static final String NETJOIN = "netjoin";       // the network's name slate

    /** Number of interlude shots. */
    public static final int INTERLUDES = 5;

    private Content() {}

    public static NBTTagCompound programme(String id, String title) {
        NBTTagCompound t = new NBTTagCompound();
        // Generated tales, interludes, captions and the slate are all built here, so their kind is
        // PROGRAMME and the sub-type lives in id.
        t.func_74778_a("kind", PROGRAMME);
        t.func_74778_a("id", id);
        t.func_74778_a("title", title);
        return t;
    }

    public static NBTTagCompound test(String title) {
        NBTTagCompound t = new NBTTagCompound();
        t.func_74778_a("kind", TEST);
        t.func_74778_a("title", title);
        return t;
    }

    public static NBTTagCompound wire() {
        NBTTagCompound t = new NBTTagCompound();
        t.func_74778_a("kind", WIRE);
        return t;
    }

    /** A book broadcast: pages copied out of the written book (formatting codes stripped). */
    public static NBTTagCompound book(String title, NBTTagList rawPages) {
        NBTTagCompound t = new NBTTagCompound();
        t.func_74778_a("kind", BOOK);
        t.func_74778_a("title", title);
        NBTTagList pages = new NBTTagList();
        // At most 16 pages of 400 characters each keep the tag bounded. Cutting happens after
        // formatting codes are stripped.
        for (int i = 0; i < rawPages.func_74745_c() && i < 16; i++) {
            String p = plain(rawPages.func_150307_f(i));
            if (p.length() > 400) {
                p = p.substring(0, 400);
            }
            pages.func_74742_a(new NBTTagString(p));
        }
        t.func_74782_a("pages", pages);
        return t;
    }

    /** A live camera view: which camera, its pose, the studio name and caption pages. */
    public static NBTTagCompound camera(BlockPos cam, float yaw, float pitch, float fov,
            int number, String studio, String captionTitle, NBTTagList rawPages) {
        NBTTagCompound t = new NBTTagCompound();
        t.func_74778_a("kind", CAMERA);
        t.func_74772_a("cam", cam.func_177986_g());
        t.func_74776_a("yaw", yaw);
        t.func_74776_a("pitch", pitch);
        t.func_74776_a("fov", fov);
        t.func_74768_a("no", number);
        t.func_74778_a("title", studio);
        t.func_74778_a("caption", captionTitle);
        NBTTagList pages = new NBTTagList();
        // Camera and caption pages are capped at 300 characters, tighter than books.
        for (int i = 0; i < rawPages.func_74745_c() && i < 16; i++) {
            String p = plain(rawPages.func_150307_f(i));
            pages.func_74742_a(new NBTTagString(p.length() > 300 ? p.substring(0, 300) : p));
        }
        t.func_74782_a("pages", pages);
        return t;
    }

    /** Camera transition hint: the previous camera and pose, the switch time and the mode. */
    public static void transition(NBTTagCompound t, BlockPos prev, float yaw, float pitch,
            float fov, long switchTime, int mode) {
        // All keys written here are among those stableHash drops, so a camera cut does not read as
        // a new programme.
        t.func_74772_a("prev", prev.func_177986_g());
        t.func_74776_a("pyaw", yaw);
        t.func_74776_a("ppitch", pitch);
        t.func_74776_a("pfov", fov);
        t.func_74772_a("switch", switchTime);
        t.func_74768_a("trans", mode);
    }

    /** Caption style and clock flag for any channel. */
    public static void captionStyle(NBTTagCompound t, int style, boolean clock) {
        t.func_74768_a("capstyle", style);
        t.func_74757_a("clock", clock);
    }

    /** Adds a caption title, style and caption pages to a tag. */
    public static void captions(NBTTagCompound t, int style, String captionTitle, NBTTagList rawPages) {
        t.func_74778_a("caption", captionTitle);
        t.func_74768_a("capstyle", style);
        NBTTagList pages = new NBTTagList();
        for (int i = 0; i < rawPages.func_74745_c() && i < 16; i++) {
            String p = plain(rawPages.func_150307_f(i));
            pages.func_74742_a(new NBTTagString(p.length() > 300 ? p.substring(0, 300) : p));
        }
        t.func_74782_a("pages", pages);
    }

    /**
     * The running order: the listing line, the next programme and its time,
     * and the programme's current time and length.
     */
    public static void runningOrder(NBTTagCompound t, String listing, String next,
            String nextTime, int progT, int progLen) {
        t.func_74778_a("listing", listing);
        t.func_74778_a("next", next);
        t.func_74778_a("nexttime", nextTime);
        t.func_74768_a("progt", progT);
        t.func_74768_a("proglen", progLen);
    }

    /**
     * Programme identity: the tag's hash without the fields that change within
     * a programme (its clock and camera transition).
     */
    public static int stableHash(NBTTagCompound t) {
        if (t == null) {
            return 0;
        }
        // Without progt or switch the whole tag is hashed as it stands.
        if (!t.func_74764_b("progt") && !t.func_74764_b("switch")) {
            return t.hashCode();
        }
        // This works on a copy so the caller's tag keeps its clock and transition fields.
        NBTTagCompound c = t.func_74737_b();
        c.func_82580_o("progt");
        c.func_82580_o("proglen");
        c.func_82580_o("switch");
        c.func_82580_o("prev");
        c.func_82580_o("pyaw");
        c.func_82580_o("ppitch");
        c.func_82580_o("pfov");
        return c.hashCode();
    }

    private static final String[] INTERLUDE_TITLES = {
            "Interlude: The Windmill", "Interlude: Waves on the Shore",
            "Interlude: The Spinning Wheel", "Interlude: The Kitten", "Interlude: The River"};

    /** The generated-tale tag — seed included. */
    public static NBTTagCompound generated(String serial, long seed, int episode) {
        return generated(serial, seed, episode, null);
    }

    /** The generated-tale tag with an optional custom cast stored inside. */
    public static NBTTagCompound generated(String serial, long seed, int episode,
            @Nullable Serials.Custom custom) {
        // The episode is clamped once so the label and the stored ep describe the same episode.
        int ep = StoryGen.clampEpisode(episode);
        NBTTagCompound t = programme(GENERATED, StoryGen.episode(serial, seed, ep, custom).label());
        t.func_74778_a("serial", serial);
        t.func_74772_a("seed", seed);
        t.func_74768_a("ep", ep);
        if (custom != null) {
            t.func_74782_a("custom", custom.toNBT());
        }
        return t;
    }

    /**
     * The episode to weave for this tag, or null when it isn't a generated
     * tale. A custom cast stored in the tag is used.
     */
    @Nullable
    public static Episode episodeOf(NBTTagCompound t) {
        // This tests id, not kind, because generated tags carry kind PROGRAMME with id GENERATED.
        // A missing seed or ep reads as zero.
        if (t == null || !GENERATED.equals(t.func_74779_i("id")) || !t.func_74764_b("serial")) {
            return null;
        }
        Serials.Custom custom = t.func_74764_b("custom") ? Serials.Custom.fromNBT(t.func_74775_l("custom")) : null;
        return StoryGen.episode(t.func_74779_i("serial"), t.func_74763_f("seed"), t.func_74762_e("ep"), custom);
    }

    /** One of the {@link #INTERLUDES} ambient shots. */
    public static NBTTagCompound interlude(int which) {
        // floorMod keeps negatives in range, so -1 gives 4. INTERLUDE_TITLES must hold INTERLUDES
        // entries.
        int w = Math.floorMod(which, INTERLUDES);
        NBTTagCompound t = programme(INTERLUDE, INTERLUDE_TITLES[w]);
        t.func_74768_a("which", w);
        return t;
    }

    /** A card on any channel, text capped at 120 characters. */
    public static NBTTagCompound caption(String text) {
        // null becomes empty text. The title falls back to Caption while text stays empty.
        String s = text == null ? "" : (text.length() > 120 ? text.substring(0, 120) : text);
        NBTTagCompound t = programme(CAPTION, s.isEmpty() ? "Caption" : s);
        t.func_74778_a("text", s);
        return t;
    }

    /** The network's name slate. */
    public static NBTTagCompound netJoin() {
        return programme(NETJOIN, "The Lantern Television Network");
    }

    /** What the scheduled channel airs at the current world time, or null when off air. */
    @Nullable
    public static NBTTagCompound national(World world, int channel) {
        long wt = world.func_72820_D();
        Schedule.Slot slot = Schedule.slot(channel, wt);
        // No slot and an offair slot both mean nothing airs.
        if (slot == null || Schedule.OFFAIR.equals(slot.id)) {
            return null;
        }
        String serial = Schedule.serialOf(slot.id);
        if (serial != null) {
            NBTTagCompound t = generated(serial, Broadcasts.storySeed(world), Schedule.serialEpisode(slot, wt));
            // proglen is the slot's end minus its start. repeat is written only when true, so its
            // absence means false.
            t.func_74768_a("proglen", slot.end - slot.start);
            if (slot.repeat) {
                t.func_74757_a("repeat", true);
            }
            return t;
        }
        if (INTERLUDE.equals(slot.id)) {
            return interlude(Schedule.interludeFor(wt));
        }
        return programme(slot.id, Schedule.title(slot.id));
    }

    // ---- formatting --------------------------------------------------------

    /** The tag's kind, or empty for null. */
    public static String kind(NBTTagCompound t) {
        return t == null ? "" : t.func_74779_i("kind");
    }

    /** Raw book page (JSON text component or plain text) to plain text. */
    public static String plain(String page) {
        // Trimming first keeps surrounding whitespace from hiding the quote and bracket checks.
        String s = page.trim();
        // The length check stops a lone quote, which both starts and ends the string, from being
        // cut to an invalid range.
        if ((s.startsWith("\"") && s.endsWith("\"") && s.length() >= 2)) {
            s = s.substring(1, s.length() - 1); // plain string page
        } else if (s.startsWith("{") || s.startsWith("[")) {
            // JSON text component(s): keep only the "text" fields' contents
            StringBuilder out = new StringBuilder();
            // Each pass finds the next "text" key and reads its quoted value up to the first
            // unescaped quote.
            for (int i = 0; (i = s.indexOf("\"text\"", i)) >= 0;) {
                int colon = s.indexOf(':', i);
                int q1 = s.indexOf('"', colon + 1);
                // colon is checked too, because with no colon the quote search would start from
                // index 0.
                if (colon < 0 || q1 < 0) {
                    break;
                }
                int q2 = q1 + 1;
                StringBuilder part = new StringBuilder();
                while (q2 < s.length() && s.charAt(q2) != '"') {
                    char c = s.charAt(q2);
                    if (c == '\\' && q2 + 1 < s.length()) {
                        // \n becomes a newline; every other escape keeps its literal char
                        q2++;
                        c = s.charAt(q2) == 'n' ? '\n' : s.charAt(q2);
                    }
                    part.append(c);
                    q2++;
                }
                out.append(part);
                // Scanning resumes after the closing quote. An unterminated value runs to the end,
                // and the next search then ends the loop.
                i = q2 + 1;
            }
            s = out.toString();
        }
        // the literal two-character sequence backslash + n reads as a break too
        s = s.replace("\\n", "\n");
        // This drops each section sign with the code character after it, so "§cRed" becomes "Red".
        return s.replaceAll("\u00a7.", "");
    }
}
