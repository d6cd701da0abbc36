/*
 * Sends the world's research dossier to a player when they use the item, and shows a fixed
 * translated tooltip.
 */
package com.dalnelix.item;

import com.dalnelix.foundation.Research;
import com.dalnelix.net.PacketHandler;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.translation.I18n;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * The dossier: using it sends the world's research dossier to the player.
 */
public class ItemDossier extends ItemFoundation {

    public ItemDossier() {
        super("dossier", 1);
    }

    @Override
    public ActionResult<ItemStack> func_77659_a(World world, EntityPlayer player, EnumHand hand) {
        // The dossier is built fresh from the world on each use. It is sent only from the server,
        // and only to the player who used the item, as a "dossier" event.
        if (!world.field_72995_K && player instanceof EntityPlayerMP) {
            PacketHandler.sendEvent((EntityPlayerMP) player, "dossier", Research.dossier(world));
        }
        // Returns SUCCESS on both sides with the held stack unchanged; the item is never used up.
        return new ActionResult<ItemStack>(EnumActionResult.SUCCESS, player.func_184586_b(hand));
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_77624_a(ItemStack stack, @Nullable World world, List<String> tooltip, ITooltipFlag flag) {
        // The tooltip is one fixed translated line.
        tooltip.add(TextFormatting.DARK_RED + I18n.func_74838_a("item.dalnelix.dossier.tip"));
    }
}
