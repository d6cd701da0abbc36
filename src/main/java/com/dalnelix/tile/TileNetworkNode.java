/*
 * Server-side block entity for a site node in a link network: it registers its site name with
 * LinkNet when loaded and holds its chunks, and it releases both when broken. panelData packs
 * every known site, the links between them, the stations on this site's network, its own
 * transmitters, its dishes and its record lines into one NBT compound with bit-packed flags.
 * panelAction routes viewer commands through act to the feed, join, rename and remote-station
 * handlers. Join state is the joined flag plus two position sets: switched holds stations taken by
 * the join and is emptied on opt-out, while patched keeps stations pointed at this site so a later
 * rename can carry them along. Name, feed, join flag and both sets are saved; per-viewer selection
 * and status text are kept by player UUID and are not.
 */
package com.dalnelix.tile;

import com.dalnelix.link.LinkData;
import com.dalnelix.link.LinkGraph;
import com.dalnelix.link.LinkMath;
import com.dalnelix.link.LinkNet;
import com.dalnelix.link.NodeChunks;
import com.dalnelix.panel.IPanelHost;
import com.dalnelix.panel.Panels;
import com.dalnelix.wire.WireLogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;

/**
 * A network node. Owns the site's identity (network name, feed policy, network
 * join) and renders the site console: every known site with its links, the
 * transmitters on this node's network, and the site's dishes with live
 * geometry and alignment margin.
 *
 * Network join: the chief hits JOIN and the node switches every visible peer
 * transmitter (link name + LINK source) to this site's name. OPT OUT hands the
 * stations back (to AUTO). A site cannot join while another visible peer still
 * holds the network joined; it is told to opt out first.
 */
public class TileNetworkNode extends TileEntity implements IPanelHost {
    /**
     * Upper bound on site name length, applied by presetName and rename; both trim after cutting,
     * so a cut that ends on a space yields fewer than MAX_NAME characters.
     */
    public static final int MAX_NAME = 24;

    // Order the "src" remote action steps through.
    private static final String[] SOURCE_CYCLE = {
            "AUTO", "LINK", "STUDIO", "CONTINUITY", "SLOT", "SERIAL", "TESTCARD", "INTERLUDE", "CAPTION", "RELAY" };

    /**
     * Empty until onLoad, presetName or a saved tag supplies one, which is why readers such as
     * rename and optOut go through getSiteName for the positional fallback.
     */
    private String name = "";
    /**
     * Compared against FEED_OFF, which blocks join and stops maintainJoin, and forced to
     * FEED_TRANSMITTER by the ftx action.
     */
    private int feedMode = LinkNet.FEED_AUTO; // index into LinkNet.FEED_NAMES
    /**
     * Packed BlockPos long; 0 is read back by getFeedTransmitter as no transmitter.
     */
    private long feedTx;                 // transmitter feed when feedMode == FEED_TRANSMITTER
    /**
     * Set by join before stations are switched and cleared by optOut; while true, maintainJoin
     * keeps switching newly visible peer transmitters, and other loaded sites that try to join are
     * refused.
     */
    private boolean joined;
    /**
     * Emptied by every optOut, so a later join can claim the same stations again.
     */
    private final Set<Long> switched = new LinkedHashSet<>(); // stations this node switched on join
    /**
     * Unlike switched, never cleared here; it also gains stations taken through the remote take
     * action, and rename uses it so stations no longer on the network still follow.
     */
    private final Set<Long> patched = new LinkedHashSet<>(); // stations this node put onto the network
    /**
     * Keyed by viewer UUID and not saved; panelData drops an entry once the selected transmitter
     * no longer appears on the network.
     */
    private final Map<UUID, Long> selected = new HashMap<>(); // per-viewer selected transmitter
    /**
     * Last reply shown to each viewer and echoed as msg; not saved, and a null reply leaves the
     * previous text in place.
     */
    private final Map<UUID, String> status = new HashMap<>();

    @Override
    public void onLoad() {
        // Server only; the stored name becomes whatever nodePlaced returns, so the registry has
        // the final say over the requested name.
        if (field_145850_b == null || field_145850_b.field_72995_K) return;
        if (name.isEmpty()) name = defaultName(field_174879_c);
        name = LinkNet.nodePlaced(field_145850_b, field_174879_c, name);
        NodeChunks.request(field_145850_b, field_174879_c);
    }

