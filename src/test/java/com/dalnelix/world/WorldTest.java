/*
 * Tests world features in a live Host: a ruined lab found by exploring, with its pillars, tank and
 * chest loot; reading a burnt page, which opens a client screen and grants an advancement;
 * crumbling masonry and glitch blocks watched tick by tick, near spawn and far out; and the
 * scooter's placing, riding, rendering and breaking. Each test method runs on a fresh instance
 * with its own Host, stopped after the test. Config fields a test changes are set back in finally
 * to the values written there.
 */
package com.dalnelix.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalnelix.Hands;
import com.dalnelix.ModConfig;
import com.dalnelix.block.foundation.BlockRuin;
import com.dalnelix.block.wireverse.BlockGlitch;
import com.dalnelix.client.gui.GuiBurntPage;
import com.dalnelix.entity.EntityScooter;
import com.dalnelix.init.ModBlocks;
import com.dalnelix.init.ModItems;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityChest;
import net.minecraft.tileentity.TileEntitySign;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.translation.I18n;
import net.minecraft.world.World;

import org.junit.After;
import org.junit.Test;

import standin.Actions;
import standin.Host;

/** The world's jobs: the ruined lab and its burnt pages, crumbling masonry and glitch blocks, the scooter. */
public class WorldTest {

    /**
     * A new Host for each test instance; the world below is taken from its player, so this order
     * of declaration matters.
     */
    private final Host host = Host.start();
    private final World world = host.player.field_70170_p;

    @After
    public void stop() {
        host.stop();
    }

    /** The corner of the first ruined lab found: its sign reads THE OBSIDIAN / FOUNDATION and stands at (5, 2, 1). */
    private BlockPos lab() {
        // Searches every loaded tile entity for a sign whose second line is FOUNDATION, checks
        // that its first line matches, and steps back to the corner. For example, a sign at (105,
        // 60, 201) gives a corner at (100, 58, 200).
        for (TileEntity te : world.field_147482_g) {
            if (te instanceof TileEntitySign && ((TileEntitySign) te).field_145915_a[1].func_150260_c().equals("FOUNDATION")) {
                assertEquals("THE OBSIDIAN", ((TileEntitySign) te).field_145915_a[0].func_150260_c());
                return te.func_174877_v().func_177982_a(-5, -2, -1);
            }
        }
        throw new AssertionError("no ruined lab in 1600 chunks");
    }

    @Test
    public void aRuinedLabLiesSunkInFlatGroundWithTwoToFourDifferentBurntPagesInItsChest() {
        Hands.explore(world);
        BlockPos o = lab();
        // The corner must lie below y 63.
        assertTrue("sunk into the ground", o.func_177956_o() < 63);
        // Obsidian must fill y + 1 to y + 5 at the corner and at the opposite corner, 12 east and
        // 10 south.
        for (int y = 1; y <= 5; y++) {
            assertSame(Blocks.field_150343_Z, world.func_180495_p(o.func_177982_a(0, y, 0)).func_177230_c());    // obsidian pillars
            assertSame(Blocks.field_150343_Z, world.func_180495_p(o.func_177982_a(12, y, 10)).func_177230_c());
        }
        // The ruined tank is two blocks tall at (6, 1..2, 8) from the corner, and both halves face
        // south.
        for (int y = 1; y <= 2; y++) {
            assertSame(ModBlocks.RUINED_TANK, world.func_180495_p(o.func_177982_a(6, y, 8)).func_177230_c());
            assertEquals(EnumFacing.SOUTH, world.func_180495_p(o.func_177982_a(6, y, 8)).func_177229_b(BlockRuin.FACING));
        }
        // A block other than a chest at this spot fails the cast with a ClassCastException before
        // any item check runs.
        TileEntityChest chest = (TileEntityChest) world.func_175625_s(o.func_177982_a(3, 1, 9));
        Set<Integer> pages = new HashSet<>();
        Set<Item> supplies = new HashSet<>();
        for (int i = 0; i < chest.func_70302_i_(); i++) {
            ItemStack s = chest.func_70301_a(i);
            // A second copy of the same page number makes add return false and fails the test, so
            // the pages must differ. Empty slots are not burnt pages and are skipped by the
            // emptiness check.
            if (s.func_77973_b() == ModItems.BURNT_PAGE) assertTrue(pages.add(s.func_77978_p().func_74762_e("page")));
            else if (!s.func_190926_b()) supplies.add(s.func_77973_b());
        }
        // Between two and four pages, each numbered from 0 to 7; the set is printed when this
        // fails.
        assertTrue(pages.toString(), pages.size() >= 2 && pages.size() <= 4 && pages.stream().allMatch(p -> p >= 0 && p < 8));
        assertTrue(supplies.containsAll(List.of(Items.field_151121_aF, Items.field_151137_ax, Items.field_191525_da)));
    }

