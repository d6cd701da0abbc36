package com.dalnelix.wireverse;

import com.dalnelix.Lifecycle;
import com.dalnelix.block.BlockTelevision;
import com.dalnelix.block.BlockWireTV;
import com.dalnelix.init.ModBlocks;
import com.dalnelix.init.ModSounds;
import com.dalnelix.net.PacketHandler;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraftforge.common.DimensionManager;

/**
 * Television travel. Entering through a set records a return point and drops
 * you into the Wireverse in front of the matching spot, looking back at the
 * screen.
 *
 * Leaving restores the recorded return point once, because leaving clears it.
 * Exiting through another registered set puts you out beside that set instead.
 */
public final class WireverseTravel {

    private static final String RETURN = "dalnelix:wv_return";
    private static final String COOLDOWN = "dalnelix:wv_cd";

    private WireverseTravel() {
    }

    /** Playerdata that survives both death and dimension change. */
    private static NBTTagCompound persisted(EntityPlayer player) {
        NBTTagCompound data = player.getEntityData();
        NBTTagCompound pers = data.func_74775_l("PlayerPersisted");
        // Storing the compound back under its key keeps later writes to it in the player's data,
        // even when none existed before.
        data.func_74782_a("PlayerPersisted", pers);
        return pers;
    }

    /**
     * The television that brought a player here ("dimension:packedPos"), or
     * blank if they arrived some other way.
     */
    public static String enteredThrough(EntityPlayer player) {
        return persisted(player).func_74775_l(RETURN).func_74779_i("tv");
    }

    private static boolean coolingDown(EntityPlayerMP player) {
        // The stored value is the world tick at which the cooldown ends. A missing entry reads as
        // 0, so there is no cooldown.
        return player.getEntityData().func_74763_f(COOLDOWN) > player.field_70170_p.func_82737_E();
    }

    private static void cooldown(EntityPlayerMP player, int ticks) {
        player.getEntityData().func_74772_a(COOLDOWN, player.field_70170_p.func_82737_E() + ticks);
    }

    private static void tell(EntityPlayer player, String message, TextFormatting colour) {
        TextComponentString msg = new TextComponentString(message);
        msg.func_150256_b().func_150238_a(colour).func_150217_b(true);
        player.func_146105_b(msg, true);      // above the hotbar: it is not chat
    }

    /** @return whether the player actually went through. */
    public static boolean enter(EntityPlayerMP player, BlockPos tv) {
        World from = player.field_70170_p;
        if (!Wireverse.active()) {
            tell(player, "The remote clicks. Nothing answers.", TextFormatting.GRAY);
            return false;
        }
        if (Wireverse.is(from) || coolingDown(player)) return false;
        IBlockState state = from.func_180495_p(tv);
        // A block without FACING falls back to NORTH.
        EnumFacing facing = state.func_177227_a().contains(BlockTelevision.FACING)
                ? state.func_177229_b(BlockTelevision.FACING) : EnumFacing.NORTH;

        TvRegistry.see(from, tv, facing, state.func_177230_c() instanceof BlockWireTV);
        // Recorded before teleporting, so it holds the position in the source world.
        NBTTagCompound ret = new NBTTagCompound();
        ret.func_74768_a("d", player.field_71093_bK);
        ret.func_74780_a("x", player.field_70165_t);
        ret.func_74780_a("y", player.field_70163_u);
        ret.func_74780_a("z", player.field_70161_v);
        ret.func_74776_a("yaw", player.field_70177_z);
        ret.func_74776_a("pitch", player.field_70125_A);
        ret.func_74778_a("tv", player.field_71093_bK + ":" + tv.func_177986_g()); // which set
        persisted(player).func_74782_a(RETURN, ret);

        // Land two blocks out from the screen, looking back at it.
        int scale = Wireverse.scale();
        // E.g. a set at x = 100, scale 8, facing east: 12 + 2 = 14.
        int x = WireverseTerrain.toWireverse(tv.func_177958_n(), scale) + facing.func_82601_c() * 2;
        int z = WireverseTerrain.toWireverse(tv.func_177952_p(), scale) + facing.func_82599_e() * 2;
        // Opposite to the set's facing, so the player arrives looking back toward the screen.
        float yaw = facing.func_176734_d().func_185119_l();

        from.func_184148_a(null, player.field_70165_t, player.field_70163_u, player.field_70161_v,
                ModSounds.REMOTE_ZAP, SoundCategory.PLAYERS, 1f, 1f);
        teleport(player, Wireverse.id(), (world, entity) -> arrival(world, x, z, yaw));
        // Set after the jump, so the end tick is measured on the destination world's clock.
        cooldown(player, 40);
        WireverseEvents.arrived(player, ret.func_74779_i("tv"));
        fx(player, "You go through the screen.");
        Lifecycle.grant(player, "lantern/wireverse");
        return true;
    }

