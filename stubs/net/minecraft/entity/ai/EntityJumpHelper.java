// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityLiving;

public class EntityJumpHelper
{
    private final EntityLiving entity;
    protected boolean field_75662_b;

    public EntityJumpHelper(EntityLiving entityIn)
    {
        this.entity = entityIn;
    }

    public void func_75660_a()
    {
        this.field_75662_b = true;
    }

    /** A jump asked for lifts the entity off the ground once. */
    public void func_75661_b()
    {
        if (field_75662_b && entity.field_70122_E)
        {
            entity.field_70181_x = 0.42D;
        }
        field_75662_b = false;
    }
}
