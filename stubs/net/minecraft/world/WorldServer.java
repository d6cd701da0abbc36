// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.world;

import java.util.Collection;

import net.minecraft.entity.effect.EntityLightningBolt;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.management.PlayerChunkMap;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.math.BlockPos;
import net.minecraft.village.VillageCollection;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.common.DimensionManager;

/** A dimension's world on the server. */
public class WorldServer extends World {
    /** Chunks within this many of a player's own stay loaded, as the game's view distance keeps them. */
    private static final int VIEW_DISTANCE = 3;
    private final MinecraftServer server;
    private final PlayerChunkMap playerChunkMap;

    /** Host side: the world of a registered dimension, its provider made from the dimension's type. */
    public WorldServer(MinecraftServer server, WorldInfo info, int dimension, MapStorage global) {
        super(info, DimensionManager.createProviderFor(dimension), false);
        this.server = server;
        this.field_73020_y = new ChunkProviderServer(this, field_73011_w.func_186060_c());
        this.field_72988_C = global;
        this.perWorldStorage = new MapStorage();
        this.field_72982_D = new VillageCollection();
        this.playerChunkMap = new PlayerChunkMap(this);
    }

    @Override
    public ChunkProviderServer func_72863_F() {
        return (ChunkProviderServer) field_73020_y;
    }

    @Override
    public MinecraftServer func_73046_m() {
        return server;
    }

    public PlayerChunkMap func_184164_w() {
        return playerChunkMap;
    }

    /** Every loaded chunk, for the host's random ticks. */
    public Collection<Chunk> loadedChunks() {
        return func_72863_F().func_189548_a();
    }

    /** Runs on the server's next tick. */
    public void func_152344_a(Runnable task) {
        server.func_152344_a(task);
    }

    /** The world's own tick: the chunks round the players, weather, clocks, scheduled and random block ticks, lightning, chunk unloading. */
    public void func_72835_b() {
        loadRoundPlayers();
        field_73011_w.updateWeather();
        field_72986_A.func_82572_b(field_72986_A.func_82573_f() + 1);
        if (func_82736_K().func_82766_b("doDaylightCycle")) field_72986_A.func_76068_b(field_72986_A.func_76073_f() + 1);
        tickPending();
        tickRandomly(loadedChunks());
        if (func_72911_I()) lightning();
        if (func_82737_E() % 20 == 0) {
            BlockPos spawn = func_175694_M();
            boolean keepSpawn = field_73011_w.func_186058_p().shouldLoadSpawn();
            for (Chunk c : loadedChunks()) {
                if (keepSpawn && Math.abs(c.field_76635_g - (spawn.func_177958_n() >> 4)) <= 8
                        && Math.abs(c.field_76647_h - (spawn.func_177952_p() >> 4)) <= 8) continue;
                func_72863_F().func_189549_a(c);
            }
        }
        func_72863_F().func_73156_b();
    }

    /** Loads (generating them, populated once their neighbours are) the chunks within view distance of each player here, wherever it has moved or arrived. */
    private void loadRoundPlayers() {
        for (EntityPlayer p : field_73010_i) {
            int cx = (int) Math.floor(p.field_70165_t) >> 4, cz = (int) Math.floor(p.field_70161_v) >> 4;
            for (int x = cx - VIEW_DISTANCE; x <= cx + VIEW_DISTANCE; x++)
                for (int z = cz - VIEW_DISTANCE; z <= cz + VIEW_DISTANCE; z++) func_72964_e(x, z);
        }
    }

    /** While thundering, now and then a bolt strikes the ground in a chunk near a player. */
    private void lightning() {
        for (EntityPlayer p : field_73010_i) {
            if (field_73012_v.nextInt(400) != 0) continue;
            int x = (int) Math.floor(p.field_70165_t) + field_73012_v.nextInt(129) - 64;
            int z = (int) Math.floor(p.field_70161_v) + field_73012_v.nextInt(129) - 64;
            BlockPos at = new BlockPos(x, 0, z);
            if (!func_175667_e(at) || !field_73011_w.canDoLightning(func_175726_f(at))) continue;
            at = func_175725_q(at);
            if (func_175727_C(at)) func_72942_c(new EntityLightningBolt(this, at.func_177958_n(), at.func_177956_o(), at.func_177952_p(), false));
        }
    }

    /** Entities, then tile entities. */
    public void func_72939_s() {
        tickEntities();
        tickTiles();
    }

    public void func_175739_a(EnumParticleTypes type, double x, double y, double z, int count, double dx, double dy, double dz, double speed, int... params) {
    }
}
