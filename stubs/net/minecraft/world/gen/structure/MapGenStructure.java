// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.world.gen.structure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.chunk.ChunkPrimer;
import net.minecraft.world.gen.MapGenBase;

/** Keeps the structure starts found near generated chunks and builds them as chunks populate. */
public abstract class MapGenStructure extends MapGenBase {
    protected Map<Long, StructureStart> field_75053_d = new HashMap<>();

    protected abstract boolean func_75047_a(int chunkX, int chunkZ);

    protected abstract StructureStart func_75049_b(int chunkX, int chunkZ);

    @Override
    protected synchronized void func_180701_a(World world, int chunkX, int chunkZ, int originalX, int originalZ, ChunkPrimer primer) {
        long key = ChunkPos.func_77272_a(chunkX, chunkZ);
        if (field_75053_d.containsKey(key)) return;
        field_75039_c = world;
        if (func_75047_a(chunkX, chunkZ)) field_75053_d.put(key, func_75049_b(chunkX, chunkZ));
    }

    /** Builds the parts of held structures that fall in the populated area of chunk; true if any did. */
    public synchronized boolean func_175794_a(World world, Random rand, ChunkPos chunk) {
        field_75039_c = world;
        int x = (chunk.field_77276_a << 4) + 8, z = (chunk.field_77275_b << 4) + 8;
        StructureBoundingBox clip = new StructureBoundingBox(x, 1, z, x + 15, 255, z + 15);
        boolean generated = false;
        for (StructureStart start : new ArrayList<>(field_75053_d.values())) {
            if (start.func_75069_d() && start.func_75071_a().func_78884_a(clip)) {
                start.func_75068_a(world, rand, clip);
                generated = true;
            }
        }
        return generated;
    }
}
