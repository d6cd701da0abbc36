// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.block;

import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.IBlockState;
import net.minecraft.tileentity.TileEntityChest;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

public class BlockChest extends BlockFacingTile {
    public static final PropertyDirection field_176459_a = BlockHorizontal.field_185512_D;

    @Override
    public TileEntity createTileEntity(World world, IBlockState state) {
        return new TileEntityChest();
    }
}
