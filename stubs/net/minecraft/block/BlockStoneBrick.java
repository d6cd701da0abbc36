// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.IStringSerializable;

public class BlockStoneBrick extends Block {
    public static final PropertyEnum<EnumType> field_176249_a = PropertyEnum.func_177709_a("variant", EnumType.class);

    public BlockStoneBrick() {
        // The game's stone brick also puts itself in the building blocks creative tab here, which
        // this stub never does.
        super(Material.field_151576_e);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176249_a, EnumType.DEFAULT));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[]{field_176249_a});
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        EnumType[] types = EnumType.values();
        return func_176223_P().func_177226_a(field_176249_a, types[meta < 0 || meta >= types.length ? 0 : meta]);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176249_a).ordinal();
    }

    @Override
    public int func_180651_a(IBlockState state) {
        return func_176201_c(state);
    }

    public enum EnumType implements IStringSerializable {
        DEFAULT("stonebrick"), MOSSY("mossy_stonebrick"), CRACKED("cracked_stonebrick"), CHISELED("chiseled_stonebrick");

        private final String name;

        EnumType(String name) {
            this.name = name;
        }

        @Override
        public String func_176610_l() {
            return name;
        }
    }
}
