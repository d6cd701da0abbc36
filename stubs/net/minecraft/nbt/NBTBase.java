// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class NBTBase {
    public abstract byte func_74732_a();

    public abstract NBTBase func_74737_b();

    abstract void write(DataOutput out) throws IOException;

    abstract void read(DataInput in) throws IOException;

    static NBTBase create(byte id) {
        switch (id) {
            case 0: return new NBTTagEnd();
            case 1: return new NBTTagByte((byte) 0);
            case 2: return new NBTTagShort((short) 0);
            case 3: return new NBTTagInt(0);
            case 4: return new NBTTagLong(0);
            case 5: return new NBTTagFloat(0);
            case 6: return new NBTTagDouble(0);
            case 7: return new NBTTagByteArray(new byte[0]);
            case 8: return new NBTTagString("");
            case 9: return new NBTTagList();
            case 10: return new NBTTagCompound();
            case 11: return new NBTTagIntArray(new int[0]);
            // Type 12 and any unknown id throw in this stub, while the game's createNewByType
            // builds a long array for 12 and returns null otherwise.
            default: throw new IllegalArgumentException("Unknown NBT type " + id);
        }
    }

    /** Host only: writes a named root tag (type, empty name, payload). */
    public static void writeRoot(NBTBase tag, DataOutput out) throws IOException {
        out.writeByte(tag.func_74732_a());
        if (tag.func_74732_a() == 0) return;
        out.writeUTF("");
        tag.write(out);
    }

    /** Host only: reads what writeRoot wrote. */
    public static NBTBase readRoot(DataInput in) throws IOException {
        byte id = in.readByte();
        NBTBase tag = create(id);
        if (id == 0) return tag;
        in.readUTF();
        tag.read(in);
        return tag;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTBase && ((NBTBase) o).func_74732_a() == func_74732_a();
    }

    @Override
    public int hashCode() {
        return func_74732_a();
    }
}
