// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.tileentity;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.NonNullList;

/** A chest's 27 slots, saved as the game saves them (Items: Slot + stack). */
public class TileEntityChest extends TileEntity {
    private final NonNullList<ItemStack> items = NonNullList.func_191197_a(27, ItemStack.field_190927_a);

    public int func_70302_i_() {
        return items.size();
    }

    public ItemStack func_70301_a(int slot) {
        return items.get(slot);
    }

    public void func_70299_a(int slot, ItemStack stack) {
        // Stores the stack as given, unlike the game, which trims its count to the slot limit of
        // 64.
        items.set(slot, stack);
        func_70296_d();
    }

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        for (int i = 0; i < items.size(); i++) items.set(i, ItemStack.field_190927_a);
        // A loot table or custom name in the tag is ignored here, unlike the game's chest.
        NBTTagList list = tag.func_150295_c("Items", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound entry = list.func_150305_b(i);
            int slot = entry.func_74771_c("Slot") & 255;
            if (slot < items.size()) items.set(slot, new ItemStack(entry));
        }
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound tag) {
        super.func_189515_b(tag);
        NBTTagList list = new NBTTagList();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).func_190926_b()) continue;
            NBTTagCompound entry = new NBTTagCompound();
            entry.func_74774_a("Slot", (byte) i);
            items.get(i).func_77955_b(entry);
            list.func_74742_a(entry);
        }
        tag.func_74782_a("Items", list);
        return tag;
    }
}
