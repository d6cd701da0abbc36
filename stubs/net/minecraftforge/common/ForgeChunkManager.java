// Stand-in for Forge 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;

/**
 * Tickets that keep chunks loaded (the server's chunk provider does not unload a forced chunk). Worlds
 * are not saved to disk here, so no tickets come back through a LoadingCallback.
 */
public class ForgeChunkManager {
    private static final int MAX_TICKETS = 200;
    private static final Map<Object, LoadingCallback> CALLBACKS = new IdentityHashMap<>();
    private static final Map<World, List<Ticket>> TICKETS = new WeakHashMap<>();

    public enum Type { NORMAL }

    public interface LoadingCallback {
        void ticketsLoaded(List<Ticket> tickets, World world);
    }

    public static class Ticket {
        private final Object mod;
        private final World world;
        private final Type type;
        private final NBTTagCompound modData = new NBTTagCompound();
        private final Set<ChunkPos> chunks = new LinkedHashSet<>();

        Ticket(Object mod, World world, Type type) {
            this.mod = mod;
            this.world = world;
            this.type = type;
        }

        public NBTTagCompound getModData() {
            return modData;
        }

        public Set<ChunkPos> getChunkList() {
            return Collections.unmodifiableSet(chunks);
        }
    }

    public static void setForcedChunkLoadingCallback(Object mod, LoadingCallback callback) {
        CALLBACKS.put(mod, callback);
    }

    @Nullable
    public static Ticket requestTicket(Object mod, World world, Type type) {
        if (!CALLBACKS.containsKey(mod)) return null;
        List<Ticket> list = TICKETS.computeIfAbsent(world, w -> new ArrayList<>());
        if (list.stream().filter(t -> t.mod == mod).count() >= MAX_TICKETS) return null;
        Ticket t = new Ticket(mod, world, type);
        list.add(t);
        return t;
    }

    public static void releaseTicket(Ticket ticket) {
        if (ticket == null) return;
        List<Ticket> list = TICKETS.get(ticket.world);
        if (list != null) list.remove(ticket);
        ticket.chunks.clear();
    }

    public static void forceChunk(Ticket ticket, ChunkPos chunk) {
        List<Ticket> list = TICKETS.get(ticket.world);
        if (list == null || !list.contains(ticket)) return;
        ticket.chunks.add(chunk);
        ticket.world.func_72964_e(chunk.field_77276_a, chunk.field_77275_b);
    }

    public static void unforceChunk(Ticket ticket, ChunkPos chunk) {
        ticket.chunks.remove(chunk);
    }

    /** The chunks forced in a world, with a ticket forcing each. */
    public static Map<ChunkPos, Ticket> getPersistentChunksFor(World world) {
        Map<ChunkPos, Ticket> out = new LinkedHashMap<>();
        for (Ticket t : TICKETS.getOrDefault(world, Collections.emptyList()))
            for (ChunkPos c : t.chunks) out.putIfAbsent(c, t);
        return out;
    }

    /** Host side: a world unloads, and its tickets with it (nothing is saved to disk here). */
    public static void unloadWorld(World world) {
        TICKETS.remove(world);
    }
}
