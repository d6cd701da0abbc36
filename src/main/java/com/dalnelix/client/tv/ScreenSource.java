package com.dalnelix.client.tv;

import com.dalnelix.ModConfig;
import com.dalnelix.broadcast.BroadcastInfo;
import com.dalnelix.broadcast.Broadcasts;
import com.dalnelix.broadcast.Content;
import com.dalnelix.broadcast.Schedule;
import com.dalnelix.broadcast.Serials;
import com.dalnelix.tile.TileTelevision;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Builds a {@link ProgCtx} from whatever a {@link TileTelevision} is tuned to, so callers never
 * hand-assemble a context.
 *
 * <p>This is the place that asks {@link Broadcasts}, {@link Schedule} and {@link Serials} about
 * the airwaves on the client.</p>
 */
public final class ScreenSource {

    /** The programme or camera body to draw. */
    public String programme;

    /** A stable per-source key. The renderer uses it to keep one texture per screen. */
    public String key;

    public final ProgCtx ctx = new ProgCtx();

    private ScreenSource() {}

    /**
     * Fills the context fields every source shares from the world; each factory below then sets
     * its own programme, key and extra fields.
     */
    private static ScreenSource base(World world, float pt) {
        ScreenSource s = new ScreenSource();
        long wt = world.func_72820_D();
        s.ctx.t = world.func_82737_E();
        s.ctx.day = Schedule.day(wt);
        s.ctx.dayTime = (int) (wt % 24000);
        // The first check wins, so 2 outranks 1 and 0 means neither held.
        s.ctx.weather = world.func_72911_I() ? 2 : world.func_72896_J() ? 1 : 0;
        s.ctx.coronation = Schedule.isCoronationDay(wt);
        s.ctx.facesTaken = Broadcasts.clientFaces();
        s.ctx.players = world.field_73010_i.size();
        s.ctx.weekday = Schedule.weekday(wt);
        s.ctx.moonPhase = world.field_73011_w.func_76559_b(wt);
        LocalWeather.fill(world, s.ctx);
        return s;
    }

    /** One of the national channels, as broadcast at the moment. */
    public static ScreenSource national(World world, int channel) {
        long wt = world.func_72820_D();
        Schedule.Slot slot = Schedule.slot(channel, wt);
        if (slot == null) return null;

        String id = slot.id;
        if ("offair".equals(id)) {
            // Off air shows the test card only on channel 1 or in a slot starting at midnight.
            if (channel != 1 && slot.start != 0) return null;
            id = "testcard";
        }

        ScreenSource s = base(world, 0f);
        s.programme = id;
        s.ctx.ident = String.valueOf(channel);
        s.ctx.channel = channel;
        // Ticks into the current slot; floorMod keeps the time of day non-negative. E.g. wt 30500
        // gives 6500, and with slot.start 6000 progT is 500.
        s.ctx.progT = (int) Math.floorMod(wt, 24000L) - slot.start;
        s.ctx.progLen = slot.end - slot.start;
        s.ctx.repeat = slot.repeat;
        s.ctx.episode = Schedule.episode(channel, wt);
        // Tests slot.id rather than id because id was rewritten to "testcard" above, so an off-air
        // slot lists the channel name.
        s.ctx.listing = "offair".equals(slot.id)
                ? Schedule.channelName(channel, wt) : Schedule.listing(channel, wt);
        // The next listing is looked up from today 00:00 plus the end of the current slot.
        Schedule.Slot next = Schedule.next(channel, wt);
        // Start of the current day: wt 30500 gives day0 24000.
        long day0 = wt - Math.floorMod(wt, 24000L);
        s.ctx.nextListing = next == null ? "" : Schedule.listing(channel, day0 + slot.end);
        s.ctx.nextTime = ProgCtx.clock(slot.end % 24000);
        s.ctx.title = Schedule.channelName(channel, wt);

        // Keyed by channel alone, so every TV on one national channel shares a single texture.
        s.key = "nat:" + channel;

        // Uses id after the test-card rewrite, and a serial slot is drawn as "gen" with the serial
        // name moved into genSerial.
        String serial = Schedule.serialOf(id);
        if (serial != null) {
            s.programme = "gen";
            s.ctx.genSerial = serial;
            // The install's story seed.
            s.ctx.genSeed = Broadcasts.clientStorySeed();
            s.ctx.genEp = Schedule.serialEpisode(slot, wt);
        } else if ("interlude".equals(id)) {
            s.ctx.which = Schedule.interludeFor(wt);
        }
        return s;
    }

