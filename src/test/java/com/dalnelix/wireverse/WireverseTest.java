/*
 * End-to-end JUnit tests for the Wireverse dimension, each driving a live Host server, player and
 * client through what a player would do: registration, going in and out through television sets
 * with the remote, terrain generation, signal exposure and death, world events inside, and client
 * rendering. JUnit creates a new instance per test, so the field initialisers start a fresh Host
 * each time and stop() tears it down afterwards. Tests change shared static state: the
 * ModConfig.wireverse switches, DimensionManager's id map and Wireverse's private flags. Each such
 * change is undone in stop() or in a finally block so later tests see the loaded state. Helpers at
 * the bottom wrap player actions and reflective reads done through Hands.
 */
package com.dalnelix.wireverse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalnelix.Hands;
import com.dalnelix.DalneLix;
import com.dalnelix.ModConfig;
import com.dalnelix.block.wireverse.BlockDeadSet;
import com.dalnelix.client.wireverse.SkyWireverse;
import com.dalnelix.client.wireverse.WireverseClient;
import com.dalnelix.config.WireverseConfig;
import com.dalnelix.init.ModBlocks;
import com.dalnelix.init.ModItems;
import com.dalnelix.wire.Faceless;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.init.MobEffects;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.DimensionType;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.WorldProviderSurface;
import net.minecraft.world.WorldServer;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

import org.apache.logging.log4j.simple.SimpleLogger;
import org.junit.After;
import org.junit.Test;

import standin.Actions;
import standin.Host;

/** The Wireverse's jobs, each from the start as a player meets it. */
public class WireverseTest {

    /**
     * Starts a new Host for every test because field initialisers run once per test instance;
     * stop() must stop it again.
     */
    private final Host host = Host.start();
    private final WorldServer world = host.server.func_71218_a(0);
    /**
     * The coordinates are chosen so they divide evenly by the scale of 8 (100 / 8 = 12, 40 / 8 =
     * 5), which the entry test relies on.
     */
    private final BlockPos setA = new BlockPos(100, 64, 40);

    @After
    public void stop() throws Exception {
        // The host is stopped first so nothing is still reading the config while it is reset.
        host.stop();
        WireverseConfig defaults = new WireverseConfig();
        // Copies every public field of a freshly built WireverseConfig into the shared
        // ModConfig.wireverse, undoing test tweaks such as safeSeconds or lightningTicks; only
        // public fields are reset, because getFields returns no others.
        for (Field f : WireverseConfig.class.getFields()) f.set(ModConfig.wireverse, f.get(defaults));
    }

    @Test
    public void withTheSwitchOnAndTheIdFreeTheDimensionOpensWithTheIdTakenItStaysClosedAndSaysWhy() throws Exception {
        // Captured before the test changes dimensionId, so the finally block restores the map
        // under the id that was actually loaded.
        int id = ModConfig.wireverse.dimensionId;
        assertTrue(Wireverse.active());
        assertSame(Wireverse.type(), DimensionManager.getProviderType(id));
        assertTrue(host.server.func_71218_a(id).field_73011_w instanceof WorldProviderWireverse);
        assertSame(Wireverse.BIOME, ForgeRegistries.BIOMES.getValue(new ResourceLocation("dalnelix:wireverse")));

        // standin.Host loads the mod once per JVM, so a fresh load is Wireverse.register() run again
        // (from the unregistered state: closed, no type), with the id held by another mod.
        Field active = Wireverse.class.getDeclaredField("active"), type = Wireverse.class.getDeclaredField("type");
        active.setAccessible(true);
        type.setAccessible(true);
        // Keeps the DimensionType from the real load so the finally block can put the mod back as
        // it was.
        Object loadedType = type.get(null);
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        ((SimpleLogger) DalneLix.LOG).setStream(new PrintStream(log, true));
        try {
            active.set(null, false);
            type.set(null, null);
            // The log line asserted below names 1953, so this occupies the id register() is
            // configured to use.
            otherModsDimension(1953);
            Wireverse.register();
            assertFalse(Wireverse.active());
            assertNull(Wireverse.type());
            assertTrue(log.toString(), log.toString().contains("dimension id 1953 is already taken by another mod"));
            // With the dimension closed, the remote still answers with a status message but moves
            // no one.
            hold(new ItemStack(ModItems.WIRE_REMOTE));
            Actions.useItem(host.player, EnumHand.MAIN_HAND);
            assertEquals("The remote clicks. Nothing answers.", lastStatus());

            // The id 1960 is free, so only the switch being off can explain why register() leaves
            // it unregistered.
            ModConfig.wireverse.enabled = false;
            ModConfig.wireverse.dimensionId = 1960;
            Wireverse.register();
            assertFalse(Wireverse.active());
            assertFalse(DimensionManager.isDimensionRegistered(1960));
        } finally {
            ((SimpleLogger) DalneLix.LOG).setStream(System.err);
            // id is the id named in the log above, so this replaces the other mod's entry with the
            // Wireverse's own type again.
            dimensions().put(id, (DimensionType) loadedType);
            active.set(null, true);
            type.set(null, loadedType);
        }
    }

