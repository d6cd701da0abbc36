// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.entity.monster;

import net.minecraft.entity.EntityLiving;
import net.minecraft.world.World;

public class EntityGiantZombie extends EntityLiving implements IMob
{
    public EntityGiantZombie(World worldIn)
    {
        super(worldIn);
        func_70105_a(3.6F, 12.0F);
    }
}
