/*
 * Builds and draws the meter's map panel. draw runs each frame and calls rebuild only when there
 * is no texture yet, when the player is more than 8 blocks from the last build centre on either
 * axis, or when more than 100 ticks have passed. Otherwise it reuses the texture and slides its
 * coordinates by the player's offset from that centre. The static fields hold one map shared by
 * the whole client. Markers, the arrow and the text are drawn after the texture, so they sit on
 * top of it.
 */
package com.dalnelix.client;

import com.dalnelix.broadcast.BroadcastInfo;
import com.dalnelix.broadcast.Broadcasts;
import com.dalnelix.tile.TileTransmitter;
import com.dalnelix.tile.TileWireTV;

import java.util.ArrayList;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;

import org.lwjgl.opengl.GL11;

/**
 * Top-down terrain map for the meter display: a square texture sampled every
 * {@value #SCALE} blocks around the player, rebuilt when the player has moved
 * more than 8 blocks or every 100 ticks, with broadcast and wire markers drawn
 * over it each frame.
 *
 * <p>Each pixel is the map colour of the top block of its column, shaded by
 * the relief against the column to the north.</p>
 */
public final class MeterMap {

    /** Side of the map texture in pixels. */
    public static final int SIZE = 64;
    /**
     * Blocks per map pixel: 64 * 3 = 192 blocks across, the range printed in the footer.
     */
    private static final int SCALE = 3;

    private static DynamicTexture tex;
    /**
     * Centre of the last build; the first build is forced by the null-texture check in draw,
     * whatever these start at.
     */
    private static int lastX = Integer.MIN_VALUE, lastZ;
    private static long lastBuilt;

    private MeterMap() { }

