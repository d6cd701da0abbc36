// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.world.chunk;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;

/** The blocks of a chunk being generated, before it becomes a Chunk. */
public class ChunkPrimer {
    private final IBlockState[] states = new IBlockState[65536];

    public IBlockState func_177856_a(int x, int y, int z) {
        IBlockState s = states[x << 12 | z << 8 | y];
        return s == null ? Blocks.field_150350_a.func_176223_P() : s;
    }

    public void func_177855_a(int x, int y, int z, IBlockState state) {
        states[x << 12 | z << 8 | y] = state;
    }
}
