/*
 * Draws a cab panel on the game overlay while the client player rides an EntityDetectorVan, and
 * turns four key bindings into requests sent through PacketHandler. At the end of each client
 * tick, onClientTick either throws away queued presses (when not riding or when a screen is open)
 * or sends one named action per press. onOverlay calls draw once per frame. draw lays out the map,
 * compass, signal meter, counters and lamps at fixed offsets inside a 336 by 92 panel. The map is
 * a 64 by 64 texture kept in static fields across frames, and drawMap rebuilds it through rebuild
 * only when the van has moved far enough or enough world time has passed.
 */
package com.dalnelix.client;

import com.dalnelix.entity.EntityDetectorVan;
import com.dalnelix.foundation.VanMath;
import com.dalnelix.net.PacketHandler;

import java.util.List;
import java.util.Locale;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

/**
 * The detector van's cab display, rendered on the game overlay while a player
 * rides the van &mdash; a map, a compass, a signal meter and indicator lamps,
 * plus the van's key bindings, which only work while riding.
 */
@Mod.EventBusSubscriber(modid = "dalnelix", value = Side.CLIENT)
public final class VanHud {

    /** Radio-op keys, active only while a van is being ridden. */
    public static final KeyBinding BEARING = new KeyBinding("key.dalnelix.van_bearing", 48, "key.categories.dalnelix");
    public static final KeyBinding CLEAR   = new KeyBinding("key.dalnelix.van_clear",   34, "key.categories.dalnelix");
    public static final KeyBinding PRINT   = new KeyBinding("key.dalnelix.van_print",   49, "key.categories.dalnelix");
    public static final KeyBinding HORN    = new KeyBinding("key.dalnelix.van_horn",    35, "key.categories.dalnelix");

    /**
     * SIZE is the texture side in pixels and SCALE is blocks per pixel, so the map covers 64 * 4 =
     * 256 blocks each way, centred on the rebuild point.
     */
    private static final int SIZE = 64, SCALE = 4;
    /**
     * Created lazily by rebuild and reused for every later rebuild and frame.
     */
    private static DynamicTexture tex;
    /**
     * Block column that the texture was last centred on; drawMap measures the van's drift from it
     * and offsets the texture by that drift.
     */
    private static int lastX = Integer.MIN_VALUE, lastZ;
    /**
     * World time of the last rebuild, used to force a refresh every 100 ticks even when the van is
     * parked.
     */
    private static long lastBuilt;

    private VanHud() {}

    /**
     * onClientTick only reads these bindings, so this must run once on the client before the keys
     * can do anything.
     */
    public static void registerKeys() {
        ClientRegistry.registerKeyBinding(BEARING);
        ClientRegistry.registerKeyBinding(CLEAR);
        ClientRegistry.registerKeyBinding(PRINT);
        ClientRegistry.registerKeyBinding(HORN);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Both tick phases arrive here; acting only on END handles each tick's presses once.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.func_71410_x();
        // Not riding, no player, or a GUI screen open all count as "not in the cab".
        if (mc.field_71439_g == null || !(mc.field_71439_g.func_184187_bx() instanceof EntityDetectorVan)
                || mc.field_71462_r != null) {
            // drain any queued presses so none fire the moment you mount up
            while (BEARING.func_151468_f() || CLEAR.func_151468_f() || PRINT.func_151468_f() || HORN.func_151468_f()) {}
            // Nothing is sent while off the van, so presses made elsewhere are lost rather than
            // delayed.
            return;
        }
        while (BEARING.func_151468_f()) send("bearing");
        while (CLEAR.func_151468_f())   send("clear");
        while (PRINT.func_151468_f())   send("print");
        while (HORN.func_151468_f())    send("horn");
    }

    /**
     * The action string goes under the tag key "a" of a request named "van"; bearing, clear, print
     * and horn are the only strings sent from here.
     */
    private static void send(String action) {
        NBTTagCompound t = new NBTTagCompound();
        t.func_74778_a("a", action);
        PacketHandler.sendRequest("van", t);
    }

    // ---------------------------------------------------------------------
    // Cab overlay
    // ---------------------------------------------------------------------

    @SubscribeEvent
    public static void onOverlay(RenderGameOverlayEvent.Post event) {
        // The Post event fires once per overlay element; filtering to ALL draws the panel once per
        // frame, after the rest of the overlay.
        if (event.getType() != RenderGameOverlayEvent.ElementType.ALL) return;
        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayer p = mc.field_71439_g;
        // Returns early when there is no player or world, or when the settings flag tested here is
        // on.
        if (p == null || mc.field_71441_e == null || mc.field_71474_y.field_74319_N) return;
        if (!(p.func_184187_bx() instanceof EntityDetectorVan)) return;
        // Partial ticks are passed down so the map and compass move smoothly between ticks.
        draw(mc, event.getResolution(), (EntityDetectorVan) p.func_184187_bx(), event.getPartialTicks());
    }

