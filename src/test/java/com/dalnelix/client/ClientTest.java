/*
 * Drives a started game the way a player would: it places blocks, clicks them, holds items and
 * ticks. It then checks what the client drew or played. Screen textures are read back by
 * reflection from their caches and matched against font glyphs with Play.shows, and sounds are
 * looked up in TvSounds' fields. A check usually needs ticks for the world to act and then
 * p.frame() to draw before a texture holds a picture. Tests that switch killVictims off set it
 * back to true in a finally block.
 */
package com.dalnelix.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalnelix.Hands;
import com.dalnelix.ModConfig;
import com.dalnelix.block.BlockWireTV;
import com.dalnelix.broadcast.Broadcasts;
import com.dalnelix.broadcast.StoryGen;
import com.dalnelix.client.foundation.InstrumentFace;
import com.dalnelix.client.foundation.InstrumentScreens;
import com.dalnelix.client.foundation.RenderContainmentTank;
import com.dalnelix.client.foundation.RenderInstrument;
import com.dalnelix.client.tv.CameraFeed;
import com.dalnelix.client.tv.Canvas;
import com.dalnelix.client.tv.MonitorPainter;
import com.dalnelix.client.tv.PixelFont;
import com.dalnelix.client.tv.ProgCtx;
import com.dalnelix.client.tv.Programmes;
import com.dalnelix.client.tv.ScreenSource;
import com.dalnelix.entity.EntityDetectorVan;
import com.dalnelix.entity.EntityScooter;
import com.dalnelix.init.ModBlocks;
import com.dalnelix.init.ModItems;
import com.dalnelix.init.TvAudio;
import com.dalnelix.item.ItemWireTape;
import com.dalnelix.monitor.MonitorFeeds;
import com.dalnelix.monitor.MonitorLayout;
import com.dalnelix.monitor.WallShape;
import com.dalnelix.tile.TileTelevision;
import com.dalnelix.tile.foundation.TileInstrument;
import com.dalnelix.tile.studio.TileCamera;
import com.dalnelix.wire.Faceless;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.audio.PositionedSound;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;

import org.junit.After;
import org.junit.Test;

import standin.Actions;

/** The client's pictures, sounds and renderers, each from the start as a player meets it. */
public class ClientTest {

    /**
     * JUnit 4 builds a new instance for each test method, so every test gets its own host and
     * world.
     */
    private final Play p = new Play();

    @After
    public void stop() {
        // Runs after every test, passed or failed, so each host is stopped.
        p.stop();
    }

    @Test
    public void aTelevisionDrawsItsChannelsProgrammeWithTitleCardAndIdentAndSnowsWithoutASignal() throws Exception {
        p.world.func_72877_b(1333);          // channel 1's news begins
        BlockPos tv = p.put(ModBlocks.TELEVISION, 0, 64, 3);   // switched on, on channel 1
        p.host.tick(40);                      // the set finds the national signal
        p.frame();
        // Cloned so this frame's pixels are kept even if the cache redraws into the same array
        // before the channel 2 comparison.
        int[] one = Play.picture("nat:1").clone();
        // the title card: the listing, the station's name; the channel ident top right
        assertTrue(centred(one, "THE NEWS", 32));
        // The station name sits nine rows above the foot of the 72-row picture, at row 63, centred
        // at scale 1.
        assertTrue(centred(one, "LANTERN ONE", 72 - 9));
        // Right-aligned so the ident's ink ends at column 94: x is 94 minus the width of "1", at
        // row 2, scale 1.
        assertTrue(Play.shows(one, 96, "1", 94 - PixelFont.width("1", 1), 2, 1, px -> Play.bright(px) > 60));

        p.click(tv, ItemStack.field_190927_a, false);   // channel 2: another programme
        p.frame();
        // Any one differing pixel across the buffer passes, so this shows only that channel 2 drew
        // a different picture under its own key.
        assertFalse(Arrays.equals(one, Play.picture("nat:2")));

        p.click(tv, ItemStack.field_190927_a, false);   // channel 3: nothing on it, snow only
        p.frame();
        // A quality of 0, with a delta of 0, means the set found no signal at all, and no picture
        // is cached for nat:3.
        assertEquals(0, ((TileTelevision) p.seen.func_175625_s(tv)).getQuality(), 0);
        assertNull(Play.picture("nat:3"));
        // A storm adds snow over any picture (its strength goes only into the drawn quad's alpha).
        p.world.func_72912_H().func_76069_a(true);
        p.world.func_72912_H().func_76084_b(true);
        // Only the strength is checked, against a floor of 0.12, looked up by the set's packed
        // position.
        assertTrue(Interference.snow(p.seen, tv.func_177986_g()) >= 0.12F);
    }

