/*
 * Drives the research lab's blocks around the containment tank in a started host. Each test places
 * a tank through Lab, loads it with a wire tape and advances time with host.tick. It then checks
 * the tank's saved compound (state, stability, mode, cooldown), chat replies, comparator levels,
 * block properties and redstone power. Villagers are spawned beside the player and led with
 * restraint straps onto the feeding lock or the observation bed. Lightning, an alarm and console
 * panel clicks act on the tank from outside.
 */
package com.dalnelix.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalnelix.Hands;
import com.dalnelix.ModConfig;
import com.dalnelix.block.foundation.BlockContainmentAlarm;
import com.dalnelix.block.foundation.BlockContainmentTank;
import com.dalnelix.block.foundation.BlockFeedingLock;
import com.dalnelix.block.foundation.BlockLab;
import com.dalnelix.client.gui.GuiExperimentConsole;
import com.dalnelix.init.ModBlocks;
import com.dalnelix.init.ModItems;
import com.dalnelix.item.ItemPortableTV;
import com.dalnelix.item.ItemWireTape;
import com.dalnelix.tile.foundation.TileContainmentTank;
import com.dalnelix.tile.foundation.TileInstrument;
import com.dalnelix.wire.Faceless;

import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.entity.effect.EntityLightningBolt;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import org.junit.After;
import org.junit.Test;

import standin.Actions;
import standin.Host;

/** The research lab's jobs: the containment tank and what is built around it. */
public class FoundationLabTest {

    /**
     * A fresh host for each test instance, stopped after the test.
     */
    private final Host host = Host.start();
    private final World world = host.player.field_70170_p;

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Gives the saved compound of the block entity at pos, which is where the tank's state,
     * stability, mode and cooldown are checked.
     */
    private NBTTagCompound nbt(BlockPos pos) {
        return Hands.nbt(world, pos);
    }

    private void lightning(BlockPos at) {
        // The last constructor argument makes it an effect-only bolt, added as a weather effect.
        // Five ticks then pass for the tank to react.
        world.func_72942_c(new EntityLightningBolt(world, at.func_177958_n(), at.func_177956_o(), at.func_177952_p(), true));
        host.tick(5);
    }

    private EntityVillager villager(double dx, double dz) {
        EntityVillager v = new EntityVillager(world);
        // Spawns at the player's height, dx and dz away, facing with zero yaw and pitch.
        v.func_70012_b(host.player.field_70165_t + dx, host.player.field_70163_u, host.player.field_70161_v + dz, 0f, 0f);
        world.func_72838_d(v);
        return v;
    }

    /** A loaded tank east of the player, with a chart recorder holding paper beside it. */
    private BlockPos loadedTankWithRecorder() {
        BlockPos tank = Lab.place(host, ModBlocks.CONTAINMENT_TANK, Lab.ground(host, 2, 0));
        Lab.use(host, tank, ItemWireTape.create(1, 0));
        BlockPos recorder = Lab.place(host, ModBlocks.CHART_RECORDER, Lab.ground(host, 2, 1));
        // All eight sheets must load, since a later test expects seven left after one strip.
        assertEquals("CHART RECORDER: 8 SHEETS LOADED", Lab.use(host, recorder, new ItemStack(Items.field_151121_aF, 8)));
        return tank;
    }

