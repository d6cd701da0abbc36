package com.dalnelix.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalnelix.Hands;
import com.dalnelix.broadcast.Schedule;
import com.dalnelix.client.gui.GuiBurntPage;
import com.dalnelix.client.gui.GuiControlDesk;
import com.dalnelix.client.gui.GuiHandbook;
import com.dalnelix.entity.EntityDetectorVan;
import com.dalnelix.init.ModBlocks;
import com.dalnelix.init.ModItems;
import com.dalnelix.item.Handbook;
import com.dalnelix.item.ItemBurntPage;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreenBook;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

import org.junit.After;
import org.junit.Test;
import org.lwjgl.input.Keyboard;

import standin.Actions;

/** The client's screens and overlays, each from the start as a player meets it. */
public class ScreensTest {

    private final Play p = new Play();
    private final Minecraft mc = p.host.client;

    @After
    public void stop() {
        p.stop();
    }

    @Test
    public void theHandbookOpensTurnsItsPagesByKeyShowsEveryRecipeGridAndFallsBackToAPlainBook() throws Exception {
        p.hold(new ItemStack(ModItems.HANDBOOK));
        Actions.useItem(p.host.player, EnumHand.MAIN_HAND);
        assertTrue(mc.field_71462_r instanceof GuiHandbook);
        mc.field_71462_r.keyPress('\0', Keyboard.KEY_HOME);
        Set<String> text = new HashSet<>();
        Set<Item> items = new HashSet<>();
        for (int turn = 0; turn < 200; turn++) {
            mc.field_71466_p.drawn.clear();
            mc.func_175599_af().drawn.clear();
            p.frame();
            assertTrue(mc.field_71462_r instanceof GuiHandbook);
            if (turn > 0 && text.containsAll(mc.field_71466_p.drawn)) break;   // the last spread again
            text.addAll(mc.field_71466_p.drawn);
            for (ItemStack s : mc.func_175599_af().drawn) items.add(s.func_77973_b());
            mc.field_71462_r.keyPress('\0', Keyboard.KEY_RIGHT);
        }
        for (Handbook.Chapter c : Handbook.chapters()) assertTrue(c.title, text.stream().anyMatch(t -> t.endsWith(c.title)));
        // HandbookRecipes found a recipe for every output but the Cut-price Television, whose grid gives its own note
        assertTrue(text.contains("bench.") && !text.contains("traded,"));
        // every recipe of the mod is drawn with its ingredients
        for (IRecipe r : ForgeRegistries.RECIPES) {
            if (!r.func_77571_b().func_77973_b().getRegistryName().func_110624_b().equals("dalnelix")) continue;
            assertTrue(r.getRegistryName().toString(), items.contains(r.func_77571_b().func_77973_b()));
            for (Ingredient ing : r.func_192400_c()) {
                boolean shown = ing.func_193365_a().length == 0;
                for (ItemStack s : ing.func_193365_a()) shown |= items.contains(s.func_77973_b());
                assertTrue(r.getRegistryName() + " ingredient", shown);
            }
        }

        // any glass pane will do: the television crafts with a red one
        ItemStack w = Hands.stack("planks", 2);
        assertSame(Item.func_150898_a(ModBlocks.TELEVISION),
                Actions.craft(w, w, w, w, Hands.stack("stained_glass_pane", 14), w, w, Hands.stack("redstone", 0), w).func_77973_b());

        // from the contents, a link (the first chapter's row) and a tab (the last chapter's) open their chapters
        List<Handbook.Chapter> chapters = Handbook.chapters();
        mc.field_71462_r.keyPress('\0', Keyboard.KEY_HOME);
        assertTrue(clickBook(false).contains("1.  " + chapters.get(0).title));
        assertTrue(clickBook(true).contains(chapters.size() + ".  " + chapters.get(chapters.size() - 1).title));

        // a screen that cannot be built gives the plain book
        mc.func_147108_a(null);
        Field font = Minecraft.class.getDeclaredField("field_71466_p");
        font.setAccessible(true);
        Object kept = font.get(mc);
        font.set(mc, null);
        try {
            Actions.useItem(p.host.player, EnumHand.MAIN_HAND);
        } finally {
            font.set(mc, kept);
        }
        assertTrue(mc.field_71462_r instanceof GuiScreenBook);
    }

    @Test
    public void panelDataOpensTheTilesScreenWhoseClicksActAndWhoseClosingIsSent() throws Exception {
        BlockPos tx = p.put(ModBlocks.TRANSMITTER, 0, 64, 4);
        BlockPos desk = p.put(ModBlocks.CONTROL_DESK, 1, 64, 4);
        p.host.tick(20);
        p.click(desk, ItemStack.field_190927_a, false);
        p.host.tick(2);
        assertTrue(mc.field_71462_r instanceof GuiControlDesk);
        int channel = nbt(tx).func_74762_e("channel");
        click("tab:1");
        click("chup");
        assertEquals(channel + 1, nbt(tx).func_74762_e("channel"));

        mc.field_71462_r.keyPress('\0', Keyboard.KEY_ESCAPE);
        p.host.tick(2);
        assertNull(mc.field_71462_r);
        assertTrue(((Map<?, ?>) Hands.get(Class.forName("com.dalnelix.panel.Panels"), null, "OPEN")).isEmpty());
    }