    /** Broken: opt out (stations go back to AUTO) and free everything. */
    public void onBroken() {
        // Server only; a joined node hands its switched stations back to AUTO before its
        // registration and chunk request are released.
        if (field_145850_b == null || field_145850_b.field_72995_K) return;
        if (joined) optOut(null);
        LinkNet.nodeRemoved(field_145850_b, field_174879_c);
        NodeChunks.release(field_145850_b, field_174879_c);
    }

    /** Applies a requested site name, stripped of formatting codes and capped at MAX_NAME. */
    public void presetName(String wanted) {
        // Removes section-sign formatting pairs (the sign plus the following character) and trims;
        // null or empty input leaves the current name unchanged.
        String v = wanted == null ? "" : wanted.replaceAll("\u00a7.", "").trim();
        if (v.isEmpty()) return;
        name = v.length() > MAX_NAME ? v.substring(0, MAX_NAME).trim() : v;
        // On a client or without a world only the local field changes; on the server the registry
        // decides the final name and the tile is marked dirty.
        if (field_145850_b != null && !field_145850_b.field_72995_K) {
            name = LinkNet.nodePlaced(field_145850_b, field_174879_c, name);
            func_70296_d();
        }
    }

    /**
     * Uses X and Z only, e.g. a node at 100,64,-20 gives "Site 100,-20".
     */
    public static String defaultName(BlockPos p) {
        return "Site " + p.func_177958_n() + "," + p.func_177952_p();
    }

    public String getSiteName() {
        return name.isEmpty() ? defaultName(field_174879_c) : name;
    }

    public int getFeedMode() {
        return feedMode;
    }

    @Nullable
    public BlockPos getFeedTransmitter() {
        return feedTx == 0 ? null : BlockPos.func_177969_a(feedTx);
    }

    public boolean isJoined() {
        return joined;
    }

    // ------------------------------------------------------------ actions

    /** JOIN: switch every peer transmitter to this site. */
    private String join(@Nullable EntityPlayerMP who) {
        // Fails without changing any state when the node is not in the graph yet or the feed is
        // off.
        LinkGraph g = LinkNet.graph(field_145850_b);
        LinkGraph.Site me = g.site(field_174879_c);
        if (me == null) return "Node not registered yet";
        if (feedMode == LinkNet.FEED_OFF) return "Choose a feed first";

        // Entries after the first in the network list are the peers; a peer whose node tile is
        // loaded and joined blocks this join, while unloaded peers are not checked.
        for (LinkGraph.Site s : g.network(me).subList(1, g.network(me).size())) {
            TileEntity te = s.loaded ? field_145850_b.func_175625_s(s.node) : null;
            if (te instanceof TileNetworkNode && ((TileNetworkNode) te).isJoined())
                return s.name + " already has the network joined - they must OPT OUT first";
        }
        // joined is set before switching, so a station that rejects the name is left out of
        // switched and is retried by maintainJoin later.
        joined = true;
        int n = switchNew(g, me);
        func_70296_d();
        String by = who == null ? "" : " (" + who.func_70005_c_() + ")";
        // Upper-casing with Locale.ROOT keeps the logged name independent of the server locale.
        LinkNet.logNetwork(field_145850_b, me, "NETWORK JOIN: ALL STATIONS TAKE " + me.name.toUpperCase(java.util.Locale.ROOT) + by,
                0);
        // Counts only stations switched in this call, e.g. 1 gives "1 station" and 3 gives "3
        // stations".
        return "Network join: " + n + " station" + (n == 1 ? "" : "s") + " switched to " + me.name;
    }

    /** Opted-in nodes keep grabbing stations as new ones appear. */
    public void maintainJoin(LinkGraph g, LinkGraph.Site me) {
        // Does nothing unless joined with a feed; the tile is marked dirty only when at least one
        // new station was switched, so an idle call causes no save.
        if (!joined || feedMode == LinkNet.FEED_OFF) return;
        if (switchNew(g, me) > 0) func_70296_d();
    }

