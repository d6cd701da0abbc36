/*
 * Drives the broadcast programming blocks through a live game: each test builds its layout with
 * Bench on a cable run, then clicks blocks, sends control-desk panel actions and ticks the host
 * before reading transmitter content, block NBT, action-bar text or the panel's latest data. JUnit
 * makes a new instance for each test, so every test gets its own Bench and started host, and the
 * @After method stops that host. Assertions only come after enough host ticks for the blocks to
 * take up a change. The tel helper pulls the transmitter telemetry nested under "tel" in the panel
 * data.
 */
package com.dalnelix.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalnelix.Hands;
import com.dalnelix.broadcast.Broadcasts;
import com.dalnelix.broadcast.Serials;
import com.dalnelix.client.gui.GuiControlDesk;
import com.dalnelix.init.ModBlocks;

import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;

import org.junit.After;
import org.junit.Test;

public class ProgrammingTest {

    private final Bench b = new Bench();

    @After
    public void stop() {
        b.stop();
    }

    @Test
    public void theContinuityDeskRunsNineItemsWithIdentsUnderItsStationName() throws Exception {
        // Three cable blocks along row z 0 (x 0 to 2); the continuity desk, transmitter and
        // control desk go in row z 1, each beside one of them.
        b.cable(0, 0, 2, 0);
        BlockPos cont = b.put(ModBlocks.CONTINUITY_DESK, 0, 1);
        BlockPos tx = b.put(ModBlocks.TRANSMITTER, 1, 1);
        BlockPos desk = b.put(ModBlocks.CONTROL_DESK, 2, 1);
        BlockPos skip = b.put(ModBlocks.TRANSMIT_SWITCH, 0, 2); // beside the desk only: its redstone

        // The held stack carries the text "Dalne One", and the bar shows it becomes the station
        // name that prefixes each message; with no items yet the running order is reported empty.
        b.click(cont, new ItemStack(Items.field_151057_cb).func_151001_c("Dalne One"), false);
        assertTrue(b.bar(), b.bar().startsWith("Dalne One: the running order is empty"));
        // Ten books are offered but the desk keeps nine: the "items" list holds 9, and the tenth
        // is still in the main hand afterward.
        for (int i = 1; i <= 10; i++) b.click(cont, Hands.book("Part " + i), false);
        assertEquals(9, b.nbt(cont).func_150295_c("items", 10).func_74745_c());
        assertFalse("the full desk leaves the tenth in hand", b.player.func_184614_ca().func_190926_b());
        // A sneaking click with an empty hand takes the last item back. The bar then counts 8
        // items, and Part 9 turns up in the inventory, matched by the "title" tag of a stack that
        // has a tag.
        b.click(cont, ItemStack.field_190927_a, true);
        assertEquals("Dalne One: item 1 of 8, now showing Part 1, next Part 2", b.bar());
        assertTrue(b.player.field_71071_by.field_70462_a.stream().anyMatch(s -> s.func_77942_o()
                && "Part 9".equals(s.func_77978_p().func_74779_i("title"))));

        // The panel is opened by clicking the desk, then its source is set to CONTINUITY; within 5
        // ticks the transmitter carries an ident naming the station.
        b.click(desk, ItemStack.field_190927_a, false);
        b.panel(desk, "source", "CONTINUITY");
        b.host.tick(5);
        NBTTagCompound on = Broadcasts.serverAt(b.world, tx).content;
        assertEquals("ident", on.func_74779_i("id"));
        assertEquals("Dalne One", on.func_74779_i("station"));
        // After 60 more ticks the ident has given way to the first book in the running order.
        b.host.tick(60);
        assertEquals("Part 1", Broadcasts.serverAt(b.world, tx).content.func_74779_i("title"));

        // The switch placed beside the continuity desk gives it redstone; 65 ticks later the
        // running order has moved on from Part 1 to Part 2.
        b.click(skip, ItemStack.field_190927_a, false);
        b.host.tick(65);
        assertEquals("Part 2", Broadcasts.serverAt(b.world, tx).content.func_74779_i("title"));
    }

    @Test
    public void theControlDeskPanelDrivesItsTransmitterAndClosesOutOfReach() throws Exception {
        b.cable(0, 0, 1, 0);
        BlockPos tx = b.put(ModBlocks.TRANSMITTER, 0, 1);
        BlockPos desk = b.put(ModBlocks.CONTROL_DESK, 1, 1);
        // 25 ticks pass before the desk is clicked and one more before the client screen is
        // checked, by which time the GUI is expected to be open.
        b.host.tick(25);
        b.click(desk, ItemStack.field_190927_a, false);
        b.host.tick(1);
        assertTrue(b.host.client.field_71462_r instanceof GuiControlDesk);
        // The panel lists exactly one transmitter, and the telemetry "pos" must equal the long the
        // test derives from tx.
        assertEquals(1, b.panelData().func_150295_c("txs", 10).func_74745_c());
        assertEquals(tx.func_177986_g(), tel().func_74763_f("pos"));

        // Each Bench panel call sends an action and ticks once, so the telemetry and message can
        // be read straight after it; "onair" false clears "deskon" and sets the message.
        b.panel(desk, "onair", false);
        assertFalse(tel().func_74767_n("deskon"));
        assertEquals("Off the air", b.panelData().func_74779_i("msg"));
        b.panel(desk, "onair", true);
        b.panel(desk, "channel", 5);
        b.panel(desk, "power", 50);
        b.panel(desk, "name", "Dalne Vision");
        b.panel(desk, "interlude", 2);
        b.panel(desk, "caption", "BACK SOON");
        b.panel(desk, "source", "CAPTION");
        b.host.tick(10); // the panel's twice-a-second refresh
        // The "caption" text becomes the telemetry "title" once the source is CAPTION; the other
        // fields echo the values just sent.
        NBTTagCompound t = tel();
        assertTrue(t.func_74767_n("onair"));
        assertEquals(5, t.func_74762_e("channel"));
        assertEquals(50, t.func_74762_e("power"));
        assertEquals("Dalne Vision", t.func_74779_i("name"));
        assertEquals(2, t.func_74762_e("interlude"));
        assertEquals("BACK SOON", t.func_74779_i("title"));
        // "reset" on a transmitter that has not tripped only reports "Not tripped"; "link" to a
        // name with no circuit reports that instead.
        b.panel(desk, "reset", null);
        assertEquals("Not tripped", b.panelData().func_74779_i("msg"));
        b.panel(desk, "link", "Nowhere");
        assertEquals("No circuit to Nowhere", b.panelData().func_74779_i("msg"));

        // Moving the player 20 blocks along x and ticking 10 closes the panel, shown by the
        // client's current screen going null.
        b.player.func_70634_a(b.player.field_70165_t + 20, b.player.field_70163_u, b.player.field_70161_v);
        b.host.tick(10);
        assertNull(b.host.client.field_71462_r);
    }