    @Test
    public void aBurntPageReadsItsTitleInWords() {
        p.hold(ItemBurntPage.create(3));
        Actions.useItem(p.host.player, EnumHand.MAIN_HAND);
        assertTrue(mc.field_71462_r instanceof GuiBurntPage);
        p.frame();
        String title = mc.field_71466_p.drawn.get(1);
        assertFalse(title, title.isEmpty() || title.startsWith("dalnelix."));
    }

    @Test
    public void theHeldSetsAndMeterDrawTheirOverlaysAndTheVansKeysSendItsRequests() throws Exception {
        p.world.func_72877_b(1333);
        p.hold(new ItemStack(ModItems.PORTABLE_TV));   // on channel 1: its picture and its label
        p.frame();
        assertTrue(Play.picture("nat:1") != null);
        String label = "1 " + Schedule.channelName(1, 1334) + ": " + Schedule.listing(1, 1334);
        assertTrue(mc.field_71466_p.drawn.contains(mc.field_71466_p.func_78269_a(label, 76)));

        p.host.player.func_70634_a(100.5, 64, 100.5);
        BlockPos stone = p.put(Blocks.field_150348_b, 106, 64, 100);
        p.hold(new ItemStack(ModItems.SIGNAL_METER));
        mc.field_71466_p.drawn.clear();
        p.host.tick(2);
        p.frame();
        List<String> drawn = mc.field_71466_p.drawn;
        assertTrue(drawn.contains("FIELD STRENGTH"));
        for (int ch = 1; ch <= 13; ch++) assertTrue(drawn.contains(" " + ch) || drawn.contains(">" + ch));
        assertTrue(drawn.contains("Ch 3: nothing on air"));   // the meter starts on channel 3
        // the map: a column of stone three map pixels east of the player, a step up from the grass
        int[] map = Play.texture(MeterMap.class, "tex", null);
        int base = Blocks.field_150348_b.func_176223_P().func_185909_g(p.world, stone).field_76291_p;
        assertEquals(Math.min(255, (int) ((base >> 16 & 0xFF) * 1.10F)), map[32 * 64 + 34] >> 16 & 0xFF);

        // riding the van, its keys go to the van
        p.hold(new ItemStack(ModItems.DETECTOR_VAN));
        Actions.useOnBlock(p.host.player, new BlockPos(100, 63, 104), EnumFacing.UP);
        EntityDetectorVan van = (EntityDetectorVan) p.world.field_72996_f.stream().filter(e -> e instanceof EntityDetectorVan).findFirst().get();
        p.hold(ItemStack.field_190927_a);
        Actions.interact(p.host.player, van);
        p.host.tick(2);
        KeyBinding.func_74507_a(VanHud.CLEAR.func_151463_i());
        p.host.tick(2);
        assertEquals("BEARINGS CLEARED", p.host.player.statusMessages.get(p.host.player.statusMessages.size() - 1).func_150260_c());
    }

    /** Draws the book, clicks its first hot region (a tab: the last, the rightmost), draws again; gives what it wrote. */
    private List<String> clickBook(boolean tab) throws Exception {
        GuiHandbook book = (GuiHandbook) mc.field_71462_r;
        book.func_73863_a(0, 0, 0F);
        Object hot = null;
        for (Object h : (List<?>) Hands.get(GuiHandbook.class, book, "hots")) if (hot == null || tab && at(h, "x0") >= at(hot, "x0")) hot = h;
        float scale = (float) Hands.get(GuiHandbook.class, book, "scale");
        book.mouseClick(at(book, "ox") + (int) Math.ceil((at(hot, "x0") + 1) * scale), at(book, "oy") + (int) Math.ceil((at(hot, "y0") + 1) * scale), 0);
        mc.field_71466_p.drawn.clear();
        book.func_73863_a(0, 0, 0F);
        return mc.field_71466_p.drawn;
    }

    private NBTTagCompound nbt(BlockPos pos) {
        return Hands.nbt(p.world, pos);
    }

    /** Draws the open panel, then clicks its hotspot {@code id} (the panel's own, from its last frame). */
    private void click(String id) throws Exception {
        Hands.clickPanel(p.host, id);
    }

    /** An int field of the handbook screen or of one of its hot regions. */
    private static int at(Object o, String name) throws ReflectiveOperationException {
        Class<?> c = o instanceof GuiHandbook ? GuiHandbook.class : o.getClass();
        return (int) Hands.get(c, o, name);
    }
}
