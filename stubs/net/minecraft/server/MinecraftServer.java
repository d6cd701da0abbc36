// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import javax.annotation.Nullable;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.management.PlayerList;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.DerivedWorldInfo;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.ForgeChunkManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;

/** The integrated server: a world for each registered dimension, the players, and the tick. */
public class MinecraftServer {
    private final Map<Integer, WorldServer> worlds = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final MapStorage globalStorage = new MapStorage();
    private WorldInfo info;
    private int tickCounter;
    private net.minecraft.advancements.AdvancementManager advancementManager;

    public MinecraftServer() {
    }

    /** Host side: opens the overworld (flat) and every other registered dimension, posting WorldEvent.Load. */
    public void startWorlds(long seed) {
        info = new WorldInfo(seed, "world");
        for (int id : DimensionManager.getStaticDimensionIDs()) initWorld(id);
        WorldServer overworld = worlds.get(0);
        BlockPos spawn = overworld.func_175694_M();
        // Loads only the 7 by 7 chunks around spawn, unlike the game, which preloads a square 25
        // chunks wide.
        for (int x = -3; x <= 3; x++)
            for (int z = -3; z <= 3; z++) overworld.func_72964_e((spawn.func_177958_n() >> 4) + x, (spawn.func_177952_p() >> 4) + z);
    }

    private WorldServer initWorld(int id) {
        WorldServer w = new WorldServer(this, id == 0 ? info : new DerivedWorldInfo(info), id, globalStorage);
        worlds.put(id, w);
        DimensionManager.setWorld(id, w);
        MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(w));
        return w;
    }

    /** The world of a dimension, opened if it is registered but not yet loaded. */
    @Nullable
    public WorldServer func_71218_a(int dim) {
        WorldServer w = worlds.get(dim);
        if (w == null && info != null && DimensionManager.isDimensionRegistered(dim)) w = initWorld(dim);
        return w;
    }

    public WorldServer[] worlds() {
        return worlds.values().toArray(new WorldServer[0]);
    }

    /** Host side: a player joins, standing at the overworld's spawn. */
    public EntityPlayerMP login(String name) {
        WorldServer w = worlds.get(0);
        EntityPlayerMP p = new EntityPlayerMP(this, w, name);
        BlockPos spawn = w.func_175672_r(w.func_175694_M());
        p.func_70012_b(spawn.func_177958_n() + 0.5, spawn.func_177956_o(), spawn.func_177952_p() + 0.5, 0.0F, 0.0F);
        playerList.func_181057_v().add(p);
        w.func_72838_d(p);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        return p;
    }

    /** Host side: one server tick. */
    public void tick() {
        tickCounter++;
        List<Runnable> due;
        synchronized (tasks) {
            due = new ArrayList<>(tasks);
            tasks.clear();
        }
        // Queued tasks run before the START tick event here, unlike the game, which runs them
        // after it, as its world updates begin.
        for (Runnable r : due) r.run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        for (WorldServer w : worlds()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.WorldTickEvent(Side.SERVER, TickEvent.Phase.START, w));
            w.func_72835_b();
            w.func_72939_s();
            MinecraftForge.EVENT_BUS.post(new TickEvent.WorldTickEvent(Side.SERVER, TickEvent.Phase.END, w));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    /** Host side: players leave, worlds unload (WorldEvent.Unload) and their chunks and data go. */
    public void stop() {
        for (EntityPlayerMP p : new ArrayList<>(playerList.func_181057_v())) {
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
            p.field_70170_p.func_72973_f(p);
        }
        playerList.func_181057_v().clear();
        for (Map.Entry<Integer, WorldServer> e : worlds.entrySet()) {
            WorldServer w = e.getValue();
            MinecraftForge.EVENT_BUS.post(new WorldEvent.Unload(w));
            ForgeChunkManager.unloadWorld(w);
            w.func_72863_F().unloadAll();
            w.getPerWorldStorage().unload();
            DimensionManager.setWorld(e.getKey(), null);
        }
        globalStorage.unload();
        worlds.clear();
        synchronized (tasks) {
            tasks.clear();
        }
    }

    public void func_152344_a(Runnable task) {
        // Always queues the task for the next tick, even on the server thread, unlike the game,
        // which runs it at once there.
        synchronized (tasks) {
            tasks.add(task);
        }
    }

    public PlayerList func_184103_al() {
        return playerList;
    }

    /** getAdvancementManager (H5): the advancements on the classpath, read on first use. */
    public net.minecraft.advancements.AdvancementManager func_191949_aK() {
        if (advancementManager == null) advancementManager = new net.minecraft.advancements.AdvancementManager();
        return advancementManager;
    }

    public int func_71259_af() {
        return tickCounter;
    }
}
