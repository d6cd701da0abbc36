/*
 * Runs the Foundation's field jobs end to end in a started host. Each test places blocks through
 * Lab and drives them by right-clicks, panel hotspot clicks or key presses. It then advances the
 * world with host.tick and checks block properties, chat lines, granted advancements and the data
 * an open screen holds. Research progress is written straight into ResearchData, and private
 * screen state is read by reflection through read.
 */
package com.dalnelix.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalnelix.Hands;
import com.dalnelix.ModConfig;
import com.dalnelix.block.foundation.BlockJammingTransmitter;
import com.dalnelix.client.VanHud;
import com.dalnelix.client.gui.GuiDossier;
import com.dalnelix.client.gui.GuiInversion;
import com.dalnelix.client.gui.GuiSurveyMap;
import com.dalnelix.entity.EntityDetectorVan;
import com.dalnelix.init.ModBlocks;
import com.dalnelix.init.ModItems;
import com.dalnelix.item.ItemPortableTV;
import com.dalnelix.item.ItemWireTape;
import com.dalnelix.tile.TileTransmitter;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.settings.KeyBinding;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import org.junit.After;
import org.junit.Test;

import standin.Actions;
import standin.Host;

/** The Foundation's work against The Wire: jamming, the inversion carrier, the dossier and the detector van. */
public class FoundationFieldTest {

    /**
     * JUnit builds a new instance for each test method, so every test gets its own host, and world
     * is that host player's world.
     */
    private final Host host = Host.start();
    private final World world = host.player.field_70170_p;

    @After
    public void stop() {
        // Stopping after each test keeps one test's world from leaking into the next.
        host.stop();
    }