    /**
     * Rewrites every pixel from the world around (cx, cz) and records that centre for draw's
     * offset; the texture is created once and reused.
     */
    private static void rebuild(World world, int cx, int cz) {
        if (tex == null) tex = new DynamicTexture(SIZE, SIZE);
        int[] px = tex.func_110565_c();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int j = 0; j < SIZE; j++) {
            for (int i = 0; i < SIZE; i++) {
                // Pixel i maps to cx + (i - 32) * 3, so i = 0 gives cx - 96 and i = 63 gives cx +
                // 93; row 0 is the northmost.
                int wx = cx + (i - SIZE / 2) * SCALE;
                int wz = cz + (j - SIZE / 2) * SCALE;
                p.func_181079_c(wx, 0, wz);
                int rgb;
                // Columns failing the world check are painted dark grey instead of being sampled.
                if (!world.func_175667_e(p)) { rgb = 0x202020; }
                else {
                    int top = world.func_189649_b(wx, wz);      // first air above the ground
                    // Takes the block just below the first air; max(0, ...) keeps y from reaching
                    // -1 when top is 0.
                    p.func_181079_c(wx, Math.max(0, top - 1), wz);
                    IBlockState st = world.func_180495_p(p);
                    MapColor mapColour = st.func_185909_g(world, p.func_185334_h());
                    int base = mapColour.field_76291_p;
                    // relief shade: lighter where this column sits higher than the one to the north
                    int north = world.func_189649_b(wx, wz - SCALE);
                    // Brighter above a drop to the north, darker below a rise, slightly dimmed on
                    // the level.
                    float shade = top > north ? 1.10f : top < north ? 0.80f : 0.95f;
                    // Each channel is scaled then clamped: 200 * 1.10 gives 220, but 250 * 1.10
                    // gives 275, clamped to 255.
                    int r = MathHelper.func_76125_a((int) (((base >> 16) & 0xFF) * shade), 0, 255);
                    int g = MathHelper.func_76125_a((int) (((base >> 8) & 0xFF) * shade), 0, 255);
                    int b = MathHelper.func_76125_a((int) ((base & 0xFF) * shade), 0, 255);
                    rgb = (r << 16) | (g << 8) | b;
                }
                px[j * SIZE + i] = 0xFF000000 | rgb;
            }
        }
        tex.func_110564_a();
        lastX = cx; lastZ = cz;
    }

    /** Draw the map panel and mark the broadcasts, wire sets and possessed transmitters. */
    public static void draw(Minecraft mc, EntityPlayer player, int x, int y, int trackChannel) {
        World world = mc.field_71441_e;
        int px = MathHelper.func_76128_c(player.field_70165_t);
        int pz = MathHelper.func_76128_c(player.field_70161_v);
        long now = world.func_82737_E();

        if (tex == null || Math.abs(px - lastX) > 8 || Math.abs(pz - lastZ) > 8
                || now - lastBuilt > 100) {
            rebuild(world, px, pz);            // keeps the player centred as they drive
            lastBuilt = now;
        }

        int size = 128;
        Gui.func_73734_a(x - 2, y - 2, x + size + 2, y + size + 2, 0xFF3A3A3A);

        GlStateManager.func_179098_w();
        GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
        GlStateManager.func_179144_i(tex.func_110552_b());
        // Drift since the build, in texture units: 6 blocks east of lastX gives du = 6 / 192 =
        // 0.03125, so the map slides with the player between rebuilds, which cap it near 8 / 192.
        float du = (px - lastX) / ((float) SIZE * SCALE);
        float dv = (pz - lastZ) / ((float) SIZE * SCALE);
        BufferBuilder buf = Tessellator.func_178181_a().func_178180_c();
        buf.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181707_g);
        buf.func_181662_b(x,        y + size, 0).func_187315_a(du, 1 + dv).func_181675_d();
        buf.func_181662_b(x + size, y + size, 0).func_187315_a(1 + du, 1 + dv).func_181675_d();
        buf.func_181662_b(x + size, y,        0).func_187315_a(1 + du, dv).func_181675_d();
        buf.func_181662_b(x,        y,        0).func_187315_a(du, dv).func_181675_d();
        Tessellator.func_178181_a().func_78381_a();

        int cx = x + size / 2, cy = y + size / 2;
        // 128 / 192 = 0.667 pixels per block; an emitter 48 blocks east lands 32 pixels right of
        // centre.
        double k = size / (double) (SIZE * SCALE);     // blocks -> pixels
        FontRenderer font = mc.field_71466_p;

        // detected emitters; the wire blinks
        for (BroadcastInfo b : Broadcasts.client()) {
            int sx = cx + (int) ((b.pos.func_177958_n() + 0.5 - player.field_70165_t) * k);
            int sy = cy + (int) ((b.pos.func_177952_p() + 0.5 - player.field_70161_v) * k);
            boolean onTrack = b.channel == trackChannel;
            // Wire emitters flip between two reds every 5 ticks; the rest are yellow on the
            // tracked channel, grey otherwise.
            int col = b.wire ? ((now / 5) % 2 == 0 ? 0xFFFF2030 : 0xFF600010)
                    : onTrack ? 0xFFFFE040 : 0xFFE0E0E0;
            int r = b.wire ? 3 : onTrack ? 3 : 2;
            dot(x, y, size, sx, sy, col, r);
            // The label is skipped near the edge, where dot clamps the marker onto the frame.
            if (inside(x, y, size, sx, sy)) font.func_175063_a(b.wire ? "!" : String.valueOf(b.channel), sx + 3, sy - 4, col);
        }
        // wire sets and possessed transmitters: small blinking dots
        for (TileEntity te
                : new ArrayList<>(world.field_147482_g)) {
            // Walks a copy of the tile entity list; && binds tighter than ||, so every wire set
            // counts but a transmitter only when possessed.
            if (te instanceof TileWireTV
                    || te instanceof TileTransmitter
                    && ((TileTransmitter) te).isPossessed()) {
                int sx = cx + (int) ((te.func_174877_v().func_177958_n() + 0.5 - player.field_70165_t) * k);
                int sy = cy + (int) ((te.func_174877_v().func_177952_p() + 0.5 - player.field_70161_v) * k);
                dot(x, y, size, sx, sy, (now / 4) % 2 == 0 ? 0xFFFF2030 : 0xFFFFA0A0, 2);
            }
        }

        // player arrow at centre, pointing the way the van faces
        float yaw = ((player.field_70177_z % 360) + 360) % 360;
        // yaw is now in [0, 360), e.g. -90 becomes 270; at yaw 0 the tip points 6 pixels toward
        // +z, the bottom S edge.
        double rad = Math.toRadians(yaw);
        double fx = -Math.sin(rad), fz = Math.cos(rad);
        GlStateManager.func_179090_x();
        buf.func_181668_a(GL11.GL_TRIANGLES, DefaultVertexFormats.field_181706_f);
        buf.func_181662_b(cx + fx * 6, cy + fz * 6, 0).func_181666_a(1, 1, 1, 1).func_181675_d();
        buf.func_181662_b(cx - fx * 3 + fz * 3, cy - fz * 3 - fx * 3, 0).func_181666_a(0.2f, 0.6f, 1f, 1f).func_181675_d();
        buf.func_181662_b(cx - fx * 3 - fz * 3, cy - fz * 3 + fx * 3, 0).func_181666_a(0.2f, 0.6f, 1f, 1f).func_181675_d();
        Tessellator.func_178181_a().func_78381_a();
        GlStateManager.func_179098_w();

        // compass marks on the frame
        font.func_175063_a("N", cx - 2, y - 1, 0xFFFF5050);
        font.func_175063_a("S", cx - 2, y + size - 8, 0xFFE0E0E0);
        font.func_175063_a("W", x + 1, cy - 4, 0xFFE0E0E0);
        font.func_175063_a("E", x + size - 6, cy - 4, 0xFFE0E0E0);
        // heading + range note
        String[] dir = {"S", "SW", "W", "NW", "N", "NE", "E", "SE"};
        // Rounds to the nearest 45 degrees, % 8 folding 360 onto 0: yaw 350 gives index 0, S,
        // since yaw 0 faces +z.
        int dix = Math.round(yaw / 45f) % 8;
        // Adding 180 gives a bearing with north at 0: yaw 90 reads 270, matching W.
        String heading = dir[dix] + " " + Math.round(((yaw + 180) % 360)) + "\u00b0";
        font.func_175063_a("Facing " + heading + "   " + (SIZE * SCALE) + "m map",
                x, y + size + 4, 0xFFC0C0C0);
    }

    private static boolean inside(int x, int y, int size, int sx, int sy) {
        return sx >= x + 2 && sy >= y + 2 && sx <= x + size - 2 && sy <= y + size - 2;
    }

    private static void dot(int x, int y, int size, int sx, int sy, int col, int r) {
        // clamp onto the map edge so out-of-range emitters still point the way
        sx = MathHelper.func_76125_a(sx, x + r, x + size - r);
        sy = MathHelper.func_76125_a(sy, y + r, y + size - r);
        Gui.func_73734_a(sx - r, sy - r, sx + r, sy + r, 0xFF000000);
        Gui.func_73734_a(sx - r + 1, sy - r + 1, sx + r - 1, sy + r - 1, col);
    }
}
