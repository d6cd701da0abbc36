// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagInt extends NBTPrimitive {
    private int data;

    public NBTTagInt(int data) {
        this.data = data;
    }

    @Override
    public byte func_74732_a() {
        return 3;
    }

    @Override
    public NBTTagInt func_74737_b() {
        return new NBTTagInt(data);
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeInt(data);
    }

    /**
     * Unlike the game's read, this charges nothing to an NBTSizeTracker.
     */
    @Override
    void read(DataInput in) throws IOException {
        data = in.readInt();
    }

    @Override
    Number number() {
        return data;
    }

    @Override
    public String toString() {
        return data + "";
    }
}