    @Test
    public void theTankHoldsTheWireUntilItBreachesAndAnEmptyTapeTakesItBack() {
        BlockPos tank = Lab.place(host, ModBlocks.CONTAINMENT_TANK, Lab.ground(host, 2, 0));
        // The tank is two blocks tall: the placed block is the lower half and the block above is
        // tank as well.
        assertTrue(BlockContainmentTank.isLower(world.func_180495_p(tank)));
        assertSame(ModBlocks.CONTAINMENT_TANK, world.func_180495_p(tank.func_177984_a()).func_177230_c());

        // The filled tape comes back as a plain betamax tape in hand, and the tank's state becomes
        // 1.
        Lab.use(host, tank, ItemWireTape.create(1, 3));   // (the chat then tells of the advancement)
        assertTrue(Hands.said(host.player.messages, "CONTAINMENT TANK: THE WIRE IS CONTAINED"));
        assertSame(ModItems.BETAMAX_TAPE, host.player.func_184614_ca().func_77973_b());
        assertEquals(1, nbt(tank).func_74762_e("state"));
        // the game's comparator asks the block for its level (no comparator block in the stand-in)
        assertEquals(15, ModBlocks.CONTAINMENT_TANK.func_180641_l(world.func_180495_p(tank), world, tank));
        // Using the upper half also gives the status report, here unpowered and not earthed.
        assertTrue(Lab.use(host, tank.func_177984_a(), Lab.BARE).contains("FIELD OFF (NEEDS REDSTONE), NOT EARTHED"));

        // unpowered, a sample costs stability; two lightning strikes cost more; the next sample breaches it
        host.tick(400);
        // Stability starts at 100 and falls after the first sample without power.
        float sampled = nbt(tank).func_74760_g("stability");
        assertTrue("unpowered sample: " + sampled, sampled < 100f);
        lightning(tank.func_177982_a(3, 0, 0));
        float struck = nbt(tank).func_74760_g("stability");
        // Each strike on an unearthed tank costs at least lightningLoss.
        assertTrue("a strike, not earthed: " + struck, struck <= sampled - ModConfig.foundation.lightningLoss);
        lightning(tank.func_177982_a(3, 0, 0));
        host.tick(400);
        // After the second strike, the next sample breaches the tank: its state becomes 2 and its
        // comparator level drops to 0.
        assertEquals(2, nbt(tank).func_74762_e("state"));
        assertEquals(0, ModBlocks.CONTAINMENT_TANK.func_180641_l(world.func_180495_p(tank), world, tank));

        // a portable set takes the wire, gives it back, and a blank tape takes it out for good
        ItemStack set = new ItemStack(ModItems.PORTABLE_TV);
        // A breached tank still hands The Wire to a portable set and takes it back from the set. A
        // blank betamax tape then empties it to state 0 and leaves one wire tape with the player.
        assertEquals("CONTAINMENT TANK: THE WIRE IS IN YOUR SET", Lab.use(host, tank, set));
        assertTrue(ItemPortableTV.hasWire(host.player.func_184614_ca()));
        assertEquals("CONTAINMENT TANK: THE WIRE IS CONTAINED", Lab.use(host, tank, host.player.func_184614_ca()));
        assertEquals("CONTAINMENT TANK: THE WIRE IS ON THE TAPE", Lab.use(host, tank, new ItemStack(ModItems.BETAMAX_TAPE)));
        assertEquals(0, nbt(tank).func_74762_e("state"));
        assertEquals(1, Lab.count(host, ModItems.WIRE_TAPE));
    }

    @Test
    public void strappedVillagersFollowTheirLeaderAndAreFedToTheTankWhichTurnsTheVillageAgainstPlayers() {
        loadedTankWithRecorder();
        // The lock sits next to the tank, which is at (2, 0).
        BlockPos lock = Lab.place(host, ModBlocks.FEEDING_LOCK, Lab.ground(host, 3, 0));
        // Two subjects stand three blocks west. The onlooker ten blocks west is only there to show
        // the village turning.
        EntityVillager first = villager(-3, 0), second = villager(-3, 2), onlooker = villager(-10, 0);
        double x = host.player.field_70165_t, y = host.player.field_70163_u, z = host.player.field_70161_v;

        for (EntityVillager v : new EntityVillager[] {first, second}) {
            Lab.hold(host, ModItems.RESTRAINT_STRAPS);
            Actions.interact(host.player, v);
            assertEquals("STRAPPED: IT WILL FOLLOW YOU", Lab.last(host.player));
            // it follows its leader away and back
            host.player.func_70634_a(x, y, z + 14);
            host.tick(8);
            assertTrue(v.func_70068_e(host.player) < 9.0);
            host.player.func_70634_a(x, y, z);
            host.tick(8);
            // Using straps on the lock secures the villager strapped to the player, and its box
            // then overlaps the lock's inside box.
            assertEquals("FEEDING LOCK: SUBJECT SECURED", Lab.use(host, lock, new ItemStack(ModItems.RESTRAINT_STRAPS)));
            assertTrue(BlockFeedingLock.inside(lock).func_72326_a(v.func_174813_aQ()));
            // 120 ticks are enough for the tank to feed on the secured subject.
            host.tick(120);
            assertFalse("the tank fed on it", v.func_70089_S());
        }
        ResearchData research = ResearchData.get(world);
        // Two feedings lift behaviour research to at least 90.
        assertTrue(research.behaviour >= 90);
        assertTrue(host.player.messages.stream().anyMatch(m -> m.func_150260_c().contains("FEEDING PATTERN ESTABLISHED")));
        Lab.hold(host, Lab.BARE);
        Actions.interact(host.player, onlooker);
        // Once the pattern is set, the onlooker refuses a bare-handed interact.
        assertTrue(Lab.last(host.player).startsWith("The villager won't look at you."));
    }