    // palette
    private static final int WOOD = 0xFF3A2414, WOOD_LIGHT = 0xFF5A3A22, BEZEL = 0xFF1A1410;
    private static final int CREAM = 0xFFEFE4C6, BRASS = 0xFFB89558, DIAL = 0xFFE9DDBC;
    private static final int INK = 0xFF2A2018, RED = 0xFFC0281C;

    private static void draw(Minecraft mc, ScaledResolution res, EntityDetectorVan van, float partial) {
        FontRenderer font = mc.field_71466_p;
        // The panel is centred horizontally with its bottom 40 px above the screen edge; at a
        // scaled width of 480, x0 = 240 - 168 = 72.
        int w = 336, h = 92;
        int x0 = res.func_78326_a() / 2 - w / 2, y0 = res.func_78328_b() - h - 40;
        // panel with a lighter top edge
        Gui.func_73734_a(x0 - 3, y0 - 3, x0 + w + 3, y0 + h + 3, BEZEL);
        Gui.func_73734_a(x0, y0, x0 + w, y0 + h, WOOD);
        Gui.func_73734_a(x0, y0, x0 + w, y0 + 1, WOOD_LIGHT);

        // The 84 px map sits 4 px in, so it ends at y0 + 88, inside the 92 px height.
        int mx = x0 + 4, my = y0 + 4, msz = 84;
        drawMap(mc, res, van, mx, my, msz, partial);

        // compass rose
        int cx = x0 + 136, cy = y0 + 44;
        // With radius 38 the compass plate spans x0 + 96 to x0 + 176 (radius plus 2), which lies
        // between the map and the meter at x0 + 184.
        compass(mc, van, cx, cy, 38, partial);

        // signal meter — arc gauge
        int sx = x0 + 184, sy = y0 + 8;
        // A 72 px wide meter is 48 px tall, because meter makes the height two thirds of the
        // width.
        meter(font, sx, sy, 72, van.getSignal(), "SIGNAL");

        // meters column
        int mcx = x0 + 264;
        font.func_78276_b("SETS ON", mcx, y0 + 8, CREAM);
        // Capping at 999 and zero-padding gives at least three characters for the three digit
        // cells; for example, 7 becomes "007".
        String n = String.format(java.util.Locale.ROOT, "%03d", Math.min(999, van.getSets()));
        for (int i = 0; i < 3; i++) {
            Gui.func_73734_a(mcx + i * 11, y0 + 19, mcx + i * 11 + 10, y0 + 33, 0xFF101010);
            font.func_78276_b(String.valueOf(n.charAt(i)), mcx + i * 11 + 2, y0 + 22, CREAM);
        }
        // A negative bearing means there is no bearing, so the WIRE lamp is dark. Otherwise it
        // blinks, switching every 6 world ticks.
        boolean trace = van.getBearing() >= 0;
        long t = mc.field_71441_e.func_82737_E();
        lamp(font, mcx, y0 + 40, trace && (t / 6) % 2 == 0 ? 0xFFFF3030 : 0xFF401010, "WIRE");
        // Five or more digits shows a green lamp labelled LOCKED, 1 to 4 shows amber with "TUNED
        // n/5", and 0 shows a dark amber-less lamp.
        lamp(font, mcx, y0 + 52, van.getDigits() >= 5 ? 0xFF55D25A : (van.getDigits() > 0 ? 0xFFF2A930 : 0xFF2E2620),
                van.getDigits() >= 5 ? "LOCKED" : ("TUNED " + van.getDigits() + "/5"));
        font.func_78276_b("RANGE " + van.getRange() + "m", mcx, y0 + 66, 0xFFB8AE92);
        List<VanMath.Bearing> bearings = van.getBearings();
        font.func_78276_b(bearings.size() + " BRG", mcx, y0 + 78, 0xFFB8AE92);

        // key legend above the panel
        String keys = "[" + key(BEARING) + "] BEARING  [" + key(PRINT) + "] PRINT  [" + key(CLEAR) + "] CLEAR  [" + key(HORN) + "] HORN";
        // The legend is centred on the panel using its measured width and drawn with a shadow 14
        // px above it.
        font.func_175063_a(keys, x0 + w / 2 - font.func_78256_a(keys) / 2, y0 - 14, 0xFFB8AE92);
    }

