package com.dalnelix.wire;

import com.dalnelix.Lifecycle;
import com.dalnelix.ModConfig;
import com.dalnelix.broadcast.BroadcastInfo;
import com.dalnelix.broadcast.Broadcasts;
import com.dalnelix.broadcast.Schedule;
import com.dalnelix.init.ModSounds;
import com.dalnelix.tile.TileTelevision;
import com.dalnelix.tile.TileTransmitter;

import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.SoundEvents;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * Coronation Day: from the configured time the loaded transmitter with
 * the largest range is seized by the wire, until the day ends, the
 * mast is destroyed, or players trap the possession.
 */
public final class Coronation {

    /** Tick of day from which no seizure begins any more. */
    private static final int LATEST = 23_000;

    /** Total world time when each world last showed a Wire TV. */
    private static final Map<World, Long> WIRE_TV_SEEN = new WeakHashMap<>();

    private Coronation() {}

    /* ---------- queries ---------- */

    /** Stamps a Wire TV showing in this world, for wireAbout(). */
    public static void wireTVSeen(World world) {
        // Total world time is used, so the 200-tick window in wireAbout is measured on the same
        // clock.
        WIRE_TV_SEEN.put(world, world.func_82737_E());
    }

    /** Forgets all stamps. */
    public static void clearAll() {
        WIRE_TV_SEEN.clear();
    }

    /** Is the wire about in this world: its stage reached, a Wire TV
     *  seen in the last 200 ticks, or a wire broadcast on air? */
    public static boolean wireAbout(World world) {
        if (WireLogic.stage(world) >= WireLogic.STAGE_HUNGRY) return true;
        Long seen = WIRE_TV_SEEN.get(world);
        // A stamp at total time 1000 counts until 1199.
        if (seen != null && world.func_82737_E() - seen < 200) return true;
        for (BroadcastInfo b : Broadcasts.server(world))
            if (b.wire) return true;
        return false;
    }

    /** Tick of day for the configured seizure time (HH or HH:MM),
     *  capped at 22000; 4500 if it can't be parsed. */
    static int seizureTicks() {
        String s = ModConfig.wireWorld.seizureTime;
        try {
            // Examples: "14:30" gives (8 * 1000) + 500 = 8500. "3" gives -3000, which wraps to
            // 21000. "05:00" gives 23000, capped to 22000. Minutes are not range-checked, so
            // "6:90" gives 1500.
            String[] parts = s.trim().split(":");
            int h = Integer.parseInt(parts[0].trim());
            int m = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
            // day ticks start at 06:00, 1000 ticks an hour
            return Math.min(22000, Math.floorMod((h - 6) * 1000 + (m * 1000 / 60), 24000));
        } catch (RuntimeException e) {
            // Null, empty or non-numeric input all land here, because "".split gives [""] and
            // parseInt throws.
            return 4500;
        }
    }

    /** The seized transmitter's position, if it was seized today. */
    @Nullable
    public static BlockPos seized(World world) {
        WireData d = WireData.get(world);
        if (d == null || d.seized == null) return null;
        long time = world.func_72820_D();
        // A seizure from an earlier day reads as none, even before tick() clears it.
        return Schedule.isCoronationDay(time) && Schedule.day(time) == d.seizedDay
                ? d.seized : null;
    }

    /** The seized transmitter's broadcast, if it reaches the given point. */
    @Nullable
    public static BroadcastInfo reaching(World world, Vec3d at) {
        BlockPos p = seized(world);
        if (p == null) return null;
        BroadcastInfo b = Broadcasts.serverAt(world, p);
        // Distance is taken from the mast top, and the edge of the range counts as reached.
        return b != null && b.top().func_72438_d(at) <= b.range
                ? b : null;
    }

    /** Range multiplier: the configured seizure boost for the seized
     *  transmitter, otherwise 1. */
    public static float boost(TileTransmitter tx) {
        World world = tx.func_145831_w();
        // Seizure state lives only on the server, so client worlds always see 1.
        if (world == null || world.field_72995_K) return 1f;
        BlockPos p = seized(world);
        return p != null && p.equals(tx.func_174877_v()) ? (float) ModConfig.wireWorld.seizureBoost : 1f;
    }

    /* ---------- the seizure ---------- */