    /** Point every visible peer transmitter not yet switched at this site. */
    private int switchNew(LinkGraph g, LinkGraph.Site me) {
        int n = 0;
        for (LinkGraph.Site s : g.network(me).subList(1, g.network(me).size())) { // peers only
            for (BlockPos p : s.transmitters) {
                // Positions are compared as packed longs; a station already in switched is
                // skipped, so repeated calls switch each station once per join.
                if (switched.contains(p.func_177986_g())) continue;
                TileTransmitter tx = LinkNet.transmitter(field_145850_b, p);
                // Transmitters LinkNet cannot resolve are skipped without being recorded, so the
                // next call tries them again.
                if (tx == null) continue;
                NBTTagCompound args = new NBTTagCompound();
                args.func_74778_a("v", me.name);
                // Controls are applied with a null player because the node itself issues them, not
                // a viewer.
                tx.applyControl(null, "link", args);
                // Station may reject the name; only claim what it took.
                if (!me.name.equals(tx.telemetry().func_74779_i("link"))) continue;
                args = new NBTTagCompound();
                args.func_74778_a("v", "LINK");
                // The source moves to LINK only on stations whose telemetry confirmed this site's
                // link name.
                tx.applyControl(null, "source", args);
                switched.add(p.func_177986_g());
                patched.add(p.func_177986_g()); // points at this site, so a rename must follow
                n++;
            }
        }
        return n;
    }

    private String optOut(@Nullable EntityPlayerMP who) {
        int n = 0;
        // Walks only stations switched by join; stations taken through the remote take action stay
        // as they are.
        for (long l : switched) {
            TileTransmitter tx = LinkNet.transmitter(field_145850_b, BlockPos.func_177969_a(l));
            if (tx == null) continue;
            NBTTagCompound t = tx.telemetry();
            // Only release stations still taking this site by link.
            if ("LINK".equals(t.func_74779_i("source")) && getSiteName().equalsIgnoreCase(t.func_74779_i("link"))) {
                NBTTagCompound args = new NBTTagCompound();
                args.func_74778_a("v", "AUTO");
                tx.applyControl(who, "source", args);
                n++;
            }
        }
        // The set is emptied and joined cleared even when stations were skipped or unresolved, so
        // opt-out cannot fail; patched is kept for renames.
        switched.clear();
        joined = false;
        func_70296_d();
        // Logged only if the site is still in the graph.
        LinkGraph.Site me = LinkNet.graph(field_145850_b).site(field_174879_c);
        if (me != null) {
            String by = who == null ? "" : " (" + who.func_70005_c_() + ")";
            LinkNet.logNetwork(field_145850_b, me, "NETWORK OPT OUT: " + me.name.toUpperCase(java.util.Locale.ROOT)
                    + " RELEASES THE STATIONS" + by, 0);
        }
        return "Opted out: " + n + " station" + (n == 1 ? "" : "s") + " back to AUTO";
    }

    // -------------------------------------------------------------- panel

