/*
 * Draws a television's screen. The drain beams are drawn first, unless the late-draw option is
 * set. For a TV that is on and within the picture distance, a picture from ScreenSource is drawn,
 * dimmed and rolled according to signal quality and storm interference. A blended noise layer goes
 * over it as snow, and the channel number flashes briefly after a change. All quads go through
 * quad() on a fixed screen rectangle in a frame rotated to the TV's facing, and GL state is
 * restored at the end.
 */
package com.dalnelix.client;

import com.dalnelix.ModConfig;
import com.dalnelix.client.tv.ScreenSource;
import com.dalnelix.client.tv.ScreenTextures;
import com.dalnelix.tile.TileTelevision;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.util.math.Vec3d;

/**
 * Draws the channel picture on the TV's screen face, the snow overlay and a
 * channel-number flash after a change.
 */
public class RenderTelevision extends TileEntitySpecialRenderer<TileTelevision> {

    // screen rect in the model-local surface plane
    private static final double X0 = 3 / 16.0, X1 = 13 / 16.0;
    private static final double Y0 = 5 / 16.0, Y1 = 13 / 16.0;
    /**
     * Depth of the screen plane inside the block.
     */
    private static final double Z = 0.10625;

    @Override
    public boolean func_188185_a(TileTelevision te) {
        return false;
    }

    @Override
    public void func_192841_a(TileTelevision te, double x, double y, double z,
                              float partialTicks, int destroyStage, float alpha) {
        // drain beams, unless they are drawn later in the frame
        if (!ModConfig.visuals.drawLightningLate) drawBeams(te, x, y, z, partialTicks);

        if (!te.isOn() || !ModConfig.visuals.livePictures || te.func_145831_w() == null) return;
        double max = ModConfig.visuals.pictureDistance;
        if (x * x + y * y + z * z > max * max) return; // blank past the picture range

        // Kind 0 counts as quality 0 whatever getQuality returns.
        float q = te.getKind() == 0 ? 0f : te.getQuality();
        boolean feed = te.getKind() == 4
                || te.getKind() == 3; // no interference on these kinds
        // The seed is the packed block position, so each TV gets its own interference pattern.
        long seed = te.func_174877_v().func_177986_g();
        float storm = feed ? 0f : Interference.snow(te.func_145831_w(), seed);
        boolean stormRoll = !feed && Interference.roll(te.func_145831_w(), seed);
        ScreenSource src = ScreenSource.forTV(te.func_145831_w(), te);
        long time = te.func_145831_w().func_82737_E();

        net.minecraft.client.renderer.GlStateManager.func_179094_E();
        net.minecraft.client.renderer.GlStateManager.func_179137_b(x + 0.5, y, z + 0.5);
        net.minecraft.client.renderer.GlStateManager.func_179114_b(
                -angle(te.getFacing()), 0, 1, 0);
        net.minecraft.client.renderer.GlStateManager.func_179137_b(-0.5, 0, -0.5);

        net.minecraft.client.renderer.GlStateManager.func_179140_f();
        net.minecraft.client.renderer.GlStateManager.func_179129_p();
        net.minecraft.client.renderer.GlStateManager.func_179098_w();
        float bx = net.minecraft.client.renderer.OpenGlHelper.lastBrightnessX;
        float by = net.minecraft.client.renderer.OpenGlHelper.lastBrightnessY;
        net.minecraft.client.renderer.OpenGlHelper.func_77475_a(
                net.minecraft.client.renderer.OpenGlHelper.field_77476_b, 240f, 240f); // full bright
        net.minecraft.client.renderer.GlStateManager.func_179131_c(1, 1, 1, 1);

        // picture: dimmed at low quality, rolling vertically when the signal is
        // weak or a storm rolls it
        if (src != null && (q >= 0.08f || te.getKind() == 3
                || te.getChannel() == 0)) {
            ScreenTextures.bind(src.key, src.programme, src.ctx);
            // Below quality 0.6 the brightness scales from 0.55 upward. For example, q 0.3 gives
            // 0.55 + 0.45 * 0.5 = 0.775.
            float bright = (q >= 0.6F || te.getKind() == 3) ? 1f
                    : 0.55f + 0.45f * q / 0.6f;
            // The picture stays still unless quality is below 0.25 or a storm roll is active. Feed
            // kinds and channel 0 never roll.
            if ((!(q < 0.25F) && !stormRoll) || feed || te.getChannel() == 0) {
                quad(X0, Y0, X1, Y1, 0, 0, 1, 1, bright, 1f, 0, 0);
            } else {
                // Storm rolls move at 0.05 per tick. Otherwise weaker signals roll faster: q 0.1
                // gives 0.06 * 0.6 = 0.036.
                double speed = stormRoll ? 0.05D : 0.06D * (1F - q / 0.25F);
                // roll is the fraction of a full cycle, in 0..1. For example, time 100, partial 0
                // and speed 0.036 give 3.6 % 1 = 0.6.
                double roll = ((double) time + partialTicks) * speed % 1.0D;
                // The screen is split at ySplit. The upper band shows the texture's v from 1-roll
                // to 1, and the lower band shows 0 to 1-roll, so the image wraps. With roll 0.6,
                // ySplit is 0.8125 - 0.5 * 0.6 = 0.5125.
                double ySplit = Y1 - (Y1 - Y0) * roll;
                quad(X0, ySplit, X1, Y1, 0, 1 - roll, 1, 1, bright, 1f, 0, 0);
                quad(X0, Y0, X1, ySplit, 0, 0, 1, 1 - roll, bright, 1f, 0, 0);
            }
        }

        // snow: stronger as quality falls, plus storm interference
        float snow = src == null ? 1f
                : feed ? 0.04f
                : Math.max(0.06f, Math.min(1f, 1.1f - q * 1.7f));
        // Storm interference is added on top, capped at 1.
        snow = Math.min(1f, snow + storm);
        if (snow > 0.01f) {
            net.minecraft.client.renderer.GlStateManager.func_179147_l();
            // 770 and 771 are GL_SRC_ALPHA and GL_ONE_MINUS_SRC_ALPHA, so the snow's vertex alpha
            // sets how much it covers the picture.
            net.minecraft.client.renderer.GlStateManager.func_179112_b(770, 771);
            ScreenTextures.bindNoise();
            // A new random offset each frame moves a 0.9 by 0.7 window over the noise texture, so
            // the snow flickers.
            float u = RAND.nextFloat(), v = RAND.nextFloat();
            // The 0.0005 offset keeps the snow off the picture's exact depth.
            quad(X0, Y0, X1, Y1, u, v, u + 0.9f, v + 0.7f, 1f, snow, 0.0005, 0);
            net.minecraft.client.renderer.GlStateManager.func_179084_k();
        }

        // channel flash right after a change
        if (time - te.clientChannelChanged < 50) {
            FontRenderer font = net.minecraft.client.Minecraft.func_71410_x().field_71466_p;
            net.minecraft.client.renderer.GlStateManager.func_179094_E();
            net.minecraft.client.renderer.GlStateManager.func_179137_b(0.7825, 0.7825, 0.10425);
            float k = 0.005625F; // text scale
            // The negative x and y scale flips the font's y-down screen space into the model
            // frame.
            net.minecraft.client.renderer.GlStateManager.func_179152_a(-k, -k, k);
            String s = te.getChannel() == 0 ? "AV" : String.valueOf(te.getChannel());
            // Depth writes are off while the text is drawn and are turned back on right after.
            net.minecraft.client.renderer.GlStateManager.func_179132_a(false);
            // Starting at minus the text width minus 1 makes the text end just left of the
            // translated anchor, so it is right-aligned.
            font.func_78276_b(s, -font.func_78256_a(s) - 1, 0, 0x55FF55);
            net.minecraft.client.renderer.GlStateManager.func_179132_a(true);
            net.minecraft.client.renderer.GlStateManager.func_179121_F();
        }

        net.minecraft.client.renderer.OpenGlHelper.func_77475_a(
                net.minecraft.client.renderer.OpenGlHelper.field_77476_b, bx, by);
        net.minecraft.client.renderer.GlStateManager.func_179089_o();
        net.minecraft.client.renderer.GlStateManager.func_179145_e();
        net.minecraft.client.Minecraft.func_71410_x().func_110434_K().func_110577_a(
                net.minecraft.client.renderer.texture.TextureMap.field_110575_b);
        net.minecraft.client.renderer.GlStateManager.func_179121_F();
    }