    /** A tower's current broadcast — "standby" when it has none, or the wire feed. */
    public static ScreenSource transmitter(World world, BroadcastInfo b) {
        ScreenSource s = base(world, 0f);
        if (b == null) {
            s.programme = "standby";
            // "standby" and "wire" are fixed keys, so every such screen shares one texture.
            s.key = "standby";
            return s;
        }
        s.ctx.ident = String.valueOf(b.channel);
        if (b.wire) {
            s.programme = "wire";
            s.key = "wire";
            return s;
        }
        fromContent(s, b.content);
        // The key holds both the tower position and the content hash, so changing the broadcast
        // gives a new cache entry instead of redrawing an old one.
        s.key = "tx:" + b.pos.func_177986_g() + ":" + b.contentHash();
        return s;
    }

    /** A videotape, playing right now. */
    public static ScreenSource tape(World world, NBTTagCompound content) {
        ScreenSource s = base(world, 0f);
        fromContent(s, content);
        // A tape is prerecorded, whatever the tag's own "vt" flag says.
        s.ctx.recorded = true;
        // Keyed by content hash, so identical tapes share one texture.
        s.key = "av:" + tapeHash(content);
        return s;
    }

    // stableHash walks the whole tag, so the last few hashes are remembered by tag reference.
    private static final int[] HASHES = new int[8];
    private static final NBTTagCompound[] HASHED = new NBTTagCompound[HASHES.length];
    private static int nHashed;

    private static int tapeHash(NBTTagCompound content) {
        // Compared by reference, so an equal but separate tag is hashed again.
        for (int i = 0; i < HASHED.length; i++) if (HASHED[i] == content) return HASHES[i];
        int h = Content.stableHash(content);
        // Ring buffer of eight: once full, the oldest slot is overwritten.
        HASHED[nHashed] = content;
        HASHES[nHashed] = h;
        nHashed = (nHashed + 1) % HASHED.length;
        return h;
    }

    public static ScreenSource noSignal(World world, String title) {
        ScreenSource s = base(world, 0f);
        s.programme = "nosignal";
        s.ctx.title = title;
        // The title is part of the key, so different titles get separate textures.
        s.key = "nosignal:" + title;
        return s;
    }

    public static ScreenSource wire(World world) {
        ScreenSource s = base(world, 0f);
        s.programme = "wire";
        s.key = "wire";
        return s;
    }

    private static void fromContent(ScreenSource s, NBTTagCompound content) {
        String kind = Content.kind(content);
        s.ctx.title = content.func_74779_i("title");

        if ("book".equals(kind)) {
            s.programme = "book";
            // 8 selects string entries in the list.
            NBTTagList list = content.func_150295_c("pages", 8);
            List<String> pages = new ArrayList<String>();
            for (int i = 0; i < list.func_74745_c(); i++) pages.add(list.func_150307_f(i));
            s.ctx.pages = pages;
        } else if ("programme".equals(kind)) {
            s.programme = content.func_74779_i("id");
            // -1 when the tag has no "which".
            s.ctx.which = content.func_74764_b("which") ? content.func_74762_e("which") : -1;
            s.ctx.text = content.func_74779_i("text");
            if (content.func_74764_b("pages")) {
                NBTTagList list = content.func_150295_c("pages", 8);
                List<String> pages = new ArrayList<String>();
                for (int i = 0; i < list.func_74745_c(); i++) pages.add(list.func_150307_f(i));
                s.ctx.pages = pages;
                s.ctx.caption = content.func_74779_i("caption");
                s.ctx.captionStyle = content.func_74762_e("capstyle");
            }
        } else if ("camera".equals(kind)) {
            s.programme = "camera";
            s.ctx.camPos = content.func_74763_f("cam");
            s.ctx.camYaw = content.func_74760_g("yaw");
            s.ctx.camPitch = content.func_74760_g("pitch");
            s.ctx.camFov = content.func_74760_g("fov");
            s.ctx.camNo = content.func_74762_e("no");
            s.ctx.caption = content.func_74779_i("caption");
            s.ctx.captionStyle = content.func_74762_e("capstyle");
            s.ctx.camClock = content.func_74767_n("clock");
            // The previous-shot fields are only read when "prev" exists; otherwise the context's
            // values are left as they are.
            if (content.func_74764_b("prev")) {
                s.ctx.camPrevPos = content.func_74763_f("prev");
                s.ctx.camPrevYaw = content.func_74760_g("pyaw");
                s.ctx.camPrevPitch = content.func_74760_g("ppitch");
                s.ctx.camPrevFov = content.func_74760_g("pfov");
                s.ctx.camSwitchT = content.func_74763_f("switch");
                s.ctx.camTransition = content.func_74762_e("trans");
            }
            NBTTagList list = content.func_150295_c("pages", 8);
            List<String> pages = new ArrayList<String>();
            for (int i = 0; i < list.func_74745_c(); i++) pages.add(list.func_150307_f(i));
            s.ctx.pages = pages;
        } else if ("wire".equals(kind)) {
            s.programme = "wire";
        } else {
            s.programme = "test";
        }

        // Only ever sets recorded, never clears it, so a tape stays recorded either way.
        if (content.func_74767_n("vt")) s.ctx.recorded = true;
        // A stored listing marks the content as in order and supplies progT and progLen, which
        // generated() then relies on.
        if (content.func_74764_b("listing")) {
            s.ctx.order = true;
            s.ctx.listing = content.func_74779_i("listing");
            s.ctx.nextListing = content.func_74779_i("next");
            s.ctx.nextTime = content.func_74779_i("nexttime");
            s.ctx.progT = content.func_74762_e("progt");
            s.ctx.progLen = content.func_74762_e("proglen");
        }

        // Runs after the listing block because generated() reads x.order and x.progLen. Only a
        // "programme" tag whose id is "gen" reaches it.
        if ("gen".equals(s.programme)) generated(s, content);
    }

