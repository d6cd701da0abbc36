// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.entity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;


import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumHand;
import net.minecraft.util.NonNullList;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;

public abstract class EntityLivingBase extends Entity
{
    public float field_191988_bg;
    public float field_70702_br;
    public float field_70701_bs;
    public float field_70759_as, field_70758_at;
    public float field_70761_aq, field_70760_ar;
    public int field_70172_ad;
    public int field_70725_aQ;
    protected float field_110153_bc;

    private float health;
    private boolean deathHandled;
    private final Map<Potion, PotionEffect> activePotions = new LinkedHashMap<>();
    private final NonNullList<ItemStack> handInventory = NonNullList.func_191197_a(2, ItemStack.field_190927_a);
    private final NonNullList<ItemStack> armorArray = NonNullList.func_191197_a(4, ItemStack.field_190927_a);
    protected ItemStack field_184627_bm = ItemStack.field_190927_a;
    protected int field_184628_bn;
    private EnumHand activeHand;

    public EntityLivingBase(World worldIn)
    {
        super(worldIn);
        this.health = func_110138_aP();
        this.field_70156_m = true;
    }

    @Override
    protected void func_70088_a()
    {
    }

    // --- health ----------------------------------------------------------------------------

    public float func_110143_aJ()
    {
        return health;
    }

    public void func_70606_j(float value)
    {
        this.health = Math.max(0.0F, Math.min(value, func_110138_aP()));
    }

    public float func_110138_aP()
    {
        // In this stub the maximum is fixed at 20; Minecraft reads the max health attribute.
        return 20.0F;
    }

    @Override
    public boolean func_70089_S()
    {
        return !field_70128_L && health > 0.0F;
    }

    @Override
    public boolean func_70104_M()
    {
        return func_70089_S();
    }

    @Override
    public boolean func_70097_a(DamageSource source, float amount)
    {
        // In this stub no Forge attack event, knockback or hurt sound happens.
        if (func_180431_b(source) || field_70170_p.field_72995_K || health <= 0.0F)
        {
            return false;
        }
        if (field_70172_ad > 10)
        {
            if (amount <= field_110153_bc)
            {
                return false;
            }
            func_70665_d(source, amount - field_110153_bc);
            field_110153_bc = amount;
        }
        else
        {
            field_110153_bc = amount;
            field_70172_ad = 20;
            func_70665_d(source, amount);
        }
        if (health <= 0.0F)
        {
            func_70645_a(source);
        }
        return true;
    }

    protected void func_70665_d(DamageSource source, float amount)
    {
        // In this stub there is no armor, potion or absorption reduction and no Forge hurt event,
        // as Minecraft has.
        if (!func_180431_b(source))
        {
            func_70606_j(health - amount);
        }
    }

    public void func_70645_a(DamageSource cause)
    {
        // In this stub death only marks itself handled; Minecraft posts Forge's death event and
        // drops loot.
        deathHandled = true;
    }

    /** Host side: back to life at full health, its death and its effects gone (a player respawning). */
    public void revive()
    {
        this.health = func_110138_aP();
        this.deathHandled = false;
        this.field_70725_aQ = 0;
        activePotions.clear();
    }

    @Override
    public float func_70079_am()
    {
        return field_70759_as;
    }

    @Override
    public void func_70034_d(float yaw)
    {
        this.field_70759_as = yaw;
    }

    public boolean func_70631_g_()
    {
        return false;
    }

    // --- potions ---------------------------------------------------------------------------

    public void func_70690_d(PotionEffect effect)
    {
        PotionEffect old = activePotions.get(effect.func_188419_a());
        // In this stub there is no applicability check and no attribute changes when an effect
        // starts, unlike Minecraft.
        if (old == null || effect.func_76458_c() > old.func_76458_c()
                || effect.func_76458_c() == old.func_76458_c() && effect.func_76459_b() > old.func_76459_b())
        {
            activePotions.put(effect.func_188419_a(), effect);
        }
    }

    public boolean func_70644_a(Potion potion)
    {
        return activePotions.containsKey(potion);
    }

    public void func_184589_d(Potion potion)
    {
        activePotions.remove(potion);
    }

    protected void func_70679_bo()
    {
        for (Iterator<PotionEffect> it = activePotions.values().iterator(); it.hasNext(); )
        {
            if (!it.next().func_76455_a())
            {
                it.remove();
            }
        }
    }

    // --- equipment -------------------------------------------------------------------------

    public ItemStack func_184582_a(EntityEquipmentSlot slot)
    {
        switch (slot)
        {
            case MAINHAND: return handInventory.get(0);
            case OFFHAND: return handInventory.get(1);
            default: return armorArray.get(armorIndex(slot));
        }
    }

    public void func_184201_a(EntityEquipmentSlot slot, ItemStack stack)
    {
        switch (slot)
        {
            case MAINHAND: handInventory.set(0, stack); break;
            case OFFHAND: handInventory.set(1, stack); break;
            default: armorArray.set(armorIndex(slot), stack);
        }
    }