    // ---- the arrival landing ------------------------------------------------

    static double[] arrival(World world, int x, int z, float yaw) {
        WireverseTerrain terrain = Wireverse.terrain(world.func_72905_C());
        int g = terrain.ground(x, z);
        // Over a rift: move to the nearest solid column in growing rings.
        if (g < 0) {
            search:
            for (int r = 1; r <= 8; r++) {
                for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++) {
                    // Only the ring at distance r (the larger of |dx| and |dz|) is tested, and the
                    // first solid column in dx-then-dz order wins. If none lies within 8, g stays
                    // -1.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                    if (terrain.ground(x + dx, z + dz) < 0) continue;
                    x += dx; z += dz; g = terrain.ground(x, z); break search;
                }
            }
        }
        // Scan down from just above the ground for a spot to stand.
        int start = Math.min(250, (g < 0 ? 60 : g) + 8);
        // The loop stops at y = 5, so standing on the rift floor (y 3, feet at 4) is never chosen.
        for (int y = start; y > 4; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            if (standable(world, pos)) return new double[]{x + 0.5, y, z + 0.5, yaw, 0};
        }
        // Nothing standable in the column at all: build a 3x3 seat of STATIC
        // at the ground, cleared above.
        int py = (g > 0 ? g + 1 : 60);
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
            // Flag 3 notifies neighbours and sends the change to clients.
            world.func_180501_a(new BlockPos(x + dx, py - 1, z + dz),
                    ModBlocks.WIRE_STATIC.func_176223_P(), 3);
            world.func_175698_g(new BlockPos(x + dx, py, z + dz));
            world.func_175698_g(new BlockPos(x + dx, py + 1, z + dz));
        }
        return new double[]{x + 0.5, py, z + 0.5, yaw, 0};
    }

    /**
     * A cell you can stand in: a floor with a collision box that is not
     * liquid, feet and head both passable, and no liquid at the feet.
     */
    static boolean standable(World world, BlockPos pos) {
        // pos is the feet cell; the floor is the block under it.
        IBlockState below = world.func_180495_p(pos.func_177977_b());
        return below.func_185890_d(world, pos.func_177977_b()) != null
                && !below.func_185904_a().func_76224_d() && Wireverse.passable(world, pos)
                && Wireverse.passable(world, pos.func_177984_a())
                && !world.func_180495_p(pos).func_185904_a().func_76224_d();
    }

    /**
     * Leave the Wireverse for the recorded return point, or the overworld spawn
     * if there is none or its dimension is gone.
     */
    public static void leave(EntityPlayerMP player) {
        if (!Wireverse.is(player.field_70170_p) || coolingDown(player)) return;
        NBTTagCompound ret = persisted(player).func_74775_l(RETURN);
        int dim = ret.func_74762_e("d");
        // A record without "x" counts as none. A record pointing into the Wireverse itself also
        // sends the player to the overworld spawn.
        boolean known = ret.func_74764_b("x") && dim != Wireverse.id()
                && DimensionManager.isDimensionRegistered(dim);
        // Read into locals before the jump: the placer needs effectively final values, and the
        // record is removed afterwards.
        double rx = ret.func_74769_h("x");
        double ry = ret.func_74769_h("y");
        double rz = ret.func_74769_h("z");
        float yaw = ret.func_74760_g("yaw");
        float pitch = ret.func_74760_g("pitch");
        int to = known ? dim : 0;
        player.field_70170_p.func_184148_a(null, player.field_70165_t, player.field_70163_u, player.field_70161_v,
                ModSounds.REMOTE_ZAP, SoundCategory.PLAYERS, 1f, 0.8f);
        teleport(player, to, (world, entity) -> {
            if (known) {
                BlockPos at = new BlockPos(rx, ry, rz);
                // Feet and head must both be free at the recorded spot.
                if (Wireverse.passable(world, at) && Wireverse.passable(world, at.func_177984_a())) {
                    return new double[]{rx, ry, rz, yaw, pitch};
                }
                // The old spot is blocked: go to the top of that column.
                BlockPos top = world.func_175672_r(at);
                return new double[]{top.func_177958_n() + 0.5, top.func_177956_o(), top.func_177952_p() + 0.5,
                        yaw, pitch};
            }
            BlockPos top = world.func_175672_r(world.func_175694_M());
            return new double[]{top.func_177958_n() + 0.5, top.func_177956_o(), top.func_177952_p() + 0.5,
                    entity.field_70177_z, 0};
        });
        persisted(player).func_82580_o(RETURN);
        cooldown(player, 40);
        WireverseEvents.left(player);
        fx(player, known ? "You come back out of the screen." : "You come back out somewhere you didn't go in.");
    }

    /** Step out of the Wireverse beside a registered set elsewhere. */
    public static boolean exitThrough(EntityPlayerMP player, TvRegistry.Entry entry) {
        if (!Wireverse.is(player.field_70170_p) || coolingDown(player)) return false;
        MinecraftServer server = player.func_184102_h();
        WorldServer target = server == null || !DimensionManager.isDimensionRegistered(entry.dim)
                ? null : server.func_71218_a(entry.dim);
        TvRegistry reg = TvRegistry.get(player.field_70170_p);
        // Only a loaded chunk is read; a chunk holding no set is queued for unload.
        IBlockState s = null;
        if (target != null) {
            ChunkProviderServer cp = target.func_72863_F();
            // ">> 4" is floor division by 16, giving chunk coordinates for negative positions too.
            Chunk chunk = cp.func_191062_e(entry.pos.func_177958_n() >> 4, entry.pos.func_177952_p() >> 4)
                    ? cp.func_186028_c(entry.pos.func_177958_n() >> 4, entry.pos.func_177952_p() >> 4) : null;
            if (chunk != null) {
                s = chunk.func_177435_g(entry.pos);
                if (!(s.func_177230_c() instanceof BlockTelevision)
                        && !(s.func_177230_c() instanceof BlockWireTV)) cp.func_189549_a(chunk);
            }
        }
        // s is still null when the server, the dimension or the loaded chunk is missing; a block
        // that is not a television counts as gone too.
        if (s == null || (!(s.func_177230_c() instanceof BlockTelevision) && !(s.func_177230_c() instanceof BlockWireTV))) {
            // No set found there: drop the stale record and say so.
            if (reg != null) reg.remove(entry);
            tell(player, "The screen goes dark as you touch it. That set is gone.", TextFormatting.DARK_RED);
            player.field_70170_p.func_184148_a(null, player.field_70165_t, player.field_70163_u, player.field_70161_v,
                    ModSounds.WIRE_GLITCH, SoundCategory.PLAYERS, 1f, 0.7f);
            cooldown(player, 40);
            return false;
        }
        EnumFacing facing = s.func_177229_b(BlockTelevision.FACING);
        BlockPos spot = exitSpot(target, entry.pos, facing);
        // The set's own facing, so the player looks away from the screen.
        float yaw = facing.func_185119_l();

        String came = enteredThrough(player);  // captured before it is cleared
        // Read before the record is removed further down.
        int cameDim = persisted(player).func_74775_l(RETURN).func_74762_e("d");
        // Separates a real record from the defaults an absent one reads as ("" and 0). Both grants
        // below need a record.
        boolean hadReturn = persisted(player).func_74764_b(RETURN);
        player.field_70170_p.func_184148_a(null, player.field_70165_t, player.field_70163_u, player.field_70161_v,
                ModSounds.REMOTE_ZAP, SoundCategory.PLAYERS, 1f, 1.2f);
        teleport(player, entry.dim, (world, entity) ->
                new double[]{spot.func_177958_n() + 0.5, spot.func_177956_o(), spot.func_177952_p() + 0.5, yaw, 0});
        persisted(player).func_82580_o(RETURN);
        cooldown(player, 40);
        WireverseEvents.left(player);
        fx(player, "You climb out of a stranger's television.");
        // Came out through a different set than the one you went in by.
        if (hadReturn && !came.equals(entry.key())) {
            Lifecycle.grant(player, "lantern/channel_hopping");
        }
        // Came out in a different dimension than the one you went in from.
        if (hadReturn && cameDim != entry.dim) {
            Lifecycle.grant(player, "lantern/interdimensional");
        }
        return true;
    }

    /** First standable spot in front of, beside or behind a set. */
    static BlockPos exitSpot(World world, BlockPos tv, EnumFacing facing) {
        // Front first, then the two sides, then behind.
        EnumFacing[] order = {facing, facing.func_176746_e(), facing.func_176735_f(), facing.func_176734_d()};
        // Tried level and one step down.
        for (EnumFacing f : order) {
            BlockPos near = tv.func_177972_a(f);
            // Feet level with the set first, then one block lower.
            for (int drop = 0; drop >= -1; drop--) {
                BlockPos feet = near.func_177981_b(drop);
                if (standable(world, feet)) {
                    return feet;
                }
            }
        }
        // Otherwise any two-high gap beside the set, then on top of it.
        for (EnumFacing f : order) {
            BlockPos near = tv.func_177972_a(f);
            if (Wireverse.passable(world, near) && Wireverse.passable(world, near.func_177984_a())) {
                return near;
            }
        }
        // Last resort, with no check: the block above the set.
        return tv.func_177984_a();
    }

    // ---- shared mechanics ---------------------------------------------------

    private static void teleport(EntityPlayerMP player, int dim, TeleporterWire.Placer placer) {
        // A rider is dismounted first so only the player moves.
        if (player.func_184218_aH()) {
            player.func_184210_p();
        }
        // Skip the server's movement checks for this jump.
        player.func_184226_ay();
        // Within one dimension the placer runs directly and the connection moves the player;
        // otherwise it runs inside TeleporterWire.
        if (player.field_71093_bK == dim) {
            double[] at = placer.place(player.field_70170_p, player);
            player.field_71135_a.func_147364_a(at[0], at[1], at[2], (float) at[3], (float) at[4]);
        } else {
            player.changeDimension(dim, new TeleporterWire(placer));
        }
        // Cleared after the move, so fall distance gathered before the jump does no damage on
        // landing.
        player.field_70143_R = 0f;
    }

    private static void fx(EntityPlayerMP player, String text) {
        player.field_70170_p.func_184148_a(null, player.field_70165_t, player.field_70163_u, player.field_70161_v,
                ModSounds.REMOTE_ZAP, SoundCategory.PLAYERS, 0.8f, 1.4f);
        NBTTagCompound d = new NBTTagCompound();
        d.func_74768_a("t", 14);
        PacketHandler.sendEvent(player, "wv_flash", d);
        tell(player, text, TextFormatting.DARK_AQUA);
    }

    public static boolean isWireverse(Entity entity) {
        // A null entity counts as not in the Wireverse.
        return entity != null && Wireverse.is(entity.field_70170_p);
    }
}
