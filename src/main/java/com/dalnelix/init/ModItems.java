/*
 * Constructs the mod's standalone items as static constants and registers them when Forge fires
 * the item registry event, which it delivers to registerItems through the class annotation.
 * ModBlocks.registerItemBlocks adds the ItemBlocks for placeable blocks to the same registry in
 * the same event. Because of that, an item here cannot share a registry name with any registered
 * block.
 */
package com.dalnelix.init;

import com.dalnelix.item.ItemBetamaxTape;
import com.dalnelix.item.ItemBurntPage;
import com.dalnelix.item.ItemChartStrip;
import com.dalnelix.item.ItemDetectorVan;
import com.dalnelix.item.ItemDossier;
import com.dalnelix.item.ItemHandbook;
import com.dalnelix.item.ItemMagpieTelevision;
import com.dalnelix.item.ItemPortableTV;
import com.dalnelix.item.ItemProgrammeTape;
import com.dalnelix.item.ItemRestraintStraps;
import com.dalnelix.item.ItemScooter;
import com.dalnelix.item.ItemSignalMeter;
import com.dalnelix.item.ItemSurveyMap;
import com.dalnelix.item.ItemWireArmour;
import com.dalnelix.item.ItemWireRemote;
import com.dalnelix.item.ItemWireTape;

import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.Item;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

@Mod.EventBusSubscriber(modid = "dalnelix")
public class ModItems {

    public static final ItemBetamaxTape     BETAMAX_TAPE    = new ItemBetamaxTape();
    public static final ItemWireTape        WIRE_TAPE       = new ItemWireTape();
    public static final ItemProgrammeTape   PROGRAMME_TAPE = new ItemProgrammeTape();
    public static final ItemPortableTV      PORTABLE_TV     = new ItemPortableTV();
    public static final ItemSignalMeter     SIGNAL_METER    = new ItemSignalMeter();
    public static final ItemScooter         SCOOTER         = new ItemScooter();
    public static final ItemHandbook        HANDBOOK        = new ItemHandbook();
    public static final ItemMagpieTelevision MAGPIE_TELEVISION = new ItemMagpieTelevision();
    public static final ItemDetectorVan      DETECTOR_VAN      = new ItemDetectorVan();
    public static final ItemRestraintStraps  RESTRAINT_STRAPS  = new ItemRestraintStraps();
    public static final ItemDossier          DOSSIER           = new ItemDossier();
    public static final ItemChartStrip       CHART_STRIP       = new ItemChartStrip();
    public static final ItemSurveyMap        SURVEY_MAP        = new ItemSurveyMap();
    public static final ItemBurntPage        BURNT_PAGE        = new ItemBurntPage();
    /**
     * The four armour pieces share one class and differ only in the equipment slot and the name
     * string passed to it.
     */
    public static final ItemWireArmour WIRE_HELMET     = new ItemWireArmour(EntityEquipmentSlot.HEAD,  "wire_helmet");
    public static final ItemWireArmour WIRE_CHESTPLATE = new ItemWireArmour(EntityEquipmentSlot.CHEST, "wire_chestplate");
    public static final ItemWireArmour WIRE_LEGGINGS   = new ItemWireArmour(EntityEquipmentSlot.LEGS,  "wire_leggings");
    public static final ItemWireArmour WIRE_BOOTS      = new ItemWireArmour(EntityEquipmentSlot.FEET,  "wire_boots");

    public static final ItemWireRemote WIRE_REMOTE = new ItemWireRemote();

    @SubscribeEvent
    public static void registerItems(RegistryEvent.Register<Item> evt) {
        // Unlike ModBlocks, this class walks no list: every item is passed by hand. A new constant
        // therefore stays unregistered until it is added to one of these calls.
        evt.getRegistry().register(BETAMAX_TAPE);
        evt.getRegistry().register(WIRE_TAPE);
        evt.getRegistry().register(PROGRAMME_TAPE);
        evt.getRegistry().register(PORTABLE_TV);
        evt.getRegistry().register(SIGNAL_METER);
        evt.getRegistry().register(SCOOTER);
        evt.getRegistry().register(HANDBOOK);
        evt.getRegistry().register(MAGPIE_TELEVISION);
        // registerAll takes varargs and registers each argument in turn, the same as a run of
        // single register calls.
        evt.getRegistry().registerAll(DETECTOR_VAN, RESTRAINT_STRAPS, DOSSIER,
                CHART_STRIP, SURVEY_MAP, BURNT_PAGE);
        evt.getRegistry().registerAll(WIRE_HELMET, WIRE_CHESTPLATE, WIRE_LEGGINGS, WIRE_BOOTS, WIRE_REMOTE);
    }
}
