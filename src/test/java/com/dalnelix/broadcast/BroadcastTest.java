/*
 * Plays broadcasting and reception the way a player would: each test gets a fresh host, player and
 * overworld, builds blocks at offsets from o through put, and reads the results from block states,
 * tile NBT, comparator output, and the chat and action-bar messages. station() builds the shared
 * rig of transmitter, five-block mast, coax and south-facing antenna that most tests start from.
 * The tests cover transmitter reach and tuning, the transmitter's slot, redstone, heat and
 * comparator, television channels and recordings, coax switching and routing, the analyser and
 * meter, monitor walls, and resending the broadcast list. @After stops the host whether a test
 * passes or fails.
 */
package com.dalnelix.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalnelix.Hands;
import com.dalnelix.block.BlockAntenna;
import com.dalnelix.block.BlockCoaxSwitch;
import com.dalnelix.block.BlockTelevision;
import com.dalnelix.block.BlockTransmitter;
import com.dalnelix.init.ModBlocks;
import com.dalnelix.init.ModItems;
import com.dalnelix.item.ItemPortableTV;
import com.dalnelix.tile.TileTelevision;
import com.dalnelix.wireverse.Wireverse;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

import org.junit.After;
import org.junit.Test;

import standin.Actions;
import standin.Host;

/** Broadcasting and reception, played as the player does them. (The caches a stop clears are StartTest's.) */
public class BroadcastTest {

    /**
     * JUnit 4 makes a new instance for each test method, so these initialisers start a separate
     * host for every test.
     */
    private final Host host = Host.start();
    private final EntityPlayerMP player = host.player;
    private final WorldServer world = host.server.func_71218_a(0);
    /**
     * o is the player's block position (coordinates floored) moved 3 toward negative x and 2
     * toward positive z; every at and put offset is counted from it.
     */
    private final BlockPos o = new BlockPos(player.field_70165_t, player.field_70163_u, player.field_70161_v).func_177982_a(-3, 0, 2);

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void aTransmitterOnAMastWithAYagiReachesATelevisionTunedToItsChannel() {
        BlockPos tx = station();
        put(ModBlocks.MAST_BEACON, 0, 6, 0); // the lamp on top leaves the mast's top in the open sky
        click(tx, Hands.book("Gardening Today", "Dig."), false);
        // near is 30 blocks from the transmitter, free is 2 blocks to one side of near, and far is
        // 400 blocks away.
        BlockPos near = put(ModBlocks.TELEVISION, 0, 0, 30);
        BlockPos free = put(ModBlocks.TELEVISION, 2, 0, 30);
        BlockPos far = put(ModBlocks.TELEVISION, 0, 0, 400);
        host.tick(25);
        // near and far get the same two clicks and free gets six, so free ends on another channel;
        // it should show STATIC through tuning alone, and far through distance alone.
        for (int i = 0; i < 2; i++) { click(near, ItemStack.field_190927_a, false); click(far, ItemStack.field_190927_a, false); }
        for (int i = 0; i < 6; i++) click(free, ItemStack.field_190927_a, false);
        host.tick(5);

        BroadcastInfo b = Broadcasts.clientAt(tx);
        assertNotNull(b);
        // The transmitter was never stepped, so a new one broadcasts on channel 3.
        assertEquals(3, b.channel);
        // The expected range is written as 160 + 12 * 5, that is 220, which puts near at 30 blocks
        // inside it and far at 400 outside.
        assertEquals(160 + 12 * 5, b.range);
        assertEquals(1, b.radiators.size());
        assertEquals("Gardening Today", b.content.func_74779_i("title"));
        assertEquals(BlockTelevision.Screen.SHOW, screen(near));
        NBTTagCompound shown = world.func_175625_s(near).func_189517_E_();
        // The source is compared with the transmitter's position in its packed long form.
        assertEquals(tx.func_177986_g(), shown.func_74763_f("source"));
        assertEquals(TileTelevision.KIND_TRANSMITTER, shown.func_74762_e("kind"));
        assertEquals(BlockTelevision.Screen.STATIC, screen(free));
        assertEquals(BlockTelevision.Screen.STATIC, screen(far));

        Actions.breakBlock(player, tx);
        // 45 ticks pass after the break before the set is expected to fall back to STATIC.
        host.tick(45);
        assertEquals(BlockTelevision.Screen.STATIC, screen(near));
    }

