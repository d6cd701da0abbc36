// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.item.ItemStack;

/** Drawing only: keeps the stacks it is asked to draw, in order, for a test to read. */
public class RenderItem {
    public float field_77023_b;
    public final List<ItemStack> drawn = new ArrayList<>();

    public void func_180450_b(ItemStack stack, int x, int y) { drawn.add(stack); }

    public void func_180453_a(FontRenderer font, ItemStack stack, int x, int y, String text) {}
}
