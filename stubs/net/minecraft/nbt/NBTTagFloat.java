// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagFloat extends NBTPrimitive {
    private float data;

    public NBTTagFloat(float data) {
        this.data = data;
    }

    @Override
    public byte func_74732_a() {
        return 5;
    }

    @Override
    public NBTTagFloat func_74737_b() {
        return new NBTTagFloat(data);
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeFloat(data);
    }

    @Override
    void read(DataInput in) throws IOException {
        data = in.readFloat();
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
        return super.equals(o) && ((NBTTagFloat) o).data == data;
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ Float.hashCode(data);
    }

    @Override
    public String toString() {
        return data + "f";
    }
}
