package com.dalnelix.client.foundation;

import com.dalnelix.tile.foundation.TileInstrument;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;

/**
 * Client-side display surfaces for the instrument faces: each mounted {@link InstrumentFace} is rasterised into
 * its own DynamicTexture, stepped from the tile's display tag and the world clock, throttled to ~30 Hz. Unused
 * screens are released periodically and everything is cleared when the client world changes.
 */
@Mod.EventBusSubscriber(
        modid = "dalnelix",
        value = Side.CLIENT)
public final class InstrumentScreens {

    /**
     * Holds one face and its texture, sized from the face so the packed ARGB array matches the
     * texture.
     */
    private static final class Entry {

        final InstrumentFace face;
        final DynamicTexture tex;
        long lastNanos;
        long lastUsed;

        Entry(int kind) {
            face = new InstrumentFace(kind);
            tex = new DynamicTexture(face.w, face.h);
        }
    }

    /** packed pos * 4 + face kind → screen. */
    private static final Map<Long, Entry> SCREENS = new HashMap<>();

    /**
     * Shared across all screens. Every field is overwritten before each draw, so nothing carries
     * over between tiles.
     */
    private static final InstrumentFace.Params PARAMS = new InstrumentFace.Params();
    private static long clientTicks;
    private static World lastWorld;

    private InstrumentScreens() {}

    /**
     * Bind the dynamic texture for this tile's mounted face, stepping the face at most once per ~33 ms.
     * Returns with the texture bound.
     */
    public static void bind(TileInstrument te, float partialTicks) {
        // Uses the same clamp as the face, so the key and the face kind agree.
        int kind = Math.max(0, Math.min(3, te.kind()));
        long key = te.func_174877_v().func_177986_g() * 4 + kind;
        Entry e = SCREENS.get(key);
        if (e == null) {
            e = new Entry(kind);
            SCREENS.put(key, e);
        }
        e.lastUsed = clientTicks;
        long now = System.nanoTime();
        // lastNanos = 0 marks a new entry: it draws at once with dt 0.25, the largest step draw
        // accepts.
        if (e.lastNanos == 0 || now - e.lastNanos >= 33_000_000L) {
            double dt = e.lastNanos == 0 ? 0.25 : (now - e.lastNanos) / 1e9;
            e.lastNanos = now;
            NBTTagCompound d = te.display();
            InstrumentFace.Params p = PARAMS;
            p.on = d.func_74767_n("on");
            p.breach = d.func_74767_n("breach");
            p.rec = d.func_74767_n("rec");
            p.wave = d.func_74762_e("wave");
            p.agit = d.func_74762_e("agit");
            p.digits = d.func_74762_e("digits");
            p.clarity = d.func_74760_g("clarity");
            p.peak = d.func_74760_g("peak");
            p.freq = d.func_74779_i("freq");
            p.text = d.func_74779_i("text");
            p.trace = d.func_74770_j("trace");
            p.paper = te.getPaper();
            // t is in world ticks plus the partial tick.
            double t = (double) te.func_145831_w().func_82737_E() + partialTicks;
            e.face.draw(p, t, dt);
            e.face.toARGB(e.tex.func_110565_c());
            e.tex.func_110564_a();
        }
        // The texture is bound on every call, whether or not it was redrawn.
        GlStateManager.func_179144_i(e.tex.func_110552_b());
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Counting at END only gives one increment per tick.
        if (event.phase != TickEvent.Phase.END) return;
        clientTicks++;
        World w = Minecraft.func_71410_x().field_71441_e;
        // Any world change, including leaving to none, releases every texture, and the sweep is
        // skipped that tick.
        if (w != lastWorld) {
            lastWorld = w;
            clear();
            return;
        }
        if (clientTicks % 100 == 0) { // every 100 ticks, release screens unused for over 200 ticks
            Iterator<Entry> it = SCREENS.values().iterator();
            while (it.hasNext()) {
                Entry e = it.next();
                // A screen is released between 201 and 300 ticks after its last use, depending on
                // where the sweep falls.
                if (clientTicks - e.lastUsed > 200) {
                    e.tex.func_147631_c();
                    it.remove();
                }
            }
        }
    }

    private static void clear() {
        for (Entry e : SCREENS.values()) e.tex.func_147631_c();
        SCREENS.clear();
    }
}
