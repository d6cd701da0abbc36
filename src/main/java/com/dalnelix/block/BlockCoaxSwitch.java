/*
 * A coax cable piece whose signal passes only while its ON property is true and its CUT property
 * is false. Right-clicks flip ON, while redstone power is copied into CUT on placement and on
 * every neighbour change. Both paths write the new state, play a click and go through
 * refreshLineLimited, which calls refreshLine at most once per REFRESH_GAP ticks per position and
 * otherwise schedules a block tick that does the refresh later. refreshLine drops the cached
 * network, rescans it and pokes every television, transmitter, console and analyser found on it.
 */
package com.dalnelix.block;

import com.dalnelix.coax.CoaxNet;
import com.dalnelix.tile.TileAnalyser;
import com.dalnelix.tile.TileTelevision;
import com.dalnelix.tile.TileTransmitter;
import com.dalnelix.tile.studio.TileConsole;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.SoundEvents;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;

/**
 * Coax Switch: an in-line switch on the coax line. Right-click toggles it
 * between passing the signal and cutting the line; while redstone-powered
 * the line is held cut.
 */
public class BlockCoaxSwitch extends BlockCoaxCable
{
    /**
     * Toggled by the player; true means the switch is closed.
     */
    public static final PropertyBool ON = PropertyBool.func_177716_a("on");
    /**
     * Held true while the block is redstone-powered, independent of ON.
     */
    public static final PropertyBool CUT = PropertyBool.func_177716_a("cut");

    /**
     * Narrower than a full block: 0.25 to 0.75 on both horizontal axes and 0.25 to 0.875
     * vertically, returned by coreBox below.
     */
    private static final AxisAlignedBB CORE = new AxisAlignedBB(0.25, 0.25, 0.25, 0.75, 0.875, 0.75);

    public BlockCoaxSwitch()
    {
        super("coax_switch");
        func_149711_c(0.8f);
        func_149752_b(3.0f);
        func_149672_a(SoundType.field_185852_e);
        // Default state passes signal: ON true and CUT false.
        func_180632_j(func_176223_P().func_177226_a(ON, true).func_177226_a(CUT, false));
    }

    /**
     * Both conditions are needed, so a closed switch still blocks while powered, and an open one
     * blocks with or without power.
     */
    public static boolean passesSignal(IBlockState state)
    {
        return state.func_177229_b(ON) && !state.func_177229_b(CUT);
    }

    @Override
    protected BlockStateContainer func_180661_e()
    {
        return new BlockStateContainer(this, new IProperty[] {
            NORTH,
            SOUTH,
            EAST,
            WEST,
            UP,
            DOWN,
            ON,
            CUT});
    }

    /**
     * Only ON (bit 1) and CUT (bit 2) are saved; for example ON with no CUT gives 1, and both give
     * 3. The six direction properties are not stored in metadata.
     */
    @Override
    public int func_176201_c(IBlockState state)
    {
        return (state.func_177229_b(ON) ? 1 : 0)
            | (state.func_177229_b(CUT) ? 2 : 0);
    }

    /**
     * Inverse of the metadata above: meta 2 yields ON false and CUT true, and any higher bits are
     * ignored.
     */
    @Override
    public IBlockState func_176203_a(int meta)
    {
        return func_176223_P().func_177226_a(ON, (meta & 1) != 0).func_177226_a(CUT, (meta & 2) != 0);
    }

    @Override
    protected AxisAlignedBB coreBox()
    {
        return CORE;
    }

    /**
     * On the server, drops the cached coax network for this spot, then syncs CUT with the current
     * redstone power.
     */
    @Override
    public void func_176213_c(World world, BlockPos pos, IBlockState state)
    {
        if (!world.field_72995_K)
        {
            CoaxNet.invalidate(world, pos);
            followRedstone(world, pos, state);
        }
    }

