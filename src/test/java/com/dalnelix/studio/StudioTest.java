/*
 * Exercises the studio blocks (cameras, console, caption generator, recorder, transmit switch) in
 * a live game built with Bench. Each test lays cable from the origin, puts blocks beside it,
 * clicks them with sticks, books, tapes or an empty hand, and ticks the host before checking
 * action-bar text, block NBT, the BlockStudio ACTIVE state, and what transmitters and client-side
 * televisions carry. JUnit makes one instance per test, so each has its own Bench and host, and
 * the @After method stops it. The active helper reads the server world's block state.
 */
package com.dalnelix.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalnelix.Hands;
import com.dalnelix.block.studio.BlockStudio;
import com.dalnelix.broadcast.Broadcasts;
import com.dalnelix.init.ModBlocks;
import com.dalnelix.init.ModItems;
import com.dalnelix.tile.TileTelevision;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;

import org.junit.After;
import org.junit.Test;

import standin.Actions;

public class StudioTest {

    private final Bench b = new Bench();

    @After
    public void stop() {
        b.stop();
    }

    @Test
    public void aStickPansTheCameraRightOrSneakingLeftAndAnEmptyHandTiltsItOrChangesTheLens() {
        // A stick click pans right 15, an empty-hand click tilts down 10, and a sneaking
        // empty-hand click changes the lens, which is saved as "lens5" = 3 for close-up.
        BlockPos cam = b.put(ModBlocks.STUDIO_CAMERA, 0, 0);
        b.click(cam, new ItemStack(Items.field_151055_y), false);
        assertEquals("Camera -: level, pan right 15, normal lens", b.bar());
        b.click(cam, ItemStack.field_190927_a, false);
        assertEquals("Camera -: down 10, pan right 15, normal lens", b.bar());
        b.click(cam, ItemStack.field_190927_a, true);
        assertEquals("Camera -: down 10, pan right 15, close-up lens", b.bar());
        assertEquals(3, b.nbt(cam).func_74762_e("lens5"));
        // Two sneaking stick clicks starting from right 15 end at left 15. At 15 a step, the pan
        // goes 15 to 0 and then 0 to -15, read as "pan left 15".
        b.click(cam, new ItemStack(Items.field_151055_y), true);
        b.click(cam, new ItemStack(Items.field_151055_y), true);
        assertEquals("Camera -: down 10, pan left 15, close-up lens", b.bar());
    }

    @Test
    public void theConsoleMixesCamerasAndTheSwitchTakesTheStudioLiveToATransmitterAndATelevision() throws Exception {
        // Eight cables with the blocks in the row beside them and a television two rows on the
        // other side; after 20 ticks the console's bar reports both cameras.
        b.cable(0, 0, 7, 0);
        BlockPos camA = b.put(ModBlocks.STUDIO_CAMERA, 0, 1);
        BlockPos console = b.put(ModBlocks.STUDIO_CONSOLE, 1, 1);
        BlockPos camB = b.put(ModBlocks.STUDIO_CAMERA, 2, 1);
        BlockPos sw = b.put(ModBlocks.TRANSMIT_SWITCH, 3, 1);
        BlockPos sign = b.put(ModBlocks.ON_AIR_SIGN, 4, 1);
        BlockPos clock = b.put(ModBlocks.STUDIO_CLOCK, 5, 1);
        BlockPos tx = b.put(ModBlocks.TRANSMITTER, 6, 1);
        BlockPos desk = b.put(ModBlocks.CONTROL_DESK, 7, 1);
        BlockPos tv = b.put(ModBlocks.TELEVISION, 0, -2);
        b.host.tick(20);

        // A book names the studio programme, and the console starts in rehearsal on camera 1 with
        // cuts. A stick then switches it to mix, and an empty hand moves it to camera 2.
        b.click(console, Hands.book("Evening News", "Good evening."), false);
        assertEquals("REHEARSAL: camera 1 (2 cameras, cut) - studio: Evening News", b.bar());
        b.click(console, new ItemStack(Items.field_151055_y), false);
        assertTrue(b.bar(), b.bar().contains("(2 cameras, mix)"));
        b.click(console, ItemStack.field_190927_a, false);
        assertTrue(b.bar(), b.bar().startsWith("REHEARSAL: camera 2"));

        // Throwing the switch takes the studio live. After 25 ticks the switch, sign, clock and
        // console all have ACTIVE set, and exactly one camera is active: the one being shown.
        b.click(sw, ItemStack.field_190927_a, false);
        b.host.tick(25);
        for (BlockPos lit : new BlockPos[] {sw, sign, clock, console}) assertTrue(lit.toString(), active(lit));
        assertTrue(active(camA) != active(camB));
        BlockPos live = active(camA) ? camA : camB;

        b.click(desk, ItemStack.field_190927_a, false);
        b.panel(desk, "source", "STUDIO");
        b.click(tv, ItemStack.field_190927_a, false);
        b.click(tv, ItemStack.field_190927_a, false); // channel 3, the transmitter's
        b.host.tick(60);
        // With the desk on STUDIO, its telemetry shows the source label and the book's title. The
        // client television takes its picture from the transmitter, and the client copy of that
        // content is the live camera's, which the test matches by the long it derives from that
        // camera's position, under "cam".
        NBTTagCompound tel = b.panelData().func_74775_l("tel");
        assertEquals("STUDIO", tel.func_74779_i("sourcelabel"));
        assertEquals("Evening News", tel.func_74779_i("title"));
        TileTelevision set = (TileTelevision) b.host.client.field_71441_e.func_175625_s(tv);
        assertEquals(tx, set.getSourcePos());
        NBTTagCompound shown = Broadcasts.clientAt(tx).content;
        assertEquals("camera", shown.func_74779_i("kind"));
        assertEquals(live.func_177986_g(), shown.func_74763_f("cam"));

        // Redstone (a second switch behind the console, thrown on) cuts away (to the clock).
        b.click(b.put(ModBlocks.TRANSMIT_SWITCH, 1, 2), ItemStack.field_190927_a, false);
        // One tick after the second switch, the camera that was live is no longer ACTIVE.
        b.host.tick(1);
        assertFalse(active(live));
    }

