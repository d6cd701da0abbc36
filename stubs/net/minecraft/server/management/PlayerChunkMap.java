// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.server.management;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.WorldServer;

/** Which chunks each player of a world is watching: those within view distance. */
public class PlayerChunkMap {
    private static final int VIEW_DISTANCE = 10;
    private final WorldServer world;

    public PlayerChunkMap(WorldServer world) {
        this.world = world;
    }

    public boolean func_72694_a(EntityPlayerMP player, int chunkX, int chunkZ) {
        if (player.field_70170_p != world) return false;
        int px = (int) Math.floor(player.field_70165_t) >> 4, pz = (int) Math.floor(player.field_70161_v) >> 4;
        return Math.abs(px - chunkX) <= VIEW_DISTANCE && Math.abs(pz - chunkZ) <= VIEW_DISTANCE;
    }
}
