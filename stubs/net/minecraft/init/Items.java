// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.init;

import net.minecraft.block.Block;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/** The vanilla items the mod uses, plus an item for each block of Blocks that has one, registered under minecraft: names as this class loads. */
public class Items {
    public static final Item field_190931_a = add("air", new Item());
    public static final Item field_151042_j = add("iron_ingot", new Item());
    public static final Item field_191525_da = add("iron_nugget", new Item());
    public static final Item field_151055_y = add("stick", new Item());
    public static final Item field_151121_aF = add("paper", new Item());
    public static final Item field_151137_ax = add("redstone", new Item());
    public static final Item field_151166_bC = add("emerald", new Item());
    public static final Item field_151057_cb = add("name_tag", new Item());
    public static final Item field_151099_bA = add("writable_book", new Item().func_77625_d(1));
    public static final Item field_151164_bB = add("written_book", new Item().func_77625_d(16));

    static {
        // Named only by the mod's crafting recipes.
        for (String name : new String[]{"gold_ingot", "book", "string", "leather", "glowstone_dust", "quartz",
                "comparator", "repeater", "lever", "stone_button", "ender_pearl", "compass", "clock",
                "redstone_lamp", "diamond", "minecart", "dye", "noteblock"}) {
            add(name, new Item());
        }
        // Glass panes in the 16 colours, by metadata (the recipes' glass panes take any of them).
        add("stained_glass_pane", new Item() {
            @Override
            public void func_150895_a(CreativeTabs tab, NonNullList<ItemStack> items) {
                if (tab != CreativeTabs.field_78027_g) return;
                for (EnumDyeColor c : EnumDyeColor.values()) items.add(new ItemStack(this, 1, c.func_176765_a()));
            }
        });
        java.util.Set<Block> noItem = java.util.Set.of(Blocks.field_150350_a, Blocks.field_150444_as, Blocks.field_150355_j,
                Blocks.field_150353_l, Blocks.field_150356_k, Blocks.field_150480_ab);
        for (Block b : Blocks.all()) {
            if (!noItem.contains(b)) {
                ItemBlock ib = new ItemBlock(b);
                ib.setRegistryName(b.getRegistryName());
                ForgeRegistries.ITEMS.register(ib);
            }
        }
    }

    private static Item add(String name, Item item) {
        item.setRegistryName(new ResourceLocation("minecraft", name));
        item.func_77655_b(name);
        ForgeRegistries.ITEMS.register(item);
        return item;
    }
}