    /** FEET 0, LEGS 1, CHEST 2, HEAD 3. */
    protected static int armorIndex(EntityEquipmentSlot slot)
    {
        switch (slot)
        {
            case FEET: return 0;
            case LEGS: return 1;
            case CHEST: return 2;
            default: return 3;
        }
    }

    public ItemStack func_184586_b(EnumHand hand)
    {
        return func_184582_a(hand == EnumHand.MAIN_HAND ? EntityEquipmentSlot.MAINHAND : EntityEquipmentSlot.OFFHAND);
    }

    public void func_184611_a(EnumHand hand, ItemStack stack)
    {
        func_184201_a(hand == EnumHand.MAIN_HAND ? EntityEquipmentSlot.MAINHAND : EntityEquipmentSlot.OFFHAND, stack);
    }

    public ItemStack func_184614_ca()
    {
        return func_184586_b(EnumHand.MAIN_HAND);
    }

    public ItemStack func_184592_cb()
    {
        return func_184586_b(EnumHand.OFF_HAND);
    }

    // --- using an item ---------------------------------------------------------------------

    public void func_184598_c(EnumHand hand)
    {
        ItemStack stack = func_184586_b(hand);
        if (!stack.func_190926_b() && !func_184587_cr())
        {
            this.field_184627_bm = stack;
            // In this stub the item's own duration is used; Forge posts a use start event that can
            // change it or cancel the use.
            this.field_184628_bn = stack.func_77973_b().func_77626_a(stack);
            this.activeHand = hand;
        }
    }

    public boolean func_184587_cr()
    {
        return !field_184627_bm.func_190926_b();
    }

    public ItemStack func_184607_cu()
    {
        return field_184627_bm;
    }

    public EnumHand func_184600_cs()
    {
        return activeHand == null ? EnumHand.MAIN_HAND : activeHand;
    }

    /** One tick of holding the item in use: onUsingTick, and the use ends when its time runs out. */
    public void func_184608_ct()
    {
        if (!func_184587_cr())
        {
            return;
        }
        ItemStack held = func_184586_b(func_184600_cs());
        if (held.func_190926_b() || held.func_77973_b() != field_184627_bm.func_77973_b())
        {
            func_184602_cy();
            return;
        }
        field_184627_bm = held;
        field_184627_bm.func_77973_b().onUsingTick(field_184627_bm, this, field_184628_bn);
        if (--field_184628_bn <= 0 && !field_70170_p.field_72995_K)
        {
            // In this stub the use just ends; Minecraft calls the item's finish method and puts
            // its result in the hand.
            func_184602_cy();
        }
    }

    public void func_184597_cx()
    {
        if (!field_184627_bm.func_190926_b())
        {
            field_184627_bm.func_77973_b().func_77615_a(field_184627_bm, field_70170_p, this, field_184628_bn);
        }
        func_184602_cy();
    }

    public void func_184602_cy()
    {
        this.field_184627_bm = ItemStack.field_190927_a;
        this.field_184628_bn = 0;
        this.activeHand = null;
    }

    // --- life ------------------------------------------------------------------------------

    @Override
    public void func_70071_h_()
    {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(this)))
        {
            return;
        }
        super.func_70071_h_();
        this.field_70758_at = field_70759_as;
        this.field_70760_ar = field_70761_aq;
        if (field_70172_ad > 0)
        {
            field_70172_ad--;
        }
        if (!field_70170_p.field_72995_K)
        {
            func_70679_bo();
        }
        func_184608_ct();
        if (health <= 0.0F)
        {
            if (!deathHandled)
            {
                func_70645_a(DamageSource.field_76377_j);
            }
            func_70609_aI();
            return;
        }
        func_70636_d();
    }

    protected void func_70609_aI()
    {
        if (++field_70725_aQ >= 20)
        {
            func_70106_y();
        }
    }

    public void func_70636_d()
    {
    }

    /** Moves by its motion with gravity and ground drag, the way walking mobs settle. */
    public void func_191986_a(float strafe, float vertical, float forward)
    {
        // In this stub the strafe, vertical and forward inputs are ignored and ground drag is
        // fixed; Minecraft applies them and uses the slipperiness of the block below.
        if (!func_189652_ae())
        {
            field_70181_x -= 0.08D;
        }
        func_70091_d(MoverType.SELF, field_70159_w, field_70181_x, field_70179_y);
        field_70181_x *= 0.98D;
        float drag = field_70122_E ? 0.546F : 0.91F;
        field_70159_w *= drag;
        field_70179_y *= drag;
    }

    // --- saving ----------------------------------------------------------------------------

    @Override
    public void func_70014_b(NBTTagCompound compound)
    {
        // In this stub only health and death time are saved; Minecraft also saves effects,
        // attributes and more.
        compound.func_74776_a("Health", health);
        compound.func_74777_a("DeathTime", (short) field_70725_aQ);
    }

    @Override
    public void func_70037_a(NBTTagCompound compound)
    {
        if (compound.func_74764_b("Health"))
        {
            this.health = compound.func_74760_g("Health");
        }
        this.field_70725_aQ = compound.func_74765_d("DeathTime");
    }
}
