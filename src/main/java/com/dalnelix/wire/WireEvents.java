/*
 * Runs the wire's server-side reactions to each world tick, world load and unload, and player and
 * mob events. On the END phase of each world tick, bolt entity ids are compared with those already
 * seen, so each new bolt triggers one surge of nearby Transmitters and Containment Tanks and, if
 * enabled, one infection pass. The tick counter also schedules Faceless, Hunger, Coronation and
 * mast effects. Per-world state is created lazily in SEEN_BOLTS and released on unload. Three
 * player hooks send the Faceless state to clients, and two further hooks make Faceless mobs and
 * villagers passive.
 */
package com.dalnelix.wire;

import com.dalnelix.ModConfig;
import com.dalnelix.broadcast.BroadcastInfo;
import com.dalnelix.broadcast.Broadcasts;
import com.dalnelix.broadcast.Schedule;
import com.dalnelix.foundation.WireSites;
import com.dalnelix.init.ModSounds;
import com.dalnelix.net.PacketHandler;
import com.dalnelix.tile.TileTransmitter;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.effect.EntityLightningBolt;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Server-side world tick and lifecycle hooks for the wire. Lightning is detected by
 * comparing each tick's bolts with those seen before; a new bolt surges nearby
 * Transmitters and Containment Tanks and, if configured, infects Televisions in range,
 * directly or through an Antenna's cable net. The periodic hooks drive Faceless,
 * Hunger, Coronation and the wire masts' particles and sounds.
 */
@Mod.EventBusSubscriber(modid = "dalnelix")
public final class WireEvents {

    /**
     * Bolt ids seen in recent ticks, per world; weak keys let an entry go once its world is
     * collected, and onWorldUnload also removes it.
     */
    private static final Map<World, Set<Integer>> SEEN_BOLTS = new WeakHashMap<>();

    private WireEvents() {
    }

    @SubscribeEvent
    public static void onWorldTick(TickEvent.WorldTickEvent event) {
        // TickEvent fires in both START and END phases, so only END is handled to keep each world
        // to one pass per tick.
        if (event.phase != TickEvent.Phase.END || event.world.field_72995_K) {
            return;
        }
        World world = event.world;
        // The set is created on the first tick a world is seen.
        Set<Integer> seen = SEEN_BOLTS.computeIfAbsent(world, w -> new HashSet<>());
        // When the list holding the bolts is empty, every remembered id is dropped at once.
        if (world.field_73007_j.isEmpty()) {
            seen.clear();
        } else {
            Set<Integer> current = new HashSet<>();
            for (Entity e : world.field_73007_j) {
                if (e instanceof EntityLightningBolt) {
                    current.add(e.func_145782_y());
                    // add returns true only for an id not already in the set, so a bolt present
                    // over several ticks surges and infects only on its first.
                    if (seen.add(e.func_145782_y())) {
                        BlockPos strike = new BlockPos(e.field_70165_t, e.field_70163_u, e.field_70161_v);
                        surgeTransmitters(world, strike);
                        surgeTanks(world, strike);
                        if (ModConfig.infection.lightningCreatesWire) {
                            onLightning(world, strike);
                        }
                    }
                }
            }
            // Ids of bolts no longer present are removed, which keeps the set small and lets a
            // reused id count as a new bolt.
            seen.retainAll(current);
        }
        // Ticks 0, 100 and 200 refresh Faceless, every multiple of 20 runs Hunger and Coronation,
        // and the masts run at 50, 150, 250, offset so they never share a tick with the Faceless
        // refresh.
        if (world.func_82737_E() % 100L == 0L) {
            Faceless.refreshAll(world);
        }
        if (world.func_82737_E() % 20L == 0L) {
            Hunger.tick(world);
            Coronation.tick(world);
        }
        if (world.func_82737_E() % 100L == 50L) {
            hungryMasts(world);
        }
    }

