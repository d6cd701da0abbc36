// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.client.gui;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/** The written-book screen: keeps the reader, the book and whether it may be edited. */
public class GuiScreenBook extends GuiScreen {
    public final EntityPlayer reader;
    public final ItemStack book;
    public final boolean unsigned;

    public GuiScreenBook(EntityPlayer reader, ItemStack book, boolean unsigned) {
        this.reader = reader;
        this.book = book;
        this.unsigned = unsigned;
    }
}
