/*
 * Checks four village behaviours in a live Host world: generated villages carry televisions wired
 * up to roof aerials; a crowd gathers at a set that is showing a programme; the TV repairman's
 * trade ladder grows over five levels; and neighbours refuse a player after a villager is fed to
 * the wire. JUnit builds a new instance for every test method, so each test starts its own Host
 * through the field initialisers and stops it in the @After method. Tests that change ModConfig
 * put the values back in a finally block so later tests see them unchanged.
 */
package com.dalnelix.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalnelix.Hands;
import com.dalnelix.ModConfig;
import com.dalnelix.init.ModBlocks;
import com.dalnelix.init.ModItems;
import com.dalnelix.item.ItemWireTape;
import com.dalnelix.tile.TileTelevision;
import com.dalnelix.villager.ModVillagers;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.village.MerchantRecipe;
import net.minecraft.village.MerchantRecipeList;
import net.minecraft.village.Village;
import net.minecraft.world.World;

import org.junit.After;
import org.junit.Test;

import standin.Actions;
import standin.Host;

/** The villages' jobs: wired villages, crowds at the television, the TV repairman, distrust. */
public class VillageTest {

    /**
     * Initialised per test instance; the world field below is read from this host's player, so
     * this field must be declared first.
     */
    private final Host host = Host.start();
    private final World world = host.player.field_70170_p;

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Stands the villager at the centre of the given block, with yaw and pitch at 0, and adds it
     * to the world. For example, (2, 64, 0) gives (2.5, 64, 0.5).
     */
    private EntityVillager villager(BlockPos at) {
        EntityVillager v = new EntityVillager(world);
        v.func_70012_b(at.func_177958_n() + 0.5, at.func_177956_o(), at.func_177952_p() + 0.5, 0, 0);
        world.func_72838_d(v);
        return v;
    }

    private boolean granted(String id) {
        return Hands.granted(host, id);
    }

    @Test
    public void villagesComeEveryTwelveChunksAndTheirHousesHaveATelevisionOnANationalChannelWiredToARoofAerial() {
        Hands.explore(world);
        int wells = 0, sets = 0;
        // The scan runs from -320 to 319 on both axes, which is 640 blocks or 40 chunks each way,
        // and only at y 64. Any water block at that height is counted, not only well water.
        for (int x = -320; x < 320; x++)
            for (int z = -320; z < 320; z++)
                if (world.func_180495_p(new BlockPos(x, 64, z)).func_177230_c() == Blocks.field_150355_j) wells++;
        // each well holds four water blocks; 32-chunk spacing would allow at most four villages here
        assertTrue(wells / 4 + " villages", wells / 4 > 4);
        for (TileEntity te : world.field_147482_g) {
            if (!(te instanceof TileTelevision)) continue;
            sets++;
            // The channel is read from the NBT the tile writes out, and it must be one of the five
            // channels listed.
            assertTrue(List.of(1, 2, 10, 11, 12).contains(te.func_189515_b(new NBTTagCompound()).func_74762_e("channel")));
            // The climb starts one block above the set and moves up through consecutive coax cable
            // blocks, so p ends on the first block that is not cable.
            BlockPos p = te.func_174877_v().func_177984_a();
            while (world.func_180495_p(p).func_177230_c() == ModBlocks.COAX_CABLE) p = p.func_177984_a();
            // A rise of more than 3 from the set means at least three cable blocks lie between the
            // set and p, since p began at a rise of 1.
            assertTrue(p.func_177956_o() - te.func_174877_v().func_177956_o() > 3);
            assertSame(ModBlocks.ANTENNA, world.func_180495_p(p).func_177230_c());
            // The block above the aerial must be air, so the aerial is the top of the column.
            assertTrue(world.func_175623_d(p.func_177984_a()));
        }
        assertTrue(sets > 5);
    }

    @Test
    public void villagersGatherInFrontOfASetShowingAProgrammeThatDrawsACrowdAndThankThePlayer() {
        Hands.explore(world);
        Village village = world.func_175714_ae().func_176056_a(new BlockPos(0, 64, 0), 400);
        // The set's spot is 40 blocks east of the village's position, with y forced to 64. For
        // example, a position of (16, 70, -8) gives (56, 64, -8).
        BlockPos tv = village.func_180608_a().func_177982_a(40, 64 - village.func_180608_a().func_177956_o(), 0);
        host.player.func_70012_b(tv.func_177958_n() + 0.5, 64, tv.func_177952_p() - 2.5, 0f, 0f);   // facing south, at the set
        host.player.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(Item.func_150898_a(ModBlocks.TELEVISION)));
        // Using the top face of the block below puts the set at tv itself.
        Actions.place(host.player, tv.func_177977_b(), EnumFacing.UP);
        host.player.func_70634_a(tv.func_177958_n() + 4.5, 64, tv.func_177952_p() + 0.5);           // out of the crowd's way
        world.func_72877_b(10850);           // channel 1: the variety show
        host.tick(40);                       // the set finds the signal
        List<EntityVillager> crowd = new ArrayList<>();
        // Six villagers stand in a row ten blocks north of the set, with x running from tv.x - 3
        // to tv.x + 2.
        for (int i = 0; i < 6; i++) crowd.add(villager(tv.func_177982_a(i - 3, 0, -10)));