    /** Per tick: supervises a running seizure, or starts one when due. */
    static void tick(World world) {
        WireData d = WireData.get(world);
        if (d == null) return;
        long time = world.func_72820_D();
        long day = Schedule.day(time);
        // floorMod keeps the tick of day in 0..23999.
        int t = (int) Math.floorMod(time, 24000L);

        // a release deferred while the mast was unloaded
        if (d.pendingRelease != null && world.func_175667_e(d.pendingRelease)) {
            BlockPos p = d.pendingRelease;
            d.pendingRelease = null;
            // The field is cleared before release so the release happens once, even if release
            // throws or finds nothing to undo.
            d.func_76185_a();
            release(world, p);
        }

        if (d.seized != null) {
            // The day is checked before loading. The seizure therefore ends at day end even with
            // the mast unloaded, and end() defers the release.
            if (!Schedule.isCoronationDay(time) || day != d.seizedDay) {
                end(world, d, Ending.DAY_OVER);
                return;
            }
            // An unloaded mast can't be told from a destroyed one, so nothing is decided until it
            // loads.
            if (!world.func_175667_e(d.seized)) return;
            TileEntity te = world.func_175625_s(d.seized);
            if (!(te instanceof TileTransmitter)) {
                end(world, d, Ending.DESTROYED);
                return;
            }
            TileTransmitter tx = (TileTransmitter) te;
            // Possession lifted while seized is read as players trapping it.
            if (!tx.isPossessed()) {
                end(world, d, Ending.TRAPPED);
                return;
            }
            // Effects play every 100 ticks of total time, not every tick.
            if (world.func_82737_E() % 100 == 0) {
                Vec3d top = tx.topPoint();
                if (world instanceof WorldServer) {
                    ((WorldServer) world).func_175739_a(EnumParticleTypes.REDSTONE,
                            top.field_72450_a, top.field_72448_b, top.field_72449_c, 60, 0.6, 1.2, 0.6, 0.0);
                }
                world.func_184133_a(null, d.seized, ModSounds.WIRE_DRAIN,
                        SoundCategory.HOSTILE, 3f, 0.5f);
            }
            return;
        }

        // seize once per Coronation Day, from the configured time on
        if (ModConfig.wireWorld.coronationSeizure && Schedule.isCoronationDay(time)
                && d.seizedDay != day && t >= seizureTicks() && t < LATEST
                && (!ModConfig.wireWorld.seizureNeedsWire || wireAbout(world))) {
            // seizedDay allows one seizure per Coronation Day. t < LATEST stops new seizures in
            // the last 1000 ticks of the day.
            trySeize(world, d, day);
        }
    }

    /** Seizes the loaded transmitter with the largest range. */
    private static void trySeize(World world, WireData d, long day) {
        BroadcastInfo best = null;
        for (BroadcastInfo b : Broadcasts.server(world)) {
            // Only a strictly larger range replaces the best, so on equal ranges the earlier
            // broadcast wins.
            if (best != null && b.range <= best.range) continue;
            if (!world.func_175667_e(b.pos)) continue;
            if (!(world.func_175625_s(b.pos) instanceof TileTransmitter)) continue;
            best = b;
        }
        if (best == null) return;   // no loaded mast; try again later

        TileTransmitter tx = (TileTransmitter) world.func_175625_s(best.pos);
        // This remembers prior possession so that DAY_OVER undoes only what the seizure itself
        // did.
        d.seizedWasPossessed = tx.isPossessed();
        if (!d.seizedWasPossessed) {
            tx.setPossessed(true, 0);
        }
        d.seized = best.pos.func_185334_h();
        d.seizedDay = day;
        d.func_76185_a();

        WireLogic.sparkTrail(world, tx.topPoint().func_72441_c(0, 12, 0), tx.topPoint());
        WireLogic.crackle(world, best.pos.func_177984_a(), 120);
        // Falls back to the station name when the broadcast name is null or empty.
        String name = best.name != null && !best.name.isEmpty() ? best.name : tx.getStationName();
        BlockPos p = best.pos;
        tellDimension(world, TextFormatting.RED, false, "dalnelix.coronation.seized",
                name, p.func_177958_n(), p.func_177956_o(), p.func_177952_p());
        tellDimension(world, TextFormatting.DARK_RED, true, "dalnelix.coronation.seized2");
        soundDimension(world, SoundEvents.field_187754_de, 0.6f);
        soundDimension(world, ModSounds.WIRE_INFECT, 0.7f);
        // Nearby televisions re-tune, because the boost changes this mast's reach.
        recheckTelevisions(world, tx);
    }

