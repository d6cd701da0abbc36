// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagDouble extends NBTPrimitive {
    private double data;

    public NBTTagDouble(double data) {
        this.data = data;
    }

    @Override
    public byte func_74732_a() {
        return 6;
    }

    @Override
    public NBTTagDouble func_74737_b() {
        return new NBTTagDouble(data);
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeDouble(data);
    }

    @Override
    void read(DataInput in) throws IOException {
        data = in.readDouble();
    }

    @Override
    public long func_150291_c() {
        return (long) Math.floor(data);
    }

    @Override
    public int func_150287_d() {
        return (int) Math.floor(data);
    }

    @Override
    public short func_150289_e() {
        return (short) Math.floor(data);
    }

    @Override
    public byte func_150290_f() {
        return (byte) Math.floor(data);
    }

    @Override
    public double func_150286_g() {
        return data;
    }

    @Override
    public float func_150288_h() {
        return (float) data;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && ((NBTTagDouble) o).data == data;
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ Double.hashCode(data);
    }

    @Override
    public String toString() {
        return data + "d";
    }
}
