/*
 * Builds Wireverse chunks by asking WireverseTerrain for each column's block kinds through a
 * callback and mapping each kind to a block state from two lookup tables built on first use. Masts
 * are then stamped from the terrain's mast grid, and every biome entry is set to Wireverse.BIOME.
 * Population later places an occasional Front Room and a lone dead set straight into the world,
 * using a Random seeded from the world seed and the chunk coordinates so each chunk decorates the
 * same way each time. states() must run before state(); both generation entry points call it
 * first.
 */
package com.dalnelix.wireverse;

import com.dalnelix.block.wireverse.BlockDeadSet;
import com.dalnelix.init.ModBlocks;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.block.BlockStairs;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.init.Blocks;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.ChunkPrimer;
import net.minecraft.world.gen.IChunkGenerator;

/**
 * Chunk generator for the Wireverse: terrain columns from WireverseTerrain, masts on
 * their own grid, and during population an occasional Front Room and a stray dead set.
 */
public class ChunkGeneratorWireverse implements IChunkGenerator {

    /**
     * Passed to each new Chunk, and written to directly during population.
     */
    private final World world;
    /**
     * Built from the seed; supplies columns, ground heights and mast placements.
     */
    private final WireverseTerrain terrain;
    /**
     * Mixed with the chunk coordinates to seed population.
     */
    private final long seed;

    // resolved once, on first use
    private IBlockState[] kinds;
    /**
     * Kind CORRUPT + n picks entry n, so the order of this array decides which block each corrupt
     * kind becomes.
     */
    private IBlockState[] corrupt;

    public ChunkGeneratorWireverse(World world, long seed) {
        this.world = world;
        this.seed = seed;
        this.terrain = Wireverse.terrain(seed);
    }

    private void states() {
        if (kinds != null) {
            return;
        }
        // Indexed by the terrain's kind constants, which must all lie below 8 to have a slot.
        kinds = new IBlockState[8];
        kinds[WireverseTerrain.AIR] = Blocks.field_150350_a.func_176223_P();
        kinds[WireverseTerrain.BEDROCK] = Blocks.field_150357_h.func_176223_P();
        kinds[WireverseTerrain.DEAD] = ModBlocks.DEAD_SIGNAL.func_176223_P();
        kinds[WireverseTerrain.STATIC] = ModBlocks.WIRE_STATIC.func_176223_P();
        kinds[WireverseTerrain.SCANLINE] = ModBlocks.SCANLINE.func_176223_P();
        kinds[WireverseTerrain.GLITCH] = ModBlocks.GLITCH_BLOCK.func_176223_P();
        kinds[WireverseTerrain.MAST] = Blocks.field_150411_aY.func_176223_P();
        kinds[WireverseTerrain.NODE] = ModBlocks.WIRE_NODE.func_176223_P();
        corrupt = new IBlockState[] {
                Blocks.field_150349_c.func_176223_P(),
                Blocks.field_150346_d.func_176223_P(),
                Blocks.field_150347_e.func_176223_P(),
                Blocks.field_150417_aV.func_176223_P(),
                Blocks.field_150344_f.func_176223_P(),
                Blocks.field_150336_V.func_176223_P(),
                Blocks.field_150325_L.func_176203_a(EnumDyeColor.WHITE.func_176765_a()),
                Blocks.field_150325_L.func_176203_a(EnumDyeColor.RED.func_176765_a()),
                Blocks.field_150359_w.func_176223_P(),
                Blocks.field_150342_X.func_176223_P(),
                Blocks.field_150341_Y.func_176223_P(),
                Blocks.field_150405_ch.func_176223_P()
        };
    }

    // kinds from 16 upwards index the corrupted overworld blocks
    private IBlockState state(int kind) {
        if (kind >= WireverseTerrain.CORRUPT) {
            // Too large a corrupt kind reuses the last entry, e.g. CORRUPT + 20 gives entry 11 of
            // these twelve.
            return corrupt[Math.min(corrupt.length - 1, kind - WireverseTerrain.CORRUPT)];
        }
        // Kinds below CORRUPT but outside the table are clamped, so a negative kind maps to entry
        // 0 and kind 9 to entry 7.
        return kinds[Math.max(0, Math.min(kinds.length - 1, kind))];
    }

