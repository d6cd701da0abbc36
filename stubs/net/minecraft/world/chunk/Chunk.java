// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.world.chunk;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockStairs;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

/** A 16×256×16 column of the world: sections of block states, its biomes and its tile entities. */
public class Chunk {
    public static final ExtendedBlockStorage field_186036_a = null;

    public enum EnumCreateEntityType { IMMEDIATE, CHECK }

    private final ExtendedBlockStorage[] sections = new ExtendedBlockStorage[16];
    private final byte[] biomes = new byte[256];
    private final Map<BlockPos, TileEntity> tiles = new HashMap<>();
    private final World world;
    public final int field_76635_g;
    public final int field_76647_h;
    private boolean populated;

    public Chunk(World world, int x, int z) {
        this.world = world;
        this.field_76635_g = x;
        this.field_76647_h = z;
    }

    public Chunk(World world, ChunkPrimer primer, int x, int z) {
        this(world, x, z);
        for (int lx = 0; lx < 16; lx++)
            for (int lz = 0; lz < 16; lz++)
                for (int y = 0; y < 256; y++) {
                    IBlockState s = primer.func_177856_a(lx, y, lz);
                    if (s.func_177230_c() != Blocks.field_150350_a) section(y, true).func_177484_a(lx, y & 15, lz, s);
                }
    }

    private ExtendedBlockStorage section(int y, boolean create) {
        ExtendedBlockStorage s = sections[y >> 4];
        if (s == field_186036_a && create) s = sections[y >> 4] = new ExtendedBlockStorage(y >> 4 << 4, true);
        return s;
    }

    public ChunkPos func_76632_l() {
        return new ChunkPos(field_76635_g, field_76647_h);
    }

    public ExtendedBlockStorage[] func_76587_i() {
        return sections;
    }

    public byte[] func_76605_m() {
        return biomes;
    }

    /** Heights are worked out when asked, so there is nothing to precompute. */
    public void func_76603_b() {
    }

    public boolean func_177419_t() {
        return populated;
    }

    public void func_177446_d(boolean populated) {
        this.populated = populated;
    }

    public Map<BlockPos, TileEntity> func_177434_r() {
        return tiles;
    }

    /** The height just above the highest block of the column that stops light (the sky is seen from there up). */
    public int func_76611_b(int x, int z) {
        for (int i = 15; i >= 0; i--) {
            ExtendedBlockStorage s = sections[i];
            if (s == field_186036_a || s.func_76663_a()) continue;
            for (int y = 15; y >= 0; y--)
                if (stopsLight(s.func_177485_a(x, y, z))) return (i << 4) + y + 1;
        }
        return 0;
    }

    /** Opaque cubes, stairs, liquids, leaves and ice stop light; glass, bars, panes and other open shapes do not. */
    private static boolean stopsLight(IBlockState state) {
        Material m = state.func_185904_a();
        return state.func_185914_p() || state.func_177230_c() instanceof BlockStairs || m.func_76224_d()
                || m == Material.field_151584_j || m == Material.field_151588_w;
    }

    public IBlockState func_177435_g(BlockPos pos) {
        int y = pos.func_177956_o();
        ExtendedBlockStorage s = y < 0 || y >= 256 ? null : sections[y >> 4];
        if (s == field_186036_a) return Blocks.field_150350_a.func_176223_P();
        return s.func_177485_a(pos.func_177958_n() & 15, y & 15, pos.func_177952_p() & 15);
    }

    /**
     * Sets a block: the old block's breakBlock runs (server) before its tile goes, the tile is kept when
     * shouldRefresh says so, the new block's onBlockAdded runs (server), and a tile is made for it.
     * Returns the old state, or null when nothing changed.
     */
    @Nullable
    public IBlockState func_177436_a(BlockPos pos, IBlockState state) {
        IBlockState old = func_177435_g(pos);
        if (old == state) return null;
        Block block = state.func_177230_c(), oldBlock = old.func_177230_c();
        int x = pos.func_177958_n() & 15, y = pos.func_177956_o(), z = pos.func_177952_p() & 15;
        ExtendedBlockStorage s = section(y, block != Blocks.field_150350_a);
        if (s == field_186036_a) return null;
        s.func_177484_a(x, y & 15, z, state);
        if (!world.field_72995_K) {
            if (oldBlock != block) oldBlock.func_180663_b(world, pos, old);
            TileEntity te = func_177424_a(pos, EnumCreateEntityType.CHECK);
            if (te != null && te.shouldRefresh(world, pos, old, state)) world.func_175713_t(pos);
        } else if (oldBlock.hasTileEntity(old)) {
            TileEntity te = func_177424_a(pos, EnumCreateEntityType.CHECK);
            if (te != null && te.shouldRefresh(world, pos, old, state)) world.func_175713_t(pos);
        }
        if (s.func_177485_a(x, y & 15, z).func_177230_c() != block) return null;
        if (!world.field_72995_K && oldBlock != block) block.func_176213_c(world, pos, state);
        if (block.hasTileEntity(state)) {
            TileEntity te = func_177424_a(pos, EnumCreateEntityType.CHECK);
            if (te == null) {
                te = block.createTileEntity(world, state);
                if (te != null) world.func_175690_a(pos, te);
            }
            if (te != null) te.func_145836_u();
        }
        return old;
    }

    @Nullable
    public TileEntity func_177424_a(BlockPos pos, EnumCreateEntityType type) {
        TileEntity te = tiles.get(pos);
        if (te != null && te.func_145837_r()) {
            tiles.remove(pos);
            te = null;
        }
        if (te == null && type == EnumCreateEntityType.IMMEDIATE) {
            IBlockState s = func_177435_g(pos);
            if (s.func_177230_c().hasTileEntity(s)) {
                te = s.func_177230_c().createTileEntity(world, s);
                if (te != null) world.func_175690_a(pos, te);
            }
        }
        return te;
    }

    /** Puts a tile in this chunk, replacing (and invalidating) any tile already there. */
    public void func_177426_a(BlockPos pos, TileEntity te) {
        IBlockState s = func_177435_g(pos);
        if (!s.func_177230_c().hasTileEntity(s)) return;
        TileEntity old = tiles.get(pos);
        if (old != null && old != te) {
            old.func_145843_s();
            world.field_147482_g.remove(old);
            world.field_175730_i.remove(old);
        }
        te.func_145829_t();
        tiles.put(pos, te);
    }

    @Nullable
    public TileEntity func_177425_e(BlockPos pos) {
        return tiles.remove(pos);
    }

    /** Chunk loaded: its tiles join the world again. */
    public void func_76631_c() {
        for (TileEntity te : tiles.values()) world.func_175700_a(te);
    }

    /** Chunk unloaded: its tiles leave the world's loaded lists. */
    public void func_76623_d() {
        for (TileEntity te : tiles.values()) world.unloadTile(te);
    }
}