    /**
     * Uses the display name, so the legend follows any rebinding.
     */
    private static String key(KeyBinding k) { return k.getDisplayName(); }

    /**
     * An 8 px bezel square frames a 6 px colour square, and the label starts 11 px to the right.
     */
    private static void lamp(FontRenderer font, int x, int y, int colour, String label) {
        Gui.func_73734_a(x, y, x + 8, y + 8, BEZEL);
        Gui.func_73734_a(x + 1, y + 1, x + 7, y + 7, colour);
        font.func_78276_b(label, x + 11, y, CREAM);
    }

    /** Arc analogue gauge: value clamped to [0,1] swings a needle across the dial. */
    private static void meter(FontRenderer font, int x, int y, int w, float value, String label) {
        int h = w * 2 / 3;
        Gui.func_73734_a(x, y, x + w, y + h, BEZEL);
        Gui.func_73734_a(x + 2, y + 2, x + w - 2, y + h - 2, DIAL);
        double cx = x + w / 2.0, cy = y + h - 6, rad = w * 0.4;
        // ticks along a 120-degree sweep
        for (int i = 0; i <= 40; i++) {
            double f = i / 40.0;
            double a = Math.toRadians(210.0 + 120.0 * f);
            dot(cx + Math.cos(a) * rad, cy + Math.sin(a) * rad, f > 0.8 ? RED : INK);
        }
        double a = Math.toRadians(210.0f + 120.0f * Math.max(0.0f, Math.min(1.0f, value)));
        for (double rr = 0; rr <= rad; rr += 0.5) dot(cx + Math.cos(a) * rr, cy + Math.sin(a) * rr, 0xFF111111);
        font.func_78276_b(label, x + 4, y + h - 10, INK);
        font.func_78276_b(Math.round(value * 100) + "%", x + w / 2 - 8, y + h + 3, CREAM);
    }

    /**
     * Rounds to the nearest pixel and fills a 1 by 1 rectangle, the primitive behind every needle
     * and tick here.
     */
    private static void dot(double x, double y, int c) { int ix = (int) Math.round(x), iy = (int) Math.round(y); Gui.func_73734_a(ix, iy, ix + 1, iy + 1, c); }

    /** Compass rose turned by the van's heading, with a fixed forward mark at
     *  the top; the red needle points along the signal bearing, if any. */
    private static void compass(Minecraft mc, EntityDetectorVan van, int cx, int cy, int r, float partial) {
        FontRenderer font = mc.field_71466_p;
        for (int dy = -r - 2; dy <= r + 2; dy++) {            // dial plate
            int half = (int) Math.sqrt(Math.max(0, (r + 2) * (r + 2) - dy * dy));
            Gui.func_73734_a(cx - half, cy + dy, cx + half, cy + dy + 1, BEZEL);
            int in = (int) Math.sqrt(Math.max(0, r * r - dy * dy));
            if (Math.abs(dy) <= r) Gui.func_73734_a(cx - in, cy + dy, cx + in, cy + dy + 1, DIAL);
        }
        double heading = VanMath.fromYaw(van.field_70126_B
                + MathHelper.func_76142_g(van.field_70177_z - van.field_70126_B) * partial);
        String[] names = { "N", "E", "S", "W" };
        for (int i = 0; i < 4; i++) {
            double a = Math.toRadians(i * 90 - heading - 90);
            int tx = cx + (int) Math.round(Math.cos(a) * (r - 7)) - 2;
            int ty = cy + (int) Math.round(Math.sin(a) * (r - 7)) - 3;
            font.func_78276_b(names[i], tx, ty, i == 0 ? RED : INK);
        }
        for (int i = 0; i < 36; i++) {                       // ticks every 10°
            double a = Math.toRadians(i * 10 - heading - 90);
            dot(cx + Math.cos(a) * (r - 1), cy + Math.sin(a) * (r - 1), INK);
        }
        Gui.func_73734_a(cx, cy - r, cx + 1, cy - r + 5, BRASS);    // fixed brass forward mark
        float b = van.getBearing();                          // needle = signal direction, sweeping with yaw
        if (b >= 0) {
            double a = Math.toRadians(b - heading - 90);
            for (double rr = 0; rr <= r - 4; rr += 0.5) { dot(cx + Math.cos(a) * rr, cy + Math.sin(a) * rr, RED); dot(cx + Math.cos(a) * rr + 0.5, cy + Math.sin(a) * rr, RED); }
            String s = String.format(java.util.Locale.ROOT, "%03.0f", b);
            font.func_78276_b(s, cx - font.func_78256_a(s) / 2, cy + r + 4, CREAM);
        } else {
            font.func_78276_b("---", cx - 7, cy + r + 4, 0xFFB8AE92);
        }
        // A small dark hub covers the point where the needle starts.
        Gui.func_73734_a(cx - 1, cy - 1, cx + 2, cy + 2, 0xFF333333);
    }

