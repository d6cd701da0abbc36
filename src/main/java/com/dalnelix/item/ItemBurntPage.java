/*
 * Makes the readable burnt pages. create stores a page index in the stack's "page" tag and page
 * reads it back. Both reduce the index modulo PAGES, so it stays in 0..7. Using the item opens the
 * page screen on the client and grants an advancement on the server. The tooltip shows the page's
 * translated title.
 */
package com.dalnelix.item;

import com.dalnelix.DalneLix;
import com.dalnelix.Lifecycle;
import com.dalnelix.init.ModItems;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.translation.I18n;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * A burnt ruin page. There are eight, told apart by the "page" tag.
 */
public class ItemBurntPage extends ItemFoundation {

    public static final int PAGES = 8;

    public ItemBurntPage() {
        super("burnt_page", 1);
    }

    public static ItemStack create(int page) {
        ItemStack stack = new ItemStack(ModItems.BURNT_PAGE);
        NBTTagCompound tag = new NBTTagCompound();
        // floorMod keeps the index in 0..7 even for out-of-range input: create(9) stores 1 and
        // create(-1) stores 7.
        tag.func_74768_a("page", Math.floorMod(page, PAGES));
        stack.func_77982_d(tag);
        return stack;
    }

    public static int page(ItemStack stack) {
        // A stack with no tag reads as page 0. A stored value outside 0..7 is wrapped the same way
        // create wraps it.
        return stack.func_77942_o() ? Math.floorMod(stack.func_77978_p().func_74762_e("page"), PAGES) : 0;
    }

    @Override
    public ActionResult<ItemStack> func_77659_a(World world, EntityPlayer player, EnumHand hand) {
        ItemStack stack = player.func_184586_b(hand);
        // The client side only opens the reader and the server side only grants. Both return
        // SUCCESS with the same stack, so nothing is consumed.
        if (world.field_72995_K) {
            DalneLix.proxy.openBurntPage(page(stack));
        } else if (player instanceof EntityPlayerMP) {
            // Reading any page credits the ruins advancement.
            Lifecycle.grant((EntityPlayerMP) player, "lantern/ruins");
        }
        return new ActionResult<ItemStack>(EnumActionResult.SUCCESS, stack);
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_77624_a(ItemStack stack, @Nullable World world, List<String> tooltip, ITooltipFlag flag) {
        // Page 3, for example, looks up "dalnelix.ruin.page.3.title".
        tooltip.add(TextFormatting.GRAY + I18n.func_74838_a("dalnelix.ruin.page." + page(stack) + ".title"));
    }
}
