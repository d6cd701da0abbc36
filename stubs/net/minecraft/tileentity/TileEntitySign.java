// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.tileentity;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;

/** A sign's four lines of text (kept as plain text in NBT). */
public class TileEntitySign extends TileEntity {
    public final ITextComponent[] field_145915_a = {
            new TextComponentString(""), new TextComponentString(""), new TextComponentString(""), new TextComponentString("")};

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        for (int i = 0; i < 4; i++) field_145915_a[i] = new TextComponentString(tag.func_74779_i("Text" + (i + 1)));
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound tag) {
        super.func_189515_b(tag);
        for (int i = 0; i < 4; i++) tag.func_74778_a("Text" + (i + 1), field_145915_a[i].func_150260_c());
        return tag;
    }

    @Override
    public NBTTagCompound func_189517_E_() {
        return func_189515_b(new NBTTagCompound());
    }
}