    @Test
    public void theRemoteOnATelevisionTakesThePlayerInRecordsTheWayBackAndCoolsDown() throws Exception {
        // This spot is what the return record must hold afterwards.
        walk(world, 5.5, 64, 5.5);
        place(setA);
        hold(new ItemStack(ModItems.WIRE_REMOTE));
        Actions.useOnBlock(host.player, setA, EnumFacing.NORTH);

        assertTrue(Wireverse.is(host.player.field_70170_p));
        assertEquals(Wireverse.id(), host.player.field_71093_bK);
        // 100 / 8 = 12 and 40 / 8 = 5, two blocks out of the north-facing screen
        assertEquals(12.5, host.player.field_70165_t, 0);
        assertEquals(3.5, host.player.field_70161_v, 0);
        // The way back lives under the player's PlayerPersisted compound, with keys d for the
        // dimension, x, y, z, and tv for the set gone through.
        NBTTagCompound ret = host.player.getEntityData().func_74775_l("PlayerPersisted").func_74775_l("dalnelix:wv_return");
        assertEquals(0, ret.func_74762_e("d"));
        assertEquals(5.5, ret.func_74769_h("x"), 0);
        assertEquals(64, ret.func_74769_h("y"), 0);
        assertEquals(5.5, ret.func_74769_h("z"), 0);
        // The tv key is the dimension id, a colon and setA's encoded position; the registry below
        // reports the same key.
        assertEquals("0:" + setA.func_177986_g(), ret.func_74779_i("tv"));
        // Searching near the scaled spot (12, 5) within 8 finds setA first, so going through a set
        // also records it in the overworld's TvRegistry.
        assertEquals("0:" + setA.func_177986_g(), TvRegistry.get(world).near(12, 5, 0, 8).get(0).key());
        assertTrue(granted("lantern/wireverse"));
        assertEquals("You go through the screen.", lastStatus());
        // One tick has to pass before the flash sent to the client shows in its state.
        host.tick(1);
        assertTrue("the flash reached the client", (int) clientState("staticTicks") > 0);

        // A second use straight away is refused by the cooldown, so the player stays inside.
        Actions.useItem(host.player, EnumHand.MAIN_HAND);
        assertTrue("cooling down", Wireverse.is(host.player.field_70170_p));
    }

