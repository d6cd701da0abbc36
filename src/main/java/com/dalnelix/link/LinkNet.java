/*
 * Keeps one cached LinkGraph per dimension and serves link queries, node logs, talkback and feed
 * content from it. The graph is rebuilt when graph() or the end-of-tick handler finds no graph, a
 * dim marked dirty by changed(), a passed recompute interval or a tick counter that went
 * backwards. The device hooks edit LinkData and then mark the dim dirty. Each rebuild compares
 * link and wire alarm states with the snapshot from the previous rebuild and logs the changes on
 * the nodes. Transmitters pull content through feed(), and offer() builds that content from the
 * node's feed mode, tags it with its link origin and caches it for one tick. All state sits in
 * static maps keyed by dimension id, and those entries are dropped when the dimension's world
 * unloads.
 */
package com.dalnelix.link;

import com.dalnelix.broadcast.BroadcastInfo;
import com.dalnelix.broadcast.Content;
import com.dalnelix.coax.CoaxNet;
import com.dalnelix.tile.TileContinuity;
import com.dalnelix.tile.TileNetworkNode;
import com.dalnelix.tile.TileRecorder;
import com.dalnelix.tile.TileTransmitter;
import com.dalnelix.tile.studio.TileConsole;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Resolves links between network node sites. All of it is derived from one graph per
 * dimension, cached and rebuilt on topology change or after the configured interval.
 *
 * Server side only: a client world gets no content.
 */
@Mod.EventBusSubscriber(modid = "dalnelix")
public final class LinkNet {

    /**
     * Feed modes read from the node by computeOffer. Each value is also an index into FEED_NAMES,
     * so the constants and that array must stay in the same order.
     */
    public static final int FEED_OFF = 0;
    public static final int FEED_AUTO = 1;
    public static final int FEED_TRANSMITTER = 2;
    public static final int FEED_STUDIO = 3;
    public static final int FEED_CONTINUITY = 4;
    public static final int FEED_TAPE = 5;
    /**
     * Indexed by feed mode to build the "Nothing from ..." label, so any mode that reaches that
     * label must lie in 0 to 5.
     */
    public static final String[] FEED_NAMES = {"OFF", "AUTO", "TRANSMITTER", "STUDIO", "CONTINUITY", "TAPE"};

    /** What a site can hand downstream at a given tick. content is null when nothing is offered. */
    public static final class Offer {
        final long time;        // cache key: the tick it was computed on
        @Nullable public final NBTTagCompound content;
        /**
         * wire is set when the offered content is wire content. label is a status text that is
         * filled in whether or not content exists, e.g. "Feed off" or "Studio: name".
         */
        public final boolean wire;
        public final String label;

        Offer(long time, @Nullable NBTTagCompound content, boolean wire, String label) {
            this.time = time;
            this.content = content;
            this.wire = wire;
            this.label = label;
        }
    }

    /**
     * rebuild() stores a new graph here before filling it, so nested graph() calls made during the
     * fill get that partial graph.
     */
    private static final Map<Integer, LinkGraph> GRAPHS = new HashMap<Integer, LinkGraph>();
    /**
     * Per-dim object handed to every LinkGraph.rebuild. Unlike the graph, it is kept across
     * rebuilds until the world unloads.
     */
    private static final Map<Integer, LinkGraph.Memory> MEMORY = new HashMap<Integer, LinkGraph.Memory>();
    /**
     * Dims whose rebuild is in progress. For these, graph() returns the stored graph instead of
     * starting a second rebuild.
     */
    private static final Set<Integer> BUILDING = new HashSet<Integer>();
    /**
     * Tick of the last accepted talkback per sending node, keyed by packed node position. It is
     * not split by dim, and any server world unload clears all of it.
     */
    private static final Map<Long, Long> LAST_TALK = new HashMap<Long, Long>();
    /** Ticks between two talkback messages from the same node. */
    public static final int TALK_COOLDOWN = 40;

    /** Dims whose topology changed since the last rebuild (marked by {@link #changed}). */
    private static final Set<Integer> DIRTY = new HashSet<Integer>();
    /** Last reported state per link key, per dim. */
    private static final Map<Integer, Map<String, Seen>> SEEN_LINKS = new HashMap<Integer, Map<String, Seen>>();
    /**
     * Packed node positions of the sites that were on wire alarm at the last rebuild, per dim. It
     * has no entry before the first report, so that report logs nothing.
     */
    private static final Map<Integer, Set<Long>> SEEN_WIRE = new HashMap<Integer, Set<Long>>();

    /** Offers cached per dim and node for the current tick. */
    private static final Map<Integer, Map<Long, Offer>> OFFERS = new HashMap<Integer, Map<Long, Offer>>();
    /** Transmitter telemetry cached per dim for the current tick. */
    private static final Map<Integer, Map<Long, NBTTagCompound>> TELEMETRY = new HashMap<Integer, Map<Long, NBTTagCompound>>();
    /**
     * The tick a dim's TELEMETRY map was filled on. A different tick empties that map before it is
     * used.
     */
    private static final Map<Integer, Long> TELEMETRY_TIME = new HashMap<Integer, Long>();

