/*
 * Draws the client side of the Wireverse from server messages. handle() turns each message into
 * shared static state: the screen list, the bolt list, the exposure readout and the static and
 * tear timers. The client tick counts those timers down and expires bolts, and the render and
 * overlay handlers read the same state each frame. The world pass draws beams and bolts through
 * Bolts, then billboarded screens and their labels. The overlay pass lays down tears, then snow,
 * then scanlines beneath the HUD, and the exposure readout after it. Every event handler returns
 * early unless here() is true.
 */
package com.dalnelix.client.wireverse;

import com.dalnelix.ModConfig;
import com.dalnelix.client.Bolts;
import com.dalnelix.client.tv.ScreenSource;
import com.dalnelix.client.tv.ScreenTextures;
import com.dalnelix.init.ModSounds;
import com.dalnelix.wireverse.Wireverse;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.opengl.GL11;

/**
 * Client-side rendering for the Wireverse: puppet screens, bolts, fog and the screen overlays,
 * all driven by packets from the server.
 */
@SideOnly(Side.CLIENT)
@Mod.EventBusSubscriber(modid = "dalnelix", value = Side.CLIENT)
public final class WireverseClient {

    /**
     * One puppet screen as last sent by the server. It holds its base position, whether it carries
     * the wire channel (red tint and a live texture) or noise (cyan tint), and the label drawn
     * above it.
     */
    private static final class Screen {
        double x, y, z;
        boolean wire;
        String label;
    }

    /**
     * A live bolt. Terrain bolts use from and to. Drain bolts leave them null and find their
     * entity each frame instead. born is the world time on arrival and drives both fading and
     * expiry.
     */
    private static final class Bolt {
        Vec3d from, to;
        long seed;
        long born;
        /** Entity id to drain to; -1 for a terrain bolt. */
        int entity = -1;
    }

    /**
     * Replaced wholesale by each wv_screens message, and cleared on wv_leave or once the world is
     * gone.
     */
    private static final List<Screen> SCREENS = new ArrayList<>();
    private static final List<Bolt> BOLTS = new ArrayList<>();
    /**
     * Shared source for glitch timing, sound pitch, drain and tear seeds and the snow offset.
     */
    private static final Random RAND = new Random();

    /**
     * Readout state from wv_exposure. safe starts at 60 and is kept at 1 or more because the bar
     * divides by it.
     */
    private static float exposure;
    private static int safe = 60;
    private static int pieces;
    private static boolean exposureOn;

    /** Client world time at which the most recent bolt arrived. */
    private static long flashAt = -1000L;

    /**
     * Counts END-phase client ticks, including ticks where the rest of the tick handler returns
     * early. It paces the ambient sound and the scanline crawl.
     */
    private static long clientTicks;

    private WireverseClient() {
    }

    /**
     * True only with a world loaded that Wireverse.is accepts.
     */
    private static boolean here() {
        Minecraft mc = Minecraft.func_71410_x();
        return mc.field_71441_e != null && Wireverse.is(mc.field_71441_e);
    }

