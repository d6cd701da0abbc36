package com.dalnelix.client;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.Vec3d;

/**
 * Shared machinery for lightning rendering: an additive pass opened by
 * begin() and closed by end(), a jittered path generator, and a ribbon
 * extruder for drawing the paths.
 */
public final class Bolts {

    private Bolts() {}

    /**
     * The soft glow texture every beam and flare is drawn with, so a zap
     * reads as a glow with a bright heart rather than a flat stripe.
     */
    public static final ResourceLocation GLOW =
            new ResourceLocation("dalnelix", "textures/misc/glow.png");

    /**
     * The pass state: call once before any geometry, write into the returned
     * BufferBuilder with bolt()/flare(), then call end(). Callers can batch
     * several zaps into one pass.
     */
    public static BufferBuilder begin() {
        // end() undoes each setting below, so a change here needs its mirror there. Passes must
        // not nest: a second begin() would overwrite the saved lightmap values before the first
        // end() restores them.
        GlStateManager.func_179094_E();
        GlStateManager.func_179098_w();
        Minecraft.func_71410_x().func_110434_K().func_110577_a(GLOW);
        // A very low alpha cut-off keeps the faint outer fringe of the glow texture from being
        // clipped. end() puts back 0.1.
        GlStateManager.func_179092_a(516, 0.003F);
        GlStateManager.func_179140_f();
        GlStateManager.func_179129_p();
        GlStateManager.func_179147_l();
        GlStateManager.func_179112_b(770, 1); // additive
        // Depth writes are off so overlapping translucent layers don't hide each other, while
        // depth testing still lets terrain block them.
        GlStateManager.func_179132_a(false);
        GlStateManager.func_179103_j(7425);
        // Save the lightmap before forcing full brightness (240, 240) below, or end() would
        // restore the forced value.
        savedX = OpenGlHelper.lastBrightnessX;
        savedY = OpenGlHelper.lastBrightnessY;
        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 240, 240);

