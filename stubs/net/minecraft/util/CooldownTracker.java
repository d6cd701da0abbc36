// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.util;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.item.Item;

/** Per-item cooldowns, counted in the ticks of the player that owns it. */
public class CooldownTracker
{
    private final Map<Item, Integer> ends = new HashMap<>();
    private int ticks;

    public boolean func_185141_a(Item item)
    {
        Integer end = ends.get(item);
        return end != null && end > ticks;
    }

    public void func_185144_a()
    {
        ticks++;
        ends.values().removeIf(end -> end <= ticks);
    }

    public void func_185145_a(Item item, int ticksIn)
    {
        ends.put(item, ticks + ticksIn);
    }
}
