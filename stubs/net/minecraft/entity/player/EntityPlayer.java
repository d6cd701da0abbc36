// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.stats.StatBase;
import net.minecraft.util.CooldownTracker;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

public abstract class EntityPlayer extends EntityLivingBase
{
    /** PERSISTED_NBT_TAG: the part of getEntityData() that survives death. */
    public static final String field_71079_bU = "PlayerPersisted";
    public InventoryPlayer field_71071_by = new InventoryPlayer(this);
    public PlayerCapabilities field_71075_bZ = new PlayerCapabilities();
    public int field_71068_ca;
    public int field_71067_cb;
    public float field_71106_cc;
    private final CooldownTracker cooldownTracker = new CooldownTracker();
    private final String name;
    /** Host-side: every message the player was sent (chat and action bar), in order. */
    public final List<ITextComponent> messages = new ArrayList<>();
    /** Host-side: the messages that were sent for the action bar (sendStatusMessage with true). */
    public final List<ITextComponent> statusMessages = new ArrayList<>();
    /** Host-side: stat counts given by addStat. */
    public final Map<StatBase, Integer> stats = new HashMap<>();
    private float exhaustion;

    public EntityPlayer(World worldIn, String name)
    {
        super(worldIn);
        this.name = name;
        // The game takes a player's UUID from its game profile; here it is the offline-mode UUID
        // derived from the name.
        this.field_96093_i = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.field_70131_O = 1.8F;
        func_70105_a(0.6F, 1.8F);
    }

    @Override
    public String func_70005_c_()
    {
        return name;
    }

    @Override
    public float func_70047_e()
    {
        return func_70093_af() ? 1.54F : 1.62F;
    }

    @Override
    public double func_70033_W()
    {
        return -0.35D;
    }

    public boolean func_184812_l_()
    {
        return field_71075_bZ.field_75098_d;
    }

    public boolean func_175149_v()
    {
        // Always false here; the game reads it from the player's game mode.
        return false;
    }

    public boolean func_175151_a(BlockPos pos, EnumFacing facing, ItemStack stack)
    {
        // Only the edit capability counts here; the game, when it is off, can still allow the edit
        // for a stack whose tags permit it.
        return field_71075_bZ.field_75099_e;
    }

    public CooldownTracker func_184811_cZ()
    {
        return cooldownTracker;
    }

    public void func_145747_a(ITextComponent component)
    {
        messages.add(component);
    }

    public void func_146105_b(ITextComponent component, boolean actionBar)
    {
        messages.add(component);
        if (actionBar)
        {
            statusMessages.add(component);
        }
    }

    public void func_71029_a(StatBase stat)
    {
        stats.merge(stat, 1, Integer::sum);
    }

    public void func_71020_j(float amount)
    {
        // Only a private counter grows here; the game's player feeds exhaustion to its food stats.
        if (!field_71075_bZ.field_75102_a)
        {
            exhaustion += amount;
        }
    }

    public void func_71023_q(int amount)
    {
        // Unlike the game, the total is not capped at Integer.MAX_VALUE and the score is not
        // raised.
        field_71067_cb += amount;
        field_71106_cc += (float) amount / func_71050_bK();
        while (field_71106_cc >= 1.0F)
        {
            field_71106_cc = (field_71106_cc - 1.0F) * func_71050_bK();
            field_71068_ca++;
            field_71106_cc /= func_71050_bK();
        }
    }

    /** Experience needed for the next level. */
    public int func_71050_bK()
    {
        return field_71068_ca >= 30 ? 112 + (field_71068_ca - 30) * 9 : field_71068_ca >= 15 ? 37 + (field_71068_ca - 15) * 5 : 7 + field_71068_ca * 2;
    }

    // --- inventory as equipment ------------------------------------------------------------

    @Override
    public ItemStack func_184582_a(EntityEquipmentSlot slot)
    {
        switch (slot)
        {
            case MAINHAND: return field_71071_by.func_70448_g();
            case OFFHAND: return field_71071_by.field_184439_c.get(0);
            default: return field_71071_by.field_70460_b.get(armorIndex(slot));
        }
    }

    @Override
    public void func_184201_a(EntityEquipmentSlot slot, ItemStack stack)
    {
        switch (slot)
        {
            case MAINHAND: field_71071_by.field_70462_a.set(field_71071_by.field_70461_c, stack); break;
            case OFFHAND: field_71071_by.field_184439_c.set(0, stack); break;
            default: field_71071_by.field_70460_b.set(armorIndex(slot), stack);
        }
    }

    // --- life ------------------------------------------------------------------------------

    @Override
    public boolean func_70097_a(DamageSource source, float amount)
    {
        if ((field_71075_bZ.field_75102_a || field_71075_bZ.field_75098_d) && source != DamageSource.field_76380_i)
        {
            return false;
        }
        return super.func_70097_a(source, amount);
    }

    /** A sneaking rider gets off on the server. */
    @Override
    public void func_70098_U()
    {
        if (!field_70170_p.field_72995_K && func_70093_af() && func_184218_aH())
        {
            func_184210_p();
            func_70095_a(false);
            return;
        }
        super.func_70098_U();
    }

    @Override
    public void func_70071_h_()
    {
        super.func_70071_h_();
        cooldownTracker.func_185144_a();
    }

    /** No walking physics for a player here: tests place it. Its carried items tick; on the server it picks up what it touches. */
    @Override
    public void func_70636_d()
    {
        field_71071_by.func_70429_k();
        if (!field_70170_p.field_72995_K && func_70089_S() && !func_175149_v())
        {
            AxisAlignedBB bb = func_174813_aQ();
            AxisAlignedBB reach = new AxisAlignedBB(bb.field_72340_a - 1.0D, bb.field_72338_b - 0.5D, bb.field_72339_c - 1.0D,
                    bb.field_72336_d + 1.0D, bb.field_72337_e + 0.5D, bb.field_72334_f + 1.0D);
            for (Entity e : field_70170_p.func_72839_b(this, reach))
            {
                if (!e.field_70128_L)
                {
                    e.func_70100_b_(this);
                }
            }
        }
    }

    @Override
    protected void func_70609_aI()
    {
        // a dead player stays in the world until it respawns
    }

    /** Host side: a respawned player keeps only the persisted part of getEntityData(). */
    @Override
    public void revive()
    {
        super.revive();
        getEntityData().func_150296_c().removeIf(k -> !k.equals(field_71079_bU));
    }

    @Override
    public void func_70014_b(NBTTagCompound compound)
    {
        // Only the selected slot and experience are saved here; the game's player also saves its
        // inventory, food, abilities and more.
        super.func_70014_b(compound);
        compound.func_74768_a("SelectedItemSlot", field_71071_by.field_70461_c);
        compound.func_74768_a("XpLevel", field_71068_ca);
        compound.func_74768_a("XpTotal", field_71067_cb);
        compound.func_74776_a("XpP", field_71106_cc);
    }

    @Override
    public void func_70037_a(NBTTagCompound compound)
    {
        super.func_70037_a(compound);
        field_71071_by.field_70461_c = compound.func_74762_e("SelectedItemSlot");
        field_71068_ca = compound.func_74762_e("XpLevel");
        field_71067_cb = compound.func_74762_e("XpTotal");
        field_71106_cc = compound.func_74760_g("XpP");
    }
}
