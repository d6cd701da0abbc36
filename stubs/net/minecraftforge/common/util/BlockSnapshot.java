// Stand-in for Forge 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraftforge.common.util;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/** The block that stood at a position before a placement replaced it. */
public class BlockSnapshot {
    private final World world;
    private final BlockPos pos;
    private final IBlockState replacedBlock;

    public BlockSnapshot(World world, BlockPos pos, IBlockState state) {
        this.world = world;
        this.pos = pos.func_185334_h();
        this.replacedBlock = state;
    }

    public World getWorld() {
        return world;
    }

    public BlockPos getPos() {
        return pos;
    }

    public IBlockState getReplacedBlock() {
        return replacedBlock;
    }
}