        BufferBuilder buf = Tessellator.func_178181_a().func_178180_c();
        buf.func_181668_a(7, DefaultVertexFormats.field_181709_i);
        return buf;
    }

    /** Flush and restore — the mirror of begin(). */
    public static void end() {
        // Draw everything queued since begin() while the additive state is still active, and only
        // then restore state.
        Tessellator.func_178181_a().func_78381_a();
        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b,
                savedX, savedY);
        GlStateManager.func_179103_j(7424);
        GlStateManager.func_179132_a(true);
        GlStateManager.func_179112_b(770, 771);
        GlStateManager.func_179084_k();
        GlStateManager.func_179089_o();
        GlStateManager.func_179092_a(516, 0.1F);

        // Put the block atlas binding back for whatever renders next.
        Minecraft.func_71410_x().func_110434_K().func_110577_a(TextureMap.field_110575_b);
        GlStateManager.func_179145_e();
        GlStateManager.func_179121_F();
    }

    // Lightmap coordinates in effect before begin(), restored by end().
    private static float savedX;
    private static float savedY;

    // ------------------------------------------------------------------

    private static final Random RAND = new Random();

    /**
     * One lightning stroke from {@code from} to {@code to}, as a bright core
     * inside a red corona. The path wanders along the run (zero at both
     * ends) and splits {@code branches} times; everything is seeded from
     * {@code seed} so repeated calls redraw the same path, changing only
     * where the caller changes the seed.
     *
     * @param jitter wander amplitude, as a fraction of the run's length
     */
    public static void bolt(BufferBuilder buf, Vec3d from, Vec3d to, long seed,
                            float width, double jitter, float intensity, int branches) {
        // RAND is shared and static, so it is reseeded here: the same seed always yields the same
        // path and branches.
        RAND.setSeed(seed);
        double run = from.func_72438_d(to);
        // Near-zero runs are skipped, since normalising their direction would be meaningless.
        if (run < 0.01) return;

        // About 2.5 segments per block, clamped to 4..40. A 10-block run gets 25 segments, a
        // 1-block run 4, and a 20-block run 40 rather than 50.
        int segs = Math.max(4, Math.min(40, (int) (run * 2.5)));
        Vec3d dir = to.func_178788_d(from).func_72432_b();
        // The helper axis must not be nearly parallel to dir, or the cross product collapses
        // toward zero. Near-vertical runs use the x axis instead.
        Vec3d up = Math.abs(dir.field_72448_b) > 0.9 ? new Vec3d(1, 0, 0) : new Vec3d(0, 1, 0);
        Vec3d s1 = dir.func_72431_c(up).func_72432_b();
        Vec3d s2 = dir.func_72431_c(s1).func_72432_b();

        Vec3d[] path = new Vec3d[segs + 1];
        // Example: a run of 10 with jitter 0.1 gives amp 1, so mid-run points stray up to ±1 on
        // each side axis. Near the ends, env shrinks that toward 0.
        double amp = run * jitter;
        for (int i = 0; i <= segs; i++) {
            double t = (double) i / segs;
            double env = Math.sin(Math.PI * t); // pinned at the ends
            double j1 = (RAND.nextDouble() - 0.5) * 2 * amp * env;
            double j2 = (RAND.nextDouble() - 0.5) * 2 * amp * env;
            Vec3d base = new Vec3d(
                    from.field_72450_a + (to.field_72450_a - from.field_72450_a) * t,
                    from.field_72448_b + (to.field_72448_b - from.field_72448_b) * t,
                    from.field_72449_c + (to.field_72449_c - from.field_72449_c) * t);
            // Endpoints are exact: the bolt must meet both ends.
            path[i] = (i == 0 || i == segs) ? base
                    : base.func_178787_e(s1.func_186678_a(j1)).func_178787_e(s2.func_186678_a(j2));
        }

        // Three layers, widest and dimmest first.
        strip(buf, path, width * 1.4F, 1.00F, 0.08F, 0.12F, 0.50F * intensity); // corona
        strip(buf, path, width * 0.60F, 1.00F, 0.35F, 0.45F, 0.70F * intensity); // rim
        strip(buf, path, width * 0.22F, 1.00F, 0.92F, 0.95F, 1.00F * intensity); // heart

        // Branches strike off the trunk: a run of their own, shorter and wilder.
        for (int b = 0; b < branches; b++) {
            // This picks an interior point from 1 to segs-2, never an endpoint. With segs = 4 it
            // is 1 or 2.
            int at = 1 + RAND.nextInt(Math.max(1, segs - 2));
            Vec3d from2 = path[at];
            // Each branch is 15% to 40% of the trunk's run.
            double len = run * (0.15 + RAND.nextDouble() * 0.25);
            // The branch tilts off the trunk direction by up to ±1.1 on each side axis before
            // normalising.
            Vec3d d2 = dir
                    .func_178787_e(s1.func_186678_a((RAND.nextDouble() - 0.5) * 2.2))
                    .func_178787_e(s2.func_186678_a((RAND.nextDouble() - 0.5) * 2.2))
                    .func_72432_b();
            Vec3d to2 = from2.func_178787_e(d2.func_186678_a(len));
            // Passing 0 branches keeps recursion one level deep. The seed differs per branch
            // index.
            bolt(buf, from2, to2, seed * 31 + b + 7, width * 0.55F, jitter,
                    intensity * 0.8F, 0);
            // The recursive call reseeded the shared RAND. Reseeding here keeps later branches
            // deterministic for the same seed.
            RAND.setSeed(seed + 1000 + b); // reseed after the recursion
        }
    }

    /** Extrude a path into a camera-facing ribbon of the given half-width. */
    private static void strip(BufferBuilder buf, Vec3d[] path, float half,
                              float r, float g, float b, float a) {
        for (int i = 0; i < path.length - 1; i++) {
            Vec3d p0 = path[i];
            Vec3d p1 = path[i + 1];
            Vec3d seg = p1.func_178788_d(p0);
            Vec3d mid = new Vec3d((p0.field_72450_a + p1.field_72450_a) * 0.5, (p0.field_72448_b + p1.field_72448_b) * 0.5,
                    (p0.field_72449_c + p1.field_72449_c) * 0.5);
            // Positions are camera-relative, so mid points from the camera. The cross product then
            // lies across the segment and square to the line of sight, so the ribbon faces the
            // viewer.
            Vec3d side = seg.func_72431_c(mid);
            double l = Math.sqrt(side.field_72450_a * side.field_72450_a + side.field_72448_b * side.field_72448_b
                    + side.field_72449_c * side.field_72449_c);
            // If the segment points straight at the camera the cross product vanishes; fall back
            // to an x-axis width.
            side = l < 1.0E-6 ? new Vec3d(half, 0, 0)
                    : side.func_186678_a(half / l);

            // Each segment is one quad: p0 left, p0 right, p1 right, p1 left. u runs 0 to 1 across
            // the width, and v stays in 0.45..0.55, a thin middle band of the glow, so brightness
            // falls off only across the ribbon.
            buf.func_181662_b(p0.field_72450_a - side.field_72450_a, p0.field_72448_b - side.field_72448_b, p0.field_72449_c - side.field_72449_c).func_187315_a(0, 0.45).func_181666_a(r, g, b, a).func_181675_d();
            buf.func_181662_b(p0.field_72450_a + side.field_72450_a, p0.field_72448_b + side.field_72448_b, p0.field_72449_c + side.field_72449_c).func_187315_a(1, 0.45).func_181666_a(r, g, b, a).func_181675_d();
            buf.func_181662_b(p1.field_72450_a + side.field_72450_a, p1.field_72448_b + side.field_72448_b, p1.field_72449_c + side.field_72449_c).func_187315_a(1, 0.55).func_181666_a(r, g, b, a).func_181675_d();
            buf.func_181662_b(p1.field_72450_a - side.field_72450_a, p1.field_72448_b - side.field_72448_b, p1.field_72449_c - side.field_72449_c).func_187315_a(0, 0.55).func_181666_a(r, g, b, a).func_181675_d();
        }
    }

    /** A soft camera-facing halo at a point. */
    public static void flare(BufferBuilder buf, Vec3d at, float half,
                             float r, float g, float b, float a) {
        // Face the camera: positions are camera-relative, so the camera
        // sits at the origin.
        Vec3d toCam = at.func_186678_a(-1).func_72432_b();
        Vec3d up = Math.abs(toCam.field_72448_b) > 0.9 ? new Vec3d(1, 0, 0) : new Vec3d(0, 1, 0);
        // s1 and s2 are perpendicular to the view line, so the quad spans 2 × half on each side
        // with the full texture.
        Vec3d s1 = toCam.func_72431_c(up).func_72432_b().func_186678_a(half);
        Vec3d s2 = toCam.func_72431_c(s1).func_72432_b().func_186678_a(half);
        buf.func_181662_b(at.field_72450_a - s1.field_72450_a - s2.field_72450_a, at.field_72448_b - s1.field_72448_b - s2.field_72448_b, at.field_72449_c - s1.field_72449_c - s2.field_72449_c).func_187315_a(0, 0).func_181666_a(r, g, b, a).func_181675_d();
        buf.func_181662_b(at.field_72450_a + s1.field_72450_a - s2.field_72450_a, at.field_72448_b + s1.field_72448_b - s2.field_72448_b, at.field_72449_c + s1.field_72449_c - s2.field_72449_c).func_187315_a(1, 0).func_181666_a(r, g, b, a).func_181675_d();
        buf.func_181662_b(at.field_72450_a + s1.field_72450_a + s2.field_72450_a, at.field_72448_b + s1.field_72448_b + s2.field_72448_b, at.field_72449_c + s1.field_72449_c + s2.field_72449_c).func_187315_a(1, 1).func_181666_a(r, g, b, a).func_181675_d();
        buf.func_181662_b(at.field_72450_a - s1.field_72450_a + s2.field_72450_a, at.field_72448_b - s1.field_72448_b + s2.field_72448_b, at.field_72449_c - s1.field_72449_c + s2.field_72449_c).func_187315_a(0, 1).func_181666_a(r, g, b, a).func_181675_d();
    }
}
