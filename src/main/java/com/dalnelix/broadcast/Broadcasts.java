package com.dalnelix.broadcast;

import com.dalnelix.net.PacketHandler;
import com.dalnelix.tile.TileWireTV;
import com.dalnelix.wire.WireLogic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Which Wire-TV blocks are broadcasting, kept live from their block-entity
 * reports. Server registry is keyed by dimension; clients mirror a single
 * list pushed on change. Entries not reported for a while expire.
 */
@Mod.EventBusSubscriber(modid = "dalnelix")
public final class Broadcasts {

    private Broadcasts() {}

    // ---------------------------------------------------------------- server

    /** Live broadcasts per dimension, keyed by block position. */
    private static final Map<Integer, Map<BlockPos, BroadcastInfo>> SERVER = new HashMap<>();

    /** Face count per panel in each dimension (server-side). */
    private static final Map<Integer, Map<BlockPos, Integer>> FACES = new HashMap<>();

    /** Dimensions whose broadcast set changed and want a resync. */
    private static final Set<Integer> DIRTY = new HashSet<>();

    /** The weather each dimension last synced — a change resyncs at once. */
    private static final Map<Integer, Integer> LAST_WX = new HashMap<>();

    /**
     * Created on first use as a LinkedHashMap, so the synced list keeps first-report order. A
     * later report for the same position replaces the entry without moving it.
     */
    private static Map<BlockPos, BroadcastInfo> map(int dim) {
        return SERVER.computeIfAbsent(dim, d -> new LinkedHashMap<>());
    }

    /** Forget all server-side state. */
    public static void clearServer() {
        SERVER.clear();
        FACES.clear();
        DIRTY.clear();
        LAST_WX.clear();
    }

    /** Called server-side by TileWireTV when its broadcast-relevant state changes. */
    public static void report(World world, BroadcastInfo info) {
        int dim = world.field_73011_w.getDimension();
        // Stamped before storing. The world tick sweep drops entries whose stamp is more than 120
        // ticks old, so a block must keep reporting to stay listed.
        info.lastSeen = world.func_82737_E();
        BroadcastInfo old = map(dim).put(info.pos, info);
        // old is null on a block's first report. Only a real change marks the dimension for
        // resync.
        if (!info.sameAs(old)) {
            DIRTY.add(dim);
        }
    }

    /** Called server-side when a Wire-TV block is broken. */
    public static void remove(World world, BlockPos pos) {
        int dim = world.field_73011_w.getDimension();
        if (map(dim).remove(pos) != null) {
            DIRTY.add(dim);
        }
    }

    /** Live list for a dimension (server-side). Not to be mutated by the caller. */
    public static Collection<BroadcastInfo> server(World world) {
        // This is a live view of the registry. Removing through it drops broadcasts without
        // marking the dimension dirty.
        return map(world.field_73011_w.getDimension()).values();
    }

    public static BroadcastInfo serverAt(World world, BlockPos pos) {
        return map(world.field_73011_w.getDimension()).get(pos);
    }

    // ---------------- viewership -------------------------------------------

    /** Records the face count for a panel; zero or less clears it. */
    public static void reportFaces(World world, BlockPos pos, int faces) {
        int dim = world.field_73011_w.getDimension();
        Map<BlockPos, Integer> m = FACES.computeIfAbsent(dim, d -> new HashMap<>());
        // Counts of zero or less remove the entry, so the map holds only panels with viewers.
        Integer old = faces > 0 ? m.put(pos, faces) : m.remove(pos);
        // Integer and int compare by value here. Removing a missing entry or reporting an
        // unchanged count leaves the dimension clean.
        if (old == null ? faces > 0 : old != faces) {
            DIRTY.add(dim);
        }
    }

    private static int facesTotal(int dim) {
        int n = 0;
        for (int f : FACES.getOrDefault(dim, Collections.emptyMap()).values()) {
            n += f;
        }
        return n;
    }

    // ---------------- broadcast the live set to a dimension (S2C) -----------

    public static NBTTagCompound syncTag(World world) {
        int dim = world.field_73011_w.getDimension();
        NBTTagCompound tag = new NBTTagCompound();
        NBTTagList list = new NBTTagList();
        for (BroadcastInfo b : map(dim).values()) {
            list.func_74742_a(b.write());
        }
        tag.func_74782_a("list", list);
        tag.func_74768_a("faces", facesTotal(dim));
        tag.func_74782_a("wx", Forecast.read(world).write());
        tag.func_74772_a("story", storySeed(world));
        tag.func_74768_a("wirestage", WireLogic.stage(world));
        return tag;
    }

