// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.entity.player;

import java.util.Arrays;
import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

/** Slots 0-35 the main inventory (0-8 the hotbar), 36-39 armour (feet first), 40 the off hand. */
public class InventoryPlayer
{
    public final NonNullList<ItemStack> field_70462_a = NonNullList.func_191197_a(36, ItemStack.field_190927_a);
    public final NonNullList<ItemStack> field_70460_b = NonNullList.func_191197_a(4, ItemStack.field_190927_a);
    public final NonNullList<ItemStack> field_184439_c = NonNullList.func_191197_a(1, ItemStack.field_190927_a);
    private final List<NonNullList<ItemStack>> allInventories = Arrays.asList(field_70462_a, field_70460_b, field_184439_c);
    public int field_70461_c;
    public EntityPlayer field_70458_d;

    public InventoryPlayer(EntityPlayer playerIn)
    {
        this.field_70458_d = playerIn;
    }

    public ItemStack func_70448_g()
    {
        return field_70461_c >= 0 && field_70461_c < 9 ? field_70462_a.get(field_70461_c) : ItemStack.field_190927_a;
    }

    public int func_70447_i()
    {
        for (int i = 0; i < field_70462_a.size(); i++)
        {
            if (field_70462_a.get(i).func_190926_b())
            {
                return i;
            }
        }
        return -1;
    }

    /** Merges into matching stacks (current item and off hand first), then the first empty slot; the stack shrinks by what fit. */
    public boolean func_70441_a(ItemStack stack)
    {
        if (stack.func_190926_b())
        {
            return false;
        }
        int before = stack.func_190916_E();
        mergeInto(func_70448_g(), stack);
        mergeInto(field_184439_c.get(0), stack);
        for (ItemStack s : field_70462_a)
        {
            mergeInto(s, stack);
        }
        while (!stack.func_190926_b())
        {
            int slot = func_70447_i();
            if (slot < 0)
            {
                break;
            }
            // The game also gives each stack it places a short pickup animation; this stub does
            // not.
            field_70462_a.set(slot, stack.func_77979_a(Math.min(stack.func_190916_E(), stack.func_77976_d())));
        }
        // A creative player whose inventory has no room keeps the stack here and gets false; the
        // game empties the stack and returns true.
        return stack.func_190916_E() < before;
    }

    private static void mergeInto(ItemStack into, ItemStack stack)
    {
        if (stack.func_190926_b() || into.func_190926_b() || into.func_77973_b() != stack.func_77973_b()
                || into.func_77960_j() != stack.func_77960_j() || !java.util.Objects.equals(into.func_77978_p(), stack.func_77978_p()))
        {
            return;
        }
        int room = into.func_77976_d() - into.func_190916_E();
        int move = Math.min(room, stack.func_190916_E());
        if (move > 0)
        {
            into.func_190917_f(move);
            stack.func_190918_g(move);
        }
    }

    public int func_70302_i_()
    {
        return field_70462_a.size() + field_70460_b.size() + field_184439_c.size();
    }

    public ItemStack func_70301_a(int index)
    {
        for (NonNullList<ItemStack> list : allInventories)
        {
            if (index < list.size())
            {
                return list.get(index);
            }
            index -= list.size();
        }
        return ItemStack.field_190927_a;
    }

    public void func_70299_a(int index, ItemStack stack)
    {
        for (NonNullList<ItemStack> list : allInventories)
        {
            if (index < list.size())
            {
                list.set(index, stack);
                return;
            }
            index -= list.size();
        }
    }

    public ItemStack func_70298_a(int index, int count)
    {
        ItemStack s = func_70301_a(index);
        if (s.func_190926_b() || count <= 0)
        {
            return ItemStack.field_190927_a;
        }
        ItemStack out = s.func_77979_a(count);
        if (s.func_190926_b())
        {
            func_70299_a(index, ItemStack.field_190927_a);
        }
        return out;
    }

    /** Each carried stack's item gets its inventory tick, as the player's living update does. */
    public void func_70429_k()
    {
        for (NonNullList<ItemStack> list : allInventories)
        {
            for (int i = 0; i < list.size(); i++)
            {
                ItemStack s = list.get(i);
                if (!s.func_190926_b())
                {
                    s.func_77973_b().func_77663_a(s, field_70458_d.field_70170_p, field_70458_d, i, field_70461_c == i);
                }
            }
        }
    }
}
