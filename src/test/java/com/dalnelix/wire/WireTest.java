/*
 * Plays through The Wire on a live host for each test: Wire TVs draining villagers, infection of
 * nearby and coaxed sets, hunger and its daily decay, storms and coronation days, armour, tapes,
 * the portable TV, lightning and the magpie set. Tests build with place, which puts a block from
 * its item as the player does, move the world clock, advance with host.tick, and read tile NBT,
 * block identity, messages by translation key and advancement progress. Several tests change
 * static ModConfig fields and put them back in finally blocks, because those values are shared by
 * every later test in the JVM. inFront turns screen-relative offsets into world positions using
 * the block's FACING.
 */
package com.dalnelix.wire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalnelix.Hands;
import com.dalnelix.Lifecycle;
import com.dalnelix.ModConfig;
import com.dalnelix.block.BlockWireTV;
import com.dalnelix.init.ModBlocks;
import com.dalnelix.init.ModItems;
import com.dalnelix.item.ItemMagpieTelevision;
import com.dalnelix.item.ItemPortableTV;
import com.dalnelix.item.ItemWireTape;

import java.io.File;
import java.util.List;

import net.minecraft.advancements.Advancement;
import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.effect.EntityLightningBolt;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.WorldServer;

import org.junit.After;
import org.junit.Test;

import standin.Actions;
import standin.Host;

/** The Wire's jobs, each from the start as a player meets it. */
public class WireTest {

    /**
     * Each test instance starts its own host and reads world 0 from it; stop ends that host after
     * the test.
     */
    private final Host host = Host.start();
    private final WorldServer world = host.server.func_71218_a(0);

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void aWireTVDrainsACreatureInFrontToDeathOrFacelessnessAndCountsItsFaces() {
        // The Wire TV stands at -30, 64, -30, and victims are put 3 blocks out in front of its
        // screen.
        BlockPos tv = new BlockPos(-30, 64, -30);
        place(ModBlocks.WIRE_TV, tv);
        EntityVillager first = villager(inFront(tv, 0, 3));
        // 120 ticks are enough to drain the first villager to death, and the set then counts 1
        // face.
        host.tick(120);
        assertFalse("killed", first.func_70089_S());
        assertEquals(1, nbt(tv).func_74762_e("faces"));

        // With killVictims off the drain leaves the villager alive but faceless; finally sets it
        // back to true so later tests see it on even if an assertion fails.
        ModConfig.general.killVictims = false;
        try {
            EntityVillager second = villager(inFront(tv, 0, 3));
            host.tick(120);
            assertTrue(second.func_70089_S());
            assertTrue(Faceless.is(second));
            // The client world's copy of the entity, found by its id, must be faceless too, so the
            // state was sent over.
            Entity seen = host.client.field_71441_e.func_73045_a(second.func_145782_y());
            assertTrue("the client was told", seen != null && Faceless.is(seen));
            assertEquals(2, nbt(tv).func_74762_e("faces"));
        } finally {
            ModConfig.general.killVictims = true;
        }
        // An empty-hand use on the set reports its face count in the status message.
        hold(ItemStack.field_190927_a);
        Actions.useOnBlock(host.player, tv, EnumFacing.UP);
        assertEquals("Wire TV: 2 faces taken", last("dalnelix.wire.status").func_150260_c());

        // The Wire, carried to a transmitter, drains round its mast; a set showing its broadcast drains its viewers
        BlockPos mast = new BlockPos(-130, 64, -30);
        place(ModBlocks.TRANSMITTER, mast);
        // Sneaking with the portable TV, one use takes The Wire from the set and the next puts it
        // into the mast, which becomes possessed and holds both faces.
        hold(new ItemStack(ModItems.PORTABLE_TV));
        host.player.func_70095_a(true);
        Actions.useOnBlock(host.player, tv, EnumFacing.UP);
        Actions.useOnBlock(host.player, mast, EnumFacing.UP);
        host.player.func_70095_a(false);
        assertTrue(nbt(mast).func_74767_n("possessed"));
        assertEquals("its faces went with it", 2, nbt(mast).func_74762_e("faces"));
        hold(ItemStack.field_190927_a);
        Actions.useOnBlock(host.player, tv, EnumFacing.UP);   // the emptied set, switched back on
        // One villager is 3 blocks off the mast in x and z, another 3 in front of the set; after
        // 300 ticks both are dead and the mast counts 3 faces.
        EntityVillager nearMast = villager(mast.func_177982_a(-3, 0, 3));
        EntityVillager viewer = villager(inFront(tv, 0, 3));
        host.tick(300);
        assertFalse(nearMast.func_70089_S());
        assertEquals(3, nbt(mast).func_74762_e("faces"));
        assertFalse("the set showing The Wire drained its viewer", viewer.func_70089_S());
    }