    private static void hungryMasts(World world) {
        int stage = WireLogic.stage(world);
        // The particle call needs a WorldServer, and nothing shows below STAGE_HUNGRY.
        if (stage < WireLogic.STAGE_HUNGRY || !(world instanceof WorldServer)) {
            return;
        }
        for (BroadcastInfo b : Broadcasts.server(world)) {
            // Broadcasts that are not wire, or whose position is not loaded, are skipped.
            if (!b.wire || !world.func_175667_e(b.pos)) {
                continue;
            }
            Vec3d top = b.top();
            ((WorldServer) world).func_175739_a(EnumParticleTypes.REDSTONE,
                    top.field_72450_a, top.field_72448_b, top.field_72449_c, 10 * stage, 0.4, 0.6 + 0.3 * stage, 0.4, 0.0);
            // nextInt needs a positive bound, so stage must stay below 5; the zap chance is 1 in
            // (5 - stage), e.g. 1 in 2 at stage 3, and pitch falls between 0.6 and 0.9.
            if (stage >= WireLogic.STAGE_RAVENOUS && world.field_73012_v.nextInt(5 - stage) == 0) {
                world.func_184148_a(null, top.field_72450_a, top.field_72448_b, top.field_72449_c, ModSounds.WIRE_ZAP,
                        SoundCategory.HOSTILE, 1.5f, 0.6f + world.field_73012_v.nextFloat() * 0.3f);
            }
        }
    }

    /**
     * Surges every Transmitter within 16 blocks horizontally of the strike whose height
     * span, widened by 16 blocks, contains it; whether the mast is earthed is passed along.
     */
    private static void surgeTransmitters(World world, BlockPos strike) {
        // The box query is a 33 by 33 square over the full height; the circle and height limits
        // are applied per tile below.
        WireLogic.forEachTileInArea(world,
                strike.func_177958_n() - 16, strike.func_177952_p() - 16, strike.func_177958_n() + 16, strike.func_177952_p() + 16,
                0, world.func_72800_K(), TileTransmitter.class, tx -> {
                    BlockPos p = tx.func_174877_v();
                    double dx = p.func_177958_n() + 0.5 - (strike.func_177958_n() + 0.5);
                    double dz = p.func_177952_p() + 0.5 - (strike.func_177952_p() + 0.5);
                    // Squared distance between block centres; e.g. 12 east and 12 north gives 144
                    // + 144 = 288 > 256, so that mast is skipped although it lies inside the
                    // square.
                    if (dx * dx + dz * dz > 256.0
                            || strike.func_177956_o() < p.func_177956_o() - 16
                            || strike.func_177956_o() > tx.topPoint().field_72448_b + 16.0) {
                        return;
                    }
                    tx.surge(Wards.earthed(world, p));
                });
    }

    /**
     * Every Containment Tank within 16 blocks of the strike is hit by it.
     */
    private static void surgeTanks(World world, BlockPos strike) {
        WireLogic.forEachTileInArea(world,
                strike.func_177958_n() - 16, strike.func_177952_p() - 16, strike.func_177958_n() + 16, strike.func_177952_p() + 16,
                0, world.func_72800_K(), com.dalnelix.tile.foundation.TileContainmentTank.class,
                tank -> {
                    // Unlike Transmitters there is no height-span test, only this squared-distance
                    // limit of 256, i.e. 16 blocks.
                    if (tank.func_174877_v().func_177951_i(strike) > 256.0) {
                        return;
                    }
                    tank.lightning();
                });
    }