    @Test
    public void everyProgrammeDrawsThroughADayAndAGeneratedSerialRunsFromTitlesThroughScenesToCredits() throws Exception {
        // Motif names are taken from the source of Programmes with a regex over arms of the form
        // case "name" ->, so a new arm is covered without editing this test. The relative path
        // needs the project root as the working directory.
        Matcher motif = Pattern.compile("case \"(\\w+)\" ->").matcher(
                new String(Files.readAllBytes(Paths.get("src/main/java/com/dalnelix/client/tv/Programmes.java"))));
        Canvas c = new Canvas();
        int motifs = 0;
        while (motif.find()) {
            motifs++;
            // 48 samples across the 24000-tick day, 500 apart. progT runs through 0..1499, so each
            // motif is also drawn at different points of its own programme.
            for (int t = 0; t < 24000; t += 500) {
                p.world.func_72877_b(t);
                // A fresh context from channel 1 at each time, with t and progT overwritten so the
                // motif sees that day's context on a controlled clock.
                ProgCtx x = ScreenSource.national(p.seen, 1).ctx;
                x.t = t;
                x.progT = t % 1500;
                try {
                    Programmes.draw(motif.group(1), c, x);
                } catch (RuntimeException e) {
                    // Names the motif and time of any failure.
                    throw new AssertionError(motif.group(1) + " at " + t, e);
                }
            }
        }
        // Guards against the regex matching nothing: more than 100 arms must be found.
        assertTrue(motifs > 100);

        // channel 1 at 14000 airs a generated serial: its titles, then its scenes, then its credits
        p.world.func_72877_b(14000);
        ProgCtx x = ScreenSource.national(p.seen, 1).ctx;
        String title = StoryGen.episode(x.genSerial, x.genSeed, x.genEp).serialTitle.toUpperCase(Locale.ROOT);
        // The title is drawn at scale 2, wrapped at 11 characters; only its first line is
        // searched.
        String line = PixelFont.wrap(title, 11).get(0);
        int titles = -1, credits = -1;
        Set<Integer> scenes = new HashSet<>();
        // Steps progT by 2 through the whole programme, bumping t as well, and records the first
        // progT at which the title line shows and at which the credits line shows.
        for (x.progT = 0; x.progT < x.progLen; x.progT += 2) {
            x.t++;
            Programmes.draw("gen", c, x);
            int[] g = new int[96 * 72];
            // Copies the canvas row-major: index i is column i % 96, row i / 96.
            for (int i = 0; i < g.length; i++) g[i] = c.get(i % 96, i / 96);
            // The title needs the exact canvas value 240 under every inked glyph pixel, centred at
            // row 6.
            if (titles < 0 && Play.shows(g, 96, line, (96 - PixelFont.width(line, 2)) / 2, 6, 2, v -> v == 240)) titles = x.progT;
            if (credits < 0 && Play.shows(g, 96, "A LANTERN", (96 - PixelFont.width("A LANTERN", 1)) / 2, 44, 1, v -> v == 200)) credits = x.progT;
            // From 200 steps after the titles until the credits appear, each frame's hash goes
            // into a set, so its size counts distinct pictures, not frames.
            if (titles >= 0 && credits < 0 && x.progT > titles + 200) scenes.add(Arrays.hashCode(g));
        }
        // The titles must appear within the first 100 steps and the credits within the last 200 of
        // progLen.
        assertTrue(titles >= 0 && titles < 100 && credits > x.progLen - 200);
        assertTrue(scenes.size() > 100);
    }

