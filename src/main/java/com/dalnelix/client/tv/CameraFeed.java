/*
 * Renders a grey camera picture onto a Canvas and layers camera captions over it. draw keeps a
 * State per canvas, traces a fresh image through trace, copies it to the canvas, crossfades or
 * wipes from the previous camera during a switch, then adds overlays. trace builds one Shot, which
 * gathers the entities near the view once, then asks it for one grey value per pixel. Shot.trace
 * walks the block grid cell by cell, then tests entity boxes through intercept, whose plane
 * helpers share the Shot's segment and nearest-hit fields. The static POS, LIGHT_POS and standby
 * objects are shared by every call.
 */
package com.dalnelix.client.tv;

import com.dalnelix.ModConfig;
import com.dalnelix.client.ClientState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItemFrame;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;

/**
 * Camera broadcast: each pixel casts one ray from the camera through the
 * frustum into the voxel world and the nearby entities. Block colour, face
 * shade, light, glass and distance fog give the grey value; rays that hit
 * nothing show sky dimmed by daylight. An unloaded camera position shows the
 * standby pattern instead.
 */
public final class CameraFeed {
    /**
     * Ray length in blocks; also the entity search radius and the point where fog is total (22 +
     * 18 = 40).
     */
    private static final double MAX_DIST = 40.0;
    /**
     * Length of a camera-switch transition in ticks; the mix factor runs from 0.5/14 to 13.5/14,
     * so it never reaches exactly 0 or 1.
     */
    public static final int TRANSITION_TICKS = 14;

    private CameraFeed() {}

    // Render size scales with ModConfig.visuals.cameraResolution, clamped to 1..4.
    public static int width() { return Canvas.W * Math.max(1, Math.min(4, ModConfig.visuals.cameraResolution)); }
    public static int height() { return Canvas.H * Math.max(1, Math.min(4, ModConfig.visuals.cameraResolution)); }

    // Render state kept per screen canvas.
    public static final class State {
        Canvas trace;          // last traced image
        long tracedCam;        // camera position that image shows
        Canvas prev;           // outgoing camera's image, kept for the
        long prevCam;          //   switch transition
        /**
         * True once prev holds a usable image of prevCam; cleared whenever the trace buffer is
         * reallocated.
         */
        boolean prevValid;
    }

    /**
     * Weak keys let a canvas's State go once the canvas itself is no longer referenced.
     */
    private static final Map<Canvas, State> STATES = new WeakHashMap<>();
    /**
     * Built lazily on first use and shared by every canvas that shows standby.
     */
    private static Canvas standby;
    /**
     * Collapses runs of whitespace so the ticker line has single spaces.
     */
    private static final Pattern SPACES = Pattern.compile("\\s+");
    /**
     * One mutable position reused by every ray step, shared across all Shots.
     */
    private static final BlockPos.MutableBlockPos POS = new BlockPos.MutableBlockPos();
    /**
     * Reused for light lookups both in the Shot constructor and at each block hit.
     */
    private static final BlockPos.MutableBlockPos LIGHT_POS = new BlockPos.MutableBlockPos();

    /**
     * Looks up or creates the State for this canvas, then draws with it.
     */
    public static void draw(Canvas c, ProgCtx x) { draw(c, x, STATES.computeIfAbsent(c, k -> new State())); }

