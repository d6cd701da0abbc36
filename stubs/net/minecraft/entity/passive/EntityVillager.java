// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.entity.passive;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.IEntityLivingData;
import net.minecraft.entity.IMerchant;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.village.MerchantRecipe;
import net.minecraft.village.MerchantRecipeList;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.common.registry.VillagerRegistry;

/**
 * A villager: a profession and career, trades unlocked a career level at a time from the
 * profession's VillagerRegistry lists, a customer while trading, and its AI task list.
 */
public class EntityVillager extends EntityLiving implements IMerchant
{
    private VillagerRegistry.VillagerProfession profession;
    private int careerId;
    private int careerLevel;
    private MerchantRecipeList buyingList;
    private EntityPlayer customer;
    private int timeUntilReset;
    private boolean needsInitilization;
    private int growingAge;

    public EntityVillager(World worldIn)
    {
        super(worldIn);
        func_70105_a(0.6F, 1.95F);
    }

    public void setProfession(@Nullable VillagerRegistry.VillagerProfession professionIn)
    {
        this.profession = professionIn;
        this.careerId = 0;
        this.careerLevel = 0;
        this.buyingList = null;
    }

    @Override
    public boolean func_70631_g_()
    {
        return growingAge < 0;
    }

    /**
     * Minecraft's version also fills the trade list at spawn; this stub only picks a profession
     * and leaves the list to the first func_70934_b call.
     */
    @Nullable
    public IEntityLivingData func_180482_a(DifficultyInstance difficulty, @Nullable IEntityLivingData livingdata)
    {
        List<VillagerRegistry.VillagerProfession> all = new ArrayList<>(ForgeRegistries.VILLAGER_PROFESSIONS.getValuesCollection());
        if (!all.isEmpty())
        {
            setProfession(all.get(field_70146_Z.nextInt(all.size())));
        }
        return livingdata;
    }

    // --- trading ---------------------------------------------------------------------------

    public void func_70932_a_(@Nullable EntityPlayer player)
    {
        this.customer = player;
    }

    @Nullable
    public EntityPlayer func_70931_l_()
    {
        return customer;
    }

    public boolean func_70940_q()
    {
        return customer != null;
    }

    @Nullable
    public MerchantRecipeList func_70934_b(EntityPlayer player)
    {
        if (buyingList == null)
        {
            func_175554_cu();
        }
        return buyingList;
    }

    /** A trade was made; using the newest offer unlocks the next career level a little later. */
    public void func_70933_a(MerchantRecipe recipe)
    {
        // In Minecraft the reset is armed when a trade is first used or on a one-in-five chance,
        // and rewarding trades drop experience; this stub arms it only for the last offer and
        // drops nothing.
        recipe.func_77399_f();
        if (buyingList != null && !buyingList.isEmpty() && recipe == buyingList.get(buyingList.size() - 1))
        {
            this.timeUntilReset = 40;
            this.needsInitilization = true;
        }
    }

    /** Unlocks the next career level: the career's trade lists for that level add their offers. */
    public void func_175554_cu()
    {
        if (buyingList == null)
        {
            buyingList = new MerchantRecipeList();
        }
        if (profession == null || profession.getCareers().isEmpty())
        {
            return;
        }
        if (careerId == 0)
        {
            careerId = field_70146_Z.nextInt(profession.getCareers().size()) + 1;
            careerLevel = 1;
        }
        else
        {
            careerLevel++;
        }
        List<ITradeList> trades = profession.getCareer(careerId - 1).getTrades(careerLevel);
        if (trades != null)
        {
            for (ITradeList list : trades)
            {
                list.func_190888_a(this, buyingList, field_70146_Z);
            }
        }
    }

    @Override
    public boolean func_184230_a(EntityPlayer player, EnumHand hand)
    {
        if (!func_70089_S() || func_70940_q() || func_70631_g_() || player.func_70093_af())
        {
            return false;
        }
        if (!field_70170_p.field_72995_K)
        {
            MerchantRecipeList recipes = func_70934_b(player);
            if (recipes == null || recipes.isEmpty())
            {
                return false;
            }
            // Minecraft also opens the trade screen for the player here; this stub only records
            // the customer.
            func_70932_a_(player);
        }
        return true;
    }

    @Override
    public void func_70636_d()
    {
        if (customer != null && (!customer.func_70089_S() || customer.field_70170_p != field_70170_p || customer.func_70068_e(this) > 16.0D * 16.0D))
        {
            customer = null;
        }
        if (!field_70170_p.field_72995_K && !func_70940_q() && timeUntilReset > 0 && --timeUntilReset <= 0 && needsInitilization)
        {
            func_175554_cu();
            needsInitilization = false;
        }
        super.func_70636_d();
    }

    @Override
    public void func_70014_b(NBTTagCompound compound)
    {
        super.func_70014_b(compound);
        if (profession != null)
        {
            compound.func_74778_a("ProfessionName", profession.getRegistryName().toString());
        }
        // Unlike Minecraft, the offers are not saved, so after loading, the first func_70934_b
        // call rebuilds the list one career level higher with only that level's trades.
        compound.func_74768_a("Career", careerId);
        compound.func_74768_a("CareerLevel", careerLevel);
        compound.func_74768_a("Age", growingAge);
    }

    @Override
    public void func_70037_a(NBTTagCompound compound)
    {
        super.func_70037_a(compound);
        if (compound.func_74764_b("ProfessionName"))
        {
            profession = ForgeRegistries.VILLAGER_PROFESSIONS.getValue(new ResourceLocation(compound.func_74779_i("ProfessionName")));
        }
        careerId = compound.func_74762_e("Career");
        careerLevel = compound.func_74762_e("CareerLevel");
        growingAge = compound.func_74762_e("Age");
    }

    public interface ITradeList
    {
        void func_190888_a(IMerchant merchant, MerchantRecipeList recipeList, Random random);
    }
}
