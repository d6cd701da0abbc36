// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.creativetab;

import net.minecraft.item.ItemStack;

public abstract class CreativeTabs {
    public static final CreativeTabs field_78027_g = new CreativeTabs("search") {
        @Override
        public ItemStack func_78016_d() {
            return ItemStack.field_190927_a;
        }
    };

    private final String label;

    public CreativeTabs(String label) {
        this.label = label;
    }

    /** The tab's icon. */
    public abstract ItemStack func_78016_d();
}
