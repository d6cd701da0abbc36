package com.dalnelix.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalnelix.Hands;
import com.dalnelix.ModConfig;
import com.dalnelix.block.BlockTelevision;
import com.dalnelix.broadcast.Broadcasts;
import com.dalnelix.client.gui.GuiNetworkNode;
import com.dalnelix.client.gui.GuiPanel;
import com.dalnelix.config.LinksConfig;
import com.dalnelix.init.ModBlocks;
import com.dalnelix.init.ModItems;
import com.dalnelix.item.ItemPortableTV;

import java.lang.reflect.Method;

import net.minecraft.block.Block;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

import org.junit.After;
import org.junit.Test;
import org.lwjgl.input.Keyboard;

import standin.Actions;
import standin.Host;

public class LinkTest {

    private final Host host = Host.start();
    private final EntityPlayerMP player = host.player;
    private final WorldServer world = host.server.func_71218_a(0);
    private final BlockPos o = player.func_180425_c().func_177982_a(-5, 0, 2);

    @After
    public void stop() {
        ModConfig.links.wireHopInterval = new LinksConfig().wireHopInterval;
        ModConfig.links.wireHopChance = new LinksConfig().wireHopChance;
        host.stop();
    }

    @Test
    public void twoDishesFacingEachOtherInRangePairAndOtherwiseSayWhy() {
        host.tick(1); // the world runs before the player builds
        BlockPos[] s = sites(8, "Hilltop");
        host.tick(2);
        LinkGraph.Link l = LinkNet.graph(world).linkOfDish.get(s[1].func_177986_g());
        assertNotNull(l);
        assertEquals(LinkGraph.UP, l.state);
        assertEquals(66 - 20 * Math.log10(8), l.margin, 0.01);
        assertEquals("DISH: UP TO Hilltop, 8 BLOCKS, BEARING 90, MARGIN 47.9 DB", use(s[1], false));

        assertEquals("DISH: NOW FACING NORTH", use(s[2], true));
        host.tick(1);
        assertNull(LinkNet.graph(world).linkOfDish.get(s[1].func_177986_g()));
        assertEquals("DISH: NO PARTNER - No dish facing back within 12\u00B0", use(s[1], false));

        Actions.breakBlock(player, s[2]);
        put(ModBlocks.MICROWAVE_DISH, 400, 0, 90); // facing back, but 398 blocks off
        host.tick(1);
        assertEquals("DISH: NO PARTNER - No dish within 12\u00B0 of its facing in range", use(s[1], false));
    }

    @Test
    public void theLinksEventsLandInBothNodesLogsAndAreSaved() {
        host.tick(1);
        BlockPos[] s = sites(32, "Hilltop");
        host.tick(1);
        LinkGraph g = LinkNet.graph(world);
        assertTrue(g.connected(g.site(s[0]), g.site(s[3])));
        use(s[2], true); // turned away: the link is lost
        host.tick(1);
        for (int i = 0; i < 3; i++) use(s[2], true); // round again: up
        host.tick(1);
        for (int x = 5; x < 32; x++) put(Blocks.field_150348_b, x, 0);
        host.tick(80); // the network's next look
        String said = use(s[1], false);
        assertTrue(said, said.endsWith(" - Path blocked"));
        g = LinkNet.graph(world);
        assertFalse(g.connected(g.site(s[0]), g.site(s[3])));

        String a = "Site " + s[0].func_177958_n() + "," + s[0].func_177952_p();
        String up = "LINK " + a + " \u2013 Hilltop UP (" + Math.round(66 - 20 * Math.log10(32)) + " dB)";
        String log = up + "\nLINK " + a + " \u2013 Hilltop LOST\n" + up + "\nLINK " + a + " \u2013 Hilltop DOWN: Path blocked\n";
        assertEquals(log, events(s[0]));
        assertEquals(log, events(s[3]));
    }

    @Test
    public void aRelaySiteWithTwoDishesJoinsThreeSitesAndEachDishTakesOneLink() {
        host.tick(1);
        BlockPos[] s = sites(18, "Hilltop"); // its dishes see each other too, though further apart
        BlockPos back = put(ModBlocks.MICROWAVE_DISH, 10, 0, 90);
        put(ModBlocks.COAX_CABLE, 11, 0);
        put(ModBlocks.MICROWAVE_DISH, 12, 0, -90);
        BlockPos relay = put(ModBlocks.NETWORK_NODE, 11, 1);
        BlockPos late = put(ModBlocks.MICROWAVE_DISH, 28, 0, 90); // faces back at the relay's east dish, already taken
        host.tick(1);
        LinkGraph g = LinkNet.graph(world);
        assertEquals(back, g.linkOfDish.get(s[1].func_177986_g()).other(s[1])); // the nearer, stronger one
        assertEquals(3, g.network(g.site(s[0])).size());
        assertTrue(g.connected(g.site(s[0]), g.site(s[3])));
        assertTrue(g.connected(g.site(relay), g.site(s[3])));
        assertEquals("DISH: NO PARTNER - Partner dish is already linked to another", use(late, false));
    }

