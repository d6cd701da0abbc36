// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.world.storage;

import net.minecraft.nbt.NBTTagCompound;

/** Data kept with a world under a name. */
public abstract class WorldSavedData {
    public final String field_76190_i;
    private boolean dirty;

    public WorldSavedData(String name) {
        this.field_76190_i = name;
    }

    public abstract void func_76184_a(NBTTagCompound nbt);

    public abstract NBTTagCompound func_189551_b(NBTTagCompound compound);

    public void func_76185_a() {
        func_76186_a(true);
    }

    public void func_76186_a(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean func_76188_b() {
        return dirty;
    }
}
