package com.dalnelix.client.tv;

import com.dalnelix.ModConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;

/**
 * Renders every screen from one cache, so block tiles and GUIs show the same image — textured
 * quads for the blocks, pixels for the GUIs.
 */
@Mod.EventBusSubscriber(modid = "dalnelix", value = Side.CLIENT)
public final class ScreenTextures {

    /** Minimum world ticks between redraws of a camera feed that no TV tile has bound recently. */
    private static final int MONITOR_CAMERA_TICKS = 8;

    /**
     * One per screen key: the texture, the canvas drawn into, camera state and a Frame sharing the
     * texture's pixel array.
     */
    private static final class Entry {
        final DynamicTexture tex;
        final Canvas canvas;
        final CameraFeed.State camera = new CameraFeed.State();
        final Frame frame;

        /**
         * Long.MIN_VALUE so the first frame index always differs and draws at once.
         */
        long lastFrame = Long.MIN_VALUE;
        long lastDrawT = Long.MIN_VALUE;
        long lastUsed;
        /**
         * The client tick a TV tile last bound this source. Seeded far enough back that a fresh
         * screen never reads as "just viewed".
         */
        long lastBound = Long.MIN_VALUE >> 1;

        /** The GUI reads these pixels and the TV reads the texture; recolour only for someone watching. */
        boolean argbStale;
        /** A new frame was drawn that the TV texture has not received yet. */
        boolean uploadDue;

        Entry(int w, int h) {
            tex = new DynamicTexture(w, h);
            canvas = new Canvas(w, h);
            // Frame wraps the texture's own pixel array, so GUI and TV read the same ints.
            frame = new Frame(tex.func_110565_c(), w, h);
        }

        /** The pixels, brought back in step with the canvas — only when someone is going to look. */
        int[] argb() {
            if (argbStale) {
                argbStale = false;
                // Writes the canvas into the texture's pixel array, which Frame also exposes.
                canvas.toARGB(tex.func_110565_c());
            }
            return tex.func_110565_c();
        }
    }

    /** What the GUI draws into: the same pixels the TV uploads, and their size. */
    public static final class Frame {
        public final int[] argb;
        public final int w, h;
        Frame(int[] argb, int w, int h) {
            this.argb = argb;
            this.w = w;
            this.h = h;
        }
    }

    /** One entry per screen key. */
    private static final Map<String, Entry> CACHE = new HashMap<String, Entry>();

    private static DynamicTexture noise;
    private static final Random RAND = new Random();

    private static long clientTicks;

    private ScreenTextures() {}

    private static Entry entry(String key, String programme, ProgCtx ctx, boolean forTv) {
        // Camera feeds use the camera's own size; everything else draws at 96×72.
        boolean camera = "camera".equals(programme);
        int w = camera ? CameraFeed.width() : 96, h = camera ? CameraFeed.height() : 72;

        Entry e = CACHE.get(key);
        // A size change, such as a different camera size, replaces the entry after freeing the old
        // texture.
        if (e == null || e.canvas.w != w || e.canvas.h != h) {
            if (e != null) e.tex.func_147631_c();
            e = new Entry(w, h);
            CACHE.put(key, e);
        }
        e.lastUsed = clientTicks;
        if (forTv) e.lastBound = clientTicks;

        // Frame index: cameras advance every cameraFrameTicks (at least 1, so no division by
        // zero), others every 2 ticks, e.g. t 101 gives frame 50.
        long frame = camera ? ctx.t / Math.max(1, ModConfig.visuals.cameraFrameTicks) : ctx.t / 2;
        if (frame != e.lastFrame) {
            // A camera feed not bound by a TV tile for over 20 ticks is redrawn less often.
            boolean monitorOnly = clientTicks - e.lastBound > 20L;
            // Skips while under 8 ticks have passed since the last draw; lastFrame is left
            // unchanged so the next call tries again. The t >= lastDrawT test lets a backwards
            // time jump redraw.
            if (camera && monitorOnly && e.lastDrawT != Long.MIN_VALUE
                    && ctx.t >= e.lastDrawT && ctx.t - e.lastDrawT < MONITOR_CAMERA_TICKS) {
                return e;
            }
            e.lastFrame = frame;
            e.lastDrawT = ctx.t;
            if (camera) CameraFeed.draw(e.canvas, ctx, e.camera);
            else Programmes.draw(programme, e.canvas, ctx);
            e.argbStale = true;
            e.uploadDue = true;
        }
        return e;
    }

    /** Bind the screen's texture, uploading a newly drawn frame first. */
    public static void bind(String key, String programme, ProgCtx ctx) {
        Entry e = entry(key, programme, ctx, true);
        // Uploads only after a new frame; argb() runs first so the uploaded pixels match the
        // canvas.
        if (e.uploadDue) {
            e.uploadDue = false;
            e.argb();
            e.tex.func_110564_a();
        }
        GlStateManager.func_179144_i(e.tex.func_110552_b());
    }

    /** The screen's pixels, live, from the same cache the TV textures use. */
    public static Frame pixels(String key, String programme, ProgCtx ctx) {
        Entry e = entry(key, programme, ctx, false);
        // Passes forTv false, so a screen watched only through a GUI does not refresh lastBound
        // and a camera there redraws at the slower rate.
        e.argb();
        return e.frame;
    }

    /** Binds the animated noise texture. */
    public static void bindNoise() {
        if (noise == null) {
            // Created on first bind; after that onClientTick regenerates it every tick.
            noise = new DynamicTexture(64, 64);
            regenNoise();
        }
        GlStateManager.func_179144_i(noise.func_110552_b());
    }

    private static void regenNoise() {
        int[] pixels = noise.func_110565_c();
        for (int i = 0; i < pixels.length; i++) {
            // Grey level 30..255, never fully black.
            int v = 30 + RAND.nextInt(226);
            pixels[i] = 0xFF000000 | (v << 16) | (v << 8) | v;
        }
        // Three full-width white rows, which may repeat.
        for (int k = 0; k < 3; k++) {
            int row = RAND.nextInt(64);
            for (int i = 0; i < 64; i++) pixels[row * 64 + i] = 0xFFFFFFFF;
        }
        noise.func_110564_a();
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Counts each client tick once, at its END phase.
        if (event.phase != TickEvent.Phase.END) return;
        clientTicks++;

        if (noise != null) regenNoise();

        // Drop entries nothing has used for 200 ticks and free their textures.
        if (clientTicks % 100 == 0) {
            Iterator<Entry> it = CACHE.values().iterator();
            while (it.hasNext()) {
                Entry e = it.next();
                if (clientTicks - e.lastUsed > 200) {
                    e.tex.func_147631_c();
                    it.remove();
                }
            }
        }
    }

}