    /**
     * Only static members, so the class is never instantiated.
     */
    private LinkNet() {
    }

    /** Content offered by site *nodeName* to the transmitter at *at*, or null when that site is
     * not connected to the transmitter's site. */
    @Nullable
    public static NBTTagCompound feed(World world, BlockPos at, String nodeName) {
        // Client worlds, and null or empty names, get null before any graph is built or looked up.
        if (world == null || world.field_72995_K || nodeName == null || nodeName.isEmpty()) return null;
        LinkGraph g = graph(world);
        LinkGraph.Site target = g.site(nodeName);
        LinkGraph.Site own = siteOfTransmitter(world, g, at);
        // Content is handed over only when both sites exist and the graph reports them connected.
        if (target == null || own == null || !g.connected(own, target)) return null;
        Offer o = offer(world, target);
        // Returns a copy, so the caller can change it without touching the Offer cached for this
        // tick.
        return o.content == null ? null : o.content.func_74737_b();
    }

    /** Names reachable from a transmitter's site, own first, the rest sorted. */
    public static List<String> reachableNodes(World world, BlockPos at) {
        if (world == null || world.field_72995_K) return Collections.emptyList();
        LinkGraph g = graph(world);
        LinkGraph.Site own = siteOfTransmitter(world, g, at);
        if (own == null) return Collections.emptyList();
        List<LinkGraph.Site> net = g.network(own);
        List<String> out = new ArrayList<String>();
        // Skips index 0 of network(own). The docs above give own as the first entry, and it is put
        // back at the front after the other names are sorted case-insensitively.
        for (LinkGraph.Site s : net.subList(1, net.size())) out.add(s.name);
        Collections.sort(out, String.CASE_INSENSITIVE_ORDER);
        out.add(0, own.name);
        return out;
    }

    // --- graph cache ---

    public static LinkGraph graph(World world) {
        int dim = world.field_73011_w.getDimension();
        LinkGraph g = GRAPHS.get(dim);
        long now = world.func_82737_E();
        if (g != null && BUILDING.contains(dim)) return g; // recursion guard: mid-rebuild
        // For example, with recomputeTicks 200 and computed 1000, tick 1200 rebuilds and tick 1199
        // does not, while tick 900 rebuilds because the counter went backwards.
        if (g == null || DIRTY.contains(dim) || now - g.computed >= com.dalnelix.ModConfig.links.recomputeTicks
                || now < g.computed) { // clock went backwards
            g = rebuild(world);
        }
        return g;
    }

    /**
     * Only marks the dim. The rebuild itself waits for the next graph() call or the next
     * end-of-tick handler. Client worlds are ignored.
     */
    public static void changed(World world) {
        if (world != null && !world.field_72995_K) DIRTY.add(world.field_73011_w.getDimension());
    }

    private static LinkGraph rebuild(World world) {
        int dim = world.field_73011_w.getDimension();
        // DIRTY is cleared before the build, so a changed() call made during the build marks the
        // dim again for the following rebuild.
        DIRTY.remove(dim);
        LinkData data = LinkData.get(world);
        LinkGraph g = new LinkGraph();
        // The graph is published before it is filled. With BUILDING set, calls to graph() from
        // inside the fill, the report or maintainJoin get this graph instead of recursing.
        GRAPHS.put(dim, g);
        // Without link data the graph stays empty but gets a computed tick, so it is rebuilt only
        // when the interval passes or the dim is dirtied.
        if (data == null) {
            g.computed = world.func_82737_E();
            return g;
        }
        BUILDING.add(dim);
        try {
            // Memory is created once per dim and reused, so what LinkGraph keeps in it outlives
            // each rebuild.
            g.rebuild(world, data, MEMORY.computeIfAbsent(dim, x -> new LinkGraph.Memory()));
            NodeChunks.validate(world, data);
            report(world, g, data);
            // Only sites flagged as loaded have their node tile asked to maintain its join with
            // the new graph.
            for (LinkGraph.Site s : g.sites.values()) {
                TileEntity te = s.loaded ? world.func_175625_s(s.node) : null;
                if (te instanceof TileNetworkNode) ((TileNetworkNode) te).maintainJoin(g, s);
            }
        } finally {
            // Cleared in finally, so a failing build does not leave the dim stuck returning its
            // partial graph.
            BUILDING.remove(dim);
        }
        return g;
    }