    @Test
    public void theRemoteInsideLeavesAndAPuppetScreenExitsBesideItsSetForgettingSetsThatAreGone() throws Exception {
        walk(world, 5.5, 64, 5.5);
        place(setA);
        hold(new ItemStack(ModItems.WIRE_REMOTE));
        Actions.useOnBlock(host.player, setA, EnumFacing.NORTH);
        // 41 ticks, used after each trip in these tests, is enough for the remote to work again.
        host.tick(41);
        Actions.useItem(host.player, EnumHand.MAIN_HAND);
        assertSame(world, host.player.field_70170_p);
        assertEquals(5.5, host.player.field_70165_t, 0);
        assertEquals(5.5, host.player.field_70161_v, 0);
        assertEquals("You come back out of the screen.", lastStatus());

        // a set in another mod's dimension, and a registry record (as saved) of a set that has since gone
        int other = 7;
        otherModsDimension(other);
        try {
            BlockPos setB = new BlockPos(400, 64, 80), gone = new BlockPos(240, 64, 160);
            WorldServer elsewhere = host.server.func_71218_a(other);
            elsewhere.func_180501_a(setB, ModBlocks.TELEVISION.func_176223_P(), 3);
            // A registry record with no block behind it. Scaled down, 240 / 8 = 30 and 160 / 8 =
            // 20, the spot the emptiness check at the end of this step looks at.
            TvRegistry.get(world).put(0, gone, EnumFacing.NORTH, false, 0);
            host.tick(41);
            Actions.useOnBlock(host.player, setA, EnumFacing.NORTH);
            host.tick(41);

            WorldServer wv = (WorldServer) host.player.field_70170_p;
            // Standing on the gone set's screen leaves the player inside, and the stale record is
            // dropped from the registry.
            standInScreenOf(wv, gone);
            host.tick(20);
            assertTrue(Wireverse.is(host.player.field_70170_p));
            assertEquals("The screen goes dark as you touch it. That set is gone.", lastStatus());
            assertTrue(TvRegistry.get(world).near(30, 20, 0, 8).isEmpty());

            host.tick(41);
            // setB's screen is at 400 / 8 = 50, 80 / 8 = 10; stepping on it leads to dimension 7,
            // even though the player entered from the overworld.
            standInScreenOf(wv, setB);
            host.tick(20);
            assertSame(elsewhere, host.player.field_70170_p);
            // The exit is one block north of setB (z - 1), beside the set rather than inside it.
            assertEquals(setB.func_177982_a(0, 0, -1), new BlockPos(host.player.field_70165_t, host.player.field_70163_u, host.player.field_70161_v));
            assertTrue(granted("lantern/channel_hopping"));
            assertTrue(granted("lantern/interdimensional"));

            // in through setB; its dimension goes while the player is inside: out at the spawn
            host.tick(41);
            Actions.useOnBlock(host.player, setB, EnumFacing.NORTH);
            assertTrue(Wireverse.is(host.player.field_70170_p));
            host.tick(41);
            // Dropping dimension 7 from the map while the player is inside makes the recorded way
            // back unusable, so leaving falls back to the overworld spawn, at x + 0.5 of its top
            // block.
            dimensions().remove(other);
            Actions.useItem(host.player, EnumHand.MAIN_HAND);
            assertSame(world, host.player.field_70170_p);
            assertEquals(world.func_175672_r(world.func_175694_M()).func_177958_n() + 0.5, host.player.field_70165_t, 0);
            assertEquals("You come back out somewhere you didn't go in.", lastStatus());
        } finally {
            // Runs even when an assertion fails, so dimension 7 does not stay in
            // DimensionManager's static map for later tests.
            dimensions().remove(other);
        }
    }

