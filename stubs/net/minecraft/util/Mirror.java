// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.util;

public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK;

    /** toRotation: the rotation that mirrors this facing */
    public Rotation func_185800_a(EnumFacing f) {
        EnumFacing.Axis axis = f.func_176740_k();
        boolean flips = this == LEFT_RIGHT && axis == EnumFacing.Axis.Z || this == FRONT_BACK && axis == EnumFacing.Axis.X;
        return flips ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }
}
