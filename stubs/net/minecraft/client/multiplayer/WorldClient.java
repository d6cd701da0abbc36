// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.network.play.server.SPacketUpdateTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraft.world.storage.MapStorage;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;

/**
 * The client's world, following a server world: a chunk is copied from the server when first asked
 * for (if the server has it loaded), block changes are copied on follow(), and client tiles are filled
 * from the server tile's update tag (new tiles) or update packet (changed ones). The server's entities
 * other than players are listed here too, as the client would see them, and the client's own player.
 */
public class WorldClient extends World {
    private final WorldServer server;
    private final Map<Long, Chunk> chunks = new HashMap<>();
    private final Set<BlockPos> changes = new LinkedHashSet<>();
    private final Set<Entity> mirrored = new HashSet<>();

    /** Host side: a client world following the given server world. */
    public WorldClient(WorldServer server) {
        super(server.func_72912_H(), DimensionManager.createProviderFor(server.field_73011_w.getDimension()), true);
        this.server = server;
        this.field_72988_C = new MapStorage();
        this.perWorldStorage = new MapStorage();
        this.field_73020_y = new IChunkProvider() {
            @Override
            @Nullable
            public Chunk func_186026_b(int x, int z) {
                return chunk(x, z, false);
            }

            @Override
            public Chunk func_186025_d(int x, int z) {
                return chunk(x, z, true);
            }

            @Override
            public boolean func_191062_e(int x, int z) {
                return chunks.containsKey(ChunkPos.func_77272_a(x, z)) || server.func_72863_F().func_186026_b(x, z) != null;
            }
        };
        server.changeListeners.add(changes);
        MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(this));
    }

    public WorldServer followed() {
        return server;
    }

    /** The client copy of a chunk, made from the server's loaded chunk; an empty chunk if it has none. */
    private Chunk chunk(int x, int z, boolean orEmpty) {
        long k = ChunkPos.func_77272_a(x, z);
        Chunk c = chunks.get(k);
        if (c != null) return c;
        Chunk sc = server.func_72863_F().func_186026_b(x, z);
        if (sc == null) return orEmpty ? new Chunk(this, x, z) : null;
        c = new Chunk(this, x, z);
        chunks.put(k, c);
        System.arraycopy(sc.func_76605_m(), 0, c.func_76605_m(), 0, 256);
        for (ExtendedBlockStorage sec : sc.func_76587_i()) {
            if (sec == Chunk.field_186036_a || sec.func_76663_a()) continue;
            for (int y = 0; y < 16; y++)
                for (int lz = 0; lz < 16; lz++)
                    for (int lx = 0; lx < 16; lx++) {
                        IBlockState s = sec.func_177485_a(lx, y, lz);
                        if (s.func_177230_c() != Blocks.field_150350_a)
                            c.func_177436_a(new BlockPos((x << 4) + lx, sec.func_76662_d() + y, (z << 4) + lz), s);
                    }
        }
        for (Map.Entry<BlockPos, TileEntity> e : new ArrayList<>(sc.func_177434_r().entrySet())) {
            TileEntity ct = c.func_177424_a(e.getKey(), Chunk.EnumCreateEntityType.CHECK);
            if (ct != null) ct.handleUpdateTag(e.getValue().func_189517_E_());
        }
        return c;
    }

    /** Host side: copies what changed on the server since the last call, and its entity list. */
    public void follow() {
        List<BlockPos> changed = new ArrayList<>(changes);
        changes.clear();
        for (BlockPos pos : changed) {
            Chunk c = chunks.get(ChunkPos.func_77272_a(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4));
            Chunk sc = server.func_72863_F().func_186026_b(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
            if (c == null || sc == null) continue;
            IBlockState s = sc.func_177435_g(pos);
            TileEntity before = c.func_177424_a(pos, Chunk.EnumCreateEntityType.CHECK);
            c.func_177436_a(pos, s);
            TileEntity st = sc.func_177424_a(pos, Chunk.EnumCreateEntityType.CHECK);
            TileEntity ct = c.func_177424_a(pos, Chunk.EnumCreateEntityType.CHECK);
            if (st == null || ct == null) continue;
            if (ct != before) {
                ct.handleUpdateTag(st.func_189517_E_());
            } else {
                SPacketUpdateTileEntity p = st.func_189518_D_();
                if (p != null) ct.onDataPacket(null, p);
            }
        }
        for (Entity e : new ArrayList<>(mirrored)) {
            if (e.field_70170_p != server || e.field_70128_L) {
                mirrored.remove(e);
                field_72996_f.remove(e);
                if (entitiesById.get(e.func_145782_y()) == e) entitiesById.remove(e.func_145782_y());
            }
        }
        for (Entity e : server.field_72996_f) {
            if (e.field_70128_L || e instanceof EntityPlayer || mirrored.contains(e) || entitiesById.containsKey(e.func_145782_y())) continue;
            mirrored.add(e);
            field_72996_f.add(e);
            entitiesById.put(e.func_145782_y(), e);
        }
        for (Entity e : server.field_73007_j) if (!field_73007_j.contains(e)) field_73007_j.add(e);
        field_73007_j.removeIf(e -> !server.field_73007_j.contains(e) && e.field_70170_p == server);
    }

    /** Host side: the client world is left (a dimension change or the client stops). */
    public void leave() {
        server.changeListeners.remove(changes);
        MinecraftForge.EVENT_BUS.post(new WorldEvent.Unload(this));
    }

    /**
     * Client ticks: the client's own entities and tiles; mirrored server entities tick on the server,
     * and the client player follows the server's.
     */
    public void tick() {
        List<Entity> own = new ArrayList<>(field_72996_f);
        own.removeAll(mirrored);
        own.removeAll(field_73010_i);
        for (Entity e : own) {
            if (!e.field_70128_L) updateEntity(e);
            if (e.field_70128_L) func_72973_f(e);
        }
        tickTiles();
    }
}