    @Test
    public void theNodePanelRunsTheNetwork() throws Exception {
        host.tick(1);
        BlockPos[] s = sites(8, "Hilltop");
        BlockPos tx = put(ModBlocks.TRANSMITTER, 11, 1);
        host.tick(25);
        use(s[0], false);
        host.tick(1);
        assertTrue(host.client.field_71462_r instanceof GuiNetworkNode);
        assertEquals(2, panelData().func_150295_c("sites", 10).func_74745_c());

        click("tab:1"); // STATIONS
        click("st:0");
        assertEquals(tx.func_177986_g(), panelData().func_74775_l("sel").func_74763_f("pos"));
        click("tx:chup");
        assertEquals(4, nbt(tx).func_74762_e("channel"));
        click("tab:2"); // FEED
        click("mode:" + LinkNet.FEED_STUDIO);
        assertEquals(LinkNet.FEED_STUDIO, nbt(s[0]).func_74762_e("feed"));
        click("tab:4"); // TALKBACK
        type("name", "hilltop");
        assertEquals("Another site is already called hilltop", panelData().func_74779_i("msg"));
        type("name", "Valley");
        assertEquals("Valley", nbt(s[0]).func_74779_i("site"));
        click("tab:2");
        click("join");
        assertEquals("LINK", nbt(tx).func_74779_i("source"));
        assertEquals("Valley", nbt(tx).func_74779_i("link"));
        click("optout");
        assertEquals("AUTO", nbt(tx).func_74779_i("source"));

        click("tab:4");
        click("tk:1"); // Hilltop, the second site known
        type("msg", "Testing, testing");
        assertEquals("[Talkback from Valley] Testing, testing", last());
        type("msg", "Testing, testing");
        assertEquals("Line busy - wait a moment", panelData().func_74779_i("msg"));
        host.tick(40);
        type("msg", "Testing, testing");
        assertEquals("Talkback sent to Hilltop", panelData().func_74779_i("msg"));

        click("tab:3"); // LINKS
        click("iso:0");
        assertEquals(LinkGraph.ISOLATED, LinkNet.graph(world).linkOfDish.get(s[1].func_177986_g()).state);
        assertEquals(0, panelData().func_150295_c("st", 10).func_74745_c()); // no circuit to the far station now
    }

    @Test
    public void aTransmitterOnLinkAirsTheFarSitesProgrammeToATelevision() {
        host.tick(1);
        BlockPos[] s = sites(8, "Hilltop");
        BlockPos far = put(ModBlocks.TRANSMITTER, 11, 1);
        BlockPos tx = put(ModBlocks.TRANSMITTER, 1, 1);
        BlockPos desk = put(ModBlocks.CONTROL_DESK, 1, -1);
        BlockPos tv = put(ModBlocks.TELEVISION, -2, 4);
        hold(Hands.book("Gardening Today", "Dig."), false);
        Actions.useOnBlock(player, far, EnumFacing.UP);
        host.tick(25);
        use(desk, false);
        desk(desk, "link", "Hilltop");
        desk(desk, "source", "LINK");
        use(tv, false);
        use(tv, false); // to channel 3
        host.tick(45);

        NBTTagCompound aired = Broadcasts.serverAt(world, tx).content;
        assertEquals("Gardening Today", aired.func_74779_i("title"));
        assertEquals("Hilltop", aired.func_74779_i("linkfrom"));
        assertEquals(tx.func_177986_g(), world.func_175625_s(tv).func_189517_E_().func_74763_f("source"));
        assertEquals(BlockTelevision.Screen.SHOW, world.func_180495_p(tv).func_177229_b(BlockTelevision.SCREEN));
        assertEquals("Gardening Today", Broadcasts.clientAt(tx).content.func_74779_i("title"));
    }

    @Test
    public void aNodeKeepsItsChunksLoadedUntilItIsBroken() {
        double x = player.field_70165_t, y = player.field_70163_u, z = player.field_70161_v;
        player.func_70634_a(x + 320, y, z);
        BlockPos node = put(ModBlocks.NETWORK_NODE, 320, 0);
        BlockPos corner = node.func_177982_a(16, 0, 16); // in the ring of chunks round the node's
        player.func_70634_a(x, y, z);
        host.tick(45);
        assertTrue(world.func_175667_e(node));
        assertTrue(world.func_175667_e(corner));
        Actions.breakBlock(player, node);
        host.tick(45);
        assertFalse(world.func_175667_e(node));
        assertFalse(world.func_175667_e(corner));
    }