    @SubscribeEvent
    public static void onWorldTick(TickEvent.WorldTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.world.field_72995_K) {
            return;
        }
        // Everything below runs once every 20 ticks. The 200- and 1200-tick checks are multiples
        // of 20, so they still land on a pass.
        if (event.world.func_82737_E() % 20 != 0) {
            return;
        }
        World world = event.world;
        int dim = world.field_73011_w.getDimension();
        long now = world.func_82737_E();
        Iterator<BroadcastInfo> it = map(dim).values().iterator();
        while (it.hasNext()) {
            // 120 ticks spans six of these passes.
            if (now - it.next().lastSeen > 120L) {
                // not reported for a while — stop broadcasting
                it.remove();
                DIRTY.add(dim);
            }
        }
        // drop headcounts for loaded positions that no longer hold a Wire-TV
        Map<BlockPos, Integer> faces = FACES.get(dim);
        // Only loaded positions are tested, so an unloaded panel keeps its count until its chunk
        // is loaded again.
        if (faces != null && world.func_82737_E() % 200L == 0L) {
            faces.keySet().removeIf(p -> world.func_175667_e(p)
                    && !(world.func_175625_s(p) instanceof TileWireTV));
        }
        // resync when the weather changes, and once a minute regardless
        int wx = (world.func_72912_H().func_76059_o() ? 2 : 0) + (world.func_72912_H().func_76061_m() ? 1 : 0);
        // Two weather flags are packed into 0 to 3. The first pass in a dimension finds no
        // previous value and always resyncs.
        Integer lastWx = LAST_WX.put(dim, wx);
        if (lastWx == null || lastWx != wx || now % 1200L == 0) {
            DIRTY.add(dim);
        }
        // This clears the flag and tells whether it was set, so each batch of changes sends one
        // packet.
        if (DIRTY.remove(dim)) {
            PacketHandler.sendBroadcasts(dim, syncTag(world));
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.player instanceof EntityPlayerMP) {
            // A joining player gets the full state at once instead of waiting for the next change.
            PacketHandler.sendBroadcastsTo(
                    syncTag(event.player.field_70170_p), (EntityPlayerMP) event.player);
        }
    }

    @SubscribeEvent
    public static void onChangeDim(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.player instanceof EntityPlayerMP) {
            // The player's world is already the destination, so the tag describes the new
            // dimension.
            PacketHandler.sendBroadcastsTo(
                    syncTag(event.player.field_70170_p), (EntityPlayerMP) event.player);
        }
    }

    // ---------------------------------------------------------------- client

    private static List<BroadcastInfo> clientList = Collections.emptyList();
    private static int clientFaces;
    private static Forecast clientForecast = new Forecast();
    private static long clientStorySeed;
    private static int clientWireStage;

    public static void setClient(NBTTagCompound tag) {
        // The new list is built in full and then swapped in. The previous list object is never
        // modified.
        List<BroadcastInfo> list = new ArrayList<>();
        // Type 10 selects compound entries. Absent keys below read as zero or empty.
        NBTTagList l = tag.func_150295_c("list", 10);
        for (int i = 0; i < l.func_74745_c(); i++) {
            list.add(BroadcastInfo.read(l.func_150305_b(i)));
        }
        clientList = list;
        clientFaces = tag.func_74762_e("faces");
        clientForecast = Forecast.from(tag.func_74775_l("wx"));
        clientStorySeed = tag.func_74763_f("story");
        clientWireStage = tag.func_74762_e("wirestage");
    }

    /** The world's story seed, mixed from the world seed. */
    public static long storySeed(World world) {
        // This depends only on the world seed, so the same seed always gives the same story seed.
        // The multiplications wrap around on overflow.
        long s = world.func_72905_C() * 0x9E3779B97F4A7C15L + 21463902907093582L;
        s ^= (s >>> 31);
        s *= 0xBF58476D1CE4E5B9L;
        return s ^ (s >>> 29);
    }

    /** Client: the dimension's story seed (0 until the first sync). */
    public static long clientStorySeed() {
        return clientStorySeed;
    }

    /** Client: the wire stage, as last synced. */
    public static int clientWireStage() {
        return clientWireStage;
    }

    /** Client: the dimension's weather forecast, as last synced. */
    public static Forecast clientForecast() {
        return clientForecast;
    }

    /** Client: all live broadcasts. */
    public static List<BroadcastInfo> client() {
        return clientList;
    }

    /** Client: the broadcast at a position, or null. */
    public static BroadcastInfo clientAt(BlockPos pos) {
        // This is a linear scan. Positions are unique because the server list was keyed by
        // position.
        for (BroadcastInfo b : clientList) {
            if (b.pos.equals(pos)) {
                return b;
            }
        }
        return null;
    }

    /** Client: total faces reported in this dimension. */
    public static int clientFaces() {
        return clientFaces;
    }

    /** Client: reset all state. */
    public static void clearClient() {
        // These match the values held before the first sync.
        clientStorySeed = 0L;
        clientWireStage = 0;
        clientList = Collections.emptyList();
        clientFaces = 0;
        clientForecast = new Forecast();
    }

}
