// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.client.entity;

import java.util.Objects;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;
import net.minecraft.world.World;

/**
 * The client's player, in the client world. Each client tick it takes on what the server sends
 * of the server player: place, look, motion, sneaking, health, game mode, inventory and vehicle.
 */
public class EntityPlayerSP extends net.minecraft.entity.player.EntityPlayer {
    private Entity vehicle;

    public EntityPlayerSP(World world, String name) {
        super(world, name);
    }

    /** Host side: copies the server player's state, as the game's packets would. */
    public void follow(EntityPlayerMP p) {
        func_70107_b(p.field_70165_t, p.field_70163_u, p.field_70161_v);
        field_70169_q = p.field_70169_q;
        field_70167_r = p.field_70167_r;
        field_70166_s = p.field_70166_s;
        field_70142_S = p.field_70142_S;
        field_70137_T = p.field_70137_T;
        field_70136_U = p.field_70136_U;
        field_70159_w = p.field_70159_w;
        field_70181_x = p.field_70181_x;
        field_70179_y = p.field_70179_y;
        field_70177_z = p.field_70177_z;
        field_70125_A = p.field_70125_A;
        field_70126_B = p.field_70126_B;
        field_70127_C = p.field_70127_C;
        field_70759_as = p.field_70759_as;
        field_70758_at = p.field_70758_at;
        field_70761_aq = p.field_70761_aq;
        field_70760_ar = p.field_70760_ar;
        field_71093_bK = p.field_71093_bK;
        func_70095_a(p.func_70093_af());
        func_70606_j(p.func_110143_aJ());
        field_71075_bZ.field_75098_d = p.field_71075_bZ.field_75098_d;
        field_71075_bZ.field_75102_a = p.field_71075_bZ.field_75102_a;
        field_71075_bZ.field_75100_b = p.field_71075_bZ.field_75100_b;
        field_71075_bZ.field_75101_c = p.field_71075_bZ.field_75101_c;
        field_71071_by.field_70461_c = p.field_71071_by.field_70461_c;
        copy(p.field_71071_by.field_70462_a, field_71071_by.field_70462_a);
        copy(p.field_71071_by.field_70460_b, field_71071_by.field_70460_b);
        copy(p.field_71071_by.field_184439_c, field_71071_by.field_184439_c);
        vehicle = p.func_184187_bx() == null ? null : field_70170_p.func_73045_a(p.func_184187_bx().func_145782_y());
    }

    /** The vehicle as the client world lists it; the client player is not one of its passengers. */
    @Override
    public Entity func_184187_bx() {
        return vehicle;
    }

    private static void copy(NonNullList<ItemStack> from, NonNullList<ItemStack> to) {
        for (int i = 0; i < from.size(); i++) {
            if (!same(from.get(i), to.get(i))) to.set(i, from.get(i).func_77946_l());
        }
    }

    private static boolean same(ItemStack a, ItemStack b) {
        return a.func_77973_b() == b.func_77973_b() && a.func_190916_E() == b.func_190916_E()
                && a.func_77952_i() == b.func_77952_i() && Objects.equals(a.func_77978_p(), b.func_77978_p());
    }
}
