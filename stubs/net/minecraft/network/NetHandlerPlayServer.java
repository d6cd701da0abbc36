// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.network;

import net.minecraft.entity.player.EntityPlayerMP;

public class NetHandlerPlayServer {
    public EntityPlayerMP field_147369_b;

    public NetHandlerPlayServer(EntityPlayerMP player) {
        this.field_147369_b = player;
    }

    /** setPlayerLocation */
    public void func_147364_a(double x, double y, double z, float yaw, float pitch) {
        field_147369_b.func_70012_b(x, y, z, yaw, pitch);
    }
}
