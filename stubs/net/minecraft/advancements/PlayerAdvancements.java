// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.advancements;

import java.util.LinkedHashMap;
import java.util.Map;

/** One player's progress: what was granted, kept for a test to read. */
public class PlayerAdvancements
{
    private final Map<Advancement, AdvancementProgress> progress = new LinkedHashMap<>();

    public boolean func_192750_a(Advancement advancement, String criterion)
    {
        return func_192747_a(advancement).func_192109_a(criterion);
    }

    public AdvancementProgress func_192747_a(Advancement advancement)
    {
        return progress.computeIfAbsent(advancement, AdvancementProgress::new);
    }
}