        host.tick(560);
        // Each villager must end less than 3 blocks (squared distance under 9) from the point
        // three blocks north of the set's centre.
        for (EntityVillager v : crowd) assertTrue(v.func_70092_e(tv.func_177958_n() + 0.5, 64, tv.func_177952_p() - 3) < 9);
        assertTrue(host.player.messages.stream().anyMatch(m -> m.func_150260_c().startsWith("The neighbours crowd in to watch")));
        assertTrue(granted("lantern/open_house"));
        assertTrue(village.func_82684_a(host.player.func_70005_c_()) > 0);
    }

    @Test
    public void theTvRepairmanTradesFiveLevelsOfKitIncludingAMagpieSetPricedFromTheConfig() {
        // With the minimum and maximum both 7, the magpie set's price is fixed, so the check on
        // its cost does not depend on chance; the finally block restores 1 and 3.
        ModConfig.wireWorld.magpieMinPrice = 7;
        ModConfig.wireWorld.magpieMaxPrice = 7;
        try {
            EntityVillager v = villager(new BlockPos(2, 64, 0));
            v.setProfession(ModVillagers.TV_REPAIRMAN);
            List<Item> sold = new ArrayList<>();
            // Each of five rounds opens the trade, records only the offers past those already
            // seen, takes the newest offer and closes the trade, then ticks.
            for (int level = 1; level <= 5; level++) {
                Actions.interact(host.player, v);
                assertSame("trading", host.player, v.func_70931_l_());
                MerchantRecipeList offers = v.func_70934_b(host.player);
                // The loop starts at sold.size(), so offers from earlier levels are not recorded
                // again and only each level's new offers are added.
                for (int i = sold.size(); i < offers.size(); i++) {
                    MerchantRecipe r = offers.get(i);
                    sold.add(r.func_77397_d().func_77973_b());
                    if (r.func_77397_d().func_77973_b() == ModItems.MAGPIE_TELEVISION) assertEquals(7, r.func_77394_a().func_190916_E());
                }
                v.func_70933_a(offers.get(offers.size() - 1));     // the player takes the newest offer
                v.func_70932_a_(null);                               // and closes the trade
                host.tick(60);
            }
            // Twenty offers across the five levels. This counts offers, not distinct items.
            assertEquals(20, sold.size());
            assertTrue(sold.containsAll(List.of(Item.func_150898_a(ModBlocks.COAX_CABLE), ModItems.MAGPIE_TELEVISION,
                    ModItems.PORTABLE_TV, Item.func_150898_a(ModBlocks.TRANSMITTER), ModItems.SCOOTER)));
        } finally {
            ModConfig.wireWorld.magpieMinPrice = 1;
            ModConfig.wireWorld.magpieMaxPrice = 3;
        }
    }

    @Test
    public void afterAVillagerIsFedToTheWireItsNeighboursRefuseToTradeAndWalkAway() {
        // The containment tank stands at (2, 64, 0) and the feeding lock beside it at (3, 64, 0);
        // the tape is used on the tank's top face.
        BlockPos tank = place(ModBlocks.CONTAINMENT_TANK, new BlockPos(2, 64, 0));
        host.player.func_184611_a(EnumHand.MAIN_HAND, ItemWireTape.create(1, 0));
        Actions.useOnBlock(host.player, tank, EnumFacing.UP);
        BlockPos lock = place(ModBlocks.FEEDING_LOCK, new BlockPos(3, 64, 0));
        EntityVillager subject = villager(new BlockPos(-3, 64, 0)), neighbour = villager(new BlockPos(-2, 64, 3));
        neighbour.setProfession(ModVillagers.TV_REPAIRMAN);     // one who would trade
        host.player.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(ModItems.RESTRAINT_STRAPS));
        // The straps are used first on the subject and then, with a fresh stack, on the feeding
        // lock. After 120 ticks the subject must be dead.
        Actions.interact(host.player, subject);
        host.player.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(ModItems.RESTRAINT_STRAPS));
        Actions.useOnBlock(host.player, lock, EnumFacing.UP);
        host.tick(120);
        assertFalse("fed to The Wire", subject.func_70089_S());

        // The player's hand is emptied so that the next interaction carries no item.
        host.player.func_184611_a(EnumHand.MAIN_HAND, ItemStack.field_190927_a);
        host.player.func_70634_a(neighbour.field_70165_t + 2, 64, neighbour.field_70161_v);     // goes up to a neighbour
        Actions.interact(host.player, neighbour);
        // No customer is set on the neighbour, so the trade did not open.
        assertNull(neighbour.func_70931_l_());
        assertTrue(host.player.messages.get(host.player.messages.size() - 1).func_150260_c().startsWith("The villager won't look at you."));
        host.tick(60);
        // A squared distance above 25 means the neighbour is more than 5 blocks from the player
        // after 60 ticks.
        assertTrue(neighbour.func_70068_e(host.player) > 25);
    }

    /**
     * The helper gives Hands.place the block under the target and returns what Hands.place
     * returns; callers pass the spot where the block itself should stand.
     */
    private BlockPos place(Block block, BlockPos at) {
        return Hands.place(host.player, block, at.func_177977_b());
    }
}