    @Test
    public void aStudioCamerasPictureShowsTheBlocksBeforeItWithTheCaptionGeneratorsStyles() throws Exception {
        // The cable run at z 0 lies behind the four studio blocks at z 1, one under each.
        for (int x = 0; x <= 3; x++) p.put(ModBlocks.COAX_CABLE, x, 64, 0);
        BlockPos cam = p.put(ModBlocks.STUDIO_CAMERA, 0, 64, 1);
        p.put(ModBlocks.STUDIO_CONSOLE, 1, 64, 1);
        BlockPos gen = p.put(ModBlocks.CAPTION_GENERATOR, 2, 64, 1);
        BlockPos tv = p.put(ModBlocks.TELEVISION, 3, 64, 1);
        p.click(gen, Hands.book("Evening News", "Good evening from the studio."), false);
        // Thirteen empty-hand clicks take the dial from its starting channel round to AV.
        for (int i = 0; i < 13; i++) p.click(tv, ItemStack.field_190927_a, false);   // round the dial to AV
        p.host.tick(60);
        // s is the feed's width over 96; text positions and font scale are multiplied by it.
        int s = CameraFeed.width() / 96, w = CameraFeed.width(), h = CameraFeed.height();

        int[] before = avPicture(tv).clone();
        assertTrue(Play.shows(before, w, "CAM 1", 3 * s, 3 * s, s, v -> Play.bright(v) > 60));
        boolean strap = false;   // the strap rolls the page's lines by
        // Gives the strap up to 140 frames to roll the page's first line into place, 14 scaled
        // rows above the foot.
        for (int i = 0; i < 140 && !strap; i++) strap = Play.shows(avPicture(tv), w, "GOOD EVENING FROM", 3 * s, h - 14 * s, s, v -> Play.bright(v) > 60);
        assertTrue(strap);

        // a wall of stone three blocks before the lens changes the picture
        EnumFacing look = TileCamera.facing(p.world, cam);
        BlockPos wall = cam.func_177967_a(look, 3);
        // A 3 by 3 wall centred on the point three blocks ahead. a steps along the facing's
        // offsets taken crosswise, so the wall stands square to the lens whichever way it faces.
        for (int a = -1; a <= 1; a++) for (int y = 0; y < 3; y++) p.put(Blocks.field_150348_b, wall.func_177958_n() + a * look.func_82599_e(), 64 + y, wall.func_177952_p() + a * look.func_82601_c());
        p.host.tick(4);
        int[] after = avPicture(tv);
        int changed = 0;
        // Only the middle half of the rows is compared. More than a sixth of the whole picture
        // must differ; for a 96 by 72 feed, that is over 1152 of the 3456 pixels in the band.
        for (int i = w * h / 4; i < w * h * 3 / 4; i++) if (after[i] != before[i]) changed++;
        assertTrue(changed > w * h / 6);   // (interlaced: a frame traces every other row)

        // Three empty-hand clicks step the generator's style on to slides.
        for (int i = 0; i < 3; i++) p.click(gen, ItemStack.field_190927_a, false);   // "slides": a full panel
        p.host.tick(60);
        int[] slides = avPicture(tv);
        // Slides draw dark text on a bright panel, so the title's ink must be below 60 and the
        // pixel mid-width on row 4s must be above 150.
        assertTrue(Play.shows(slides, w, "EVENING NEWS", 2 * s, 3 * s, s, v -> Play.bright(v) < 60));
        assertTrue(Play.bright(slides[4 * s * w + w / 2]) > 150);
    }