    @Test
    public void readingABurntPageOpensItOnTheClientWrappingItsNumberAndGrantsTheRuinsAdvancement() {
        ItemStack page = new ItemStack(ModItems.BURNT_PAGE);
        NBTTagCompound tag = new NBTTagCompound();
        // Wrapping into the eight pages gives Math.floorMod(-5, 8) = 3.
        tag.func_74768_a("page", -5);    // an edited tag: page 3
        page.func_77982_d(tag);
        host.player.func_184611_a(EnumHand.MAIN_HAND, page);
        Actions.useItem(host.player, EnumHand.MAIN_HAND);
        // One tick lets the use reach the client so that the screen is open.
        host.tick(1);

        assertTrue(host.client.field_71462_r instanceof GuiBurntPage);
        // Clearing the font's record first means only the next frame's text is checked.
        host.client.field_71466_p.drawn.clear();
        host.client.renderFrame(0f);
        String title = I18n.func_74838_a("dalnelix.ruin.page.3.title");
        // If the key had no translation, the lookup would return the key itself, so the title must
        // not start with the namespace.
        assertFalse(title.startsWith("dalnelix."));
        assertTrue(host.client.field_71466_p.drawn.contains(title));
        // At least one drawn line must contain a space and no raw key, so body text was drawn as
        // well as the title.
        assertTrue(host.client.field_71466_p.drawn.stream().anyMatch(s -> s.contains(" ") && !s.contains("dalnelix.")));
        // The stack still holds one page, so reading does not use the page up.
        assertEquals(1, host.player.func_184586_b(EnumHand.MAIN_HAND).func_190916_E());
        assertTrue(Hands.granted(host, "lantern/ruins"));
    }

    private BlockPos place(Block block, BlockPos at) {
        return Hands.place(host.player, block, at.func_177977_b());
    }

    @Test
    public void crumblingMasonryFallsIntoOpenSpaceAndAGlitchBlockFlipsButNeverTurnsSolidRoundAnEntity() {
        // Set to 1 here and put back to 150 in finally, together with the crumbling switch.
        ModConfig.foundation.crumbleChance = 1;
        try {
            // Eight columns at x 10 to 17 and z 3, each with cobblestone at y 64 and masonry on it
            // at y 65; the cobblestone is then mined away.
            for (int i = 0; i < 8; i++) {
                BlockPos support = place(Blocks.field_150347_e, new BlockPos(10 + i, 64, 3));
                place(ModBlocks.CRUMBLING_MASONRY, support.func_177984_a());
                Actions.breakBlock(host.player, support);     // mined out from under it
            }
            for (int i = 0; i < 40; i++) {
                // Forty glitch blocks at x 10 to 49; i % 2 * 2 puts even i at z -3 and odd i at z
                // -5. For example, i = 7 gives (17, 64, -5).
                BlockPos g = place(ModBlocks.GLITCH_BLOCK, new BlockPos(10 + i, 64, -3 - i % 2 * 2));
                if (i % 2 == 0) {     // a villager stands in every other one
                    EntityVillager v = new EntityVillager(world);
                    v.func_70012_b(g.func_177958_n() + 0.5, 64, g.func_177952_p() + 0.5, 0, 0);
                    world.func_72838_d(v);
                }
            }
            int fell = 0, ghosts = 0, backToSolid = 0;
            // wasGhost keeps each block's state from the previous tick. ghosts counts the ticks
            // where a block is seen non-solid after being solid, including a first read that is
            // already non-solid; backToSolid counts the ticks where a non-solid block turns solid
            // again.
            boolean[] wasGhost = new boolean[40];
            ModConfig.foundation.crumbling = false;     // the first half: the config holds the masonry up
            for (int t = 0; t < 6000; t++) {
                // At tick 3000 all eight masonry blocks must still be at y 65 while crumbling is
                // off; crumbling is then switched on for the last 3000 ticks.
                if (t == 3000) {
                    for (int i = 0; i < 8; i++) assertSame(ModBlocks.CRUMBLING_MASONRY, world.func_180495_p(new BlockPos(10 + i, 65, 3)).func_177230_c());
                    ModConfig.foundation.crumbling = true;
                }
                host.tick(1);
                for (int i = 0; i < 40; i++) {
                    boolean solid = world.func_180495_p(new BlockPos(10 + i, 64, -3 - i % 2 * 2)).func_177229_b(BlockGlitch.SOLID);
                    if (!solid && !wasGhost[i]) ghosts++;
                    if (solid && wasGhost[i]) {
                        // A block may only turn solid again at an odd i, which is a column with no
                        // villager in it.
                        assertEquals("no solid round a villager", 1, i % 2);
                        backToSolid++;
                    }
                    wasGhost[i] = !solid;
                }
            }
            // A column counts as fallen when its masonry now sits at y 64 with air at y 65, one
            // block down.
            for (int i = 0; i < 8; i++)
                if (world.func_180495_p(new BlockPos(10 + i, 64, 3)).func_177230_c() == ModBlocks.CRUMBLING_MASONRY
                        && world.func_175623_d(new BlockPos(10 + i, 65, 3))) fell++;
            assertTrue(fell + " fell", fell > 0);
            assertTrue(ghosts + " ghosts, " + backToSolid + " back", ghosts > 0 && backToSolid > 0);
        } finally {
            ModConfig.foundation.crumbling = true;
            ModConfig.foundation.crumbleChance = 150;
        }
    }

