/*
 * Builds the panel view for players and routes their presses to one selected transmitter.
 * transmitters() caches a scan for 20 ticks that combines transmitters found on the coax with
 * those on the desk's six faces. selectedTransmitter() picks the saved selection if it is still
 * listed, and otherwise the first one found. panelData() reports each listed transmitter, the
 * selection's telemetry and link nodes, the serial catalogue, interludes, clocks and the latest
 * message. panelAction() handles "select" itself and passes whitelisted actions to applyControl,
 * showing any reply for MESSAGE_TICKS.
 */
package com.dalnelix.tile;

import com.dalnelix.ModConfig;
import com.dalnelix.coax.CoaxNet;
import com.dalnelix.link.LinkNet;
import com.dalnelix.panel.IPanelHost;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;

/**
 * The control desk: one block that finds transmitters on the coax (or next to
 * it) and presents their telemetry and controls on the panel.
 *
 * <p>Holds a selection (which transmitter controls are being routed to) and
 * forwards allowed actions to it. Everything it reads comes from
 * {@link CoaxNet} and the transmitter; the panel is a view, not a source.
 */
public class TileControlDesk extends TileEntity implements IPanelHost {

    /**
     * Only these action names reach the transmitter; any other action except "select" is ignored.
     */
    private static final java.util.Set<String> FORWARDED = new java.util.HashSet<>(
            java.util.Arrays.asList("onair", "channel", "power", "source", "serial",
                    "episode", "newstory", "caption", "name", "reset", "link",
                    "interlude"));

    /**
     * A message stays in the panel data for 160 world-time ticks after say() sets it.
     */
    private static final int MESSAGE_TICKS = 160;

    /**
     * May point at a transmitter that is no longer found, in which case selectedTransmitter()
     * falls back to the first one.
     */
    private BlockPos selected;
    /** last scan — the desk walks the coax once a second, not per tick */
    private List<BlockPos> found = new ArrayList<>();
    /**
     * Starting at -1000 forces a rescan on the first call.
     */
    private long foundAt = -1000L;
    private String message = "";
    private long messageAt;

    /** Transmitters on the coax or directly next to the desk (rescanned at most once a second). */
    public List<BlockPos> transmitters() {
        long now = field_145850_b.func_82737_E();
        // Example: a scan at 100 is reused at 115 and redone at 120. A time earlier than foundAt
        // also forces a rescan.
        if (now - foundAt < 20 && now >= foundAt) return found;
        foundAt = now;
        List<BlockPos> list = new ArrayList<>();
        for (BlockPos p : CoaxNet.scan(field_145850_b, field_174879_c).transmitters) {
            // Positions already listed are skipped, so a transmitter is listed only once.
            if (!list.contains(p) && field_145850_b.func_175625_s(p) instanceof TileTransmitter) {
                list.add(p.func_185334_h());
            }
        }
        // transmitters directly adjacent to the desk count too
        for (EnumFacing f : EnumFacing.field_82609_l) {
            BlockPos p = field_174879_c.func_177972_a(f);
            // Adjacent positions are checked with func_175667_e before their tile entity is read.
            if (!list.contains(p) && field_145850_b.func_175667_e(p)
                    && field_145850_b.func_175625_s(p) instanceof TileTransmitter) {
                list.add(p.func_185334_h());
            }
        }
        // The cache is replaced as a whole with the new list.
        found = list;
        return list;
    }

    /** The selected transmitter, defaulting to the first found. */
    public TileTransmitter selectedTransmitter() {
        List<BlockPos> list = transmitters();
        if (list.isEmpty()) return null;
        // Falls back to the first found when nothing is selected or the selection has left the
        // list.
        BlockPos p = selected != null && list.contains(selected) ? selected : list.get(0);
        if (!field_145850_b.func_175667_e(p)) return null;
        TileEntity te = field_145850_b.func_175625_s(p);
        return te instanceof TileTransmitter ? (TileTransmitter) te : null;
    }

    @Override
    public double panelReach() {
        // Reach comes from config instead of the interface default of 8.
        return ModConfig.engineering.deskReach;
    }

