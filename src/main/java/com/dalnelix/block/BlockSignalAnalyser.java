/*
 * Defines a horizontally facing block that owns a TileAnalyser and hands it every action.
 * Neighbour changes ask the tile to recheck, and activation either advances its channel or sends
 * the Analysis report for that channel. Comparators read the tile, while light reads the LEVEL
 * state. FACING and LEVEL share one metadata value, with the facing index in the low two bits and
 * the level in the next two, so each must stay within four values. The collision box for each
 * facing comes from a table built once at class load by rotating one north-facing box.
 */
package com.dalnelix.block;

import com.dalnelix.broadcast.Analysis;
import com.dalnelix.broadcast.Schedule;
import com.dalnelix.coax.ICoaxDevice;
import com.dalnelix.init.ModBlocks;
import com.dalnelix.tile.TileAnalyser;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.SoundEvents;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * The Signal Analyser: right-click prints a signal report for the tuned channel,
 * shift-click tunes to the next channel.
 *
 * The light level follows the LEVEL state, and comparators read the
 * measured quality from the {@link TileAnalyser}.
 */
public class BlockSignalAnalyser extends Block implements ICoaxDevice {

    /** Horizontal facing, set back toward the placer. */
    public static final PropertyDirection FACING =
            PropertyDirection.func_177712_a("facing", EnumFacing.Plane.HORIZONTAL);

    /** Signal level 0..3; drives the light value. */
    public static final PropertyInteger LEVEL = PropertyInteger.func_177719_a("level", 0, 3);

    /** Bounding boxes indexed by horizontal facing. */
    private static final AxisAlignedBB[] BOXES = new AxisAlignedBB[4];

    static {
        // For a north-facing block the box is 14/16 wide on x, 12/16 deep on z and 10/16 high.
        // rotate turns it so the narrow depth follows the facing, and fills one slot of BOXES per
        // horizontal facing.
        AxisAlignedBB north = new AxisAlignedBB(0.0625, 0.0, 0.125, 0.9375, 0.625, 0.875);
        for (EnumFacing f : EnumFacing.field_176754_o) {
            BOXES[f.func_176736_b()] = rotate(north, f);
        }
    }

    public BlockSignalAnalyser() {
        super(Material.field_151573_f);
        ModBlocks.name(this, "signal_analyser");
        func_149711_c(1.5F);
        func_149752_b(5.0F);
        func_149672_a(SoundType.field_185852_e);
        // Placement sets only FACING on the default state, so a newly placed analyser keeps this
        // LEVEL of 0.
        func_180632_j(field_176227_L.func_177621_b()
                .func_177226_a(FACING, EnumFacing.NORTH)
                .func_177226_a(LEVEL, 0));
    }

