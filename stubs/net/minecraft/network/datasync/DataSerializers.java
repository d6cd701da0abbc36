// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.network.datasync;

import net.minecraft.nbt.NBTTagCompound;

public class DataSerializers {
    /** VARINT */
    public static final DataSerializer<Integer> field_187192_b = new DataSerializer<Integer>() {
    };
    /** FLOAT */
    public static final DataSerializer<Float> field_187193_c = new DataSerializer<Float>() {
    };
    /** COMPOUND_TAG */
    public static final DataSerializer<NBTTagCompound> field_192734_n = new DataSerializer<NBTTagCompound>() {
    };
}
