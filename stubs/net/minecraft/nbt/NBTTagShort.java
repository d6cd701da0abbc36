// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagShort extends NBTPrimitive {
    private short data;

    public NBTTagShort(short data) {
        this.data = data;
    }

    @Override
    public byte func_74732_a() {
        return 2;
    }

    @Override
    public NBTTagShort func_74737_b() {
        return new NBTTagShort(data);
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeShort(data);
    }

    @Override
    void read(DataInput in) throws IOException {
        // Reads the value without charging any NBT size tracker, unlike the game's read, which
        // counts the bytes toward a size limit.
        data = in.readShort();
    }

    @Override
    Number number() {
        return data;
    }

    @Override
    public String toString() {
        return data + "s";
    }
}
