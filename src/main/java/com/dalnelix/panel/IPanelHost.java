package com.dalnelix.panel;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;

/**
 * A server-side block that presents a button-and-dial control panel to players.
 * The server ({@link Panels}) tracks who has the panel open and how far away they
 * are, forwards their button presses, and pushes fresh state to the client after
 * each action, on request, and twice a second.
 */
public interface IPanelHost {

    /** State shown to {@code player}. Called on the server, per refresh. */
    NBTTagCompound panelData(EntityPlayerMP player);

    /** Applies a button press. Values in {@code args} are client-originated and
     *  must all be validated. */
    void panelAction(EntityPlayerMP player, String action, NBTTagCompound args);

    /** Panels close once the player walks this far away (server-checked). */
    default double panelReach() {
        // Radius in blocks from the block's centre. Panels compares its square with the player's
        // squared distance, so 8.0 means a limit of 64.
        return 8.0;
    }
}