    @Test
    public void theWireHopsDownALinkUnlessAFaradayCageStandsByTheReceivingDish() {
        // as a server owner sets it: try every second, always (reset after the test)
        ModConfig.links.wireHopInterval = 20;
        ModConfig.links.wireHopChance = new int[]{100};
        host.tick(1);
        BlockPos[] s = sites(8, "Hilltop");
        BlockPos tx = put(ModBlocks.TRANSMITTER, 1, 1);
        BlockPos far = put(ModBlocks.TRANSMITTER, 11, 1);
        BlockPos cage = put(ModBlocks.FARADAY_CAGE, 10, 2);
        ItemStack portable = new ItemStack(ModItems.PORTABLE_TV); // one that caught The Wire, as a set that drained it holds it
        ItemPortableTV.setWire(portable, true, 3, world.func_82737_E());
        hold(portable, false);
        Actions.useOnBlock(player, tx, EnumFacing.UP);
        host.tick(25);
        assertTrue(nbt(tx).func_74767_n("possessed"));
        assertFalse(nbt(far).func_74767_n("possessed"));
        assertTrue(events(s[3]).contains("REPELLED BY FARADAY CAGE"));

        Actions.breakBlock(player, cage);
        host.tick(20);
        assertTrue(nbt(far).func_74767_n("possessed"));
        assertTrue(last(), last().contains("The Wire has travelled down the link from "));
    }

    /**
     * Two sites along x, as the player builds them: a node, cable and a dish placed looking east;
     * {@code gap} blocks on, a dish placed looking west, cable and a node named in an anvil.
     * Gives {node, its dish, the far dish, the far node}.
     */
    private BlockPos[] sites(int gap, String farName) {
        BlockPos a = put(ModBlocks.NETWORK_NODE, 0, 0, 0);
        put(ModBlocks.COAX_CABLE, 1, 0, 0);
        BlockPos da = put(ModBlocks.MICROWAVE_DISH, 2, 0, -90);
        BlockPos db = put(ModBlocks.MICROWAVE_DISH, 2 + gap, 0, 90);
        put(ModBlocks.COAX_CABLE, 3 + gap, 0, 0);
        hold(new ItemStack(ModBlocks.NETWORK_NODE).func_151001_c(farName), false);
        BlockPos b = at(4 + gap, 0);
        Actions.place(player, b.func_177977_b(), EnumFacing.UP);
        return new BlockPos[]{a, da, db, b};
    }

    /** A control desk's panel control as its screen sends it (through the channel to the server), then a tick. */
    private void desk(BlockPos pos, String action, String v) {
        Hands.panel(host, pos, action, v);
    }

    /**
     * Draws the open panel, then clicks its hotspot {@code id} in the middle, as the player does
     * (the hotspots are the panel's own, read from its last frame), and lets the action travel.
     */
    private void click(String id) throws Exception {
        Hands.clickPanel(host, id);
    }

    /** Clicks into the panel's text field, clears it, types the text and presses Enter. */
    private void type(String id, String text) throws Exception {
        GuiPanel gui = (GuiPanel) host.client.field_71462_r;
        gui.func_73863_a(0, 0, 0f);
        Method get = GuiPanel.class.getDeclaredMethod("getField", String.class);
        get.setAccessible(true);
        GuiTextField f = (GuiTextField) get.invoke(gui, id);
        gui.mouseClick(f.field_146209_f + 1, f.field_146210_g + 1, 0);
        for (int i = 0; i < 30; i++) gui.keyPress('\b', Keyboard.KEY_BACK);
        for (char c : text.toCharArray()) gui.keyPress(c, 0);
        gui.keyPress('\r', Keyboard.KEY_RETURN);
        host.tick(2);
    }

    /** What the open panel screen last received (GuiPanel keeps it in a protected field). */
    private NBTTagCompound panelData() throws ReflectiveOperationException {
        return Hands.panelData(host);
    }

    private NBTTagCompound nbt(BlockPos pos) {
        return Hands.nbt(world, pos);
    }

    /** The node's event log as saved in the world's link data, a line each. */
    private String events(BlockPos node) {
        NBTTagList nodes = LinkData.get(world).func_189551_b(new NBTTagCompound()).func_150295_c("nodes", 10);
        StringBuilder b = new StringBuilder();
        for (int n = 0; n < nodes.func_74745_c(); n++) {
            if (nodes.func_150305_b(n).func_74763_f("p") != node.func_177986_g()) continue;
            NBTTagList ev = nodes.func_150305_b(n).func_150295_c("ev", 10);
            for (int i = 0; i < ev.func_74745_c(); i++) b.append(ev.func_150305_b(i).func_74779_i("m")).append('\n');
        }
        return b.toString();
    }

    private String last() {
        return Hands.last(player.messages);
    }

    private BlockPos at(int x, int z) {
        return o.func_177982_a(x, 0, z);
    }

    /** Places the block as the player does, onto the ground, the player looking along {@code yaw}. */
    private BlockPos put(Block block, int x, int z, float yaw) {
        BlockPos pos = at(x, z);
        player.field_70177_z = yaw;
        player.func_70095_a(false);
        Hands.place(player, block, pos.func_177977_b());
        return pos;
    }

    private BlockPos put(Block block, int x, int z) {
        return put(block, x, z, 0);
    }

    private void hold(ItemStack stack, boolean sneaking) {
        player.func_184611_a(EnumHand.MAIN_HAND, stack);
        player.func_70095_a(sneaking);
    }

    /** Right-clicks with a bare hand; gives the last message the player got. */
    private String use(BlockPos pos, boolean sneaking) {
        Hands.click(player, pos, ItemStack.field_190927_a, sneaking);
        return last();
    }
}