    @Override
    public NBTTagCompound panelData(EntityPlayerMP player) {
        // Header fields go out even before the site is registered, so the console can show name,
        // world time, wiring stage and the viewer's last message.
        NBTTagCompound d = new NBTTagCompound();
        LinkGraph g = LinkNet.graph(field_145850_b);
        LinkGraph.Site me = g.site(field_174879_c);
        d.func_74778_a("name", getSiteName());
        d.func_74772_a("time", field_145850_b.func_72820_D());
        d.func_74774_a("stage", (byte) WireLogic.stage(field_145850_b));
        String m = status.get(player.func_110124_au());
        if (m != null) d.func_74778_a("msg", m);
        // Without a graph entry the rest of the payload is omitted.
        if (me == null) return d;

        // Every known site, indexed densely; links and stations refer to sites by this index.
        List<LinkGraph.Site> all = new ArrayList<>(g.sites.values());
        Map<LinkGraph.Site, Integer> index = new HashMap<>();
        NBTTagList sites = new NBTTagList();
        for (LinkGraph.Site s : all) {
            // Reading index.size() before the put gives consecutive numbers 0, 1, 2... in the
            // graph's iteration order.
            index.put(s, index.size());
            NBTTagCompound e = new NBTTagCompound();
            e.func_74778_a("n", s.name);
            e.func_74768_a("x", s.node.func_177958_n());
            e.func_74768_a("z", s.node.func_177952_p());
            // Site flag bits: 1 connected to this site, 2 this site, 4 wire alarm, 8/16/32 weather
            // codes 1/2/3, 64 not loaded, 128 connected site offering a wire feed; a loaded self
            // site that is connected and has weather 2 sends 1|2|16 = 19.
            int f = 0;
            if (g.connected(me, s)) f |= 1;
            if (s == me) f |= 2;
            if (LinkNet.wireAlarm(field_145850_b, s)) f |= 4;
            int wx = LinkMath.weather(field_145850_b, s.node);
            f |= wx == 1 ? 8 : wx == 2 ? 16 : wx == 3 ? 32 : 0;
            if (!s.loaded) f |= 64;
            if (g.connected(me, s)) { // wire offer from a connected site
                LinkNet.Offer off = LinkNet.offer(field_145850_b, s);
                if (off.wire) f |= 128;
            }
            // Sent as a short because bit 128 would turn a signed byte negative.
            e.func_74777_a("f", (short) f);
            // Counts are capped at 127 to fit a signed byte.
            e.func_74774_a("k", (byte) Math.min(127, s.transmitters.size()));
            e.func_74774_a("dk", (byte) Math.min(127, s.dishes.size()));
            sites.func_74742_a(e);
        }
        d.func_74782_a("sites", sites);
        d.func_74777_a("self", (short) (int) index.get(me));

        NBTTagList links = new NBTTagList();
        for (LinkGraph.Link l : g.links) {
            // Links missing a site at either end, or looping back to one site, are not sent.
            if (l.siteA == null || l.siteB == null || l.siteA == l.siteB) continue;
            NBTTagCompound e = new NBTTagCompound();
            e.func_74777_a("a", (short) (int) index.get(l.siteA));
            e.func_74777_a("b", (short) (int) index.get(l.siteB));
            // Margin is rounded and clamped to -99..99 for a byte, e.g. 120.4 becomes 99 and -3.6
            // becomes -4.
            e.func_74774_a("m", (byte) Math.max(-99, Math.min(99, Math.round(l.margin))));
            e.func_74774_a("s", (byte) l.state);
            links.func_74742_a(e);
        }
        d.func_74782_a("links", links);

        // Transmitters across the network; full telemetry for the selected one.
        Long sel = selected.get(player.func_110124_au());
        NBTTagList stations = new NBTTagList();
        boolean selFound = false;
        // This time the whole network list is walked, first entry included; transmitters with no
        // telemetry are left out of the list.
        for (LinkGraph.Site s : g.network(me)) {
            for (BlockPos p : s.transmitters) {
                NBTTagCompound t = LinkNet.telemetry(field_145850_b, p);
                if (t == null) continue;
                NBTTagCompound e = new NBTTagCompound();
                e.func_74772_a("p", p.func_177986_g());
                e.func_74778_a("n", t.func_74779_i("name"));
                e.func_74777_a("s", (short) (int) index.get(s));
                e.func_74774_a("c", (byte) t.func_74762_e("channel"));
                // Station flag bits: 1 on air, 2 tripped, 4 possessed, 8 active, 16 source is
                // LINK, 32 link wire, 64 overheat; a station on air and taking LINK sends 17.
                int f = (t.func_74767_n("onair") ? 1 : 0) | (t.func_74767_n("tripped") ? 2 : 0)
                        | (t.func_74767_n("possessed") ? 4 : 0) | (t.func_74767_n("active") ? 8 : 0)
                        | ("LINK".equals(t.func_74779_i("source")) ? 16 : 0) | (t.func_74767_n("linkwire") ? 32 : 0)
                        | (t.func_74767_n("overheat") ? 64 : 0);
                e.func_74774_a("f", (byte) f);
                stations.func_74742_a(e);
                // The boxed selection is unboxed and compared with this position's packed long.
                if (sel != null && sel == p.func_177986_g()) {
                    selFound = true;
                    // Works on a copy, so trimming the log and removing the caption leave the
                    // telemetry compound itself untouched.
                    NBTTagCompound full = t.func_74737_b();
                    // Last 4 log lines only, to keep selection packets small.
                    NBTTagList log = full.func_150295_c("log", 10);
                    NBTTagList shortLog = new NBTTagList();
                    // The start index is clamped at 0, so a log of 10 entries keeps entries 6 to 9
                    // and one of 2 keeps both.
                    for (int i = Math.max(0, log.func_74745_c() - 4); i < log.func_74745_c(); i++)
                        shortLog.func_74742_a(log.func_150305_b(i));
                    full.func_74782_a("log", shortLog);
                    full.func_82580_o("caption");
                    full.func_74778_a("site", s.name);
                    d.func_74782_a("sel", full);
                }
            }
        }
        d.func_74782_a("st", stations);
        // A selection that matched no listed station, e.g. one removed or moved off the network,
        // is forgotten so later packets carry no sel.
        if (sel != null && !selFound) selected.remove(player.func_110124_au());

        // Feed mode, join state and what this site currently offers.
        d.func_74774_a("mode", (byte) feedMode);
        d.func_74772_a("ftx", feedTx);
        d.func_74757_a("joined", joined);
        // Number of stations the current join has switched.
        d.func_74777_a("nsw", (short) switched.size());
        LinkNet.Offer offer = LinkNet.offer(field_145850_b, me);
        d.func_74778_a("now", offer.label);
        d.func_74757_a("nowWire", offer.wire);
        // True when this site's offer has content.
        d.func_74757_a("nowOn", offer.content != null);

        // This site's own transmitters (candidates for the transmitter feed).
        NBTTagList own = new NBTTagList();
        // Every own transmitter is listed even without telemetry, with a placeholder name and
        // off-air, so it can still be picked as the feed.
        for (BlockPos p : me.transmitters) {
            NBTTagCompound t = LinkNet.telemetry(field_145850_b, p);
            NBTTagCompound e = new NBTTagCompound();
            e.func_74772_a("p", p.func_177986_g());
            e.func_74778_a("n", t == null ? "Transmitter" : t.func_74779_i("name"));
            e.func_74757_a("on", t != null && t.func_74767_n("onair"));
            own.func_74742_a(e);
        }
        d.func_74782_a("own", own);
        d.func_74777_a("nst", (short) me.transmitters.size());
        d.func_74777_a("ncon", (short) me.consoles.size());
        d.func_74777_a("ncd", (short) me.continuity.size());
        d.func_74777_a("nrec", (short) me.recorders.size());

        // Dishes with live geometry and alignment margin.
        NBTTagList dishes = new NBTTagList();
        for (BlockPos p : me.dishes) {
            NBTTagCompound e = new NBTTagCompound();
            e.func_74772_a("p", p.func_177986_g());
            e.func_74757_a("i", LinkNet.isIsolated(field_145850_b, p));
            // Dishes are looked up by packed position; unpaired ones send state -1 and the graph's
            // stored reason, or "Aligning..." when none is stored.
            LinkGraph.Link l = g.linkOfDish.get(p.func_177986_g());
            if (l == null) {
                e.func_74774_a("st", (byte) -1);
                e.func_74778_a("r", g.unpaired.getOrDefault(p.func_177986_g(), "Aligning..."));
            } else {
                BlockPos far = l.other(p);
                LinkGraph.Site fs = l.otherSite(p);
                // The far-end label tells apart a dish with no site node, a link back to this same
                // site, and another named site.
                e.func_74778_a("ps", fs == null ? "(dish, no node)" : fs == me ? "(this site)" : fs.name);
                e.func_74777_a("d", (short) Math.round(LinkMath.horizontal(p, far)));
                // The bearing is rounded and then reduced mod 360, so 359.6 rounds to 360 and is
                // sent as 0.
                e.func_74777_a("b", (short) (Math.round(LinkMath.bearing(p, far)) % 360));
                // Margin keeps its fraction here as a float, unlike the clamped byte in the link
                // list.
                e.func_74776_a("m", (float) l.margin);
                e.func_74774_a("st", (byte) l.state);
                e.func_74774_a("fd", (byte) Math.round(l.fade));
                // Obstruction is capped at 99 to fit the byte.
                e.func_74774_a("ob", (byte) Math.min(99, Math.round(l.obstruction)));
                e.func_74778_a("r", l.reason());
            }
            dishes.func_74742_a(e);
        }
        d.func_74782_a("dishes", dishes);

        // This site's share of the administration record: messages and events.
        LinkData.NodeRec rec = LinkNet.record(field_145850_b, field_174879_c);
        // When LinkNet has no record for this node, msgs and ev are left out entirely.
        if (rec != null) {
            NBTTagList msgs = new NBTTagList();
            for (LinkData.Line line : rec.messages) {
                NBTTagCompound e = new NBTTagCompound();
                e.func_74772_a("t", line.time);
                e.func_74778_a("f", line.from);
                // Only a non-zero level sets o, so the tag is absent for ordinary messages.
                if (line.level != 0) e.func_74757_a("o", true);
                e.func_74778_a("m", line.text);
                msgs.func_74742_a(e);
            }
            d.func_74782_a("msgs", msgs);

            NBTTagList ev = new NBTTagList();
            for (LinkData.Line line : rec.events) {
                NBTTagCompound e = new NBTTagCompound();
                e.func_74772_a("t", line.time);
                e.func_74778_a("m", line.text);
                e.func_74774_a("l", (byte) line.level);
                ev.func_74742_a(e);
            }
            d.func_74782_a("ev", ev);
        }
        return d;
    }

