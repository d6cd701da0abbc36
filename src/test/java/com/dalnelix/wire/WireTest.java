package com.dalnelix.wire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalnelix.Lifecycle;
import com.dalnelix.ModConfig;
import com.dalnelix.init.ModBlocks;
import com.dalnelix.init.ModItems;
import com.dalnelix.item.ItemMagpieTelevision;
import com.dalnelix.item.ItemWireTape;

import java.io.File;

import net.minecraft.advancements.Advancement;
import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.WorldServer;

import org.junit.After;
import org.junit.Test;

import standin.Actions;
import standin.Host;

/** The Wire's jobs (issue 6), each from the start as a player meets it. */
public class WireTest {

    private final Host host = Host.start();
    private final WorldServer world = host.server.func_71218_a(0);

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void aWireTVDrainsACreatureInFrontToDeathOrFacelessnessAndCountsItsFaces() {
        BlockPos tv = new BlockPos(20, 64, 0);
        place(ModBlocks.WIRE_TV, tv);
        EntityVillager first = villager(tv.func_177982_a(0, 0, 3));
        host.tick(120);
        assertFalse("killed", first.func_70089_S());
        assertEquals(1, nbt(tv).func_74762_e("faces"));

        ModConfig.general.killVictims = false;
        try {
            EntityVillager second = villager(tv.func_177982_a(0, 0, 3));
            host.tick(120);
            assertTrue(second.func_70089_S());
            assertTrue(Faceless.is(second));
            Entity seen = host.client.field_71441_e.func_73045_a(second.func_145782_y());
            assertTrue("the client was told", seen != null && Faceless.is(seen));
            assertEquals(2, nbt(tv).func_74762_e("faces"));
        } finally {
            ModConfig.general.killVictims = true;
        }
    }