    /**
     * Unless the strike point is earthed, infects every loaded Television within the
     * configured radius, and every Television on the cable net of an Antenna in that
     * radius. An earthed strike only crackles.
     */
    private static void onLightning(World world, BlockPos strike) {
        // An earthed strike point stops the whole pass, so no Television or Antenna in range is
        // infected.
        if (Wards.earthed(world, strike)) {
            WireLogic.crackle(world, strike, 40);
            return;
        }
        // The storm state is read once and passed unchanged to every infection from this strike.
        boolean storm = Schedule.isWireStorm(world);
        int r = ModConfig.infection.lightningRadius;
        // A linked set drops a Television found both directly and through an Antenna's net, and
        // keeps discovery order for the spark trails.
        Set<BlockPos> toInfect = new LinkedHashSet<>();
        // Scans a cube of side 2r + 1, e.g. r = 4 gives 9 × 9 × 9 = 729 positions, each checked
        // for loading first.
        for (BlockPos p : BlockPos.func_177980_a(
                strike.func_177982_a(-r, -r, -r), strike.func_177982_a(r, r, r))) {
            if (!world.func_175667_e(p)) {
                continue;
            }
            Block b = world.func_180495_p(p).func_177230_c();
            if (b instanceof com.dalnelix.block.BlockTelevision) {
                toInfect.add(p.func_185334_h());
            } else if (b instanceof com.dalnelix.block.BlockAntenna) {
                toInfect.addAll(com.dalnelix.coax.CoaxNet.scan(world, p.func_185334_h()).televisions);
            }
        }
        // Each target gets a spark trail from the centre of the strike block before it is
        // infected.
        for (BlockPos p : toInfect) {
            WireLogic.sparkTrail(world, new Vec3d(strike.func_177958_n() + 0.5, strike.func_177956_o() + 0.5,
                    strike.func_177952_p() + 0.5), WireLogic.center(p));
            WireLogic.infect(world, p, 0, storm);
        }
    }

    @SubscribeEvent
    public static void onWorldLoad(WorldEvent.Load event) {
        if (!event.getWorld().field_72995_K) {
            Wards.onWorldLoad(event.getWorld());
        }
    }

    @SubscribeEvent
    public static void onWorldUnload(WorldEvent.Unload event) {
        World world = event.getWorld();
        // Per-world state held in four places is released together, so a reloaded world starts
        // fresh.
        if (!world.field_72995_K) {
            WireLogic.onWorldUnload(world);
            WireData.forget(world);
            SEEN_BOLTS.remove(world);
            WireSites.forget(world);
        }
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // Three hooks send the same Faceless packet: here to a player who begins tracking the
        // entity, below to the player on login and on a dimension change.
        if (event.getEntityPlayer() instanceof EntityPlayerMP && Faceless.is(event.getTarget())) {
            PacketHandler.sendFacelessTo(event.getTarget(), true, (EntityPlayerMP) event.getEntityPlayer());
        }
    }

    @SubscribeEvent
    public static void onLogin(net.minecraftforge.fml.common.gameevent.PlayerEvent.PlayerLoggedInEvent event) {
        if (event.player instanceof EntityPlayerMP && Faceless.is(event.player)) {
            PacketHandler.sendFacelessTo(event.player, true, (EntityPlayerMP) event.player);
        }
    }

    @SubscribeEvent
    public static void onChangeDim(net.minecraftforge.fml.common.gameevent.PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.player instanceof EntityPlayerMP && Faceless.is(event.player)) {
            PacketHandler.sendFacelessTo(event.player, true, (EntityPlayerMP) event.player);
        }
    }

    /**
     * Faceless mobs have their attack target cleared every ten ticks.
     */
    @SubscribeEvent
    public static void onLivingUpdate(LivingEvent.LivingUpdateEvent event) {
        EntityLivingBase e = event.getEntityLiving();
        // The EntityLiving check guards the cast below.
        if (e.field_70170_p.field_72995_K || e.field_70173_aa % 10 != 0 || !(e instanceof EntityLiving)) {
            return;
        }
        if (Faceless.is(e)) {
            ((EntityLiving) e).func_70624_b(null);
        }
    }

    /**
     * Interacting with a Faceless villager is cancelled; the player gets a status message.
     */
    @SubscribeEvent
    public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        if (event.getTarget() instanceof EntityVillager && Faceless.is(event.getTarget())) {
            event.setCanceled(true);
            // The interaction is cancelled whatever the world, but the status message is only sent
            // where field_72995_K is false.
            event.setCancellationResult(EnumActionResult.SUCCESS);
            if (!event.getWorld().field_72995_K) {
                event.getEntityPlayer().func_146105_b(
                        new TextComponentTranslation("dalnelix.faceless.villager"), true);
            }
        }
    }
}
