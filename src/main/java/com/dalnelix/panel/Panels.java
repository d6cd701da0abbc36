/*
 * Keeps at most one open-panel record per player in a static map keyed by the player's UUID. A
 * record is created by open and removed on close, a "_close" action, a dimension change, logout,
 * or a failed host lookup. Every host lookup goes through host(), which needs the world check
 * func_175667_e to pass for the position, a tile entity implementing IPanelHost there, and the
 * player within panelReach of the block centre. action applies a press and then resends state;
 * refresh pushes to everyone watching one tile; the server tick resends or closes every open panel
 * every 10 ticks.
 */
package com.dalnelix.panel;

import com.dalnelix.DalneLix;
import com.dalnelix.net.PacketHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Server-side broker for the control panels. Tracks which player has which block's
 * panel open, validates every action (reach, rate, dimension), and refreshes
 * anyone watching a host that changed, so a panel is a live view, not a snapshot.
 */
@Mod.EventBusSubscriber(modid = "dalnelix")
public final class Panels {

    /**
     * The position and dimension are fixed when the panel opens; actions and second are the
     * per-player rate-limit counter and the time bucket that counter belongs to.
     */
    private static final class Watch {
        final BlockPos pos;
        final int dim;
        int actions;
        long second;
        Watch(BlockPos pos, int dim) { this.pos = pos; this.dim = dim; }
    }

    /** player UUID -> the panel they have open */
    private static final Map<UUID, Watch> OPEN = new HashMap<>();

    /**
     * Presses beyond this count within one bucket of 20 world-time ticks are dropped silently, and
     * no state is sent back for them.
     */
    private static final int MAX_ACTIONS_PER_SECOND = 20;

    private Panels() {}

    /**
     * Replaces any panel the player already had open, because the map holds one watch per UUID.
     * Nothing is recorded if the host lookup fails. This is the only send that passes true; every
     * later send passes false.
     */
    public static void open(EntityPlayerMP player, BlockPos pos) {
        IPanelHost host = host(player, pos);
        if (host == null) return;
        OPEN.put(player.func_110124_au(), new Watch(pos.func_185334_h(),
                player.field_70170_p.field_73011_w.getDimension()));
        PacketHandler.sendPanelData(player, pos, host.panelData(player), true);
    }

    /** Call right after a host's state changes — all watchers get fresh data now. */
    public static void refresh(TileEntity te) {
        // Skips the work when nobody has a panel open or when the world flag field_72995_K is set.
        if (te == null || te.func_145831_w() == null || te.func_145831_w().field_72995_K || OPEN.isEmpty()) return;
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        if (server == null) return;
        int dim = te.func_145831_w().field_73011_w.getDimension();
        for (Map.Entry<UUID, Watch> e : OPEN.entrySet()) {
            Watch w = e.getValue();
            // Only watchers of this exact position in this tile's dimension are refreshed. Reach
            // is not rechecked here; the tick sweep handles that.
            if (w.dim != dim || !w.pos.equals(te.func_174877_v())) continue;
            EntityPlayerMP p = server.func_184103_al().func_177451_a(e.getKey());
            // A watcher whose player can't be found is skipped but stays in the map until the tick
            // sweep removes it.
            if (p == null || !(te instanceof IPanelHost)) continue;
            PacketHandler.sendPanelData(p, w.pos, ((IPanelHost) te).panelData(p), false);
        }
    }

    // --- actions ------------------------------------------------------------

