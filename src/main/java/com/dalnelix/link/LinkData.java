/*
 * Keeps saved records of dishes and named nodes for each world, loaded and written through the
 * game's WorldSavedData storage. Dishes map a packed block position to a flags int. Nodes map a
 * packed position to a NodeRec with a mutable name and capped message and event histories.
 * Mutators mark the data dirty so the change gets saved. get returns the shared server-side
 * instance, and the package-private methods update it in place.
 */
package com.dalnelix.link;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldSavedData;

/**
 * Per-world saved records of dishes and named nodes, with each node's message and event
 * history.
 *
 * <p>Dishes are stored as two parallel int arrays.
 */
public class LinkData extends WorldSavedData {

    /**
     * Storage key under which get loads the instance or registers a new one.
     */
    public static final String NAME = "dalnelix_links";

    /** Messages kept per node. */
    public static final int MAX_MESSAGES = 12;
    /** Events kept per node. */
    public static final int MAX_EVENTS = 16;

    /** Dish flag bit marking an isolated dish; the low two bits hold the facing. */
    private static final int ISOLATED = 4;

    /** Event levels. */
    public static final int INFO = 0;
    public static final int WARN = 1;
    public static final int ALARM = 2;

    /**
     * One history entry, used for both events and messages.
     */
    public static final class Line {
        public final long time;
        public final String text;
        public final String from;
        public final int level; // event level, or for messages 1 = outgoing, 0 = incoming

        Line(long time, String text, String from, int level) {
            this.time = time; this.text = text; this.from = from; this.level = level;
        }

        /**
         * An empty sender and level 0 are left out. Reading back a missing string or byte gives ""
         * and 0, so the entry comes back unchanged.
         */
        NBTTagCompound write() {
            NBTTagCompound t = new NBTTagCompound();
            t.func_74772_a("t", time);
            t.func_74778_a("m", text);
            if (!from.isEmpty()) t.func_74778_a("f", from);
            if (level != 0) t.func_74774_a("l", (byte) level);
            return t;
        }

        static Line read(NBTTagCompound t) {
            return new Line(t.func_74763_f("t"), t.func_74779_i("m"), t.func_74779_i("f"), t.func_74771_c("l"));
        }
    }

    /**
     * The name stays mutable so putNode can rename in place; the histories are filled by event,
     * message and the NBT reader.
     */
    public static final class NodeRec {
        public final BlockPos pos;
        public String name;
        public final List<Line> messages = new ArrayList<>();
        public final List<Line> events = new ArrayList<>();

        NodeRec(BlockPos pos, String name) { this.pos = pos; this.name = name; }
    }

    /** Dish block-pos-long to flags (facing index plus isolated bit). */
    final Map<Long, Integer> dishes = new LinkedHashMap<>();
    /** Node block-pos-long to record. */
    final Map<Long, NodeRec> nodes = new LinkedHashMap<>();

    public LinkData(String name) {
        super(name);
    }

    public LinkData() {
        this(NAME);
    }

    @Nullable
    public static LinkData get(World world) {
        // Returns null for a null world, on the client, or when there is no per-world storage.
        if (world == null || world.field_72995_K) return null;
        MapStorage storage = world.getPerWorldStorage();
        if (storage == null) return null;
        // Loads the saved instance for this dimension. When none exists, a fresh one is registered
        // under NAME, so later calls get the same object.
        LinkData data = (LinkData) storage.func_75742_a(LinkData.class, NAME);
        if (data == null) {
            data = new LinkData(NAME);
            storage.func_75745_a(NAME, data);
        }
        return data;
    }

    // -- dishes ---------------------------------------------------------------------------

    /** Returns whether the stored flags changed. */
    boolean putDish(BlockPos pos, EnumFacing facing) {
        long k = pos.func_177986_g();
        Integer old = dishes.get(k);
        // Keep the isolated bit when only the facing is updated.
        int flags = (facing.func_176736_b() & 3) | (old == null ? 0 : (old & ISOLATED));
        // Example: stored 5 (facing 1, isolated) and new facing index 2 give flags 6, which
        // differs, so it is stored and marked dirty. The same facing gives 5 again and returns
        // false without marking.
        if (old != null && old == flags) return false;
        dishes.put(k, flags);
        func_76185_a();
        return true;
    }

