// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.server.management;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.text.ITextComponent;

/** The players on the server. */
public class PlayerList {
    private final List<EntityPlayerMP> players = new ArrayList<>();

    public List<EntityPlayerMP> func_181057_v() {
        return players;
    }

    /** Sends a chat message to every player. */
    public void func_148539_a(ITextComponent message) {
        for (EntityPlayerMP p : players) p.func_145747_a(message);
    }

    @Nullable
    public EntityPlayerMP func_177451_a(UUID id) {
        for (EntityPlayerMP p : players) if (p.func_110124_au().equals(id)) return p;
        return null;
    }
}
