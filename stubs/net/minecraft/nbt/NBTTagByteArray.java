// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class NBTTagByteArray extends NBTBase {
    private byte[] data;

    public NBTTagByteArray(byte[] data) {
        this.data = data;
    }

    public byte[] get() {
        return data;
    }

    @Override
    public byte func_74732_a() {
        return 7;
    }

    @Override
    public NBTTagByteArray func_74737_b() {
        return new NBTTagByteArray(data.clone());
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (byte v : data) out.writeByte(v);
    }

    /**
     * There is no size tracker here, while the game throws when a length passes the tracker's
     * limit.
     */
    @Override
    void read(DataInput in) throws IOException {
        data = new byte[in.readInt()];
        for (int i = 0; i < data.length; i++) data[i] = in.readByte();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && Arrays.equals(data, ((NBTTagByteArray) o).data);
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ Arrays.hashCode(data);
    }

    /**
     * Gives [1, 2], where the game gives [B;1B,2B].
     */
    @Override
    public String toString() {
        return Arrays.toString(data);
    }
}
