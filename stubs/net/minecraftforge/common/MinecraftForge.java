// Stand-in for Forge 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraftforge.common;

import net.minecraftforge.fml.common.eventhandler.EventBus;

public class MinecraftForge {
    /** The bus of game events (worlds, blocks, entities, players, ticks, registries). */
    public static final EventBus EVENT_BUS = new EventBus();
    /** The bus of terrain generation events (InitMapGenEvent). */
    public static final EventBus TERRAIN_GEN_BUS = new EventBus();
}
