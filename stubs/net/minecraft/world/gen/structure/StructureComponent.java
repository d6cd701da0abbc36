// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.world.gen.structure;

import java.util.Random;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/** One piece of a structure, built into the world within a clipping box. */
public abstract class StructureComponent {
    protected StructureBoundingBox field_74887_e;

    protected StructureComponent(int type) {
    }

    public StructureBoundingBox func_74874_b() {
        return field_74887_e;
    }

    /** Builds the part of this piece that lies inside clip; false when it could not be placed. */
    public abstract boolean func_74875_a(World world, Random rand, StructureBoundingBox clip);

    protected void place(World world, StructureBoundingBox clip, int x, int y, int z, IBlockState state) {
        if (clip.isInside(x, y, z)) world.func_180501_a(new BlockPos(x, y, z), state, 2);
    }
}
