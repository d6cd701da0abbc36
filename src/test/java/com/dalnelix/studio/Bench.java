package com.dalnelix.studio;

import com.dalnelix.client.gui.GuiPanel;
import com.dalnelix.init.ModBlocks;
import com.dalnelix.net.PacketHandler;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

import standin.Actions;
import standin.Host;

/** A started game and the player's hands, for the studio tests. */
final class Bench {
    final Host host = Host.start();
    final EntityPlayerMP player = host.player;
    final WorldServer world = host.server.func_71218_a(0);
    /** Where the tests build: on the ground, 3 blocks west and 2 south of the player. */
    final BlockPos origin = new BlockPos(player.field_70165_t, player.field_70163_u, player.field_70161_v).func_177982_a(-3, 0, 2);

    /** Places a block as the player does, onto the ground at (x, z) from the origin. */
    BlockPos put(Block block, int x, int z) {
        BlockPos pos = origin.func_177982_a(x, 0, z);
        hold(new ItemStack(Item.func_150898_a(block)), false);
        Actions.place(player, pos.func_177977_b(), EnumFacing.UP);
        return pos;
    }

    /** Coax cable over the ground rectangle from (x0, z0) to (x1, z1). */
    void cable(int x0, int z0, int x1, int z1) {
        for (int x = Math.min(x0, x1); x <= Math.max(x0, x1); x++)
            for (int z = Math.min(z0, z1); z <= Math.max(z0, z1); z++)
                put(ModBlocks.COAX_CABLE, x, z);
    }

    void hold(ItemStack stack, boolean sneaking) {
        player.func_184611_a(EnumHand.MAIN_HAND, stack);
        player.func_70095_a(sneaking);
    }

    /** Right-clicks the block with this in the main hand. */
    void click(BlockPos pos, ItemStack held, boolean sneaking) {
        hold(held, sneaking);
        Actions.useOnBlock(player, pos, EnumFacing.UP);
        player.func_70095_a(false);
    }

    /** The last action-bar message, as the player reads it. */
    String bar() {
        return player.statusMessages.isEmpty() ? "" : player.statusMessages.get(player.statusMessages.size() - 1).func_150260_c();
    }

    /** Whether any action-bar message read this. */
    boolean said(String text) {
        return player.statusMessages.stream().anyMatch(m -> m.func_150260_c().equals(text));
    }

    NBTTagCompound nbt(BlockPos pos) {
        return world.func_175625_s(pos).func_189515_b(new NBTTagCompound());
    }

    /** A written book with a title and plain pages. */
    static ItemStack book(String title, String... pages) {
        ItemStack s = new ItemStack(Items.field_151164_bB);
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74778_a("title", title);
        NBTTagList list = new NBTTagList();
        for (String p : pages) list.func_74742_a(new NBTTagString(p));
        tag.func_74782_a("pages", list);
        s.func_77982_d(tag);
        return s;
    }

    /** The panel's control, as GuiControlDesk sends it: an action with a "v" argument, then a tick. */
    void panel(BlockPos desk, String action, Object v) {
        NBTTagCompound args = new NBTTagCompound();
        if (v instanceof String) args.func_74778_a("v", (String) v);
        else if (v instanceof Boolean) args.func_74757_a("v", (Boolean) v);
        else if (v instanceof Integer) args.func_74768_a("v", (Integer) v);
        PacketHandler.sendPanelAction(desk, action, args);
        host.tick(1);
    }

    /** The data the open panel screen last received (GuiPanel keeps it in a protected field). */
    NBTTagCompound panelData() throws ReflectiveOperationException {
        java.lang.reflect.Field f = GuiPanel.class.getDeclaredField("data");
        f.setAccessible(true);
        return (NBTTagCompound) f.get(host.client.field_71462_r);
    }

    void stop() {
        host.stop();
    }
}
