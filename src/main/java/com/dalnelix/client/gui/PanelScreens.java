package com.dalnelix.client.gui;

import com.dalnelix.net.PacketHandler;
import com.dalnelix.tile.TileControlDesk;
import com.dalnelix.tile.TileNetworkNode;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;

/**
 * Client-side entry point for panel data. Data is routed by block position; the open
 * screen is whatever GUI matches that position, not what was last opened.
 */
public final class PanelScreens {

    /**
     * Insertion order matters: the first registered class the tile is an instance of wins. A
     * subtype must be registered before its supertype.
     */
    private static final Map<Class<? extends TileEntity>, Function<BlockPos, GuiPanel>> SCREENS =
            new LinkedHashMap<>();

    static {
        register(TileControlDesk.class, GuiControlDesk::new);
        register(TileNetworkNode.class, GuiNetworkNode::new);
    }

    private PanelScreens() {}

    public static void register(Class<? extends TileEntity> tile, Function<BlockPos, GuiPanel> screen) {
        SCREENS.put(tile, screen);
    }

    /** Route a panel-data packet (including forced close) to the screen at that position. */
    public static void handle(BlockPos pos, NBTTagCompound data, boolean open) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null) return;
        GuiPanel current = mc.field_71462_r instanceof GuiPanel ? (GuiPanel) mc.field_71462_r : null;

        // A close only affects a screen open at the same position. Other positions ignore it.
        if (data.func_74767_n("_close")) {
            if (current != null && current.getPos().equals(pos)) mc.func_147108_a(null);
            return;
        }
        // Refresh applies even when open is false.
        if (current != null && current.getPos().equals(pos)) {
            current.setData(data); // live refresh of the open screen, whatever its type
            return;
        }
        if (!open) return; // data for a panel that is not open
        // A non-panel GUI is showing and is left in place.
        if (mc.field_71462_r != null && current == null) {
            // Another GUI is showing; tell the server to close this panel.
            PacketHandler.sendPanelAction(pos, "_close", new NBTTagCompound());
            return;
        }
        TileEntity te = mc.field_71441_e.func_175625_s(pos);
        if (te == null) return; // no tile at that position
        // A tile with no registered screen is silently ignored.
        for (Map.Entry<Class<? extends TileEntity>, Function<BlockPos, GuiPanel>> e : SCREENS.entrySet()) {
            if (e.getKey().isInstance(te)) {
                GuiPanel gui = e.getValue().apply(pos);
                gui.setData(data);
                mc.func_147108_a(gui);
                return;
            }
        }
    }
}
