/*
 * Connects an operator console to a containment tank and serves it as a panel host. tank() is
 * looked up fresh on every call, trying the six neighbours before the coax-linked lab. panelData
 * packs the tank's console tag, the research dossier and the world time for the panel, and
 * panelAction forwards mode changes and discharges to that tank. A rising redstone edge also
 * discharges it, and the last power state is saved so a reload does not count as a new edge.
 */
package com.dalnelix.tile.foundation;

import com.dalnelix.block.foundation.BlockContainmentTank;
import com.dalnelix.coax.CoaxNet;
import com.dalnelix.foundation.Research;
import com.dalnelix.panel.IPanelHost;

import javax.annotation.Nullable;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;

/**
 * The operator console: a panel host connected to a containment tank, either adjacent or through
 * the coax network.
 */
public class TileExperimentConsole extends TileEntity implements IPanelHost {

    private boolean wasPowered;

    /** Finds an adjacent tank, or one linked through the coax network. */
    @Nullable
    public TileContainmentTank tank() {
        // Guards calls made before the tile has a world by reporting no tank.
        if (this.field_145850_b == null) {
            return null;
        }
        for (EnumFacing facing : EnumFacing.field_82609_l) {
            TileContainmentTank containment = BlockContainmentTank.tile(
                    this.field_145850_b, this.field_174879_c.func_177972_a(facing));
            if (containment != null) {
                return containment;
            }
        }
        // otherwise any tank in the coax-linked lab
        for (BlockPos p : CoaxNet.scan(this.field_145850_b, this.field_174879_c).lab) {
            // Accepts a lab position if its state counts as a tank's lower part or its block is a
            // tank; BlockContainmentTank.tile still decides whether a tank entity is there.
            if (BlockContainmentTank.isLower(this.field_145850_b.func_180495_p(p))
                    || this.field_145850_b.func_180495_p(p).func_177230_c() instanceof BlockContainmentTank) {
                TileContainmentTank containment = BlockContainmentTank.tile(this.field_145850_b, p);
                if (containment != null) {
                    return containment;
                }
            }
        }
        return null;
    }

    /** On a rising redstone edge, discharges the linked tank. */
    public void redstone(boolean powered) {
        // Only an off-to-on transition discharges; a steady signal does nothing.
        if (powered && !this.wasPowered) {
            TileContainmentTank containment = tank();
            if (containment != null) {
                // A null player marks a redstone discharge, and the returned text is dropped here,
                // unlike on the panel path.
                containment.discharge(null);
            }
        }
        this.wasPowered = powered;
    }

    @Override
    public NBTTagCompound panelData(EntityPlayerMP player) {
        NBTTagCompound data = new NBTTagCompound();
        TileContainmentTank containment = tank();
        // The flag tells the panel whether a "t" entry is present.
        data.func_74757_a("tank", containment != null);
        if (containment != null) {
            data.func_74782_a("t", containment.consoleTag());
        }
        data.func_74782_a("r", Research.dossier(this.field_145850_b));
        data.func_74772_a("time", this.field_145850_b.func_72820_D());
        return data;
    }

    @Override
    public void panelAction(EntityPlayerMP player, String action,
                                NBTTagCompound args) {
        TileContainmentTank containment = tank();
        // With no tank reachable, every action is ignored, known or not.
        if (containment == null) {
            return;
        }
        switch (action) {
            case "mode":
                // The mode arrives as the integer "v" in args and is passed on unchanged.
                containment.setMode(args.func_74762_e("v"));
                break;
            case "discharge": {
                // The discharge result goes to the acting player in the action bar, prefixed and
                // coloured purple.
                String result = containment.discharge(player);
                TextComponentString msg = new TextComponentString("EXPERIMENT CONSOLE: " + result);
                msg.func_150256_b().func_150238_a(TextFormatting.DARK_PURPLE);
                player.func_146105_b(msg, true);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        // Restores the edge detector so a console reloaded while powered does not discharge again.
        this.wasPowered = tag.func_74767_n("powered");
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound tag) {
        super.func_189515_b(tag);
        tag.func_74757_a("powered", this.wasPowered);
        return tag;
    }
}
