// Stand-in for Forge 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraftforge.event.terraingen;

import net.minecraft.world.gen.MapGenBase;
import net.minecraftforge.fml.common.eventhandler.Event;

/** Posted on the terrain-gen bus when a chunk generator builds a structure generator, so it can be replaced. */
public class InitMapGenEvent extends Event {
    public enum EventType { VILLAGE }

    private final EventType type;
    private MapGenBase newGen;

    public InitMapGenEvent(EventType type, MapGenBase original) {
        this.type = type;
        this.newGen = original;
    }

    public EventType getType() {
        return type;
    }

    public MapGenBase getNewGen() {
        return newGen;
    }

    public void setNewGen(MapGenBase newGen) {
        this.newGen = newGen;
    }
}