    @Test
    public void aChunkHoldsStaticGroundAndMastsTheSameForTheSameSeedAndPopulationAddsFrontRoomsAndDeadSets() {
        // The first survey loads chunks 0 to 5, so chunks 0 to 4 are populated before they are
        // read.
        IBlockState[] first = survey(host.server.func_71218_a(Wireverse.id()));
        int bedrock = 0, ground = 0, nodes = 0, rooms = 0, strays = 0;
        // Every column of the 80 by 80 area is scanned at every height.
        for (int x = 0; x < AREA; x++) for (int z = 0; z < AREA; z++) {
            if (at(first, x, 0, z) == Blocks.field_150357_h.func_176223_P()) bedrock++;
            for (int y = 1; y < 256; y++) {
                Block b = at(first, x, y, z).func_177230_c();
                // Ground means a static block with the block above it matching the same block the
                // lookup returns outside the height range.
                if (b == ModBlocks.WIRE_STATIC && at(first, x, y + 1, z).func_177230_c() == Blocks.field_150350_a) ground++;
                // A node counts as a mast top only when one particular block is both 1 and 5 below
                // it.
                if (b == ModBlocks.WIRE_NODE && at(first, x, y - 1, z).func_177230_c() == Blocks.field_150411_aY
                        && at(first, x, y - 5, z).func_177230_c() == Blocks.field_150411_aY) nodes++;
                // x > 0 and z + 3 < AREA keep the room's neighbours inside the surveyed area; dead
                // sets at those edges are counted neither as rooms nor as strays.
                if (b == ModBlocks.DEAD_SET && z + 3 < AREA && x > 0) {
                    // A front room is a south-facing dead set with particular blocks one step
                    // south and three south, one west; any other dead set counts as a stray.
                    boolean room = at(first, x, y, z + 1).func_177230_c() == Blocks.field_150404_cg
                            && at(first, x - 1, y, z + 3).func_177230_c() == Blocks.field_150476_ad
                            && at(first, x, y, z).func_177229_b(BlockDeadSet.FACING) == EnumFacing.SOUTH;
                    if (room) rooms++;
                    else strays++;
                }
            }
        }
        // Every column has the same block at y = 0.
        assertEquals(AREA * AREA, bedrock);
        // More than half of the 6400 columns end in a static ground surface.
        assertTrue(ground > AREA * AREA / 2);
        assertTrue(nodes > 0);
        assertTrue(rooms > 0);
        assertTrue(strays > 0);

        // A second Host generates the same area again; every one of the 80 × 80 × 256 states must
        // match.
        host.stop();
        Host again = Host.start();
        try {
            assertArrayEquals(first, survey(again.server.func_71218_a(Wireverse.id())));
        } finally {
            again.stop();
        }
    }

    @Test
    public void exposureRisesEachSecondWithItsEffectsAndDrainUntilWireArmourCutsIt() throws Exception {
        quiet();
        // With a limit of 5 seconds: sickness at 5, slowness past 10, and the first drain at 20,
        // which is four times the limit.
        ModConfig.wireverse.safeSeconds = 5;
        enter();
        float before = exposure();
        host.tick(20);
        // 20 ticks make one second, and exposure rises by exactly one point in that time.
        assertEquals("one a second", before + 1, exposure(), 0);
        until(5);
        assertTrue("sick at the limit", host.player.func_70644_a(MobEffects.field_76431_k));
        until(11);
        assertTrue("slow past twice the limit", host.player.func_70644_a(MobEffects.field_76421_d));
        until(19);
        assertEquals("not yet fed on", 20, host.player.func_110143_aJ(), 0);
        until(20);
        // The drain takes 3 health, so 20 becomes 17; the client receives one bolt for it.
        assertEquals("fed on at 20", 20 - 3, host.player.func_110143_aJ(), 0);
        assertEquals("the drain was shown", 1, ((List<?>) clientState("BOLTS")).size());

        host.player.func_184201_a(EntityEquipmentSlot.HEAD, new ItemStack(ModItems.WIRE_HELMET));
        host.player.func_184201_a(EntityEquipmentSlot.CHEST, new ItemStack(ModItems.WIRE_CHESTPLATE));
        host.player.func_184201_a(EntityEquipmentSlot.LEGS, new ItemStack(ModItems.WIRE_LEGGINGS));
        host.player.func_184201_a(EntityEquipmentSlot.FEET, new ItemStack(ModItems.WIRE_BOOTS));
        // Under all four armour pieces, 200 ticks (10 seconds) bring exposure from 20 down to 10,
        // one point a second, and health stays at 17.
        host.tick(200);
        assertEquals("fades under full armour", 10, exposure(), 0);
        assertEquals(17, host.player.func_110143_aJ(), 0);
    }

