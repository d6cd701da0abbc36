/*
 * Builds every block of the mod once as a static constant and collects the ones to register in the
 * ALL list. Forge then uses that list twice. On the block registry event, registerBlocks registers
 * each listed block and then binds tile entity classes to fixed string IDs. On the item registry
 * event, registerItemBlocks wraps each listed block in an ItemBlock. Because both handlers read
 * the same list, ALL decides which blocks get registered and get an item. The public name helper
 * gives a block its registry name, unlocalized name and creative tab under the dalnelix namespace.
 */
package com.dalnelix.init;

import com.dalnelix.DalneLix;
import com.dalnelix.block.BlockAntenna;
import com.dalnelix.block.BlockBunting;
import com.dalnelix.block.BlockCoaxCable;
import com.dalnelix.block.BlockCoaxRouter;
import com.dalnelix.block.BlockCoaxSwitch;
import com.dalnelix.block.BlockContinuityDesk;
import com.dalnelix.block.BlockControlDesk;
import com.dalnelix.block.BlockDish;
import com.dalnelix.block.BlockEarthingRod;
import com.dalnelix.block.BlockFaradayCage;
import com.dalnelix.block.BlockLatticeMast;
import com.dalnelix.block.BlockMastBeacon;
import com.dalnelix.block.BlockNetworkMonitor;
import com.dalnelix.block.BlockNetworkNode;
import com.dalnelix.block.BlockRecorder;
import com.dalnelix.block.BlockSignalAnalyser;
import com.dalnelix.block.BlockTelevision;
import com.dalnelix.block.BlockTransmitter;
import com.dalnelix.block.BlockWireTV;
import com.dalnelix.block.foundation.BlockContainmentAlarm;
import com.dalnelix.block.foundation.BlockContainmentTank;
import com.dalnelix.block.foundation.BlockCrumbling;
import com.dalnelix.block.foundation.BlockExperimentConsole;
import com.dalnelix.block.foundation.BlockFeedingLock;
import com.dalnelix.block.foundation.BlockInstrument;
import com.dalnelix.block.foundation.BlockInversionGenerator;
import com.dalnelix.block.foundation.BlockJammingTransmitter;
import com.dalnelix.block.foundation.BlockObservationBed;
import com.dalnelix.block.foundation.BlockRuin;
import com.dalnelix.block.studio.BlockCaptionGenerator;
import com.dalnelix.block.studio.BlockOnAirSign;
import com.dalnelix.block.studio.BlockStudio;
import com.dalnelix.block.studio.BlockStudioCamera;
import com.dalnelix.block.studio.BlockStudioClock;
import com.dalnelix.block.studio.BlockStudioConsole;
import com.dalnelix.block.studio.BlockTransmitSwitch;
import com.dalnelix.block.wireverse.BlockDeadSet;
import com.dalnelix.block.wireverse.BlockGlitch;
import com.dalnelix.block.wireverse.BlockWireNode;
import com.dalnelix.block.wireverse.BlockWireverse;
import com.dalnelix.tile.TileAnalyser;
import com.dalnelix.tile.TileContinuity;
import com.dalnelix.tile.TileControlDesk;
import com.dalnelix.tile.TileDish;
import com.dalnelix.tile.TileMonitor;
import com.dalnelix.tile.TileNetworkNode;
import com.dalnelix.tile.TileRecorder;
import com.dalnelix.tile.TileTelevision;
import com.dalnelix.tile.TileTransmitter;
import com.dalnelix.tile.TileWireTV;
import com.dalnelix.tile.foundation.TileContainmentAlarm;
import com.dalnelix.tile.foundation.TileContainmentTank;
import com.dalnelix.tile.foundation.TileExperimentConsole;
import com.dalnelix.tile.foundation.TileInstrument;
import com.dalnelix.tile.foundation.TileInversion;
import com.dalnelix.tile.foundation.TileObservationBed;
import com.dalnelix.tile.studio.TileCamera;
import com.dalnelix.tile.studio.TileCaptions;
import com.dalnelix.tile.studio.TileConsole;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.registry.GameRegistry;

@Mod.EventBusSubscriber(modid = "dalnelix")
public class ModBlocks {

    /**
     * Each constant is constructed when the class is initialised, which happens before a handler
     * of this class can run. The instances that other code reaches through these fields are
     * therefore the same objects that go into the registry.
     */
    public static final BlockTelevision TELEVISION       = new BlockTelevision();
    public static final BlockWireTV     WIRE_TV          = new BlockWireTV();
    public static final BlockCoaxCable  COAX_CABLE       = new BlockCoaxCable();
    public static final BlockAntenna    ANTENNA          = new BlockAntenna();
    public static final BlockTransmitter TRANSMITTER     = new BlockTransmitter();
    public static final BlockRecorder   RECORDER         = new BlockRecorder();
    public static final BlockBunting    BUNTING          = new BlockBunting();
    public static final BlockLatticeMast LATTICE_MAST    = new BlockLatticeMast();