    @Test
    public void aSerialTransmitterAirsGeneratedEpisodesAndAScriptBookMakesItsOwnSerial() throws Exception {
        b.cable(0, 0, 1, 0);
        BlockPos tx = b.put(ModBlocks.TRANSMITTER, 0, 1);
        BlockPos desk = b.put(ModBlocks.CONTROL_DESK, 1, 1);
        b.click(desk, ItemStack.field_190927_a, false);
        // With source SERIAL the transmitter airs part 1 of the first serial id, titled with that
        // serial's title, a spaced em dash and more.
        b.panel(desk, "source", "SERIAL");
        b.host.tick(5);
        String id = Serials.ids().get(0);
        NBTTagCompound ep = Broadcasts.serverAt(b.world, tx).content;
        assertEquals(id, ep.func_74779_i("serial"));
        assertEquals(1, ep.func_74762_e("ep"));
        assertTrue(ep.func_74779_i("title"), ep.func_74779_i("title").startsWith(Serials.title(id) + " \u2014 "));

        b.host.tick(24000 + 20); // a day (and the transmitter's next look): the next part
        assertEquals(2, Broadcasts.serverAt(b.world, tx).content.func_74762_e("ep"));
        // Sending "episode" with 1 takes the part from 2 to 3 within two ticks.
        b.panel(desk, "episode", 1);
        b.host.tick(2);
        assertEquals(3, Broadcasts.serverAt(b.world, tx).content.func_74762_e("ep"));
        String other = Serials.ids().get(1);
        // Choosing the second serial and then "newstory" puts that serial on air at a part above
        // 1, and the panel message names that part's number.
        b.panel(desk, "serial", other);
        b.panel(desk, "newstory", null);
        b.host.tick(2);
        NBTTagCompound next = Broadcasts.serverAt(b.world, tx).content;
        assertEquals(other, next.func_74779_i("serial"));
        assertTrue(next.func_74762_e("ep") > 1);
        assertEquals("New story from part " + next.func_74762_e("ep"), b.panelData().func_74779_i("msg"));

        // A book whose pages start "SERIAL:" and "CAST:", clicked onto the transmitter, makes a
        // custom serial: its id is Serials.CUSTOM, its title comes from the SERIAL page, and the
        // cast names are kept in the "custom" compound.
        b.click(tx, Hands.book("SERIAL: The Haunted Hall", "CAST: Alice Moon, Bob Grey"), false);
        b.host.tick(2);
        NBTTagCompound own = Broadcasts.serverAt(b.world, tx).content;
        assertEquals(Serials.CUSTOM, own.func_74779_i("serial"));
        assertTrue(own.func_74779_i("title"), own.func_74779_i("title").startsWith("The Haunted Hall \u2014 "));
        assertTrue(own.func_74775_l("custom").toString(), own.func_74775_l("custom").toString().contains("Alice Moon"));
    }

    @Test
    public void selectPicksFromTheTransmittersThePanelListedWhenAnEarlierOneIsUnloaded() throws Exception {
        while (b.world.func_82737_E() % 20 != 10) b.host.tick(1);
        BlockPos desk = b.put(ModBlocks.CONTROL_DESK, 0, 0);
        BlockPos near = b.put(ModBlocks.TRANSMITTER, 1, 0);
        b.cable(-190, -1, 0, -1); // from the desk's north face out beyond the chunks kept loaded near the player
        b.put(ModBlocks.TRANSMITTER, -191, -1);
        b.click(desk, ItemStack.field_190927_a, false); // both listed, the far one first
        b.host.tick(1);
        assertEquals(2, b.panelData().func_150295_c("txs", 10).func_74745_c());
        b.host.tick(9); // the far chunk unloads; the panel now lists only the near transmitter
        assertEquals(1, b.panelData().func_150295_c("txs", 10).func_74745_c());
        // Index 0 has to mean the first entry of the list the panel last showed, the near
        // transmitter, and not the first of the earlier two-entry list, which was the far one.
        b.panel(desk, "select", 0);
        assertEquals(near.func_177986_g(), tel().func_74763_f("pos"));
    }

    /**
     * Throws ReflectiveOperationException as Bench.panelData does.
     */
    private NBTTagCompound tel() throws ReflectiveOperationException {
        return b.panelData().func_74775_l("tel");
    }
}