    @Test
    public void farFromTheSpawnMasonryMinedUnderFallsForTheChunksRoundThePlayerAreLoaded() {
        ModConfig.foundation.crumbleChance = 1;
        try {
            // 800 blocks out is 50 chunks from spawn on each axis.
            host.player.func_70634_a(800.5, 64, 800.5);     // walked far out
            for (int i = 0; i < 4; i++) {
                BlockPos support = place(Blocks.field_150347_e, new BlockPos(802 + i, 64, 800));
                place(ModBlocks.CRUMBLING_MASONRY, support.func_177984_a());
                Actions.breakBlock(host.player, support);
            }
            boolean fell = false;
            // The loop stops at the first tick where any masonry block has reached y 64, or after
            // 6000 ticks.
            for (int t = 0; t < 6000 && !fell; t++) {
                host.tick(1);
                for (int i = 0; i < 4; i++) fell |= world.func_180495_p(new BlockPos(802 + i, 64, 800)).func_177230_c() == ModBlocks.CRUMBLING_MASONRY;
            }
            assertTrue(fell);
        } finally {
            ModConfig.foundation.crumbleChance = 150;
        }
    }

    @Test
    public void theScooterIsPlacedFacingThePlayerRiddenSteeredBrokenByThreeHitsAndDrawn() {
        host.player.func_70012_b(0.5, 64, 0.5, 90f, 0f);      // looking west
        host.player.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(ModItems.SCOOTER));
        Actions.useOnBlock(host.player, new BlockPos(-2, 63, 0), EnumFacing.UP);
        // An empty hand after placing shows the scooter item was used up.
        assertTrue(host.player.func_184586_b(EnumHand.MAIN_HAND).func_190926_b());
        // The search box covers the placement block; get(0) throws if no scooter is inside it.
        EntityScooter scooter = world.func_72872_a(EntityScooter.class, new AxisAlignedBB(-3, 63, -1, -1, 66, 1)).get(0);
        // The scooter's yaw must match the player's 90.
        assertEquals(90f, scooter.field_70177_z, 0.01f);

        Actions.interact(host.player, scooter);
        assertSame(scooter, host.player.func_184187_bx());
        host.player.field_70177_z = 180f;                    // steering north, throttle open
        host.player.field_191988_bg = 1f;
        host.tick(40);
        // After 40 ticks the scooter is more than 5 blocks north of the start, and its x is still
        // within 0.1 of -1.5, the centre of the block it was placed on, so it travelled straight.
        assertTrue(scooter.field_70161_v < -5 && Math.abs(scooter.field_70165_t + 1.5) < 0.1);
        host.tick(1);
        host.client.renderFrame(0f);
        // The texture bound last during the frame must be the scooter's.
        assertEquals(new ResourceLocation("dalnelix", "textures/entity/scooter.png"), host.client.func_110434_K().bound);

        host.player.field_191988_bg = 0f;
        host.player.func_70095_a(true);                      // gets off
        host.tick(1);
        assertFalse(host.player.func_184218_aH());
        host.player.func_70095_a(false);
        // Two hits leave the scooter alive and the third breaks it; exactly one scooter item must
        // lie within the scooter's box grown by 1.
        Actions.attack(host.player, scooter);
        Actions.attack(host.player, scooter);
        assertTrue(scooter.func_70089_S());
        Actions.attack(host.player, scooter);
        assertFalse(scooter.func_70089_S());
        assertEquals(1, world.func_72872_a(EntityItem.class, scooter.func_174813_aQ().func_186662_g(1)).stream()
                .filter(e -> e.func_92059_d().func_77973_b() == ModItems.SCOOTER).count());

        // sneaking, one hit breaks it and it drops; in creative one hit and nothing drops
        for (boolean creative : new boolean[] {false, true}) {
            // Survival sneaks and places at z 4; creative does not sneak and places at z 8. The
            // different spots keep the first scooter's drop out of the second search box. The drop
            // box is empty exactly when creative is true.
            host.player.field_71075_bZ.field_75098_d = creative;
            host.player.func_70095_a(!creative);
            host.player.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(ModItems.SCOOTER));
            Actions.useOnBlock(host.player, new BlockPos(4, 63, creative ? 8 : 4), EnumFacing.UP);
            EntityScooter next = world.func_72872_a(EntityScooter.class, new AxisAlignedBB(new BlockPos(4, 64, creative ? 8 : 4))).get(0);
            Actions.attack(host.player, next);
            assertFalse(next.func_70089_S());
            assertEquals(creative, world.func_72872_a(EntityItem.class, next.func_174813_aQ().func_186662_g(1)).isEmpty());
        }
    }
}