    public static void draw(Canvas c, ProgCtx x, State st) {
        // The client world, which can be null; that case falls through to standby.
        World world = Minecraft.func_71410_x().field_71441_e;
        // camPos is a packed block position, decoded here only for the loaded check.
        BlockPos cam = BlockPos.func_177969_a(x.camPos);
        // pixel scale relative to the base 96-wide render
        final int scale = Math.max(1, c.w / Canvas.W);

        if (world == null || !world.func_175667_e(cam)) {
            // camera position not loaded: outside broadcast standby pattern
            if (standby == null) standby = new Canvas();
            Programmes.draw("standby", standby, x);
            standby.captionCentered("OUTSIDE BROADCAST", 6, 230, 20);
            c.blit(standby);
            c.frames++;
            // Resetting the frame count makes the next real frame a full trace and stops a stale
            // image from being saved as the transition source.
            if (st.trace != null) st.trace.frames = 0;
            return;
        }

        // (re)allocate the trace buffer when the canvas size changes
        if (st.trace == null || st.trace.w != c.w || st.trace.h != c.h) {
            st.trace = new Canvas(c.w, c.h);
            st.prev = null;
            st.prevValid = false;
        }
        Canvas tr = st.trace;
        // camera changed: keep the last image as `prev` for the transition
        if (tr.frames > 0 && st.tracedCam != x.camPos) {
            if (st.prev == null) st.prev = new Canvas(tr.w, tr.h);
            st.prev.copyFrom(tr);
            st.prevCam = st.tracedCam;
            st.prevValid = true;
            // Zero frames forces a full, non-interlaced trace of the new camera.
            tr.frames = 0;
        }
        // Interlace: trace half the rows per frame, the other half keep the
        // previous frame. Only at scale >= 2 and after the first frame.
        boolean interlace = ModConfig.visuals.cameraInterlace && scale >= 2 && tr.frames > 0;
        // Rows whose index parity matches this value are traced; the frame count alternates it, so
        // even and odd rows take turns.
        int parity = tr.frames & 1;
        trace(world, tr, x.camPos, x.camYaw, x.camPitch, x.camFov, interlace, parity);
        st.tracedCam = x.camPos;
        tr.frames++;
        // Overlays go onto c, not tr, so the rows kept during interlace stay free of captions.
        c.copyFrom(tr);
        // camera-switch transition: blend crossfades the old angle into the
        // new, wipe slides it off.
        long since = x.t - x.camSwitchT;
        // A previous position of 0 counts as no previous camera; the old camera must also still be
        // loaded to be traced.
        if (x.camTransition > 0 && since >= 0 && since < TRANSITION_TICKS && x.camPrevPos != 0
                && x.camPrevPos != x.camPos && world.func_175667_e(BlockPos.func_177969_a(x.camPrevPos))) {
            // The saved image can be missing or show another camera; after one trace prevCam
            // matches, so later ticks reuse it.
            if (st.prev == null || !st.prevValid || st.prevCam != x.camPrevPos) {
                // no image of the previous camera yet: trace it once
                if (st.prev == null) st.prev = new Canvas(c.w, c.h);
                trace(world, st.prev, x.camPrevPos, x.camPrevYaw, x.camPrevPitch, x.camPrevFov, false, 0);
                st.prevCam = x.camPrevPos;
                st.prevValid = true;
            }
            Canvas prev = st.prev;
            // The half-tick offset centres each tick in the window, e.g. since = 7 gives k = 7.5 /
            // 14 ≈ 0.536.
            double k = (since + 0.5) / TRANSITION_TICKS;
            if (x.camTransition == 1) {  // blend
                for (int j = 0; j < c.h; j++) for (int i = 0; i < c.w; i++) {
                    int a = c.get(i, j), b = prev.get(i, j);
                    // New image weighted by k, old by 1 − k; at k ≈ 0.536 a new 200 over an old
                    // 100 gives 153.
                    c.set(i, j, (int) (a * k + b * (1 - k)));
                }
            } else {                     // wipe
                // The extra 4 × scale lets the bright bar travel past the right edge; e.g. w =
                // 192, scale = 2, since = 7 gives edge = (int)(0.536 × 200) = 107.
                int edge = (int) (k * (c.w + 4 * scale));
                for (int j = 0; j < c.h; j++) {
                    // Columns from the edge rightward still show the old camera, copied through
                    // the raw accessors.
                    for (int i = edge; i < c.w; i++) c.setRaw(i, j, prev.raw(i, j));
                    // A bar 2 × scale wide just left of the edge, clipped to the canvas; columns
                    // 103..106 in the example above.
                    for (int i = Math.max(0, edge - 2 * scale); i < Math.min(c.w, edge); i++) c.set(i, j, 250);
                }
            }
        }
        // Counts frames of the output canvas, separate from the trace buffer's count.
        c.frames++;
        // overlays
        overlays(c, x, scale);
    }

