// Stand-in for Forge 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraftforge.fml.common;

import net.minecraft.server.MinecraftServer;

/** Gives the running server. */
public class FMLCommonHandler {
    private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();

    private MinecraftServer server;

    public static FMLCommonHandler instance() {
        return INSTANCE;
    }

    public MinecraftServer getMinecraftServerInstance() {
        return server;
    }

    /** Host side: the server that is running, or null once it stopped. */
    public void setMinecraftServerInstance(MinecraftServer server) {
        this.server = server;
    }
}
