// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.util.math;

public class Vec3d {
    public final double field_72450_a;
    public final double field_72448_b;
    public final double field_72449_c;

    public Vec3d(double x, double y, double z) {
        this.field_72450_a = x == -0.0D ? 0.0D : x;
        this.field_72448_b = y == -0.0D ? 0.0D : y;
        this.field_72449_c = z == -0.0D ? 0.0D : z;
    }

    /** add */
    public Vec3d func_72441_c(double x, double y, double z) {
        return new Vec3d(field_72450_a + x, field_72448_b + y, field_72449_c + z);
    }

    public Vec3d func_178787_e(Vec3d v) {
        return func_72441_c(v.field_72450_a, v.field_72448_b, v.field_72449_c);
    }

    /** subtract */
    public Vec3d func_178788_d(Vec3d v) {
        return func_72441_c(-v.field_72450_a, -v.field_72448_b, -v.field_72449_c);
    }

    public Vec3d func_178786_a(double x, double y, double z) {
        return func_72441_c(-x, -y, -z);
    }

    /** lengthSquared */
    public double func_189985_c() {
        return field_72450_a * field_72450_a + field_72448_b * field_72448_b + field_72449_c * field_72449_c;
    }

    /** scale */
    public Vec3d func_186678_a(double f) {
        return new Vec3d(field_72450_a * f, field_72448_b * f, field_72449_c * f);
    }

    /** normalize */
    public Vec3d func_72432_b() {
        double len = Math.sqrt(field_72450_a * field_72450_a + field_72448_b * field_72448_b + field_72449_c * field_72449_c);
        return len < 1.0E-4D ? new Vec3d(0, 0, 0) : new Vec3d(field_72450_a / len, field_72448_b / len, field_72449_c / len);
    }

    /** crossProduct */
    public Vec3d func_72431_c(Vec3d v) {
        return new Vec3d(field_72448_b * v.field_72449_c - field_72449_c * v.field_72448_b,
                field_72449_c * v.field_72450_a - field_72450_a * v.field_72449_c,
                field_72450_a * v.field_72448_b - field_72448_b * v.field_72450_a);
    }

    /** squareDistanceTo */
    public double func_72436_e(Vec3d v) {
        double dx = v.field_72450_a - field_72450_a, dy = v.field_72448_b - field_72448_b, dz = v.field_72449_c - field_72449_c;
        return dx * dx + dy * dy + dz * dz;
    }

    /** distanceTo */
    public double func_72438_d(Vec3d v) {
        return Math.sqrt(func_72436_e(v));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec3d v && Double.compare(v.field_72450_a, field_72450_a) == 0
                && Double.compare(v.field_72448_b, field_72448_b) == 0 && Double.compare(v.field_72449_c, field_72449_c) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(field_72450_a) * 961 + Double.hashCode(field_72448_b) * 31 + Double.hashCode(field_72449_c);
    }

    @Override
    public String toString() {
        return "(" + field_72450_a + ", " + field_72448_b + ", " + field_72449_c + ")";
    }
}
