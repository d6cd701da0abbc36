// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.advancements;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.text.TextComponentString;

/** One player's progress: what was granted, kept for a test to read. */
public class PlayerAdvancements
{
    private final Map<Advancement, AdvancementProgress> progress = new LinkedHashMap<>();
    private final EntityPlayerMP player;

    public PlayerAdvancements(EntityPlayerMP player)
    {
        this.player = player;
    }

    /** Grants the criterion; when that completes an advancement told in chat, the server tells every player, as the game does. */
    public boolean func_192750_a(Advancement advancement, String criterion)
    {
        AdvancementProgress p = func_192747_a(advancement);
        boolean done = p.func_192105_a();
        if (!p.func_192109_a(criterion))
        {
            return false;
        }
        if (!done && p.func_192105_a() && advancement.announces())
        {
            player.field_71133_b.func_184103_al().func_148539_a(new TextComponentString(
                    player.func_70005_c_() + " has made the advancement [" + advancement.getTitle().func_150260_c() + "]"));
        }
        return true;
    }

    public AdvancementProgress func_192747_a(Advancement advancement)
    {
        return progress.computeIfAbsent(advancement, AdvancementProgress::new);
    }
}
