// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.inventory;

import java.util.Random;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class InventoryHelper {
    private static final Random RANDOM = new Random();

    /** Spawns the stack as item entities near the point, in random-sized parts as the game does. */
    public static void func_180173_a(World world, double x, double y, double z, ItemStack stack) {
        double ox = RANDOM.nextFloat() * 0.8 + 0.1;
        double oy = RANDOM.nextFloat() * 0.8 + 0.1;
        double oz = RANDOM.nextFloat() * 0.8 + 0.1;
        while (!stack.func_190926_b()) {
            EntityItem item = new EntityItem(world, x + ox, y + oy, z + oz, stack.func_77979_a(RANDOM.nextInt(21) + 10));
            world.func_72838_d(item);
        }
    }
}
