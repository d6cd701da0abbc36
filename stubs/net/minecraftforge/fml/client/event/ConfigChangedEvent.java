// Stand-in for Forge (host), written from the mod's calls: not the real class.
package net.minecraftforge.fml.client.event;

import net.minecraftforge.fml.common.eventhandler.Event;

public class ConfigChangedEvent extends Event {
    private final String modID;

    public ConfigChangedEvent(String modID) {
        this.modID = modID;
    }

    public String getModID() { return modID; }

    public static class OnConfigChangedEvent extends ConfigChangedEvent {
        public OnConfigChangedEvent(String modID) {
            super(modID);
        }
    }
}
