/*
 * A horizontally facing, non-full block that carries a TileMonitor and handles clicks for a whole
 * wall of monitors. Its state holds only FACING, stored as a horizontal index in metadata, which
 * also picks one of four precomputed bounding boxes. On the server a self-rescheduling tick every
 * IDLE_CHECK_TICKS recomputes the comparator level from the broadcast list and updates comparators
 * when it changes. Clicks locate the wall through WallShape, read and change the mode and solo in
 * the tile at the wall's origin, and map the clicked pixel to a feed through MonitorLayout's grid.
 */
package com.dalnelix.block;

import com.dalnelix.broadcast.BroadcastInfo;
import com.dalnelix.broadcast.Broadcasts;
import com.dalnelix.init.ModBlocks;
import com.dalnelix.monitor.MonitorFeeds;
import com.dalnelix.monitor.MonitorLayout;
import com.dalnelix.monitor.WallShape;
import com.dalnelix.tile.TileMonitor;

import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.BlockHorizontal;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.SoundEvents;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * The Network Monitor: a wall-mounted screen showing live pictures from the
 * channels on the air.
 *
 * Network Monitors forming a wall act as one big screen; their shared state
 * lives in the wall's origin tile.
 *
 * Sneak-click: cycle the feed mode. Click a picture to solo that channel;
 * any click while soloing returns the wall to all channels.
 * Comparator output is 15 while any wire broadcast is on the air.
 */
public class BlockNetworkMonitor extends Block
{
    public static final PropertyDirection FACING = BlockHorizontal.field_185512_D;

    /** One bounding box per facing, derived from the north-facing wall. */
    private static final AxisAlignedBB[] BOXES = new AxisAlignedBB[4];

    static
    {
        // North-facing box: full width and height, z from 0.375 to 1.0, so the panel sits against
        // the south side of the cell.
        AxisAlignedBB north = new AxisAlignedBB(0.0, 0.0, 0.375, 1.0, 1.0, 1.0);

        for (EnumFacing f : EnumFacing.field_176754_o)
        {
            // Indexed by horizontal index so lookup matches the metadata encoding.
            BOXES[f.func_176736_b()] = rotate(north, f);
        }
    }

    public BlockNetworkMonitor()
    {
        super(Material.field_151573_f);
        ModBlocks.name(this, "network_monitor");
        func_149711_c(2.5f);
        func_149752_b(8.0f);
        func_149672_a(SoundType.field_185852_e);
        func_180632_j(this.field_176227_L.func_177621_b().func_177226_a(FACING, EnumFacing.NORTH));
    }

    /**
     * Rotates a box about the block centre. Tracing the north box: SOUTH gives z 0 to 0.625, EAST
     * gives x 0 to 0.625, WEST gives x 0.375 to 1; each time the panel backs onto the side
     * opposite the facing.
     */
    private static AxisAlignedBB rotate(AxisAlignedBB b, EnumFacing f)
    {
        switch (f)
        {
        case SOUTH:
            return new AxisAlignedBB(1.0 - b.field_72336_d, b.field_72338_b, 1.0 - b.field_72334_f,
                1.0 - b.field_72340_a, b.field_72337_e, 1.0 - b.field_72339_c);
        case EAST:
            return new AxisAlignedBB(1.0 - b.field_72334_f, b.field_72338_b, b.field_72340_a,
                1.0 - b.field_72339_c, b.field_72337_e, b.field_72336_d);
        case WEST:
            return new AxisAlignedBB(b.field_72339_c, b.field_72338_b, 1.0 - b.field_72336_d,
                b.field_72334_f, b.field_72337_e, 1.0 - b.field_72340_a);
        default:
            return b;
        }
    }

    @Override
    protected BlockStateContainer func_180661_e()
    {
        return new BlockStateContainer(this, new IProperty[] {FACING});
    }

    @Override
    public IBlockState func_176203_a(int meta)
    {
        // Masking with 3 keeps any metadata within the four horizontal directions.
        return func_176223_P().func_177226_a(FACING, EnumFacing.func_176731_b(meta & 3));
    }

    @Override
    public int func_176201_c(IBlockState state)
    {
        return state.func_177229_b(FACING).func_176736_b();
    }

    @Override
    public IBlockState func_180642_a(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ, int meta, EntityLivingBase placer)
    {
        // placed against another monitor: take its facing so the wall
        // stays one screen
        IBlockState against = world.func_180495_p(pos.func_177972_a(facing.func_176734_d()));

        if (against.func_177230_c() == this)
        {
            return func_176223_P().func_177226_a(FACING, against.func_177229_b(FACING));
        }

        // Otherwise the screen faces back towards the placer.
        return func_176223_P().func_177226_a(FACING, placer.func_174811_aO().func_176734_d());
    }

    @Override
    public IBlockState func_185499_a(IBlockState state, Rotation rot)
    {
        return state.func_177226_a(FACING, rot.func_185831_a(state.func_177229_b(FACING)));
    }

    @Override
    public IBlockState func_185471_a(IBlockState state, Mirror mirrorIn)
    {
        // Mirroring is applied as the rotation that the mirror maps the current facing to.
        return state.func_185907_a(mirrorIn.func_185800_a(state.func_177229_b(FACING)));
    }

    /** Is any wire broadcast on the air right now? */
    private static boolean wireOnAir(World world)
    {
        // Returns on the first wire broadcast; an empty list gives false.
        for (BroadcastInfo b : Broadcasts.server(world))
        {
            if (b.wire) return true;
        }

        return false;
    }

    // --- comparator output: 15 while a wire broadcast is on the air ----

    /** Ticks between comparator checks. */
    private static final int IDLE_CHECK_TICKS = 20;

