// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagString extends NBTBase {
    private String data;

    public NBTTagString(String data) {
        if (data == null) throw new NullPointerException("Null string not allowed");
        this.data = data;
    }

    public String func_150285_a_() {
        return data;
    }

    @Override
    public byte func_74732_a() {
        return 8;
    }

    @Override
    public NBTTagString func_74737_b() {
        return new NBTTagString(data);
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeUTF(data);
    }

    @Override
    void read(DataInput in) throws IOException {
        // Reads the text without charging any NBT size tracker, unlike the game's read, which
        // counts its length toward a size limit.
        data = in.readUTF();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && data.equals(((NBTTagString) o).data);
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ data.hashCode();
    }

    @Override
    public String toString() {
        return "\"" + data.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