    /** Straps the villager to the player and brings it onto the lock or bed at {@code pos}; gives the message. */
    private String bring(EntityVillager v, BlockPos pos) {
        // Strapping happens first, so the straps held for the later use on pos act on a subject
        // that is already strapped.
        Lab.hold(host, ModItems.RESTRAINT_STRAPS);
        Actions.interact(host.player, v);
        return Lab.use(host, pos, new ItemStack(ModItems.RESTRAINT_STRAPS));
    }

    @Test
    public void theInstrumentsOnTheTanksCoaxShowItAndTheDecoderHearsItThroughAFacelessSubject() {
        BlockPos tank = loadedTankWithRecorder();
        // The recorder sits at tank plus (0, 0, 1), matching its placement at (2, 1).
        BlockPos recorder = tank.func_177982_a(0, 0, 1);
        BlockPos scope = Lab.place(host, ModBlocks.OSCILLOSCOPE, Lab.ground(host, 2, -1));
        // The spectrum receiver is placed on top of the recorder, and the decoder on top of the
        // scope.
        BlockPos spectrum = Lab.place(host, ModBlocks.SPECTRUM_RECEIVER, recorder);
        BlockPos decoder = Lab.place(host, ModBlocks.SPEECH_DECODER, scope);
        BlockPos lock = Lab.place(host, ModBlocks.FEEDING_LOCK, Lab.ground(host, 3, 0));
        BlockPos bed = Lab.place(host, ModBlocks.OBSERVATION_BED, Lab.ground(host, -1, 2));
        assertTrue(Lab.use(host, decoder, Lab.BARE).startsWith("SPEECH DECODER: NO SAMPLE."));

        // a sample lock leaves its subject faceless; on the bed, the decoder hears the wire through it
        assertTrue(Lab.use(host, lock, Lab.BARE).startsWith("FEEDING LOCK: SAMPLE"));
        EntityVillager subject = villager(-3, 0);
        assertEquals("FEEDING LOCK: SUBJECT SECURED", bring(subject, lock));
        host.tick(120);
        assertTrue(subject.func_70089_S() && Faceless.is(subject));
        // A faceless subject on the bed is what lets the decoder hear The Wire.
        assertEquals("OBSERVATION BED: SUBJECT STRAPPED DOWN (FACELESS - THE WIRE SPEAKS THROUGH IT)", bring(subject, bed));

        // 1600 ticks cover four 400-tick samples, which are enough to fill one chart sheet.
        host.tick(4 * 400);
        assertTrue(Lab.use(host, scope, Lab.BARE).startsWith("OSCILLOSCOPE: TRACE "));
        assertTrue(Lab.use(host, spectrum, Lab.BARE).startsWith("SPECTRUM RECEIVER: CARRIER "));
        assertTrue(Lab.last(host.player), Lab.use(host, decoder, Lab.BARE).endsWith("FRAGMENTS DECODED, 1 FACELESS SUBJECT IN RANGE"));
        // The scope is read from the client world, so the check proves its display reached the
        // client.
        TileInstrument onClient = (TileInstrument) host.client.field_71441_e.func_175625_s(scope);
        assertTrue(onClient.display().func_74767_n("on"));
        // four samples fill a sheet: it comes out as a chart strip
        assertEquals("CHART RECORDER: 1 STRIP COLLECTED", Lab.use(host, recorder, Lab.BARE));
        assertEquals(1, Lab.count(host, ModItems.CHART_STRIP));
        // Collecting the strip used one of the eight sheets.
        assertEquals(7, nbt(recorder).func_74762_e("paper"));
        // trapping the wire on a blank tape gives the faceless their faces back
        Lab.use(host, tank, new ItemStack(ModItems.BETAMAX_TAPE));
        assertFalse(Faceless.is(subject));
    }

