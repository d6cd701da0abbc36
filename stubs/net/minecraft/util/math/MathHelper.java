// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.util.math;

public class MathHelper {
    /**
     * Exact here; the game's MathHelper reads sine and cosine from a lookup table, giving
     * approximate values.
     */
    public static float func_76126_a(float v) {
        return (float) Math.sin(v);
    }

    public static float func_76134_b(float v) {
        return (float) Math.cos(v);
    }

    public static int func_76128_c(double v) {
        return (int) Math.floor(v);
    }

    public static int func_76125_a(int v, int min, int max) {
        return v < min ? min : Math.min(v, max);
    }

    public static float func_76131_a(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }

    /** wrapDegrees to [-180, 180) */
    public static float func_76142_g(float deg) {
        deg = deg % 360.0F;
        if (deg >= 180.0F) deg -= 360.0F;
        if (deg < -180.0F) deg += 360.0F;
        return deg;
    }

    public static double func_181159_b(double y, double x) {
        return Math.atan2(y, x);
    }
}
