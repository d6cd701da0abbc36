// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.entity;

import javax.annotation.Nullable;

import net.minecraft.entity.ai.EntityAITasks;
import net.minecraft.entity.ai.EntityJumpHelper;
import net.minecraft.entity.ai.EntityLookHelper;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.pathfinding.PathNavigate;
import net.minecraft.world.World;

public abstract class EntityLiving extends EntityLivingBase
{
    public final EntityAITasks field_70714_bg = new EntityAITasks();
    public final EntityAITasks field_70715_bh = new EntityAITasks();
    protected PathNavigate field_70699_by;
    protected EntityLookHelper field_70749_g;
    protected EntityJumpHelper field_70767_i;
    private EntityLivingBase attackTarget;
    private boolean persistenceRequired;

    public EntityLiving(World worldIn)
    {
        super(worldIn);
        this.field_70699_by = new PathNavigate(this);
        this.field_70749_g = new EntityLookHelper(this);
        this.field_70767_i = new EntityJumpHelper(this);
        this.field_70138_W = 0.6F;
        if (worldIn != null && !worldIn.field_72995_K)
        {
            func_184651_r();
        }
    }

    protected void func_184651_r()
    {
    }

    public PathNavigate func_70661_as()
    {
        return field_70699_by;
    }

    public EntityLookHelper func_70671_ap()
    {
        return field_70749_g;
    }

    public EntityJumpHelper func_70683_ar()
    {
        return field_70767_i;
    }

    public int func_70646_bf()
    {
        return 40;
    }

    public void func_70624_b(@Nullable EntityLivingBase target)
    {
        this.attackTarget = target;
    }

    public void func_110163_bv()
    {
        this.persistenceRequired = true;
    }

    /** Server side: targets, tasks, navigation, looking and jumping, then its own motion. */
    @Override
    public void func_70636_d()
    {
        // In this stub a mob is not pushed by nearby entities, picks up no items and never
        // despawns, which Minecraft's living update also does.
        if (!field_70170_p.field_72995_K)
        {
            field_70715_bh.func_75774_a();
            field_70714_bg.func_75774_a();
            field_70699_by.func_75501_e();
            field_70749_g.func_75649_a();
            field_70767_i.func_75661_b();
        }
        if (!func_184218_aH())
        {
            func_191986_a(field_70702_br, field_70701_bs, field_191988_bg);
        }
    }

    @Override
    public void func_70014_b(NBTTagCompound compound)
    {
        super.func_70014_b(compound);
        compound.func_74757_a("PersistenceRequired", persistenceRequired);
    }

    @Override
    public void func_70037_a(NBTTagCompound compound)
    {
        super.func_70037_a(compound);
        this.persistenceRequired = compound.func_74767_n("PersistenceRequired");
    }
}