    boolean removeDish(BlockPos pos) {
        if (dishes.remove(pos.func_177986_g()) != null) { func_76185_a(); return true; }
        return false;
    }

    /** True for a known dish stored with the isolated flag. */
    boolean isIsolated(long dishPos) {
        Integer f = dishes.get(dishPos);
        return f != null && (f & ISOLATED) != 0;
    }

    void setIsolated(long dishPos, boolean iso) {
        Integer f = dishes.get(dishPos);
        // Unknown dishes are ignored, so a dish must first be added with putDish.
        if (f == null) return;
        // Clearing keeps only the two facing bits; the data is marked dirty even when the value
        // did not change.
        dishes.put(dishPos, iso ? (f | ISOLATED) : (f & 3));
        func_76185_a();
    }

    static EnumFacing facingOf(int flags) {
        // Only the two facing bits are read, so the isolated bit never affects the facing.
        return EnumFacing.func_176731_b(flags & 3);
    }

    // -- named devices --------------------------------------------------------------------

    @Nullable
    public NodeRec node(BlockPos pos) {
        return nodes.get(pos.func_177986_g());
    }

    @Nullable
    public NodeRec node(String name) {
        // Linear scan that ignores case; the first match in insertion order wins.
        for (NodeRec n : nodes.values()) if (n.name.equalsIgnoreCase(name)) return n;
        return null;
    }

    /** Registers or renames a node; returns the name used, made unique if it collides. */
    String putNode(BlockPos pos, String wanted) {
        // The name resolves as free when it already belongs to this same position, so
        // re-registering a node under its own name keeps that name.
        String name = unique(pos, wanted);
        NodeRec n = nodes.get(pos.func_177986_g());
        if (n == null) {
            // An immutable copy of pos is stored, so a mutable position passed in cannot change
            // the record afterwards.
            nodes.put(pos.func_177986_g(), new NodeRec(pos.func_185334_h(), name));
            func_76185_a();
        } else if (!n.name.equals(name)) {
            n.name = name;
            func_76185_a();
        }
        return name;
    }

    boolean removeNode(BlockPos pos) {
        if (nodes.remove(pos.func_177986_g()) != null) { func_76185_a(); return true; }
        return false;
    }

    boolean nameFree(BlockPos pos, String name) {
        NodeRec other = node(name);
        // A name is free if no node uses it (ignoring case) or if the node using it sits at pos.
        return other == null || other.pos.equals(pos);
    }

    private String unique(BlockPos pos, String wanted) {
        if (nameFree(pos, wanted)) return wanted;
        // Appends a rising suffix. If other nodes hold "Relay" and "Relay 2", the result is "Relay
        // 3". The loop ends because only finitely many names are taken.
        for (int i = 2; ; i++) {
            String s = wanted + " " + i;
            if (nameFree(pos, s)) return s;
        }
    }

    // -- history --------------------------------------------------------------------------

    void event(BlockPos node, long time, String text, int level) {
        NodeRec n = nodes.get(node.func_177986_g());
        // Unknown nodes are ignored.
        if (n == null) return;
        // Events have no sender. The oldest entries are dropped from the front, so at most
        // MAX_EVENTS remain.
        n.events.add(new Line(time, text, "", level));
        while (n.events.size() > MAX_EVENTS) n.events.remove(0);
        func_76185_a();
    }

    void message(BlockPos node, long time, String other, String text, boolean outgoing) {
        NodeRec n = nodes.get(node.func_177986_g());
        if (n == null) return;
        // The other party's name is cut to 24 characters before it is stored.
        String o = other.length() > 24 ? other.substring(0, 24) : other;
        // Outgoing messages store level 1 and incoming ones 0. The list is trimmed from the oldest
        // end to MAX_MESSAGES.
        n.messages.add(new Line(time, text, o, outgoing ? 1 : 0));
        while (n.messages.size() > MAX_MESSAGES) n.messages.remove(0);
        func_76185_a();
    }

