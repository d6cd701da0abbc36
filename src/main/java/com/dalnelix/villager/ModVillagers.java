/*
 * Registers one villager profession and its single career when Forge fires the profession registry
 * event, then fills five career levels with trades. Each trade is a lambda from one of three
 * factories, run when a villager unlocks that level, so prices are rolled per villager rather than
 * once at startup. TV_REPAIRMAN stays null until this event has run.
 */
package com.dalnelix.villager;

import com.dalnelix.ModConfig;
import com.dalnelix.init.ModBlocks;
import com.dalnelix.init.ModItems;

import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.village.MerchantRecipe;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.registry.VillagerRegistry;

/**
 * Registers the TV repairman villager profession and its trades.
 */
@Mod.EventBusSubscriber(modid = "dalnelix")
public final class ModVillagers {

    /** The TV repairman profession, set on registration. */
    public static VillagerRegistry.VillagerProfession TV_REPAIRMAN;

    private ModVillagers() {}

    @SubscribeEvent
    public static void register(RegistryEvent.Register<VillagerRegistry.VillagerProfession> event) {
        TV_REPAIRMAN = new VillagerRegistry.VillagerProfession("dalnelix:tv_repairman",
                "dalnelix:textures/entity/villager/tv_repairman.png",
                "dalnelix:textures/entity/villager/tv_repairman_zombie.png");
        event.getRegistry().register(TV_REPAIRMAN);

        // The career is built against TV_REPAIRMAN, so the profession has to be created first.
        VillagerRegistry.VillagerCareer career = new VillagerRegistry.VillagerCareer(TV_REPAIRMAN, "tv_repairman");
        // In a buy trade the villager takes the item and pays emeralds, so buy(..., 22, 1) means
        // 22 of that item for 1 emerald.
        career.addTrade(1,
                buy(Items.field_151137_ax, 22, 1),
                sell(new ItemStack(ModBlocks.COAX_CABLE, 12), 1, 2),
                sell(new ItemStack(ModItems.BETAMAX_TAPE, 2), 2, 3));
        // magpie() can add nothing when its trade is disabled, so this level may give three offers
        // instead of four.
        career.addTrade(2,
                sell(new ItemStack(ModBlocks.TELEVISION), 4, 7),
                magpie(),
                sell(new ItemStack(ModBlocks.ANTENNA, 2), 3, 5),
                buy(Item.func_150898_a(Blocks.field_150410_aZ), 16, 1));
        career.addTrade(3,
                sell(new ItemStack(ModItems.SIGNAL_METER), 6, 9),
                sell(new ItemStack(ModItems.PORTABLE_TV), 10, 16),
                sell(new ItemStack(ModBlocks.BUNTING, 8), 1, 2),
                sell(new ItemStack(ModBlocks.COAX_SWITCH, 2), 3, 5));
        career.addTrade(4,
                sell(new ItemStack(ModBlocks.RECORDER), 12, 20),
                sell(new ItemStack(ModBlocks.TRANSMITTER), 28, 40),
                sell(new ItemStack(ModBlocks.STUDIO_LAMP, 2), 4, 7),
                sell(new ItemStack(ModBlocks.SIGNAL_ANALYSER), 9, 15),
                sell(new ItemStack(ModBlocks.MAST_BEACON, 2), 3, 5));
        career.addTrade(5,
                sell(new ItemStack(ModBlocks.STUDIO_CAMERA), 14, 22),
                sell(new ItemStack(ModBlocks.SHOP_SIGN), 2, 4),
                sell(new ItemStack(ModItems.SCOOTER), 18, 30),
                sell(new ItemStack(ModBlocks.NETWORK_MONITOR, 2), 14, 22));
    }

    /** Offers a Magpie Television for an emerald price rolled in the
     *  configured range, if the trade is enabled. */
    private static EntityVillager.ITradeList magpie() {
        return (villager, recipes, rand) -> {
            // The config is read each time the lambda runs, so a changed setting affects villagers
            // who unlock this level later.
            if (!ModConfig.wireWorld.magpieTrade) return;
            // Taking min and max means a reversed config still works: min 20 and max 12 give lo 12
            // and hi 20, and the price is 12 + nextInt(9), from 12 to 20 inclusive.
            int lo = Math.min(ModConfig.wireWorld.magpieMinPrice,
                    ModConfig.wireWorld.magpieMaxPrice);
            int hi = Math.max(ModConfig.wireWorld.magpieMinPrice,
                    ModConfig.wireWorld.magpieMaxPrice);
            recipes.add(new MerchantRecipe(
                    new ItemStack(Items.field_151166_bC, lo + rand.nextInt(hi - lo + 1)),
                    new ItemStack(ModItems.MAGPIE_TELEVISION)));
        };
    }

    /** Bulk purchase of a raw commodity: 'count' for 'emeralds'. */
    private static EntityVillager.ITradeList buy(Item item, int count, int emeralds) {
        // The price is fixed, so rand is unused here.
        return (villager, recipes, rand) -> recipes.add(new MerchantRecipe(
                new ItemStack(item, count),
                new ItemStack(Items.field_151166_bC, emeralds)));
    }

    /** Sells a copy of the stack for a rolled emerald price in [min, max]. */
    private static EntityVillager.ITradeList sell(ItemStack stack, int min, int max) {
        // The price is min + nextInt(max - min + 1), inclusive at both ends: (4, 7) rolls 4 to 7.
        // This needs min <= max, because nextInt throws when its bound is not positive.
        return (villager, recipes, rand) -> recipes.add(new MerchantRecipe(
                new ItemStack(Items.field_151166_bC, min + rand.nextInt(max - min + 1)),
                stack.func_77946_l()));
    }
}