    public static void action(EntityPlayerMP player, BlockPos pos, String action, NBTTagCompound args) {
        Watch w = OPEN.get(player.func_110124_au());
        // A press for any position other than the panel the player has open is ignored, so a
        // client can only act on a block it opened through open().
        if (w == null || !w.pos.equals(pos)) return;
        if ("_close".equals(action)) { OPEN.remove(player.func_110124_au()); return; }
        // A player who has changed dimension loses the watch without receiving a close packet.
        if (w.dim != player.field_70170_p.field_73011_w.getDimension()) { OPEN.remove(player.func_110124_au()); return; }

        // crude per-player rate limit
        long sec = player.field_70170_p.func_82737_E() / 20L;
        // Example: at world time 45 the bucket is 2. If the stored bucket was 1, the counter
        // resets to 0, and the 21st press within bucket 2 is dropped.
        if (sec != w.second) { w.second = sec; w.actions = 0; }
        if (++w.actions > MAX_ACTIONS_PER_SECOND) return;

        // Reach is rechecked on every press. If the lookup fails, close() sends the client a
        // "_close" packet.
        IPanelHost host = host(player, pos);
        if (host == null) { close(player); return; }
        // A runtime exception from the host is logged and swallowed, so the player still gets the
        // refreshed state below.
        try {
            host.panelAction(player, action, args == null ? new NBTTagCompound() : args);
        } catch (RuntimeException ex) {
            DalneLix.LOG.warn("Panel action {} at {} failed", action, pos, ex);
        }
        // The host is looked up again because the action may have removed or replaced the tile. If
        // it is gone, nothing is sent and the watch stays until the next sweep.
        IPanelHost after = host(player, pos);
        if (after != null) {
            PacketHandler.sendPanelData(player, pos, after.panelData(player), false);
        }
    }

    // --- helpers / upkeep ---------------------------------------------------

    private static IPanelHost host(EntityPlayerMP player, BlockPos pos) {
        if (player == null || player.field_70170_p == null || !player.field_70170_p.func_175667_e(pos)) return null;
        TileEntity te = player.field_70170_p.func_175625_s(pos);
        if (!(te instanceof IPanelHost)) return null;
        IPanelHost h = (IPanelHost) te;
        double reach = h.panelReach();
        if (player.func_70092_e(pos.func_177958_n() + 0.5, pos.func_177956_o() + 0.5, pos.func_177952_p() + 0.5) > reach * reach) return null;
        return h;
    }

    /**
     * Sends a compound holding only the boolean "_close" at the watched position. Nothing is sent
     * if the player had no watch.
     */
    private static void close(EntityPlayerMP player) {
        Watch w = OPEN.remove(player.func_110124_au());
        if (w != null) {
            NBTTagCompound closed = new NBTTagCompound();
            closed.func_74757_a("_close", true);
            PacketHandler.sendPanelData(player, w.pos, closed, false);
        }
    }

    /** Drops panels that can't be open any more (player gone, changed dimension,
     *  host missing or out of reach) and refreshes the rest. Runs every 10 ticks. */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs only in the END phase of the server tick.
        if (event.phase != TickEvent.Phase.END || OPEN.isEmpty()) return;
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        // Proceeds only when the server tick counter is a multiple of 10, for example at 0, 10 and
        // 20, giving the twice-a-second cadence.
        if (server == null || server.func_71259_af() % 10 != 0) return;
        Iterator<Map.Entry<UUID, Watch>> it = OPEN.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Watch> e = it.next();
            Watch w = e.getValue();
            EntityPlayerMP p = server.func_184103_al().func_177451_a(e.getKey());
            // Players who can't be found are dropped without any packet.
            if (p == null) { it.remove(); continue; }
            // A player now in another dimension gets a null host, so their panel is closed exactly
            // like an out-of-reach one.
            IPanelHost host = p.field_70170_p.field_73011_w.getDimension() == w.dim ? host(p, w.pos) : null;
            if (host == null) {
                it.remove();
                NBTTagCompound closed = new NBTTagCompound();
                closed.func_74757_a("_close", true);
                PacketHandler.sendPanelData(p, w.pos, closed, false);
                continue;
            }
            // gentle 2 Hz update of ticking readouts
            PacketHandler.sendPanelData(p, w.pos, host.panelData(p), false);
        }
    }

    /**
     * Removes the watch when the player logs out, so the map keeps no entries for players who have
     * left.
     */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        OPEN.remove(event.player.func_110124_au());
    }

    /**
     * Empties every watch without sending any close packets.
     */
    public static void clear() { OPEN.clear(); }
}
