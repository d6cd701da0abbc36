// Stand-in for Forge (host), written from the mod's calls: not the real class.
package net.minecraftforge.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;

public abstract class IRenderHandler {
    public abstract void render(float partialTicks, WorldClient world, Minecraft mc);
}