    @Override
    public Chunk func_185932_a(int cx, int cz) {
        states();
        ChunkPrimer primer = new ChunkPrimer();
        int x0 = cx * 16;
        int z0 = cz * 16;
        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                // Copies the loop counters into final locals so the lambda can capture them.
                final int fx = lx;
                final int fz = lz;
                terrain.column(x0 + lx, z0 + lz, (y, kind) -> {
                    // AIR is skipped because a fresh primer is already empty, and heights outside
                    // 0 to 255 are dropped.
                    if (y >= 0 && y < 256 && kind != WireverseTerrain.AIR) {
                        primer.func_177855_a(fx, y, fz, state(kind));
                    }
                });
            }
        }
        // Runs after the terrain so mast blocks overwrite whatever terrain they stand in.
        masts(primer, x0, z0);
        Chunk chunk = new Chunk(world, primer, cx, cz);
        byte[] biomes = chunk.func_76605_m();
        // Every column gets the one Wireverse biome id.
        Arrays.fill(biomes, (byte) Biome.func_185362_a(Wireverse.BIOME));
        chunk.func_76603_b();
        return chunk;
    }

    /**
     * Masts stand on a 56 block grid; any that rooted in or near this chunk are built
     * into the primer as a column of kind 6 topped with kind 7.
     */
    private void masts(ChunkPrimer primer, int x0, int z0) {
        // Cells are taken from two blocks before the chunk to two after it, so a mast rooted just
        // outside still has its one-block arms drawn; e.g. x0 = 48 with 56-block cells gives
        // floorDiv(46, 56) = 0 to floorDiv(65, 56) = 1.
        int c0x = Math.floorDiv(x0 - 2, WireverseTerrain.MAST_CELL);
        int c1x = Math.floorDiv(x0 + 17, WireverseTerrain.MAST_CELL);
        int c0z = Math.floorDiv(z0 - 2, WireverseTerrain.MAST_CELL);
        int c1z = Math.floorDiv(z0 + 17, WireverseTerrain.MAST_CELL);
        for (int cx = c0x; cx <= c1x; cx++) {
            for (int cz = c0z; cz <= c1z; cz++) {
                // A null result means that cell has no mast; otherwise m holds x, z and a height
                // added to the ground.
                int[] m = terrain.mast(cx, cz);
                if (m == null) {
                    continue;
                }
                int g = terrain.ground(m[0], m[1]);
                // Capping the top at 250 keeps the node at 251 and everything else under the 256
                // limit.
                int top = Math.min(250, g + m[2]);
                for (int y = g + 1; y <= top; y++) {
                    put(primer, x0, z0, m[0], y, m[1], WireverseTerrain.MAST);
                }
                put(primer, x0, z0, m[0], top + 1, m[1], WireverseTerrain.NODE);
                // two rings of arms below the top
                for (int arm : new int[] {top - 3, top - 9}) {
                    // Arms only go where they clear the ground by more than two blocks; e.g. a
                    // mast 5 tall has top g + 5, so arms at g + 2 and g - 4 are both skipped.
                    if (arm > g + 2) {
                        put(primer, x0, z0, m[0] + 1, arm, m[1], WireverseTerrain.MAST);
                        put(primer, x0, z0, m[0] - 1, arm, m[1], WireverseTerrain.MAST);
                        put(primer, x0, z0, m[0], arm, m[1] + 1, WireverseTerrain.MAST);
                        put(primer, x0, z0, m[0], arm, m[1] - 1, WireverseTerrain.MAST);
                    }
                }
            }
        }
    }

    private void put(ChunkPrimer primer, int x0, int z0, int x, int y, int z, int kind) {
        int lx = x - x0;
        int lz = z - z0;
        // Anything outside this chunk or at y 0 is dropped, so neighbouring chunks draw their own
        // share of a mast.
        if (lx >= 0 && lx < 16 && lz >= 0 && lz < 16 && y > 0 && y < 256) {
            primer.func_177855_a(lx, y, lz, state(kind));
        }
    }

    @Override
    public void func_185931_b(int cx, int cz) {
        states();
        // Multiplication binds tighter than addition and addition tighter than xor, so the
        // coordinates are mixed first; changing how many values are drawn from r, or their order,
        // changes every later result.
        Random r = new Random(seed ^ (long) cx * 341873128712L + cz * 132897987541L ^ 0x57495245);
        // The +8 offset, plus up to 9 more and a room 5 wide, reaches up to 21 blocks past the
        // chunk's west or north edge.
        int bx = cx * 16 + 8;
        int bz = cz * 16 + 8;
        // about one chunk in nine gets a Front Room
        if (r.nextInt(9) == 0) {
            frontRoom(r, bx + r.nextInt(10), bz + r.nextInt(10));
        }
        // about one chunk in five gets a dead set on the ground
        if (r.nextInt(5) == 0) {
            int x = bx + r.nextInt(16);
            int z = bz + r.nextInt(16);
            int g = terrain.ground(x, z);
            // The set goes only on ground found above 0 whose block above is empty.
            if (g > 0 && world.func_175623_d(new BlockPos(x, g + 1, z))) {
                world.func_180501_a(new BlockPos(x, g + 1, z),
                        ModBlocks.DEAD_SET.func_176223_P()
                                .func_177226_a(BlockDeadSet.FACING, EnumFacing.func_176731_b(r.nextInt(4))), 2);
            }
        }
    }

    /**
     * A five by five floor with a three by three carpet, a dead set at the front, two
     * stair chairs facing it and a fence post with a torch.
     */
    private void frontRoom(Random r, int x, int z) {
        int g = terrain.ground(x + 2, z + 2);
        if (g < 0) {
            // A negative ground height falls back to 60.
            g = 60;
        }
        // One room in three sits on the ground; otherwise it floats 6 to 21 blocks above it.
        int y = r.nextInt(3) == 0 ? g : g + 6 + r.nextInt(16); // usually raised above the ground
        IBlockState floor = Blocks.field_150344_f.func_176223_P();
        IBlockState carpet = Blocks.field_150404_cg.func_176203_a(EnumDyeColor.RED.func_176765_a());
        for (int dx = 0; dx < 5; dx++) {
            for (int dz = 0; dz < 5; dz++) {
                // Only the x = 0, x = 4 and z = 4 edges can be left out, 1 in 4 each, so the front
                // row at z always has a floor under the set and the fence post.
                boolean bitten = (dx == 0 || dx == 4 || dz == 4) && r.nextInt(4) == 0;
                if (bitten) {
                    continue; // edge blocks are randomly left out
                }
                BlockPos p = new BlockPos(x + dx, y, z + dz);
                // About 1 in 14 floor blocks becomes a glitch block.
                world.func_180501_a(p, r.nextInt(14) == 0 ? ModBlocks.GLITCH_BLOCK.func_176223_P() : floor, 2);
                // clear the space above the floor
                for (int k = 1; k <= 3; k++) {
                    world.func_180501_a(p.func_177981_b(k), Blocks.field_150350_a.func_176223_P(), 2);
                }
                // The carpet is placed after the clearing above, which would otherwise erase it at
                // y + 1.
                if (dx >= 1 && dx <= 3 && dz >= 1 && dz <= 3) {
                    world.func_180501_a(p.func_177984_a(), carpet, 2);
                }
            }
        }
        // the set, and the chairs
        world.func_180501_a(new BlockPos(x + 2, y + 1, z),
                ModBlocks.DEAD_SET.func_176223_P().func_177226_a(BlockDeadSet.FACING, EnumFacing.SOUTH), 2);
        IBlockState chair = Blocks.field_150476_ad.func_176223_P()
                .func_177226_a(BlockStairs.field_176309_a, EnumFacing.SOUTH);
        // Both chairs stand on the last carpet row, replacing the carpet there.
        world.func_180501_a(new BlockPos(x + 1, y + 1, z + 3), chair, 2);
        world.func_180501_a(new BlockPos(x + 3, y + 1, z + 3), chair, 2);
        // a fence post with a torch on it
        world.func_180501_a(new BlockPos(x + 4, y + 1, z), Blocks.field_180407_aO.func_176223_P(), 2);
        world.func_180501_a(new BlockPos(x + 4, y + 2, z), Blocks.field_150478_aa.func_176223_P(), 2);
    }

    /**
     * The remaining overrides report no structures and no creature spawns.
     */
    @Override
    public boolean func_185933_a(Chunk chunkIn, int x, int z) {
        return false;
    }

    @Override
    public List<Biome.SpawnListEntry> func_177458_a(EnumCreatureType creatureType, BlockPos pos) {
        return Collections.emptyList();
    }

    @Nullable
    @Override
    public BlockPos func_180513_a(World worldIn, String structureName, BlockPos position, boolean findUnexplored) {
        return null;
    }

    @Override
    public void func_180514_a(Chunk chunkIn, int x, int z) {
    }

    @Override
    public boolean func_193414_a(World worldIn, String structureName, BlockPos pos) {
        return false;
    }
}
