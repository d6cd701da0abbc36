package com.dalnelix.link;

import com.dalnelix.ModConfig;
import com.dalnelix.block.BlockDish;
import com.dalnelix.block.BlockNetworkNode;
import com.dalnelix.coax.CoaxNet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * <p>The mesh of dish links, rebuilt from the saved registry and {@link LinkMath}.</p>
 *
 * <p>Each registered node is a site, holding everything its coax reaches. Dishes are paired
 * strongest margin first, each dish joining at most one link, and sites joined by links that
 * carry form one network.</p>
 */
public final class LinkGraph {

    /** How well a link closed its margin. */
    public static final int DOWN = 0;
    public static final int MARGINAL = 1;
    public static final int UP = 2;
    public static final int ISOLATED = 3;

    /**
     * A network node and everything its coax reaches.
     */
    public static final class Site {
        public final BlockPos node;
        public String name;
        public final List<BlockPos> dishes = new ArrayList<>();
        public final List<BlockPos> transmitters = new ArrayList<>();
        public final List<BlockPos> consoles = new ArrayList<>();
        public final List<BlockPos> continuity = new ArrayList<>();
        public final List<BlockPos> recorders = new ArrayList<>();
        public final List<BlockPos> desks = new ArrayList<>();
        public boolean loaded;
        /** The network this site belongs to, or {@code -1} before one is assigned. */
        public int network = -1;
        Site(BlockPos node, String name) {
            this.node = node;
            this.name = name;
        }
    }

    /** An evaluated link between two dishes. */
    public static final class Link {
        public final BlockPos a, b;
        /** The site on either end, if that dish belongs to one. */
        @Nullable
        public Site siteA, siteB;
        public final double distance;
        public final double margin;
        public final double obstruction;
        public final double fade;
        public final boolean isolated;
        public final int state;
        Link(BlockPos a, BlockPos b, double d, double margin, double obs, double fade, boolean iso) {
            this.a = a; this.b = b; distance = d; this.margin = margin;
            obstruction = obs; this.fade = fade; isolated = iso;
            // Isolation overrides the margin. Otherwise a margin of 0 or less is DOWN, anything
            // above 0 but under marginalDb is MARGINAL, and the rest is UP.
            state = iso ? ISOLATED : (margin <= 0 ? DOWN : margin < ModConfig.links.marginalDb ? MARGINAL : UP);
        }
        /** Whether this link is up or marginal and joins two distinct sites. */
        public boolean carries() {
            // A link between two dishes of the same site, or with a dish no site reaches, never
            // carries, whatever its margin.
            return (state == UP || state == MARGINAL) && siteA != null && siteB != null && siteA != siteB;
        }
        public BlockPos other(BlockPos dish) { return dish.equals(a) ? b : a; }
        @Nullable
        public Site siteOf(BlockPos dish) { return dish.equals(a) ? siteA : siteB; }
        @Nullable
        public Site otherSite(BlockPos dish) { return dish.equals(a) ? siteB : siteA; }
        /** Why this link fails — empty when its margin is positive and it is not isolated. */
        public String reason() {
            // Isolation is reported ahead of everything else. Any positive margin, including a
            // MARGINAL one, has no failure reason.
            if (isolated) return "Isolated";
            if (margin > 0) return "";
            // Blockage is named only when obstruction is at least the weather fade and above 3. A
            // failure with neither fade nor that much obstruction falls through to distance.
            if (obstruction >= fade && obstruction > 3) return "Path blocked";
            if (fade > 0) return "Rain fade";
            return "Too far";
        }
        /** A stable key for remembering this link's loaded-path obstruction. */
        String key() {
            // min and max make the key the same whichever dish is a.
            long x = a.func_177986_g(), y = b.func_177986_g();
            return Math.min(x, y) + ":" + Math.max(x, y);
        }
    }