    @Test
    public void breakingAWireTVDropsATelevisionAndTheWireFleesToTheNearestSwitchedOnSet() {
        // The switched-off set is 2 blocks from the Wire TV, nearest is 4, and the last set is 9,
        // so The Wire has to skip the closer set because it is off.
        BlockPos wire = new BlockPos(-30, 64, -30), off = wire.func_177982_a(2, 0, 0), nearest = wire.func_177982_a(0, 0, 4);
        place(ModBlocks.WIRE_TV, wire);
        villager(inFront(wire, 0, 2));
        // 100 ticks of feeding give the Wire TV one face to take with it when it flees.
        host.tick(100);
        place(ModBlocks.TELEVISION, off);
        hold(ItemStack.field_190927_a);
        host.player.func_70095_a(true);
        Actions.useOnBlock(host.player, off, EnumFacing.UP);   // switched off
        host.player.func_70095_a(false);
        place(ModBlocks.TELEVISION, nearest);
        place(ModBlocks.TELEVISION, wire.func_177982_a(0, 0, -9));

        // Exactly one item entity lies within 2 blocks after the break, and it is a television, so
        // the Wire block drops a plain set.
        assertTrue(Actions.breakBlock(host.player, wire));
        assertSame(ModBlocks.TELEVISION, block(off));
        assertSame(ModBlocks.WIRE_TV, block(nearest));
        assertEquals("it takes its faces along", 1, nbt(nearest).func_74762_e("faces"));
        assertSame(ModBlocks.TELEVISION, block(wire.func_177982_a(0, 0, -9)));
        List<EntityItem> drops = world.func_72872_a(EntityItem.class, new AxisAlignedBB(wire).func_186662_g(2));
        assertEquals(1, drops.size());
        assertSame(Item.func_150898_a(ModBlocks.TELEVISION), drops.get(0).func_92059_d().func_77973_b());
    }

    @Test
    public void aWireTVInfectsSwitchedOnSetsNearItAndOnItsCoaxAtMostMaxPerAttemptATime() {
        BlockPos wire = new BlockPos(-30, 64, -30);
        place(ModBlocks.WIRE_TV, wire);
        for (int x = 1; x < 12; x++) place(ModBlocks.COAX_CABLE, wire.func_177982_a(-x, 0, 0));
        BlockPos onCoax = wire.func_177982_a(-12, 0, 0);   // beyond the through-the-air radius of every set
        place(ModBlocks.TELEVISION, onCoax);
        // Four sets sit 4 blocks out along an axis or on the (3, 3) diagonal; the switched-off one
        // at (3, -3) is as close as the diagonal, so only being off keeps it clean.
        BlockPos[] near = {wire.func_177982_a(4, 0, 0), wire.func_177982_a(0, 0, 4), wire.func_177982_a(0, 0, -4), wire.func_177982_a(3, 0, 3)};
        for (BlockPos p : near) place(ModBlocks.TELEVISION, p);
        BlockPos off = wire.func_177982_a(3, 0, -3);
        place(ModBlocks.TELEVISION, off);
        hold(ItemStack.field_190927_a);
        host.player.func_70095_a(true);
        Actions.useOnBlock(host.player, off, EnumFacing.UP);   // sneak-click: switched off
        host.player.func_70095_a(false);

        // Both chances are forced to 1.0 and restored in finally, so an attempt is never skipped
        // by chance and other tests keep the original values.
        double cable = ModConfig.infection.cableChance, air = ModConfig.infection.nearbyChance;
        ModConfig.infection.cableChance = ModConfig.infection.nearbyChance = 1.0;
        try {
            int ticks = 0;
            while (wireTVs(near) + wireTVs(onCoax) == 0 && ticks++ < 200) host.tick(1);
            assertEquals("one attempt takes at most maxPerAttempt", ModConfig.infection.maxPerAttempt, wireTVs(near) + wireTVs(onCoax));
            // 400 more ticks for every near and coaxed set to turn.
            host.tick(400);
        } finally {
            ModConfig.infection.cableChance = cable;
            ModConfig.infection.nearbyChance = air;
        }
        assertEquals(near.length, wireTVs(near));
        assertEquals(1, wireTVs(onCoax));
        assertEquals("a set that is off is left alone", 0, wireTVs(off));
    }

