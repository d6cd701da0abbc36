/*
 * Keeps one repaintable texture per monitor wall, keyed by the wall's origin. bind finds or
 * replaces the entry, stamps its use with the client tick count, and calls paint at most once per
 * 4-tick frame. paint rebuilds the reused painter model from the client's broadcast list, the
 * schedule and the weather, then hands it to MonitorPainter to fill the pixels. onClientTick
 * advances the shared counter and periodically frees entries that bind has not touched.
 */
package com.dalnelix.client;

import com.dalnelix.broadcast.BroadcastInfo;
import com.dalnelix.broadcast.Broadcasts;
import com.dalnelix.broadcast.Content;
import com.dalnelix.broadcast.Schedule;
import com.dalnelix.client.tv.MonitorPainter;
import com.dalnelix.client.tv.ProgCtx;
import com.dalnelix.client.tv.ScreenSource;
import com.dalnelix.client.tv.ScreenTextures;
import com.dalnelix.monitor.MonitorFeeds;
import com.dalnelix.monitor.WallShape;
import com.dalnelix.tile.TileMonitor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;

/**
 * Client-side textures for monitor walls: each feed takes its frame from its
 * {@link ScreenSource}, and the shared {@link MonitorPainter} composes the
 * wall, the alerts and the ticker. Textures unused for a while are freed.
 */
@Mod.EventBusSubscriber(modid = "dalnelix", value = Side.CLIENT)
public final class MonitorClient {

    private MonitorClient() { }

    /**
     * A texture of fixed size, its painter model reused across repaints, and the frame and tick of
     * its last use.
     */
    private static final class Entry {
        final DynamicTexture tex;
        final int w, h;
        final MonitorPainter.Model model = new MonitorPainter.Model();
        long lastFrame = Long.MIN_VALUE, lastUsed;
        Entry(int w, int h) { this.w = w; this.h = h; tex = new DynamicTexture(w, h); }
    }

    /**
     * Keyed by the wall origin's packed position, so each wall has at most one entry.
     */
    private static final Map<Long, Entry> CACHE = new HashMap<>();
    private static long clientTicks;

    /** Bind the wall's animated texture, repainting it when a new frame is due; always returns true. */
    public static boolean bind(World world, WallShape wall, TileMonitor master) {
        int w = wall.pixelW(), h = wall.pixelH();
        long key = wall.origin.func_177986_g();
        Entry e = CACHE.get(key);
        // A resized wall gets a new entry; the old texture is released before it is replaced.
        if (e == null || e.w != w || e.h != h) {
            if (e != null) e.tex.func_147631_c();
            e = new Entry(w, h);
            CACHE.put(key, e);
        }
        e.lastUsed = clientTicks;

        // Times 1001 and 1003 both give frame 250, so repeated binds within the window draw the
        // cached pixels.
        long frame = world.func_82737_E() / 4;   // one frame every 4 ticks
        if (frame != e.lastFrame) {
            e.lastFrame = frame;
            paint(world, e, master);
        }
        GlStateManager.func_179144_i(e.tex.func_110552_b());
        return true;
    }

