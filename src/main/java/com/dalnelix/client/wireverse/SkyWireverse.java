package com.dalnelix.client.wireverse;

import com.dalnelix.client.tv.ScreenSource;
import com.dalnelix.client.tv.ScreenTextures;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.client.IRenderHandler;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;
import org.lwjgl.opengl.GL11;

/**
 * The Wireverse's whole sky: a seeded field of flickering coloured points in the upper sky, five
 * thin bands of cool light drifting down from the zenith, and a slowly wandering panel high up that
 * shows the wire broadcast (or static now and then) over a dark backing. The star layout is
 * deterministic from the seed.
 */
@SideOnly(Side.CLIENT)
public class SkyWireverse extends IRenderHandler {

    /**
     * Radius of the sky sphere; every star, band and panel vertex is placed at this distance from
     * the camera.
     */
    private static final double R = 100.0;
    private static final int PIXELS = 260;

    /** Star points, packed {dirX, dirY, dirZ, size, r, g, b, phase}. */
    private final float[][] pixels = new float[PIXELS][];

    public SkyWireverse() {
        Random r = new Random(1953L); // fixed seed: the same sky every time
        for (int i = 0; i < PIXELS; i++) {
            // y is in [0.05, 1.0), so no star sits on or below the horizon.
            double y = 0.05 + r.nextDouble() * 0.95;          // upper sky only
            double a = r.nextDouble() * Math.PI * 2.0;
            // Horizontal radius that keeps the direction a unit vector, e.g. y = 0.6 gives h =
            // 0.8.
            double h = Math.sqrt(1 - y * y);
            // Colour buckets out of ten: 0-3 pale blue, 4-6 near white, 7 red, 8 green, 9 pink.
            int c = r.nextInt(10);
            float cr = c < 4 ? 0.55f : c < 7 ? 0.90f : c == 7 ? 1.0f : c == 8 ? 0.30f : 1.0f;
            float cg = c < 4 ? 0.90f : c < 7 ? 0.92f : c == 7 ? 0.20f : c == 8 ? 1.00f : 0.25f;
            float cb = c < 4 ? 1.00f : c < 7 ? 0.95f : c == 7 ? 0.18f : c == 8 ? 0.40f : 0.85f;
            // Size runs 0.35 to 1.25 half-width; phase runs 0 to 100 and offsets each star's
            // flicker.
            pixels[i] = new float[]{
                    (float) (Math.cos(a) * h), (float) y, (float) (Math.sin(a) * h),
                    0.35f + r.nextFloat() * 0.90f, cr, cg, cb, r.nextFloat() * 100f
            };
        }
    }

    @Override
    public void render(float partialTicks, WorldClient world, Minecraft mc) {
        // partialTicks keeps the animation smooth between ticks.
        double t = (double) world.func_82737_E() + partialTicks;

        // Switch the renderer state for the sky; everything is restored at the end.
        GlStateManager.func_179106_n();
        GlStateManager.func_179118_c();
        GlStateManager.func_179129_p();
        GlStateManager.func_179147_l();
        GlStateManager.func_179132_a(false);
        GlStateManager.func_179140_f();
        Tessellator tes = Tessellator.func_178181_a();
        BufferBuilder buf = tes.func_178180_c();

        // ---- stars: one batched point field, each pixel flickering on its own phase -------------
        GlStateManager.func_179090_x();
        // Additive blending lets overlapping stars and bands brighten rather than cover each
        // other; alpha scales each one's contribution.
        GlStateManager.func_179112_b(770, 1); // additive: SRC_ALPHA, ONE
        buf.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181706_f);
        for (float[] p : pixels) {
            // Two sines at unrelated rates make w wander over [-2, 2] without an obvious repeat.
            double w = Math.sin(t * 0.05 + p[7]) + Math.sin(t * 0.13 + p[7] * 1.7);
            float flash = w > 0.4 ? 0.90f : w > -0.6 ? 0.35f : 0.05f; // some go nearly dark for a beat
            // flash goes in as the alpha, so under additive blending it dims the star rather than
            // making it see-through.
            square(buf, new Vec3d(p[0], p[1], p[2]).func_186678_a(R), p[3], p[4], p[5], p[6], flash);
        }
        // five drifting bands of cool light
        for (int k = 0; k < 5; k++) {
            // k / 5 spaces the bands evenly through the cycle; one cycle takes 1 / 0.0009 ≈ 1111
            // ticks.
            double el = (t * 0.0009 + k / 5.0) % 1.0;         // position in the drift cycle, 0..1
            // Elevation falls from π/2 at the zenith to about 0.27 rad (about 15.5°), then jumps
            // back up.
            el = Math.PI / 2.0 - el * 1.3;                    // from the zenith down toward the horizon
            // Half-width swings between 0.002 and 0.010 radians.
            ring(buf, el, 0.006 + 0.004 * Math.sin(t * 0.03 + k), 0.35f, 0.85f, 1.0f, 0.13f);
        }
        // Stars and bands share one position-and-colour quad batch, drawn in a single call.
        tes.func_78381_a();

