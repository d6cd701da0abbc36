/*
 * Resets the mod's static server state when the server stops. It keeps signal-obstruction and
 * coax-network caches in step with server-side block breaks, placements and explosions. Once a
 * second in the overworld it starts wire-storm weather and hands out day-bound advancements,
 * storing the days in StormData so each fires once per in-game day. DalneLix calls
 * onServerStopped, and Forge finds the other handlers through the class annotation.
 */
package com.dalnelix;

import com.dalnelix.broadcast.Broadcasts;
import com.dalnelix.broadcast.Schedule;
import com.dalnelix.broadcast.Signal;
import com.dalnelix.coax.CoaxNet;
import com.dalnelix.foundation.Inversion;
import com.dalnelix.foundation.Jamming;
import com.dalnelix.foundation.ResearchData;
import com.dalnelix.foundation.WireSites;
import com.dalnelix.item.ItemPortableTV;
import com.dalnelix.panel.Panels;
import com.dalnelix.wire.Coronation;
import com.dalnelix.wire.StormData;
import com.dalnelix.wire.WireData;
import com.dalnelix.wire.WireLogic;
import com.dalnelix.wireverse.WireverseEvents;
import com.dalnelix.world.Crowds;

import javax.annotation.Nullable;

import net.minecraft.advancements.Advancement;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.event.world.ExplosionEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Server and world bookkeeping: how state starts and stops, for the whole mod
 * at once.
 */
@Mod.EventBusSubscriber(modid = DalneLix.MODID)
public final class Lifecycle {

    private Lifecycle() {
    }

