// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.world.chunk;

import javax.annotation.Nullable;

public interface IChunkProvider {
    /** The chunk if it is loaded, else null. */
    @Nullable
    Chunk func_186026_b(int x, int z);

    /** The chunk, loading or generating it as needed. */
    Chunk func_186025_d(int x, int z);

    boolean func_191062_e(int x, int z);
}
