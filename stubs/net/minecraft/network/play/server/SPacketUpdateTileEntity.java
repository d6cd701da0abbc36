// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.network.play.server;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;

public class SPacketUpdateTileEntity {
    private final BlockPos pos;
    private final int type;
    private final NBTTagCompound nbt;

    public SPacketUpdateTileEntity(BlockPos pos, int type, NBTTagCompound nbt) {
        this.pos = pos;
        this.type = type;
        this.nbt = nbt;
    }

    /** getNbtCompound */
    public NBTTagCompound func_148857_g() {
        return nbt;
    }
}