    // ---------------------------------------------------------------------
    // Map
    // ---------------------------------------------------------------------

    private static void rebuild(net.minecraft.world.World world, int cx, int cz) {
        // Only the first rebuild allocates; later ones overwrite the same pixel array.
        if (tex == null) tex = new DynamicTexture(SIZE, SIZE);
        int[] d = tex.func_110565_c();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int j = 0; j < SIZE; j++) {
            for (int i = 0; i < SIZE; i++) {
                // Pixel 32 maps to the centre column. For example, i = 0 samples cx - 128 and i =
                // 63 samples cx + 124.
                int wx = cx + (i - SIZE / 2) * SCALE;
                int wz = cz + (j - SIZE / 2) * SCALE;
                p.func_181079_c(wx, 0, wz);
                // Dark grey marks columns whose chunk isn't loaded, which are never sampled.
                int rgb = 0x2A2A2A;
                if (world.func_175667_e(p)) {
                    int h = world.func_189649_b(wx, wz);
                    // One below the returned height picks the surface block itself. Clamping at 0
                    // keeps the y value from going negative.
                    p.func_181079_c(wx, Math.max(0, h - 1), wz);
                    IBlockState s = world.func_180495_p(p);
                    // The colour comes from the block's map colour, which is read from its state
                    // at that position.
                    rgb = s.func_185909_g(world, p.func_185334_h()).field_76291_p;
                    // Tint by the ground to the north so relief reads.
                    int hn = world.func_189649_b(wx, wz - SCALE);
                    float shade = h > hn ? 1.08f : (h < hn ? 0.82f : 0.95f);
                    // Each channel is dimmed to 80% and lifted by a warm offset, then clamped; for
                    // example, red 200 on higher ground gives 200 * 1.08 * 0.8 + 40 = 212.
                    int r = MathHelper.func_76125_a((int) (((rgb >> 16) & 255) * shade * 0.8 + 40), 0, 255);
                    int g = MathHelper.func_76125_a((int) (((rgb >> 8) & 255) * shade * 0.8 + 36), 0, 255);
                    int bl = MathHelper.func_76125_a((int) ((rgb & 255) * shade * 0.8 + 28), 0, 255);
                    rgb = (r << 16) | (g << 8) | bl;
                }
                // Forces full alpha, since map colours carry no alpha.
                d[j * SIZE + i] = 0xFF000000 | rgb;
            }
        }
        // Uploads the edited array; without this the GPU copy keeps the old image.
        tex.func_110564_a();
        // Records the new centre for drawMap's drift test and texture offset.
        lastX = cx; lastZ = cz;
    }

    private static void drawMap(Minecraft mc, ScaledResolution res, EntityDetectorVan van,
                                int x, int y, int size, float partial) {
        net.minecraft.world.World world = mc.field_71441_e;
        // Interpolates between the previous and current tick positions using partial.
        double vx = van.field_70169_q + (van.field_70165_t - van.field_70169_q) * partial;
        double vz = van.field_70166_s + (van.field_70161_v - van.field_70166_s) * partial;
        int px = MathHelper.func_76128_c(vx), pz = MathHelper.func_76128_c(vz);
        long now = world.func_82737_E();
        // A rebuild happens on first use, after more than 12 blocks of drift on either axis, or
        // after 100 ticks.
        if (tex == null || Math.abs(px - lastX) > 12 || Math.abs(pz - lastZ) > 12
                || now - lastBuilt > 100) {
            rebuild(world, px, pz);
            lastBuilt = now;
        }
        Gui.func_73734_a(x - 1, y - 1, x + size + 1, y + size + 1, BRASS);
        GlStateManager.func_179098_w();
        GlStateManager.func_179131_c(1, 1, 1, 1);
        GlStateManager.func_179144_i(tex.func_110552_b());
        // Edge clamping stops the shifted texture from wrapping the far side into view; edge
        // pixels stretch instead.
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        // The texture spans 256 blocks, so a van 13 blocks east of lastX gives du of about 0.05.
        // This slides the image so the van stays at the centre between rebuilds.
        float du = (float) ((vx - lastX) / (SIZE * SCALE));
        float dv = (float) ((vz - lastZ) / (SIZE * SCALE));
        BufferBuilder buf = Tessellator.func_178181_a().func_178180_c();
        buf.func_181668_a(7, DefaultVertexFormats.field_181707_g);
        buf.func_181662_b(x,        y + size, 0).func_187315_a(du,      1 + dv).func_181675_d();
        buf.func_181662_b(x + size, y + size, 0).func_187315_a(1 + du,  1 + dv).func_181675_d();
        buf.func_181662_b(x + size, y,        0).func_187315_a(1 + du,  dv).func_181675_d();
        buf.func_181662_b(x,        y,        0).func_187315_a(du,      dv).func_181675_d();
        Tessellator.func_178181_a().func_78381_a();

        // Bearing lines, markers and the fix sit above the map; the lines are clipped to its face.
        double k = size / (double) (SIZE * SCALE);
        int cx = x + size / 2, cy = y + size / 2;
        List<VanMath.Bearing> bearings = van.getBearings();
        int f = res.func_78325_e();
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        // Scissor rectangles use framebuffer pixels with the origin at the bottom left, so the GUI
        // box is multiplied by the scale factor and its y is flipped against the display height.
        GL11.glScissor(x * f, mc.field_71440_d - (y + size) * f, size * f, size * f);
        GlStateManager.func_179090_x();
        GlStateManager.func_179147_l();
        GL11.glLineWidth(1.5f);
        buf.func_181668_a(GL11.GL_LINES, DefaultVertexFormats.field_181706_f);
        int i = 0;
        for (VanMath.Bearing b : bearings) {
            double sx = cx + (b.x - vx) * k, sy = cy + (b.z - vz) * k;
            double[] d = VanMath.direction(b.bearing);
            // The map's diagonal is about 1.41 times its size, so 1.5 times the size always
            // reaches past an edge from any origin inside it.
            double len = size * 1.5;
            // Later entries are more opaque: with 4 bearings, alpha runs from about 0.59 to 1.0,
            // and each line fades to 40% at its far end.
            float fade = 0.45f + 0.55f * (i + 1) / bearings.size();
            buf.func_181662_b(sx, sy, 0).func_181666_a(0.85f, 0.1f, 0.1f, fade).func_181675_d();
            buf.func_181662_b(sx + d[0] * len, sy + d[1] * len, 0).func_181666_a(0.85f, 0.1f, 0.1f, fade * 0.4f).func_181675_d();
            i++;
        }
        Tessellator.func_178181_a().func_78381_a();
        GlStateManager.func_179084_k();
        GlStateManager.func_179098_w();
        GL11.glDisable(GL11.GL_SCISSOR_TEST);

        for (VanMath.Bearing b : bearings) {
            int sx = cx + (int) Math.round((b.x - vx) * k), sy = cy + (int) Math.round((b.z - vz) * k);
            // Station markers are drawn only when they fall strictly inside the map, since the
            // rectangles here are not scissored.
            if (sx > x && sx < x + size && sy > y && sy < y + size)
                Gui.func_73734_a(sx - 1, sy - 1, sx + 2, sy + 2, 0xFF1A1A1A);
        }
        // fix may return null, for example with too few bearings, and then no fix marker is drawn.
        VanMath.Fix fix = VanMath.fix(bearings);
        if (fix != null) {
            // The cross is clamped 3 px inside the frame so an off-map fix still shows at the edge
            // toward it; the label gives the true coordinates, truncated to whole numbers.
            int sx = MathHelper.func_76125_a(cx + (int) Math.round((fix.x - vx) * k), x + 3, x + size - 3);
            int sy = MathHelper.func_76125_a(cy + (int) Math.round((fix.z - vz) * k), y + 3, y + size - 3);
            boolean blink = (world.func_82737_E() / 5) % 2 == 0;
            int c = blink ? 0xFFFF2020 : 0xFFFFE040;
            Gui.func_73734_a(sx - 3, sy, sx + 4, sy + 1, c);
            Gui.func_73734_a(sx, sy - 3, sx + 1, sy + 4, c);
            mc.field_71466_p.func_175063_a("FIX " + (int) fix.x + "," + (int) fix.z, x + 2, y + size - 10, 0xFFFFE040);
        }
        // A blue dot marks the van at the map centre.
        Gui.func_73734_a(cx - 1, cy - 1, cx + 2, cy + 2, 0xFF5AA8E8);
        // The map never rotates, so north (−z) is always up.
        mc.field_71466_p.func_78276_b("N", cx - 2, y + 1, 0xFFFF5050);
    }

}