    @Override
    public void panelAction(EntityPlayerMP player, String action, NBTTagCompound args) {
        // A null reply leaves the viewer's previous status text unchanged.
        String msg = act(player, action, args);
        if (msg != null) status.put(player.func_110124_au(), msg);
    }

    @Nullable
    private String act(EntityPlayerMP player, String action, NBTTagCompound args) {
        LinkGraph g = LinkNet.graph(field_145850_b);
        LinkGraph.Site me = g.site(field_174879_c);
        // Every action, selection included, is refused until the site appears in the graph.
        if (me == null) return "Node starting up";

        switch (action) {
            case "sel":
                // Stored unchecked; panelData clears it if it matches no station.
                selected.put(player.func_110124_au(), args.func_74763_f("v"));
                return null;

            case "tx":
                return remote(player, g, me, args);

            case "mode": {
                int v = args.func_74762_e("v");
                // Out-of-range feed indexes are ignored with no status reply.
                if (v >= 0 && v < LinkNet.FEED_NAMES.length) {
                    feedMode = v;
                    func_70296_d();
                    LinkNet.log(field_145850_b, field_174879_c, "FEED: " + LinkNet.FEED_NAMES[v] + " (" + player.func_70005_c_() + ")", 0);
                    return "Feed: " + LinkNet.FEED_NAMES[v];
                }
                return null;
            }

            case "ftx": {
                BlockPos p = BlockPos.func_177969_a(args.func_74763_f("v"));
                // Only this site's transmitters, per the graph, qualify; picking one also forces
                // the transmitter feed mode.
                if (!me.transmitters.contains(p)) return "Not a transmitter on this site";
                feedTx = p.func_177986_g();
                feedMode = LinkNet.FEED_TRANSMITTER;
                func_70296_d();
                TileTransmitter tx = LinkNet.transmitter(field_145850_b, p);
                return "Feed: " + (tx == null ? "transmitter" : tx.getStationName());
            }

            case "join":
                return join(player);

            case "optout":
                return optOut(player);

            case "iso": {
                // LinkNet toggles isolation for the given position and supplies the reply text.
                return LinkNet.toggleIsolation(field_145850_b, me, BlockPos.func_177969_a(args.func_74763_f("v")));
            }

            case "talk":
                return LinkNet.talkback(field_145850_b, me, args.func_74779_i("to"), args.func_74779_i("v"));

            case "name":
                return rename(player, args.func_74779_i("v"));

            default:
                return null;
        }
    }

