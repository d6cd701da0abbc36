// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.client.renderer;

/** Drawing only: every call does nothing. */
public class GlStateManager {
    public enum FogMode { EXP }

    private static int nextTexture = 1;

    public static void func_179084_k() {}
    public static void func_179147_l() {}
    public static void func_179088_q() {}
    public static void func_179113_r() {}
    public static void func_179089_o() {}
    public static void func_179129_p() {}
    public static void func_179090_x() {}
    public static void func_179098_w() {}
    public static void func_179091_B() {}
    public static void func_179101_C() {}
    public static void func_179092_a(int func, float ref) {}
    public static void func_179094_E() {}
    public static void func_179121_F() {}
    public static void func_179097_i() {}
    public static void func_179126_j() {}
    public static void func_179103_j(int mode) {}
    public static void func_179106_n() {}
    public static void func_179127_m() {}
    public static void func_179109_b(float x, float y, float z) {}
    public static void func_179137_b(double x, double y, double z) {}
    public static void func_179112_b(int src, int dst) {}
    public static void func_179114_b(float angle, float x, float y, float z) {}
    public static void func_179118_c() {}
    public static void func_179141_d() {}
    public static void func_179131_c(float r, float g, float b, float a) {}
    public static void func_179132_a(boolean flag) {}
    public static void func_179136_a(float factor, float units) {}
    public static void func_179140_f() {}
    public static void func_179145_e() {}
    public static void func_179144_i(int texture) {}
    /**
     * Hands out 1, 2, 3 and so on from a counter, whereas the real call asks OpenGL for a new
     * texture name.
     */
    public static int func_179146_y() { return nextTexture++; }
    public static void func_179150_h(int texture) {}
    public static void func_179152_a(float x, float y, float z) {}
    public static void func_187430_a(FogMode mode) {}
}
