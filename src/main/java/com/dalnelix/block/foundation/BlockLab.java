/*
 * Gives the lab devices a shared iron block with three parts: a horizontal facing kept in the low
 * two bits of metadata, a tile made by the supplier each subclass passes in, and a box turned once
 * for each facing at construction. At placement the facing is set to the opposite of the placer's
 * horizontal facing, so the device faces the player. On the server, placing and breaking the block
 * invalidate the coax net at its position. Subclasses add their own behaviour, such as opening a
 * panel.
 */
package com.dalnelix.block.foundation;

import com.dalnelix.block.studio.BlockStudio;
import com.dalnelix.coax.CoaxNet;
import com.dalnelix.coax.ICoaxDevice;
import com.dalnelix.foundation.ILabDevice;
import com.dalnelix.init.ModBlocks;

import java.util.function.Supplier;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * Base of the Foundation's lab hardware: a horizontally facing, non-full device on the coax,
 * with its own tile entity, found by a containment tank among its lab devices.
 */
public abstract class BlockLab extends Block implements ILabDevice, ICoaxDevice {

    /** Faces the player who placed it; kept in meta by its horizontal index. */
    public static final PropertyDirection FACING =
            PropertyDirection.func_177712_a("facing", EnumFacing.Plane.HORIZONTAL);

    /** The box, turned once for each horizontal facing. */
    private final AxisAlignedBB[] boxes = new AxisAlignedBB[4];

    /**
     * Called once for each tile created, so it has to return a new tile every time, as a
     * constructor reference like TileExperimentConsole::new does.
     */
    private final Supplier<? extends TileEntity> tile;

    /**
     * @param name the registry name
     * @param box  the collision and selection box, with the device facing NORTH
     * @param tile makes the device's tile entity
     */
    protected BlockLab(String name, AxisAlignedBB box, Supplier<? extends TileEntity> tile) {
        super(Material.field_151573_f);
        ModBlocks.name(this, name);
        func_149711_c(3.0F);
        func_149752_b(10.0F);
        func_149672_a(SoundType.field_185852_e);
        this.tile = tile;
        for (EnumFacing f : EnumFacing.field_176754_o) {
            // Stored by horizontal index, so func_185496_a reads the box straight from the array.
            // BlockStudio.rotate gets the north box and the target facing.
            boxes[f.func_176736_b()] = BlockStudio.rotate(box, f);
        }
        // The default state faces north, which is the facing the box was given in.
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(FACING, EnumFacing.NORTH));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[]{FACING});
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        // Masking keeps only the low two bits, so any meta maps onto one of the four horizontal
        // facings. For example, meta 6 is read as index 2.
        return func_176223_P().func_177226_a(FACING, EnumFacing.func_176731_b(meta & 3));
    }

    @Override
    public int func_176201_c(IBlockState state) {
        // Writes the same horizontal index that func_176203_a reads back, so a save and reload
        // keeps the facing.
        return state.func_177229_b(FACING).func_176736_b();
    }

    @Override
    public IBlockState func_180642_a(World world, BlockPos pos, EnumFacing facing, float hitX,
            float hitY, float hitZ, int meta, EntityLivingBase placer) {
        // The opposite of the placer's facing: a player looking north places a device that faces
        // south, toward them.
        return func_176223_P().func_177226_a(FACING, placer.func_174811_aO().func_176734_d());
    }

    @Override
    public boolean hasTileEntity(IBlockState state) {
        return true;
    }

    @Override
    public TileEntity createTileEntity(World world, IBlockState state) {
        // The supplier is asked for each new tile, so every position gets its own instance.
        return tile.get();
    }

    @Override
    public void func_176213_c(World world, BlockPos pos, IBlockState state) {
        super.func_176213_c(world, pos, state);
        if (!world.field_72995_K) {
            CoaxNet.invalidate(world, pos);
        }
    }

    @Override
    public void func_180663_b(World world, BlockPos pos, IBlockState state) {
        if (!world.field_72995_K) {
            // Invalidated before the superclass removes the block and its tile.
            CoaxNet.invalidate(world, pos);
        }
        super.func_180663_b(world, pos, state);
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess source, BlockPos pos) {
        // A direct lookup by the state's horizontal index into the array filled in the
        // constructor.
        return boxes[state.func_177229_b(FACING).func_176736_b()];
    }

    @Override
    public boolean func_149662_c(IBlockState state) {
        return false;
    }

    @Override
    public boolean func_149686_d(IBlockState state) {
        return false;
    }
}