    /**
     * Walks up the superclasses until one declares a field of that name, then forces access and
     * reads it, so fields held by a parent screen class are found too; a name that no class
     * declares ends in a NullPointerException once the walk passes Object.
     */
    private static Object read(Object o, String name) throws Exception {
        Class<?> c = o.getClass();
        while (Arrays.stream(c.getDeclaredFields()).noneMatch(x -> x.getName().equals(name))) c = c.getSuperclass();
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void aPoweredJammerWithThePatternKnownJamsTheWireAndGrantsJammed() {
        BlockPos jammer = Lab.place(host, ModBlocks.JAMMING_TRANSMITTER, Lab.ground(host, 2, 0));
        BlockPos near = jammer.func_177982_a(ModConfig.foundation.jammerRadius - 1, 0, 0);
        assertTrue(Lab.use(host, jammer, Lab.BARE).startsWith("JAMMING TRANSMITTER: NO JAMMING PATTERN."));
        // the Foundation's studies as a save holds them (reaching the pattern takes hours of feeding and sampling)
        ResearchData research = ResearchData.get(world);
        research.behaviour = ResearchMath.JAMMING_PATTERN;
        research.waveform = ResearchMath.WAVE_IDENTIFIED;
        // Ready is not jamming: with no redstone signal, the near spot is still clear 25 ticks
        // later.
        assertEquals("JAMMING TRANSMITTER: READY. GIVE IT A REDSTONE SIGNAL", Lab.use(host, jammer, Lab.BARE));
        host.tick(25);
        assertFalse(Jamming.jammed(world, near));

        BlockPos lever = Lab.place(host, ModBlocks.TRANSMIT_SWITCH, Lab.ground(host, 3, 0));
        Lab.use(host, lever, Lab.BARE);
        host.tick(21);
        assertTrue(world.func_180495_p(jammer).func_177229_b(BlockJammingTransmitter.ACTIVE));
        assertTrue(Jamming.jammed(world, near));
        assertFalse(Jamming.jammed(world, jammer.func_177982_a(ModConfig.foundation.jammerRadius + 1, 0, 0)));
        // The jammed advancement comes with the first jam, with no further action.
        assertTrue(Hands.granted(host, "lantern/jammed"));

        Lab.use(host, lever, Lab.BARE);
        host.tick(25);
        assertFalse(world.func_180495_p(jammer).func_177229_b(BlockJammingTransmitter.ACTIVE));
        assertFalse(Jamming.jammed(world, near));
    }

    /** Dials the carrier on the open generator panel, from its cold settings (41000, 0 degrees). */
    private void dial(int freq, int phase, int wave) throws Exception {
        // The gap above 41000 is split into decimal places from ten-thousands down, with rest/step
        // clicks on hotspot d:(2·place+1) for each place. For example, 53207 gives rest 12207: one
        // d:1, two d:3, two d:5, none on d:7 and seven d:9. A freq below 41000 gives no clicks.
        int rest = freq - 41000;
        for (int place = 0; place < 5; place++) {
            int step = (int) Math.pow(10, 4 - place);
            for (int i = 0; i < rest / step; i++) Hands.clickPanel(host, "d:" + (place * 2 + 1));
            rest %= step;
        }
        // Phases above 180 turn the short way back: 350 becomes -10, which is one p:-10 click.
        // Tens are clicked before units, so 127 takes twelve p:10 and seven p:1 clicks.
        int turn = phase <= 180 ? phase : phase - 360;
        for (int i = 0; i < Math.abs(turn) / 10; i++) Hands.clickPanel(host, turn > 0 ? "p:10" : "p:-10");
        for (int i = 0; i < Math.abs(turn) % 10; i++) Hands.clickPanel(host, turn > 0 ? "p:1" : "p:-1");
        Hands.clickPanel(host, "w:" + wave);
    }

    @Test
    public void theInversionPanelFiresACarrierThatBurnsTheWireOutOnlyWhenItIsTheWiresOwn() throws Exception {
        host.player.field_71075_bZ.field_75098_d = true; // out of The Wire's reach while it is about
        ResearchData.get(world).behaviour = ResearchMath.INVERSION_THEORY; // as a save holds it: theory takes hours of study
        BlockPos txPos = Lab.place(host, ModBlocks.TRANSMITTER, Lab.ground(host, 2, 0));
        BlockPos generator = Lab.place(host, ModBlocks.INVERSION_GENERATOR, Lab.ground(host, 3, 0));
        BlockPos wireTV = Lab.place(host, ModBlocks.WIRE_TV, Lab.ground(host, -4, -4));
        // The tile is kept to check possession after each firing.
        TileTransmitter tx = (TileTransmitter) world.func_175625_s(txPos);
        host.tick(25);

        // A bare-handed use opens the generator panel, and it shows on the client one tick later.
        Lab.use(host, generator, Lab.BARE);
        host.tick(1);
        assertTrue(host.client.field_71462_r instanceof GuiInversion);
        // fired, then aborted
        Hands.clickPanel(host, "arm");
        Hands.clickPanel(host, "fire");
        assertEquals("INVERSION CARRIER GENERATOR: CARRIER ON THE AIR", Lab.last(host.player));
        Hands.clickPanel(host, "abort");
        // The result is read from the screen's private data compound.
        assertEquals("ABORTED BY PLAYER", ((NBTTagCompound) read(host.client.field_71462_r, "data")).func_74779_i("result"));
        // a wrong carrier feeds The Wire: it takes the transmitter
        Hands.clickPanel(host, "arm");
        Hands.clickPanel(host, "fire");
        // Waiting the full inversion time plus 5 ticks lets the carrier finish. From the cold
        // settings it is not The Wire's own carrier, so the transmitter is taken.
        host.tick(ModConfig.foundation.inversionTicks + 5);
        assertTrue(tx.isPossessed());
        // If no chat line matches, the last line becomes the failure message.
        assertTrue(Lab.last(host.player), host.player.messages.stream().anyMatch(m -> m.func_150260_c().startsWith("The Wire drinks the carrier.")));

        // The Wire's own carrier cleanses the wire set, frees the transmitter and grants dead air
        WireSignature sig = Research.signature(world);
        // Dials the frequency, phase and waveform of the world's signature from the settings the
        // panel holds.
        dial(sig.frequency, sig.phase, sig.waveform);
        Hands.clickPanel(host, "arm");
        Hands.clickPanel(host, "fire");
        host.tick(ModConfig.foundation.inversionTicks + 5);
        assertTrue(((NBTTagCompound) read(host.client.field_71462_r, "data")).func_74779_i("result").startsWith("COMPLETE: THE WIRE IS BURNT OUT"));
        assertFalse(tx.isPossessed());
        // The wire set placed at (-4, -4) has turned back into a plain television.
        assertSame(ModBlocks.TELEVISION, world.func_180495_p(wireTV).func_177230_c());
        assertTrue(Hands.granted(host, "lantern/dead_air"));
    }

    @Test
    public void theDossierCraftedFromABookPaperAnInkSacAndObsidianShowsTheResearchDossier() throws Exception {
        ItemStack paper = Hands.stack("paper", 0), book = Hands.stack("book", 0), none = ItemStack.field_190927_a;
        // A grid with leather and without the dye and obsidian crafts only the empty stack; none
        // fills the unused slots of the nine.
        assertTrue("not from leather", Actions.craft(paper, none, none, book, none, none, Hands.stack("leather", 0), none, none).func_190926_b());
        Lab.hold(host, Actions.craft(paper, Hands.stack("dye", 0), none, book, Hands.stack("obsidian", 0), none, none, none, none));
        Actions.useItem(host.player, EnumHand.MAIN_HAND);
        host.tick(1);
        assertTrue(host.client.field_71462_r instanceof GuiDossier);
        // The dossier screen shows exactly what Research.dossier gives for this world.
        assertEquals(Research.dossier(world), read(host.client.field_71462_r, "data"));
    }

    private void press(KeyBinding key) {
        // Records one press of the key's code, then two ticks pass so the press is acted on.
        KeyBinding.func_74507_a(key.func_151463_i());
        host.tick(2);
    }

    @Test
    public void theDetectorVanTakesBearingsOnTheWireAndPrintsASurveyMap() throws Exception {
        // A tank thirty blocks off on both axes, loaded with a wire tape, is the source the van
        // takes bearings on.
        BlockPos tank = Lab.place(host, ModBlocks.CONTAINMENT_TANK, Lab.ground(host, 30, 30));
        Lab.use(host, tank, ItemWireTape.create(1, 0));
        Lab.hold(host, ModItems.DETECTOR_VAN);
        // Using the van item on the ground spawns exactly one van within six blocks and leaves the
        // main hand empty.
        Actions.useOnBlock(host.player, Lab.ground(host, 3, 0), EnumFacing.UP);
        List<EntityDetectorVan> vans = world.func_72872_a(EntityDetectorVan.class, host.player.func_174813_aQ().func_186662_g(6));
        assertEquals(1, vans.size());
        assertTrue(host.player.func_184614_ca().func_190926_b());
        EntityDetectorVan van = vans.get(0);
        Actions.interact(host.player, van);
        // Interacting with the van seats the player in it.
        assertSame(van, host.player.func_184187_bx());
        ItemStack portable = new ItemStack(ModItems.PORTABLE_TV); // the rider's own wired set is not taken for a source
        ItemPortableTV.setWire(portable, true, 3, world.func_82737_E());
        host.player.func_184611_a(EnumHand.OFF_HAND, portable);
        host.tick(60); // the tank reports itself every 40 ticks, the van takes its reading every 10

        press(VanHud.BEARING);
        assertTrue(host.player.messages.stream().anyMatch(m -> m.func_150260_c().startsWith("BEARING 1 TAKEN")));
        // CLEAR drops the first bearing, so the later print works from fresh bearings.
        press(VanHud.CLEAR);
        assertEquals("BEARINGS CLEARED", Lab.last(host.player));
        press(VanHud.BEARING);
        press(VanHud.PRINT);
        // With one bearing taken and no paper, printing is refused for want of a sheet.
        assertEquals("SURVEY: YOU NEED A SHEET OF PAPER", Lab.last(host.player));
        // driven elsewhere (moved there), a second bearing fixes the point
        van.func_70634_a(van.field_70165_t + 30, van.field_70163_u, van.field_70161_v - 10);
        // 21 ticks span at least two of the van's readings at the new spot.
        host.tick(21);
        press(VanHud.BEARING);
        // Two sheets go in, and one print uses exactly one, so one sheet is left.
        host.player.field_71071_by.func_70441_a(new ItemStack(Items.field_151121_aF, 2));
        press(VanHud.PRINT);
        assertTrue(host.player.messages.stream().anyMatch(m -> m.func_150260_c().startsWith("SURVEY PRINTED. FIX: ")));
        assertEquals(1, Lab.count(host, Items.field_151121_aF));
        assertTrue(Hands.granted(host, "lantern/triangulated"));
        ItemStack map = null;
        for (ItemStack s : host.player.field_71071_by.field_70462_a) if (s.func_77973_b() == ModItems.SURVEY_MAP) map = s;
        assertNotNull(map);
        NBTTagCompound survey = map.func_77978_p();
        // List type 10 holds compounds: the map carries both bearings and an fx entry for the fix.
        assertEquals(2, survey.func_150295_c("bearings", 10).func_74745_c());
        assertTrue(survey.func_74764_b("fx"));
        // each bearing points at the tank, within the needle's wander at no known digits (2 x 20 degrees)
        for (int i = 0; i < 2; i++) {
            NBTTagCompound b = survey.func_150295_c("bearings", 10).func_150305_b(i);
            // The true bearing runs from the block centre where each reading was taken to the
            // tank's centre. Subtracting the recorded bearing b gives the error.
            double off = VanMath.bearing(b.func_74762_e("x") + 0.5, b.func_74762_e("z") + 0.5, tank.func_177958_n() + 0.5, tank.func_177952_p() + 0.5)
                    - b.func_74760_g("b");
            // The limit of 42 allows the 40 degrees named above plus 2 degrees of slack.
            assertTrue("bearing " + i + " off by " + off, Math.abs(VanMath.wrap(off + 180) - 180) <= 42);
        }

        Lab.hold(host, map);
        Actions.useItem(host.player, EnumHand.MAIN_HAND);
        assertTrue(host.client.field_71462_r instanceof GuiSurveyMap);
        // The opened survey screen holds the same tag the map item carries.
        assertEquals(survey, read(host.client.field_71462_r, "survey"));
    }
}