    public static final BlockStudioCamera   STUDIO_CAMERA   = new BlockStudioCamera();
    public static final BlockStudioConsole  STUDIO_CONSOLE  = new BlockStudioConsole();
    public static final BlockTransmitSwitch TRANSMIT_SWITCH = new BlockTransmitSwitch();
    public static final BlockOnAirSign      ON_AIR_SIGN     = new BlockOnAirSign();

    // Studio props built from the generic BlockStudio.
    public static final BlockStudio STUDIO_LAMP =
            new BlockStudio("studio_lamp", Material.field_151573_f, SoundType.field_185852_e,
                    new AxisAlignedBB(3 / 16D, 0, 3 / 16D, 13 / 16D, 1, 13 / 16D), 15, 15, true);
    /**
     * AxisAlignedBB takes minX, minY, minZ, maxX, maxY, maxZ in block units. Here x and z run from
     * 5/16 to 11/16, a column 6/16 (0.375) of a block wide and centred, rising to 15/16 of a
     * block. The lamp above uses 3/16 to 13/16, a 10/16 footprint at full height.
     */
    public static final BlockStudio MICROPHONE =
            new BlockStudio("microphone", Material.field_151573_f, SoundType.field_185852_e,
                    new AxisAlignedBB(5 / 16D, 0, 5 / 16D, 11 / 16D, 15 / 16D, 11 / 16D), 0, 0, false);
    /**
     * The box spans the full footprint but stops at 0.75 in height, so the top quarter of the cell
     * stays outside this block's box.
     */
    public static final BlockStudio NEWS_DESK =
            new BlockStudio("news_desk", Material.field_151575_d, SoundType.field_185848_a,
                    new AxisAlignedBB(0, 0, 0, 1, 0.75D, 1), 0, 0, false);
    /**
     * z runs only from 7/8 to 1 and y from 0.25 to 0.75, giving a plate 1/8 of a block thick and
     * half a block high, set against the maximum-z face.
     */
    public static final BlockStudio SHOP_SIGN =
            new BlockStudio("magpie_sign", Material.field_151575_d, SoundType.field_185848_a,
                    new AxisAlignedBB(0, 0.25D, 7 / 8D, 1, 0.75D, 1), 0, 0, false);

    public static final BlockNetworkMonitor NETWORK_MONITOR = new BlockNetworkMonitor();
    public static final BlockCoaxSwitch     COAX_SWITCH     = new BlockCoaxSwitch();
    public static final BlockSignalAnalyser SIGNAL_ANALYSER = new BlockSignalAnalyser();
    public static final BlockMastBeacon     MAST_BEACON     = new BlockMastBeacon();
    public static final BlockStudioClock    STUDIO_CLOCK    = new BlockStudioClock();

    public static final BlockCaptionGenerator CAPTION_GENERATOR = new BlockCaptionGenerator();
    public static final BlockContinuityDesk   CONTINUITY_DESK   = new BlockContinuityDesk();

    public static final BlockEarthingRod   EARTHING_ROD   = new BlockEarthingRod();
    public static final BlockFaradayCage   FARADAY_CAGE   = new BlockFaradayCage();
    public static final BlockCoaxRouter    COAX_ROUTER    = new BlockCoaxRouter();
    public static final BlockControlDesk   CONTROL_DESK   = new BlockControlDesk();
    public static final BlockDish          MICROWAVE_DISH = new BlockDish();
    public static final BlockNetworkNode   NETWORK_NODE   = new BlockNetworkNode();

    public static final BlockContainmentTank   CONTAINMENT_TANK   = new BlockContainmentTank();
    public static final BlockExperimentConsole EXPERIMENT_CONSOLE = new BlockExperimentConsole();
    /**
     * The four instruments share BlockInstrument and differ by name string, by the integer
     * argument (0 to 3 in turn) and by box. The oscilloscope box leaves a 0.0625 (1/16) margin on
     * each x side, starts 0.125 in from the minimum-z face and is 0.9375 tall. All four use the
     * single TileInstrument registration in registerBlocks.
     */
    public static final BlockInstrument OSCILLOSCOPE      = new BlockInstrument("oscilloscope",      0,
            new AxisAlignedBB(0.0625, 0, 0.125, 0.9375, 0.9375, 0.9375));
    public static final BlockInstrument SPECTRUM_RECEIVER = new BlockInstrument("spectrum_receiver", 1,
            new AxisAlignedBB(0, 0, 0.0625, 1, 0.9375, 1));
    public static final BlockInstrument CHART_RECORDER    = new BlockInstrument("chart_recorder",    2,
            new AxisAlignedBB(0, 0, 0.0625, 1, 0.8125, 1));
    public static final BlockInstrument SPEECH_DECODER    = new BlockInstrument("speech_decoder",    3,
            new AxisAlignedBB(0.0625, 0, 0.0625, 0.9375, 0.75, 0.9375));
    public static final BlockFeedingLock FEEDING_LOCK = new BlockFeedingLock();

