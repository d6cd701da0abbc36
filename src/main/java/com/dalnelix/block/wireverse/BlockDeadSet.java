/*
 * Defines a decorative wooden block with a horizontal facing and no tile. It takes the shape of a
 * television by reusing BlockTelevision.TV_AABB. The facing is set opposite to the placer's facing
 * and kept in the low two bits of metadata. Unlike BlockLab and BlockRuin, the box does not turn
 * with the facing, and no face is solid for anything to attach to.
 */
package com.dalnelix.block.wireverse;

import com.dalnelix.block.BlockTelevision;
import com.dalnelix.init.ModBlocks;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * A dead television set in the Wireverse's front rooms: the shape of a set, with no picture and
 * no way through.
 */
public class BlockDeadSet extends Block
{
    public static final PropertyDirection FACING =
            PropertyDirection.func_177712_a("facing", EnumFacing.Plane.HORIZONTAL);

    public BlockDeadSet()
    {
        super(Material.field_151575_d);
        ModBlocks.name(this, "dead_set");
        func_149711_c(1.5F);
        func_149752_b(5.0F);
        func_149672_a(SoundType.field_185848_a);
        // The default state faces north, and blocks read from meta or placed by a player replace
        // that facing.
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(FACING, EnumFacing.NORTH));
    }

    @Override
    protected BlockStateContainer func_180661_e()
    {
        return new BlockStateContainer(this, new IProperty[]{FACING});
    }

    @Override
    public IBlockState func_176203_a(int meta)
    {
        // Masking with 3 maps every meta value onto one of the four horizontal facings. For
        // example, meta 5 is read as index 1.
        return func_176223_P().func_177226_a(FACING, EnumFacing.func_176731_b(meta & 3));
    }

    @Override
    public int func_176201_c(IBlockState state)
    {
        // Writes the horizontal index that func_176203_a reads back.
        return state.func_177229_b(FACING).func_176736_b();
    }

    @Override
    public IBlockState func_180642_a(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY,
                                     float hitZ, int meta, EntityLivingBase placer)
    {
        // Faces back toward the player who placed it.
        return func_176223_P().func_177226_a(FACING, placer.func_174811_aO().func_176734_d());
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess source, BlockPos pos)
    {
        // The same box serves every facing; it is not turned the way BlockLab and BlockRuin turn
        // theirs.
        return BlockTelevision.TV_AABB;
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
        // Every face is undefined, so nothing attaches to the sides, the top or the bottom as it
        // would to a full face.
        return BlockFaceShape.UNDEFINED;
    }
}
