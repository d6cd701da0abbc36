// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.util;

public enum Rotation {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;

    /** rotate a facing; up and down stay */
    public EnumFacing func_185831_a(EnumFacing f) {
        if (f.func_176740_k() == EnumFacing.Axis.Y) return f;
        return switch (this) {
            case CLOCKWISE_90 -> f.func_176746_e();
            case CLOCKWISE_180 -> f.func_176734_d();
            case COUNTERCLOCKWISE_90 -> f.func_176735_f();
            default -> f;
        };
    }
}