    @Test
    public void hungerRisesAsTheWireFeedsWhispersEachStageGrantsRavenousAndDecaysByDay() {
        BlockPos wire = new BlockPos(-30, 64, -30);
        place(ModBlocks.WIRE_TV, wire);
        // Twenty villagers in a grid five wide: i % 5 - 2 gives side offsets -2 to 2 and 2 + i / 5
        // gives rows 2 to 5 ahead; for example i = 13 stands 1 to the side and 4 ahead.
        for (int i = 0; i < 20; i++) villager(inFront(wire, i % 5 - 2, 2 + i / 5));
        host.tick(600);
        // Twenty faces make hunger 20, and the hungry and ravenous stage messages were both sent;
        // last throws if either key is missing.
        assertEquals(20, hunger());
        last("dalnelix.wire.stage.hungry");
        assertEquals("The Wire is ravenous!", last("dalnelix.wire.stage.ravenous").func_150260_c());
        assertTrue(granted("lantern/ravenous"));

        // The clock jumps three days with no feeding, and 40 ticks follow; hunger must have fallen
        // by decayPerDay for each day.
        world.func_72877_b(world.func_72820_D() + 3 * 24_000);   // three days on, unfed
        host.tick(40);
        assertEquals(20 - 3 * ModConfig.wireWorld.decayPerDay, hunger());
    }

    @Test
    public void aWireStormTurnsTheWeatherToThunderAnnouncesItselfAndLateOnGrantsTheStormAdvancement() {
        // Half of wireStormEvery as the day, 13,000 ticks into it; if wireStormEvery were 8 that
        // is day 4, world time 4 × 24,000 + 13,000 = 109,000.
        long stormDay = ModConfig.counterplay.wireStormEvery / 2;
        world.func_72877_b(stormDay * 24_000 + 13_000);
        host.tick(20);
        assertTrue(world.func_72911_I());
        assertEquals("Thunder rolls in. A Wire storm: tonight The Wire is ravenous!", last("dalnelix.storm.start").func_150260_c());
        assertFalse(granted("lantern/storm"));
        // The storm advancement is not granted at the start but later the same day, 22,800 ticks
        // in.
        world.func_72877_b(stormDay * 24_000 + 22_800);
        host.tick(20);
        assertTrue(granted("lantern/storm"));
    }

    @Test
    public void wireArmourSlowsTheDrainWearsNearALiveWireAndAFullSetKeepsItOff() {
        BlockPos wire = new BlockPos(-30, 64, -30);
        place(ModBlocks.WIRE_TV, wire);
        EntityVillager bare = villager(inFront(wire, -1, 3));
        EntityVillager helmeted = villager(inFront(wire, 1, 3));
        // Only the helmeted villager wears Wire armour. After 70 ticks the bare one is dead while
        // the helmeted one lives with a worn helmet, and 60 ticks later it is dead too.
        helmeted.func_184201_a(EntityEquipmentSlot.HEAD, new ItemStack(ModItems.WIRE_HELMET));
        host.tick(70);
        assertFalse(bare.func_70089_S());
        assertTrue("one piece slows the drain", helmeted.func_70089_S());
        assertTrue("and wears", helmeted.func_184582_a(EntityEquipmentSlot.HEAD).func_77952_i() > 0);
        host.tick(60);
        assertFalse(helmeted.func_70089_S());

        Item[] set = {ModItems.WIRE_BOOTS, ModItems.WIRE_LEGGINGS, ModItems.WIRE_CHESTPLATE, ModItems.WIRE_HELMET};
        for (EntityEquipmentSlot slot : new EntityEquipmentSlot[]{EntityEquipmentSlot.FEET, EntityEquipmentSlot.LEGS, EntityEquipmentSlot.CHEST, EntityEquipmentSlot.HEAD}) {
            // set is indexed by each slot's func_188454_b value, so the array order boots,
            // leggings, chestplate, helmet has to match FEET, LEGS, CHEST, HEAD.
            host.player.func_184201_a(slot, new ItemStack(set[slot.func_188454_b()]));
        }
        BlockPos before = inFront(wire, 0, 4);
        // The player stands on the block 4 ahead of the screen. After 200 ticks health still
        // equals max health exactly (delta 0), the helmet has worn, and wire_proof is granted.
        host.player.func_70634_a(before.func_177958_n() + 0.5, 64, before.func_177952_p() + 0.5);
        host.tick(200);
        assertEquals("a full set keeps The Wire off", host.player.func_110138_aP(), host.player.func_110143_aJ(), 0);
        assertTrue(host.player.func_184582_a(EntityEquipmentSlot.HEAD).func_77952_i() > 0);
        assertTrue(granted("lantern/wire_proof"));
    }