    // -- persistence ----------------------------------------------------------------------

    @Override
    public void func_76184_a(NBTTagCompound t) {
        // Clearing first makes a reload replace the current contents instead of merging with them.
        dishes.clear();
        nodes.clear();
        long[] d = readLongs(t.func_74759_k("dishPos"));
        int[] f = t.func_74759_k("dishFlags");
        // Positions and flags pair up by index; if the arrays differ in length, the extra entries
        // are ignored.
        for (int i = 0; i < d.length && i < f.length; i++) dishes.put(d[i], f[i]);

        // Type 10 selects compound entries.
        NBTTagList list = t.func_150295_c("nodes", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound n = list.func_150305_b(i);
            NodeRec r = new NodeRec(BlockPos.func_177969_a(n.func_74763_f("p")), n.func_74779_i("n"));
            readLines(n.func_150295_c("msg", 10), r.messages);
            readLines(n.func_150295_c("ev", 10), r.events);
            // Nodes are keyed by their saved position, the same key putNode uses.
            nodes.put(r.pos.func_177986_g(), r);
        }
    }

    @Override
    public NBTTagCompound func_189551_b(NBTTagCompound t) {
        long[] d = new long[dishes.size()];
        int[] f = new int[dishes.size()];
        int i = 0;
        // Both arrays are filled in the map's iteration order, so index i of each belongs to the
        // same dish.
        for (Map.Entry<Long, Integer> e : dishes.entrySet()) {
            d[i] = e.getKey();
            f[i++] = e.getValue();
        }
        // Positions are stored as an int array holding two ints per long.
        t.func_74783_a("dishPos", writeLongs(d));
        t.func_74783_a("dishFlags", f);

        NBTTagList list = new NBTTagList();
        for (NodeRec r : nodes.values()) {
            NBTTagCompound n = new NBTTagCompound();
            n.func_74772_a("p", r.pos.func_177986_g());
            n.func_74778_a("n", r.name);
            n.func_74782_a("msg", writeLines(r.messages));
            n.func_74782_a("ev", writeLines(r.events));
            list.func_74742_a(n);
        }
        t.func_74782_a("nodes", list);
        return t;
    }

    private static void readLines(NBTTagList list, List<Line> into) {
        into.clear();
        for (int i = 0; i < list.func_74745_c(); i++) into.add(Line.read(list.func_150305_b(i)));
    }

    private static NBTTagList writeLines(List<Line> lines) {
        NBTTagList list = new NBTTagList();
        for (Line l : lines) list.func_74742_a(l.write());
        return list;
    }

    private static long[] readLongs(int[] a) {
        // Ints are read in pairs; a trailing odd int is dropped, and a null array yields no
        // positions.
        long[] out = new long[a == null ? 0 : a.length / 2];
        for (int i = 0; i < out.length; i++) {
            // The high word comes first. The low word is masked so its sign does not spread: ints
            // 1 and -1 give 0x1FFFFFFFF.
            out[i] = ((long) a[2 * i] << 32) | (a[2 * i + 1] & 0xFFFFFFFFL);
        }
        return out;
    }

    private static int[] writeLongs(long[] a) {
        int[] out = new int[a.length * 2];
        for (int i = 0; i < a.length; i++) {
            // The unsigned shift takes the high 32 bits and the int cast keeps the low 32, the
            // inverse of readLongs.
            out[2 * i] = (int) (a[i] >>> 32);
            out[2 * i + 1] = (int) a[i];
        }
        return out;
    }

    // -- snapshots ------------------------------------------------------------------------

    List<NodeRec> nodeList() {
        // Returns a new list holding the same NodeRec objects. Callers can iterate it while the
        // map changes, but edits to a record still reach the saved data.
        return new ArrayList<>(nodes.values());
    }

    Map<Long, Integer> dishMap() {
        // Copy of the dish map; changing it leaves the saved dishes untouched.
        return new HashMap<>(dishes);
    }
}