    /**
     * Rename the site. The new name must be free among sites; then every
     * transmitter this node patched or that sits on its network and still
     * carries the old link name follows the rename.
     */
    private String rename(EntityPlayerMP player, String raw) {
        // Also strips control characters, unlike presetName; an empty result resets to the
        // positional default.
        String v = raw == null ? "" : raw.replaceAll("\u00a7.", "").replaceAll("[\\p{Cntrl}]", "").trim();
        if (v.length() > MAX_NAME) v = v.substring(0, MAX_NAME).trim();
        if (v.isEmpty()) v = defaultName(field_174879_c);
        String old = getSiteName();
        // Renaming to the current name returns null, leaving the viewer's status text as it was.
        if (v.equals(old)) return null;
        if (!LinkNet.nameFree(field_145850_b, field_174879_c, v)) return "Another site is already called " + v;

        // Followers below are set to the name the registry returns here, not to v.
        name = LinkNet.nodePlaced(field_145850_b, field_174879_c, v); // register the new name
        func_70296_d();

        LinkGraph g = LinkNet.graph(field_145850_b);
        LinkGraph.Site me = g.site(field_174879_c);
        if (me != null) {
            // Stations to follow: everything on the network plus the
            // transmitters we patched onto it.
            Set<Long> stations = new LinkedHashSet<>(patched);
            for (LinkGraph.Site s : g.network(me))
                for (BlockPos p : s.transmitters) stations.add(p.func_177986_g());
            // Only stations whose link still names the old site, ignoring case, are touched;
            // others keep their link.
            for (long l : stations) {
                TileTransmitter tx = LinkNet.transmitter(field_145850_b, BlockPos.func_177969_a(l));
                if (tx == null || !old.equalsIgnoreCase(tx.telemetry().func_74779_i("link"))) continue;
                NBTTagCompound arg = new NBTTagCompound();
                arg.func_74778_a("v", name);
                // A null reply or a link that now reads the new name counts as followed; any other
                // outcome clears the link so the station no longer names the old site.
                if (tx.applyControl(null, "link", arg) == null
                        || name.equals(tx.telemetry().func_74779_i("link"))) continue;
                // The set didn't take: clear the stale link name.
                arg.func_74778_a("v", "");
                tx.applyControl(null, "link", arg);
            }
            LinkNet.logNetwork(field_145850_b, me, "SITE " + old.toUpperCase(java.util.Locale.ROOT) + " IS NOW "
                    + name.toUpperCase(java.util.Locale.ROOT), 0);
        }
        Panels.refresh(this); // refresh open panels
        return "Site renamed " + name;
    }

