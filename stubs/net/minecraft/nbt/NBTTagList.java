// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NBTTagList extends NBTBase {
    private List<NBTBase> tagList = new ArrayList<>();
    private byte tagType = 0;

    @Override
    public byte func_74732_a() {
        return 9;
    }

    /** appendTag: a tag of another element type than the list's is ignored. */
    public void func_74742_a(NBTBase tag) {
        if (tag.func_74732_a() == 0) return;
        if (tagType == 0) tagType = tag.func_74732_a();
        else if (tagType != tag.func_74732_a()) return;
        tagList.add(tag);
    }

    /** removeTag */
    public NBTBase func_74744_a(int i) {
        return tagList.remove(i);
    }

    /** getCompoundTagAt */
    public NBTTagCompound func_150305_b(int i) {
        if (i >= 0 && i < tagList.size() && tagList.get(i) instanceof NBTTagCompound c) return c;
        return new NBTTagCompound();
    }

    /** getStringTagAt */
    public String func_150307_f(int i) {
        if (i < 0 || i >= tagList.size()) return "";
        NBTBase b = tagList.get(i);
        return b instanceof NBTTagString s ? s.func_150285_a_() : b.toString();
    }

    /** tagCount */
    public int func_74745_c() {
        return tagList.size();
    }

    /** getTagType */
    public int func_150303_d() {
        return tagType;
    }

    @Override
    public NBTTagList func_74737_b() {
        NBTTagList copy = new NBTTagList();
        copy.tagType = tagType;
        for (NBTBase b : tagList) copy.tagList.add(b.func_74737_b());
        return copy;
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeByte(tagList.isEmpty() ? 0 : tagType);
        out.writeInt(tagList.size());
        for (NBTBase b : tagList) b.write(out);
    }

    @Override
    void read(DataInput in) throws IOException {
        tagType = in.readByte();
        // A list with element type 0 and a count above zero is not rejected here, unlike the game,
        // which throws; no depth limit is applied either.
        int n = in.readInt();
        tagList = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            NBTBase b = create(tagType);
            b.read(in);
            tagList.add(b);
        }
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && tagList.equals(((NBTTagList) o).tagList);
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ tagList.hashCode();
    }

    @Override
    public String toString() {
        return tagList.toString();
    }
}