    public final Map<Long, Site> sites = new LinkedHashMap<>();
    public final Map<Long, Site> siteOfDish = new HashMap<>();
    public final Map<Long, Site> siteOfTransmitter = new HashMap<>();
    public final Map<Long, Link> linkOfDish = new HashMap<>();
    public final List<Link> links = new ArrayList<>();
    public final Map<Long, String> unpaired = new HashMap<>();
    public long computed = Long.MIN_VALUE;
    public final Set<Long> orphans = new HashSet<>();

    /**
     * What the mesh remembers between rebuilds: the last structure seen at each loaded node,
     * and the obstruction of each traced path when it was last fully loaded. Entries for
     * nodes and paths that no longer exist are dropped on each rebuild.
     */
    public static final class Memory {
        final Map<Long, Site> sites = new HashMap<>();
        final Map<String, Double> loss = new HashMap<>();
    }

    /** The site at a node, if one is registered there. */
    @Nullable
    public Site site(BlockPos node) { return sites.get(node.func_177986_g()); }
    /** A site by its name, ignoring case. */
    @Nullable
    public Site site(String name) {
        // When names match ignoring case, the first site in registry order wins.
        for (Site s : sites.values()) if (s.name.equalsIgnoreCase(name)) return s;
        return null;
    }
    /** The sites that can all carry one another, including this one. */
    public List<Site> network(Site s) {
        List<Site> out = new ArrayList<>();
        out.add(s);
        // After a rebuild every site has a network, so this early return only covers sites a
        // rebuild has not numbered.
        if (s.network < 0) return out;
        for (Site o : sites.values()) if (o != s && o.network == s.network) out.add(o);
        return out;
    }
    /** Whether two sites can carry one another at all. */
    public boolean connected(Site a, Site b) {
        // A site always reaches itself, even with no network assigned.
        return a == b || (a.network >= 0 && a.network == b.network);
    }
    /**
     * Keeps every remembered position that sits in an unloaded chunk — chunks not in memory
     * are not evidence that anything left.
     */
    private static void keepUnloaded(World w, List<BlockPos> old, List<BlockPos> now) {
        // A remembered position in a loaded chunk that the scan no longer finds is dropped. The
        // contains check keeps one copy of each position.
        for (BlockPos p : old) if (!w.func_175667_e(p) && !now.contains(p)) now.add(p);
    }

