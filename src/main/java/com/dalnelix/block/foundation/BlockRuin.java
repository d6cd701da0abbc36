/*
 * Defines decorative iron blocks with no tile, one for each Kind, registered under "ruined_"
 * followed by the kind's name in lower case. Each block keeps a horizontal facing in the low two
 * bits of metadata, set opposite to the placer's facing. It takes its box from four copies of the
 * kind's north box, turned once at construction. It is softer than the lab devices whose shapes it
 * copies, with hardness 2 against 3 and resistance 6 against 10.
 */
package com.dalnelix.block.foundation;

import com.dalnelix.block.studio.BlockStudio;
import com.dalnelix.init.ModBlocks;

import java.util.Locale;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * The burnt-out remains of a Foundation lab's hardware: decorative, facing one way, with the
 * shape of the device it once was. A ruined tank stands two blocks high.
 */
public class BlockRuin extends Block {

    /**
     * Each kind's box, measured in sixteenths from the block's corner, with the shape facing
     * north. CONSOLE matches the box BlockExperimentConsole passes to BlockLab.
     */
    public enum Kind {
        TANK(new AxisAlignedBB(0.0625, 0, 0.0625, 0.9375, 1, 0.9375)),
        SCOPE(new AxisAlignedBB(0.125, 0, 0.1875, 0.875, 0.625, 0.8125)),
        CONSOLE(new AxisAlignedBB(0.0625, 0, 0.125, 0.9375, 0.75, 0.875)),
        CABINET(new AxisAlignedBB(0.0625, 0, 0.125, 0.9375, 1, 0.9375)),
        /**
         * BED keeps the full block footprint and is nine sixteenths high.
         */
        BED(new AxisAlignedBB(0, 0, 0, 1, 0.5625, 1));

        /** The box with the ruin facing NORTH. */
        final AxisAlignedBB box;

        Kind(AxisAlignedBB box) {
            this.box = box;
        }
    }

    public static final PropertyDirection FACING =
            PropertyDirection.func_177712_a("facing", EnumFacing.Plane.HORIZONTAL);

    private final AxisAlignedBB[] boxes = new AxisAlignedBB[4];

    public BlockRuin(Kind kind) {
        super(Material.field_151573_f);
        // Locale.ROOT keeps the registry name the same whatever the default locale is. For
        // example, TANK becomes "ruined_tank".
        ModBlocks.name(this, "ruined_" + kind.name().toLowerCase(Locale.ROOT));
        func_149711_c(2.0F);
        func_149752_b(6.0F);
        func_149672_a(SoundType.field_185852_e);
        for (EnumFacing f : EnumFacing.field_176754_o) {
            // Turned once for each horizontal facing and stored at that facing's horizontal index.
            boxes[f.func_176736_b()] = BlockStudio.rotate(kind.box, f);
        }
        // The default state faces north, matching the facing the kind's box is given in.
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(FACING, EnumFacing.NORTH));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[]{FACING});
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        // Only the low two bits carry the facing, so any higher meta bits are ignored.
        return func_176223_P().func_177226_a(FACING, EnumFacing.func_176731_b(meta & 3));
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(FACING).func_176736_b();
    }

    @Override
    public IBlockState func_180642_a(World world, BlockPos pos, EnumFacing facing, float hitX,
            float hitY, float hitZ, int meta, EntityLivingBase placer) {
        // Faces back toward the player who placed it.
        return func_176223_P().func_177226_a(FACING, placer.func_174811_aO().func_176734_d());
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess source, BlockPos pos) {
        // A direct lookup by the state's horizontal index into the boxes filled in the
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