    /** Rotate a box measured in the NORTH frame around the block centre. */
    private static AxisAlignedBB rotate(AxisAlignedBB b, EnumFacing f) {
        // Each case mirrors or swaps the x and z bounds about the block centre and keeps y. For
        // EAST, the north box of x 0.0625..0.9375 and z 0.125..0.875 becomes x 0.125..0.875 and z
        // 0.0625..0.9375. SOUTH returns the same numbers, because the north box is symmetric about
        // the centre. NORTH falls to the default and comes back unchanged.
        switch (f) {
            case SOUTH:
                return new AxisAlignedBB(1 - b.field_72336_d, b.field_72338_b, 1 - b.field_72334_f,
                        1 - b.field_72340_a, b.field_72337_e, 1 - b.field_72339_c);
            case EAST:
                return new AxisAlignedBB(1 - b.field_72334_f, b.field_72338_b, b.field_72340_a,
                        1 - b.field_72339_c, b.field_72337_e, b.field_72336_d);
            case WEST:
                return new AxisAlignedBB(b.field_72339_c, b.field_72338_b, 1 - b.field_72336_d,
                        b.field_72334_f, b.field_72337_e, 1 - b.field_72340_a);
            default:
                return b;
        }
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[]{FACING, LEVEL});
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        // Decodes the layout that the state-to-meta method writes. Meta 11 gives 11 & 3 = 3 as the
        // horizontal index and (11 >> 2) & 3 = 2 as LEVEL.
        return func_176223_P()
                .func_177226_a(FACING, EnumFacing.func_176731_b(meta & 3))
                .func_177226_a(LEVEL, (meta >> 2) & 3);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        // Packs the horizontal index into bits 0-1 and LEVEL into bits 2-3. An east-facing
        // analyser (index 3) at level 2 stores 3 | 8 = 11, and the result stays within 0..15 only
        // because both parts are capped at 3.
        return state.func_177229_b(FACING).func_176736_b()
                | (state.func_177229_b(LEVEL) << 2);
    }

    @Override
    public IBlockState func_180642_a(World world, BlockPos pos, EnumFacing facing, float hitX,
            float hitY, float hitZ, int meta, EntityLivingBase placer) {
        // Face back toward the player.
        return func_176223_P().func_177226_a(FACING, placer.func_174811_aO().func_176734_d());
    }

    @Override
    public IBlockState func_185499_a(IBlockState state, Rotation rot) {
        // Rotation and mirroring change only FACING, and LEVEL carries over as it is.
        return state.func_177226_a(FACING, rot.func_185831_a(state.func_177229_b(FACING)));
    }

    @Override
    public IBlockState func_185471_a(IBlockState state, Mirror mirrorIn) {
        return state.func_185907_a(mirrorIn.func_185800_a(state.func_177229_b(FACING)));
    }

    @Override
    public boolean hasTileEntity(IBlockState state) {
        return true;
    }

    @Override
    public TileEntity createTileEntity(World world, IBlockState state) {
        return new TileAnalyser();
    }

    @Override
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block blockIn,
            BlockPos fromPos) {
        // Only the server side asks the tile to recheck, so client copies of the block ignore
        // neighbour changes.
        if (!world.field_72995_K) {
            TileEntity te = world.func_175625_s(pos);
            if (te instanceof TileAnalyser) ((TileAnalyser) te).recheckSoon();
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player,
            EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        ItemStack held = player.func_184586_b(hand);
        // Holding a block: let it be placed instead.
        if (!held.func_190926_b() && held.func_77973_b() instanceof ItemBlock) return false;
        // Off-hand clicks are refused. The client returns true without acting, so tuning and
        // reporting happen only on the server.
        if (hand != EnumHand.MAIN_HAND) return false;
        if (world.field_72995_K) return true;

        TileEntity te = world.func_175625_s(pos);
        // If the tile is missing or of another type, the click is still consumed but nothing
        // changes.
        if (!(te instanceof TileAnalyser)) return true;
        TileAnalyser analyser = (TileAnalyser) te;

        // Sneaking advances the channel and shows it in the action bar, which is what the true
        // argument selects. The name comes from Schedule using the current world time, and the
        // early return skips the report.
        if (player.func_70093_af()) {
            analyser.nextChannel();
            world.func_184133_a(null, pos, SoundEvents.field_187909_gi, SoundCategory.BLOCKS,
                    0.5F, 1.5F);
            player.func_146105_b(new TextComponentString(
                    "Signal Analyser tuned to channel " + analyser.getChannel() + " - "
                            + Schedule.channelName(analyser.getChannel(), world.func_72820_D())),
                    true);
            return true;
        }

        world.func_184133_a(null, pos, SoundEvents.field_187750_dc, SoundCategory.BLOCKS,
                0.4F, 1.9F);
        // Otherwise each line of the Analysis report for the tuned channel goes to the player's
        // chat, in order.
        for (ITextComponent line : Analysis.report(world, pos, analyser.getChannel())) {
            player.func_145747_a(line);
        }
        return true;
    }

    /**
     * Turns on the comparator reading computed below.
     */
    public boolean func_149740_M(IBlockState state) {
        return true;
    }

    @Override
    public int func_180641_l(IBlockState state, World world, BlockPos pos) {
        TileEntity te = world.func_175625_s(pos);
        // Quality is multiplied by 15 and rounded, so a quality of 0.5 gives round(7.5) = 8.
        // Without a TileAnalyser the output is 0.
        return te instanceof TileAnalyser ? Math.round(((TileAnalyser) te).getQuality() * 15f) : 0;
    }

    @Override
    public int getLightValue(IBlockState state, IBlockAccess world, BlockPos pos) {
        // Light is 2 plus twice LEVEL, so levels 0..3 give 2, 4, 6 and 8. A state belonging to any
        // other block gives 0.
        return state.func_177230_c() == this ? 2 + state.func_177229_b(LEVEL) * 2 : 0;
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess source, BlockPos pos) {
        // Picks the box precomputed for the facing's horizontal index, so no box is built per
        // query.
        return BOXES[state.func_177229_b(FACING).func_176736_b()];
    }

    @Override
    public boolean func_149662_c(IBlockState state) {
        // Not opaque and, below, not a full cube, in line with the box being smaller than a whole
        // block.
        return false;
    }

    @Override
    public boolean func_149686_d(IBlockState state) {
        return false;
    }

    /** Solid underneath only; undefined on every other face. */
    @Override
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos,
            EnumFacing face) {
        return face == EnumFacing.DOWN ? BlockFaceShape.SOLID : BlockFaceShape.UNDEFINED;
    }

}
