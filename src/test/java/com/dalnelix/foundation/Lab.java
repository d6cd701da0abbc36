package com.dalnelix.foundation;

import com.dalnelix.Hands;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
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
        return Hands.hold(host.player, stack);
    }

    static ItemStack hold(Host host, Item item) {
        return hold(host, new ItemStack(item));
    }

    /** Places the block on top of {@code below} as the player does; gives where it went. */
    static BlockPos place(Host host, Block block, BlockPos below) {
        BlockPos at = Hands.place(host.player, block, below);
        hold(host, ItemStack.field_190927_a);
        return at;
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

    static String last(EntityPlayerMP player) {
        return Hands.last(player.messages);
    }
}