    @Override
    public boolean func_149740_M(IBlockState state)
    {
        return true;
    }

    @Override
    public int func_180641_l(IBlockState state, World world, BlockPos pos)
    {
        // The client always reports 0; only the server consults the broadcast list.
        return world.field_72995_K ? 0 : (wireOnAir(world) ? 15 : 0);
    }

    @Override
    public void func_176213_c(World world, BlockPos pos, IBlockState state)
    {
        if (!world.field_72995_K)
        {
            // start the periodic comparator check
            world.func_175684_a(pos, this, IDLE_CHECK_TICKS);
        }
    }

    @Override
    public void func_180650_b(World world, BlockPos pos, IBlockState state, Random rand)
    {
        if (!world.field_72995_K)
        {
            TileEntity te = world.func_175625_s(pos);
            int level = wireOnAir(world) ? 15 : 0;

            // notify comparators when the level changed (or there is no tile)
            if (!(te instanceof TileMonitor) || ((TileMonitor) te).setComparatorLevel(level))
            {
                // Updates comparators next to this position so they re-read the override value.
                world.func_175666_e(pos, this);
            }

            // Reschedules unconditionally, so the check repeats every 20 ticks while the block
            // stands.
            world.func_175684_a(pos, this, IDLE_CHECK_TICKS);
        }
    }

    @Override
    public boolean hasTileEntity(IBlockState state)
    {
        return true;
    }

    @Override
    public TileEntity createTileEntity(World world, IBlockState state)
    {
        return new TileMonitor();
    }

    // --- interaction ---------------------------------------------------

    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ)
    {
        ItemStack held = player.func_184586_b(hand);

        // Returning false lets the held block be placed against the monitor.
        if (!held.func_190926_b() && held.func_77973_b() instanceof ItemBlock)
            return false;       // so placing a block against it works

        // The off-hand is rejected so one click is not handled twice.
        if (hand != EnumHand.MAIN_HAND)
            return false;

        // The client reports the click as handled; all state changes happen on the server.
        if (world.field_72995_K)
            return true;

        WallShape wall = WallShape.find(world, pos);
        // All mode and solo state is read from and written to the origin's tile, so any monitor in
        // the wall acts on the same shared state.
        TileEntity te = wall == null ? null : world.func_175625_s(wall.origin);

        if (!(te instanceof TileMonitor))
            return true;    // no origin tile for this wall; nothing to do

        TileMonitor mon = (TileMonitor) te;
        // Uses world time, passed on to feed collection and the channel title.
        long now = world.func_72820_D();

        // sneak-click: cycle the wall's feed mode
        if (player.func_70093_af())
        {
            mon.cycleMode();
            world.func_184133_a(null, pos, SoundEvents.field_187750_dc, SoundCategory.BLOCKS, 0.5f, 1.5f);
            player.func_146105_b(new TextComponentString("Network Monitor (" + wall.width + "x" + wall.height + "): " + MonitorFeeds.MODE_NAMES[mon.getMode()]), true);
            return true;
        }

        // any click while soloing returns the wall to all channels
        if (mon.hasSolo())
        {
            mon.clearSolo();
            world.func_184133_a(null, pos, SoundEvents.field_187909_gi, SoundCategory.BLOCKS, 0.5f, 1.2f);
            player.func_146105_b(new TextComponentString("Network Monitor: all channels"), true);
            return true;
        }

        // plain click anywhere on the wall: find the feed under the cursor
        List<MonitorFeeds.Ref> feeds = MonitorFeeds.collect(Broadcasts.server(world), mon.getMode(), now);
        int[] px = wall.hitPixel(pos, facing, hitX, hitY, hitZ);
        // The grid is sized from the wall's pixel dimensions and the feed count; a null hit pixel
        // gives -1.
        int idx = px == null ? -1 : MonitorLayout.grid(wall.pixelW(), wall.pixelH(), feeds.size()).hit(px[0], px[1]);

        // The upper bound check also covers an empty feed list: with 3 feeds, an index of 3 or -1
        // falls through to the explanation.
        if (idx >= 0 && idx < feeds.size())
        {
            MonitorFeeds.Ref r = feeds.get(idx);
            mon.setSolo(r.key);
            world.func_184133_a(null, pos, SoundEvents.field_187909_gi, SoundCategory.BLOCKS, 0.5f, 1.6f);
            player.func_146105_b(new TextComponentString("Network Monitor: channel " + r.channel + " - " + r.title(now)), true);
        }
        else
        {
            // no feed under the cursor: just explain
            player.func_146105_b(new TextComponentString("Network Monitor: " + feeds.size() + " channel(s) on the air, " + MonitorFeeds.MODE_NAMES[mon.getMode()].toLowerCase(Locale.ROOT) + ". Click a picture to fill the wall; sneak-click to change mode."), true);
        }

        return true;
    }

    // --- cosmetics ------------------------------------------------------

    @Override
    public int getLightValue(IBlockState state, IBlockAccess world, BlockPos pos)
    {
        // Emits light level 7 only when the given state is this block.
        return state.func_177230_c() == this ? 7 : 0;
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess source, BlockPos pos)
    {
        return BOXES[state.func_177229_b(FACING).func_176736_b()];
    }

    @Override
    public boolean func_149662_c(IBlockState state)
    {
        return false;
    }

    @Override
    public boolean func_149686_d(IBlockState state)
    {
        return false;
    }

    @Override
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face)
    {
        // Only the back face, opposite FACING, is solid; it matches the side the bounding box
        // touches.
        return face == state.func_177229_b(FACING).func_176734_d()
            ? BlockFaceShape.SOLID
            : BlockFaceShape.UNDEFINED;
    }
}