    public static final BlockObservationBed   OBSERVATION_BED  = new BlockObservationBed();
    public static final BlockContainmentAlarm CONTAINMENT_ALARM = new BlockContainmentAlarm();

    public static final BlockJammingTransmitter   JAMMING_TRANSMITTER = new BlockJammingTransmitter();
    public static final BlockInversionGenerator   INVERSION_GENERATOR = new BlockInversionGenerator();
    public static final BlockCrumbling            CRUMBLING_MASONRY   = new BlockCrumbling();

    /**
     * The five ruin blocks share one class, and the BlockRuin.Kind value is the only constructor
     * argument that sets them apart.
     */
    public static final BlockRuin RUINED_TANK    = new BlockRuin(BlockRuin.Kind.TANK);
    public static final BlockRuin RUINED_SCOPE   = new BlockRuin(BlockRuin.Kind.SCOPE);
    public static final BlockRuin RUINED_CONSOLE = new BlockRuin(BlockRuin.Kind.CONSOLE);
    public static final BlockRuin RUINED_CABINET = new BlockRuin(BlockRuin.Kind.CABINET);
    public static final BlockRuin RUINED_BED     = new BlockRuin(BlockRuin.Kind.BED);

    /**
     * The three BlockWireverse instances differ only in their name string and the two float
     * arguments passed to the constructor.
     */
    public static final BlockWireverse WIRE_STATIC  = new BlockWireverse("wire_static",  1.2F, 0.2F);
    public static final BlockWireverse DEAD_SIGNAL  = new BlockWireverse("dead_signal",  2.0F, 0.0F);
    public static final BlockWireverse SCANLINE     = new BlockWireverse("scanline",     1.2F, 0.8F);

    public static final BlockGlitch  GLITCH_BLOCK = new BlockGlitch();
    public static final BlockWireNode WIRE_NODE    = new BlockWireNode();
    public static final BlockDeadSet  DEAD_SET     = new BlockDeadSet();

    /**
     * The static block below fills this list. Static initialisers run in textual order, so every
     * constant above already exists when it is added. A constant declared after the static block
     * would be added as null. A block that is left out of the list is never registered and never
     * gets an item.
     */
    public static final List<Block> ALL = new ArrayList<Block>();

    static {
        // Insertion order is the order in which both handlers walk the list.
        ALL.add(TELEVISION);
        ALL.add(WIRE_TV);
        ALL.add(COAX_CABLE);
        ALL.add(ANTENNA);
        ALL.add(TRANSMITTER);
        ALL.add(RECORDER);
        ALL.add(BUNTING);
        ALL.add(LATTICE_MAST);
        ALL.add(STUDIO_CAMERA);
        ALL.add(STUDIO_CONSOLE);
        ALL.add(TRANSMIT_SWITCH);
        ALL.add(ON_AIR_SIGN);
        ALL.add(STUDIO_LAMP);
        ALL.add(MICROPHONE);
        ALL.add(NEWS_DESK);
        ALL.add(SHOP_SIGN);
        ALL.add(NETWORK_MONITOR);
        ALL.add(COAX_SWITCH);
        ALL.add(SIGNAL_ANALYSER);
        ALL.add(MAST_BEACON);
        ALL.add(STUDIO_CLOCK);
        ALL.add(CAPTION_GENERATOR);
        ALL.add(CONTINUITY_DESK);
        ALL.add(EARTHING_ROD);
        ALL.add(FARADAY_CAGE);
        ALL.add(COAX_ROUTER);
        ALL.add(CONTROL_DESK);
        ALL.add(MICROWAVE_DISH);
        ALL.add(NETWORK_NODE);
        ALL.add(CONTAINMENT_TANK);
        ALL.add(EXPERIMENT_CONSOLE);
        ALL.add(OSCILLOSCOPE);
        ALL.add(SPECTRUM_RECEIVER);
        ALL.add(CHART_RECORDER);
        ALL.add(SPEECH_DECODER);
        ALL.add(FEEDING_LOCK);
        ALL.add(OBSERVATION_BED);
        ALL.add(CONTAINMENT_ALARM);
        ALL.add(JAMMING_TRANSMITTER);
        ALL.add(INVERSION_GENERATOR);
        ALL.add(CRUMBLING_MASONRY);
        ALL.add(RUINED_TANK);
        ALL.add(RUINED_SCOPE);
        ALL.add(RUINED_CONSOLE);
        ALL.add(RUINED_CABINET);
        ALL.add(RUINED_BED);
        ALL.add(WIRE_STATIC);
        ALL.add(DEAD_SIGNAL);
        ALL.add(SCANLINE);
        ALL.add(GLITCH_BLOCK);
        ALL.add(WIRE_NODE);
        ALL.add(DEAD_SET);
    }