    @Test
    public void theTransmittersChannelSlotRedstoneHeatAndComparator() {
        BlockPos tx = station();
        BlockPos desk = put(ModBlocks.CONTROL_DESK, 0, 0, -1);
        host.tick(25);
        assertTrue(world.func_180495_p(tx).func_177229_b(BlockTransmitter.ACTIVE));

        // A sneaking empty-handed click steps the channel from the 3 it starts on to 4.
        click(tx, ItemStack.field_190927_a, true);
        assertEquals("Transmitter on channel 4", bar());
        assertEquals(4, nbt(tx).func_74762_e("channel"));
        // A plain empty-handed click with an empty slot only reports the status in chat.
        click(tx, ItemStack.field_190927_a, false);
        assertTrue(chat(), chat().contains("channel 4: on the air"));

        click(tx, Hands.book("Gardening Today", "Dig."), false);
        assertTrue(chat(), chat().contains("showing Gardening Today"));
        assertEquals("Gardening Today", new ItemStack(nbt(tx).func_74775_l("slot")).func_77978_p().func_74779_i("title"));
        // With a book in the slot, a plain empty-handed click takes it out; the next check finds
        // it in the player's inventory.
        click(tx, ItemStack.field_190927_a, false);
        assertFalse(nbt(tx).func_74764_b("slot"));
        assertTrue(player.field_71071_by.field_70462_a.stream().anyMatch(st -> st.func_77942_o()
                && "Gardening Today".equals(st.func_77978_p().func_74779_i("title"))));

        // redstone from a thrown transmit switch beside it holds the carrier off
        BlockPos sw = put(ModBlocks.TRANSMIT_SWITCH, -1, 0, 0);
        click(sw, ItemStack.field_190927_a, false);
        // Two ticks let the redstone change reach the transmitter before its state is read.
        host.tick(2);
        assertFalse(world.func_180495_p(tx).func_177229_b(BlockTransmitter.ACTIVE));
        assertTrue(nbt(tx).func_74767_n("redstone"));
        click(sw, ItemStack.field_190927_a, false);
        host.tick(2);
        assertTrue(world.func_180495_p(tx).func_177229_b(BlockTransmitter.ACTIVE));

        // full power overheats the valves; once cool, RESET at the desk puts it back on the air
        click(desk, ItemStack.field_190927_a, false);
        panel(desk, "power", 150);
        // 600 ticks at power 150 are allowed for the trip.
        host.tick(600);
        assertTrue(nbt(tx).func_74767_n("tripped"));
        assertFalse(world.func_180495_p(tx).func_177229_b(BlockTransmitter.ACTIVE));
        panel(desk, "power", 100);
        // 1400 ticks at power 100 are allowed for cooling before RESET is sent.
        host.tick(1400);
        panel(desk, "reset", true);
        host.tick(2);
        assertFalse(nbt(tx).func_74767_n("tripped"));
        assertTrue(world.func_180495_p(tx).func_177229_b(BlockTransmitter.ACTIVE));

        // The Wire let loose from a portable set holds it: the comparator reads 15, carrier on or off,
        // until The Wire is trapped on tape
        assertEquals(0, comparator(tx));
        ItemStack portable = new ItemStack(ModItems.PORTABLE_TV);
        ItemPortableTV.setWire(portable, true, 3, world.func_82737_E());
        click(tx, portable, false);
        host.tick(2);
        assertEquals(15, comparator(tx));
        // The switch placed earlier is off again; throwing it once more drops the carrier and
        // shows the comparator holds 15 anyway.
        click(sw, ItemStack.field_190927_a, false);
        host.tick(2);
        assertFalse(world.func_180495_p(tx).func_177229_b(BlockTransmitter.ACTIVE));
        assertEquals(15, comparator(tx));
        // Clicking with a fresh tape traps The Wire, and the comparator falls back to 0.
        click(tx, new ItemStack(ModItems.BETAMAX_TAPE), false);
        host.tick(2);
        assertEquals(0, comparator(tx));
    }