    /** Remote control of any station reachable by circuit from this site. */
    @Nullable
    private String remote(EntityPlayerMP player, LinkGraph g, LinkGraph.Site me, NBTTagCompound args) {
        // The station must belong to a site connected to this one in the graph; the lookup uses
        // the packed position.
        BlockPos p = BlockPos.func_177969_a(args.func_74763_f("p"));
        LinkGraph.Site s = g.siteOfTransmitter.get(p.func_177986_g());
        if (s == null || !g.connected(me, s)) return "No circuit to that station";
        TileTransmitter tx = LinkNet.transmitter(field_145850_b, p);
        NBTTagCompound t = tx == null ? null : tx.telemetry();
        if (t == null) return "Station not responding";

        String a = args.func_74779_i("a");
        NBTTagCompound out = new NBTTagCompound();
        String reply;
        switch (a) {
            case "onair":
                // Toggle from the desk state when the station reports one.
                boolean on = t.func_74764_b("deskon") ? t.func_74767_n("deskon") : t.func_74767_n("onair");
                out.func_74757_a("v", !on);
                reply = tx.applyControl(player, "onair", out);
                break;
            case "chup":
            case "chdn": {
                int[] cyc = TileTransmitter.CYCLE;
                int ch = t.func_74762_e("channel");
                int i = 0;
                // The last matching entry wins; a channel not in CYCLE starts from index 0.
                for (int k = 0; k < cyc.length; k++) if (cyc[k] == ch) i = k;
                // floorMod wraps both ways: stepping down from index 0 of a 5-entry cycle lands on
                // index 4.
                i = Math.floorMod(i + ("chup".equals(a) ? 1 : -1), cyc.length);
                out.func_74768_a("v", cyc[i]);
                reply = tx.applyControl(player, "channel", out);
                break;
            }
            case "pwrup":
            case "pwrdn": {
                // Power moves in steps of 10 within 10..150, e.g. 145 up gives 150 and 15 down
                // gives 10.
                int pw = Math.max(10, Math.min(150, t.func_74762_e("power") + ("pwrup".equals(a) ? 10 : -10)));
                out.func_74768_a("v", pw);
                reply = tx.applyControl(player, "power", out);
                break;
            }
            case "src": {
                String cur = t.func_74779_i("source");
                int i = -1;
                // An unknown source leaves i at -1, so the next value is AUTO; RELAY also wraps to
                // AUTO.
                for (int k = 0; k < SOURCE_CYCLE.length; k++) if (SOURCE_CYCLE[k].equals(cur)) i = k;
                String next = SOURCE_CYCLE[(i + 1) % SOURCE_CYCLE.length];
                out.func_74778_a("v", next);
                reply = tx.applyControl(player, "source", out);
                break;
            }
            case "take":
                // Point the link at this site, then switch the source to LINK.
                out.func_74778_a("v", me.name);
                // The link reply is discarded and the station is recorded in patched whatever it
                // answered; only the source reply is reported.
                tx.applyControl(player, "link", out);
                patched.add(p.func_177986_g()); // a rename must follow it
                func_70296_d();
                NBTTagCompound src = new NBTTagCompound();
                src.func_74778_a("v", "LINK");
                reply = tx.applyControl(player, "source", src);
                // A null source reply is reported as the station already taking this site.
                if (reply == null) reply = "Already taking " + me.name;
                break;
            case "reset":
                reply = tx.applyControl(player, "reset", out);
                break;
            default:
                return null;
        }
        // The prefix comes from telemetry read before the change; a null reply shows as OK.
        return t.func_74779_i("name") + ": " + (reply == null ? "OK" : reply);
    }

