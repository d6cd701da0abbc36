// Stand-in for Forge 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraftforge.items;

import java.util.List;
import java.util.Objects;
import javax.annotation.Nonnull;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class ItemHandlerHelper {
    public static boolean canItemStacksStack(@Nonnull ItemStack a, @Nonnull ItemStack b) {
        // Capabilities are not compared here, unlike Forge, which also requires the two stacks'
        // capabilities to be compatible.
        if (a.func_190926_b() || b.func_190926_b() || a.func_77973_b() != b.func_77973_b() || a.func_77960_j() != b.func_77960_j()) return false;
        return a.func_77976_d() > 1 && Objects.equals(a.func_77978_p(), b.func_77978_p());
    }

    @Nonnull
    public static ItemStack copyStackWithSize(@Nonnull ItemStack stack, int size) {
        if (size == 0) return ItemStack.field_190927_a;
        ItemStack copy = stack.func_77946_l();
        copy.func_190920_e(size);
        return copy;
    }

    /** Puts the stack into the player's main inventory (onto matching stacks, then empty slots); the rest drops at the player. */
    public static void giveItemToPlayer(EntityPlayer player, @Nonnull ItemStack stack) {
        if (stack.func_190926_b()) return;
        List<ItemStack> main = player.field_71071_by.field_70462_a;
        ItemStack rest = stack;
        for (int i = 0; i < main.size() && !rest.func_190926_b(); i++) {
            ItemStack in = main.get(i);
            if (!canItemStacksStack(in, rest)) continue;
            int n = Math.min(rest.func_190916_E(), in.func_77976_d() - in.func_190916_E());
            if (n <= 0) continue;
            in.func_190917_f(n);
            rest = copyStackWithSize(rest, rest.func_190916_E() - n);
        }
        for (int i = 0; i < main.size() && !rest.func_190926_b(); i++) {
            if (!main.get(i).func_190926_b()) continue;
            int n = Math.min(rest.func_190916_E(), rest.func_77976_d());
            main.set(i, copyStackWithSize(rest, n));
            rest = copyStackWithSize(rest, rest.func_190916_E() - n);
        }
        World world = player.field_70170_p;
        if (!rest.func_190926_b() && !world.field_72995_K) {
            // The dropped item gets no pickup delay set, unlike Forge, which gives it 40 ticks.
            world.func_72838_d(new EntityItem(world, player.field_70165_t, player.field_70163_u + 0.5, player.field_70161_v, rest));
        }
    }
}