        // ---- the broadcast panel, wandering slowly high over the horizon -------------------------
        GlStateManager.func_179098_w();
        GlStateManager.func_179112_b(770, 771); // SRC_ALPHA, ONE_MINUS_SRC_ALPHA
        {
            // A full turn in azimuth takes 2π / 0.00035 ≈ 17952 ticks.
            double az = t * 0.00035;                          // a slow turn in azimuth
            // Elevation stays between 26° and 38°.
            double el = Math.toRadians(32.0 + 6.0 * Math.sin(t * 0.0007)); // drifting in a band high over the horizon
            Vec3d c = new Vec3d(Math.sin(az) * Math.cos(el), Math.sin(el), Math.cos(az) * Math.cos(el))
                    .func_186678_a(R);
            Vec3d fwd = c.func_72432_b();
            // The panel never nears the zenith, so this cross product with world up never
            // collapses to zero.
            Vec3d right = fwd.func_72431_c(new Vec3d(0, 1, 0)).func_72432_b();
            Vec3d up = right.func_72431_c(fwd).func_72432_b();

            // a dark backing, slightly larger and just behind the picture
            GlStateManager.func_179090_x();
            buf.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181706_f);
            // Pushed 0.5 further from the camera so the picture draws in front of it; half-extents
            // 34 × 26 against the picture's 30 × 22.5.
            quad(buf, c.func_178787_e(fwd.func_186678_a(0.5)), right.func_186678_a(34), up.func_186678_a(26),
                    0.07f, 0.05f, 0.035f, 0.92f);
            // The untextured backing is flushed before texturing is switched on and the picture
            // texture is bound.
            tes.func_78381_a();

