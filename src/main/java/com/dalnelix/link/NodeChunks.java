package com.dalnelix.link;

import com.dalnelix.DalneLix;
import com.dalnelix.ModConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraftforge.common.ForgeChunkManager;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;

/**
 * <p>Keeps the chunks around each Network Control Node loaded with one Forge ticket per node.
 * Tickets survive a restart and are handed back through the
 * {@link ForgeChunkManager.LoadingCallback}.</p>
 */
public final class NodeChunks implements ForgeChunkManager.LoadingCallback {
    /**
     * Maps dimension to node position to ticket. It is static, so it outlives any single World
     * until forget drops that dimension.
     */
    private static final Map<Integer, Map<Long, ForgeChunkManager.Ticket>> TICKETS
        = new HashMap<>();

    public NodeChunks() {}

    /**
     * Called at world load with every ticket Forge carried over. Tickets without a node
     * position, duplicates, and all of them while chunk loading is off, are released.
     */
    @Override
    public void ticketsLoaded(List<ForgeChunkManager.Ticket> tickets, World world) {
        Map<Long, ForgeChunkManager.Ticket> map = TICKETS.computeIfAbsent(
            world.field_73011_w.getDimension(), k -> new HashMap<>());
        for (ForgeChunkManager.Ticket t : tickets) {
            NBTTagCompound data = t.getModData();
            BlockPos pos = data != null && data.func_74764_b("node")
                ? BlockPos.func_177969_a(data.func_74763_f("node")) : null;
            // The first ticket for a node is kept, and later ones for the same node are released.
            if (pos == null || !ModConfig.links.chunkLoading || map.containsKey(pos.func_177986_g())) {
                ForgeChunkManager.releaseTicket(t); // unusable, disabled or duplicate
            } else {
                map.put(pos.func_177986_g(), t);
                force(t, pos);
            }
        }
    }

    /** Requests a node's ticket, unless it already has one. */
    public static void request(World world, BlockPos pos) {
        if (world == null || world.field_72995_K || !ModConfig.links.chunkLoading) return;
        Map<Long, ForgeChunkManager.Ticket> map = TICKETS.computeIfAbsent(
            world.field_73011_w.getDimension(), k -> new HashMap<>());
        if (map.containsKey(pos.func_177986_g())) return;
        Object mod = mod();
        if (mod == null) return;
        ForgeChunkManager.Ticket t = ForgeChunkManager.requestTicket(mod, world,
            ForgeChunkManager.Type.NORMAL);
        // Forge grants each mod a limited number of tickets. Without one the node gets no forced
        // chunks, and since nothing is stored, a later request tries again.
        if (t == null) {
            DalneLix.LOG.warn(
                "No chunk-loading ticket left for the Network Control Node at {}", pos);
            return;
        }
        // The position stored under "node" is what ticketsLoaded reads to match the ticket to its
        // node after a restart.
        t.getModData().func_74772_a("node", pos.func_177986_g());
        map.put(pos.func_177986_g(), t);
        force(t, pos);
    }

    /** Releases a node's ticket, if it has one. */
    public static void release(World world, BlockPos pos) {
        if (world == null || world.field_72995_K) return;
        Map<Long, ForgeChunkManager.Ticket> map = TICKETS.get(world.field_73011_w.getDimension());
        ForgeChunkManager.Ticket t = map == null ? null : map.remove(pos.func_177986_g());
        if (t != null) ForgeChunkManager.releaseTicket(t);
    }

    /** Releases tickets whose node is no longer in the saved data. */
    static void validate(World world, LinkData data) {
        Map<Long, ForgeChunkManager.Ticket> map = TICKETS.get(world.field_73011_w.getDimension());
        if (map == null || map.isEmpty()) return;
        // Copies the keys because entries are removed while looping.
        for (Long k : new ArrayList<>(map.keySet()))
            if (!data.nodes.containsKey(k)) ForgeChunkManager.releaseTicket(map.remove(k));
    }

    /**
     * Forgets a world's tickets without releasing them.
     */
    static void forget(World world) {
        // The tickets stay with Forge; only this map lets go of them.
        TICKETS.remove(world.field_73011_w.getDimension());
    }

    private static void force(ForgeChunkManager.Ticket t, BlockPos pos) {
        // The radius is clamped to 0..2, giving at most a 5×5 square of 25 chunks. A radius of 0
        // forces only the node's own chunk.
        int r = Math.max(0, Math.min(2, ModConfig.links.chunkRadius));
        // Shifting by 4 floors toward negative, so x = −1 is in chunk −1, where /16 would give 0.
        int cx = pos.func_177958_n() >> 4, cz = pos.func_177952_p() >> 4;
        // Unforce chunks outside the current square, e.g. after the radius shrank.
        if (t.getChunkList() != null) for (ChunkPos c : new ArrayList<>(t.getChunkList()))
            if (Math.abs(c.field_77276_a - cx) > r || Math.abs(c.field_77275_b - cz) > r)
                ForgeChunkManager.unforceChunk(t, c);
        for (int x = -r; x <= r; x++) for (int z = -r; z <= r; z++)
            ForgeChunkManager.forceChunk(t, new ChunkPos(cx + x, cz + z));
    }

    @Nullable
    private static Object mod() {
        ModContainer c = Loader.instance()
            .getIndexedModList().get("dalnelix");
        // Null if the mod id is not registered, in which case request does nothing.
        return c == null ? null : c.getMod();
    }
}
