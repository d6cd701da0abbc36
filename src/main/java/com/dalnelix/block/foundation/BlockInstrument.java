/*
 * A lab block that stores an integer kind and gives BlockLab a supplier creating a TileInstrument
 * of that same kind. It passes main-hand use and block removal on to that tile. Both overrides act
 * only when world.field_72995_K is false, and each checks the tile's type before casting, so a
 * missing or different tile is ignored.
 */
package com.dalnelix.block.foundation;

import com.dalnelix.tile.foundation.TileInstrument;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * A lab block whose instrument tile entity is used on right-click and drops
 * its contents when the block is broken.
 */
public class BlockInstrument extends BlockLab {

    /**
     * The value is captured by the tile supplier too, so the block and every tile it creates carry
     * the same kind.
     */
    public final int kind;

    public BlockInstrument(String name, int kind, AxisAlignedBB box) {
        super(name, box, () -> new TileInstrument(kind));
        this.kind = kind;
    }

    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state,
                                 EntityPlayer player, EnumHand hand, EnumFacing side,
                                 float hitX, float hitY, float hitZ) {
        // The off hand is refused, so one click is handled once, through the main hand only.
        if (hand != EnumHand.MAIN_HAND) return false;
        if (!world.field_72995_K) {
            TileEntity te = world.func_175625_s(pos);
            if (te instanceof TileInstrument) ((TileInstrument) te).use(player, hand);
        }
        return true;
    }

    @Override
    public void func_180663_b(World world, BlockPos pos, IBlockState state) {
        if (!world.field_72995_K) {
            TileEntity te = world.func_175625_s(pos);
            if (te instanceof TileInstrument) ((TileInstrument) te).dropContents();
        }
        // Contents are dropped before the superclass call, so the tile is read before BlockLab's
        // removal handling runs.
        super.func_180663_b(world, pos, state);
    }
}
