package com.dalnelix.foundation;

import java.util.List;

/**
 * Pure math for bearing readings: compass bearings between points and a
 * least-squares fix of a source from two or more bearing lines. No
 * Minecraft dependencies.
 *
 * Convention: bearings in degrees, 0 = north (−z), increasing toward east
 */
public final class VanMath
{
    private VanMath() {}

    /** A receiver's reading: its position and the bearing it heard the source in. */
    public static final class Bearing
    {
        public final double x, z, bearing;

        public Bearing(double x, double z, double bearing)
        {
            this.x = x;
            this.z = z;
            this.bearing = bearing;
        }
    }

    /** Fix result: the position and its radial uncertainty (blocks). */
    public static final class Fix
    {
        public final double x, z, error;

        Fix(double x, double z, double error)
        {
            this.x = x;
            this.z = z;
            this.error = error;
        }
    }

    /** Compass bearing from (x,z) to (tx,tz), 0..360, 0 = north (−z). */
    public static double bearing(double x, double z, double tx, double tz)
    {
        // atan2(dx, −dz) makes −z read as 0 and +x as 90. For example, a target due south (+z)
        // gives 180.
        return wrap(Math.toDegrees(Math.atan2(tx - x, -(tz - z))));
    }

    /** Wrap degrees into 0..360. */
    public static double wrap(double deg)
    {
        // Java's % keeps the sign, so −90 % 360 is −90, which the next line turns into 270.
        deg %= 360;
        return deg < 0 ? deg + 360 : deg;
    }

    /** Signed smallest difference a−b in −180..180. */
    public static double diff(double a, double b)
    {
        double d = wrap(a - b);
        // For example, diff(10, 350) is 20 and diff(350, 10) is −20.
        return d > 180 ? d - 360 : d;
    }

    /** Unit vector {dx, dz} for a compass bearing (so dz = −cos). */
    public static double[] direction(double bearing)
    {
        double r = Math.toRadians(bearing);
        return new double[] { Math.sin(r), -Math.cos(r) };
    }

    /** Compass bearing for a Minecraft yaw (0 = south, rotating west):
     *  yaw 180 = north = bearing 0. */
    public static double fromYaw(float yaw)
    {
        // Yaw 0 gives bearing 180 (south), and yaw 90 gives 270 (west).
        return wrap(yaw + 180.0);
    }

    /**
     * Least-squares intersection of {@code x_i + t(sinθ_i, −cosθ_i) = P}
     * (minimize perpendicular distance to each ray). Needs ≥2 bearings;
     * the error radius grows with total residual and with how close to
     * parallel the lines are.
     */
    public static Fix fix(List<Bearing> bearings)
    {
        if (bearings == null || bearings.size() < 2) return null;
        // Accumulate the 2x2 normal equations for perpendicular distance.
        double a11 = 0, a12 = 0, a22 = 0, b1 = 0, b2 = 0;
        for (Bearing b : bearings)
        {
            double[] d = direction(b.bearing);
            // Each ray becomes the line n·P = c, with c the receiver's projection on the normal.
            double nx = -d[1], nz = d[0]; // normal to the ray
            double c = nx * b.x + nz * b.z;
            a11 += nx * nx; a12 += nx * nz; a22 += nz * nz;
            b1 += nx * c; b2 += nz * c;
        }
        double det = a11 * a22 - a12 * a12;
        // With two bearings the determinant is sin² of the angle between them. It must reach 0.1,
        // so the lines must cross at more than about 18.4°.
        if (Math.abs(det) < 0.05 * bearings.size()) return null; // parallels
        double x = (a22 * b1 - a12 * b2) / det;
        double z = (a11 * b2 - a12 * b1) / det;

        double sq = 0;
        for (Bearing b : bearings)
        {
            // Reject fixes BEHIND a receiver (the ray misses the source).
            double[] d = direction(b.bearing);
            double ahead = (x - b.x) * d[0] + (z - b.z) * d[1];
            // A tolerance of 2 blocks behind keeps near-receiver fixes.
            if (ahead < -2) return null;
            // This is the signed perpendicular distance from the fix to this ray.
            double off = (x - b.x) * -d[1] + (z - b.z) * d[0];
            sq += off * off;
        }
        double rms = Math.sqrt(sq / bearings.size());     // bearing noise
        double shape = Math.sqrt(bearings.size() / Math.max(1e-6, Math.abs(det))); // near-parallel lines
        // The error is never below 2. For example, two perpendicular exact lines give det 1 and
        // rms 0, so the error is 2·√2 ≈ 2.83.
        return new Fix(x, z, Math.max(2, rms * 2 + shape * 2));
    }

    /**
     * The dial reading for a receiver {@code dist} from a source of
     * {@code loudness}, by inverse-square falloff beyond 16 blocks.
     * Returns 0..1, 0 when inaudible.
     */
    public static double dial(double loudness, double dist)
    {
        // Within 16 blocks the divisor stays at 256, so s equals loudness. For example, loudness 1
        // at 160 blocks gives s 0.01 and a dial of 1/3. s 0.001 or below reads 0, and s 1 or above
        // reads 1.
        double s = loudness * 256.0 / Math.max(256.0, dist * dist);
        return s <= 0 ? 0 : Math.max(0, Math.min(1, (Math.log10(s) + 3.0) / 3.0));
    }
}
