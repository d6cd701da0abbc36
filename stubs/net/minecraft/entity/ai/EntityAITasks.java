// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.entity.ai;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Prioritised AI tasks: every third tick idle tasks may start, running ones are updated each tick. */
public class EntityAITasks
{
    public final Set<EntityAITaskEntry> field_75782_a = new LinkedHashSet<>();
    private final Set<EntityAITaskEntry> executingTaskEntries = new LinkedHashSet<>();
    private int tickCount;

    public void func_75776_a(int priority, EntityAIBase task)
    {
        field_75782_a.add(new EntityAITaskEntry(priority, task));
    }

    public void func_75774_a()
    {
        if (tickCount++ % 3 == 0)
        {
            for (EntityAITaskEntry entry : new ArrayList<>(field_75782_a))
            {
                if (entry.field_188524_c)
                {
                    if (!canUse(entry) || !entry.field_75733_a.func_75253_b())
                    {
                        stop(entry);
                    }
                }
                else if (canUse(entry) && entry.field_75733_a.func_75250_a())
                {
                    entry.field_188524_c = true;
                    entry.field_75733_a.func_75249_e();
                    executingTaskEntries.add(entry);
                }
            }
        }
        else
        {
            for (EntityAITaskEntry entry : new ArrayList<>(executingTaskEntries))
            {
                if (!entry.field_75733_a.func_75253_b())
                {
                    stop(entry);
                }
            }
        }
        for (EntityAITaskEntry entry : new ArrayList<>(executingTaskEntries))
        {
            entry.field_75733_a.func_75246_d();
        }
    }

    private void stop(EntityAITaskEntry entry)
    {
        entry.field_188524_c = false;
        entry.field_75733_a.func_75251_c();
        executingTaskEntries.remove(entry);
    }

    /** A task may run unless a running task sharing a mutex bit outranks it or cannot be interrupted. */
    private boolean canUse(EntityAITaskEntry entry)
    {
        List<EntityAITaskEntry> toStop = new ArrayList<>();
        for (EntityAITaskEntry other : executingTaskEntries)
        {
            if (other == entry || (other.field_75733_a.func_75247_h() & entry.field_75733_a.func_75247_h()) == 0)
            {
                continue;
            }
            if (entry.field_75731_b >= other.field_75731_b || !other.field_75733_a.func_75252_g())
            {
                return false;
            }
            toStop.add(other);
        }
        if (!entry.field_188524_c)
        {
            // Unlike Minecraft, which only refuses a task here and leaves outranked tasks to be
            // stopped on a later pass, this stub stops them as soon as the new task is allowed to
            // start.
            toStop.forEach(this::stop);
        }
        return true;
    }

    public class EntityAITaskEntry
    {
        public final EntityAIBase field_75733_a;
        public final int field_75731_b;
        public boolean field_188524_c;

        public EntityAITaskEntry(int priority, EntityAIBase task)
        {
            this.field_75731_b = priority;
            this.field_75733_a = task;
        }
    }
}
