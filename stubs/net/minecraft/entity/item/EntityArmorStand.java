// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.entity.item;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.world.World;

public class EntityArmorStand extends EntityLivingBase
{
    public EntityArmorStand(World worldIn)
    {
        super(worldIn);
        func_70105_a(0.5F, 1.975F);
    }
}