    /** Clears all server-scoped caches and data. */
    public static void onServerStopped() {
        // These holders are static, so clearing them after a stop keeps one server's data out of
        // the next server started in the same process, such as a reopened singleplayer world.
        Broadcasts.clearServer();
        Signal.clearCaches();

        WireLogic.clearPools();
        WireData.clearAll();
        Coronation.clearAll();
        CoaxNet.clearCaches();
        Panels.clear();
        ItemPortableTV.clearAll();
        ResearchData.clear();
        WireSites.clear();
        Jamming.clear();
        Inversion.clear();
        Crowds.clear();
        WireverseEvents.clear();
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Lets ItemPortableTV drop what it holds for the player who left.
        ItemPortableTV.forget(event.player.func_110124_au());
    }

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        changed(event.getWorld(), event.getPos(), event.getState());
    }

    @SubscribeEvent
    public static void onPlace(BlockEvent.PlaceEvent event) {
        changed(event.getWorld(), event.getPos(), event.getPlacedBlock());

        // A multi-block placement also reports the other replaced positions.
        if (event instanceof BlockEvent.MultiPlaceEvent) {
            for (BlockSnapshot snap
                    : ((BlockEvent.MultiPlaceEvent) event).getReplacedBlockSnapshots()) {
                // The main position was already handled above, so it is skipped. For the other
                // positions, the state now in the world is passed rather than the one in the
                // snapshot.
                if (!snap.getPos().equals(event.getPos())) {
                    changed(event.getWorld(), snap.getPos(),
                            event.getWorld().func_180495_p(snap.getPos()));
                }
            }
        }
    }

    @SubscribeEvent
    public static void onExplosion(ExplosionEvent.Detonate event) {
        World world = event.getWorld();
        // Client worlds are skipped. On the server, only the obstruction cache is dropped here,
        // for each position the blast reports.
        if (!world.field_72995_K) {
            for (BlockPos p : event.getAffectedBlocks()) {
                Signal.invalidateObstruction(world, p);
            }
        }
    }

    /**
     * Called when a block changes on the server: drops the cached signal
     * obstruction there and, for network blocks, the coax network cache.
     */
    private static void changed(World world, BlockPos pos, @Nullable IBlockState state) {
        if (world.field_72995_K) return;
        Signal.invalidateObstruction(world, pos);

        // A null state, or a block that is not a network block, leaves the coax cache alone, and
        // only the obstruction entry is dropped.
        if (state != null && CoaxNet.isNetworkBlock(state.func_177230_c())) {
            CoaxNet.invalidate(world, pos);
        }
    }

    /**
     * Once a second in the overworld: starts scheduled wire storms and awards
     * the storm and coronation advancements, each at most once per day.
     */
    @SubscribeEvent
    public static void onWorldTick(TickEvent.WorldTickEvent event) {
        World world = event.world;
        // Acting only in the END phase limits the work to one pass per world tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (world.field_72995_K || world.field_73011_w.getDimension() != 0) return;
        // Total time modulo 20 lets only every twentieth tick through: times 40 and 60 run, while
        // 41 to 59 return here.
        if (world.func_82737_E() % 20L != 0L) return;

        long time = world.func_72820_D();
        long day = Schedule.day(time);
        // floorMod keeps the time of day between 0 and 23,999 even when the time is negative. For
        // time 37,000, t is 13,000, which is still before the 13,200 start cut-off.
        long t = Math.floorMod(time, 24_000L);
        StormData storms = StormData.get(world);

        // Storm start: force thunder weather unless it is already thundering
        // or the weather cycle is off, and announce it.
        if (Schedule.isWireStorm(time) && t < 13_200L && storms.startedDay != day) {
            // The day is stored before the weather change and the message, so the pass one second
            // later fails the startedDay check and a storm starts at most once per day.
            storms.startedDay = day;
            storms.func_76185_a();

            WorldInfo info = world.func_72912_H();
            if (!info.func_76061_m() && world.func_82736_K().func_82766_b("doWeatherCycle")) {
                info.func_176142_i(0);
                info.func_76080_g(9_000);
                info.func_76090_f(9_000);
                info.func_76084_b(true);
                info.func_76069_a(true);
            }

            MinecraftServer server = world.func_73046_m();
            // With no server, the weather still changes but no message is sent.
            if (server != null) {
                TextComponentTranslation msg =
                        new TextComponentTranslation("dalnelix.storm.start");
                msg.func_150256_b()
                        .func_150238_a(TextFormatting.DARK_RED)
                        .func_150217_b(true);
                server.func_184103_al().func_148539_a(msg);
            }
        }

        // Late in a storm day, award the storm advancement.
        if (Schedule.isWireStorm(time) && t >= 22_800L && storms.awardedDay != day) {
            // On a storm day, time 46,800 (t 22,800) awards the advancement once, and awardedDay
            // stops the later passes that same day.
            storms.awardedDay = day;
            storms.func_76185_a();

            award(world, "lantern/storm");
        }

        // Late on coronation day, award the coronation advancement.
        if (Schedule.isCoronationDay(time) && t >= 23_000L && storms.coronationDay != day) {
            // coronationDay is kept apart from the storm fields, so a day that Schedule reports as
            // both a storm day and coronation day awards both.
            storms.coronationDay = day;
            storms.func_76185_a();

            award(world, "lantern/coronation");
        }
    }

    /**
     * Passes the advancement to grant for each player in the world who is a server player and not
     * a spectator.
     */
    private static void award(World world, String advancement) {
        // Every non-spectator player in the world.
        for (EntityPlayer p : world.field_73010_i) {
            if (p instanceof EntityPlayerMP && !p.func_175149_v()) {
                grant((EntityPlayerMP) p, advancement);
            }
        }
    }

    /** Grants the "code" criterion of the given mod advancement, if it exists. */
    public static void grant(EntityPlayerMP player, String advancement) {
        MinecraftServer server = player.func_184102_h();
        // With no server, or no loaded advancement under this id, nothing is granted and the
        // method simply returns.
        if (server == null) return;
        Advancement adv = server.func_191949_aK().func_192778_a(
                new ResourceLocation(DalneLix.MODID, advancement));
        if (adv != null) {
            player.func_192039_O().func_192750_a(adv, "code");
        }
    }
}