    // per-shot constants are precomputed once in Shot, then one ray per pixel
    private static void trace(World world, Canvas c, long camPos, float camYaw, float camPitch, float camFov, boolean interlace, int parity) {
        // Builds a forward vector f, a horizontal right vector r and up = r × f; at yaw 0, pitch 0
        // this gives f = (0,0,1), r = (−1,0,0), u = (0,1,0).
        BlockPos cam = BlockPos.func_177969_a(camPos);
        int rw = c.w, rh = c.h;
        float yawR = camYaw * (float) Math.PI / 180f;
        float pitchR = camPitch * (float) Math.PI / 180f;

        double fx = -MathHelper.func_76126_a(yawR) * MathHelper.func_76134_b(pitchR);
        // A positive pitch makes fy negative, so the view tilts downward.
        double fy = -MathHelper.func_76126_a(pitchR);
        double fz = MathHelper.func_76134_b(yawR) * MathHelper.func_76134_b(pitchR);
        double rx = -MathHelper.func_76134_b(yawR), ry = 0, rz = -MathHelper.func_76126_a(yawR);
        double ux = ry * fz - rz * fy, uy = rz * fx - rx * fz, uz = rx * fy - ry * fx;
        double ul = (float) Math.sqrt(ux * ux + uy * uy + uz * uz);
        if (ul < 1e-4) { ux = 0; uy = 0; uz = 0; } else { ux /= ul; uy /= ul; uz /= ul; }

        // ray origin: half a block out along the look direction, 0.78 above the block base
        double ox = cam.func_177958_n() + 0.5 + fx * 0.5, oy = cam.func_177956_o() + 0.78, oz = cam.func_177952_p() + 0.5 + fz * 0.5;
        // camFov is the horizontal angle; a fov of 70 gives tanH ≈ 0.700, and a 4:3 canvas then
        // gives tanV ≈ 0.525.
        double tanH = Math.tan(Math.toRadians(camFov) / 2);
        double tanV = tanH * rh / rw;

        // Entity selection and light are gathered once here instead of once per ray.
        Shot shot = new Shot(world, cam, ox, oy, oz, fx, fy, fz, tanH, tanV);
        for (int py = 0; py < rh; py++) {
            if (interlace && (py & 1) != parity) continue;   // row kept from the previous frame
            // Pixel centres map row 0 to just under +tanV (top) and the last row to just over
            // −tanV.
            double sy = (1 - (py + 0.5) / rh * 2) * tanV;
            for (int px = 0; px < rw; px++) {
                // Column 0 maps to just over −tanH, the last column to just under +tanH, along r.
                double sx = ((px + 0.5) / rw * 2 - 1) * tanH;
                double dx = fx + rx * sx + ux * sy;
                double dy = fy + ry * sx + uy * sy;
                double dz = fz + rz * sx + uz * sy;
                // Directions are normalised so that ray distances inside Shot.trace come out in
                // blocks.
                double dl = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
                if (dl < 1e-4) { dx = 0; dy = 0; dz = 0; } else { dx /= dl; dy /= dl; dz /= dl; }
                c.set(px, py, shot.trace(dx, dy, dz));
            }
        }
    }

    // ── overlays ───────────────────────────────────────────────────────────────
    private static void overlays(Canvas c, ProgCtx x, int s) {
        int w = c.w;
        // Camera number in the top left, outlined by captionScaled.
        captionScaled(c, "CAM " + x.camNo, 3 * s, 3 * s, 230, 20, s);
        if (!x.title.isEmpty()) {
            // Titles over 16 characters are cut, then right-aligned using their drawn width.
            String t = x.title.length() > 16 ? x.title.substring(0, 16) : x.title;
            captionScaled(c, t, w - 3 * s - PixelFont.width(t, s), 3 * s, 230, 20, s);
        }
        if (x.camClock) {
            captionScaled(c, x.clock(), 3 * s, 10 * s, 200, 20, s);
        }
        captions(c, x, s);
    }