    /** Logs link and wire alarm state changes in the records of the nodes involved. */
    private static void report(World world, LinkGraph g, LinkData data) {
        int dim = world.field_73011_w.getDimension();
        long now = world.func_72820_D();
        // before is null on the first rebuild of a dim, including the first one after an unload.
        // That makes this pass only record the snapshot.
        Map<String, Seen> before = SEEN_LINKS.get(dim);
        Map<String, Seen> after = new HashMap<String, Seen>();
        for (LinkGraph.Link l : g.links) {
            // Links with a missing site on either end, or with both ends on the same site, are
            // neither logged nor put in the snapshot.
            if (l.siteA == null || l.siteB == null || l.siteA == l.siteB) continue;
            Seen s = new Seen(l.siteA.node.func_177986_g(), l.siteB.node.func_177986_g(), l.state);
            after.put(l.key(), s);
            Seen old = before == null ? null : before.get(l.key());
            // The first report for a dim only records states. After that, a link is reported when
            // it is new or its state changed, but never when its state is ISOLATED.
            if (before == null || (old != null && old.state == l.state) || l.state == LinkGraph.ISOLATED) continue;
            String pair = l.siteA.name + " \u2013 " + l.siteB.name;
            String text;
            int level;
            // For example, sites A and B at UP with margin 7.6 log "LINK A – B UP (8 dB)" as INFO
            // on both nodes. MARGINAL logs the same form as WARN.
            switch (l.state) {
                case LinkGraph.MARGINAL:
                    text = "LINK " + pair + " MARGINAL (" + Math.round(l.margin) + " dB)";
                    level = LinkData.WARN;
                    break;
                case LinkGraph.UP:
                    text = "LINK " + pair + " UP (" + Math.round(l.margin) + " dB)";
                    level = LinkData.INFO;
                    break;
                default:
                    // Every remaining state, since ISOLATED was skipped above, logs the link's
                    // reason as a DOWN warning.
                    text = "LINK " + pair + " DOWN: " + l.reason();
                    level = LinkData.WARN;
            }
            data.event(l.siteA.node, now, text, level);
            data.event(l.siteB.node, now, text, level);
        }
        // a link that vanished entirely is also news
        if (before != null) {
            for (Map.Entry<String, Seen> e : before.entrySet()) {
                // A vanished link whose last state was DOWN is dropped without a LOST message.
                if (after.containsKey(e.getKey()) || e.getValue().state == LinkGraph.DOWN) continue;
                // Names come from the current LinkData records. If either node is no longer
                // recorded, the loss is not logged.
                LinkData.NodeRec a = data.nodes.get(e.getValue().nodeA), b = data.nodes.get(e.getValue().nodeB);
                if (a == null || b == null) continue;
                String text = "LINK " + a.name + " \u2013 " + b.name + " LOST";
                data.event(a.pos, now, text, LinkData.WARN);
                data.event(b.pos, now, text, LinkData.WARN);
            }
        }
        // The snapshot is replaced as a whole, so a vanished link is logged LOST once and then
        // forgotten.
        SEEN_LINKS.put(dim, after);

        // wire alarm transitions, reported on every node of the site's network
        Set<Long> wireBefore = SEEN_WIRE.get(dim);
        Set<Long> wireAfter = new HashSet<Long>();
        for (LinkGraph.Site s : g.sites.values()) {
            // Evaluated for every site, whether or not it is flagged as loaded.
            if (wireAlarm(world, s)) wireAfter.add(s.node.func_177986_g());
        }
        // As with links, the first pass for a dim only records. A change then logs ALARM when the
        // alarm starts, or INFO when it clears, on each node in the changed site's network.
        if (wireBefore != null) {
            for (LinkGraph.Site s : g.sites.values()) {
                boolean was = wireBefore.contains(s.node.func_177986_g());
                boolean is = wireAfter.contains(s.node.func_177986_g());
                if (was != is) {
                    String text = is ? "WIRE ALARM AT " + s.name : "WIRE CLEARED AT " + s.name;
                    for (LinkGraph.Site o : g.network(s)) {
                        data.event(o.node, now, text, is ? LinkData.ALARM : LinkData.INFO);
                    }
                }
            }
        }
        SEEN_WIRE.put(dim, wireAfter);
    }

    /**
     * One snapshot entry: the packed positions of both nodes, used to find their records for a
     * LOST message, and the state compared on the next rebuild.
     */
    private static final class Seen {
        final long nodeA;
        final long nodeB;
        final int state;

        Seen(long nodeA, long nodeB, int state) {
            this.nodeA = nodeA;
            this.nodeB = nodeB;
            this.state = state;
        }
    }

    @Nullable
    private static LinkGraph.Site siteOfTransmitter(World world, LinkGraph g, BlockPos at) {
        // The graph's transmitter map is tried first. Only a transmitter that is unknown, loaded
        // and not yet marked as an orphan triggers a coax scan, so failed scans are not repeated
        // on every call.
        LinkGraph.Site s = g.siteOfTransmitter.get(at.func_177986_g());
        if (s == null && world.func_175667_e(at) && !g.orphans.contains(at.func_177986_g())) {
            // not known to the graph: find its site through the coax network
            for (BlockPos n : CoaxNet.scan(world, at).nodes) {
                // The first scanned node that belongs to a site decides the site.
                if ((s = g.site(n)) != null) break;
            }
            // a miss stays a miss until the next rebuild
            if (s == null) g.orphans.add(at.func_177986_g());
        }
        return s;
    }

    // --- hooks for the dish/node device blocks ---

    public static void dishPlaced(World world, BlockPos pos, net.minecraft.util.EnumFacing facing) {
        LinkData d = LinkData.get(world);
        // The dim is marked dirty only when LinkData reports that the dish record changed.
        // dishRemoved and nodeRemoved follow the same rule.
        if (d != null && d.putDish(pos, facing)) changed(world);
    }

