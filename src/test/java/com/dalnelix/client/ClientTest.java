package com.dalnelix.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalnelix.client.tv.CameraFeed;
import com.dalnelix.client.tv.Canvas;
import com.dalnelix.client.tv.PixelFont;
import com.dalnelix.client.tv.ProgCtx;
import com.dalnelix.client.tv.Programmes;
import com.dalnelix.client.tv.ScreenSource;
import com.dalnelix.client.tv.ScreenTextures;
import com.dalnelix.broadcast.StoryGen;
import com.dalnelix.init.ModBlocks;
import com.dalnelix.tile.TileTelevision;
import com.dalnelix.tile.studio.TileCamera;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;

import org.junit.After;
import org.junit.Test;

/** The client's pictures (issue 10), each from the start as a player meets it. */
public class ClientTest {

    private final Play p = new Play();

    @After
    public void stop() {
        p.stop();
    }

    @Test
    public void aTelevisionDrawsItsChannelsProgrammeWithTitleCardAndIdentAndSnowsWithoutASignal() throws Exception {
        p.world.func_72877_b(1333);          // channel 1's news begins
        BlockPos tv = p.put(ModBlocks.TELEVISION, 0, 64, 3);   // switched on, on channel 1
        p.host.tick(40);                      // the set finds the national signal
        p.frame();
        int[] one = Play.texture(ScreenTextures.class, "nat:1").clone();
        // the title card: the listing, the station's name; the channel ident top right
        assertTrue(centred(one, "THE NEWS", 32));
        assertTrue(centred(one, "LANTERN ONE", 72 - 9));
        assertTrue(Play.shows(one, 96, "1", 94 - PixelFont.width("1", 1), 2, 1, px -> Play.bright(px) > 60));

        p.click(tv, ItemStack.field_190927_a, false);   // channel 2: another programme
        p.frame();
        assertFalse(Arrays.equals(one, Play.texture(ScreenTextures.class, "nat:2")));

        p.click(tv, ItemStack.field_190927_a, false);   // channel 3: nothing on it, snow only
        p.frame();
        assertEquals(0, ((TileTelevision) p.host.client.field_71441_e.func_175625_s(tv)).getQuality(), 0);
        assertNull(Play.texture(ScreenTextures.class, "nat:3"));
        // A storm adds snow over any picture (its strength goes only into the drawn quad's alpha).
        p.world.func_72912_H().func_76069_a(true);
        p.world.func_72912_H().func_76084_b(true);
        assertTrue(Interference.snow(p.host.client.field_71441_e, tv.func_177986_g()) >= 0.12F);
    }

    @Test
    public void everyProgrammeDrawsThroughADayAndAGeneratedSerialRunsFromTitlesThroughScenesToCredits() throws Exception {
        Matcher motif = Pattern.compile("case \"(\\w+)\" ->").matcher(
                new String(Files.readAllBytes(Paths.get("src/main/java/com/dalnelix/client/tv/Programmes.java"))));
        Canvas c = new Canvas();
        int motifs = 0;
        while (motif.find()) {
            motifs++;
            for (int t = 0; t < 24000; t += 500) {
                p.world.func_72877_b(t);
                ProgCtx x = ScreenSource.national(p.host.client.field_71441_e, 1).ctx;
                x.t = t;
                x.progT = t % 1500;
                try {
                    Programmes.draw(motif.group(1), c, x);
                } catch (RuntimeException e) {
                    throw new AssertionError(motif.group(1) + " at " + t, e);
                }
            }
        }
        assertTrue(motifs > 100);

        // channel 1 at 14000 airs a generated serial: its titles, then its scenes, then its credits
        p.world.func_72877_b(14000);
        ProgCtx x = ScreenSource.national(p.host.client.field_71441_e, 1).ctx;
        String title = StoryGen.episode(x.genSerial, x.genSeed, x.genEp).serialTitle.toUpperCase(Locale.ROOT);
        String line = PixelFont.wrap(title, 11).get(0);
        int titles = -1, credits = -1;
        Set<Integer> scenes = new HashSet<>();
        for (x.progT = 0; x.progT < x.progLen; x.progT += 2) {
            x.t++;
            Programmes.draw("gen", c, x);
            int[] g = new int[96 * 72];
            for (int i = 0; i < g.length; i++) g[i] = c.get(i % 96, i / 96);
            if (titles < 0 && Play.shows(g, 96, line, (96 - PixelFont.width(line, 2)) / 2, 6, 2, v -> v == 240)) titles = x.progT;
            if (credits < 0 && Play.shows(g, 96, "A LANTERN", (96 - PixelFont.width("A LANTERN", 1)) / 2, 44, 1, v -> v == 200)) credits = x.progT;
            if (titles >= 0 && credits < 0 && x.progT > titles + 200) scenes.add(Arrays.hashCode(g));
        }
        assertTrue(titles >= 0 && titles < 100 && credits > x.progLen - 200);
        assertTrue(scenes.size() > 100);
    }

