// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.block;

import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;

/** Stairs of a model block's material; only their facing is kept. */
public class BlockStairs extends Block {
    public static final PropertyDirection field_176309_a = BlockHorizontal.field_185512_D;

    public BlockStairs(IBlockState modelState) {
        super(modelState.func_185904_a());
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176309_a, EnumFacing.NORTH));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[]{field_176309_a});
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        // Facing is the horizontal index of the low two bits, while the game's stairs use 5 minus
        // it as a face index and keep the top half in bit 4.
        return func_176223_P().func_177226_a(field_176309_a, EnumFacing.func_176731_b(meta & 3));
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176309_a).func_176736_b();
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