    @Override
    public double panelReach() {
        return 8.0;
    }

    // ---- persistence -------------------------------------------------------

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        // A missing tag reads as empty, which getSiteName and onLoad turn into the positional
        // default.
        name = tag.func_74779_i("site");
        // Clamp the stored feed mode to a valid index; default 1.
        feedMode = tag.func_74764_b("feed") ? Math.max(0, Math.min(LinkNet.FEED_NAMES.length - 1, tag.func_74762_e("feed")))
                : LinkNet.FEED_AUTO;
        // A missing tag reads 0, meaning no transmitter is chosen as feed.
        feedTx = tag.func_74763_f("feedTx");
        joined = tag.func_74767_n("joined");
        switched.clear();
        // readLongs clears its target, so both sets are replaced by the saved contents.
        readLongs(tag.func_74759_k("switched"), switched);
        readLongs(tag.func_74759_k("patched"), patched);
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound tag) {
        super.func_189515_b(tag);
        tag.func_74778_a("site", name);
        tag.func_74768_a("feed", feedMode);
        tag.func_74772_a("feedTx", feedTx);
        tag.func_74757_a("joined", joined);
        // Each set is saved as an int array with two ints, high then low half, per position.
        tag.func_74783_a("switched", writeLongs(switched));
        tag.func_74783_a("patched", writeLongs(patched));
        return tag;
    }

    private static void readLongs(int[] data, Set<Long> into) {
        into.clear();
        // A trailing odd int is ignored; the low word is masked so its sign does not spill into
        // the high half, e.g. ints -1,-1 rebuild -1L.
        for (int i = 0; data != null && i + 1 < data.length; i += 2)
            into.add(((long) data[i] << 32) | (data[i + 1] & 0xFFFFFFFFL));
    }

    private static int[] writeLongs(Set<Long> set) {
        // LinkedHashSet iteration keeps insertion order, so the order survives a save and load.
        int[] data = new int[set.size() * 2];
        int i = 0;
        for (long v : set) {
            // The unsigned shift takes the high 32 bits; the plain cast below keeps the low 32.
            data[i++] = (int) (v >>> 32);
            data[i++] = (int) v;
        }
        return data;
    }
}
