/*
 * Declares the mod to Forge for Minecraft 1.12.2 only and holds its id, name, version, logger,
 * creative tab and side-chosen proxy. Pre-init sets up packets, event listeners, entities, the
 * chunk-loading callback, a world generator and Wireverse before handing off to the proxy. Init
 * goes straight to the proxy, and server stop goes to Lifecycle.
 */
package com.dalnelix;

import com.dalnelix.init.ModBlocks;
import com.dalnelix.link.NodeChunks;
import com.dalnelix.net.PacketHandler;
import com.dalnelix.wireverse.Wireverse;
import com.dalnelix.world.RuinedLab;
import com.dalnelix.world.VillageEvents;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.ItemStack;
import net.minecraftforge.common.ForgeChunkManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStoppedEvent;
import net.minecraftforge.fml.common.registry.GameRegistry;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(
        modid = DalneLix.MODID,
        name = DalneLix.NAME,
        version = DalneLix.VERSION,
        acceptedMinecraftVersions = "[1.12.2]"
)
public class DalneLix {

    public static final String MODID = "dalnelix";
    public static final String NAME = "The Idiot's Lantern";
    public static final String VERSION = "2.1.1";

    public static final Logger LOG = LogManager.getLogger(NAME);

    /**
     * Forge fills this with ClientProxy on a client and CommonProxy on a dedicated server, so a
     * call like proxy.preInit reaches the side's own handlers.
     */
    @SidedProxy(clientSide = "com.dalnelix.client.ClientProxy",
            serverSide = "com.dalnelix.CommonProxy")
    public static CommonProxy proxy;

    /** The mod's creative tab. */
    public static final CreativeTabs TAB = new CreativeTabs(MODID) {
        @Override
        public ItemStack func_78016_d() {
            // ModBlocks.WIRE_TV is read each time this is called, not when the tab object is
            // created.
            return new ItemStack(ModBlocks.WIRE_TV);
        }
    };

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        PacketHandler.init();

        // One listener serves both the terrain-gen bus and the main bus.
        VillageEvents villages = new VillageEvents();
        MinecraftForge.TERRAIN_GEN_BUS.register(villages);
        MinecraftForge.EVENT_BUS.register(villages);

        CommonProxy.registerEntities(this);

        // Forge gives chunk tickets only to a mod that has set a callback, and NodeChunks gets the
        // mod's tickets back when a world loads.
        ForgeChunkManager.setForcedChunkLoadingCallback(this, new NodeChunks());

        // 50 is the weight Forge uses to order world generators.
        GameRegistry.registerWorldGenerator(new RuinedLab(), 50);

        Wireverse.register();

        // The side's own preInit runs after all the shared registration.
        proxy.preInit();
    }

    /** Clears server-scoped state once the server has stopped. */
    @Mod.EventHandler
    public void serverStopped(FMLServerStoppedEvent event) {
        Lifecycle.onServerStopped();
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        proxy.init();
    }
}
