// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.item;

import javax.annotation.Nullable;
import net.minecraft.block.Block;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack field_190927_a = new ItemStack((Item) null);

    private final Item item;
    private int count;
    private int damage;
    private NBTTagCompound tag;

    public ItemStack(Block block) {
        this(block, 1);
    }

    public ItemStack(Block block, int count) {
        this(block, count, 0);
    }

    public ItemStack(Block block, int count, int meta) {
        this(Item.func_150898_a(block), count, meta);
    }

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this(item, count, 0);
    }

    public ItemStack(Item item, int count, int meta) {
        this.item = item;
        this.count = count;
        this.damage = Math.max(0, meta);
    }

    /** Reads a stack written by func_77955_b: the item by registry name. */
    public ItemStack(NBTTagCompound nbt) {
        Item found = ForgeRegistries.ITEMS.getValue(new ResourceLocation(nbt.func_74779_i("id")));
        this.item = found == null ? Items.field_190931_a : found;
        this.count = nbt.func_74771_c("Count");
        this.damage = Math.max(0, nbt.func_74765_d("Damage"));
        if (nbt.func_150297_b("tag", 10)) this.tag = nbt.func_74775_l("tag").func_74737_b();
    }

    public NBTTagCompound func_77955_b(NBTTagCompound nbt) {
        ResourceLocation id = item == null ? null : item.getRegistryName();
        nbt.func_74778_a("id", id == null ? "minecraft:air" : id.toString());
        nbt.func_74774_a("Count", (byte) count);
        nbt.func_74777_a("Damage", (short) damage);
        if (tag != null) nbt.func_74782_a("tag", tag.func_74737_b());
        return nbt;
    }

    public boolean func_190926_b() {
        return this == field_190927_a || item == null || item == Items.field_190931_a || count <= 0;
    }

    public Item func_77973_b() {
        return func_190926_b() ? Items.field_190931_a : item;
    }

    public int func_190916_E() {
        return func_190926_b() ? 0 : count;
    }

    public void func_190920_e(int n) {
        count = n;
    }

    public void func_190917_f(int n) {
        count += n;
    }

    public void func_190918_g(int n) {
        count -= n;
    }

    public int func_77976_d() {
        return func_77973_b().getItemStackLimit(this);
    }

    public ItemStack func_77979_a(int amount) {
        int n = Math.min(amount, count);
        ItemStack part = func_77946_l();
        part.func_190920_e(n);
        func_190918_g(n);
        return part;
    }

    public ItemStack func_77946_l() {
        ItemStack s = new ItemStack(item, count, damage);
        if (tag != null) s.tag = tag.func_74737_b();
        return s;
    }

    /**
     * Both this and func_77952_i return the stored damage directly, while the game's Forge
     * versions ask the item (getMetadata, getDamage), so the item's overrides do not apply here.
     */
    public int func_77960_j() {
        return damage;
    }

    public int func_77952_i() {
        return damage;
    }

    public int func_77958_k() {
        return func_77973_b().getMaxDamage(this);
    }

    public boolean func_77984_f() {
        return !func_190926_b() && func_77958_k() > 0 && !(tag != null && tag.func_74767_n("Unbreakable"));
    }

    /** Wears the stack by amount (not a creative player's); a stack worn past its maximum breaks. */
    public void func_77972_a(int amount, EntityLivingBase entity) {
        if (!func_77984_f()) return;
        if (entity instanceof EntityPlayer && ((EntityPlayer) entity).field_71075_bZ.field_75098_d) return;
        damage += amount;
        if (damage > func_77958_k()) {
            func_190918_g(1);
            damage = 0;
        }
    }

    public boolean func_77942_o() {
        return !func_190926_b() && tag != null;
    }

    @Nullable
    public NBTTagCompound func_77978_p() {
        return tag;
    }

    public void func_77982_d(@Nullable NBTTagCompound nbt) {
        tag = nbt;
    }

    public String func_82833_r() {
        // Only display.Name is read in this stub; the game also falls back to a translated
        // display.LocName before asking the item.
        if (tag != null && tag.func_150297_b("display", 10)) {
            NBTTagCompound display = tag.func_74775_l("display");
            if (display.func_150297_b("Name", 8)) return display.func_74779_i("Name");
        }
        return func_77973_b().func_77653_i(this);
    }

    public ItemStack func_151001_c(String name) {
        if (tag == null) tag = new NBTTagCompound();
        if (!tag.func_150297_b("display", 10)) tag.func_74782_a("display", new NBTTagCompound());
        tag.func_74775_l("display").func_74778_a("Name", name);
        return this;
    }

    public boolean func_82837_s() {
        return tag != null && tag.func_150297_b("display", 10) && tag.func_74775_l("display").func_150297_b("Name", 8);
    }

    @Override
    public String toString() {
        return count + "x" + (item == null ? "air" : item.getRegistryName()) + "@" + damage;
    }
}