    public static void dishRemoved(World world, BlockPos pos) {
        LinkData d = LinkData.get(world);
        if (d != null && d.removeDish(pos)) changed(world);
    }

    /** @return the name the node got; unchanged when it is already recorded under that name. */
    public static String nodePlaced(World world, BlockPos pos, String name) {
        LinkData d = LinkData.get(world);
        // Without link data, nothing is recorded and the requested name is returned as it was
        // given.
        if (d == null) return name;
        LinkData.NodeRec r = d.node(pos);
        if (r != null && r.name.equals(name)) return name; // already recorded: keep as-is
        // The name returned by putNode is what the caller gets back, and the dim is then marked
        // dirty.
        String got = d.putNode(pos, name);
        changed(world);
        return got;
    }

    public static void nodeRemoved(World world, BlockPos pos) {
        LinkData d = LinkData.get(world);
        if (d != null && d.removeNode(pos)) changed(world);
    }

    public static boolean nameFree(World world, BlockPos pos, String name) {
        LinkData d = LinkData.get(world);
        // With no link data, every name counts as free.
        return d == null || d.nameFree(pos, name);
    }

    @Nullable
    public static LinkData.NodeRec record(World world, BlockPos node) {
        LinkData d = LinkData.get(world);
        return d == null ? null : d.node(node);
    }

    public static boolean isIsolated(World world, BlockPos dish) {
        LinkData d = LinkData.get(world);
        // False when there is no link data.
        return d != null && d.isIsolated(dish.func_177986_g());
    }

    public static void log(World world, BlockPos node, String text, int level) {
        LinkData d = LinkData.get(world);
        // Entries are stamped with the world's time value, which is a different clock from the
        // tick counter used by the caches and the cooldown.
        if (d != null) d.event(node, world.func_72820_D(), text, level);
    }

    /** Log to every node that can be reached from the site. */
    public static void logNetwork(World world, LinkGraph.Site site, String text, int level) {
        // Calls graph(), which may rebuild, and then writes the same entry on each site the
        // network lists.
        for (LinkGraph.Site s : graph(world).network(site)) log(world, s.node, text, level);
    }

    // --- console talkback ---

    /** Sends msg to players within the talkback radius of the node. */
    public static void announce(World world, BlockPos node, ITextComponent msg) {
        double r = com.dalnelix.ModConfig.links.talkbackRadius;
        // Walks a copy of the player list, so sending messages does not iterate the world's own
        // list.
        for (net.minecraft.entity.player.EntityPlayer p : new ArrayList<net.minecraft.entity.player.EntityPlayer>(world.field_73010_i)) {
            // Compares squared distance from the block centre with the squared radius, e.g. radius
            // 16 reaches players up to 256 squared blocks away.
            if (p.func_70092_e(node.func_177958_n() + 0.5, node.func_177956_o() + 0.5, node.func_177952_p() + 0.5) <= r * r) {
                p.func_145747_a(msg);
            }
        }
    }

    /**
     * Sends a talkback line from *from* to the connected site *toName*: it is recorded on both
     * nodes and announced to the players near the target node.
     *
     * @return a short status for the sender, or null when there is no link data.
     */
    public static String talkback(World world, LinkGraph.Site from, String toName, String text) {
        // Removes section-sign formatting pairs and control characters before trimming, so a line
        // made only of formatting codes counts as empty.
        String clean = text == null ? "" : text.replaceAll("§.", "").replaceAll("[\\p{Cntrl}]", "").trim();
        if (clean.isEmpty()) return "Nothing to send";
        // The cleaned text is capped at 100 characters.
        if (clean.length() > 100) clean = clean.substring(0, 100);
        LinkGraph g = graph(world);
        LinkGraph.Site to = g.site(toName);
        if (to == null || to == from || !g.connected(from, to)) {
            // The echoed target name is cut to 24 characters.
            return "No circuit to " + (toName.length() > 24 ? toName.substring(0, 24) : toName);
        }
        LinkData d = LinkData.get(world);
        // Link data is checked only after the circuit test, so an unknown or unconnected target
        // gets its own status rather than null.
        if (d == null) return null;
        long total = world.func_82737_E();
        Long last = LAST_TALK.get(from.node.func_177986_g());
        // The cooldown is per sender node, across all targets. With last 1000, ticks 1000 to 1039
        // are refused and 1040 is accepted. A tick below last, after the clock went back, is also
        // accepted.
        if (last != null && total - last < TALK_COOLDOWN && total >= last) {
            return "Line busy - wait a moment";
        }
        // The cooldown starts only when a message is actually sent.
        LAST_TALK.put(from.node.func_177986_g(), total);
        long now = world.func_72820_D();
        // Stored on the target under the sender's name and on the sender under the target's name.
        // The final flag is false for the received copy and true for the sent one.
        d.message(to.node, now, from.name, clean, false);
        d.message(from.node, now, to.name, clean, true);
        ITextComponent msg = new net.minecraft.util.text.TextComponentTranslation(
                "dalnelix.link.talkback", from.name, clean);
        msg.func_150256_b().func_150238_a(net.minecraft.util.text.TextFormatting.GOLD);
        announce(world, to.node, msg);
        return "Talkback sent to " + to.name;
    }

