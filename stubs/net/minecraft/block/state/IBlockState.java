// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.block.state;

import java.util.Collection;

import net.minecraft.block.Block;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

/** A block with one value for each of its properties; the game's questions go to the block's hooks. */
public interface IBlockState {
    Collection<IProperty<?>> func_177227_a();

    <T extends Comparable<T>> T func_177229_b(IProperty<T> property);

    <T extends Comparable<T>, V extends T> IBlockState func_177226_a(IProperty<T> property, V value);

    Block func_177230_c();

    default Material func_185904_a() {
        return func_177230_c().func_149688_o(this);
    }

    default boolean func_185917_h() {
        return func_177230_c().func_149686_d(this);
    }

    default boolean func_185914_p() {
        return func_177230_c().func_149662_c(this);
    }

    default boolean func_185915_l() {
        return func_177230_c().func_149721_r(this);
    }

    default int func_185911_a(IBlockAccess world, BlockPos pos, EnumFacing side) {
        return func_177230_c().func_180656_a(this, world, pos, side);
    }

    default int func_185893_b(IBlockAccess world, BlockPos pos, EnumFacing side) {
        return func_177230_c().func_176211_b(this, world, pos, side);
    }

    default AxisAlignedBB func_185900_c(IBlockAccess world, BlockPos pos) {
        return func_177230_c().func_185496_a(this, world, pos);
    }

    default AxisAlignedBB func_185890_d(IBlockAccess world, BlockPos pos) {
        return func_177230_c().func_180646_a(this, world, pos);
    }

    default IBlockState func_185907_a(Rotation rot) {
        return func_177230_c().func_185499_a(this, rot);
    }

    default MapColor func_185909_g(IBlockAccess world, BlockPos pos) {
        return func_177230_c().func_180659_g(this, world, pos);
    }

    default boolean isSideSolid(IBlockAccess world, BlockPos pos, EnumFacing side) {
        return func_177230_c().isSideSolid(this, world, pos, side);
    }
}