    private static void paint(World world, Entry e, TileMonitor master) {
        long wt = world.func_72820_D();
        MonitorPainter.Model m = e.model;
        m.w = e.w;
        m.h = e.h;
        m.t = world.func_82737_E();
        // The model is reused, so every list and flag is reset before being filled again.
        m.feeds.clear();
        m.ticker.clear();
        m.solo = -1;
        m.wireAlert = false;

        List<MonitorFeeds.Ref> refs = MonitorFeeds.collect(Broadcasts.client(), master.getMode(), wt);
        int studios = 0;
        for (MonitorFeeds.Ref r : refs) {
            ScreenSource src = r.info == null
                    ? ScreenSource.national(world, r.channel)
                    : ScreenSource.transmitter(world, r.info);
            // A feed without a source is skipped, so feed indexes count only the feeds actually
            // added.
            if (src == null) continue;
            MonitorPainter.Feed f = new MonitorPainter.Feed();
            // pull the feed's current frame as ARGB ints
            ScreenTextures.Frame fr = ScreenTextures.pixels(src.key, src.programme, src.ctx);
            f.pixels = fr.argb;
            f.pw = fr.w;
            f.ph = fr.h;
            f.tag = String.valueOf(r.channel);
            f.title = r.title(wt);
            f.seed = r.channel;
            if (r.info == null) {
                f.info = Schedule.listing(r.channel, wt);
                f.badge = "";
            } else {
                BroadcastInfo b = r.info;
                String kind = Content.kind(b.content);
                f.wire = b.wire;
                String what;
                if (b.wire) { what = "??? ON THE LINE"; f.badge = "WIRE"; }
                else if ("camera".equals(kind)) {
                    what = "STUDIO CAM " + b.content.func_74762_e("no");
                    f.badge = "LIVE"; f.live = true; studios++;
                } else if ("book".equals(kind)) { what = "CAPTIONS"; f.badge = "TXT"; }
                else if ("programme".equals(kind)) { what = "TAPE"; f.badge = "VT"; }
                else { what = "TEST CARD"; f.badge = "TEST"; }
                f.info = what + "  " + b.range + "M";
                m.wireAlert |= b.wire;
                m.ticker.add("CH " + r.channel + (f.live ? " LIVE: " : " ON AIR: ")
                        + r.title(wt).toUpperCase(Locale.ROOT));
                if (!b.wire && b.content.func_74764_b("listing")
                        && !b.content.func_74779_i("next").isEmpty())
                    m.ticker.add("CH " + r.channel + " NEXT " + b.content.func_74779_i("nexttime")
                            + ": " + b.content.func_74779_i("next").toUpperCase(Locale.ROOT));
            }
            // Read before the add, so solo is the index this feed is about to take.
            if (master.hasSolo() && master.getSoloKey() == r.key) m.solo = m.feeds.size();
            m.feeds.add(f);
        }
        m.title = master.getMode() == 0 ? "NETWORK MONITOR"
                : "NETWORK MONITOR - " + MonitorFeeds.MODE_SHORT[master.getMode()];
        // floorMod keeps the time of day within 0 to 23999: 30000 gives 6000.
        m.clock = ProgCtx.clock((int) Math.floorMod(wt, 24000L))
                + " " + Schedule.dayName(wt).substring(0, 3);
        m.centre = m.solo >= 0 ? "CH " + m.feeds.get(m.solo).tag : m.feeds.size() + " ON AIR";
        // Inserted at index 0 so the alert leads the ticker.
        if (m.wireAlert) m.ticker.add(0, "!!! THE WIRE IS ON THE AIR !!!");
        if (Schedule.isCoronationDay(wt)) m.ticker.add("CORONATION DAY - STREET PARTY ON BOTH CHANNELS");
        // Thunder is tested first, so a thunderstorm never reads as plain rain.
        m.ticker.add("WEATHER: " + (world.func_72911_I() ? "THUNDERSTORMS - EXPECT INTERFERENCE"
                : world.func_72896_J() ? "RAIN - SIGNAL LOSS LIKELY" : "FAIR"));
        if (studios > 0) m.ticker.add(studios + (studios == 1 ? " STUDIO" : " STUDIOS") + " LIVE");
        if (Broadcasts.clientFaces() > 0)
            m.ticker.add("FACES TAKEN: " + Broadcasts.clientFaces());
        // Fill the ticker with the national channels' current listings, up to
        // ten lines in all, except in mode 1.
        for (int ch : Schedule.NATIONAL) {
            // Only the national lines check the ten-line cap; the lines added above can already
            // exceed it.
            if (m.ticker.size() >= 10) break;
            if (MonitorFeeds.nationalOnAir(ch, wt) && master.getMode() != 1) {
                String line = Schedule.listing(ch, wt);
                if (!line.isEmpty()) m.ticker.add("NOW ON " + ch + ": " + line.toUpperCase(Locale.ROOT));
            }
        }

        MonitorPainter.paint(e.tex.func_110565_c(), m);
        e.tex.func_110564_a();
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Counting only the END phase advances clientTicks once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        clientTicks++;
        if (clientTicks % 100 != 0) return;
        Iterator<Entry> it = CACHE.values().iterator();
        while (it.hasNext()) {
            Entry e = it.next();
            // Runs every 100 ticks; an entry last used at tick 300 survives the sweep at tick 500,
            // a difference of exactly 200, and is freed at tick 600.
            if (clientTicks - e.lastUsed > 200) { e.tex.func_147631_c(); it.remove(); }
        }
    }
}