    /** Toggle isolation on a dish at this site. @return status for the tech. */
    public static String toggleIsolation(World world, LinkGraph.Site by, BlockPos dish) {
        LinkData d = LinkData.get(world);
        // A missing LinkData gives the same reply as a dish that is not on this site.
        if (d == null || !by.dishes.contains(dish)) return "That dish is not on this site";
        // Flips the stored flag. The graph is read before changed(), so the far-end name comes
        // from the graph built before this toggle.
        boolean iso = !d.isIsolated(dish.func_177986_g());
        d.setIsolated(dish.func_177986_g(), iso);
        LinkGraph g = graph(world);
        LinkGraph.Link l = g.linkOfDish.get(dish.func_177986_g());
        // Without a link or a far site, the far end is named by the dish's x and z, e.g. "dish
        // 120,-40".
        String far = l == null || l.otherSite(dish) == null ? "dish "
                + dish.func_177958_n() + "," + dish.func_177952_p() : l.otherSite(dish).name;
        String text = (iso ? "LINK " + by.name + " \u2013 " + far + " ISOLATED"
                : "LINK " + by.name + " \u2013 " + far + " RESTORED") + " by " + by.name;
        log(world, by.node, text, iso ? LinkData.WARN : LinkData.INFO);
        // The far node is logged only when it is a different site, so a link within one site is
        // logged once.
        if (l != null && l.otherSite(dish) != null && l.otherSite(dish) != by) {
            log(world, l.otherSite(dish).node, text, iso ? LinkData.WARN : LinkData.INFO);
        }
        // Marks the dim dirty so the next rebuild sees the new isolation flag.
        changed(world);
        return iso ? "Link isolated" : "Link restored";
    }

    // --- content offers ---

    /** What this site can feed downstream right now. Cached per (dim, node, tick). */
    public static Offer offer(World world, LinkGraph.Site site) {
        int dim = world.field_73011_w.getDimension();
        long now = world.func_82737_E();
        Map<Long, Offer> cache = OFFERS.computeIfAbsent(dim, x -> new HashMap<Long, Offer>());
        Offer o = cache.get(site.node.func_177986_g());
        // An entry is reused only on the tick it was computed. An older entry is overwritten below
        // rather than removed first.
        if (o != null && o.time == now) return o;
        o = computeOffer(world, site, now);
        // When a dim's cache holds more than 256 nodes it is emptied before the new entry goes in,
        // which bounds its size without tracking age.
        if (cache.size() > 256) cache.clear();
        cache.put(site.node.func_177986_g(), o);
        return o;
    }