    /**
     * Draws one textured, tinted quad on the screen plane. u0 goes at x1 and u1 at x0, which
     * mirrors u against x. The last parameter is ignored.
     */
    private static void quad(double x0, double y0, double x1, double y1,
                             double u0, double v0, double u1, double v1,
                             float bright, float alpha, double zOff, int unused) {
        // zOff is subtracted from the screen depth.
        double z = Z - zOff;
        net.minecraft.client.renderer.BufferBuilder buf =
                net.minecraft.client.renderer.Tessellator.func_178181_a().func_178180_c();
        buf.func_181668_a(7, net.minecraft.client.renderer.vertex.DefaultVertexFormats.field_181709_i);
        buf.func_181662_b(x1, y1, z).func_187315_a(u0, v0).func_181666_a(bright, bright, bright, alpha).func_181675_d();
        buf.func_181662_b(x1, y0, z).func_187315_a(u0, v1).func_181666_a(bright, bright, bright, alpha).func_181675_d();
        buf.func_181662_b(x0, y0, z).func_187315_a(u1, v1).func_181666_a(bright, bright, bright, alpha).func_181675_d();
        buf.func_181662_b(x0, y1, z).func_187315_a(u1, v0).func_181666_a(bright, bright, bright, alpha).func_181675_d();
        net.minecraft.client.renderer.Tessellator.func_178181_a().func_78381_a();
    }

    /**
     * Shared and unseeded. It only supplies the per-frame noise offset.
     */
    private static final java.util.Random RAND = new java.util.Random();

    private static float angle(net.minecraft.util.EnumFacing f) {
        switch (f) {
            case EAST: return 90;
            case SOUTH: return 180;
            case WEST: return 270;
            default: return 0;
        }
    }

    /** Draws the drain beams starting just in front of the TV's screen. */
    public static void drawBeams(TileTelevision te, double x, double y, double z,
                                 float partialTicks) {
        // A TV with no drain entries draws no beams.
        if (te.getDrainer().isEmpty() || te.func_145831_w() == null) return;
        net.minecraft.util.EnumFacing f = te.getFacing();
        // The beams start 0.45 blocks out from the block centre along the facing, at height 0.56.
        Vec3d screen = new Vec3d(x + 0.5 + f.func_82601_c() * 0.45,
                y + 0.56, z + 0.5 + f.func_82599_e() * 0.45);
        net.minecraft.client.renderer.BufferBuilder buf = Bolts.begin();
        RenderWireTV.drainBeams(buf, te.func_145831_w(), te.getDrainer(), screen, partialTicks);
        Bolts.end();
    }
}
