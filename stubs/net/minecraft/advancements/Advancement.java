// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.advancements;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.ITextComponent;

/** An advancement as read from its file: its id, criteria and requirements, its display's title and whether it is told in chat. */
public class Advancement
{
    private final ResourceLocation id;
    private final Set<String> criteria;
    private final List<List<String>> requirements;
    @Nullable
    private final ITextComponent title;
    private final boolean announce;

    public Advancement(ResourceLocation id, Set<String> criteria, List<List<String>> requirements, @Nullable ITextComponent title, boolean announce)
    {
        this.id = id;
        this.criteria = Collections.unmodifiableSet(criteria);
        this.requirements = requirements;
        this.title = title;
        this.announce = announce;
    }

    /** The title of its display; null without a display (a hidden advancement). */
    @Nullable
    public ITextComponent getTitle()
    {
        return title;
    }

    /** Whether earning it is told in chat: it has a display and the display does not turn announce_to_chat off. */
    public boolean announces()
    {
        return title != null && announce;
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
