// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.util.math;

import java.util.Iterator;
import java.util.NoSuchElementException;

import net.minecraft.util.EnumFacing;

public class BlockPos {
    public static final BlockPos field_177992_a = new BlockPos(0, 0, 0);

    private static final int X_BITS = 26, Z_BITS = 26, Y_BITS = 12;
    private static final int Y_SHIFT = Z_BITS, X_SHIFT = Y_SHIFT + Y_BITS;
    private static final long X_MASK = (1L << X_BITS) - 1, Y_MASK = (1L << Y_BITS) - 1, Z_MASK = (1L << Z_BITS) - 1;

    protected int x, y, z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos(double x, double y, double z) {
        this(MathHelper.func_76128_c(x), MathHelper.func_76128_c(y), MathHelper.func_76128_c(z));
    }

    public BlockPos(Vec3d v) {
        this(v.field_72450_a, v.field_72448_b, v.field_72449_c);
    }

    public int func_177958_n() {
        return x;
    }

    public int func_177956_o() {
        return y;
    }

    public int func_177952_p() {
        return z;
    }

    /** add */
    public BlockPos func_177982_a(int dx, int dy, int dz) {
        // Called on a MutableBlockPos, a zero offset here and in func_177967_a gives back that
        // mutable object itself; the game's MutableBlockPos overrides add and offset to return an
        // immutable copy.
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(func_177958_n() + dx, func_177956_o() + dy, func_177952_p() + dz);
    }

    /** up */
    public BlockPos func_177984_a() {
        return func_177981_b(1);
    }

    public BlockPos func_177981_b(int n) {
        return func_177967_a(EnumFacing.UP, n);
    }

    /** down */
    public BlockPos func_177977_b() {
        return func_177967_a(EnumFacing.DOWN, 1);
    }

    /** offset */
    public BlockPos func_177972_a(EnumFacing f) {
        return func_177967_a(f, 1);
    }

    public BlockPos func_177967_a(EnumFacing f, int n) {
        return n == 0 ? this : new BlockPos(func_177958_n() + f.func_82601_c() * n, func_177956_o() + f.func_96559_d() * n,
                func_177952_p() + f.func_82599_e() * n);
    }

    /** distanceSq to another position */
    public double func_177951_i(BlockPos o) {
        return func_177954_c(o.func_177958_n(), o.func_177956_o(), o.func_177952_p());
    }

    public double func_177954_c(double px, double py, double pz) {
        double dx = func_177958_n() - px, dy = func_177956_o() - py, dz = func_177952_p() - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    /** distanceSqToCenter */
    public double func_177957_d(double px, double py, double pz) {
        double dx = func_177958_n() + 0.5D - px, dy = func_177956_o() + 0.5D - py, dz = func_177952_p() + 0.5D - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    /** toImmutable */
    public BlockPos func_185334_h() {
        return this;
    }

    /** toLong: x 26 bits at shift 38, y 12 bits at shift 26, z 26 bits. */
    public long func_177986_g() {
        return ((long) func_177958_n() & X_MASK) << X_SHIFT | ((long) func_177956_o() & Y_MASK) << Y_SHIFT | (long) func_177952_p() & Z_MASK;
    }

    public static BlockPos func_177969_a(long l) {
        int x = (int) (l << (64 - X_SHIFT - X_BITS) >> (64 - X_BITS));
        int y = (int) (l << (64 - Y_SHIFT - Y_BITS) >> (64 - Y_BITS));
        int z = (int) (l << (64 - Z_BITS) >> (64 - Z_BITS));
        return new BlockPos(x, y, z);
    }

    /** getAllInBox: every position of the box, x fastest, then y, then z. */
    public static Iterable<BlockPos> func_177980_a(BlockPos a, BlockPos b) {
        int x0 = Math.min(a.func_177958_n(), b.func_177958_n()), x1 = Math.max(a.func_177958_n(), b.func_177958_n());
        int y0 = Math.min(a.func_177956_o(), b.func_177956_o()), y1 = Math.max(a.func_177956_o(), b.func_177956_o());
        int z0 = Math.min(a.func_177952_p(), b.func_177952_p()), z1 = Math.max(a.func_177952_p(), b.func_177952_p());
        return () -> new Iterator<BlockPos>() {
            int x = x0, y = y0, z = z0;
            boolean done;

            @Override
            public boolean hasNext() {
                return !done;
            }

            @Override
            public BlockPos next() {
                if (done) throw new NoSuchElementException();
                BlockPos p = new BlockPos(x, y, z);
                if (x < x1) x++;
                else if (y < y1) { x = x0; y++; }
                else if (z < z1) { x = x0; y = y0; z++; }
                else done = true;
                return p;
            }
        };
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockPos p && p.func_177958_n() == func_177958_n() && p.func_177956_o() == func_177956_o()
                && p.func_177952_p() == func_177952_p();
    }

    @Override
    public int hashCode() {
        return (func_177956_o() + func_177952_p() * 31) * 31 + func_177958_n();
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + func_177958_n() + ", y=" + func_177956_o() + ", z=" + func_177952_p() + "}";
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            super(0, 0, 0);
        }

        /** setPos */
        public MutableBlockPos func_181079_c(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        @Override
        public BlockPos func_185334_h() {
            return new BlockPos(x, y, z);
        }
    }
}