    @Test
    public void aPlayerDrainedToDeathInsideRespawnsAliveAtTheOverworldsSpawnAndTheWireverseLetsGoOfIt() throws Exception {
        quiet();
        ModConfig.wireverse.safeSeconds = 5;
        // One drain of 20 empties full health, so the first drain at 20 seconds kills.
        ModConfig.wireverse.drainDamage = 20;
        enter();
        // At most 800 ticks (40 seconds), stopping as soon as the player dies.
        for (int i = 0; i < 40 * 20 && host.player.func_70089_S(); i++) host.tick(1);
        assertFalse("drained to death", host.player.func_70089_S());
        // Before the respawn, the client still holds a positive exposure.
        assertTrue((float) clientState("exposure") > 0);

        assertTrue(Actions.respawn(host.player));   // the death screen's Respawn
        host.tick(1);
        assertSame(world, host.player.field_70170_p);
        assertEquals(20, host.player.func_110143_aJ(), 0);
        assertEquals(world.func_175672_r(world.func_175694_M()).func_177958_n() + 0.5, host.player.field_70165_t, 0);
        // The server's per-player STATES map must no longer hold this player once they respawn
        // outside.
        assertFalse(((Map<?, ?>) Hands.get(WireverseEvents.class, null, "STATES")).containsKey(host.player.func_110124_au()));
        assertEquals("the client was told: wv_leave", 0, (float) clientState("exposure"), 0);
        assertFalse(host.client.field_71441_e.field_73011_w.getSkyRenderer() instanceof SkyWireverse);
    }

    @Test
    public void theWireversesScreensLightningSkipsAndLostOnesComeToThePlayer() throws Exception {
        quiet();
        WorldServer wv = enter();
        host.tick(1);
        host.client.renderFrame(0);
        // The label shows the set's dimension name and the position of setA.
        assertTrue("its screen was sent and labelled", host.client.field_71466_p.drawn.contains("Overworld  100, 64, 40"));

        // skips: walking to and fro between two spots, the world jumps back to where the player stood 5 steps ago
        Random rand = (Random) Hands.get(WireverseEvents.class, null, "RAND");
        double[] a = spot(wv, 12, 3), b = spot(wv, 15, 3);
        // Ten alternating moves, 10 ticks apart, end on b (i = 9). Five moves before that, at i =
        // 4, the player stood on a, so a skip must land on a.
        for (int i = 0; i < 10; i++) {
            double[] to = i % 2 == 0 ? a : b;
            walk(wv, to[0], to[1], to[2]);
            host.tick(10);
        }
        while ((wv.func_82737_E() + 1) % 10 == 0) host.tick(1);
        ModConfig.wireverse.skipMinutes = 1;
        long seed = 0;
        while (new Random(seed).nextInt(1200) != 0) seed++;
        rand.setSeed(seed); // the tick's one roll for a skip comes up
        host.tick(1);
        assertEquals(a[0], host.player.field_70165_t, 0);
        assertTrue(granted("lantern/skipped"));
        // Turned off again so no further skip disturbs the lightning and lost-villager checks.
        ModConfig.wireverse.skipMinutes = 0;

        // red lightning turns the ground it strikes to glitch blocks
        List<BlockPos> ground = new ArrayList<>();
        // Collects the top ground blocks over a 96 by 96 square; any of them turning into a glitch
        // block counts as a strike.
        for (int x = -40; x < 56; x++) for (int z = -40; z < 56; z++) {
            BlockPos top = wv.func_175645_m(new BlockPos(x, 0, z)).func_177977_b();
            Block bl = wv.func_180495_p(top).func_177230_c();
            if (bl == ModBlocks.WIRE_STATIC || bl == ModBlocks.DEAD_SIGNAL || bl == ModBlocks.SCANLINE) ground.add(top);
        }
        ModConfig.wireverse.lightningTicks = 1;
        boolean struck = false;
        // Up to 60 rounds of 41 ticks with lightning allowed on every tick.
        for (int i = 0; i < 60 && !struck; i++) {
            host.tick(41);
            for (BlockPos p : ground) struck |= wv.func_180495_p(p).func_177230_c() == ModBlocks.GLITCH_BLOCK;
        }
        assertTrue(struck);
        ModConfig.wireverse.lightningTicks = 0;

        // the lost: faceless villagers appear around the player
        ModConfig.wireverse.lostOnes = 4;
        EntityVillager lost = null;
        // Up to 10 rounds of 200 ticks for a lost villager to appear anywhere in the Wireverse
        // world.
        for (int i = 0; i < 10 && lost == null; i++) {
            host.tick(200);
            for (Entity e : wv.field_72996_f) if (e instanceof EntityVillager) lost = (EntityVillager) e;
        }
        assertTrue(lost != null && Faceless.is(lost) && lost.getEntityData().func_74767_n(WireverseEvents.LOST));
        double d = Math.sqrt(lost.func_70068_e(host.player));
        // The distance is the square root of the squared distance; a lost villager must appear
        // between 17 and 37 blocks from the player.
        assertTrue(d + " blocks away", d >= 17 && d <= 37);
    }

