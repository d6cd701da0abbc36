/*
 * Lights an alarm block when a containment tank matches the chosen mode, and mirrors the tank's
 * comparator level for comparators. Every 10 ticks, on a tick offset taken from the block
 * position's hash, the server finds a tank (neighbours first, then the coax-linked lab) and
 * evaluates the mode. It flips the LIT property only when it differs, and notifies comparators
 * when the level changes. Cycling the mode rechecks at once; only the mode is saved.
 */
package com.dalnelix.tile.foundation;

import com.dalnelix.block.foundation.BlockContainmentAlarm;
import com.dalnelix.block.foundation.BlockContainmentTank;
import com.dalnelix.coax.CoaxNet;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ITickable;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Alarm block that lights up when an adjacent or coax-linked containment tank matches the selected
 * mode, and mirrors the tank's comparator level.
 */
public class TileContainmentAlarm extends TileEntity implements ITickable {

    /**
     * Labels are indexed by the mode constants below, so their order must match them; MODES.length
     * also bounds cycling and loading.
     */
    public static final String[] MODES = {
            "BREACH", "LOW INTEGRITY", "SURGE", "EXPERIMENT RUNNING", "WIRE CONTAINED", "ANY ALARM"};
    public static final int BREACH = 0;
    public static final int LOW = 1;
    public static final int SURGE = 2;
    public static final int EXPERIMENT = 3;
    public static final int CONTAINED = 4;
    public static final int ANY = 5;

    private int mode = BREACH;

    /** The tank's comparator level, exposed on this block. */
    private int integrity;

    public int getMode() {
        return this.mode;
    }

    public void cycle() {
        // Wraps after the last mode: ANY (5) cycles back to BREACH (0).
        this.mode = (this.mode + 1) % MODES.length;
        func_70296_d();
        // Rechecks at once so the light follows the new mode without waiting for the next
        // staggered tick.
        check();
    }

    public int getIntegrityLevel() {
        return this.integrity;
    }

    @Nullable
    private TileContainmentTank tank() {
        // Directly adjacent tanks win, taken in EnumFacing order; the coax scan runs only when
        // none is next to the block.
        for (EnumFacing facing : EnumFacing.field_82609_l) {
            TileContainmentTank containment = BlockContainmentTank.tile(
                    this.field_145850_b, this.field_174879_c.func_177972_a(facing));
            if (containment != null) {
                return containment;
            }
        }
        for (BlockPos p : CoaxNet.scan(this.field_145850_b, this.field_174879_c).lab) {
            if (this.field_145850_b.func_180495_p(p).func_177230_c() instanceof BlockContainmentTank) {
                TileContainmentTank containment = BlockContainmentTank.tile(this.field_145850_b, p);
                if (containment != null) {
                    return containment;
                }
            }
        }
        return null;
    }

    @Override
    public void func_73660_a() {
        if (this.field_145850_b.field_72995_K) {
            return;
        }
        // floorMod keeps the offset in 0 to 9 even for a negative hash, so each alarm checks once
        // every 10 ticks and alarms at different positions spread over different ticks.
        if (this.field_145850_b.func_82737_E() % 10L == Math.floorMod(this.field_174879_c.hashCode(), 10)) {
            check();
        }
    }

    private void check() {
        TileContainmentTank containment = tank();
        boolean on = false;
        int level = 0;
        if (containment != null) {
            level = containment.comparatorLevel();
            switch (this.mode) {
                case BREACH:
                    on = containment.isBreached();
                    break;
                case LOW:
                    on = containment.isLowIntegrity();
                    break;
                case SURGE:
                    on = containment.isSurging();
                    break;
                case EXPERIMENT:
                    on = containment.isExperimenting();
                    break;
                case CONTAINED:
                    on = containment.hasWire();
                    break;
                // Covers ANY and any out-of-range mode; it leaves out the experiment and contained
                // states.
                default:
                    on = containment.isBreached() || containment.isLowIntegrity()
                            || containment.isSurging();
                    break;
            }
        }

        IBlockState state = this.field_145850_b.func_180495_p(this.field_174879_c);
        // Writes LIT only on a change, with flag 3 so neighbours are updated and clients
        // re-render; the block check skips the write if the block here is no longer an alarm.
        if (state.func_177230_c() instanceof BlockContainmentAlarm
                && state.func_177229_b(BlockContainmentAlarm.LIT) != on) {
            this.field_145850_b.func_180501_a(this.field_174879_c, state.func_177226_a(BlockContainmentAlarm.LIT, on), 3);
        }

        // Mirror the tank's level so comparators can read it from this block.
        if (level != integrity) {
            // integrity is not saved and starts at 0 after a load, so the first check that finds a
            // nonzero tank level notifies comparators.
            integrity = level;
            this.field_145850_b.func_175666_e(this.field_174879_c, func_145838_q());
        }
    }

    @Override
    public boolean shouldRefresh(World world, BlockPos pos, IBlockState oldState, IBlockState newState) {
        // Keeps this tile entity when only the block state changes, so toggling LIT does not reset
        // the mode.
        return oldState.func_177230_c() != newState.func_177230_c();
    }

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        // Clamps a saved mode into 0 to 5, so a bad value cannot index past MODES.
        this.mode = Math.max(0, Math.min(MODES.length - 1, tag.func_74762_e("mode")));
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound tag) {
        super.func_189515_b(tag);
        tag.func_74768_a("mode", this.mode);
        return tag;
    }
}
