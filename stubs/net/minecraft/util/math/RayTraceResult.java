// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.util.math;

import net.minecraft.util.EnumFacing;

public class RayTraceResult {
    private final BlockPos blockPos;
    public Type field_72313_a;
    public EnumFacing field_178784_b;
    public Vec3d field_72307_f;

    public RayTraceResult(Vec3d hitVec, EnumFacing side, BlockPos pos) {
        this(Type.BLOCK, hitVec, side, pos);
    }

    public RayTraceResult(Vec3d hitVec, EnumFacing side) {
        this(Type.BLOCK, hitVec, side, BlockPos.field_177992_a);
    }

    public RayTraceResult(Type type, Vec3d hitVec, EnumFacing side, BlockPos pos) {
        this.field_72313_a = type;
        this.blockPos = pos;
        this.field_178784_b = side;
        this.field_72307_f = hitVec;
    }

    /** getBlockPos */
    public BlockPos func_178782_a() {
        return blockPos;
    }

    /**
     * Only MISS and BLOCK here; the game's Type also has ENTITY for entity hits.
     */
    public enum Type {
        MISS, BLOCK
    }
}