    @Override
    public NBTTagCompound panelData(EntityPlayerMP player) {
        NBTTagCompound d = new NBTTagCompound();

        List<BlockPos> list = transmitters();
        TileTransmitter sel = selectedTransmitter();

        NBTTagList txs = new NBTTagList();
        int selIndex = -1;
        for (int i = 0; i < list.size(); i++) {
            // Positions that fail func_175667_e or no longer hold a transmitter are left out, so
            // client indexes can differ from indexes into list.
            TileEntity te = field_145850_b.func_175667_e(list.get(i)) ? field_145850_b.func_175625_s(list.get(i)) : null;
            if (!(te instanceof TileTransmitter)) continue;
            TileTransmitter tx = (TileTransmitter) te;
            NBTTagCompound e = new NBTTagCompound();
            e.func_74778_a("name", tx.getStationName());
            e.func_74768_a("ch", tx.getChannel());
            e.func_74757_a("on", tx.isOnAir());
            // Alarm levels: 2 when tripped or active, 1 within 15 of tripTemperature, otherwise 0.
            // Example: with a trip temperature of 100, a temperature of 85 gives 1.
            e.func_74768_a("alarm", tx.isTripped() || tx.isActive() ? 2
                    : (tx.getTemperature() >= ModConfig.engineering.tripTemperature - 15.0 ? 1 : 0));
            e.func_74772_a("pos", list.get(i).func_177986_g());
            // sel counts only the entries actually written, matching the client's indexes, and
            // stays -1 when the selection isn't among them.
            if (tx == sel) selIndex = txs.func_74745_c();
            txs.func_74742_a(e);
        }
        d.func_74782_a("txs", txs);
        d.func_74768_a("sel", selIndex);

        // Telemetry and reachable link nodes are included only when a transmitter is selected.
        if (sel != null) {
            d.func_74782_a("tel", sel.telemetry());
            NBTTagList nodes = new NBTTagList();
            for (String n : LinkNet.reachableNodes(field_145850_b, sel.func_174877_v())) {
                nodes.func_74742_a(new NBTTagString(n));
            }
            d.func_74782_a("nodes", nodes);
        }

        NBTTagList serials = new NBTTagList();
        for (String id : com.dalnelix.broadcast.Serials.ids()) {
            NBTTagCompound s = new NBTTagCompound();
            s.func_74778_a("id", id);
            s.func_74778_a("title", com.dalnelix.broadcast.Serials.title(id));
            s.func_74778_a("genre", com.dalnelix.broadcast.Serials.genre(id));
            serials.func_74742_a(s);
        }
        d.func_74782_a("serials", serials);

        NBTTagList inter = new NBTTagList();
        for (String n : TileTransmitter.INTERLUDES) inter.func_74742_a(new NBTTagString(n));
        d.func_74782_a("interludes", inter);

        // time of day for schedule clocks
        d.func_74772_a("time", field_145850_b.func_72820_D());
        d.func_74772_a("total", field_145850_b.func_82737_E());

        // The message is sent only while it is fresh, that is, less than MESSAGE_TICKS since say()
        // was last called.
        if (!message.isEmpty() && field_145850_b.func_82737_E() - messageAt < MESSAGE_TICKS) {
            d.func_74778_a("msg", message);
        }
        return d;
    }

    @Override
    public void panelAction(EntityPlayerMP player, String action, NBTTagCompound args) {
        if ("select".equals(action)) {
            // The client indexes txs from panelData, which lists only the loaded transmitters.
            List<BlockPos> list = new ArrayList<>(transmitters());
            list.removeIf(p -> !(field_145850_b.func_175667_e(p) && field_145850_b.func_175625_s(p) instanceof TileTransmitter));
            // Out-of-range indexes are ignored and leave the selection unchanged.
            int v = args.func_74762_e("v");
            if (v >= 0 && v < list.size()) {
                selected = list.get(v);
                TileEntity te = field_145850_b.func_175667_e(selected) ? field_145850_b.func_175625_s(selected) : null;
                // If the chosen position is no longer a transmitter, the message is cleared
                // instead.
                say(te instanceof TileTransmitter
                        ? "SELECTED: " + ((TileTransmitter) te).getStationName().toUpperCase(java.util.Locale.ROOT)
                        : "");
                func_70296_d();
            }
            return;
        }
        // Non-whitelisted actions stop here before any transmitter lookup.
        if (!FORWARDED.contains(action)) return;

        TileTransmitter tx = selectedTransmitter();
        if (tx == null) {
            say("NO TRANSMITTER CONNECTED");
            return;
        }
        // A null reply leaves the previous message in place.
        String reply = tx.applyControl(player, action, args);
        if (reply != null) say(reply);
        // The click plays at pitch 0.9 when the boolean "v" is true, otherwise at 0.6.
        if ("onair".equals(action) || "reset".equals(action)) {
            field_145850_b.func_184133_a(null, field_174879_c, net.minecraft.init.SoundEvents.field_187750_dc,
                    net.minecraft.util.SoundCategory.BLOCKS, 0.6f,
                    args.func_74767_n("v") ? 0.9f : 0.6f);
        }
    }

    /**
     * null becomes an empty message, and the timestamp restarts the MESSAGE_TICKS window.
     */
    private void say(String s) {
        message = s == null ? "" : s;
        messageAt = field_145850_b.func_82737_E();
    }

    // --- persistence --------------------------------------------------------

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        // A missing key clears the selection, so the first transmitter found is used.
        selected = tag.func_74764_b("sel") ? BlockPos.func_177969_a(tag.func_74763_f("sel")) : null;
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound tag) {
        super.func_189515_b(tag);
        // Nothing is written when there is no selection, which loads back as null.
        if (selected != null) tag.func_74772_a("sel", selected.func_177986_g());
        return tag;
    }
}