    @Test
    public void theClientDrawsTheSkyThickensAndReddensTheFogAndShowsTheExposureReadout() throws Exception {
        quiet();
        EntityViewRenderEvent.FogDensity outside = new EntityViewRenderEvent.FogDensity(host.client.field_71439_g, 0, 0.1F);
        // Outside the Wireverse the fog event is not cancelled and keeps its density of 0.1.
        assertFalse(MinecraftForge.EVENT_BUS.post(outside));
        assertEquals(0.1F, outside.getDensity(), 0);

        enter();
        host.tick(41);
        WorldProvider sky = host.client.field_71441_e.field_73011_w;
        assertTrue(sky.getSkyRenderer() instanceof SkyWireverse);
        EntityViewRenderEvent.FogDensity inside = new EntityViewRenderEvent.FogDensity(host.client.field_71439_g, 0, 0.1F);
        // Inside, the event is cancelled and the density is replaced by one between 0.016 and
        // 0.032.
        assertTrue(MinecraftForge.EVENT_BUS.post(inside));
        assertTrue(inside.getDensity() + "", inside.getDensity() >= 0.016F && inside.getDensity() <= 0.032F);
        assertTrue("dark blue-grey", sky.func_76562_b(0, 0).field_72450_a < 0.05 && sky.func_76562_b(0, 0).field_72449_c > sky.func_76562_b(0, 0).field_72450_a);

        host.client.renderFrame(0); // sky, screens, overlays: drawing only, apart from the readout's text
        List<String> drawn = host.client.field_71466_p.drawn;
        // The readout's two lines are the last text drawn; the armour count reads 0 of 4 because
        // nothing is worn.
        assertEquals(List.of("SIGNAL EXPOSURE", "WIRE ARMOUR 0/4"), drawn.subList(drawn.size() - 2, drawn.size()));
        assertEquals(exposure(), (float) clientState("exposure"), 0);
        // The client's safe limit is 60 because stop() restored the config defaults and this test
        // does not change safeSeconds.
        assertEquals(60, (int) clientState("safe"));

        ModConfig.wireverse.lightningTicks = 1;
        double red = 0;
        // Tracks the highest red value of the fog colour over 45 ticks, since a flash may only
        // last a few ticks.
        for (int i = 0; i < 45; i++) {
            host.tick(1);
            red = Math.max(red, sky.func_76562_b(0, 0).field_72450_a);
        }
        assertTrue("a bolt flashes the fog red: " + red, red > 0.3);
    }

    // --- helpers -----------------------------------------------------------------------------

    /** No random lightning, skips, voices or wanderers unless a test turns them on. */
    private static void quiet() {
        // Zero and false switch off each random event so exposure and movement checks are not
        // disturbed.
        ModConfig.wireverse.lightningTicks = 0;
        ModConfig.wireverse.skipMinutes = 0;
        ModConfig.wireverse.whispers = false;
        ModConfig.wireverse.lostOnes = 0;
        ModConfig.wireverse.screenGlitches = false;
    }

    /** In through setA with the remote. */
    private WorldServer enter() {
        place(setA);
        hold(new ItemStack(ModItems.WIRE_REMOTE));
        Actions.useOnBlock(host.player, setA, EnumFacing.NORTH);
        // Fails the calling test at once if the player did not get in.
        assertTrue(Wireverse.is(host.player.field_70170_p));
        return (WorldServer) host.player.field_70170_p;
    }

    /** Ticks until the exposure reaches {@code e} (a second at a time, one point a second). */
    private void until(float e) {
        // Stops after 800 ticks at most; the assertion needs exposure to land exactly on e, not to
        // pass it.
        for (int i = 0; i < 40 * 20 && exposure() < e; i++) host.tick(1);
        assertEquals(e, exposure(), 0);
    }

    private float exposure() {
        // Reads the float exposure the server keeps in the player's entity data.
        return host.player.getEntityData().func_74760_g("dalnelix:wv_exposure");
    }