    @Test
    public void aWireTVInfectsSwitchedOnSetsNearItAndOnItsCoaxAtMostMaxPerAttemptATime() {
        BlockPos wire = new BlockPos(20, 64, 0);
        place(ModBlocks.WIRE_TV, wire);
        for (int x = 9; x < 20; x++) place(ModBlocks.COAX_CABLE, new BlockPos(x, 64, 0));
        BlockPos onCoax = new BlockPos(8, 64, 0);   // beyond the through-the-air radius of every set
        place(ModBlocks.TELEVISION, onCoax);
        BlockPos[] near = {new BlockPos(24, 64, 0), new BlockPos(20, 64, 4), new BlockPos(20, 64, -4), new BlockPos(23, 64, 3)};
        for (BlockPos p : near) place(ModBlocks.TELEVISION, p);
        BlockPos off = new BlockPos(23, 64, -3);
        place(ModBlocks.TELEVISION, off);
        hold(ItemStack.field_190927_a);
        host.player.func_70095_a(true);
        Actions.useOnBlock(host.player, off, EnumFacing.UP);   // sneak-click: switched off
        host.player.func_70095_a(false);

        double cable = ModConfig.infection.cableChance, air = ModConfig.infection.nearbyChance;
        ModConfig.infection.cableChance = ModConfig.infection.nearbyChance = 1.0;
        try {
            int ticks = 0;
            while (wireTVs(near) + wireTVs(onCoax) == 0 && ticks++ < 200) host.tick(1);
            assertEquals("one attempt takes at most maxPerAttempt", ModConfig.infection.maxPerAttempt, wireTVs(near) + wireTVs(onCoax));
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
        BlockPos wire = new BlockPos(20, 64, 0);
        place(ModBlocks.WIRE_TV, wire);
        for (int i = 0; i < 20; i++) villager(wire.func_177982_a(i % 5 - 2, 0, 2 + i / 5));
        host.tick(600);
        assertEquals(20, hunger());
        last("dalnelix.wire.stage.hungry");
        assertEquals("The Wire is ravenous!", last("dalnelix.wire.stage.ravenous").func_150260_c());
        assertTrue(granted("lantern/ravenous"));

        world.func_72877_b(world.func_72820_D() + 3 * 24_000);   // three days on, unfed
        host.tick(40);
        assertEquals(20 - 3 * ModConfig.wireWorld.decayPerDay, hunger());
    }

    @Test
    public void aWireStormTurnsTheWeatherToThunderAnnouncesItselfAndLateOnGrantsTheStormAdvancement() {
        long stormDay = ModConfig.counterplay.wireStormEvery / 2;
        world.func_72877_b(stormDay * 24_000 + 13_000);
        host.tick(20);
        assertTrue(world.func_72911_I());
        assertEquals("Thunder rolls in. A Wire storm: tonight The Wire is ravenous!", last("dalnelix.storm.start").func_150260_c());
        assertFalse(granted("lantern/storm"));
        world.func_72877_b(stormDay * 24_000 + 22_800);
        host.tick(20);
        assertTrue(granted("lantern/storm"));
    }

    @Test
    public void wireArmourSlowsTheDrainWearsNearALiveWireAndAFullSetKeepsItOff() {
        BlockPos wire = new BlockPos(20, 64, 0);
        place(ModBlocks.WIRE_TV, wire);
        EntityVillager bare = villager(wire.func_177982_a(-1, 0, 3));
        EntityVillager helmeted = villager(wire.func_177982_a(1, 0, 3));
        helmeted.func_184201_a(EntityEquipmentSlot.HEAD, new ItemStack(ModItems.WIRE_HELMET));
        host.tick(70);
        assertFalse(bare.func_70089_S());
        assertTrue("one piece slows the drain", helmeted.func_70089_S());
        assertTrue("and wears", helmeted.func_184582_a(EntityEquipmentSlot.HEAD).func_77952_i() > 0);
        host.tick(60);
        assertFalse(helmeted.func_70089_S());

        Item[] set = {ModItems.WIRE_BOOTS, ModItems.WIRE_LEGGINGS, ModItems.WIRE_CHESTPLATE, ModItems.WIRE_HELMET};
        for (EntityEquipmentSlot slot : new EntityEquipmentSlot[]{EntityEquipmentSlot.FEET, EntityEquipmentSlot.LEGS, EntityEquipmentSlot.CHEST, EntityEquipmentSlot.HEAD}) {
            host.player.func_184201_a(slot, new ItemStack(set[slot.func_188454_b()]));
        }
        host.player.func_70634_a(20.5, 64, 4.5);
        host.tick(200);
        assertEquals("a full set keeps The Wire off", host.player.func_110138_aP(), host.player.func_110143_aJ(), 0);
        assertTrue(host.player.func_184582_a(EntityEquipmentSlot.HEAD).func_77952_i() > 0);
        assertTrue(granted("lantern/wire_proof"));
    }

    @Test
    public void aBlankTapeTrapsTheWireAndAWireTapeReleasesItIntoATelevisionOrDownARecordersLine() {
        BlockPos wire = new BlockPos(20, 64, 0);
        place(ModBlocks.WIRE_TV, wire);
        villager(wire.func_177982_a(0, 0, 3));
        host.tick(120);

        hold(new ItemStack(ModItems.BETAMAX_TAPE));
        Actions.useOnBlock(host.player, wire, EnumFacing.NORTH);
        assertSame(ModBlocks.TELEVISION, block(wire));
        ItemStack tape = find(ModItems.WIRE_TAPE);
        assertEquals(1, ItemWireTape.getFaces(tape));
        assertEquals("The Wire is trapped on the tape (1 caught)", last("dalnelix.tape.trapped").func_150260_c());

        BlockPos set = new BlockPos(-20, 64, 0);
        place(ModBlocks.TELEVISION, set);
        hold(tape);
        Actions.useOnBlock(host.player, set, EnumFacing.NORTH);
        assertSame(ModBlocks.WIRE_TV, block(set));
        assertEquals(1, nbt(set).func_74762_e("faces"));
        assertSame(ModItems.BETAMAX_TAPE, host.player.func_184614_ca().func_77973_b());

        // trap it again and play the tape into a recorder: The Wire goes down its coax line
        Actions.useOnBlock(host.player, set, EnumFacing.NORTH);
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
    public void aMagpieSetTurnsAtNightSaysSoAndGrantsItsAdvancement() {
        world.func_72877_b(13_000);
        BlockPos set = new BlockPos(4, 64, 4);
        hold(ItemMagpieTelevision.withRemaining(100));
        Actions.place(host.player, set.func_177977_b(), EnumFacing.UP);
        assertEquals(world.func_82737_E() + 100, nbt(set).func_74763_f("magpie"));
        host.tick(60);
        assertSame("not before its time", ModBlocks.TELEVISION, block(set));
        host.tick(100);
        assertSame(ModBlocks.WIRE_TV, block(set));
        assertEquals("The cut-price set crackles red. The Wire shows its face!", last("dalnelix.magpie.turned").func_150260_c());
        assertTrue(granted("lantern/magpie"));

        // issue 11: an unknown advancement grants nothing
        Lifecycle.grant(host.player, "lantern/no_such_thing");
        for (String f : new File(getClass().getResource("/assets/dalnelix/advancements/lantern").getPath()).list()) {
            String id = "lantern/" + f.replace(".json", "");
            assertEquals(id, id.equals("lantern/magpie"), granted(id));
        }
    }

    private int wireTVs(BlockPos... at) {
        int n = 0;
        for (BlockPos p : at) if (block(p) == ModBlocks.WIRE_TV) n++;
        return n;
    }

    private int hunger() {
        return WireData.get(world).func_189551_b(new NBTTagCompound()).func_74762_e("hunger");
    }

    // --- helpers -----------------------------------------------------------------------------

    /** Places the block as the player does, from its item, on the ground below {@code at}. */
    private void place(Block block, BlockPos at) {
        hold(new ItemStack(Item.func_150898_a(block)));
        Actions.place(host.player, at.func_177977_b(), EnumFacing.UP);
        assertSame(block, block(at));
    }

    private void hold(ItemStack stack) {
        host.player.func_184611_a(EnumHand.MAIN_HAND, stack);
    }

    private Block block(BlockPos pos) {
        return world.func_180495_p(pos).func_177230_c();
    }

    private NBTTagCompound nbt(BlockPos pos) {
        return world.func_175625_s(pos).func_189515_b(new NBTTagCompound());
    }

    private EntityVillager villager(BlockPos at) {
        EntityVillager v = new EntityVillager(world);
        v.func_70012_b(at.func_177958_n() + 0.5, at.func_177956_o(), at.func_177952_p() + 0.5, 0, 0);
        world.func_72838_d(v);
        return v;
    }

    private ItemStack find(Item item) {
        for (int i = 0; i < host.player.field_71071_by.func_70302_i_(); i++) {
            ItemStack s = host.player.field_71071_by.func_70301_a(i);
            if (s.func_77973_b() == item) return s;
        }
        throw new AssertionError("no " + item.getRegistryName() + " in the inventory");
    }

    /** The last message the player got under this translation key. */
    private ITextComponent last(String key) {
        ITextComponent found = null;
        for (ITextComponent m : host.player.messages) {
            if (m instanceof TextComponentTranslation && ((TextComponentTranslation) m).func_150268_i().equals(key)) found = m;
        }
        if (found == null) throw new AssertionError("no message " + key);
        return found;
    }

    private boolean granted(String id) {
        Advancement adv = host.server.func_191949_aK().func_192778_a(new ResourceLocation("dalnelix", id));
        return adv != null && host.player.func_192039_O().func_192747_a(adv).func_192105_a();
    }
}
