// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.block.Block;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.translation.I18n;
import net.minecraft.world.World;
import net.minecraftforge.registries.IForgeRegistryEntry;

public class Item extends IForgeRegistryEntry.Impl<Item> {
    static final Map<Block, Item> BLOCK_TO_ITEM = new HashMap<>();

    protected int field_77777_bU = 64;
    private int maxDamage;
    private String translationKey;
    private CreativeTabs tab;
    private final Map<ResourceLocation, IItemPropertyGetter> properties = new HashMap<>();

    public static Item func_150898_a(Block block) {
        Item air = net.minecraft.init.Items.field_190931_a; // the vanilla blocks' items exist from here on
        Item item = BLOCK_TO_ITEM.get(block);
        return item == null ? air : item;
    }

    public Item func_77655_b(String key) {
        translationKey = key;
        return this;
    }

    public Item func_77637_a(CreativeTabs tab) {
        this.tab = tab;
        return this;
    }

    public Item func_77625_d(int size) {
        field_77777_bU = size;
        return this;
    }

    public Item func_77656_e(int damage) {
        maxDamage = damage;
        return this;
    }

    public final void func_185043_a(ResourceLocation key, IItemPropertyGetter getter) {
        properties.put(key, getter);
    }

    public String func_77658_a() {
        return "item." + translationKey;
    }

    public String func_77667_c(ItemStack stack) {
        return func_77658_a();
    }

    public String func_77653_i(ItemStack stack) {
        return I18n.func_74838_a(func_77667_c(stack) + ".name").trim();
    }

    public int getItemStackLimit(ItemStack stack) {
        return field_77777_bU;
    }

    public int getMaxDamage(ItemStack stack) {
        return maxDamage;
    }

    public void func_150895_a(CreativeTabs tab, NonNullList<ItemStack> items) {
        // Here any item is listed under the search tab, even one with no tab set, and a null tab
        // matches an item with no tab; the game lists an item only when it has a tab.
        if (tab == CreativeTabs.field_78027_g || tab == this.tab) items.add(new ItemStack(this));
    }

    public ActionResult<ItemStack> func_77659_a(World world, EntityPlayer player, EnumHand hand) {
        return new ActionResult<>(EnumActionResult.PASS, player.func_184586_b(hand));
    }

    public EnumActionResult func_180614_a(EntityPlayer player, World world, BlockPos pos, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        return EnumActionResult.PASS;
    }

    public EnumActionResult onItemUseFirst(EntityPlayer player, World world, BlockPos pos, EnumFacing side, float hitX, float hitY, float hitZ, EnumHand hand) {
        return EnumActionResult.PASS;
    }

    public void onUsingTick(ItemStack stack, EntityLivingBase user, int count) {
    }

    public void func_77615_a(ItemStack stack, World world, EntityLivingBase user, int timeLeft) {
    }

    public int func_77626_a(ItemStack stack) {
        return 0;
    }

    public EnumAction func_77661_b(ItemStack stack) {
        return EnumAction.NONE;
    }

    public void func_77624_a(ItemStack stack, @Nullable World world, List<String> tooltip, ITooltipFlag flag) {
    }

    public boolean func_77636_d(ItemStack stack) {
        // Always false here; the game gives an enchanted stack the glint.
        return false;
    }

    public EnumRarity func_77613_e(ItemStack stack) {
        // Always common here; the game makes an enchanted stack rare.
        return EnumRarity.COMMON;
    }

    public void func_77663_a(ItemStack stack, World world, Entity entity, int slot, boolean selected) {
    }

    public boolean func_82789_a(ItemStack toRepair, ItemStack repair) {
        return false;
    }
}