    @Test
    public void aBlankTapeTrapsTheWireAndAWireTapeReleasesItIntoATelevisionOrDownARecordersLine() {
        BlockPos wire = new BlockPos(-30, 64, -30);
        place(ModBlocks.WIRE_TV, wire);
        villager(inFront(wire, 0, 3));
        host.tick(120);

        // A blank tape used on the fed Wire TV turns it back into a television and puts a Wire
        // tape holding 1 face in the inventory, which find searches slot by slot.
        hold(new ItemStack(ModItems.BETAMAX_TAPE));
        Actions.useOnBlock(host.player, wire, EnumFacing.NORTH);
        assertSame(ModBlocks.TELEVISION, block(wire));
        ItemStack tape = find(ModItems.WIRE_TAPE);
        assertEquals(1, ItemWireTape.getFaces(tape));
        assertEquals("The Wire is trapped on the tape (1 caught)", last("dalnelix.tape.trapped").func_150260_c());

        BlockPos set = new BlockPos(-20, 64, 0);
        place(ModBlocks.TELEVISION, set);
        // The Wire tape used on a plain set makes it a Wire TV with the tape's face and leaves a
        // blank tape in the hand.
        hold(tape);
        Actions.useOnBlock(host.player, set, EnumFacing.NORTH);
        assertSame(ModBlocks.WIRE_TV, block(set));
        assertEquals(1, nbt(set).func_74762_e("faces"));
        assertSame(ModItems.BETAMAX_TAPE, host.player.func_184614_ca().func_77973_b());

        // trap it again and play the tape into a recorder: The Wire goes down its coax line
        Actions.useOnBlock(host.player, set, EnumFacing.NORTH);
        // After the Wire TV is trapped again, the Wire tape goes into the recorder. Throwing the
        // switch beside it with an empty hand sends The Wire along the coax to the set 2 blocks
        // along x.
        tape = find(ModItems.WIRE_TAPE);
        BlockPos rec = new BlockPos(-20, 64, 10);
        place(ModBlocks.RECORDER, rec);
        place(ModBlocks.COAX_CABLE, rec.func_177982_a(1, 0, 0));
        place(ModBlocks.TELEVISION, rec.func_177982_a(2, 0, 0));
        place(ModBlocks.TRANSMIT_SWITCH, rec.func_177982_a(-1, 0, 0));
        hold(tape);
        Actions.useOnBlock(host.player, rec, EnumFacing.NORTH);
        hold(ItemStack.field_190927_a);
        Actions.useOnBlock(host.player, rec.func_177982_a(-1, 0, 0), EnumFacing.NORTH);
        assertSame(ModBlocks.WIRE_TV, block(rec.func_177982_a(2, 0, 0)));
    }