    @Test
    public void aTelevisionSwitchesOnAndOffStepsChannelsFollowsTheScheduleAndShowsTheRecorderOnChannelZero() {
        BlockPos tv = put(ModBlocks.TELEVISION, 0, 0, 0);
        BlockPos rec = put(ModBlocks.RECORDER, 1, 0, 0);
        BlockPos pulse = put(ModBlocks.TRANSMIT_SWITCH, 2, 0, 0); // beside the recorder only
        // Sneaking turns the set OFF; the next plain click only switches it back on, and the click
        // after that steps it to channel 2.
        click(tv, ItemStack.field_190927_a, true);
        assertEquals(BlockTelevision.Screen.OFF, screen(tv));
        click(tv, ItemStack.field_190927_a, false); // an off set only switches on
        assertEquals(BlockTelevision.Screen.SHOW, screen(tv));
        click(tv, ItemStack.field_190927_a, false);
        assertTrue(bar(), bar().startsWith("2  Lantern Two  (signal "));

        // what the set receives is the day's schedule: recorded at 13:30, then at 17:30
        world.func_72877_b(7500);
        click(rec, new ItemStack(ModItems.BETAMAX_TAPE), false);
        // Two clicks throw and release the switch, giving the recorder one pulse pair that
        // produces one recording.
        click(pulse, ItemStack.field_190927_a, false);
        click(pulse, ItemStack.field_190927_a, false);
        assertTrue(said("Recorded: Under the Sea"));
        world.func_72877_b(11500);
        click(rec, new ItemStack(ModItems.BETAMAX_TAPE), false);
        click(pulse, ItemStack.field_190927_a, false);
        click(pulse, ItemStack.field_190927_a, false);
        assertTrue(said("Recorded: Western Matinee"));

        // playing the tape puts the set on channel 0, showing it
        click(pulse, ItemStack.field_190927_a, false);
        host.tick(5);
        assertEquals(0, nbt(tv).func_74762_e("channel"));
        assertEquals(BlockTelevision.Screen.SHOW, screen(tv));
        // The update tag carries the playing tape under "av"; the title is the later recording,
        // Western Matinee.
        assertEquals("Western Matinee", world.func_175625_s(tv).func_189517_E_().func_74775_l("av").func_74779_i("title"));
    }

    @Test
    public void coaxJoinsASetToAConsoleThroughASwitchAndARouter() {
        BlockPos tv = put(ModBlocks.TELEVISION, 0, 0, 0);
        put(ModBlocks.COAX_CABLE, 0, 0, 1);
        BlockPos sw = put(ModBlocks.COAX_SWITCH, 0, 0, 2);
        put(ModBlocks.COAX_CABLE, 0, 0, 3);
        BlockPos router = put(ModBlocks.COAX_ROUTER, 0, 0, 4);
        put(ModBlocks.COAX_CABLE, 0, 0, 5);
        // The set, cable, switch, cable, router, cable and console stand in one line along z, so
        // the router's North-South join carries the signal through.
        put(ModBlocks.STUDIO_CONSOLE, 0, 0, 6);
        for (int i = 0; i < 13; i++) click(tv, ItemStack.field_190927_a, false); // channel 1 round to 0: AV

        // as placed the switch is closed and the router joins North and South: the line passes signal
        host.tick(45);
        assertEquals(BlockTelevision.Screen.SHOW, screen(tv));
        // A plain click opens the switch, and opening it cuts the line.
        click(sw, ItemStack.field_190927_a, false);
        assertEquals("Coax Switch OPEN: the line is cut", bar());
        host.tick(45);
        assertEquals(BlockTelevision.Screen.STATIC, screen(tv));
        click(sw, ItemStack.field_190927_a, false);
        assertEquals("Coax Switch CLOSED: signal flows through", bar());
        host.tick(45);
        assertEquals(BlockTelevision.Screen.SHOW, screen(tv));
        // A lever beside the switch cuts it by redstone, which the CUT property shows, without a
        // click on the switch itself.
        BlockPos lever = put(ModBlocks.TRANSMIT_SWITCH, 1, 0, 2);
        click(lever, ItemStack.field_190927_a, false);
        host.tick(45);
        assertTrue(world.func_180495_p(sw).func_177229_b(BlockCoaxSwitch.CUT));
        assertEquals(BlockTelevision.Screen.STATIC, screen(tv));
        click(lever, ItemStack.field_190927_a, false);
        host.tick(45);
        assertEquals(BlockTelevision.Screen.SHOW, screen(tv));

        player.func_184611_a(EnumHand.MAIN_HAND, ItemStack.field_190927_a);
        // Clicking the router's east face with an empty hand joins East and West, which breaks the
        // North-South line to the console.
        Actions.useOnBlock(player, router, EnumFacing.EAST);
        assertEquals("Coax Router: East <-> West", bar());
        host.tick(45);
        assertEquals(BlockTelevision.Screen.STATIC, screen(tv));
    }

