/*
 * Defines a lab device block whose facing, turned box and tile handling come from BlockLab. A
 * main-hand use opens its panel on the server, and each neighbour change passes the block's
 * powered state on to its TileExperimentConsole.
 */
package com.dalnelix.block.foundation;

import com.dalnelix.panel.Panels;
import com.dalnelix.tile.foundation.TileExperimentConsole;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * The Experiment Console: its panel runs the containment tank's experiments, and a rising
 * redstone edge discharges the tank.
 */
public class BlockExperimentConsole extends BlockLab {

    public BlockExperimentConsole() {
        // The box is given facing north, and BlockLab turns it for the other three facings. It is
        // the same box as the CONSOLE kind in BlockRuin.
        super("experiment_console", new AxisAlignedBB(0.0625, 0, 0.125, 0.9375, 0.75, 0.875),
                TileExperimentConsole::new);
    }

    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state,
                                 EntityPlayer player, EnumHand hand, EnumFacing side,
                                 float hitX, float hitY, float hitZ) {
        // Only main-hand uses count. The client still returns true, so both sides treat the use as
        // handled.
        if (hand != EnumHand.MAIN_HAND) return false;
        if (!world.field_72995_K) Panels.open((EntityPlayerMP) player, pos);
        return true;
    }

    @Override
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block blockIn, BlockPos fromPos) {
        if (world.field_72995_K) return;
        TileEntity te = world.func_175625_s(pos);
        // This runs on any neighbour change, so the same level can arrive many times over. Only
        // the current powered state is passed on, and no edge test happens here.
        if (te instanceof TileExperimentConsole) ((TileExperimentConsole) te).redstone(world.func_175640_z(pos));
    }
}