    @Test
    public void aPortableTVStepsChannelsPullsTheWireDrainsWithItBitesItsCarrierAndReleasesIt() {
        BlockPos wire = new BlockPos(-30, 64, -30);
        place(ModBlocks.WIRE_TV, wire);
        hold(new ItemStack(ModItems.PORTABLE_TV));
        // One use of the portable TV steps its channel to 2.
        Actions.useItem(host.player, EnumHand.MAIN_HAND);
        assertEquals(2, ItemPortableTV.getChannel(host.player.func_184614_ca()));

        host.player.func_70095_a(true);
        // A sneaking use on the Wire TV pulls The Wire into the portable and leaves a plain
        // television behind.
        Actions.useOnBlock(host.player, wire, EnumFacing.UP);
        assertSame("pulled out", ModBlocks.TELEVISION, block(wire));
        assertTrue(ItemPortableTV.hasWire(host.player.func_184614_ca()));
        host.player.func_70095_a(false);

        // The player and the villager share x -40.5; the villager's centre is 3 blocks along +z.
        // Using and holding for drainTicks + 5 ticks kills it and gives the portable a face.
        host.player.func_70012_b(-40.5, 64, -40.5, 0, 0);   // looking south, at a villager
        EntityVillager victim = villager(new BlockPos(-41, 64, -38));
        Actions.useItem(host.player, EnumHand.MAIN_HAND);
        Actions.holdUse(host.player, ModConfig.portable.drainTicks + 5);
        assertFalse(victim.func_70089_S());
        assertEquals(1, ItemPortableTV.getFaces(host.player.func_184614_ca()));

        // Carrying it for hungerTicks plus 100 ticks hurts the player and sends the hungry taunt.
        host.tick(ModConfig.portable.hungerTicks + 100);
        assertTrue("its hunger bites", host.player.func_110143_aJ() < host.player.func_110138_aP());
        last("dalnelix.taunt.hungry");

        host.player.func_70095_a(true);
        // A sneaking use on the plain set puts The Wire back with its face and empties the
        // portable.
        Actions.useOnBlock(host.player, wire, EnumFacing.UP);
        assertSame("let loose", ModBlocks.WIRE_TV, block(wire));
        assertEquals(1, nbt(wire).func_74762_e("faces"));
        assertFalse(ItemPortableTV.hasWire(host.player.func_184614_ca()));
    }

    @Test
    public void lightningTurnsSetsNearItAndOnAnAerialsLineIntoWireTVsUnlessEarthedOrCaged() {
        BlockPos strike = new BlockPos(-30, 64, -30);
        // The set 2 along +x is near the strike, and the one 2 along -x has a Faraday cage 3
        // beyond it. The aerial's set is 12 along +z, at the end of coax from an antenna 2 out.
        BlockPos hit = strike.func_177982_a(2, 0, 0), caged = strike.func_177982_a(-2, 0, 0), aerial = strike.func_177982_a(0, 0, 12);
        place(ModBlocks.TELEVISION, hit);
        place(ModBlocks.TELEVISION, caged);
        place(ModBlocks.FARADAY_CAGE, caged.func_177982_a(-3, 0, 0));
        place(ModBlocks.ANTENNA, strike.func_177982_a(0, 0, 2));
        for (int z = 3; z < 12; z++) place(ModBlocks.COAX_CABLE, strike.func_177982_a(0, 0, z));
        place(ModBlocks.TELEVISION, aerial);
        // A second strike 30 along -z has a set beside it and an earthing rod 8 away; each strike
        // also has a transmitter 6 off in both axes.
        BlockPos earthedStrike = strike.func_177982_a(0, 0, -30), earthed = earthedStrike.func_177982_a(2, 0, 0);
        place(ModBlocks.TELEVISION, earthed);
        place(ModBlocks.EARTHING_ROD, earthedStrike.func_177982_a(-8, 0, 0));
        BlockPos mast = strike.func_177982_a(6, 0, -6), earthedMast = earthedStrike.func_177982_a(-6, 0, -6);
        place(ModBlocks.TRANSMITTER, mast);
        place(ModBlocks.TRANSMITTER, earthedMast);

        // Both bolts go in before the 5 ticks, so each area meets its own strike; only the
        // unearthed mast trips, and only the unearthed, uncaged sets turn.
        bolt(strike);
        bolt(earthedStrike);
        host.tick(5);
        assertSame(ModBlocks.WIRE_TV, block(hit));
        assertSame("through the aerial's coax", ModBlocks.WIRE_TV, block(aerial));
        assertSame("the cage wards it", ModBlocks.TELEVISION, block(caged));
        assertSame("the rod earths the strike", ModBlocks.TELEVISION, block(earthed));
        assertTrue("the surge trips the mast", nbt(mast).func_74767_n("tripped"));
        assertFalse(nbt(earthedMast).func_74767_n("tripped"));
    }

