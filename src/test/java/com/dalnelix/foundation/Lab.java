package com.dalnelix.foundation;

import com.dalnelix.client.gui.GuiPanel;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.advancements.Advancement;
import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;

import standin.Actions;
import standin.Host;

/** The player's hands on the Foundation's hardware, shared by the foundation job tests. */
final class Lab {
    private Lab() {
    }

    /** An empty hand. */
    static final ItemStack BARE = ItemStack.field_190927_a;

    /** The ground block under the player, {@code dx, dz} away. */
    static BlockPos ground(Host host, int dx, int dz) {
        return host.player.func_180425_c().func_177982_a(dx, -1, dz);
    }

    static ItemStack hold(Host host, ItemStack stack) {
        host.player.func_184611_a(EnumHand.MAIN_HAND, stack);
        return stack;
    }

    static ItemStack hold(Host host, Item item) {
        return hold(host, new ItemStack(item));
    }

    /** Places the block on top of {@code below} as the player does; gives where it went. */
    static BlockPos place(Host host, Block block, BlockPos below) {
        hold(host, new ItemStack(Item.func_150898_a(block)));
        Actions.place(host.player, below, EnumFacing.UP);
        hold(host, ItemStack.field_190927_a);
        return below.func_177984_a();
    }

    /** Right-clicks the block holding {@code stack} (empty: bare hand); gives the last message. */
    static String use(Host host, BlockPos pos, ItemStack stack) {
        hold(host, stack);
        Actions.useOnBlock(host.player, pos, EnumFacing.UP);
        return last(host.player);
    }

    /** How many of the item the player carries. */
    static int count(Host host, Item item) {
        int n = 0;
        for (ItemStack s : host.player.field_71071_by.field_70462_a) {
            if (s.func_77973_b() == item) n += s.func_190916_E();
        }
        return n;
    }

    /** Draws the open panel and clicks its hotspot {@code id} (read from the frame), as the player does. */
    static void click(Host host, String id) throws Exception {
        GuiPanel gui = (GuiPanel) host.client.field_71462_r;
        gui.func_73863_a(0, 0, 0f);
        for (Object hit : (List<?>) field(GuiPanel.class, "lastHits").get(gui)) {
            if (id.equals(field(hit.getClass(), "id").get(hit))) {
                int x = (int) field(GuiPanel.class, "left").get(gui) + (int) field(hit.getClass(), "x").get(hit) + 1;
                int y = (int) field(GuiPanel.class, "top").get(gui) + (int) field(hit.getClass(), "y").get(hit) + 1;
                gui.mouseClick(x, y, 0);
                host.tick(2);
                return;
            }
        }
        throw new AssertionError("no " + id + " on the panel");
    }

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Whether the player has the mod's advancement {@code id}. */
    static boolean granted(Host host, String id) {
        Advancement adv = host.server.func_191949_aK().func_192778_a(new ResourceLocation("dalnelix", id));
        return adv != null && host.player.func_192039_O().func_192747_a(adv).func_192105_a();
    }

    static String last(EntityPlayerMP player) {
        return player.messages.isEmpty() ? "" : player.messages.get(player.messages.size() - 1).func_150260_c();
    }
}