    /* ---------- the aftermath ---------- */

    private enum Ending { TRAPPED, DAY_OVER, DESTROYED }

    private static void end(World world, WireData d, Ending how) {
        // The seizure is cleared before the branches below. A call with nothing seized only saves
        // and returns.
        BlockPos p = d.seized;
        d.seized = null;
        d.func_76185_a();
        if (p == null) return;
        // te is null for an unloaded mast, and also for a loaded position without a tile entity.
        TileEntity te = world.func_175667_e(p) ? world.func_175625_s(p) : null;

        switch (how) {
            case TRAPPED:
                tellDimension(world, TextFormatting.GOLD, false, "dalnelix.coronation.restored");
                soundDimension(world, ModSounds.WIRE_TRAPPED, 1f);
                // Only server players within 128 blocks (squared distance under 16384) get the
                // advancement, and spectators are skipped.
                for (EntityPlayer pl : world.field_73010_i) {
                    if (pl instanceof EntityPlayerMP && !pl.func_175149_v()
                            && pl.func_174818_b(p) < 128 * 128) {
                        Lifecycle.grant((EntityPlayerMP) pl, "lantern/alexandra_palace");
                    }
                }
                Faceless.restoreAll(world);   // free every faceless entity
                break;
            case DESTROYED:
                tellDimension(world, TextFormatting.GRAY, true, "dalnelix.coronation.silenced");
                break;
            case DAY_OVER:
                // A mast possessed before the seizure is left possessed.
                if (d.seizedWasPossessed) {
                    tellDimension(world, TextFormatting.DARK_PURPLE, true, "dalnelix.coronation.over");
                } else if (te != null) {
                    // the seizure possessed it, so undo that
                    release(world, p);
                } else {
                    // not loaded: remember, release when loaded
                    d.pendingRelease = p;
                    tellDimension(world, TextFormatting.DARK_PURPLE, true, "dalnelix.coronation.withdraws");
                }
                break;
        }
        // Televisions are rechecked only when a transmitter tile is still present.
        if (te instanceof TileTransmitter) {
            recheckTelevisions(world, (TileTransmitter) te);
        }
    }

    /** Undoes the possession of the transmitter at p, if still possessed. */
    private static void release(World world, BlockPos p) {
        TileEntity te = world.func_175625_s(p);
        // If possession was already lifted, this does nothing and sends no message.
        if (te instanceof TileTransmitter && ((TileTransmitter) te).isPossessed()) {
            TileTransmitter tx = (TileTransmitter) te;
            tx.setPossessed(false, 0);
            WireLogic.crackle(world, p.func_177984_a(), 60);
            world.func_184133_a(null, p, ModSounds.WIRE_TRAPPED, SoundCategory.HOSTILE, 1.5f, 0.6f);
            tellDimension(world, TextFormatting.DARK_PURPLE, true, "dalnelix.coronation.withdraws");
            recheckTelevisions(world, tx);
        }
    }

    /** Every Television that could hear this mast re-tunes soon. */
    private static void recheckTelevisions(World world, TileTransmitter tx) {
        // Radius is range times max(1, boost), capped at 512, plus 8. For example 100 × 2.5 gives
        // 258, while 300 × 3 gives 512 + 8 = 520. The cast truncates.
        int r = (int) Math.min(512.0, tx.range()
                * Math.max(1.0, ModConfig.wireWorld.seizureBoost)) + 8;
        WireLogic.forEachTile(world, tx.func_174877_v(), r, TileTelevision.class, TileTelevision::recheckSoon);
        tx.recheckSoon();
    }

    /* ---------- noise ---------- */

    private static void tellDimension(World world, TextFormatting colour, boolean italic,
            String key, Object... args) {
        for (EntityPlayer p : world.field_73010_i) {
            TextComponentTranslation msg = new TextComponentTranslation(key, args);
            msg.func_150256_b().func_150238_a(colour).func_150217_b(italic);
            p.func_145747_a(msg);
        }
    }

    private static void soundDimension(World world, SoundEvent sound, float pitch) {
        for (EntityPlayer p : world.field_73010_i) {
            // The sound plays at each player's own position, so everyone in the dimension hears it
            // regardless of distance to the mast.
            world.func_184148_a(null, p.field_70165_t, p.field_70163_u, p.field_70161_v, sound,
                    SoundCategory.HOSTILE, 0.8f, pitch);
        }
    }
}
