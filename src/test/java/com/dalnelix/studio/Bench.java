package com.dalnelix.studio;

import com.dalnelix.Hands;
import com.dalnelix.init.ModBlocks;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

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
        player.func_70095_a(false);
        Hands.place(player, block, pos.func_177977_b());
        return pos;
    }

    /** Coax cable over the ground rectangle from (x0, z0) to (x1, z1). */
    void cable(int x0, int z0, int x1, int z1) {
        for (int x = Math.min(x0, x1); x <= Math.max(x0, x1); x++)
            for (int z = Math.min(z0, z1); z <= Math.max(z0, z1); z++)
                put(ModBlocks.COAX_CABLE, x, z);
    }

    /** Right-clicks the block with this in the main hand. */
    void click(BlockPos pos, ItemStack held, boolean sneaking) {
        Hands.click(player, pos, held, sneaking);
    }

    /** The last action-bar message, as the player reads it. */
    String bar() {
        return Hands.last(player.statusMessages);
    }

    /** Whether any action-bar message read this. */
    boolean said(String text) {
        return Hands.said(player.statusMessages, text);
    }

    NBTTagCompound nbt(BlockPos pos) {
        return Hands.nbt(world, pos);
    }

    /** The panel's control, as GuiControlDesk sends it: an action with a "v" argument, then a tick. */
    void panel(BlockPos desk, String action, Object v) {
        Hands.panel(host, desk, action, v);
    }

    /** The data the open panel screen last received. */
    NBTTagCompound panelData() throws ReflectiveOperationException {
        return Hands.panelData(host);
    }

    void stop() {
        host.stop();
    }
}