    /**
     * Any neighbour change may alter both the cable connections and the redstone power, so both
     * are rechecked here.
     */
    @Override
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block blockIn, BlockPos fromPos)
    {
        if (!world.field_72995_K)
        {
            CoaxNet.invalidate(world, pos);
            followRedstone(world, pos, state);
        }
    }

    /** Mirror redstone power into the cut bit, with a click. */
    private void followRedstone(World world, BlockPos pos, IBlockState state)
    {
        boolean powered = world.func_175640_z(pos);

        // Writing only on a mismatch means repeated neighbour updates with unchanged power cause
        // no state change, sound or refresh.
        if (powered != state.func_177229_b(CUT))
        {
            world.func_180501_a(pos, state.func_177226_a(CUT, powered), 3);
            // Powering gives a lower click pitch (0.6) than releasing (0.9).
            world.func_184133_a(null, pos, SoundEvents.field_187750_dc, SoundCategory.BLOCKS, 0.4f, powered ? 0.6f : 0.9f);
            refreshLineLimited(world, pos);
        }
    }

    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ)
    {
        ItemStack held = player.func_184586_b(hand);

        // Returning false lets the held block be placed against the switch instead of toggling it.
        if (!held.func_190926_b() && held.func_77973_b() instanceof ItemBlock)
            return false;       // so placing a block against it works
        // The off-hand is rejected so one click is not handled twice.
        if (hand != EnumHand.MAIN_HAND)
            return false;

        // The client only reports the click as handled; the toggle, sound and message happen on
        // the server.
        if (!world.field_72995_K)
        {
            boolean on = !state.func_177229_b(ON);
            IBlockState now = state.func_177226_a(ON, on);
            world.func_180501_a(pos, now, 3);
            world.func_184133_a(null, pos, SoundEvents.field_187750_dc, SoundCategory.BLOCKS, 0.6f, on ? 0.8f : 0.55f);
            refreshLineLimited(world, pos);
            // The closed message checks CUT, since closing while powered still leaves the line
            // cut.
            String msg = !on ? "Coax Switch OPEN: the line is cut"
                : (now.func_177229_b(CUT)
                    ? "Coax Switch closed, but redstone is holding the line cut"
                    : "Coax Switch CLOSED: signal flows through");
            player.func_146105_b(new TextComponentString(msg), true);
        }
        return true;
    }

    /** Last real refresh time per world and position; for rate limiting. */
    private static final Map<World, Map<Long, Long>> LAST_REFRESH = new WeakHashMap<>();
    /**
     * Minimum ticks between two real line refreshes for one switch position.
     */
    private static final int REFRESH_GAP = 10;

    /**
     * Refresh a switch's line, but at most once every {@link #REFRESH_GAP}
     * ticks: toggles inside the gap schedule a catch-up tick instead.
     */
    private void refreshLineLimited(World world, BlockPos pos)
    {
        // Times are keyed by world, then by the packed position; the weak map does not on its own
        // keep a world alive.
        Map<Long, Long> times = LAST_REFRESH.computeIfAbsent(world, w -> new HashMap<>());
        long now = world.func_82737_E();
        Long last = times.get(pos.func_177986_g());

        // The now < last case covers the world clock going backwards, so a stale entry cannot
        // block refreshes.
        if (last == null || now - last >= REFRESH_GAP || now < last)
        {
            times.put(pos.func_177986_g(), now);
            refreshLine(world, pos);
        }
        else
        {
            // Example: last refresh at tick 100, toggle at 104, so the tick is scheduled 100 + 10
            // - 104 = 6 ticks later, at tick 110; the recorded time stays 100.
            world.func_175684_a(pos, this, (int) (last + REFRESH_GAP - now));
        }
    }

    @Override
    public void func_180650_b(World world, BlockPos pos, IBlockState state, Random rand)
    {
        if (!world.field_72995_K)
        {
            // The scheduled tick always refreshes and records its own time, so the last state
            // inside the gap is the one propagated.
            LAST_REFRESH.computeIfAbsent(world, w -> new HashMap<>()).put(pos.func_177986_g(), world.func_82737_E());
            refreshLine(world, pos);
        }
    }

    @Override
    public void func_180663_b(World world, BlockPos pos, IBlockState state)
    {
        Map<Long, Long> times = LAST_REFRESH.get(world);
        // Drops this position's time so a new switch placed here is not rate-limited by the old
        // one.
        if (times != null) times.remove(pos.func_177986_g());
        super.func_180663_b(world, pos, state);
    }

    /** Refresh every device on this switch's line after a state change. */
    public static void refreshLine(World world, BlockPos pos)
    {
        // Invalidating first makes the scan see the switch's new state rather than a cached
        // network.
        CoaxNet.invalidate(world, pos);
        CoaxNet net = CoaxNet.scan(world, pos);

        // Each position is looked up again and type-checked, so entries whose tile is gone or has
        // changed are skipped.
        for (BlockPos p : net.televisions)
        {
            TileEntity te = world.func_175625_s(p);
            if (te instanceof TileTelevision) ((TileTelevision) te).refresh(false);
        }

        for (BlockPos p : net.transmitters)
        {
            TileEntity te = world.func_175625_s(p);
            // Transmitters and analysers are only told to recheck soon, whereas televisions and
            // consoles are refreshed immediately.
            if (te instanceof TileTransmitter) ((TileTransmitter) te).recheckSoon();
        }

        for (BlockPos p : net.consoles)
        {
            TileEntity te = world.func_175625_s(p);
            if (te instanceof TileConsole) ((TileConsole) te).refresh();
        }

        for (BlockPos p : net.analysers)
        {
            TileEntity te = world.func_175625_s(p);
            if (te instanceof TileAnalyser) ((TileAnalyser) te).recheckSoon();
        }
    }
}