    @Test
    public void aMonitorWallPaintsTheNationalFeedsUnderItsTitleAndOverItsTicker() throws Exception {
        p.world.func_72877_b(1333);
        for (int x = 0; x < 3; x++) for (int y = 64; y < 66; y++) p.put(ModBlocks.NETWORK_MONITOR, x, y, 4);
        p.frame();
        WallShape shape = WallShape.find(p.seen, new BlockPos(0, 64, 4));
        // The wall's texture is cached under its origin, which WallShape finds from any of its
        // blocks.
        int[] wall = Play.texture(MonitorClient.class, "CACHE", shape.origin.func_177986_g());
        // Each monitor is 48 pixels square, so a 3 by 2 wall is 144 by 96, 13824 pixels.
        int w = 3 * 48;
        assertEquals(w * 2 * 48, wall.length);
        // Rebuilt with the painter's width, height and feed count, so its header, footer and cells
        // locate the title, first cell and ticker.
        MonitorLayout.Layout lay = MonitorLayout.grid(w, 96, MonitorFeeds.collect(Broadcasts.client(), 0, 1334).size());
        // The title row centres the 5-row glyphs in the header: (header - 6) / 2 + 1.
        assertTrue(Play.shows(wall, w, "NETWORK MONITOR", 3, (lay.header - 1 - 5) / 2 + 1, 1, v -> v == MonitorPainter.PHOS));
        // the first cell holds channel 1's picture, scaled
        Set<Integer> one = new HashSet<>();
        for (int v : Play.picture("nat:1")) one.add(v);
        MonitorLayout.Rect cell = lay.cells.get(0);
        int in = 0, all = 0;
        // Inset three rows at the top and two columns at each side, and stop above the label
        // strip, so neither frame nor label is counted.
        for (int y = cell.y + 3; y < cell.y + cell.h - lay.labelH; y++)
            for (int x = cell.x + 2; x < cell.x + cell.w - 2; x++, all++) if (one.contains(wall[y * w + x])) in++;
        // Over three quarters of the inner pixels must be colours that occur in channel 1's own
        // picture.
        assertTrue(in + " of " + all, in > all * 3 / 4);
        // the ticker scrolls by along the foot
        int ticker = 0;
        for (int t = 0; t < 200 && ticker == 0; t++) {
            p.frame();
            // wall was fetched once before the loop, so the count sees later frames only if they
            // paint into that same array; only the footer rows are scanned.
            for (int i = w * (96 - lay.footer); i < wall.length; i++) if (wall[i] == MonitorPainter.PHOS) ticker++;
        }
        assertTrue(ticker > 0);
    }

    @Test
    public void theInstrumentFacesDrawWhatTheirDisplayTagsSay() throws Exception {
        BlockPos tank = p.put(ModBlocks.CONTAINMENT_TANK, 2, 64, 0);
        BlockPos[] at = {p.put(ModBlocks.OSCILLOSCOPE, 2, 64, -1), p.put(ModBlocks.SPECTRUM_RECEIVER, 3, 64, 0),
            p.put(ModBlocks.CHART_RECORDER, 2, 64, 1), p.put(ModBlocks.SPEECH_DECODER, 1, 64, 0)};
        p.frame();
        InstrumentFace rec = new InstrumentFace(2);
        // The recorder's face (kind 2) reads NO PAPER, centred: 8 characters of 4 columns each,
        // less the last gap, make 31.
        assertTrue(Play.shows(face(at[2], 2), rec.w, "NO PAPER", (rec.w - 31) / 2, rec.h / 2 - 3, 1, v -> Play.bright(v) > 100));
        p.click(at[2], new ItemStack(Items.field_151121_aF, 8), false);   // paper in the recorder
        int[][] idle = new int[4][];
        // Index k is also the face kind: 0 oscilloscope, 1 spectrum receiver, 2 chart recorder, 3
        // speech decoder. The faces are cloned before the Wire goes in.
        for (int k = 0; k < 4; k++) idle[k] = face(at[k], k).clone();

        p.click(tank, ItemWireTape.create(1, 0), false);   // the Wire in the tank: the instruments read it
        p.host.tick(400);
        p.frame();
        // Every face must differ from its idle picture after 400 ticks of reading the Wire.
        for (int k = 0; k < 4; k++) assertFalse("face " + k, Arrays.equals(idle[k], face(at[k], k)));
        TileInstrument scope = (TileInstrument) p.seen.func_175625_s(at[0]);
        assertTrue(scope.display().func_74767_n("on"));
    }

    private static int[] face(BlockPos pos, int kind) throws Exception {
        // Screens are keyed by the packed position times 4 plus the kind, so with kind below 4 the
        // faces of one block never share a key.
        return Play.texture(InstrumentScreens.class, "SCREENS", pos.func_177986_g() * 4 + kind);
    }

