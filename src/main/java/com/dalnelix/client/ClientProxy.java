/*
 * Client side of the proxy: preInit binds the tile and entity renderers and the panel screens,
 * init registers the van keys, and the remaining overrides turn incoming server data into open
 * screens or client state. Handlers that touch the world or shared state wrap their work in a
 * scheduled task so it runs on the main client thread. The survey map and burnt page openers show
 * their screen directly, so they must already be called on that thread. The handbook has a plain
 * written-book fallback for when its own screen fails.
 */
package com.dalnelix.client;

import com.dalnelix.CommonProxy;
import com.dalnelix.DalneLix;
import com.dalnelix.broadcast.Broadcasts;
import com.dalnelix.client.foundation.RenderContainmentTank;
import com.dalnelix.client.foundation.RenderInstrument;
import com.dalnelix.client.gui.GuiBurntPage;
import com.dalnelix.client.gui.GuiDossier;
import com.dalnelix.client.gui.GuiExperimentConsole;
import com.dalnelix.client.gui.GuiHandbook;
import com.dalnelix.client.gui.GuiInversion;
import com.dalnelix.client.gui.GuiSurveyMap;
import com.dalnelix.client.gui.PanelScreens;
import com.dalnelix.client.wireverse.WireverseClient;
import com.dalnelix.entity.EntityDetectorVan;
import com.dalnelix.entity.EntityScooter;
import com.dalnelix.item.Handbook;
import com.dalnelix.tile.TileMonitor;
import com.dalnelix.tile.TileSynced;
import com.dalnelix.tile.TileTelevision;
import com.dalnelix.tile.TileTransmitter;
import com.dalnelix.tile.TileWireTV;
import com.dalnelix.tile.foundation.TileContainmentTank;
import com.dalnelix.tile.foundation.TileExperimentConsole;
import com.dalnelix.tile.foundation.TileInstrument;
import com.dalnelix.tile.foundation.TileInversion;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreenBook;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.client.registry.RenderingRegistry;

/**
 * Client-side wiring: renderers, panel screens, and the ClientProxy
 * overrides that turn packets into screens and client state.
 */
public class ClientProxy extends CommonProxy {

    @Override
    public void preInit() {
        ClientRegistry.bindTileEntitySpecialRenderer(TileWireTV.class, new RenderWireTV());
        ClientRegistry.bindTileEntitySpecialRenderer(TileTransmitter.class, new RenderTransmitter());
        ClientRegistry.bindTileEntitySpecialRenderer(TileTelevision.class, new RenderTelevision());
        ClientRegistry.bindTileEntitySpecialRenderer(TileMonitor.class, new RenderMonitor());
        RenderingRegistry.registerEntityRenderingHandler(EntityScooter.class, RenderScooter::new);
        ClientRegistry.bindTileEntitySpecialRenderer(TileContainmentTank.class, new RenderContainmentTank());
        ClientRegistry.bindTileEntitySpecialRenderer(TileInstrument.class, new RenderInstrument());
        RenderingRegistry.registerEntityRenderingHandler(EntityDetectorVan.class, RenderDetectorVan::new);
        // The console and inversion tiles get panel GUIs, which PanelScreens.handle later opens or
        // updates when panel data arrives.
        PanelScreens.register(TileExperimentConsole.class, GuiExperimentConsole::new);
        PanelScreens.register(TileInversion.class, GuiInversion::new);
    }

    @Override
    public void init() {
        VanHud.registerKeys();
    }

    @Override
    public void handleEvent(String type, NBTTagCompound data) {
        Minecraft mc = Minecraft.func_71410_x();
        mc.func_152344_a(() -> {
            // A dossier is only shown while a world is loaded; otherwise the event is dropped. Any
            // type starting with "wv_" goes whole to WireverseClient, and every other type is
            // ignored.
            if ("dossier".equals(type) && mc.field_71441_e != null) {
                mc.func_147108_a(new GuiDossier(data));
            } else if (type.startsWith("wv_")) {
                WireverseClient.handle(type, data);
            }
        });
    }

    @Override
    public void openSurveyMap(NBTTagCompound survey) {
        // The screen gets a copy, so later changes to the caller's compound cannot alter what the
        // map shows.
        Minecraft.func_71410_x().func_147108_a(new GuiSurveyMap(survey.func_74737_b()));
    }

    @Override
    public void openBurntPage(int page) {
        Minecraft.func_71410_x().func_147108_a(new GuiBurntPage(page));
    }

    @Override
    public void handleTileSync(BlockPos pos, NBTTagCompound tag, boolean delta) {
        Minecraft mc = Minecraft.func_71410_x();
        mc.func_152344_a(() -> {
            // The world can be unloaded between scheduling and running, so it is checked again
            // inside the task.
            if (mc.field_71441_e == null) return;
            TileEntity te = mc.field_71441_e.func_175625_s(pos);
            // A missing tile, or one that does not extend TileSynced, ignores the sync. The delta
            // flag passes through unchanged, so applySync decides whether the tag is partial or
            // full.
            if (te instanceof TileSynced) ((TileSynced) te).applySync(tag, delta);
        });
    }

    @Override
    public void handlePanelData(BlockPos pos, NBTTagCompound data, boolean open) {
        Minecraft.func_71410_x().func_152344_a(() -> PanelScreens.handle(pos, data, open));
    }

    @Override
    public void handleBroadcasts(NBTTagCompound tag) {
        Minecraft.func_71410_x().func_152344_a(() -> Broadcasts.setClient(tag));
    }

    @Override
    public void handleFaceless(int entityId, boolean faceless) {
        Minecraft.func_71410_x().func_152344_a(() -> ClientState.setFaceless(entityId, faceless));
    }

    @Override
    public void openHandbook(EntityPlayer player) {
        Minecraft mc = Minecraft.func_71410_x();
        try {
            // The callback logs the throwable it receives and swaps in the plain copy; GuiHandbook
            // gets it so it can report failures after the screen is already open.
            mc.func_147108_a(new GuiHandbook(t -> {
                DalneLix.LOG.error("The Engineer's Handbook could not be drawn; opening the plain-text copy", t);
                openPlainHandbook(player);
            }));
        } catch (RuntimeException e) {
            DalneLix.LOG.error("The Engineer's Handbook could not open; opening the plain-text copy", e);
            openPlainHandbook(player);
        }
    }

    /** Fallback: the handbook's plain pages shown as a vanilla written book. */
    private static void openPlainHandbook(EntityPlayer player) {
        ItemStack book =
                new ItemStack(Items.field_151164_bB);
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74778_a("title", "The Engineer's Handbook");
        tag.func_74778_a("author", "Magpie Electricals");
        NBTTagList pages = new NBTTagList();
        // Written book pages are stored as JSON text components, so each plain string is wrapped
        // in a text component and serialized before it becomes a page entry.
        for (String p : Handbook.plainPages()) {
            pages.func_74742_a(new NBTTagString(ITextComponent.Serializer
                    .func_150696_a(new TextComponentString(p))));
        }
        tag.func_74782_a("pages", pages);
        book.func_77982_d(tag);
        // Passing false opens the book read-only, so the player cannot edit or sign the fallback
        // copy.
        Minecraft.func_71410_x().func_147108_a(new GuiScreenBook(player, book, false));
    }
}