    @Test
    public void aStudioCamerasPictureShowsTheBlocksBeforeItWithTheCaptionGeneratorsStyles() throws Exception {
        for (int x = 0; x <= 3; x++) p.put(ModBlocks.COAX_CABLE, x, 64, 0);
        BlockPos cam = p.put(ModBlocks.STUDIO_CAMERA, 0, 64, 1);
        p.put(ModBlocks.STUDIO_CONSOLE, 1, 64, 1);
        BlockPos gen = p.put(ModBlocks.CAPTION_GENERATOR, 2, 64, 1);
        BlockPos tv = p.put(ModBlocks.TELEVISION, 3, 64, 1);
        p.click(gen, book("Evening News", "Good evening from the studio."), false);
        for (int i = 0; i < 13; i++) p.click(tv, ItemStack.field_190927_a, false);   // round the dial to AV
        p.host.tick(60);
        int s = CameraFeed.width() / 96, w = CameraFeed.width(), h = CameraFeed.height();

        int[] before = avPicture(tv).clone();
        assertTrue(Play.shows(before, w, "CAM 1", 3 * s, 3 * s, s, v -> Play.bright(v) > 60));
        boolean strap = false;   // the strap rolls the page's lines by
        for (int i = 0; i < 140 && !strap; i++) strap = Play.shows(avPicture(tv), w, "GOOD EVENING FROM", 3 * s, h - 14 * s, s, v -> Play.bright(v) > 60);
        assertTrue(strap);

        // a wall of stone three blocks before the lens changes the picture
        EnumFacing look = TileCamera.facing(p.world, cam);
        BlockPos wall = cam.func_177967_a(look, 3);
        for (int a = -1; a <= 1; a++) for (int y = 0; y < 3; y++) p.put(Blocks.field_150348_b, wall.func_177958_n() + a * look.func_82599_e(), 64 + y, wall.func_177952_p() + a * look.func_82601_c());
        p.host.tick(4);
        int[] after = avPicture(tv);
        int changed = 0;
        for (int i = w * h / 4; i < w * h * 3 / 4; i++) if (after[i] != before[i]) changed++;
        assertTrue(changed > w * h / 4);

        for (int i = 0; i < 3; i++) p.click(gen, ItemStack.field_190927_a, false);   // "slides": a full panel
        p.host.tick(4);
        int[] slides = avPicture(tv);
        assertTrue(Play.shows(slides, w, "EVENING NEWS", 2 * s, 3 * s, s, v -> Play.bright(v) < 60));
        assertTrue(Play.bright(slides[4 * s * w + w / 2]) > 150);
    }

    /** The picture the set shows on AV, as the frame drew it into its texture. */
    private int[] avPicture(BlockPos tv) throws Exception {
        p.frame();
        TileTelevision set = (TileTelevision) p.host.client.field_71441_e.func_175625_s(tv);
        return Play.texture(ScreenTextures.class, ScreenSource.forTV(p.host.client.field_71441_e, set).key);
    }

    static ItemStack book(String title, String... pages) {
        ItemStack s = new ItemStack(Items.field_151164_bB);
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74778_a("title", title);
        NBTTagList list = new NBTTagList();
        for (String page : pages) list.func_74742_a(new NBTTagString(page));
        tag.func_74782_a("pages", list);
        s.func_77982_d(tag);
        return s;
    }

    private static boolean centred(int[] px, String s, int y) {
        return Play.shows(px, 96, s, (96 - PixelFont.width(s, 1)) / 2, y, 1, c -> Play.bright(c) > 60);
    }

    static java.awt.image.BufferedImage img(int[] px) {
        java.awt.image.BufferedImage b = new java.awt.image.BufferedImage(96, 72, 1);
        b.setRGB(0, 0, 96, 72, px, 0, 96);
        return b;
    }
}
