package com.dalnelix.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalnelix.init.ModBlocks;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

import org.junit.After;
import org.junit.Test;

import standin.Actions;
import standin.Host;

public class LinkTest {

    private final Host host = Host.start();
    private final EntityPlayerMP player = host.player;
    private final WorldServer world = host.server.func_71218_a(0);
    private final BlockPos o = player.func_180425_c().func_177982_a(-5, 0, 2);

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void twoDishesFacingEachOtherInRangePairAndOtherwiseSayWhy() {
        host.tick(1);
        BlockPos[] s = sites(8, "Hilltop");
        host.tick(2);
        LinkGraph.Link l = LinkNet.graph(world).linkOfDish.get(s[1].func_177986_g());
        assertNotNull(l);
        assertEquals(LinkGraph.UP, l.state);
        assertEquals(66 - 20 * Math.log10(8), l.margin, 0.01);
        assertEquals("DISH: UP TO Hilltop, 8 BLOCKS, BEARING 90, MARGIN 47.9 DB", use(s[1], false));

        assertEquals("DISH: NOW FACING SOUTH", use(s[2], true));
        host.tick(1);
        assertNull(LinkNet.graph(world).linkOfDish.get(s[1].func_177986_g()));
        assertEquals("DISH: NO PARTNER - No dish facing back within 12\u00B0", use(s[1], false));

        Actions.breakBlock(player, s[2]);
        put(ModBlocks.MICROWAVE_DISH, 400, 0, 90);
        host.tick(1);
        assertEquals("DISH: NO PARTNER - No dish within 12\u00B0 of its facing in range", use(s[1], false));
    }

    /** Two sites along x: node, cable, dish facing east ... dish facing west {@code gap} on, cable, node (named). */
    private BlockPos[] sites(int gap, String farName) {
        BlockPos a = put(ModBlocks.NETWORK_NODE, 0, 0, 0);
        put(ModBlocks.COAX_CABLE, 1, 0, 0);
        BlockPos da = put(ModBlocks.MICROWAVE_DISH, 2, 0, -90);
        BlockPos db = put(ModBlocks.MICROWAVE_DISH, 2 + gap, 0, 90);
        put(ModBlocks.COAX_CABLE, 3 + gap, 0, 0);
        hold(new ItemStack(ModBlocks.NETWORK_NODE).func_151001_c(farName), false);
        BlockPos b = at(4 + gap, 0);
        Actions.place(player, b.func_177977_b(), EnumFacing.UP);
        return new BlockPos[]{a, da, db, b};
    }

    private BlockPos at(int x, int z) {
        return o.func_177982_a(x, 0, z);
    }

    /** Places the block as the player does, onto the ground, the player looking along {@code yaw}. */
    private BlockPos put(Block block, int x, int z, float yaw) {
        BlockPos pos = at(x, z);
        player.field_70177_z = yaw;
        hold(new ItemStack(Item.func_150898_a(block)), false);
        Actions.place(player, pos.func_177977_b(), EnumFacing.UP);
        return pos;
    }

    private BlockPos put(Block block, int x, int z) {
        return put(block, x, z, 0);
    }

    private void hold(ItemStack stack, boolean sneaking) {
        player.func_184611_a(EnumHand.MAIN_HAND, stack);
        player.func_70095_a(sneaking);
    }

    /** Right-clicks with a bare hand; gives the last message the player got. */
    private String use(BlockPos pos, boolean sneaking) {
        hold(ItemStack.field_190927_a, sneaking);
        Actions.useOnBlock(player, pos, EnumFacing.UP);
        player.func_70095_a(false);
        return player.messages.isEmpty() ? "" : player.messages.get(player.messages.size() - 1).func_150260_c();
    }
}
