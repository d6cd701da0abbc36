// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;

public class NBTTagEnd extends NBTBase {
    @Override
    public byte func_74732_a() {
        return 0;
    }

    @Override
    public NBTTagEnd func_74737_b() {
        return new NBTTagEnd();
    }

    @Override
    void write(DataOutput out) {
    }

    @Override
    void read(DataInput in) {
    }

    @Override
    public String toString() {
        return "END";
    }
}