    /** 1.0 → 0.0 over twelve ticks after a bolt lights the sky. */
    static float flash() {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null) return 0;
        // since counts ticks from the last bolt. A since of 3 gives 9/12 = 0.75 and a since of 12
        // gives 0. A negative value after world time jumps back also gives 0.
        long since = mc.field_71441_e.func_82737_E() - flashAt;
        return (since < 0 || since > 12) ? 0 : (12 - since) / 12.0f;
    }

    // ---- networking ----

    /** Remaining ticks of full-screen static. */
    private static int staticTicks;

    /**
     * Dispatches one server message by type and ignores unknown types. Timers are raised with
     * Math.max, so a shorter burst never cuts a longer one short.
     */
    public static void handle(String type, NBTTagCompound d) {
        Minecraft mc = Minecraft.func_71410_x();
        switch (type) {
            case "wv_screens": {
                // The list is rebuilt from scratch, so a screen absent from the message
                // disappears.
                SCREENS.clear();
                // Tag type 10 selects a list of compounds, and each entry becomes one Screen.
                NBTTagList l = d.func_150295_c("s", 10);
                for (int i = 0; i < l.func_74745_c(); i++) {
                    NBTTagCompound c = l.func_150305_b(i);
                    Screen s = new Screen();
                    s.x = c.func_74769_h("x");
                    s.y = c.func_74769_h("y");
                    s.z = c.func_74769_h("z");
                    s.wire = c.func_74767_n("w");
                    s.label = c.func_74779_i("l");
                    SCREENS.add(s);
                }
                break;
            }
            case "wv_bolt": {
                Bolt b = new Bolt();
                b.from = new Vec3d(d.func_74769_h("fx"), d.func_74769_h("fy"), d.func_74769_h("fz"));
                b.to = new Vec3d(d.func_74769_h("tx"), d.func_74769_h("ty"), d.func_74769_h("tz"));
                b.seed = d.func_74763_f("seed");
                // Stamped with world time, or 0 with no world, so fading and expiry count from
                // arrival.
                b.born = mc.field_71441_e == null ? 0 : mc.field_71441_e.func_82737_E();
                BOLTS.add(b);
                // Restarts the sky flash read by flash().
                flashAt = b.born;
                // A close bolt briefly fills the view with static.
                if (mc.field_71439_g != null && mc.field_71439_g.func_70092_e(b.to.field_72450_a, b.to.field_72448_b, b.to.field_72449_c) < 24 * 24) {
                    // Comparing squared distance to 576 avoids a square root. A strike within 24
                    // blocks of the player guarantees at least three ticks of static.
                    staticTicks = Math.max(staticTicks, 3);
                }
                break;
            }
            case "wv_drain": {
                Bolt b = new Bolt();
                // A drain bolt has no endpoints and no seed in the message, so it gets a random
                // seed and is located by entity id at draw time.
                b.entity = d.func_74762_e("id");
                b.seed = RAND.nextLong();
                b.born = mc.field_71441_e == null ? 0 : mc.field_71441_e.func_82737_E();
                BOLTS.add(b);
                break;
            }
            case "wv_exposure":
                exposure = d.func_74760_g("e");
                safe = Math.max(1, d.func_74762_e("safe"));
                pieces = d.func_74762_e("n");
                exposureOn = d.func_74767_n("on");
                break;
            case "wv_flash":
                // wv_flash only extends static. wv_skip also starts an eight-tick tear with a
                // fresh layout seed.
                staticTicks = Math.max(staticTicks, d.func_74762_e("t"));
                break;
            case "wv_skip":
                staticTicks = Math.max(staticTicks, d.func_74762_e("t"));
                tearTicks = Math.max(tearTicks, 8);
                tearSeed = RAND.nextLong();
                break;
            case "wv_leave":
                // Leaving clears screens, bolts and exposure. The readout flag, armour count and
                // timers are left as they are.
                SCREENS.clear();
                BOLTS.clear();
                exposure = 0;
                break;
            default:
                break;
        }
    }

    // ---- frame update ----

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Acting only on END keeps each tick from advancing the timers twice.
        if (event.phase != TickEvent.Phase.END) return;
        clientTicks++;
        if (staticTicks > 0) staticTicks--;
        // The timers run down before the Wireverse check, so a burst still ends after leaving.
        // From 8, reseeding happens at 6, 3 and 0, so tears() keeps the same bands for three ticks
        // between jumps.
        if (tearTicks > 0) {
            tearTicks--;
            if (tearTicks % 3 == 0) tearSeed = RAND.nextLong(); // the tear flickers between smears
        }
        Minecraft mc = Minecraft.func_71410_x();
        // Outside the Wireverse, without a player or when the third check holds, this tick has no
        // glitches, ambient sound or bolt expiry.
        if (!here() || mc.field_71439_g == null || mc.func_147113_T()) {
            // Drop everything once there is no world left.
            if (mc.field_71441_e == null) {
                SCREENS.clear();
                BOLTS.clear();
            }
            return;
        }

        // Occasional random screen tear, sometimes with a burst of static.
        if (ModConfig.wireverse.screenGlitches && RAND.nextInt(600) == 0) {
            // The chance is 1 in 600 per tick, about once every 30 seconds at 20 ticks a second.
            // The tear lasts 4 to 11 ticks, and half the time it brings 2 to 5 ticks of static.
            tearTicks = 4 + RAND.nextInt(8);
            tearSeed = RAND.nextLong();
            if (RAND.nextBoolean()) {
                staticTicks = Math.max(staticTicks, 2 + RAND.nextInt(4));
            }
            // Glitch sound, with its second argument varied between 0.8 and 1.2 each time.
            mc.func_147118_V().func_147682_a(
                    PositionedSoundRecord.func_184371_a(ModSounds.WIRE_GLITCH, 0.8f + RAND.nextFloat() * 0.4f));
        }
        if (clientTicks % 160 == 0) {
            mc.func_147118_V().func_147682_a(new PositionedSoundRecord(
                    ModSounds.WIREVERSE_AMBIENT, SoundCategory.AMBIENT, 0.45f, 1.0f, mc.field_71439_g.func_180425_c()));
        }

        long now = mc.field_71441_e.func_82737_E();
        // A bolt lives 15 ticks: one born at 100 is removed once now reaches 115. The now < born
        // check drops bolts stranded when world time jumps backwards.
        BOLTS.removeIf(b -> now - b.born > 14 || now < b.born);
    }

    // ---- world pass: beams and bolts (on the shared additive bucket) ----

    @SubscribeEvent
    public static void onRenderLast(RenderWorldLastEvent event) {
        if (!here()) return;
        Minecraft mc = Minecraft.func_71410_x();
        World world = mc.field_71441_e;
        Entity view = mc.func_175606_aa();
        if (view == null) return;
        float pt = event.getPartialTicks();
        // Everything is drawn relative to the camera. The view entity's position is interpolated
        // by partial ticks so geometry stays smooth between ticks.
        double cx = view.field_70142_S + (view.field_70165_t - view.field_70142_S) * pt;
        double cy = view.field_70137_T + (view.field_70163_u - view.field_70137_T) * pt;
        double cz = view.field_70136_U + (view.field_70161_v - view.field_70136_U) * pt;
        // t includes partial ticks for smooth animation. The integer now below is used where
        // stepped change is wanted.
        double t = (double) world.func_82737_E() + pt;
        int range = ModConfig.wireverse.screenRange;

        // The faint beams rising above each screen.
        BufferBuilder buf = Bolts.begin();
        for (Screen s : SCREENS) {
            double dx = s.x - cx, dz = s.z - cz;
            // Beams cull on horizontal distance only and reach 32 blocks past screenRange, so a
            // beam stays visible after its screen quad has been culled.
            if (dx * dx + dz * dz > (range + 32.0) * (range + 32.0)) continue;
            // flick swings between 0.4 and 1.0. Its phase depends on position, so neighbouring
            // screens don't pulse together.
            float flick = 0.7f + 0.3f * (float) Math.sin(t * 0.37 + s.x * 1.3 + s.z);
            float r = s.wire ? 1.0f : 0.4f, g = s.wire ? 0.22f : 0.85f, b = s.wire ? 0.18f : 1.0f;
            beam(buf, new Vec3d(dx, (s.y + 2.2) - cy, dz), 46.0, 0.16f, r, g, b, 0.28f * flick);
            Bolts.flare(buf, new Vec3d(dx, (s.y + 1.05) - cy, dz), 1.6f, r, g, b, 0.18f * flick);
        }
        // And the working bolts.
        long now = world.func_82737_E();
        for (Bolt bo : BOLTS) {
            float age = (float) (t - bo.born);
            // k fades from 1 to 0 over 14 ticks. At age 7, k is 0.5 and the bolt alpha min(1, 0.7)
            // is 0.7. Because of the 1.4 factor, the bolt stays fully opaque for roughly the first
            // four ticks.
            float k = Math.max(0, 1 - age / 14f);
            Vec3d a, b;
            if (bo.entity >= 0) {
                Entity e = world.func_73045_a(bo.entity);
                // If the entity isn't known to the client, the bolt is skipped this frame but kept
                // until it expires.
                if (e == null) continue;
                double ex = e.field_70142_S + (e.field_70165_t - e.field_70142_S) * pt;
                double ey = e.field_70137_T + (e.field_70163_u - e.field_70137_T) * pt + e.func_70047_e();
                double ez = e.field_70136_U + (e.field_70161_v - e.field_70136_U) * pt;
                b = new Vec3d(ex - cx, ey - cy, ez - cz);
                a = b.func_72441_c(0, 30, 0);  // from the sky, aimed down at them
            } else {
                a = bo.from.func_178786_a(cx, cy, cz);
                b = bo.to.func_178786_a(cx, cy, cz);
            }
            // For example, ages 0 and 1 share one seed and ages 2 and 3 the next, so the jagged
            // path redraws in jumps.
            long seed = bo.seed + (now - bo.born) / 2; // stepped, not gliding
            Bolts.bolt(buf, a, b, seed, 0.35f, 0.09, Math.min(1f, k * 1.4f), bo.entity >= 0 ? 0 : 3);
            // A flare at the strike point shrinks and fades with k.
            Bolts.flare(buf, b, 2.2f * k, 1f, 0.25f, 0.2f, 0.6f * k);
        }
        // The shared batch is closed before the screen pass changes GL state.
        Bolts.end();

        // The puppet screens themselves: billboarded quads, drawn full-bright.
        GlStateManager.func_179094_E();
        GlStateManager.func_179140_f();
        GlStateManager.func_179129_p();
        GlStateManager.func_179147_l();
        // 770 and 771 are GL_SRC_ALPHA and GL_ONE_MINUS_SRC_ALPHA, ordinary alpha blending. Each
        // state change here is undone after the loop.
        GlStateManager.func_179112_b(770, 771);
        float bx = OpenGlHelper.lastBrightnessX, by = OpenGlHelper.lastBrightnessY;
        // The lightmap is forced to 240,240 so screens draw full-bright whatever the light around
        // them. The previous values saved in bx and by are restored afterwards.
        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 240, 240);
        Tessellator tes = Tessellator.func_178181_a();
        for (Screen s : SCREENS) {
            double dx = s.x - cx, dz = s.z - cz, d2 = dx * dx + dz * dz;
            // Screens use the tighter screenRange cull, compared squared.
            if (d2 > (double) range * range) continue;
            // Screen plane: faces the player. Right vector horizontal; up is world up.
            double len = Math.max(0.001, Math.sqrt(d2));
            // (rx, rz) is the view direction (fx, fz) turned 90 degrees, so the quad always faces
            // the camera horizontally. A screen due +x gives f = (1,0) and r = (0,1).
            double rx = -dz / len, rz = dx / len; // perpendicular, horizontal
            double fx = dx / len, fz = dz / len;
            double y0 = s.y - cy, y1 = (s.y + 2.05) - cy;

            // The bezel is drawn first as an untextured dark quad 1.48 wide. It reaches 0.1 above
            // and 0.06 below the pane.
            GlStateManager.func_179090_x();
            BufferBuilder b = tes.func_178180_c();
            b.func_181668_a(7, DefaultVertexFormats.field_181706_f);
            double fw = 0.74; // half-width including bezel
            b.func_181662_b(dx - rx * fw, y1 + 0.1, dz - rz * fw).func_181666_a(0.16f, 0.11f, 0.07f, 1).func_181675_d();
            b.func_181662_b(dx - rx * fw, y0 - 0.06, dz - rz * fw).func_181666_a(0.16f, 0.11f, 0.07f, 1).func_181675_d();
            b.func_181662_b(dx + rx * fw, y0 - 0.06, dz + rz * fw).func_181666_a(0.16f, 0.11f, 0.07f, 1).func_181675_d();
            b.func_181662_b(dx + rx * fw, y1 + 0.1, dz + rz * fw).func_181666_a(0.16f, 0.11f, 0.07f, 1).func_181675_d();
            tes.func_78381_a();

            GlStateManager.func_179098_w();
            if (s.wire) {
                // Wire screens show the wire ScreenSource of this world, and all others show
                // noise.
                ScreenSource src = ScreenSource.wire(world);
                ScreenTextures.bind(src.key, src.programme, src.ctx);
            }
            else ScreenTextures.bindNoise();
            // Brightness wavers between 0.6 and 1.0, phased by the screen's x.
            float bright = 0.8f + 0.2f * (float) Math.sin(t * 0.5 + s.x);
            double pw = 0.62; // the pane, slightly inset from the bezel
            // f points from camera to screen, so -f pulls the pane 0.04 toward the viewer. This
            // keeps the pane in front of the bezel instead of fighting it for depth.
            double ox = -fx * 0.04, oz = -fz * 0.04; // a hairline offset from the bezel
            b.func_181668_a(7, DefaultVertexFormats.field_181709_i);
            b.func_181662_b(dx - rx * pw + ox, y1, dz - rz * pw + oz).func_187315_a(0, 0).func_181666_a(bright, bright, bright, 1).func_181675_d();
            b.func_181662_b(dx - rx * pw + ox, y0, dz - rz * pw + oz).func_187315_a(0, 1).func_181666_a(bright, bright, bright, 1).func_181675_d();
            b.func_181662_b(dx + rx * pw + ox, y0, dz + rz * pw + oz).func_187315_a(1, 1).func_181666_a(bright, bright, bright, 1).func_181675_d();
            b.func_181662_b(dx + rx * pw + ox, y1, dz + rz * pw + oz).func_187315_a(1, 0).func_181666_a(bright, bright, bright, 1).func_181675_d();
            tes.func_78381_a();
        }
        // State is restored in the reverse of the order it was set.
        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, bx, by);
        GlStateManager.func_179084_k();
        GlStateManager.func_179089_o();
        GlStateManager.func_179145_e();
        GlStateManager.func_179121_F();

        // Names, drawn like any nametag.
        RenderManager rm = mc.func_175598_ae();
        FontRenderer font = mc.field_71466_p;
        boolean front = mc.field_71474_y.field_74320_O == 2;
        for (Screen s : SCREENS) {
            double dx = s.x - cx, dz = s.z - cz;
            // Labels show only within 14 blocks horizontally, far closer than the screens
            // themselves.
            if (dx * dx + dz * dz < 14 * 14) {
                EntityRenderer.func_189692_a(
                        font, s.label, (float) dx, (float) ((s.y + 2.45) - cy), (float) dz,
                        0, rm.field_78735_i, rm.field_78732_j, front, false);
            }
        }
    }

    /** A faint vertical shaft: base at the ground, rising. */
    private static void beam(BufferBuilder buf, Vec3d base, double height, float w, float r, float g, float b, float a) {
        // Two crossed planes so the shaft reads from any angle.
        for (int k = 0; k < 2; k++) {
            // k = 0 spans the x axis and k = 1 the z axis, each extending w to either side. The
            // top vertices have alpha 0, so each plane fades out as it rises. Texture coordinates
            // stay at 0.5, so the shaft takes its look from vertex colour.
            double ux = k == 0 ? w : 0, uz = k == 0 ? 0 : w;
            buf.func_181662_b(base.field_72450_a - ux, base.field_72448_b, base.field_72449_c - uz).func_187315_a(0.5, 0.5).func_181666_a(r, g, b, a).func_181675_d();
            buf.func_181662_b(base.field_72450_a + ux, base.field_72448_b, base.field_72449_c + uz).func_187315_a(0.5, 0.5).func_181666_a(r, g, b, a).func_181675_d();
            buf.func_181662_b(base.field_72450_a + ux, base.field_72448_b + height, base.field_72449_c + uz).func_187315_a(0.5, 0.5).func_181666_a(r, g, b, 0).func_181675_d();
            buf.func_181662_b(base.field_72450_a - ux, base.field_72448_b + height, base.field_72449_c - uz).func_187315_a(0.5, 0.5).func_181666_a(r, g, b, 0).func_181675_d();
        }
    }

    /** Thicken the air faintly, with a slow swell. */
    @SubscribeEvent
    public static void onFog(EntityViewRenderEvent.FogDensity event) {
        if (!here()) return;
        double t = (double) Minecraft.func_71410_x().field_71441_e.func_82737_E() + event.getRenderPartialTicks();
        GlStateManager.func_187430_a(GlStateManager.FogMode.EXP);
        // Density swings between 0.016 and 0.032 over about 1571 ticks (2π / 0.004). Cancelling
        // the event is what makes Forge apply the density set here.
        event.setDensity((float) (0.024 + 0.008 * Math.sin(t * 0.004)));
        event.setCanceled(true);
    }

    /** Tears, static and scanlines over the whole view; static also when standing in a puppet screen. */
    @SubscribeEvent
    public static void onOverlay(RenderGameOverlayEvent.Pre event) {
        // Pre with ALL runs before the vanilla HUD is drawn, so everything here lies beneath it.
        if (event.getType() != RenderGameOverlayEvent.ElementType.ALL || !here()) return;
        Minecraft mc = Minecraft.func_71410_x();
        ScaledResolution res = event.getResolution();
        int w = res.func_78326_a(), h = res.func_78328_b();

        boolean fx = ModConfig.wireverse.screenGlitches;

        // Tears go down first, underneath the snow and the scanlines.
        if (fx && tearTicks > 0) tears(mc, w, h);

        // Static gives 0.25 plus 0.06 per remaining tick, capped at 0.85. Five ticks give 0.55,
        // and ten or more reach the cap.
        float snow = staticTicks > 0 ? Math.min(0.85f, 0.25f + staticTicks * 0.06f) : 0;
        if (mc.field_71439_g != null) {
            for (Screen s : SCREENS) {
                double dx = mc.field_71439_g.field_70165_t - s.x, dz = mc.field_71439_g.field_70161_v - s.z;
                double d = Math.sqrt(dx * dx + dz * dz);
                // The player counts as inside a screen within 1.2 blocks horizontally and between
                // 1.2 below and 1.6 above its base.
                if (d < 1.2 && mc.field_71439_g.field_70163_u > s.y - 1.2 && mc.field_71439_g.field_70163_u < s.y + 1.6) {
                    // Snow thickens toward the centre: 0.6 blocks off gives 0.15 + 0.6 × 0.5 =
                    // 0.45, and dead centre gives 0.75.
                    snow = Math.max(snow, (float) (0.15 + 0.6 * (1.2 - d) / 1.2));
                }
            }
        }
        if (snow > 0) snow(w, h, snow);

        // Scanlines go on last, over the tears and the snow.
        if (fx) raster(w, h);
    }

    /** Faint dark scanlines on every third row, darkening the view slightly. */
    private static void raster(int w, int h) {
        GlStateManager.func_179147_l();
        GlStateManager.func_179090_x();
        GlStateManager.func_179112_b(770, 771);
        Tessellator tes = Tessellator.func_178181_a();
        BufferBuilder b = tes.func_178180_c();
        b.func_181668_a(7, DefaultVertexFormats.field_181706_f);
        // The lines crawl downward — a scan, not a blind.
        int off = (int) ((clientTicks / 2) % 3);
        for (int y = off; y < h; y += 3) {
            // Each line is a quad one unit tall at 7% black.
            b.func_181662_b(0, y + 1, 0).func_181666_a(0, 0, 0, 0.07f).func_181675_d();
            b.func_181662_b(w, y + 1, 0).func_181666_a(0, 0, 0, 0.07f).func_181675_d();
            b.func_181662_b(w, y, 0).func_181666_a(0, 0, 0, 0.07f).func_181675_d();
            b.func_181662_b(0, y, 0).func_181666_a(0, 0, 0, 0.07f).func_181675_d();
        }
        tes.func_78381_a();
        GlStateManager.func_179098_w();
        GlStateManager.func_179084_k();
    }

    /** The snow itself: noise texture over the screen, alpha-blended, flickering. */
    private static void snow(int w, int h, float a) {
        GlStateManager.func_179147_l();
        GlStateManager.func_179112_b(770, 771);
        // Alpha testing is turned off so faint snow fragments are not discarded, and it is turned
        // back on at the end.
        GlStateManager.func_179118_c();
        GlStateManager.func_179098_w();
        ScreenTextures.bindNoise();
        // A fresh random offset every frame: the grain crawls.
        double s = RAND.nextDouble();
        Tessellator tes = Tessellator.func_178181_a();
        BufferBuilder b = tes.func_178180_c();
        b.func_181668_a(7, DefaultVertexFormats.field_181709_i);
        // Texture coordinates span w/64 by h/64, so a 384 by 256 view covers 6 by 4 units. The
        // offset s in [0,1) shifts the grain each frame.
        double uw = w / 64.0, vh = h / 64.0;
        b.func_181662_b(0, h, 0).func_187315_a(s, s + vh).func_181666_a(1, 1, 1, a).func_181675_d();
        b.func_181662_b(w, h, 0).func_187315_a(s + uw, s + vh).func_181666_a(1, 1, 1, a).func_181675_d();
        b.func_181662_b(w, 0, 0).func_187315_a(s + uw, s).func_181666_a(1, 1, 1, a).func_181675_d();
        b.func_181662_b(0, 0, 0).func_187315_a(s, s).func_181666_a(1, 1, 1, a).func_181675_d();
        tes.func_78381_a();
        GlStateManager.func_179141_d();
        GlStateManager.func_179084_k();
        // Gui.field_110324_m is bound again so later HUD drawing does not inherit the noise
        // texture.
        Minecraft.func_71410_x().func_110434_K().func_110577_a(Gui.field_110324_m);
    }

    // ---- exposure readout, and screen tearing ----

    private static int tearTicks;
    /**
     * Seeds the tear layout. It stays fixed between reseeds, so every frame of a tear draws the
     * same bands.
     */
    private static long tearSeed;

    /**
     * Signal exposure bar and wire armour count in the lower-left corner, shown while the
     * server has the readout switched on, outside creative and spectator, and with the HUD visible.
     */
    @SubscribeEvent
    public static void onOverlayPost(RenderGameOverlayEvent.Post event) {
        // Post runs after the vanilla HUD, so the readout sits on top of it.
        if (event.getType() != RenderGameOverlayEvent.ElementType.ALL || !here() || !exposureOn) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71439_g.func_184812_l_() || mc.field_71439_g.func_175149_v()) return;
        if (mc.field_71474_y.field_74319_N) return;

        int x = 6, y = event.getResolution().func_78328_b() - 34;
        FontRenderer font = mc.field_71466_p;
        // Green, then amber, then red as exposure climbs towards three times the safe level.
        float f = Math.min(1f, exposure / (safe * 3f));
        int col = f < 0.33f ? 0xFF5FD27A : f < 0.66f ? 0xFFE0A030 : 0xFFE8402F;
        font.func_175063_a("SIGNAL EXPOSURE", x, y, 0xFFB8C4C8);
        Gui.func_73734_a(x, y + 10, x + 82, y + 15, 0xAA101418);
        Gui.func_73734_a(x + 1, y + 11, x + 1 + Math.round(80 * f), y + 14, col);
        // Tick marks at the thirds of the bar.
        for (int k = 1; k < 3; k++) {
            // Integer division places the marks at 26 and 53 units along the 80-unit bar.
            Gui.func_73734_a(x + 1 + 80 * k / 3, y + 10, x + 2 + 80 * k / 3, y + 15, 0xFF000000);
        }
        // The count turns green at four pieces or more.
        font.func_175063_a("WIRE ARMOUR " + pieces + "/4", x, y + 18, pieces >= 4 ? 0xFF5FD27A : 0xFF8A9498);
    }

    /**
     * The capture texture and the framebuffer size it was made for. tearTex is -1 until the first
     * tear and is reused across tears.
     */
    private static int tearTex = -1, tearW, tearH;

    /**
     * A torn frame: copy the current framebuffer into a texture, then redraw it as
     * sideways-displaced horizontal bands with a red and cyan fringe.
     */
    private static void tears(Minecraft mc, int w, int h) {
        // The capture works in framebuffer pixels, not the scaled w and h. A zero-sized
        // framebuffer skips the tear entirely.
        int fw = mc.field_71443_c, fh = mc.field_71440_d;
        if (fw <= 0 || fh <= 0) return;
        // The texture is reallocated only when the framebuffer size changes. Null data allocates
        // storage without filling it, because the copy below fills it each frame.
        if (tearTex < 0 || fw != tearW || fh != tearH) {
            if (tearTex >= 0) GlStateManager.func_179150_h(tearTex);
            tearTex = GlStateManager.func_179146_y();
            GlStateManager.func_179144_i(tearTex);
            // Nearest filtering keeps the copied pixels crisp instead of blurring them.
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
            // Repeat sideways so a shifted band wraps around; clamp vertically.
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_REPEAT);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_CLAMP);
            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGB,
                    fw, fh, 0, GL11.GL_RGB, GL11.GL_UNSIGNED_BYTE, (ByteBuffer) null);
            tearW = fw;
            tearH = fh;
        }

        GlStateManager.func_179098_w();
        GlStateManager.func_179144_i(tearTex);
        // Lower-left origin; the hotbar draws after we return.
        GL11.glCopyTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, 0, 0, fw, fh);

        // Seeding from tearSeed makes the layout the same on every frame until the tick handler
        // reseeds.
        Random r = new Random(tearSeed);
        Tessellator tes = Tessellator.func_178181_a();
        BufferBuilder b = tes.func_178180_c();

        // The torn frame: opaque, dragged sideways band by band.
        GlStateManager.func_179084_k();
        GlStateManager.func_179118_c();
        GlStateManager.func_179131_c(1, 1, 1, 1);
        // There are 3 to 8 bands. Each starts anywhere in the height, is 1 to 1 + 7% of h tall and
        // is shifted up to 8% of w either way. bands keeps them for the fringe pass.
        int strips = 3 + r.nextInt(6);
        double[][] bands = new double[strips][];
        b.func_181668_a(7, DefaultVertexFormats.field_181707_g);
        for (int i = 0; i < strips; i++) {
            double y0 = r.nextDouble() * h;
            double hh = 1 + r.nextDouble() * h * 0.07;
            double shift = (r.nextDouble() - 0.5) * w * 0.16;
            bands[i] = new double[]{y0, hh, shift};
            stripTex(b, w, h, y0, hh, shift);
        }
        tes.func_78381_a();

        // Chromatic fringe where the bands tore: the same bands again at a slight
        // horizontal spread, red one way and cyan the other.
        GlStateManager.func_179147_l();
        // Additive: the fringes add light over the torn frame.
        GlStateManager.func_179112_b(770, 1);
        b.func_181668_a(7, DefaultVertexFormats.field_181709_i);
        for (double[] band : bands) {
            // The red copy sits 2 units right of its band and the cyan copy 2 units left.
            stripTexColour(b, w, h, band[0], band[1], band[2] + 2, 1f, 0.10f, 0.10f, 0.35f);
            stripTexColour(b, w, h, band[0], band[1], band[2] - 2, 0.10f, 0.9f, 1f, 0.35f);
        }
        tes.func_78381_a();
        // Normal alpha blending is restored before blending is switched off.
        GlStateManager.func_179112_b(770, 771);

        GlStateManager.func_179084_k();
        GlStateManager.func_179141_d();
        mc.func_110434_K().func_110577_a(Gui.field_110324_m);
    }

    /** One torn band of the captured frame, dragged sideways by shift. v is flipped: GL rows bottom-up. */
    private static void stripTex(BufferBuilder b, int w, int h, double y0, double hh, double shift) {
        // With w = 400 and shift = 10, u runs from -0.025 to 0.975. The image moves 10 units
        // right, and the sideways repeat wrap fills the gap. Normalised coordinates make GUI and
        // framebuffer scale agree.
        double u0 = -shift / w, u1 = 1 - shift / w;
        // With h = 240, y0 = 120 and hh = 24, vTop is 0.5 and vBot is 0.4.
        double vTop = 1 - y0 / h, vBot = 1 - (y0 + hh) / h;
        b.func_181662_b(0, y0 + hh, 0).func_187315_a(u0, vBot).func_181675_d();
        b.func_181662_b(w, y0 + hh, 0).func_187315_a(u1, vBot).func_181675_d();
        b.func_181662_b(w, y0, 0).func_187315_a(u1, vTop).func_181675_d();
        b.func_181662_b(0, y0, 0).func_187315_a(u0, vTop).func_181675_d();
    }

    /**
     * Same geometry as stripTex, plus a vertex colour for the tinted fringe pass.
     */
    private static void stripTexColour(BufferBuilder b, int w, int h, double y0, double hh, double shift,
                                       float r, float g, float bl, float a) {
        double u0 = -shift / w, u1 = 1 - shift / w;
        double vTop = 1 - y0 / h, vBot = 1 - (y0 + hh) / h;
        b.func_181662_b(0, y0 + hh, 0).func_187315_a(u0, vBot).func_181666_a(r, g, bl, a).func_181675_d();
        b.func_181662_b(w, y0 + hh, 0).func_187315_a(u1, vBot).func_181666_a(r, g, bl, a).func_181675_d();
        b.func_181662_b(w, y0, 0).func_187315_a(u1, vTop).func_181666_a(r, g, bl, a).func_181675_d();
        b.func_181662_b(0, y0, 0).func_187315_a(u0, vTop).func_181666_a(r, g, bl, a).func_181675_d();
    }
}
