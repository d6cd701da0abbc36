package com.dalnelix.monitor;

import com.dalnelix.block.BlockNetworkMonitor;
import com.dalnelix.init.ModBlocks;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/** Shape of a monitor wall: a flood-fill over same-facing monitor blocks
 *  (capped at 20x12) gives the wall's rect and each block's place in it,
 *  on a shared virtual-pixel surface of 48 px per block. */
public final class WallShape {

    /**
     * The picture rect is capped at 20x12 blocks. pixelW and pixelH use the same 48 px per block
     * as MonitorLayout.PX.
     */
    public static final int MAX_W = 20, MAX_H = 12;

    public final BlockPos origin;  // canonical block: bottom-left member
    public final BlockPos corner;  // bottom-left block: virtual-pixel origin of the rect
    public final EnumFacing facing;
    public final int width, height;       // blocks
    public final int col, row;            // this block's place in the rect

    private WallShape(BlockPos origin, BlockPos corner, EnumFacing facing, int width, int height,
                      int col, int row) {
        this.origin = origin;
        this.corner = corner;
        this.facing = facing;
        this.width = width;
        this.height = height;
        this.col = col;
        this.row = row;
    }

    public int pixelW() { return width * MonitorLayout.PX; }
    public int pixelH() { return height * MonitorLayout.PX; }

    private static boolean isWall(IBlockAccess world, BlockPos p, EnumFacing f) {
        // Unloaded positions count as not part of the wall.
        if (world instanceof World && !((World) world).func_175667_e(p)) return false;
        IBlockState s = world.func_180495_p(p);
        return s.func_177230_c() == ModBlocks.NETWORK_MONITOR
                && s.func_177229_b(BlockNetworkMonitor.FACING) == f;
    }

    /**
     * The fill stops after 480 blocks, twice the capped rect's area. Past that, which blocks are
     * found, and so origin and corner, depend on the start block.
     */
    private static final int MAX_BLOCKS = 480;

    /** Client-side memo for find(), valid for one world tick. */
    private static final Map<Long, WallShape> CACHE = new HashMap<>();
    private static WeakReference<World> cacheWorld = new WeakReference<>(null);
    private static long cacheTick = Long.MIN_VALUE;

