// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.entity.monster;

import net.minecraft.entity.EntityLiving;
import net.minecraft.world.World;

public abstract class AbstractIllager extends EntityLiving implements IMob
{
    public AbstractIllager(World worldIn)
    {
        super(worldIn);
    }
}
