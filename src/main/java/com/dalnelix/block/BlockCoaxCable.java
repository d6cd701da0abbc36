/*
 * Cable block whose six connection flags are never stored: meta is always 0, and the flags are
 * worked out from the neighbours each time the actual state is asked for. That actual state feeds
 * both the selection box and the collision boxes, which are built from a core box plus one arm box
 * per connected face. On the server, placement, removal and neighbour changes each invalidate the
 * cached CoaxNet network at this position. Subclasses can register under their own name and supply
 * a different core through coreBox.
 */
package com.dalnelix.block;

import com.dalnelix.coax.CoaxNet;
import com.dalnelix.init.ModBlocks;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * Coaxial cable: a thin core with an arm towards every neighbour it joins. Not a full
 * cube, and every face reports {@link BlockFaceShape#UNDEFINED}.
 */
public class BlockCoaxCable extends Block {

    // One connection property per face.
    public static final PropertyBool NORTH = PropertyBool.func_177716_a("north");
    public static final PropertyBool SOUTH = PropertyBool.func_177716_a("south");
    public static final PropertyBool EAST  = PropertyBool.func_177716_a("east");
    public static final PropertyBool WEST  = PropertyBool.func_177716_a("west");
    public static final PropertyBool UP    = PropertyBool.func_177716_a("up");
    public static final PropertyBool DOWN  = PropertyBool.func_177716_a("down");

    // One source of truth for the cable geometry.
    private static final double MIN = 0.375D, MAX = 0.625D;
    /**
     * Core spans 0.375 to 0.625 on every axis. Each arm runs from the core's face out to the block
     * edge at the same thickness, so ARMS must stay indexed by EnumFacing index for the lookups
     * below.
     */
    private static final AxisAlignedBB CORE = new AxisAlignedBB(MIN, MIN, MIN, MAX, MAX, MAX);
    /** Arm boxes in EnumFacing index order (DOWN UP NORTH SOUTH WEST EAST). */
    private static final AxisAlignedBB[] ARMS = {
        new AxisAlignedBB(MIN, 0.0D, MIN, MAX, MIN, MAX), new AxisAlignedBB(MIN, MAX, MIN, MAX, 1.0D, MAX),
        new AxisAlignedBB(MIN, MIN, 0.0D, MAX, MAX, MIN), new AxisAlignedBB(MIN, MIN, MAX, MAX, MAX, 1.0D),
        new AxisAlignedBB(0.0D, MIN, MIN, MIN, MAX, MAX), new AxisAlignedBB(MAX, MIN, MIN, 1.0D, MAX, MAX)
    };

    public static PropertyBool prop(EnumFacing f) {
        switch (f) {
            case NORTH: return NORTH;
            case SOUTH: return SOUTH;
            case EAST:  return EAST;
            case WEST:  return WEST;
            case UP:    return UP;
            // DOWN is the only face left, so the default branch covers it.
            default:    return DOWN;
        }
    }

    public BlockCoaxCable() { this("coax_cable"); }

    /** Lets subclasses register under their own name. */
    protected BlockCoaxCable(String name) {
        super(Material.field_151594_q);
        ModBlocks.name(this, name);
        func_149711_c(0.3F);
        func_149672_a(SoundType.field_185854_g);
        // Every flag starts false; real values come only from func_176221_a.
        func_180632_j(field_176227_L.func_177621_b()
            .func_177226_a(NORTH, false).func_177226_a(SOUTH, false)
            .func_177226_a(EAST, false).func_177226_a(WEST, false)
            .func_177226_a(UP, false).func_177226_a(DOWN, false));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, NORTH, SOUTH, EAST, WEST, UP, DOWN);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        // Nothing is persisted because the connection flags are derived from the world whenever
        // needed.
        return 0;
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P();
    }

    /**
     * Placement ignores the clicked face and hit point. A subclass that does not override this,
     * such as BlockCoaxRouter, is placed in its own constructor's default state.
     */
    @Override
    public IBlockState func_180642_a(World world, BlockPos pos, EnumFacing facing, float hitX,
            float hitY, float hitZ, int meta, EntityLivingBase placer) {
        // Placed as the constructor's default state: a switch closed, a router on North-South.
        return func_176223_P();
    }

    @Override
    public IBlockState func_176221_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        for (EnumFacing f : EnumFacing.field_82609_l) {
            state = state.func_177226_a(prop(f), joins(world, pos, f));
        }
        return state;
    }

    /**
     * Whether the neighbour on face {@code f} completes that face: a router only when the
     * facing side is one of its pair's ends, anything else when the network accepts it.
     */
    protected static boolean joins(IBlockAccess world, BlockPos pos, EnumFacing f) {
        IBlockState b = world.func_180495_p(pos.func_177972_a(f));
        if (b.func_177230_c() instanceof BlockCoaxRouter) {
            // The router's side facing this cable is f's opposite. For example, with a router to
            // the north under a North-South pair, partner(SOUTH) is NORTH, so the cable joins.
            // Under an Up-East pair, partner(SOUTH) is null, so no arm is drawn.
            return BlockCoaxRouter.partner(b, f.func_176734_d()) != null;
        }
        return CoaxNet.connects(b.func_177230_c());
    }

    /** Topology changed: drop the cached network around this position. */
    @Override
    public void func_176213_c(World world, BlockPos pos, IBlockState state) {
        if (!world.field_72995_K) CoaxNet.invalidate(world, pos);
    }

    @Override
    public void func_180663_b(World world, BlockPos pos, IBlockState state) {
        // The network cache is invalidated before the superclass removes the block.
        if (!world.field_72995_K) CoaxNet.invalidate(world, pos);
        super.func_180663_b(world, pos, state);
    }

    @Override
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block neighbor, BlockPos from) {
        if (!world.field_72995_K) CoaxNet.invalidate(world, pos);
    }

    /** The core joined with the arm of every connected face. */
    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess source, BlockPos pos) {
        // The stored state always has every flag false, so the flags must be recomputed here or no
        // arms would show.
        IBlockState actual = func_176221_a(state, source, pos);
        AxisAlignedBB box = coreBox();
        for (EnumFacing f : EnumFacing.field_82609_l) {
            // Union gives one enclosing box. For example, with North and East connected the result
            // spans x 0.375 to 1, y 0.375 to 0.625 and z 0 to 0.625, which also fills the empty
            // corner between the two arms.
            if (actual.func_177229_b(prop(f))) box = union(box, ARMS[f.func_176745_a()]);
        }
        return box;
    }

    /**
     * Hook for subclasses; BlockCoaxRouter returns a thicker core here.
     */
    protected AxisAlignedBB coreBox() { return CORE; }

    protected static AxisAlignedBB union(AxisAlignedBB a, AxisAlignedBB b) {
        return new AxisAlignedBB(Math.min(a.field_72340_a, b.field_72340_a), Math.min(a.field_72338_b, b.field_72338_b),
            Math.min(a.field_72339_c, b.field_72339_c), Math.max(a.field_72336_d, b.field_72336_d),
            Math.max(a.field_72337_e, b.field_72337_e), Math.max(a.field_72334_f, b.field_72334_f));
    }

    @Override
    public void func_185477_a(IBlockState state, World world, BlockPos pos, AxisAlignedBB entityBox, List<AxisAlignedBB> collidingBoxes, @Nullable Entity entity, boolean isActualState) {
        // Boxes are added one at a time, so unlike the selection box the collision shape keeps the
        // gaps between arms. A state that is not yet the actual state is recomputed first.
        if (!isActualState) state = func_176221_a(state, world, pos);
        // The core collides even when the cable has no connections.
        func_185492_a(pos, entityBox, collidingBoxes, coreBox());
        for (EnumFacing f : EnumFacing.field_82609_l) {
            if (state.func_177229_b(prop(f))) {
                func_185492_a(pos, entityBox, collidingBoxes, ARMS[f.func_176745_a()]);
            }
        }
    }

    @Override
    public boolean func_149662_c(IBlockState state) {
        // Reported as not opaque because the block is a thin shape, not a full cube.
        return false;
    }

    @Override
    public boolean func_149686_d(IBlockState state) {
        return false;
    }

    @Override
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
        return BlockFaceShape.UNDEFINED;
    }
}