    /**
     * Tries sources in a fixed order, and the first one that yields content wins. The order is a
     * live studio console (AUTO or STUDIO), then continuity (AUTO or CONTINUITY), then a playing
     * tape (TAPE), then the site's transmitters (AUTO or TRANSMITTER). The result is copied and
     * tagged with linkfrom, linkorigin and a one-entry linkpath naming this site.
     */
    private static Offer computeOffer(World world, LinkGraph.Site site, long now) {
        TileEntity te = world.func_175667_e(site.node) ? world.func_175625_s(site.node) : null;
        // An unloaded node chunk, or a tile that is not a network node, offers nothing.
        if (!(te instanceof TileNetworkNode)) return new Offer(now, null, false, "Node not responding");
        TileNetworkNode node = (TileNetworkNode) te;
        int mode = node.getFeedMode();
        NBTTagCompound content = null;
        String label = "Nothing";
        boolean wire = false;
        // origin starts as the node itself. It is replaced by a transmitter's position only when
        // that transmitter supplies the content.
        long origin = site.node.func_177986_g();
        if (mode == FEED_OFF) return new Offer(now, null, false, "Feed off");

        if (mode == FEED_AUTO || mode == FEED_STUDIO) {
            TileConsole c = liveConsole(world, site);
            if (c != null) {
                content = c.content();
                label = "Studio: " + c.studioName();
            }
        }
        if (content == null && (mode == FEED_AUTO || mode == FEED_CONTINUITY)) {
            TileContinuity c = continuity(world, site);
            if (c != null) {
                // Falls back to channel 3 when the site has no loaded transmitter. Otherwise the
                // first loaded transmitter's channel selects the continuity content.
                int ch = 3;
                TileTransmitter first = firstTransmitter(world, site);
                if (first != null) ch = first.getChannel();
                content = c.content(ch);
                // If no content comes back, content stays null, so in AUTO mode the transmitter
                // sources are still tried.
                label = "Continuity: " + (content == null ? "" : content.func_74779_i("title"));
            }
        }
        if (content == null && mode == FEED_TAPE) {
            for (BlockPos p : site.recorders) {
                TileEntity r = world.func_175667_e(p) ? world.func_175625_s(p) : null;
                if (r instanceof TileRecorder && ((TileRecorder) r).isPlaying()
                        && !((TileRecorder) r).getTape().func_190926_b()) {
                    content = ((TileRecorder) r).playbackContent();
                    if (content != null) {
                        // Copied before the link tags are stripped, so a recorded link feed on
                        // tape is not refused as a relay by the linkfrom check below.
                        content = content.func_74737_b();
                        content.func_82580_o("linkfrom");
                        content.func_82580_o("linkorigin");
                        content.func_82580_o("linkpath");
                        label = "Tape: " + content.func_74779_i("title");
                        break;
                    }
                }
            }
        }
        if (content == null && (mode == FEED_AUTO || mode == FEED_TRANSMITTER)) {
            List<BlockPos> txs = new ArrayList<BlockPos>();
            if (mode == FEED_TRANSMITTER) {
                BlockPos chosen = node.getFeedTransmitter();
                // A chosen transmitter that is not part of this site is dropped, which leaves
                // nothing to try.
                if (chosen != null && site.transmitters.contains(chosen)) txs.add(chosen);
            } else {
                txs.addAll(site.transmitters);
            }
            for (BlockPos p : txs) {
                BroadcastInfo bi = com.dalnelix.broadcast.Broadcasts.serverAt(world, p);
                TileEntity t = world.func_175667_e(p) ? world.func_175625_s(p) : null;
                if (bi == null || !(t instanceof TileTransmitter)) continue;
                TileTransmitter tx = (TileTransmitter) t;
                NBTTagCompound c = bi.content;
                NBTTagCompound tel = telemetry(world, p);
                // By operator precedence this reads as: the content carries linkfrom, or the
                // telemetry source is "LINK".
                if (c != null && c.func_74764_b("linkfrom") || tel != null && "LINK".equals(tel.func_74779_i("source"))) {
                    // a transmitter already carrying a link feed is not offered on
                    label = tx.getStationName() + ": relaying a link feed";
                    continue;
                }
                // A possessed transmitter, or telemetry with a positive wiretvs count, makes the
                // site offer wire content whatever is on air.
                boolean localWire = tx.isPossessed() || tel != null && tel.func_74762_e("wiretvs") > 0;
                if (localWire || "wire".equals(Content.kind(c))) {
                    wire = true;
                    content = Content.wire();
                } else if (c != null && "relay".equals(c.func_74779_i("kind"))) {
                    // a relayed channel: offer the national content for its channel
                    content = Content.national(world, bi.channel);
                } else {
                    // whatever the transmitter has on air, or nothing
                    content = c == null ? null : c.func_74737_b();
                }
                // The label is rewritten for each transmitter tried, so when none has content it
                // names the last one tried.
                label = tx.getStationName() + ": " + (wire ? "???"
                        : content == null ? "off the air" : content.func_74779_i("title"));
                if (content != null) {
                    origin = p.func_177986_g();
                    break;
                }
            }
        }
        if (content == null) {
            return new Offer(now, null, false,
                    mode == FEED_AUTO ? "Nothing on the site" : "Nothing from " + FEED_NAMES[mode].toLowerCase(Locale.ROOT));
        }
        // Content from a studio, continuity or tape source can also be wire content, and this
        // catches it by its kind.
        if ("wire".equals(Content.kind(content))) wire = true;
        // content that already came over a link is not passed on
        if (content.func_74764_b("linkfrom")) {
            return new Offer(now, null, false, "Relaying a link feed: not offered on");
        }
        // Copied before tagging, so the tags go on a fresh compound rather than on the one the
        // source returned.
        content = content.func_74737_b();
        content.func_74778_a("linkfrom", site.name);
        content.func_74772_a("linkorigin", origin);
        NBTTagList path = new NBTTagList();
        path.func_74742_a(new NBTTagString(site.name));
        content.func_74782_a("linkpath", path);
        return new Offer(now, content, wire, label);
    }

    @Nullable
    private static TileConsole liveConsole(World world, LinkGraph.Site site) {
        // Returns the first console, in the site's order, that is loaded and live. continuity()
        // does the same for the first non-empty desk, and firstTransmitter() for the first loaded
        // transmitter.
        for (BlockPos p : site.consoles) {
            TileEntity t = world.func_175667_e(p) ? world.func_175625_s(p) : null;
            if (t instanceof TileConsole && ((TileConsole) t).isLive()) return (TileConsole) t;
        }
        return null;
    }

    @Nullable
    private static TileContinuity continuity(World world, LinkGraph.Site site) {
        for (BlockPos p : site.continuity) {
            TileEntity t = world.func_175667_e(p) ? world.func_175625_s(p) : null;
            if (t instanceof TileContinuity && !((TileContinuity) t).isEmpty()) return (TileContinuity) t;
        }
        return null;
    }

    @Nullable
    private static TileTransmitter firstTransmitter(World world, LinkGraph.Site site) {
        for (BlockPos p : site.transmitters) {
            TileEntity t = world.func_175667_e(p) ? world.func_175625_s(p) : null;
            if (t instanceof TileTransmitter) return (TileTransmitter) t;
        }
        return null;
    }

