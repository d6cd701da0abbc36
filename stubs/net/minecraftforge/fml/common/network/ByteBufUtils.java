// Stand-in for Forge 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraftforge.fml.common.network;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;

public class ByteBufUtils {
    /** A string as a varint byte length and its UTF-8 bytes. */
    public static void writeUTF8String(ByteBuf to, String s) {
        // There is no length check here. Forge's writeUTF8String rejects a string whose UTF-8
        // length needs more than two varint bytes, that is, more than 32767 bytes.
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(to, b.length);
        to.writeBytes(b);
    }

    public static String readUTF8String(ByteBuf from) {
        int len = readVarInt(from);
        String s = from.toString(from.readerIndex(), len, StandardCharsets.UTF_8);
        from.readerIndex(from.readerIndex() + len);
        return s;
    }

    /** A compound in NBT's binary form; a null tag is one 0 byte. */
    public static void writeTag(ByteBuf to, NBTTagCompound tag) {
        if (tag == null) {
            to.writeByte(0);
            return;
        }
        try {
            NBTBase.writeRoot(tag, new ByteBufOutputStream(to));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static NBTTagCompound readTag(ByteBuf from) {
        if (from.getByte(from.readerIndex()) == 0) {
            from.readByte();
            return null;
        }
        try {
            return (NBTTagCompound) NBTBase.readRoot(new ByteBufInputStream(from));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void writeVarInt(ByteBuf to, int v) {
        while ((v & ~0x7F) != 0) {
            to.writeByte((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        to.writeByte(v);
    }

    private static int readVarInt(ByteBuf from) {
        int v = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalArgumentException("VarInt too big");
            byte b = from.readByte();
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
    }
}