    @Test
    public void theCaptionGeneratorsBookAndStyleReachTheStudiosPicture() {
        b.cable(0, 0, 3, 0);
        b.put(ModBlocks.STUDIO_CAMERA, 0, 1);
        b.put(ModBlocks.STUDIO_CONSOLE, 1, 1);
        BlockPos gen = b.put(ModBlocks.CAPTION_GENERATOR, 2, 1);
        BlockPos tv = b.put(ModBlocks.TELEVISION, 3, 1);

        // The book sets the caption text; an empty click steps the style from strap to name super,
        // which the picture carries as capstyle 1.
        b.click(gen, Hands.book("Cast List", "Alice Moon"), false);
        assertEquals("Captions: strap, from \"Cast List\"", b.bar());
        b.click(gen, ItemStack.field_190927_a, false);
        assertEquals("Captions: name super, from \"Cast List\"", b.bar());

        for (int i = 0; i < 13; i++) b.click(tv, ItemStack.field_190927_a, false); // channel 1 round to 0: the studio's AV
        b.host.tick(65); // the console finds its camera, then the set looks again
        // Read from the client world's television tile, so it shows what reached the client; the
        // caption book's first page arrives under "pages".
        NBTTagCompound shown = ((TileTelevision) b.host.client.field_71441_e.func_175625_s(tv)).getAvContent();
        assertEquals("camera", shown.func_74779_i("kind"));
        assertEquals("Cast List", shown.func_74779_i("caption"));
        assertEquals(1, shown.func_74762_e("capstyle"));
        assertEquals("Alice Moon", shown.func_150295_c("pages", 8).func_150307_f(0));
    }

    @Test
    public void theRecorderRecordsWhatATelevisionShowsAndPlaysItOnChannelZeroAndAsTheConsolesVT() {
        b.cable(0, 0, 4, 0);
        b.put(ModBlocks.STUDIO_CAMERA, 0, 1);
        BlockPos console = b.put(ModBlocks.STUDIO_CONSOLE, 1, 1);
        BlockPos rec = b.put(ModBlocks.RECORDER, 2, 1);
        BlockPos tx = b.put(ModBlocks.TRANSMITTER, 3, 1);
        BlockPos tv = b.put(ModBlocks.TELEVISION, 4, 1);
        BlockPos pulse = b.put(ModBlocks.TRANSMIT_SWITCH, 2, 2); // beside the recorder only: its redstone
        // The book gives the transmitter a programme to record; after the two set clicks below the
        // television shows it on channel 3.
        b.click(tx, Hands.book("Gardening Today", "Dig."), false);
        b.host.tick(25);
        b.click(tv, ItemStack.field_190927_a, false);
        b.click(tv, ItemStack.field_190927_a, false); // channel 3, the transmitter's
        b.host.tick(5);

        // With a tape loaded, each switch click flips its redstone, and the recorder acts only
        // when the signal comes on. Click 1 records, click 2 turns it off, click 3 plays, and the
        // pair below turns it off and on again to stop.
        b.click(rec, new ItemStack(ModItems.BETAMAX_TAPE), false);
        b.click(pulse, ItemStack.field_190927_a, false);
        assertTrue(b.said("Recorded: Gardening Today"));
        b.click(pulse, ItemStack.field_190927_a, false); // off: no edge
        b.click(pulse, ItemStack.field_190927_a, false);
        assertTrue(b.said("Playing: Gardening Today"));
        b.host.tick(5);
        // Playing retunes the set to channel 0 with the tape's title in its AV content, and the
        // console now counts VT among its sources.
        TileTelevision set = (TileTelevision) b.host.client.field_71441_e.func_175625_s(tv);
        assertEquals(0, set.getChannel());
        assertEquals("Gardening Today", set.getAvContent().func_74779_i("title"));
        b.click(console, ItemStack.field_190927_a, false);
        assertTrue(b.bar(), b.bar().startsWith("REHEARSAL: VT (1 cameras"));

        b.click(pulse, ItemStack.field_190927_a, false);
        b.click(pulse, ItemStack.field_190927_a, false);
        assertTrue(b.said("Stopped: Gardening Today"));
        assertFalse(b.nbt(rec).func_74767_n("playing"));
        // Breaking the stopped recorder drops a programme tape within 2 blocks, no longer the
        // blank Betamax tape that went in.
        Actions.breakBlock(b.player, rec);
        assertTrue(b.world.func_72872_a(EntityItem.class, new AxisAlignedBB(rec).func_186662_g(2)).stream()
                .anyMatch(e -> e.func_92059_d().func_77973_b() == ModItems.PROGRAMME_TAPE));
    }

    private boolean active(BlockPos pos) {
        return b.world.func_180495_p(pos).func_177229_b(BlockStudio.ACTIVE);
    }
}
