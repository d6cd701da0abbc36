// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;

public class BlockFalling extends Block {
    public BlockFalling(Material material) {
        super(material);
    }

    /** Whether a falling block drops into a space holding this state. */
    public static boolean func_185759_i(IBlockState state) {
        Material m = state.func_185904_a();
        return m == Material.field_151579_a || m.func_76224_d() || m.func_76222_j();
    }
}
