/*
 * Holds one transmitter's broadcast settings and its list of radiating Yagis, tied to the
 * transmitter's block position. write and read convert it to and from an NBT compound, storing
 * each radiator as its own compound in a list. sameAs compares two instances by their written NBT.
 * contentHash keeps a cached hash of the content tag and recomputes it only when a different tag
 * object is assigned.
 */
package com.dalnelix.broadcast;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;

/**
 * A transmitter's broadcast parameters, serialisable to NBT.
 */
public class BroadcastInfo
{
    public final BlockPos pos;
    public int channel;
    /** Range in blocks. */
    public int range;
    public float power = 1.0f;
    /** Mast height in blocks. */
    public int mast;
    public boolean wire;
    public String name = "";
    /** See {@link Content}. */
    public NBTTagCompound content = new NBTTagCompound();
    /** Yagis on this transmitter. */
    public List<Signal.Radiator> radiators = new ArrayList<Signal.Radiator>();
    public boolean relay;
    /**
     * lastSeen is not written to NBT, so sameAs ignores it and read leaves it at 0.
     */
    public long lastSeen;

    /** Cache for {@link #contentHash()}, keyed on the identity of the content tag. */
    private int contentHash;
    /**
     * The cache is compared by reference, not by value. Editing the current content tag in place
     * leaves the cached hash unchanged; assign a new tag to have it recomputed.
     */
    private NBTTagCompound hashedContent;

    public BroadcastInfo(BlockPos pos)
    {
        this.pos = pos;
    }

    /** {@link Content#stableHash(NBTTagCompound)} of {@link #content}, recomputed when the tag is replaced. */
    public int contentHash()
    {
        if (hashedContent != content)
        {
            hashedContent = content;
            contentHash = Content.stableHash(content);
        }
        return contentHash;
    }

    /** Top of the mast, where the signal comes out. */
    public Vec3d top()
    {
        // The signal point sits at the block's centre, 1.2 above its base plus the mast height.
        // For example, pos (10, 64, -3) with mast 5 gives (10.5, 70.2, -2.5).
        return new Vec3d(pos.func_177958_n() + 0.5,
                pos.func_177956_o() + 1.2 + mast, pos.func_177952_p() + 0.5);
    }

    public NBTTagCompound write()
    {
        NBTTagCompound t = new NBTTagCompound();
        // The position is packed into one long, which read unpacks the same way.
        t.func_74772_a("pos", pos.func_177986_g());
        t.func_74768_a("ch", channel);
        t.func_74768_a("range", range);
        t.func_74776_a("power", power);
        t.func_74768_a("mast", mast);
        t.func_74757_a("wire", wire);
        t.func_74778_a("name", name);
        t.func_74782_a("content", content);
        t.func_74757_a("relay", relay);
        NBTTagList rl = new NBTTagList();
        for (Signal.Radiator r : radiators)
        {
            NBTTagCompound rt = new NBTTagCompound();
            rt.func_74780_a("x", r.top.field_72450_a);
            rt.func_74780_a("y", r.top.field_72448_b);
            rt.func_74780_a("z", r.top.field_72449_c);
            // A radiator without a facing is stored as -1, and read turns any negative value back
            // into null.
            rt.func_74768_a("f", r.facing == null ? -1 : r.facing.func_176745_a());
            rt.func_74768_a("n", r.stack);
            rt.func_74776_a("g", r.shareDb);
            rl.func_74742_a(rt);
        }
        t.func_74782_a("rad", rl);
        return t;
    }

    public static BroadcastInfo read(NBTTagCompound t)
    {
        BroadcastInfo b = new BroadcastInfo(BlockPos.func_177969_a(t.func_74763_f("pos")));
        b.channel = t.func_74762_e("ch");
        b.range = t.func_74762_e("range");
        b.power = t.func_74760_g("power");
        b.mast = t.func_74762_e("mast");
        b.wire = t.func_74767_n("wire");
        b.name = t.func_74779_i("name");
        b.content = t.func_74775_l("content");
        b.contentHash(); // warm the cache
        b.relay = t.func_74767_n("relay");
        // 10 is the NBT type id for compound tags, so the rad list is read as compounds.
        NBTTagList rl = t.func_150295_c("rad", 10);
        for (int i = 0; i < rl.func_74745_c(); i++)
        {
            NBTTagCompound rt = rl.func_150305_b(i);
            int f = rt.func_74762_e("f");
            b.radiators.add(new Signal.Radiator(
                    new Vec3d(rt.func_74769_h("x"), rt.func_74769_h("y"), rt.func_74769_h("z")),
                    f < 0 ? null : EnumFacing.func_82600_a(f),
                    rt.func_74762_e("n"), rt.func_74760_g("g")));
        }
        return b;
    }

    /**
     * Equal when both serialise to the same NBT.
     */
    public boolean sameAs(BroadcastInfo o)
    {
        // Both sides are serialised afresh on every call, so fields outside write never affect the
        // result. A null argument gives false.
        return o != null && write().equals(o.write());
    }
}