    // Sets up a generated serial episode: its length comes from the listing, the tag or the
    // config, and its position from a play start, a generation start, or a loop over world time.
    private static void generated(ScreenSource s, NBTTagCompound content) {
        ProgCtx x = s.ctx;
        x.genSerial = content.func_74779_i("serial");
        x.genSeed = content.func_74763_f("seed");
        x.genEp = Math.max(1, content.func_74762_e("ep"));
        x.genCustom = content.func_74764_b("custom") ? custom(content) : null;

        // OR keeps a repeat flag that was already set.
        x.repeat |= content.func_74767_n("repeat");

        // Length priority: the listing's progLen when in order and positive, then the tag's
        // "proglen", then the config.
        int len = x.order && x.progLen > 0 ? x.progLen
                : content.func_74764_b("proglen") ? content.func_74762_e("proglen")
                : ModConfig.productions.episodeTicks;
        // Never shorter than 200 ticks.
        len = Math.max(200, len);

        if (content.func_74764_b("playstart")) {
            // Started at a moment, so it picks up where it is now and holds once it ends.
            x.progT = (int) Math.max(0, Math.min(Integer.MAX_VALUE, x.t - content.func_74763_f("playstart")));
            x.progLen = len;
            x.genHold = true;
        } else if (content.func_74764_b("genstart")) {
            x.progT = (int) Math.max(0, Math.min(Integer.MAX_VALUE, x.t - content.func_74763_f("genstart")));
            x.progLen = len;
            x.genLoop = true;
        } else if (!x.order) {
            // Loops with 40 extra ticks past the end: len 200 makes progT cycle through 0..239
            // while progLen stays 200.
            x.progT = (int) Math.floorMod(x.t, (long) len + 40);
            x.progLen = len;
            x.genLoop = true;
        }
    }

    // The last few decoded custom serials, remembered by tag reference like tapeHash.
    private static final Serials.Custom[] CUSTOMS = new Serials.Custom[4];
    private static final NBTTagCompound[] CUSTOM_TAGS = new NBTTagCompound[CUSTOMS.length];
    private static int nCustom;

    private static Serials.Custom custom(NBTTagCompound content) {
        // Compared by reference; a ring of four, overwriting the oldest once full.
        for (int i = 0; i < CUSTOM_TAGS.length; i++) if (CUSTOM_TAGS[i] == content) return CUSTOMS[i];
        Serials.Custom c = Serials.Custom.fromNBT(content.func_74775_l("custom"));
        CUSTOM_TAGS[nCustom] = content;
        CUSTOMS[nCustom] = c;
        nCustom = (nCustom + 1) % CUSTOM_TAGS.length;
        return c;
    }

    /** What this screen is showing. */
    public static ScreenSource forTV(World world, TileTelevision tv) {
        switch (tv.getKind()) {
        case 1:
            return national(world, tv.getChannel());
        case 2:
        case 4: {
            BlockPos src = tv.getSourcePos();
            BroadcastInfo b = src == null ? null : Broadcasts.clientAt(src);
            // Kind 4 always shows the wire feed, with the TV's channel as ident.
            if (tv.getKind() == 4) {
                ScreenSource w = wire(world);
                w.ctx.ident = String.valueOf(tv.getChannel());
                return w;
            }
            return transmitter(world, b);
        }
        case 3:
            return tape(world, tv.getAvContent());
        default:
            // Channel 0 shows "no signal" on AV; anything else shows nothing.
            return tv.getChannel() == 0 ? noSignal(world, "AV") : null;
        }
    }
}