    /** The loaded transmitter tile at p, or null. */
    @Nullable
    public static TileTransmitter transmitter(World world, BlockPos p) {
        TileEntity t = world.func_175667_e(p) ? world.func_175625_s(p) : null;
        return t instanceof TileTransmitter ? (TileTransmitter) t : null;
    }

    /** Telemetry of the transmitter at p, cached per dim until the tick advances. Null when
     * there is no loaded transmitter there. */
    @Nullable
    public static NBTTagCompound telemetry(World world, BlockPos p) {
        int dim = world.field_73011_w.getDimension();
        long now = world.func_82737_E();
        Map<Long, NBTTagCompound> cache = TELEMETRY.computeIfAbsent(dim, x -> new HashMap<Long, NBTTagCompound>());
        Long t = TELEMETRY_TIME.get(dim);
        // The dim's whole cache is dropped when the tick changes, so each transmitter's telemetry
        // is read at most once per tick. A missing transmitter is not cached and is looked up
        // again on each call.
        if (t == null || t != now) {
            cache.clear();
            TELEMETRY_TIME.put(dim, now);
        }
        NBTTagCompound c = cache.get(p.func_177986_g());
        if (c == null) {
            TileTransmitter tx = transmitter(world, p);
            if (tx == null) return null;
            c = tx.telemetry();
            cache.put(p.func_177986_g(), c);
        }
        return c;
    }

    /** A site is on wire alarm when any of its own transmitters is possessed or active, or
     * carries a wire broadcast. */
    public static boolean wireAlarm(World world, LinkGraph.Site s) {
        // The broadcast check runs even when transmitter() returns null for an unloaded or absent
        // tile.
        for (BlockPos p : s.transmitters) {
            TileTransmitter tx = transmitter(world, p);
            if (tx != null && (tx.isPossessed() || tx.isActive())) return true;
            BroadcastInfo bi = com.dalnelix.broadcast.Broadcasts.serverAt(world, p);
            if (bi != null && bi.wire) return true;
        }
        return false;
    }

    // --- wire hops ---

    @SubscribeEvent
    public static void onWorldTick(TickEvent.WorldTickEvent event) {
        World world = event.world;
        // Runs once per server world tick, in the END phase.
        if (event.phase != TickEvent.Phase.END || world == null || world.field_72995_K) return;
        int dim = world.field_73011_w.getDimension();
        // nothing linked in this dim and nothing changed: skip
        LinkGraph g = GRAPHS.get(dim);
        long now = world.func_82737_E();
        // The skip needs a graph that has already been built, so a dim without one always builds
        // once.
        if (g != null && g.sites.isEmpty() && g.links.isEmpty() && g.unpaired.isEmpty()
                && !DIRTY.contains(dim)) {
            return;
        }
        // Same due test as graph(). Rebuilding here keeps reports and node joins current even when
        // nothing asks for the graph.
        boolean due = g == null || DIRTY.contains(dim)
                || now - g.computed >= com.dalnelix.ModConfig.links.recomputeTicks
                || now < g.computed; // clock went backwards
        if (due) g = rebuild(world);
        int every = com.dalnelix.ModConfig.links.wireHopInterval;
        // For example, wireHopInterval 100 runs hops on ticks 0, 100, 200 and so on. A value of 0
        // or less disables them.
        if (every > 0 && now % every == 0 && g != null && !g.links.isEmpty()) {
            wireHops(world, g);
        }
    }

    private static void wireHops(World world, LinkGraph g) {
        int[] chances = com.dalnelix.ModConfig.links.wireHopChance;
        // The stage is clamped between lurking and ascendant and then to the table length, so a
        // short table reuses its last entry. For example, chances {0,5,20} with stage index 4 uses
        // 20.
        int stage = Math.max(com.dalnelix.wire.WireLogic.STAGE_LURKING,
                Math.min(com.dalnelix.wire.WireLogic.STAGE_ASCENDANT, com.dalnelix.wire.WireLogic.stage(world)));
        int chance = chances == null || chances.length == 0 ? 0 : chances[Math.min(stage, chances.length - 1)];
        // An empty or missing table, or a chance of 0 or less, disables hops.
        if (chance <= 0) return;
        // collect first, so hops made in this pass don't affect the checks of other sites
        List<Object[]> hops = new ArrayList<Object[]>(); // {site, link, fromDish}
        for (LinkGraph.Site s : g.sites.values()) {
            if (!s.loaded || !possessedOn(world, s)) continue;
            // Each loaded, possessed site rolls once. nextInt(100) must land below chance, so
            // chance 25 passes about one pass in four.
            if (world.field_73012_v.nextInt(100) >= chance) continue;
            List<LinkGraph.Link> out = new ArrayList<LinkGraph.Link>();
            for (BlockPos d : s.dishes) {
                LinkGraph.Link l = g.linkOfDish.get(d.func_177986_g());
                // Keeps links that carry, whose dish maps back to this site, and that are not
                // already in the list.
                if (l == null || !l.carries() || l.siteOf(d) != s || out.contains(l)) continue;
                out.add(l);
            }
            if (out.isEmpty()) continue;
            LinkGraph.Link l = out.get(world.field_73012_v.nextInt(out.size()));
            // The sending dish is the end that belongs to this site. If both ends do, a is used,
            // and hop() then stops because the far site is the same site.
            BlockPos from = s.dishes.contains(l.a) ? l.a : l.b;
            hops.add(new Object[]{s, l, from});
        }
        for (Object[] h : hops) {
            hop(world, (LinkGraph.Site) h[0], (LinkGraph.Link) h[1], (BlockPos) h[2]);
        }
    }