    private static double[] spot(WorldServer wv, int x, int z) {
        // Uses the same terrain function as the generator, seeded with the world seed, so y is one
        // above the generated ground.
        return new double[]{x + 0.5, Wireverse.terrain(wv.func_72905_C()).ground(x, z) + 1, z + 0.5};
    }

    /** Blocks examined by the terrain test: chunks 0..5 generated, 0..4 populated and read. */
    private static final int AREA = 80;

    private static IBlockState[] survey(WorldServer wv) {
        // Loads one chunk beyond the area in each direction (80 / 16 = 5, inclusive) so the last
        // chunks read get populated.
        for (int cx = 0; cx <= AREA / 16; cx++) for (int cz = 0; cz <= AREA / 16; cz++) wv.func_72964_e(cx, cz);
        IBlockState[] out = new IBlockState[AREA * AREA * 256];
        for (int x = 0; x < AREA; x++) for (int z = 0; z < AREA; z++) for (int y = 0; y < 256; y++) {
            // Index is (x * 80 + z) * 256 + y; for x = 1, z = 2, y = 3 that is 82 * 256 + 3 =
            // 20995.
            out[(x * AREA + z) * 256 + y] = wv.func_180495_p(new BlockPos(x, y, z));
        }
        return out;
    }

    private static IBlockState at(IBlockState[] area, int x, int y, int z) {
        // An out-of-range y returns a fixed default state instead of failing, so the y + 1 and y -
        // 5 checks stay inside the array.
        return y < 0 || y > 255 ? Blocks.field_150350_a.func_176223_P() : area[(x * AREA + z) * 256 + y];
    }

    /** A dimension another mod registered (taken away again in a finally through dimensions()). */
    private static void otherModsDimension(int id) throws Exception {
        // The id is cleared first so registering it again is not refused as taken.
        dimensions().remove(id);
        DimensionManager.registerDimension(id, DimensionType.register("elsewhere", "_elsewhere", id, WorldProviderSurface.class, false));
    }

    @SuppressWarnings("unchecked")
    private static Map<Integer, DimensionType> dimensions() throws Exception {
        // The map is read through reflection and is DimensionManager's own, so any put or remove
        // on it changes the live registrations.
        return (Map<Integer, DimensionType>) Hands.get(DimensionManager.class, null, "DIMENSIONS");
    }

    /** Walks onto the puppet screen of the set at {@code tv}: its position divided by the scale, on the ground. */
    private void standInScreenOf(WorldServer wv, BlockPos tv) {
        // floorDiv rounds negative positions down; -3 gives -1, where / would give 0.
        int x = Math.floorDiv(tv.func_177958_n(), 8), z = Math.floorDiv(tv.func_177952_p(), 8);
        walk(wv, x + 0.5, Wireverse.terrain(wv.func_72905_C()).ground(x, z) + 1, z + 0.5);
    }

    /** The player moves (the client sends where it stands, on the ground). */
    private void walk(WorldServer in, double x, double y, double z) {
        // Fails if the player is not in the expected world, so a move meant for one world cannot
        // land in another.
        assertSame(in, host.player.field_70170_p);
        // The move goes through the player's connection, just as a position sent by the client
        // would.
        host.player.field_71135_a.func_147364_a(x, y, z, host.player.field_70177_z, 0);
        host.player.field_70122_E = true;
    }

    private void place(BlockPos at) {
        // The set is placed on top of the block below, then checked so later steps know setA
        // really holds a television.
        Hands.place(host.player, ModBlocks.TELEVISION, at.func_177977_b());
        assertSame(ModBlocks.TELEVISION, world.func_180495_p(at).func_177230_c());
    }

    private void hold(ItemStack stack) {
        Hands.hold(host.player, stack);
    }

    private String lastStatus() {
        // Only the most recent status message sent to the player is returned.
        return Hands.last(host.player.statusMessages);
    }

    private boolean granted(String id) {
        return Hands.granted(host, id);
    }

    /** What the client kept from the server's Wireverse events. */
    private static Object clientState(String name) throws Exception {
        // Reads a static field of WireverseClient by name through reflection.
        return Hands.get(WireverseClient.class, null, name);
    }
}