    /**
     * Rebuilds the whole mesh. The obstruction of a path that is not fully loaded is taken as
     * at least what it was when last seen loaded.
     */
    void rebuild(World world, LinkData data, Memory mem) {
        // Sites are created fresh each time, so network numbers start again at -1.
        sites.clear(); siteOfDish.clear(); siteOfTransmitter.clear(); linkOfDish.clear();
        links.clear(); unpaired.clear();
        computed = world.func_82737_E();

        for (LinkData.NodeRec r : data.nodeList()) {
            Site s;
            if (world.func_175667_e(r.pos)) {
                if (!(world.func_180495_p(r.pos).func_177230_c() instanceof BlockNetworkNode)) {
                    // The node block is gone: forget it and release its chunks.
                    data.removeNode(r.pos);
                    NodeChunks.release(world, r.pos);
                    continue;
                }
                s = new Site(r.pos, r.name);
                s.loaded = true;
                CoaxNet coax = CoaxNet.scan(world, r.pos);
                s.dishes.addAll(coax.dishes);
                s.transmitters.addAll(coax.transmitters);
                s.consoles.addAll(coax.consoles);
                s.continuity.addAll(coax.continuity);
                s.recorders.addAll(coax.recorders);
                s.desks.addAll(coax.desks);

                // Memory lists are merged into the fresh scan, and the fresh site then becomes the
                // memory. Only loaded nodes refresh it.
                Site old = mem.sites.get(r.pos.func_177986_g());
                if (old != null) {
                    keepUnloaded(world, old.dishes, s.dishes);
                    keepUnloaded(world, old.transmitters, s.transmitters);
                    keepUnloaded(world, old.consoles, s.consoles);
                    keepUnloaded(world, old.continuity, s.continuity);
                    keepUnloaded(world, old.recorders, s.recorders);
                    keepUnloaded(world, old.desks, s.desks);
                }
                mem.sites.put(r.pos.func_177986_g(), s);
            } else {
                // An unloaded node keeps the structure it was last seen with.
                Site old = mem.sites.get(r.pos.func_177986_g());
                // The site gets its own lists, so later changes to them leave the memory as it
                // was.
                s = new Site(r.pos, r.name);
                if (old != null) {
                    s.dishes.addAll(old.dishes);
                    s.transmitters.addAll(old.transmitters);
                    s.consoles.addAll(old.consoles);
                    s.continuity.addAll(old.continuity);
                    s.recorders.addAll(old.recorders);
                    s.desks.addAll(old.desks);
                }
            }
            sites.put(r.pos.func_177986_g(), s);
            // A dish or transmitter reached from more than one node's coax goes to the first such
            // site in registry order.
            for (BlockPos d : s.dishes) siteOfDish.putIfAbsent(d.func_177986_g(), s);
            for (BlockPos t : s.transmitters) siteOfTransmitter.putIfAbsent(t.func_177986_g(), s);
        }
        // Drops memory for nodes that are no longer registered, including any removed above.
        mem.sites.keySet().retainAll(sites.keySet());

        Map<Long, Integer> dishes = data.dishMap();
        // A loaded dish position whose block is gone is dropped from the registry.
        for (Map.Entry<Long, Integer> e : new ArrayList<>(dishes.entrySet())) {
            BlockPos p = BlockPos.func_177969_a(e.getKey());
            // Dishes in unloaded chunks keep their registry entry unchecked.
            if (!world.func_175667_e(p)) continue;
            IBlockState state = world.func_180495_p(p);
            if (!(state.func_177230_c() instanceof BlockDish)) {
                data.removeDish(p); dishes.remove(e.getKey()); continue;
            }
            // The block in the world decides where a dish points; the registry follows it.
            EnumFacing worldFacing =
                state.func_177229_b(BlockDish.FACING);
            if (worldFacing != LinkData.facingOf(e.getValue())) {
                data.putDish(p, worldFacing);
                // Reads the value back from the registry, so the local map holds whatever putDish
                // stored.
                dishes.put(e.getKey(), data.dishes.get(e.getKey()));
            }
        }
        double half = ModConfig.links.beamHalfAngle;
        List<Long> keys = new ArrayList<>(dishes.keySet());
        List<Link> candidates = new ArrayList<>();
        // Keys of the paths traced this rebuild, and why each dish may fail to pair:
        // 1 = only one side of a pair faces the other, 2 = its partner is already taken.
        Set<String> traced = new HashSet<>();
        Map<Long, Integer> why = new HashMap<>();

        // Each unordered pair is seen once, because j starts past i.
        for (int i = 0; i < keys.size(); i++) {
            BlockPos a = BlockPos.func_177969_a(keys.get(i));
            EnumFacing fa = LinkData.facingOf(dishes.get(keys.get(i)));
            for (int j = i + 1; j < keys.size(); j++) {
                BlockPos b = BlockPos.func_177969_a(keys.get(j));
                double d = LinkMath.horizontal(a, b);
                // Pairs under 2 blocks apart horizontally, such as stacked dishes, never link. The
                // range check is horizontal and grows with height.
                if (d < 2 || d > LinkMath.range(a, b)) continue;

                EnumFacing fb = LinkData.facingOf(dishes.get(keys.get(j)));
                double ab = LinkMath.bearing(a, b), ba = (ab + 180) % 360;
                boolean aSees = LinkMath.offAxis(LinkMath.bearing(fa), ab) <= half;
                boolean bSees = LinkMath.offAxis(LinkMath.bearing(fb), ba) <= half;
                // A one-sided facing is recorded here. A later pair may overwrite it, and pairing
                // below may replace it with 2.
                if (aSees && !bSees) why.put(keys.get(i), 1);
                if (bSees && !aSees) why.put(keys.get(j), 1);
                if (!aSees || !bSees) continue;

                // Loss uses the full distance, while the range check above used only the
                // horizontal one.
                double distance = Math.sqrt(a.func_177951_i(b));
                double obs = LinkMath.obstruction(world, a, b);
                String key = Math.min(keys.get(i), keys.get(j)) + ":"
                    + Math.max(keys.get(i), keys.get(j));
                traced.add(key);
                // A fully loaded path refreshes the memory. Otherwise the traced value can only be
                // raised to what was last seen, so unloaded terrain never makes a link look better
                // than it did. For example, traced 1.5 and remembered 6 gives 6.
                if (LinkMath.pathLoaded(world, a, b)) {
                    mem.loss.put(key, obs);
                } else {
                    Double known = mem.loss.get(key);
                    if (known != null) obs = Math.max(obs, known);
                }
                double fade = LinkMath.fade(world, a, b);
                double margin = ModConfig.links.linkBudgetDb - LinkMath.distanceLoss(distance)
                    - obs - fade + LinkMath.heightBonus(a, b);
                // Isolation of either dish isolates the link.
                boolean iso = data.isIsolated(keys.get(i)) || data.isIsolated(keys.get(j));
                candidates.add(new Link(a, b, distance, margin, obs, fade, iso));
            }
        }
        // Forgets paths not traced this rebuild, such as dishes that turned away, left range or
        // were removed.
        mem.loss.keySet().retainAll(traced);

        // Strongest margin gets first claim; each dish joins at most one link.
        candidates.sort((x, y) -> Double.compare(y.margin, x.margin));
        // Every candidate competes, down and isolated ones included, so a dish can be held by a
        // link that does not carry. The sort is stable, so equal margins keep key order.
        for (Link l : candidates) {
            if (linkOfDish.containsKey(l.a.func_177986_g()) || linkOfDish.containsKey(l.b.func_177986_g())) {
                // When both dishes are already taken, the b dish gets the cause.
                why.put(linkOfDish.containsKey(l.a.func_177986_g()) ? l.b.func_177986_g()
                    : l.a.func_177986_g(), 2);
                continue;
            }
            // Either site stays null when its dish is not on any site's coax.
            l.siteA = siteOfDish.get(l.a.func_177986_g());
            l.siteB = siteOfDish.get(l.b.func_177986_g());
            links.add(l);
            linkOfDish.put(l.a.func_177986_g(), l);
            linkOfDish.put(l.b.func_177986_g(), l);
        }
        for (Long k : keys)
            if (!linkOfDish.containsKey(k)) {
                // Cause 0 means no other dish passed the range and facing checks. The angle is
                // printed rounded, so a half-angle of 22.5 shows as 23.
                int cause = why.getOrDefault(k, 0), deg = (int) Math.round(half);
                unpaired.put(k, cause == 2 ? "Partner dish is already linked to another"
                    : cause == 1 ? "No dish facing back within " + deg + "\u00B0"
                    : "No dish within " + deg + "\u00B0 of its facing in range");
            }

        // Connected components of sites — the unit everything actually talks over.
        Map<Site, List<Site>> adj = new HashMap<>();
        // Only carrying links join sites. Sites joined only by down, isolated or same-site links
        // stay apart.
        for (Link l : links) if (l.carries()) {
            adj.computeIfAbsent(l.siteA, k -> new ArrayList<>()).add(l.siteB);
            adj.computeIfAbsent(l.siteB, k -> new ArrayList<>()).add(l.siteA);
        }
        int nextNetwork = 0;
        // Breadth-first fill in registry order. A site with no carrying link still gets its own
        // number, so every site ends with network ≥ 0 and the numbers run from 0 without gaps.
        for (Site s : sites.values()) {
            if (s.network >= 0) continue;
            ArrayDeque<Site> q = new ArrayDeque<>();
            s.network = nextNetwork;
            q.add(s);
            while (!q.isEmpty()) {
                Site c = q.poll();
                for (Site n : adj.getOrDefault(c, Collections.emptyList()))
                    if (n.network < 0) { n.network = nextNetwork; q.add(n); }
            }
            nextNetwork++;
        }
    }
}