    // Caption styles: paged text as rolling subtitle, ticker (2) or full panel (3);
    // a single caption as a tag (1) or a bottom bar.
    static void captions(Canvas c, ProgCtx x, int s) {
        int w = c.w, h = c.h;
        String cap = x.caption;
        // Pages take priority over the single caption; e.g. three pages at t = 500 give 500 / 140
        // = 3, and 3 % 3 = 0, so page 0 shows.
        if (!x.pages.isEmpty()) {  // pages cycle every 140 ticks
            String page = x.pages.get((int) ((x.t / 140) % x.pages.size())).replace('\n', ' ');
            if (x.captionStyle == 2) {  // ticker
                c.rect(0, h - 9 * s, w, 9 * s, 12);
                String line = SPACES.matcher(page).replaceAll(" ") + "   ***   ";
                int len = PixelFont.width(line, s);
                // The line moves left 2 × s pixels per tick, starts just off the right edge and
                // wraps after travelling len + w, once it is fully past the left edge.
                int off = (int) ((x.t * 2 * s) % (len + w));
                PixelFont.draw(c, line, w - off, h - 7 * s, 225, s);
                PixelFont.draw(c, line, w - off + len + w, h - 7 * s, 225, s);
            } else if (x.captionStyle == 3) {  // full panel with a title bar
                // Covers the whole picture; the title bar shows the caption, or CAPTIONS when the
                // caption is empty.
                c.rect(0, 0, w, h, 40);
                c.rect(0, 0, w, 11 * s, 225);
                PixelFont.draw(c, x.caption.isEmpty() ? "CAPTIONS" : x.caption, 2 * s, 3 * s, 20, s);
                // Up to 8 wrapped lines of 23 characters, 7 × s apart, starting 14 × s down.
                List<String> lines = PixelFont.wrap(page, 23);
                for (int i = 0; i < 8 && i < lines.size(); i++)
                    PixelFont.draw(c, lines.get(i), 2 * s, (14 + i * 7) * s, 225, s);
            } else {  // rolling subtitle
                List<String> lines = PixelFont.wrap(page, 22);
                int scroll = (int) ((x.t % 140) / 45) * 2;  // steps of 2 lines every 45 ticks
                c.rect(0, h - 16 * s, w, 16 * s, 12);
                // The loop stops when lines run out, so a short page leaves the bar empty for the
                // later steps.
                for (int i = 0; i < 2 && scroll + i < lines.size(); i++)
                    PixelFont.draw(c, lines.get(scroll + i), 3 * s, h - (14 - i * 7) * s, 225, s);
            }
        } else if (!cap.isEmpty()) {
            if (x.captionStyle == 1) {  // tag in the lower left
                // Tag width is the drawn width of the first 18 characters plus 6 × s of padding.
                int tw = PixelFont.width(cap.length() > 18 ? cap.substring(0, 18) : cap, s) + 6 * s;
                c.rect(3 * s, h - 13 * s, tw, 9 * s, 225);
                // A darker stripe 2 × s wide marks the tag's left edge.
                c.rect(3 * s, h - 13 * s, 2 * s, 9 * s, 60);
                PixelFont.draw(c, cap.length() > 18 ? cap.substring(0, 18) : cap, 7 * s, h - 11 * s, 20, s);
            } else {
                // Full-width bottom bar; text longer than 22 characters is cut.
                c.rect(0, h - 10 * s, w, 10 * s, 12);
                PixelFont.draw(c, cap.length() > 22 ? cap.substring(0, 22) : cap, 3 * s, h - 8 * s, 225, s);
            }
        }
    }

