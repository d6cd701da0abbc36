// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.advancements;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.minecraft.util.ResourceLocation;

/** An advancement as read from its file: its id, criteria and requirements. */
public class Advancement
{
    private final ResourceLocation id;
    private final Set<String> criteria;
    private final List<List<String>> requirements;

    public Advancement(ResourceLocation id, Set<String> criteria, List<List<String>> requirements)
    {
        this.id = id;
        this.criteria = Collections.unmodifiableSet(criteria);
        this.requirements = requirements;
    }

    /** The criterion names (the real class maps them to their triggers). */
    public Set<String> getCriteriaNames()
    {
        return criteria;
    }

    /** Each inner list is satisfied by any one of its criteria; all lists must be. */
    public List<List<String>> getRequirements()
    {
        return requirements;
    }

    @Override
    public String toString()
    {
        return "Advancement{" + id + "}";
    }
}