    @Test
    public void onCoronationDayTheWireSeizesTheFurthestReachingMastUntilTrappedTheDayEndsOrTheMastFalls() {
        // tall gets three lattice mast blocks above it, so it reaches further than low, and the
        // coronation seizes it and leaves low alone.
        BlockPos low = new BlockPos(-60, 64, 0), tall = new BlockPos(-60, 64, 20);
        place(ModBlocks.TRANSMITTER, low);
        place(ModBlocks.TRANSMITTER, tall);
        for (int y = 1; y <= 3; y++) place(ModBlocks.LATTICE_MAST, tall.func_177981_b(y));
        BlockPos wire = new BlockPos(-30, 64, -30);   // The Wire is about
        place(ModBlocks.WIRE_TV, wire);
        // A faceless villager is made first, so the test can later see faces restored when the
        // mast's Wire is trapped.
        ModConfig.general.killVictims = false;
        EntityVillager faceless;
        try {
            faceless = villager(inFront(wire, 0, 3));
            host.tick(120);
        } finally {
            ModConfig.general.killVictims = true;
        }
        assertTrue(Faceless.is(faceless));

        // coronationEvery - 1 as the day, 4,500 ticks in; if coronationEvery were 10 that is day
        // 9, world time 9 × 24,000 + 4,500 = 220,500.
        long day = ModConfig.broadcast.coronationEvery - 1;
        world.func_72877_b(day * 24_000 + 4_500);
        host.tick(60);
        assertTrue("seized", nbt(tall).func_74767_n("possessed"));
        assertFalse(nbt(low).func_74767_n("possessed"));
        last("dalnelix.coronation.seized");

        // The player moves beside the tall mast before a blank tape is used on it.
        host.player.func_70634_a(-59.5, 64, 18.5);
        hold(new ItemStack(ModItems.BETAMAX_TAPE));
        Actions.useOnBlock(host.player, tall, EnumFacing.NORTH);
        host.tick(20);
        assertFalse("trapped", nbt(tall).func_74767_n("possessed"));
        // Trapping grants alexandra_palace at once and puts its English title in chat, while the
        // coronation advancement waits for 23,000 ticks into the day.
        assertTrue(granted("lantern/alexandra_palace"));
        assertTrue(Hands.said(host.player.messages, "Player has made the advancement [Long Live the Queen!]"));
        assertFalse("faces restored", Faceless.is(faceless));
        assertFalse(granted("lantern/coronation"));
        world.func_72877_b(day * 24_000 + 23_000);
        host.tick(20);
        assertTrue(granted("lantern/coronation"));

        // At the next coronation the mast is seized again, then let go once the clock reaches the
        // start of the following day.
        day += ModConfig.broadcast.coronationEvery;
        world.func_72877_b(day * 24_000 + 4_500);
        host.tick(60);
        assertTrue("seized again", nbt(tall).func_74767_n("possessed"));
        world.func_72877_b((day + 1) * 24_000);
        host.tick(20);
        assertFalse("let go at the day's end", nbt(tall).func_74767_n("possessed"));
        last("dalnelix.coronation.withdraws");

        // At the third coronation, breaking the seized mast sends the silenced message.
        day += ModConfig.broadcast.coronationEvery;
        world.func_72877_b(day * 24_000 + 4_500);
        host.tick(60);
        assertTrue(Actions.breakBlock(host.player, tall));
        host.tick(20);
        assertEquals("lets go when the mast is destroyed", "The seized mast is destroyed. The Wire falls silent.",
                last("dalnelix.coronation.silenced").func_150260_c());
    }

    @Test
    public void aMagpieSetTurnsAtNightSaysSoAndGrantsItsAdvancement() {
        // Night at 13,000. The set is placed with 100 ticks left, stored as "magpie" = current
        // game time + 100.
        world.func_72877_b(13_000);
        BlockPos set = new BlockPos(4, 64, 4);
        hold(ItemMagpieTelevision.withRemaining(100));
        Actions.place(host.player, set.func_177977_b(), EnumFacing.UP);
        assertEquals(world.func_82737_E() + 100, nbt(set).func_74763_f("magpie"));
        // 60 ticks in it is still a television; by 160 it has passed the 100 and turned.
        host.tick(60);
        assertSame("not before its time", ModBlocks.TELEVISION, block(set));
        host.tick(100);
        assertSame(ModBlocks.WIRE_TV, block(set));
        assertEquals("The cut-price set crackles red. The Wire shows its face!", last("dalnelix.magpie.turned").func_150260_c());
        assertTrue(granted("lantern/magpie"));

        // an unknown advancement grants nothing (no job names one, so grant is called directly)
        Lifecycle.grant(host.player, "lantern/no_such_thing");
        // For each advancement file in the lantern folder, only magpie counts as granted before
        // the loop grants that id; File.list here needs the resource to be a folder on disk.
        for (String f : new File(getClass().getResource("/assets/dalnelix/advancements/lantern").getPath()).list()) {
            String id = "lantern/" + f.replace(".json", "");
            assertEquals(id, id.equals("lantern/magpie"), granted(id));
            Lifecycle.grant(host.player, id);
        }
        // each of the 21 (the root is earned otherwise), once earned, told the chat its English title
        assertEquals(21, host.player.messages.stream().map(ITextComponent::func_150260_c)
                .filter(m -> m.matches("Player has made the advancement \\[[A-Z].*]")).distinct().count());
    }