    /** Flood-fill the wall containing {@code pos}; null if {@code pos} is not a monitor block. */
    @Nullable
    public static WallShape find(IBlockAccess world, BlockPos pos) {
        boolean cached = world instanceof World && ((World) world).field_72995_K;
        if (cached) {
            World w = (World) world;
            // The memo is dropped on a new world or tick. The WeakReference keeps it from holding
            // an old world alive.
            if (w != cacheWorld.get() || w.func_82737_E() != cacheTick) {
                CACHE.clear();
                cacheWorld = new WeakReference<>(w);
                cacheTick = w.func_82737_E();
            }
            WallShape hit = CACHE.get(pos.func_177986_g());
            if (hit != null) return hit;
        }

        IBlockState state = world.func_180495_p(pos);
        // The start block is read without the loaded check that isWall applies to neighbours.
        if (state.func_177230_c() != ModBlocks.NETWORK_MONITOR) return null;
        EnumFacing f = state.func_177229_b(BlockNetworkMonitor.FACING);
        EnumFacing right = f.func_176735_f();
        int rx = right.func_82601_c(), rz = right.func_82599_e();

        List<BlockPos> blocks = new ArrayList<>();
        Set<Long> seen = new HashSet<>();
        ArrayDeque<BlockPos> open = new ArrayDeque<>();
        open.add(pos);
        seen.add(pos.func_177986_g());
        while (!open.isEmpty() && blocks.size() < MAX_BLOCKS) {
            BlockPos p = open.poll();
            blocks.add(p);
            // Only in-plane steps (right, left, up, down), so a wall never spreads in depth.
            BlockPos[] next = { p.func_177972_a(right), p.func_177972_a(right.func_176734_d()),
                    p.func_177984_a(), p.func_177977_b() };
            for (BlockPos n : next) {
                // Positions are marked seen before testing, so each one is read at most once, even
                // when rejected.
                if (!seen.add(n.func_177986_g())) continue;
                if (isWall(world, n, f)) open.add(n);
            }
        }

        int minC = Integer.MAX_VALUE, maxC = Integer.MIN_VALUE, minR = Integer.MAX_VALUE, maxR = Integer.MIN_VALUE;
        // The lowest row's leftmost block is the canonical handle, the same
        // whichever member the fill started from.
        BlockPos o = pos;
        int oc = 0, or = 0;
        boolean first = true;
        for (BlockPos p : blocks) {
            // Column offset from pos along right. One of rx and rz is always zero.
            int c = (p.func_177958_n() - pos.func_177958_n()) * rx + (p.func_177952_p() - pos.func_177952_p()) * rz;
            int r = p.func_177956_o() - pos.func_177956_o();
            minC = Math.min(minC, c);
            maxC = Math.max(maxC, c);
            minR = Math.min(minR, r);
            maxR = Math.max(maxR, r);
            // Lowest row first, then smallest column, so the origin is the same whichever member
            // started the fill.
            if (first || r < or || (r == or && c < oc)) {
                o = p;
                oc = c;
                or = r;
                first = false;
            }
        }
        int w = Math.min(MAX_W, maxC - minC + 1);
        int h = Math.min(MAX_H, maxR - minR + 1);
        // The rect: (minC along +right, minR up), clipped to the cap. A block
        // beyond the cap still gets a shape, but lies outside the picture.
        BlockPos corner = pos.func_177982_a(minC * rx, minR, minC * rz);

        WallShape mine = null;
        for (BlockPos p : blocks) {
            int c = (p.func_177958_n() - corner.func_177958_n()) * rx + (p.func_177952_p() - corner.func_177952_p()) * rz;
            int r = p.func_177956_o() - corner.func_177956_o();
            WallShape s = new WallShape(o, corner, f, w, h, c, r);
            // pos is always the first block filled, so mine is set whenever this point is reached.
            if (p.equals(pos)) mine = s;
            if (cached) CACHE.put(p.func_177986_g(), s);
        }
        return mine;
    }

    /** This block is within the rect rendered from the corner. */
    public boolean inPicture() {
        return col >= 0 && row >= 0 && col < width && row < height;
    }

    /** Virtual-pixel coordinate of a hit, or null if the face doesn't match
     *  or the clicked block lies outside the rect. */
    @Nullable
    public int[] hitPixel(BlockPos clicked, EnumFacing face, float hx, float hy, float hz) {
        if (face != facing) return null;
        EnumFacing right = facing.func_176735_f();
        float along = right.func_82601_c() != 0 ? hx : hz;
        // Flipped when right points along negative x or z, so along grows toward +right.
        if (right.func_82601_c() + right.func_82599_e() < 0) along = 1f - along;
        int c = (clicked.func_177958_n() - corner.func_177958_n()) * right.func_82601_c()
                + (clicked.func_177952_p() - corner.func_177952_p()) * right.func_82599_e();
        int r = clicked.func_177956_o() - corner.func_177956_o();
        if (c < 0 || r < 0 || c >= width || r >= height) return null;
        // Capping at 47 keeps a hit at exactly 1.0 inside its block. E.g. c=2 and along 0.5 give
        // 120.
        int px = c * MonitorLayout.PX + Math.min(47, (int) (along * MonitorLayout.PX));
        // Rows count up and pixels count down. E.g. height 3, r=0 and hy 0.5 give py = 2*48 + 24 =
        // 120.
        int py = (height - 1 - r) * MonitorLayout.PX + Math.min(47, (int) ((1f - hy) * MonitorLayout.PX));
        return new int[] { px, py };
    }

}
