// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.util.math;

import net.minecraft.util.EnumFacing;

public class AxisAlignedBB {
    public final double field_72340_a;
    public final double field_72338_b;
    public final double field_72339_c;
    public final double field_72336_d;
    public final double field_72337_e;
    public final double field_72334_f;

    public AxisAlignedBB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.field_72340_a = Math.min(x1, x2);
        this.field_72338_b = Math.min(y1, y2);
        this.field_72339_c = Math.min(z1, z2);
        this.field_72336_d = Math.max(x1, x2);
        this.field_72337_e = Math.max(y1, y2);
        this.field_72334_f = Math.max(z1, z2);
    }

    public AxisAlignedBB(BlockPos pos) {
        this(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(), pos.func_177958_n() + 1, pos.func_177956_o() + 1,
                pos.func_177952_p() + 1);
    }

    public AxisAlignedBB(BlockPos a, BlockPos b) {
        this(a.func_177958_n(), a.func_177956_o(), a.func_177952_p(), b.func_177958_n(), b.func_177956_o(), b.func_177952_p());
    }

    /** grow on every side */
    public AxisAlignedBB func_186662_g(double d) {
        return new AxisAlignedBB(field_72340_a - d, field_72338_b - d, field_72339_c - d, field_72336_d + d, field_72337_e + d, field_72334_f + d);
    }

    /** offset */
    public AxisAlignedBB func_72317_d(double x, double y, double z) {
        return new AxisAlignedBB(field_72340_a + x, field_72338_b + y, field_72339_c + z, field_72336_d + x, field_72337_e + y, field_72334_f + z);
    }

    /** intersects */
    public boolean func_72326_a(AxisAlignedBB o) {
        return field_72340_a < o.field_72336_d && field_72336_d > o.field_72340_a && field_72338_b < o.field_72337_e
                && field_72337_e > o.field_72338_b && field_72339_c < o.field_72334_f && field_72334_f > o.field_72339_c;
    }

    /** offset by a position */
    public AxisAlignedBB func_186670_a(BlockPos p) {
        return func_72317_d(p.func_177958_n(), p.func_177956_o(), p.func_177952_p());
    }

    /** expand towards the sign of each amount */
    public AxisAlignedBB func_72321_a(double x, double y, double z) {
        return new AxisAlignedBB(x < 0 ? field_72340_a + x : field_72340_a, y < 0 ? field_72338_b + y : field_72338_b, z < 0 ? field_72339_c + z : field_72339_c,
                x > 0 ? field_72336_d + x : field_72336_d, y > 0 ? field_72337_e + y : field_72337_e, z > 0 ? field_72334_f + z : field_72334_f);
    }

    /** calculateXOffset: how far other may move along x before it hits this box */
    public double func_72316_a(AxisAlignedBB o, double dx) {
        if (o.field_72337_e <= field_72338_b || o.field_72338_b >= field_72337_e || o.field_72334_f <= field_72339_c || o.field_72339_c >= field_72334_f) return dx;
        if (dx > 0 && o.field_72336_d <= field_72340_a) return Math.min(dx, field_72340_a - o.field_72336_d);
        if (dx < 0 && o.field_72340_a >= field_72336_d) return Math.max(dx, field_72336_d - o.field_72340_a);
        return dx;
    }

    /** calculateYOffset */
    public double func_72323_b(AxisAlignedBB o, double dy) {
        if (o.field_72336_d <= field_72340_a || o.field_72340_a >= field_72336_d || o.field_72334_f <= field_72339_c || o.field_72339_c >= field_72334_f) return dy;
        if (dy > 0 && o.field_72337_e <= field_72338_b) return Math.min(dy, field_72338_b - o.field_72337_e);
        if (dy < 0 && o.field_72338_b >= field_72337_e) return Math.max(dy, field_72337_e - o.field_72338_b);
        return dy;
    }

    /** calculateZOffset */
    public double func_72322_c(AxisAlignedBB o, double dz) {
        if (o.field_72336_d <= field_72340_a || o.field_72340_a >= field_72336_d || o.field_72337_e <= field_72338_b || o.field_72338_b >= field_72337_e) return dz;
        if (dz > 0 && o.field_72334_f <= field_72339_c) return Math.min(dz, field_72339_c - o.field_72334_f);
        if (dz < 0 && o.field_72339_c >= field_72334_f) return Math.max(dz, field_72334_f - o.field_72339_c);
        return dz;
    }

    /** calculateIntercept: the first face the segment from a to b enters, or null. */
    public RayTraceResult func_72327_a(Vec3d a, Vec3d b) {
        double[] lo = {field_72340_a, field_72338_b, field_72339_c}, hi = {field_72336_d, field_72337_e, field_72334_f};
        double[] s = {a.field_72450_a, a.field_72448_b, a.field_72449_c}, d = {b.field_72450_a - s[0], b.field_72448_b - s[1], b.field_72449_c - s[2]};
        EnumFacing[][] faces = {{EnumFacing.WEST, EnumFacing.EAST}, {EnumFacing.DOWN, EnumFacing.UP}, {EnumFacing.NORTH, EnumFacing.SOUTH}};
        Vec3d best = null;
        EnumFacing side = null;
        double bestT = Double.MAX_VALUE;
        for (int axis = 0; axis < 3; axis++) {
            if (d[axis] * d[axis] < 1.0E-7D) continue;
            for (int end = 0; end < 2; end++) {
                double t = ((end == 0 ? lo[axis] : hi[axis]) - s[axis]) / d[axis];
                if (t < 0 || t > 1 || t >= bestT) continue;
                double[] p = {s[0] + d[0] * t, s[1] + d[1] * t, s[2] + d[2] * t};
                boolean inside = true;
                for (int o = 0; o < 3; o++) {
                    if (o != axis && (p[o] < lo[o] || p[o] > hi[o])) inside = false;
                }
                if (inside) {
                    bestT = t;
                    best = new Vec3d(p[0], p[1], p[2]);
                    side = faces[axis][end];
                }
            }
        }
        return best == null ? null : new RayTraceResult(best, side);
    }

    @Override
    public boolean equals(Object o) {
        // Compares with ==, so 0.0 equals -0.0 and a NaN bound never matches; the game's class
        // compares each bound with Double.compare.
        return o instanceof AxisAlignedBB b && b.field_72340_a == field_72340_a && b.field_72338_b == field_72338_b
                && b.field_72339_c == field_72339_c && b.field_72336_d == field_72336_d && b.field_72337_e == field_72337_e
                && b.field_72334_f == field_72334_f;
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new double[] {field_72340_a, field_72338_b, field_72339_c, field_72336_d, field_72337_e, field_72334_f});
    }

    @Override
    public String toString() {
        return "box[" + field_72340_a + ", " + field_72338_b + ", " + field_72339_c + " -> " + field_72336_d + ", " + field_72337_e + ", " + field_72334_f + "]";
    }
}
