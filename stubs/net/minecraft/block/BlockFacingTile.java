// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not a host class, but what the stand-in chest and wall sign share.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;

/** A wooden block with a tile, facing one of the four horizontal sides (north when placed plainly). */
abstract class BlockFacingTile extends Block {
    BlockFacingTile() {
        super(Material.field_151575_d);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(BlockHorizontal.field_185512_D, EnumFacing.NORTH));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[]{BlockHorizontal.field_185512_D});
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        EnumFacing facing = EnumFacing.func_82600_a(meta);
        return func_176223_P().func_177226_a(BlockHorizontal.field_185512_D, facing.func_176740_k() == EnumFacing.Axis.Y ? EnumFacing.NORTH : facing);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(BlockHorizontal.field_185512_D).func_176745_a();
    }

    @Override
    public boolean func_149662_c(IBlockState state) {
        return false;
    }

    @Override
    public boolean func_149686_d(IBlockState state) {
        return false;
    }

    @Override
    public boolean hasTileEntity(IBlockState state) {
        return true;
    }
}
