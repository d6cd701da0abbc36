// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class NBTTagCompound extends NBTBase {
    /**
     * Insertion order is kept here, so writes and toString follow it; the game's class holds a
     * plain hash map, whose order is unspecified.
     */
    private final Map<String, NBTBase> tagMap = new LinkedHashMap<>();

    @Override
    public byte func_74732_a() {
        return 10;
    }

    /** getKeySet */
    public Set<String> func_150296_c() {
        return tagMap.keySet();
    }


    /** setTag */
    public void func_74782_a(String key, NBTBase value) {
        if (value == null) throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        tagMap.put(key, value);
    }

    public void func_74774_a(String key, byte v) {
        tagMap.put(key, new NBTTagByte(v));
    }

    public void func_74777_a(String key, short v) {
        tagMap.put(key, new NBTTagShort(v));
    }

    public void func_74768_a(String key, int v) {
        tagMap.put(key, new NBTTagInt(v));
    }

    public void func_74772_a(String key, long v) {
        tagMap.put(key, new NBTTagLong(v));
    }

    public void func_74776_a(String key, float v) {
        tagMap.put(key, new NBTTagFloat(v));
    }

    public void func_74780_a(String key, double v) {
        tagMap.put(key, new NBTTagDouble(v));
    }

    public void func_74778_a(String key, String v) {
        tagMap.put(key, new NBTTagString(v));
    }

    public void func_74773_a(String key, byte[] v) {
        tagMap.put(key, new NBTTagByteArray(v));
    }

    public void func_74783_a(String key, int[] v) {
        tagMap.put(key, new NBTTagIntArray(v));
    }

    public void func_74757_a(String key, boolean v) {
        func_74774_a(key, (byte) (v ? 1 : 0));
    }

    /** setUniqueId: two longs, key + "Most" and key + "Least". */
    public void func_186854_a(String key, UUID id) {
        func_74772_a(key + "Most", id.getMostSignificantBits());
        func_74772_a(key + "Least", id.getLeastSignificantBits());
    }

    public UUID func_186857_a(String key) {
        return new UUID(func_74763_f(key + "Most"), func_74763_f(key + "Least"));
    }

    public boolean func_186855_b(String key) {
        return func_150297_b(key + "Most", 99) && func_150297_b(key + "Least", 99);
    }

    /** getTag */
    public NBTBase func_74781_a(String key) {
        return tagMap.get(key);
    }

    /** getTagId */
    public byte func_150299_b(String key) {
        NBTBase b = tagMap.get(key);
        return b == null ? 0 : b.func_74732_a();
    }

    /** hasKey */
    public boolean func_74764_b(String key) {
        return tagMap.containsKey(key);
    }

    /** hasKey with a type; 99 is any number. */
    public boolean func_150297_b(String key, int type) {
        int id = func_150299_b(key);
        if (id == type) return true;
        return type == 99 && id >= 1 && id <= 6;
    }

    private NBTPrimitive num(String key) {
        return tagMap.get(key) instanceof NBTPrimitive p ? p : null;
    }

    public byte func_74771_c(String key) {
        NBTPrimitive p = num(key);
        return p == null ? 0 : p.func_150290_f();
    }

    public short func_74765_d(String key) {
        NBTPrimitive p = num(key);
        return p == null ? 0 : p.func_150289_e();
    }

    public int func_74762_e(String key) {
        NBTPrimitive p = num(key);
        return p == null ? 0 : p.func_150287_d();
    }

    public long func_74763_f(String key) {
        NBTPrimitive p = num(key);
        return p == null ? 0 : p.func_150291_c();
    }

    public float func_74760_g(String key) {
        NBTPrimitive p = num(key);
        return p == null ? 0 : p.func_150288_h();
    }

    public double func_74769_h(String key) {
        NBTPrimitive p = num(key);
        return p == null ? 0 : p.func_150286_g();
    }

    public String func_74779_i(String key) {
        return tagMap.get(key) instanceof NBTTagString s ? s.func_150285_a_() : "";
    }

    public byte[] func_74770_j(String key) {
        return tagMap.get(key) instanceof NBTTagByteArray a ? a.get() : new byte[0];
    }

    public int[] func_74759_k(String key) {
        return tagMap.get(key) instanceof NBTTagIntArray a ? a.get() : new int[0];
    }

    public NBTTagCompound func_74775_l(String key) {
        return tagMap.get(key) instanceof NBTTagCompound c ? c : new NBTTagCompound();
    }

    /** getTagList: an empty list when the key holds no list or a list of another element type. */
    public NBTTagList func_150295_c(String key, int type) {
        if (tagMap.get(key) instanceof NBTTagList l) {
            if (l.func_74745_c() > 0 && l.func_150303_d() != type) return new NBTTagList();
            return l;
        }
        return new NBTTagList();
    }

    public boolean func_74767_n(String key) {
        return func_74771_c(key) != 0;
    }

    /** removeTag */
    public void func_82580_o(String key) {
        tagMap.remove(key);
    }


    /** merge: compounds merge deeply, other tags are copied over. */
    public void func_179237_a(NBTTagCompound other) {
        for (String key : other.tagMap.keySet()) {
            NBTBase b = other.tagMap.get(key);
            if (b instanceof NBTTagCompound oc && tagMap.get(key) instanceof NBTTagCompound mine) {
                mine.func_179237_a(oc);
            } else {
                tagMap.put(key, b.func_74737_b());
            }
        }
    }

    @Override
    public NBTTagCompound func_74737_b() {
        NBTTagCompound copy = new NBTTagCompound();
        for (Map.Entry<String, NBTBase> e : tagMap.entrySet()) copy.tagMap.put(e.getKey(), e.getValue().func_74737_b());
        return copy;
    }

    @Override
    void write(DataOutput out) throws IOException {
        for (Map.Entry<String, NBTBase> e : tagMap.entrySet()) {
            out.writeByte(e.getValue().func_74732_a());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    @Override
    void read(DataInput in) throws IOException {
        tagMap.clear();
        byte id;
        while ((id = in.readByte()) != 0) {
            String key = in.readUTF();
            NBTBase b = create(id);
            b.read(in);
            tagMap.put(key, b);
        }
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && tagMap.equals(((NBTTagCompound) o).tagMap);
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ tagMap.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, NBTBase> e : tagMap.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            // Keys are written bare in this stub; the game quotes and escapes any key with
            // characters outside letters, digits and ._+-.
            sb.append(e.getKey()).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