    @Test
    public void aPoweredSetPlaysItsProgrammesTrackAtItsSignalsVolumeAndTheHandheldSetFollowsThePlayer() throws Exception {
        p.world.func_72877_b(1333);
        BlockPos tv = p.put(ModBlocks.TELEVISION, 0, 64, 3);
        p.host.tick(60);
        PositionedSound news = sound(tv);
        assertSame(TvAudio.forProgramme("news"), news.event);
        // The news track must play at more than 0.45 of the configured volume once the signal has
        // settled.
        assertTrue(news.getVolume() > 0.45F * (float) ModConfig.visuals.tvVolume);

        p.click(tv, ItemStack.field_190927_a, false);   // channel 2: cartoons
        p.click(tv, ItemStack.field_190927_a, false);   // channel 3: nothing, so static, quieter
        p.host.tick(20);
        assertFalse(p.host.client.func_147118_V().func_147692_c(news));
        assertSame(TvAudio.forProgramme(null), sound(tv).event);
        // Static plays at exactly 0.35 of the configured volume.
        assertEquals(0.35F * (float) ModConfig.visuals.tvVolume, sound(tv).getVolume(), 1e-4);

        p.hold(new ItemStack(ModItems.PORTABLE_TV));   // a handheld set in hand, tuned to channel 1
        p.host.tick(20);
        PositionedSound hand = sound(null);
        assertSame(TvAudio.forProgramme("news"), hand.event);
        p.host.player.func_70634_a(-5.5, 64, 0.5);
        p.host.tick(20);
        // The handheld set's sound must have followed the player to x = -5.5; the field is read by
        // reflection.
        assertEquals(-5.5F, (float) Hands.get(PositionedSound.class, hand, "field_147660_d"), 0.01F);
    }

    /** The sound TvSounds keeps playing for the set at this place (null: the handheld set). */
    private PositionedSound sound(BlockPos set) throws Exception {
        // portable holds the handheld's single sound; PLAYING is a map keyed by each set's
        // position.
        Object kept = Hands.get(TvSounds.class, null, set == null ? "portable" : "PLAYING");
        PositionedSound s = (PositionedSound) (set == null ? kept : ((Map<?, ?>) kept).get(set));
        // Fails the test unless the sound manager reports the sound as playing.
        assertTrue(p.host.client.func_147118_V().func_147692_c(s));
        return s;
    }

    @Test
    public void theRenderersTheProxyBindsDrawAFrameOfEveryTileAndVehicleWithTheLateLightning() {
        Map<?, ?> tiles = TileEntityRendererDispatcher.field_147556_a.field_147559_m;
        // Each renderer class must be bound to some tile type in the dispatcher.
        for (Class<?> r : new Class<?>[] {RenderTelevision.class, RenderWireTV.class, RenderTransmitter.class, RenderMonitor.class,
                RenderContainmentTank.class, RenderInstrument.class})
            assertTrue(r.getSimpleName(), tiles.values().stream().anyMatch(r::isInstance));
        p.put(ModBlocks.TELEVISION, 0, 64, 3);
        p.put(ModBlocks.WIRE_TV, 2, 64, 3);
        p.put(ModBlocks.TRANSMITTER, 4, 64, 3);
        p.put(ModBlocks.NETWORK_MONITOR, 6, 64, 3);
        p.put(ModBlocks.CONTAINMENT_TANK, 8, 64, 3);
        p.put(ModBlocks.OSCILLOSCOPE, 10, 64, 3);
        EntityVillager prey = new EntityVillager(p.world);   // by the wire set: its drain beams are drawn too
        prey.func_70012_b(2.5, 64, 5.5, 0, 0);
        p.world.func_72838_d(prey);
        for (Item vehicle : new Item[] {ModItems.SCOOTER, ModItems.DETECTOR_VAN}) {
            p.hold(new ItemStack(vehicle));
            // The scooter goes down at z 0 and the van at z 4, both on the block at y 63 west of
            // the sets.
            Actions.useOnBlock(p.host.player, new BlockPos(-4, 63, vehicle == ModItems.SCOOTER ? 0 : 4), EnumFacing.UP);
        }
        Map<?, ?> entities = p.host.client.func_175598_ae().renderers;
        assertTrue(entities.get(EntityScooter.class) instanceof RenderScooter);
        assertTrue(entities.get(EntityDetectorVan.class) instanceof RenderDetectorVan);
        for (int i = 0; i < 60; i++) p.frame();
        // After 60 frames the client must see exactly two vehicles, one of each kind.
        assertEquals(2, p.seen.field_72996_f.stream().filter(e -> e instanceof EntityScooter || e instanceof EntityDetectorVan).count());
    }