    private void bolt(BlockPos at) {
        // The bolt is centred on the block's x and z at its y.
        world.func_72942_c(new EntityLightningBolt(world, at.func_177958_n() + 0.5, at.func_177956_o(), at.func_177952_p() + 0.5, false));
    }

    /** {@code side} to the right and {@code ahead} out in front of the screen at {@code pos}. */
    private BlockPos inFront(BlockPos pos, int side, int ahead) {
        // Needs a block with BlockWireTV.FACING at pos; ahead steps along that facing, so
        // inFront(tv, 0, 3) is 3 blocks out from the screen.
        EnumFacing front = world.func_180495_p(pos).func_177229_b(BlockWireTV.FACING);
        return pos.func_177967_a(front, ahead).func_177967_a(front.func_176746_e(), side);
    }

    private int wireTVs(BlockPos... at) {
        int n = 0;
        // Counts how many of the given positions hold a Wire TV.
        for (BlockPos p : at) if (block(p) == ModBlocks.WIRE_TV) n++;
        return n;
    }

    private int hunger() {
        // Hunger is read by writing WireData to a fresh compound and taking its "hunger" int.
        return WireData.get(world).func_189551_b(new NBTTagCompound()).func_74762_e("hunger");
    }

    // --- helpers -----------------------------------------------------------------------------

    /** Places the block as the player does, from its item, on the ground below {@code at}. */
    private void place(Block block, BlockPos at) {
        hold(new ItemStack(Item.func_150898_a(block)));
        Actions.place(host.player, at.func_177977_b(), EnumFacing.UP);
        // Checks the block landed, so a placement that fails stops the test here and not at a
        // later, less clear check.
        assertSame(block, block(at));
    }

    private void hold(ItemStack stack) {
        host.player.func_184611_a(EnumHand.MAIN_HAND, stack);
    }

    private Block block(BlockPos pos) {
        return world.func_180495_p(pos).func_177230_c();
    }

    private NBTTagCompound nbt(BlockPos pos) {
        // Writes the tile entity at pos into a fresh compound, so it expects a tile to be there.
        return world.func_175625_s(pos).func_189515_b(new NBTTagCompound());
    }

    private EntityVillager villager(BlockPos at) {
        world.func_180495_p(at);   // its chunk is there, as round a player
        EntityVillager v = new EntityVillager(world);
        v.func_70012_b(at.func_177958_n() + 0.5, at.func_177956_o(), at.func_177952_p() + 0.5, 0, 0);
        // The villager is centred on the block, facing yaw 0, and added to the world.
        world.func_72838_d(v);
        return v;
    }

    private ItemStack find(Item item) {
        // Returns the first matching stack itself, not a copy, and throws AssertionError naming
        // the item if none is found.
        for (int i = 0; i < host.player.field_71071_by.func_70302_i_(); i++) {
            ItemStack s = host.player.field_71071_by.func_70301_a(i);
            if (s.func_77973_b() == item) return s;
        }
        throw new AssertionError("no " + item.getRegistryName() + " in the inventory");
    }

    /** The last message the player got under this translation key. */
    private ITextComponent last(String key) {
        // Scans every message and keeps the last one sent with this key; only
        // TextComponentTranslation messages count, so plain text with the same words does not.
        ITextComponent found = null;
        for (ITextComponent m : host.player.messages) {
            if (m instanceof TextComponentTranslation && ((TextComponentTranslation) m).func_150268_i().equals(key)) found = m;
        }
        if (found == null) throw new AssertionError("no message " + key);
        return found;
    }

    private boolean granted(String id) {
        // Looks up dalnelix:id; an unknown id gives false rather than an error.
        Advancement adv = host.server.func_191949_aK().func_192778_a(new ResourceLocation("dalnelix", id));
        return adv != null && host.player.func_192039_O().func_192747_a(adv).func_192105_a();
    }
}