    @Test
    public void theObservationBedHoldsAStrappedSubjectUntilASneakingEmptyHandReleasesIt() {
        BlockPos bed = Lab.place(host, ModBlocks.OBSERVATION_BED, Lab.ground(host, 2, 0));
        // Straps with nobody strapped to the player are refused.
        assertEquals("OBSERVATION BED: NOBODY IS STRAPPED TO YOU", Lab.use(host, bed, new ItemStack(ModItems.RESTRAINT_STRAPS)));
        EntityVillager subject = villager(-3, 0);
        assertEquals("OBSERVATION BED: SUBJECT STRAPPED DOWN", bring(subject, bed));
        // The bed holds one subject, and a second try with straps reports it occupied.
        assertEquals("OBSERVATION BED: ALREADY OCCUPIED", Lab.use(host, bed, new ItemStack(ModItems.RESTRAINT_STRAPS)));
        assertEquals("OBSERVATION BED: VILLAGER, UNHARMED", Lab.use(host, bed, Lab.BARE));

        // The resting point is the block's centre at 0.5625 above its base. The subject is pushed
        // two blocks off, and within two ticks it must be back within about 0.32 blocks (squared
        // distance under 0.1).
        double x = bed.func_177958_n() + 0.5, y = bed.func_177956_o() + 0.5625, z = bed.func_177952_p() + 0.5;
        subject.func_70634_a(x + 2, y, z);
        host.tick(2);
        assertTrue("held on the bed", subject.func_70092_e(x, y, z) < 0.1);
        // Release takes sneaking with an empty hand; sneaking is turned off again before the push.
        host.player.func_70095_a(true);
        assertEquals("OBSERVATION BED: SUBJECT RELEASED", Lab.use(host, bed, Lab.BARE));
        host.player.func_70095_a(false);
        subject.func_70634_a(x + 2, y, z);
        host.tick(2);
        // Once released, the subject stays where it was pushed.
        assertTrue("let go", subject.func_70092_e(x, y, z) > 1.0);
        assertEquals("OBSERVATION BED: EMPTY. BRING A SUBJECT WITH RESTRAINT STRAPS", Lab.use(host, bed, Lab.BARE));
    }