    @Test
    public void aFacelessVillagersFaceIsMaskedWithItsOwnSkinAndAnotherVillagersIsLeftBare() {
        ResourceLocation skin = new ResourceLocation("textures/entity/villager/villager.png");
        // Far from any Wire set, so it is never drained; its skin must not be the last texture
        // bound.
        villager(-24.5, -24.5);   // never drained
        p.frame();
        assertFalse(skin.equals(p.host.client.func_110434_K().bound));

        BlockPos tv = p.put(ModBlocks.WIRE_TV, 2, 64, 3);
        // Three blocks out from the set's front, where it drains.
        BlockPos front = tv.func_177967_a(p.world.func_180495_p(tv).func_177229_b(BlockWireTV.FACING), 3);
        // With killVictims off the drained villager lives to be drawn; the finally block restores
        // it even if spawning or ticking throws.
        ModConfig.general.killVictims = false;
        EntityVillager prey;
        try {
            prey = villager(front.func_177958_n() + 0.5, front.func_177952_p() + 0.5);
            p.host.tick(120);
        } finally {
            ModConfig.general.killVictims = true;
        }
        // Alive and faceless: the drain marked it without killing it.
        assertTrue(prey.func_70089_S() && Faceless.is(prey));
        p.frame();
        assertEquals("its mask drawn over the head's front box", skin, p.host.client.func_110434_K().bound);
    }

    @Test
    public void aFacelessPlayersOwnFaceIsMaskedSeenInThirdPersonOnly() {
        ResourceLocation skin = new ResourceLocation("textures/entity/steve.png");
        BlockPos tv = p.put(ModBlocks.WIRE_TV, 2, 64, 3);
        BlockPos front = tv.func_177967_a(p.world.func_180495_p(tv).func_177229_b(BlockWireTV.FACING), 3);
        ModConfig.general.killVictims = false;
        try {
            p.host.player.func_70634_a(front.func_177958_n() + 0.5, 64, front.func_177952_p() + 0.5);
            p.host.tick(120);
        } finally {
            ModConfig.general.killVictims = true;
        }
        assertTrue(Faceless.is(p.host.player));
        p.frame();
        assertFalse("no body drawn in first person", skin.equals(p.host.client.func_110434_K().bound));
        // The setting is moved to 1, a third-person view, so the body and its masked face are
        // drawn.
        p.host.client.field_71474_y.field_74320_O = 1;
        p.frame();
        assertEquals(skin, p.host.client.func_110434_K().bound);
    }

    private EntityVillager villager(double x, double z) {
        EntityVillager v = new EntityVillager(p.world);
        v.func_70012_b(x, 64, z, 0, 0);
        p.world.func_72838_d(v);
        return v;
    }

    /** The picture the set shows on AV, as the frame drew it into its texture. */
    private int[] avPicture(BlockPos tv) throws Exception {
        // A frame is drawn first so the cache holds the set's current picture, under the key
        // ScreenSource.forTV gives.
        p.frame();
        TileTelevision set = (TileTelevision) p.seen.func_175625_s(tv);
        return Play.picture(ScreenSource.forTV(p.seen, set).key);
    }

    private static boolean centred(int[] px, String s, int y) {
        // Centred across the 96-wide picture at scale 1; any pixel brighter than 60 counts as ink.
        return Play.shows(px, 96, s, (96 - PixelFont.width(s, 1)) / 2, y, 1, c -> Play.bright(c) > 60);
    }
}