    private static boolean possessedOn(World world, LinkGraph.Site s) {
        for (BlockPos p : s.transmitters) {
            TileTransmitter tx = transmitter(world, p);
            if (tx != null && tx.isPossessed()) return true;
        }
        return false;
    }

    private static void hop(World world, LinkGraph.Site from, LinkGraph.Link link, BlockPos fromDish) {
        // A missing far site, or one equal to the sender, ends the hop before any effect or log.
        LinkGraph.Site to = link.otherSite(fromDish);
        BlockPos rxDish = link.other(fromDish);
        if (to == null || to == from) return;
        String arrow = from.name + " \u2192 " + to.name;
        com.dalnelix.wire.WireLogic.crackle(world, fromDish, 12);
        // a Faraday cage near the receiving dish repels the hop
        if (caged(world, rxDish)) {
            com.dalnelix.wire.WireLogic.crackle(world, rxDish, 20);
            String text = "WIRE ACTIVITY ON LINK " + arrow + ": REPELLED BY FARADAY CAGE";
            log(world, from.node, text, LinkData.WARN);
            log(world, to.node, text, LinkData.WARN);
            return;
        }
        // the first unpossessed transmitter at the far site is taken
        TileTransmitter victim = null;
        for (BlockPos p : to.transmitters) {
            TileTransmitter tx = transmitter(world, p);
            if (tx != null && !tx.isPossessed()) {
                victim = tx;
                break;
            }
        }
        if (victim == null) return; // nothing there left to take
        // Only the first unpossessed transmitter is taken per hop, so a far site with several
        // transmitters needs several hops to be fully possessed.
        victim.setPossessed(true, 0);
        com.dalnelix.wire.WireLogic.crackle(world, rxDish, 24);
        com.dalnelix.wire.WireLogic.crackle(world, victim.func_174877_v(), 24);
        world.func_184133_a(null, rxDish, com.dalnelix.init.ModSounds.WIRE_ZAP,
                net.minecraft.util.SoundCategory.BLOCKS, 1.2F, 0.7F);
        world.func_184133_a(null, victim.func_174877_v(), com.dalnelix.init.ModSounds.WIRE_INFECT,
                net.minecraft.util.SoundCategory.BLOCKS, 1.0F, 1.0F);
        String text = "WIRE ACTIVITY ON LINK " + arrow;
        log(world, from.node, text, LinkData.ALARM);
        log(world, to.node, text, LinkData.ALARM);
        net.minecraft.util.text.ITextComponent msg = new net.minecraft.util.text.TextComponentTranslation(
                "dalnelix.link.wire_hop", from.name, to.name);
        msg.func_150256_b().func_150238_a(net.minecraft.util.text.TextFormatting.RED);
        announce(world, from.node, msg);
        announce(world, to.node, msg);
        // Marks the dim dirty because possession changes the wire alarm that the next report
        // compares.
        changed(world);
    }

    /** Whether a loaded Faraday cage block lies within the configured radius of the dish. */
    public static boolean caged(World world, BlockPos dish) {
        // Scans the full cube of side 2r+1 around the dish and skips unloaded positions, e.g.
        // radius 2 checks 125 blocks. A radius of 0 or less never finds a cage.
        int r = com.dalnelix.ModConfig.links.faradayDishRadius;
        if (r <= 0) return false;
        for (BlockPos p : BlockPos.func_177980_a(dish.func_177982_a(-r, -r, -r), dish.func_177982_a(r, r, r))) {
            if (world.func_175667_e(p)
                    && world.func_180495_p(p).func_177230_c() == com.dalnelix.init.ModBlocks.FARADAY_CAGE) {
                return true;
            }
        }
        return false;
    }

    @SubscribeEvent
    public static void onWorldUnload(WorldEvent.Unload event) {
        // Drops all per-dim state, so a reloaded dim starts again with a report that only records.
        // LAST_TALK is not per dim and is emptied entirely.
        World world = event.getWorld();
        if (world == null || world.field_72995_K) return;
        int dim = world.field_73011_w.getDimension();
        GRAPHS.remove(dim);
        LAST_TALK.clear();
        MEMORY.remove(dim);
        BUILDING.remove(dim);
        DIRTY.remove(dim);
        SEEN_LINKS.remove(dim);
        SEEN_WIRE.remove(dim);
        OFFERS.remove(dim);
        TELEMETRY.remove(dim);
        TELEMETRY_TIME.remove(dim);
        NodeChunks.forget(world);
    }
}
