/*
 * Stores one caption book stack and a caption style index for a studio, saves both to NBT and
 * builds a status line from them. The console reads getBook and getStyle and uses them for its
 * captions only when the book is non-empty.
 */
package com.dalnelix.tile.studio;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.World;

/** Holds the caption book and caption style for a studio. */
public class TileCaptions extends TileEntity {

    /**
     * The style index wraps over these names, so describe's lookup stays in range.
     */
    public static final String[] STYLE_NAMES = {"strap", "name super", "ticker", "slides"};

    private ItemStack book = ItemStack.field_190927_a;
    private int style;

    public static boolean acceptsBook(ItemStack s) {
        return !s.func_190926_b() && (s.func_77973_b() == Items.field_151164_bB || s.func_77973_b() == Items.field_151099_bA);
    }

    public ItemStack getBook() { return book; }

    /**
     * Returns the replaced stack so the caller can give it back.
     */
    public ItemStack setBook(ItemStack s) {
        ItemStack old = book;
        book = s;
        func_70296_d();
        return old;
    }

    public int getStyle() { return style; }

    /**
     * Example: style 3 gives (3 + 1) % 4 = 0, back to "strap".
     */
    public void nextStyle() {
        style = (style + 1) % STYLE_NAMES.length;
        func_70296_d();
    }

    public ITextComponent describe() {
        // Title order: a dash when empty, then the NBT "title" tag, then a custom display name,
        // else "untitled".
        String title = book.func_190926_b() ? "-"
                : book.func_77942_o() && book.func_77978_p().func_74764_b("title")
                ? book.func_77978_p().func_74779_i("title")
                : book.func_82837_s() ? book.func_82833_r() : "untitled";
        return new TextComponentTranslation("dalnelix.captions.status", STYLE_NAMES[style], title);
    }

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        // floorMod maps a stored -1 to 3, and a missing key reads as 0.
        style = Math.floorMod(tag.func_74762_e("style"), STYLE_NAMES.length);
        // A missing "book" key gives an empty stack, because the write step skips saving an empty
        // book.
        book = tag.func_74764_b("book") ? new ItemStack(tag.func_74775_l("book")) : ItemStack.field_190927_a;
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound tag) {
        super.func_189515_b(tag);
        tag.func_74768_a("style", style);
        if (!book.func_190926_b()) {
            tag.func_74782_a("book", book.func_77955_b(new NBTTagCompound()));
        }
        return tag;
    }

    /** Keep the tile entity when only the block state changes. */
    @Override
    public boolean shouldRefresh(World world, BlockPos pos, IBlockState oldState, IBlockState newState) {
        return oldState.func_177230_c() != newState.func_177230_c();
    }
}