    @Test
    public void theAlarmLightsAndPowersRedstoneByItsModeAndMirrorsTheTanksLevel() {
        BlockPos tank = Lab.place(host, ModBlocks.CONTAINMENT_TANK, Lab.ground(host, 2, 0));
        BlockPos alarm = Lab.place(host, ModBlocks.CONTAINMENT_ALARM, Lab.ground(host, 2, 1));
        // Four bare clicks step the alarm's mode round to WIRE CONTAINED, and a sneaking click
        // reports the mode without changing it.
        for (int i = 0; i < 4; i++) Lab.use(host, alarm, Lab.BARE);
        assertEquals("CONTAINMENT ALARM: SIGNALS ON WIRE CONTAINED", Lab.last(host.player));
        host.player.func_70095_a(true);
        assertEquals("CONTAINMENT ALARM: SIGNALS ON WIRE CONTAINED", Lab.use(host, alarm, Lab.BARE));
        host.player.func_70095_a(false);
        host.tick(10);
        assertFalse(world.func_180495_p(alarm).func_177229_b(BlockContainmentAlarm.LIT));
        // With the tank empty, the alarm is unlit and the block south of it gets no power.
        assertFalse(world.func_175640_z(alarm.func_177982_a(0, 0, 1)));

        // a powered tank keeps its integrity (and so its level) at 100%
        Lab.use(host, Lab.place(host, ModBlocks.TRANSMIT_SWITCH, Lab.ground(host, 2, -1)), Lab.BARE);
        Lab.use(host, tank, ItemWireTape.create(1, 0));
        host.tick(10);
        // With the tank contained and powered, the alarm lights and powers the block south of it.
        assertTrue(world.func_180495_p(alarm).func_177229_b(BlockContainmentAlarm.LIT));
        assertTrue(world.func_175640_z(alarm.func_177982_a(0, 0, 1)));
        // the game's comparator asks the block for its level (no comparator block in the stand-in)
        assertEquals(15, ModBlocks.CONTAINMENT_ALARM.func_180641_l(world.func_180495_p(alarm), world, alarm));

        // Emptying the tank onto a blank tape puts the alarm out and drops its level to 0.
        Lab.use(host, tank, new ItemStack(ModItems.BETAMAX_TAPE));
        host.tick(10);
        assertFalse(world.func_180495_p(alarm).func_177229_b(BlockContainmentAlarm.LIT));
        assertEquals(0, ModBlocks.CONTAINMENT_ALARM.func_180641_l(world.func_180495_p(alarm), world, alarm));
    }

    @Test
    public void theConsolePanelSetsTheExperimentAndDischargesTheTankAsDoesARisingRedstoneEdge() throws Exception {
        BlockPos tank = Lab.place(host, ModBlocks.CONTAINMENT_TANK, Lab.ground(host, 2, 0));
        Lab.use(host, tank, ItemWireTape.create(1, 0));
        BlockPos console = Lab.place(host, ModBlocks.EXPERIMENT_CONSOLE, Lab.ground(host, 2, -1));
        // The alarm is placed on top of the console, so its power reaches the console.
        BlockPos alarm = Lab.place(host, ModBlocks.CONTAINMENT_ALARM, console);
        // The console is placed facing opposite the player's horizontal facing.
        assertEquals(host.player.func_174811_aO().func_176734_d(), world.func_180495_p(console).func_177229_b(BlockLab.FACING));

        Lab.use(host, console, Lab.BARE);
        host.tick(1);
        assertTrue(host.client.field_71462_r instanceof GuiExperimentConsole);
        Hands.clickPanel(host, "tab:1");
        // Hotspot mode:4 on tab 1 sets the tank to DISCHARGE.
        Hands.clickPanel(host, "mode:4");
        assertEquals(TileContainmentTank.DISCHARGE, nbt(tank).func_74762_e("mode"));
        Hands.clickPanel(host, "discharge");
        // Without chart paper, a discharge records nothing but still starts the cooldown.
        assertEquals("EXPERIMENT CONSOLE: DISCHARGE: NOTHING RECORDED (NO CHART RECORDER PAPER)", Lab.last(host.player));
        assertTrue(nbt(tank).func_74762_e("cooldown") > 0);

        // once charged, the alarm above lighting (set to EXPERIMENT RUNNING) is a rising edge that discharges it
        host.tick(ModConfig.foundation.dischargeCooldown);
        for (int i = 0; i < 2; i++) Lab.use(host, alarm, Lab.BARE);
        float before = nbt(tank).func_74760_g("stability");
        assertEquals("CONTAINMENT ALARM: SIGNALS ON EXPERIMENT RUNNING", Lab.use(host, alarm, Lab.BARE));
        assertTrue(world.func_175640_z(console));
        // The rising edge discharges the tank for 12 stability and starts the cooldown again.
        assertEquals(before - 12f, nbt(tank).func_74760_g("stability"), 0.01f);
        assertTrue(nbt(tank).func_74762_e("cooldown") > 0);
    }
}
