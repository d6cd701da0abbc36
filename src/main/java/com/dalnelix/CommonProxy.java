package com.dalnelix;

import com.dalnelix.entity.EntityDetectorVan;
import com.dalnelix.entity.EntityScooter;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.common.registry.EntityRegistry;

/**
 * Server-side proxy. The client-only handlers below are no-ops here and are
 * overridden in ClientProxy.
 */
public class CommonProxy {

    /** Runs during pre-initialization. */
    public void preInit() {
    }

    /** Registers the mod's entity types. */
    public static void registerEntities(Object mod) {
        // Ids 0 and 1 must stay unique within this mod. After the mod instance come the tracking
        // range in blocks (80 for the scooter, 96 for the van), the update interval in ticks (3)
        // and whether velocity updates are sent. Both entity ids are built from MODID plus a fixed
        // name.
        EntityRegistry.registerModEntity(
                new ResourceLocation(DalneLix.MODID, "scooter"), EntityScooter.class,
                DalneLix.MODID + ".scooter", 0, mod, 80, 3, true);

        // The van
        EntityRegistry.registerModEntity(
                new ResourceLocation(DalneLix.MODID, "detector_van"), EntityDetectorVan.class,
                DalneLix.MODID + ".detector_van", 1, mod, 96, 3, true);
    }

    /** Runs during initialization. */
    public void init() {
    }

    /** A tile-entity update arriving from the server; {@code delta} marks a partial update. */
    public void handleTileSync(BlockPos pos, NBTTagCompound tag, boolean delta) {
    }

    /** Broadcast data sent from the server. */
    public void handleBroadcasts(NBTTagCompound tag) {
    }

    /** Opens the player handbook. A no-op on a dedicated server. */
    public void openHandbook(EntityPlayer player) {
    }

    /** Tells a client whether an entity is faceless. */
    public void handleFaceless(int entityId, boolean faceless) {
    }

    /** Panel data for the panel at {@code pos}. */
    public void handlePanelData(BlockPos pos, NBTTagCompound data, boolean open) {
    }

    /** An event of the given type sent from the server. */
    public void handleEvent(String type, NBTTagCompound data) {
    }

    /** Opens the signal survey map. */
    public void openSurveyMap(NBTTagCompound survey) {
    }

    /** Opens a burnt page by its index. */
    public void openBurntPage(int page) {
    }
}
