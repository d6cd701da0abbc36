// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.world.chunk.storage;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;

/** One 16×16×16 section of a chunk: the block state at each position. */
public class ExtendedBlockStorage {
    private final int yBase;
    private final IBlockState[] states = new IBlockState[4096];
    private int blocks;

    public ExtendedBlockStorage(int yBase, boolean storeSkylight) {
        this.yBase = yBase;
    }

    public IBlockState func_177485_a(int x, int y, int z) {
        IBlockState s = states[y << 8 | z << 4 | x];
        return s == null ? Blocks.field_150350_a.func_176223_P() : s;
    }

    public void func_177484_a(int x, int y, int z, IBlockState state) {
        int i = y << 8 | z << 4 | x;
        boolean wasAir = states[i] == null;
        boolean air = state == null || state.func_177230_c() == Blocks.field_150350_a;
        states[i] = air ? null : state;
        if (wasAir && !air) blocks++;
        else if (!wasAir && air) blocks--;
    }

    public boolean func_76663_a() {
        return blocks == 0;
    }

    public int func_76662_d() {
        return yBase;
    }
}
