// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.world.gen;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.ChunkPrimer;
import net.minecraft.world.gen.structure.MapGenVillage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.terraingen.InitMapGenEvent;

/** The overworld: flat ground (bedrock, stone, dirt, grass at y 63) with villages. */
public class ChunkGeneratorFlat implements IChunkGenerator {
    private final World field_73163_a;
    private final Random field_73161_b;
    private MapGenVillage field_82696_f;

    public ChunkGeneratorFlat(World world, long seed) {
        this.field_73163_a = world;
        this.field_73161_b = new Random(seed);
        InitMapGenEvent e = new InitMapGenEvent(InitMapGenEvent.EventType.VILLAGE, new MapGenVillage(new HashMap<>()));
        MinecraftForge.TERRAIN_GEN_BUS.post(e);
        this.field_82696_f = e.getNewGen() instanceof MapGenVillage v ? v : null;
    }

    @Override
    public Chunk func_185932_a(int x, int z) {
        ChunkPrimer primer = new ChunkPrimer();
        for (int lx = 0; lx < 16; lx++)
            for (int lz = 0; lz < 16; lz++)
                for (int y = 0; y <= 63; y++) primer.func_177855_a(lx, y, lz, layer(y));
        if (field_82696_f != null) field_82696_f.func_186125_a(field_73163_a, x, z, primer);
        Chunk chunk = new Chunk(field_73163_a, primer, x, z);
        // One biome id for the whole chunk, from its corner column; the game fills each of the 256
        // columns from the biome provider.
        java.util.Arrays.fill(chunk.func_76605_m(), (byte) Biome.func_185362_a(field_73163_a.func_180494_b(new BlockPos(x << 4, 64, z << 4))));
        chunk.func_76603_b();
        return chunk;
    }

    /**
     * Fixed layers here, where the game reads them from the flat world's settings string.
     */
    private static IBlockState layer(int y) {
        if (y == 0) return Blocks.field_150357_h.func_176223_P();
        if (y < 60) return Blocks.field_150348_b.func_176223_P();
        if (y < 63) return Blocks.field_150346_d.func_176223_P();
        return Blocks.field_150349_c.func_176223_P();
    }

    @Override
    public void func_185931_b(int x, int z) {
        field_73161_b.setSeed(field_73163_a.func_72905_C() ^ ((long) x * 341873128712L + (long) z * 132897987541L));
        if (field_82696_f != null) field_82696_f.func_175794_a(field_73163_a, field_73161_b, new ChunkPos(x, z));
    }

    @Override
    public boolean func_185933_a(Chunk chunk, int x, int z) {
        return false;
    }

    @Override
    public List<Biome.SpawnListEntry> func_177458_a(EnumCreatureType creatureType, BlockPos pos) {
        // Always empty here; the game returns the biome's spawn list.
        return Collections.emptyList();
    }

    @Override
    @Nullable
    public BlockPos func_180513_a(World world, String structureName, BlockPos position, boolean findUnexplored) {
        return null;
    }

    @Override
    public void func_180514_a(Chunk chunk, int x, int z) {
    }

    @Override
    public boolean func_193414_a(World world, String structureName, BlockPos pos) {
        return false;
    }
}