    /** Draws text ringed by its shadow colour, offset by the scale, so it reads
     *  over the traced image. */
    private static void captionScaled(Canvas c, String t, int x, int y, int v, int shadow, int s) {
        // The eight neighbours at ±s are drawn in the shadow colour first.
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = -1; dy <= 1; dy++)
                if (dx != 0 || dy != 0) PixelFont.draw(c, t, x + dx * s, y + dy * s, shadow, s);
        // The main text goes last so it covers the centre of the shadow.
        PixelFont.draw(c, t, x, y, v, s);
    }

    // ── per-shot state: entities hoisted out of the ray loop ────────────────────
    private static final class Shot {
        final World world;
        final int camX, camY, camZ;
        final double ox, oy, oz;
        /**
         * Segment vector from the origin for the current ray, and the height of the nearest hit
         * point.
         */
        private double ex, ey, ez, hy;
        /**
         * Squared distance of the nearest face found by the latest intercept; side is null when it
         * found none.
         */
        private double bestSq;
        private EnumFacing side;
        /**
         * 160 matches the walk's step cap, and each step adds at most one entry, so the index
         * stays in range.
         */
        private final double[] glassT = new double[160];  // ray distance at each glass cell entered
        final int sub;          // skylight subtracted (0 by day)
        /**
         * E.g. sub = 5 gives 1 − 5/11 ≈ 0.545.
         */
        final float daylight;   // 0 at full subtraction .. 1 by day
        // entities in the view cone
        final int count;
        final double[] boxes;           // [i*6 .. +6): minX,minY,minZ,maxX,maxY,maxZ
        final boolean[] faceless, living;
        final float[] lights;           // light at the entity's body, precomputed

        /**
         * Picks the entities that can show in this shot and copies their boxes, type flags and
         * light into flat arrays for the ray loop.
         */
        Shot(World world, BlockPos cam, double ox, double oy, double oz, double fx, double fy, double fz, double tanH, double tanV) {
            this.world = world;
            this.camX = cam.func_177958_n(); this.camY = cam.func_177956_o(); this.camZ = cam.func_177952_p();
            this.ox = ox; this.oy = oy; this.oz = oz;
            sub = world.func_175657_ab();
            daylight = 1 - sub / 11f;
            // Searches a box grown by MAX_DIST around the camera block, leaving out item frames.
            List<Entity> found = world.func_175674_a(null,
                    new AxisAlignedBB(cam).func_186662_g(MAX_DIST),
                    e -> !(e instanceof EntityItemFrame));
            // Half-angle of a cone around the whole frustum, from its corner; tanH 0.7 and tanV
            // 0.525 give atan(0.875) ≈ 0.719 rad.
            double cone = Math.atan(Math.sqrt(tanH * tanH + tanV * tanV));
            List<Entity> inShot = new ArrayList<>();
            for (Entity e : found) {
                AxisAlignedBB bb = e.func_174813_aQ();
                double cx = (bb.field_72340_a + bb.field_72336_d) / 2 - ox, cy = (bb.field_72338_b + bb.field_72337_e) / 2 - oy, cz = (bb.field_72339_c + bb.field_72334_f) / 2 - oz;
                double sx = bb.field_72336_d - bb.field_72340_a, sy = bb.field_72337_e - bb.field_72338_b, sz = bb.field_72334_f - bb.field_72339_c;
                // Each box is treated as a sphere of half its diagonal, centred relative to the
                // ray origin.
                double r = Math.sqrt(sx * sx + sy * sy + sz * sz) / 2;
                double dist = Math.sqrt(cx * cx + cy * cy + cz * cz);
                // Dropped when even the sphere's nearest point lies past the ray length.
                if (dist - r > MAX_DIST) continue;
                // bounding cone: skip boxes that can't reach the frustum
                if (dist > r) {
                    double cos = (cx * fx + cy * fy + cz * fz) / dist;
                    double ang = Math.acos(Math.max(-1, Math.min(1, cos)));
                    // Kept if the centre's angle from forward is within the cone plus the sphere's
                    // angular radius plus a 0.05 rad margin.
                    if (ang > cone + Math.asin(Math.min(1, r / dist)) + 0.05) continue;
                }
                inShot.add(e);
            }
            count = inShot.size();
            boxes = new double[count * 6];
            faceless = new boolean[count];
            living = new boolean[count];
            lights = new float[count];
            for (int i = 0; i < count; i++) {
                Entity e = inShot.get(i);
                living[i] = e instanceof EntityLivingBase;
                AxisAlignedBB bb = e.func_174813_aQ();
                boxes[i * 6] = bb.field_72340_a; boxes[i * 6 + 1] = bb.field_72338_b; boxes[i * 6 + 2] = bb.field_72339_c;
                boxes[i * 6 + 3] = bb.field_72336_d; boxes[i * 6 + 4] = bb.field_72337_e; boxes[i * 6 + 5] = bb.field_72334_f;
                faceless[i] = ClientState.isFaceless(e.func_145782_y());
                // Light is read at the block holding the entity's middle height.
                LIGHT_POS.func_181079_c(MathHelper.func_76128_c(e.field_70165_t), MathHelper.func_76128_c(e.field_70163_u + e.field_70131_O * 0.5), MathHelper.func_76128_c(e.field_70161_v));
                lights[i] = light(world, LIGHT_POS, sub);  // once per shot, not per ray
            }
        }

        // casts one ray along the unit direction and returns its grey value
        int trace(double dx, double dy, double dz) {
            // ex, ey, ez span the full 40-block segment, so the plane tests read any k in 0..1 as
            // a point on it.
            ex = ox + dx * MAX_DIST - ox;
            ey = oy + dy * MAX_DIST - oy;
            ez = oz + dz * MAX_DIST - oz;
            // −1 means nothing hit yet; sky is chosen when it stays negative.
            double hitDist = MAX_DIST; int value = -1;
            float glass = 1f;
            int glassN = 0;
            int x = MathHelper.func_76128_c(ox), y = MathHelper.func_76128_c(oy), z = MathHelper.func_76128_c(oz);
            int stepX = dx > 0 ? 1 : -1, stepY = dy > 0 ? 1 : -1, stepZ = dz > 0 ? 1 : -1;
            // Ray length per whole cell on each axis; a zero component gives infinity, so that
            // axis never steps.
            double tDX = Math.abs(1.0 / dx), tDY = Math.abs(1.0 / dy), tDZ = Math.abs(1.0 / dz);
            // Length to the first cell boundary; e.g. ox = 10.3 and dx = 0.5 give (11 − 10.3) × 2
            // = 1.4.
            double tMX = (dx > 0 ? (x + 1 - ox) : (ox - x)) * tDX;
            double tMY = (dy > 0 ? (y + 1 - oy) : (oy - y)) * tDY;
            double tMZ = (dz > 0 ? (z + 1 - oz) : (oz - z)) * tDZ;
            double t = 0;
            final BlockPos.MutableBlockPos p = POS;
            // At most 160 cells or 40 blocks, whichever comes first.
            for (int i = 0; i < 160 && t < MAX_DIST; i++) {
                p.func_181079_c(x, y, z);  // one reused mutable pos, not a new one per step
                if (y < 0 || y > 255) break;
                // The camera's own block is skipped, and unloaded cells are passed as if empty.
                if (!(x == camX && y == camY && z == camZ) && world.func_175667_e(p)) {
                    IBlockState s = world.func_180495_p(p);
                    Material m = s.func_185904_a();
                    if (m != Material.field_151579_a) {
                        if (m == Material.field_151592_s) {
                            glass *= 0.85f;  // glass dims the ray and lets it pass
                            // t is the distance at which this cell was entered, used later to tell
                            // whether the pane lies before an entity.
                            glassT[glassN++] = t;
                        } else {
                            // The block's shape box, shifted into world space; a ray that misses a
                            // partial block keeps walking.
                            AxisAlignedBB bb = s.func_185900_c(world, p);
                            if (intercept(bb.field_72340_a + x, bb.field_72338_b + y, bb.field_72339_c + z, bb.field_72336_d + x, bb.field_72337_e + y, bb.field_72334_f + z)) {
                                hitDist = (float) Math.sqrt(bestSq);
                                // The block's colour as packed RGB, turned into grey by lum.
                                int base = lum(s.func_185909_g(world, p).field_76291_p);
                                float face = shade(side);
                                // light from the block in front of the hit face
                                LIGHT_POS.func_181079_c(x + side.func_82601_c(), y + side.func_96559_d(), z + side.func_82599_e());
                                // The hit cell is solid, so light is read from the neighbour on
                                // the face the ray struck.
                                float faceLight = light(world, LIGHT_POS, sub);
                                value = (int) (base * face * faceLight);
                                break;
                            }
                        }
                    }
                }
                // Steps along the axis whose boundary comes first; ties go to Z, or to Y when it
                // beats Z.
                if (tMX < tMY && tMX < tMZ) { t = tMX; tMX += tDX; x += stepX; }
                else if (tMY < tMZ) { t = tMY; tMY += tDY; y += stepY; }
                else { t = tMZ; tMZ += tDZ; z += stepZ; }
            }
            // entities: a box hit nearer than the block wins
            for (int k = 0; k < count; k++) {
                int b = k * 6;
                if (intercept(boxes[b], boxes[b + 1], boxes[b + 2], boxes[b + 3], boxes[b + 4], boxes[b + 5])) {
                    double dist = (float) Math.sqrt(bestSq);
                    // Only a box nearer than the block hit, or than an earlier box, replaces the
                    // value.
                    if (dist < hitDist) {
                        hitDist = dist;
                        glass = 1f;
                        // Glass is recounted so only panes entered before the entity dim it.
                        for (int g = 0; g < glassN && glassT[g] < dist; g++) glass *= 0.85f;
                        // height fraction of the hit point picks the body zone
                        double rel = (hy - boxes[b + 1]) / Math.max(0.01, boxes[b + 4] - boxes[b + 1]);
                        boolean head = living[k] && rel > 0.78;
                        boolean blank = faceless[k];
                        int base = !living[k] ? 150                       // non-living
                                : head ? (blank ? 215 : 190)              // head, brighter when faceless
                                : rel > 0.4 ? 120                         // upper body
                                : 80;                                     // legs
                        // dark stripes on the sides of a face
                        if (head && !blank && side.func_176740_k() != EnumFacing.Axis.Y) {
                            // Head rows span rel 0.78..1, so py runs 31..40; py 33 and 37 give two
                            // dark bands at rel 0.825–0.85 and 0.925–0.95.
                            int py = (int) (rel * 40);
                            if (py % 4 == 1) base = 70;
                        }
                        // Entities use the light sampled once in the constructor, not per hit.
                        value = (int) (base * shade(side) * lights[k]);
                    }
                }
            }
            if (value < 0) {
                double h = Math.max(0, dy);
                // Brighter toward the horizon: horizontal gives 190, straight up 130; at night
                // daylight is floored to 0.12, so 190 × 0.12 = 22.
                value = (int) ((190 - h * 60) * Math.max(0.12, daylight));
            } else if (hitDist > 22) {  // depth fog beyond 22 blocks
                // Fog rises linearly from 22 to 40 blocks; a hit at 31 blocks is an even mix with
                // the fog grey.
                double fog = Math.min(1, (hitDist - 22) / 18);
                value = (int) (value * (1 - fog) + 150 * Math.max(0.12, daylight) * fog);
            }
            // Each pane multiplies by 0.85; two panes give 0.7225.
            return (int) (value * glass);
        }

        /**
         * Tests the two faces on each axis the segment moves along, skipping near-zero components
         * to avoid dividing by zero, and leaves the nearest face in side, bestSq and hy.
         */
        private boolean intercept(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
            side = null;
            if (ex * ex >= 1e-7) { xPlane(minX, minY, minZ, maxY, maxZ, EnumFacing.WEST); xPlane(maxX, minY, minZ, maxY, maxZ, EnumFacing.EAST); }
            if (ey * ey >= 1e-7) { yPlane(minY, minX, minZ, maxX, maxZ, EnumFacing.DOWN); yPlane(maxY, minX, minZ, maxX, maxZ, EnumFacing.UP); }
            if (ez * ez >= 1e-7) { zPlane(minZ, minX, minY, maxX, maxY, EnumFacing.NORTH); zPlane(maxZ, minX, minY, maxX, maxY, EnumFacing.SOUTH); }
            return side != null;
        }

        private void xPlane(double x, double minY, double minZ, double maxY, double maxZ, EnumFacing f) {
            // k is the fraction of the 40-block segment; e.g. ox = 10.5, ex = 40, x = 12 gives k =
            // 0.0375, 1.5 blocks out.
            double k = (x - ox) / ex;
            if (k < 0 || k > 1) return;
            double y = oy + ey * k, z = oz + ez * k;
            // The crossing point must fall inside the face's rectangle, edges included.
            if (y < minY || y > maxY || z < minZ || z > maxZ) return;
            offer(ox + ex * k, y, z, f);
        }

        private void yPlane(double y, double minX, double minZ, double maxX, double maxZ, EnumFacing f) {
            // Same plane test as xPlane, on a horizontal face.
            double k = (y - oy) / ey;
            if (k < 0 || k > 1) return;
            double x = ox + ex * k, z = oz + ez * k;
            if (x < minX || x > maxX || z < minZ || z > maxZ) return;
            offer(x, oy + ey * k, z, f);
        }

        private void zPlane(double z, double minX, double minY, double maxX, double maxY, EnumFacing f) {
            // Same plane test as xPlane, on a north or south face.
            double k = (z - oz) / ez;
            if (k < 0 || k > 1) return;
            double x = ox + ex * k, y = oy + ey * k;
            if (x < minX || x > maxX || y < minY || y > maxY) return;
            offer(x, y, oz + ez * k, f);
        }

        private void offer(double x, double y, double z, EnumFacing f) {
            double sq = (x - ox) * (x - ox) + (y - oy) * (y - oy) + (z - oz) * (z - oz);
            // Keeps the nearest face offered during one intercept, with its hit height for body
            // zones.
            if (side == null || sq < bestSq) { side = f; bestSq = sq; hy = y; }
        }
    }

    private static int lum(int rgb) {
        // Weighted grey, boosted by 1.15 plus 20 and capped; mid grey 100,100,100 gives 135, black
        // 20, white caps at 255.
        int r = (rgb >> 16) & 255, g = (rgb >> 8) & 255, b = rgb & 255;
        return Math.min(255, (int) ((r * 0.3 + g * 0.59 + b * 0.11) * 1.15) + 20);
    }

    private static float shade(EnumFacing side) {
        // A null side gives 0.8; top faces are brightest, bottoms darkest, north and south lighter
        // than east and west.
        if (side == null) return 0.8f;
        switch (side) {
            case UP: return 1.0f;
            case DOWN: return 0.55f;
            case NORTH: case SOUTH: return 0.82f;
            default: return 0.68f;
        }
    }

    // brightness from the larger of block light and skylight, floor 0.12
    private static float light(World world, BlockPos p, int sub) {
        // The packed value holds block light in bits 4..7 and skylight in bits 20..23.
        int combined = world.func_175626_b(p, 0);
        int block = (combined >> 4) & 15;
        int sky = Math.max(0, ((combined >> 20) & 15) - sub);
        // Range 0.12..1.0; e.g. block 14, sky 15, sub 11 gives sky 4, so 0.12 + 0.88 × 14/15 ≈
        // 0.941.
        return 0.12f + 0.88f * Math.max(block, sky) / 15f;
    }
}
