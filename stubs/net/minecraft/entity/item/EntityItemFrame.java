// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

/** A frame hung on a wall. */
public class EntityItemFrame extends Entity
{
    public EntityItemFrame(World worldIn)
    {
        super(worldIn);
        func_70105_a(0.5F, 0.5F);
    }

    @Override
    protected void func_70088_a()
    {
    }
}