            // the picture: the wire broadcast, with bursts of static now and then
            GlStateManager.func_179098_w();
            // Static shows for 3 of every 37 four-tick steps (12 ticks in every 148), plus
            // whenever the slow sine peaks above 0.97.
            boolean snow = ((long) (t / 4.0)) % 37 < 3 || Math.sin(t * 0.021) > 0.97;
            if (snow) {
                ScreenTextures.bindNoise();
            } else {
                ScreenSource src = ScreenSource.wire(world);
                ScreenTextures.bind(src.key, src.programme, src.ctx);
            }
            // Alpha pulses between 0.55 and 0.80.
            float a = 0.55f + 0.25f * (float) (0.5 + 0.5 * Math.sin(t * 0.09));
            Vec3d rr = right.func_186678_a(30), uu = up.func_186678_a(22.5);
            // Vertex order runs top-left, bottom-left, bottom-right, top-right, with V = 0 at the
            // top edge, so the picture is upright.
            buf.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181709_i);
            buf.func_181662_b(c.field_72450_a - rr.field_72450_a + uu.field_72450_a,
                    c.field_72448_b - rr.field_72448_b + uu.field_72448_b,
                    c.field_72449_c - rr.field_72449_c + uu.field_72449_c)
                    .func_187315_a(0, 0).func_181666_a(1f, 1f, 1f, a).func_181675_d();
            buf.func_181662_b(c.field_72450_a - rr.field_72450_a - uu.field_72450_a,
                    c.field_72448_b - rr.field_72448_b - uu.field_72448_b,
                    c.field_72449_c - rr.field_72449_c - uu.field_72449_c)
                    .func_187315_a(0, 1).func_181666_a(1f, 1f, 1f, a).func_181675_d();
            buf.func_181662_b(c.field_72450_a + rr.field_72450_a - uu.field_72450_a,
                    c.field_72448_b + rr.field_72448_b - uu.field_72448_b,
                    c.field_72449_c + rr.field_72449_c - uu.field_72449_c)
                    .func_187315_a(1, 1).func_181666_a(1f, 1f, 1f, a).func_181675_d();
            buf.func_181662_b(c.field_72450_a + rr.field_72450_a + uu.field_72450_a,
                    c.field_72448_b + rr.field_72448_b + uu.field_72448_b,
                    c.field_72449_c + rr.field_72449_c + uu.field_72449_c)
                    .func_187315_a(1, 0).func_181666_a(1f, 1f, 1f, a).func_181675_d();
            tes.func_78381_a();
        }

        // Undo the state changes made at the top; depth writes were off so the sky never hides
        // world geometry.
        GlStateManager.func_179132_a(true);
        GlStateManager.func_179084_k();
        GlStateManager.func_179141_d();
        GlStateManager.func_179089_o();
        GlStateManager.func_179127_m();
    }

    /** A small camera-facing square at the given sky point. */
    private static void square(BufferBuilder buf, Vec3d c, float size, float r, float g, float b, float a) {
        Vec3d fwd = c.func_72432_b();
        // Near straight up or down the cross with world up approaches zero, so a fixed X axis is
        // used instead.
        Vec3d side = Math.abs(fwd.field_72448_b) > 0.95 ? new Vec3d(1, 0, 0)
                : fwd.func_72431_c(new Vec3d(0, 1, 0)).func_72432_b();
        Vec3d up = side.func_72431_c(fwd).func_72432_b();
        quad(buf, c, side.func_186678_a(size), up.func_186678_a(size), r, g, b, a);
    }

    /**
     * r and u are half-extents: the quad is 2|r| by 2|u|, e.g. the backing is 68 × 52.
     */
    private static void quad(BufferBuilder buf, Vec3d c, Vec3d r, Vec3d u, float cr, float cg, float cb, float a) {
        buf.func_181662_b(c.field_72450_a - r.field_72450_a - u.field_72450_a,
                c.field_72448_b - r.field_72448_b - u.field_72448_b,
                c.field_72449_c - r.field_72449_c - u.field_72449_c).func_181666_a(cr, cg, cb, a).func_181675_d();
        buf.func_181662_b(c.field_72450_a + r.field_72450_a - u.field_72450_a,
                c.field_72448_b + r.field_72448_b - u.field_72448_b,
                c.field_72449_c + r.field_72449_c - u.field_72449_c).func_181666_a(cr, cg, cb, a).func_181675_d();
        buf.func_181662_b(c.field_72450_a + r.field_72450_a + u.field_72450_a,
                c.field_72448_b + r.field_72448_b + u.field_72448_b,
                c.field_72449_c + r.field_72449_c + u.field_72449_c).func_181666_a(cr, cg, cb, a).func_181675_d();
        buf.func_181662_b(c.field_72450_a - r.field_72450_a + u.field_72450_a,
                c.field_72448_b - r.field_72448_b + u.field_72448_b,
                c.field_72449_c - r.field_72449_c + u.field_72449_c).func_181666_a(cr, cg, cb, a).func_181675_d();
    }

    /** A thin horizontal ring at a latitude (elevation), as a strip of quads. */
    private static void ring(BufferBuilder buf, double el, double half, float r, float g, float b, float a) {
        // 48 segments of 7.5° each.
        int n = 48;
        double lo = el - half, hi = el + half;
        for (int i = 0; i < n; i++) {
            double a0 = Math.PI * 2.0 * i / n, a1 = Math.PI * 2.0 * (i + 1) / n;
            buf.func_181662_b(Math.cos(a0) * Math.cos(lo) * R, Math.sin(lo) * R, Math.sin(a0) * Math.cos(lo) * R).func_181666_a(r, g, b, a).func_181675_d();
            buf.func_181662_b(Math.cos(a1) * Math.cos(lo) * R, Math.sin(lo) * R, Math.sin(a1) * Math.cos(lo) * R).func_181666_a(r, g, b, a).func_181675_d();
            buf.func_181662_b(Math.cos(a1) * Math.cos(hi) * R, Math.sin(hi) * R, Math.sin(a1) * Math.cos(hi) * R).func_181666_a(r, g, b, a).func_181675_d();
            buf.func_181662_b(Math.cos(a0) * Math.cos(hi) * R, Math.sin(hi) * R, Math.sin(a0) * Math.cos(hi) * R).func_181666_a(r, g, b, a).func_181675_d();
        }
    }
}
