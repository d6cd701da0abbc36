// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.server.management;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;

/** The players on the server. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<EntityPlayerMP> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<EntityPlayerMP> func_181057_v() {
        return players;
    }

    /** Sends a chat message to every player. */
    public void func_148539_a(ITextComponent message) {
        for (EntityPlayerMP p : players) p.func_145747_a(message);
    }

    /**
     * recreatePlayerEntity (H5): a new player object replaces the old one at the spawn of the given
     * dimension, taking over its id and persisted data (copyFrom), then PlayerRespawnEvent.
     */
    public EntityPlayerMP func_72368_a(EntityPlayerMP old, int dimension, boolean conqueredEnd) {
        old.field_70170_p.func_72973_f(old);
        players.remove(old);
        net.minecraft.world.WorldServer world = server.func_71218_a(dimension);
        EntityPlayerMP p = new EntityPlayerMP(server, world, old.func_70005_c_());
        p.func_193104_a(old, conqueredEnd);
        p.field_71093_bK = dimension;
        net.minecraft.util.math.BlockPos spawn = world.func_175672_r(world.func_175694_M());
        p.func_70012_b(spawn.func_177958_n() + 0.5, spawn.func_177956_o(), spawn.func_177952_p() + 0.5, 0.0F, 0.0F);
        players.add(p);
        world.func_72838_d(p);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.fml.common.gameevent.PlayerEvent.PlayerRespawnEvent(p, conqueredEnd));
        return p;
    }

    @Nullable
    public EntityPlayerMP func_177451_a(UUID id) {
        for (EntityPlayerMP p : players) if (p.func_110124_au().equals(id)) return p;
        return null;
    }
}