    @SubscribeEvent
    public static void registerBlocks(RegistryEvent.Register<Block> evt) {
        // Forge fires the block registry event before the item one, so every block in ALL is
        // registered by the time registerItemBlocks wraps it.
        for (Block b : ALL) evt.getRegistry().register(b);

        // Tile entity IDs are written into saved world data, so changing any string here stops
        // existing saved tiles of that type from being matched to their class. These IDs do not
        // have to match block names: TileRecorder is stored as "betamax_recorder", and
        // TileInstrument serves all four instrument blocks under one ID.
        GameRegistry.registerTileEntity(TileTelevision.class, new ResourceLocation("dalnelix", "television"));
        GameRegistry.registerTileEntity(TileWireTV.class,     new ResourceLocation("dalnelix", "wire_tv"));
        GameRegistry.registerTileEntity(TileTransmitter.class,new ResourceLocation("dalnelix", "transmitter"));
        GameRegistry.registerTileEntity(TileRecorder.class,   new ResourceLocation("dalnelix", "betamax_recorder"));
        GameRegistry.registerTileEntity(TileCamera.class,     new ResourceLocation("dalnelix", "studio_camera"));
        GameRegistry.registerTileEntity(TileConsole.class,    new ResourceLocation("dalnelix", "studio_console"));
        GameRegistry.registerTileEntity(TileMonitor.class,    new ResourceLocation("dalnelix", "network_monitor"));
        GameRegistry.registerTileEntity(TileAnalyser.class,   new ResourceLocation("dalnelix", "signal_analyser"));
        GameRegistry.registerTileEntity(TileCaptions.class,   new ResourceLocation("dalnelix", "caption_generator"));
        GameRegistry.registerTileEntity(TileContinuity.class, new ResourceLocation("dalnelix", "continuity_desk"));
        GameRegistry.registerTileEntity(TileControlDesk.class, new ResourceLocation("dalnelix", "control_desk"));
        GameRegistry.registerTileEntity(TileDish.class,        new ResourceLocation("dalnelix", "microwave_dish"));
        GameRegistry.registerTileEntity(TileNetworkNode.class, new ResourceLocation("dalnelix", "network_node"));
        GameRegistry.registerTileEntity(TileContainmentTank.class,   new ResourceLocation("dalnelix", "containment_tank"));
        GameRegistry.registerTileEntity(TileExperimentConsole.class, new ResourceLocation("dalnelix", "experiment_console"));
        GameRegistry.registerTileEntity(TileInstrument.class,        new ResourceLocation("dalnelix", "lab_instrument"));
        GameRegistry.registerTileEntity(TileObservationBed.class, new ResourceLocation("dalnelix", "observation_bed"));
        GameRegistry.registerTileEntity(TileContainmentAlarm.class, new ResourceLocation("dalnelix", "containment_alarm"));
        GameRegistry.registerTileEntity(TileInversion.class,        new ResourceLocation("dalnelix", "inversion_generator"));
    }

    /**
     * Every block in ALL gets a plain ItemBlock under the block's own registry name, e.g.
     * dalnelix:microphone. These share the item registry event with ModItems.registerItems,
     * so block names and item names live in one namespace.
     */
    @SubscribeEvent
    public static void registerItemBlocks(RegistryEvent.Register<Item> evt) {
        for (Block b : ALL) {
            ItemBlock ib = new ItemBlock(b);
            // The item copies the block's registry name, so each block must have its name set
            // before this event, for example through name(). A block registered under
            // dalnelix:scanline gets an item named dalnelix:scanline.
            ib.setRegistryName(b.getRegistryName());
            evt.getRegistry().register(ib);
        }
    }

    /** Sets the registry name, unlocalized name and creative tab of a block. */
    public static void name(Block block, String name) {
        // Passing "news_desk" gives registry name dalnelix:news_desk and unlocalized name
        // dalnelix.news_desk, so one string drives both the registry and translation lookups.
        block.setRegistryName(new ResourceLocation("dalnelix", name));
        block.func_149663_c("dalnelix." + name);
        block.func_149647_a(DalneLix.TAB);
    }
}