    @Test
    public void theSignalAnalyserReportsStepsAndDrivesAComparator() {
        station();
        BlockPos an = put(ModBlocks.SIGNAL_ANALYSER, 0, 0, 30);
        put(ModBlocks.COAX_CABLE, 1, 0, 30);
        player.field_70177_z = 180; // facing north, at the mast
        put(ModBlocks.ANTENNA, 2, 0, 30);
        host.tick(25);
        // Channel 1 is still tuned and no transmitter here sends on it, so the comparator is
        // expected strictly between 0 and 15, not at either end.
        int national = comparator(an); // channel 1
        assertTrue(national > 0 && national < 15);
        click(an, ItemStack.field_190927_a, true);
        // Two sneaking clicks step the analyser from 1 to 3, the station's channel.
        click(an, ItemStack.field_190927_a, true);
        assertEquals("Signal Analyser tuned to channel 3 - Channel 3", bar());
        host.tick(25);
        assertEquals(15, comparator(an));
        // A plain click prints the report to chat; the source line names the transmitter's
        // coordinates from at(0, 0, 0).
        click(an, ItemStack.field_190927_a, false);
        assertTrue(Hands.said(player.messages, "\u00a7a  Picture quality 100%  [||||||||||||||||||||]"));
        assertTrue(Hands.said(player.messages, "\u00a77  Source: transmitter " + at(0, 0, 0).func_177958_n() + " " + at(0, 0, 0).func_177956_o() + " "
                + at(0, 0, 0).func_177952_p() + " (Channel 3)"));
        // turned to face west, the aerial is anticlockwise of the mast in the north
        Actions.breakBlock(player, at(2, 0, 30));
        // A yaw of 90 places the replacement aerial facing west, off the line to the mast.
        player.field_70177_z = 90;
        put(ModBlocks.ANTENNA, 2, 0, 30);
        click(an, ItemStack.field_190927_a, false);
        assertTrue(player.messages.stream().anyMatch(m -> m.func_150260_c().matches("\u00a7e  Aerial points WEST, \\d+ deg anticlockwise .*")));
        // One more sneaking click moves off channel 3, and the comparator falls to 0.
        click(an, ItemStack.field_190927_a, true);
        host.tick(25);
        assertEquals(0, comparator(an));
    }

