// Stand-in for Forge 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraftforge.fml.common.event;

import net.minecraftforge.fml.common.eventhandler.Event;

/** A lifecycle event handed to the @Mod.EventHandler methods. */
public class FMLEvent extends Event {
}
