// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.entity.monster;

import net.minecraft.entity.EntityLiving;
import net.minecraft.world.World;

public class EntityCaveSpider extends EntityLiving implements IMob
{
    public EntityCaveSpider(World worldIn)
    {
        super(worldIn);
        func_70105_a(0.7F, 0.5F);
    }
}