    @Test
    public void theSignalMeterStepsItsChannelOnTheActionBar() {
        player.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(ModItems.SIGNAL_METER));
        // The first use steps the meter's channel, reported as 4.
        Actions.useItem(player, EnumHand.MAIN_HAND);
        assertEquals("Meter tracking channel 4: Channel 4", bar());
        // Ten more uses wrap round from 4 and end on 1, which is also written to the stack's
        // "channel" tag.
        for (int i = 0; i < 10; i++) Actions.useItem(player, EnumHand.MAIN_HAND);
        assertEquals("Meter tracking channel 1: Lantern One", bar());
        assertEquals(1, player.func_184614_ca().func_77978_p().func_74762_e("channel"));
    }

    @Test
    public void aMonitorWallCyclesModesSolosAFeedAndItsComparatorSeesTheWire() {
        BlockPos tx = station();
        player.field_70177_z = 0; // the wall faces north
        BlockPos mon = put(ModBlocks.NETWORK_MONITOR, 0, 0, 5);
        put(ModBlocks.NETWORK_MONITOR, 1, 0, 5);
        put(ModBlocks.NETWORK_MONITOR, 0, 1, 5);
        // Four monitors fill a 2x2 wall at x 0 to 1 and y 0 to 1; the action bar reports the 2x2
        // size.
        put(ModBlocks.NETWORK_MONITOR, 1, 1, 5);
        host.tick(45);
        click(mon, ItemStack.field_190927_a, true);
        assertEquals("Network Monitor (2x2): STUDIO CHANNELS", bar());
        player.func_184611_a(EnumHand.MAIN_HAND, ItemStack.field_190927_a);
        // Empty-handed clicks on the north face step the wall's view: first to channel 3, then to
        // all channels.
        Actions.useOnBlock(player, mon, EnumFacing.NORTH);
        assertEquals("Network Monitor: channel 3 - Channel 3", bar());
        Actions.useOnBlock(player, mon, EnumFacing.NORTH);
        assertEquals("Network Monitor: all channels", bar());
        // 0 before The Wire is released; the portable set is then used on the transmitter, and
        // after 25 ticks the monitor reads 15.
        assertEquals(0, comparator(mon));

        ItemStack portable = new ItemStack(ModItems.PORTABLE_TV);
        ItemPortableTV.setWire(portable, true, 3, world.func_82737_E());
        click(tx, portable, false);
        host.tick(25);
        assertEquals(15, comparator(mon));
    }

    @Test
    public void aPlayerLoggingInOrChangingDimensionGetsTheBroadcastList() {
        // the client handles what the server sent as the player logged in; the server has not ticked yet
        host.client.runTick();
        assertEquals(Broadcasts.storySeed(world), Broadcasts.clientStorySeed());
        BlockPos tx = station();
        // 41 ticks are allowed for the station's broadcast to reach the client list.
        host.tick(41);
        assertEquals(Broadcasts.server(world).size(), Broadcasts.client().size());
        assertEquals(Broadcasts.serverAt(world, tx).write(), Broadcasts.clientAt(tx).write());

        // through a screen into the Wireverse and its (empty) list, then home again to the station's
        BlockPos tv = put(ModBlocks.TELEVISION, 0, 0, 8);
        player.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(ModItems.WIRE_REMOTE));
        // Using the Wire remote on the set moves the player into the Wireverse dimension, where
        // the client list is expected to be empty.
        Actions.useOnBlock(player, tv, EnumFacing.NORTH);
        host.tick(1);
        assertEquals(Wireverse.id(), player.field_71093_bK);
        assertTrue(Broadcasts.client().isEmpty());
        host.tick(45);
        while (world.func_82737_E() % 20 != 5) host.tick(1); // no periodic resync on the next tick
        // Using the remote again returns the player to dimension 0.
        Actions.useItem(player, EnumHand.MAIN_HAND);
        host.tick(1);
        assertEquals(0, player.field_71093_bK);
        // The loop above ruled out a periodic resync on this tick, so the matching list must come
        // from the change of dimension.
        assertEquals(Broadcasts.serverAt(world, tx).write(), Broadcasts.clientAt(tx).write());
    }

    // ---------------------------------------------------------------- the player's hands

    /** A transmitter with a five-block lattice mast and, on its coax, a Yagi pointing south. */
    private BlockPos station() {
        BlockPos tx = put(ModBlocks.TRANSMITTER, 0, 0, 0);
        for (int y = 1; y <= 5; y++) put(ModBlocks.LATTICE_MAST, 0, y, 0);
        put(ModBlocks.COAX_CABLE, 1, 0, 0);
        // Yaw 0 makes the next placement face south, which the following assertion checks on the
        // antenna's FACING property.
        player.field_70177_z = 0; // facing south
        put(ModBlocks.ANTENNA, 2, 0, 0);
        assertEquals(EnumFacing.SOUTH, world.func_180495_p(at(2, 0, 0)).func_177229_b(BlockAntenna.FACING));
        return tx;
    }

    private BlockTelevision.Screen screen(BlockPos tv) {
        return world.func_180495_p(tv).func_177229_b(BlockTelevision.SCREEN);
    }

    private BlockPos at(int x, int y, int z) {
        return o.func_177982_a(x, y, z);
    }

    /** Places a block as the player does, onto the block below. */
    private BlockPos put(Block block, int x, int y, int z) {
        BlockPos pos = at(x, y, z);
        // Placing onto the block below pos puts the new block at pos itself, which is then
        // returned.
        Hands.place(player, block, pos.func_177977_b());
        return pos;
    }

    private void click(BlockPos pos, ItemStack held, boolean sneaking) {
        Hands.click(player, pos, held, sneaking);
    }

    /** A desk panel control, as GuiControlDesk sends it, then a tick. */
    private void panel(BlockPos desk, String action, Object v) {
        Hands.panel(host, desk, action, v);
    }

    /** What a comparator behind the block reads. */
    private int comparator(BlockPos pos) {
        // Asks the block for its comparator output at pos, using the current state at that
        // position.
        return world.func_180495_p(pos).func_177230_c().func_180641_l(world.func_180495_p(pos), world, pos);
    }

    private boolean said(String text) {
        // Searches statusMessages, the action bar, and not the chat list that chat() reads.
        return Hands.said(player.statusMessages, text);
    }

    private String bar() {
        return Hands.last(player.statusMessages);
    }

    private String chat() {
        return Hands.last(player.messages);
    }

    private NBTTagCompound nbt(BlockPos pos) {
        return Hands.nbt(world, pos);
    }
}
