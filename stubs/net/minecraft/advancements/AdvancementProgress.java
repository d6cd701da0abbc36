// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdvancementProgress
{
    private final Advancement advancement;
    /**
     * Keeps only granted criterion names, not when each was granted as the game records.
     */
    private final Set<String> obtained = new LinkedHashSet<>();

    public AdvancementProgress(Advancement advancement)
    {
        this.advancement = advancement;
    }

    public boolean func_192105_a()
    {
        if (advancement.getRequirements().isEmpty())
        {
            return false;
        }
        for (List<String> any : advancement.getRequirements())
        {
            if (any.stream().noneMatch(obtained::contains))
            {
                return false;
            }
        }
        return true;
    }

    public boolean func_192109_a(String criterion)
    {
        return advancement.getCriteriaNames().contains(criterion) && obtained.add(criterion);
    }
}
