/*
 * Defines a horizontally facing television block backed by a TileTelevision; its SCREEN state
 * (off, static or show) sets its light. Wire tape in either hand is passed to WireLogic. Otherwise
 * the main hand works through the tile on the server, either switching the set on and off or,
 * while it is on, stepping the channel. When the tile reports a magpie, both the harvest path and
 * getDrops yield the tile's magpieDrop in place of the normal drops. Breaking the block removes it
 * from TvRegistry unless WireLogic reports a conversion in progress.
 */
package com.dalnelix.block;

import com.dalnelix.coax.ICoaxDevice;
import com.dalnelix.init.ModBlocks;
import com.dalnelix.init.ModItems;
import com.dalnelix.tile.TileTelevision;
import com.dalnelix.wire.WireLogic;
import com.dalnelix.wireverse.TvRegistry;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockHorizontal;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.SoundEvents;
import net.minecraft.item.ItemStack;
import net.minecraft.stats.StatBase;
import net.minecraft.stats.StatList;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.IStringSerializable;
import net.minecraft.util.Mirror;
import net.minecraft.util.NonNullList;
import net.minecraft.util.Rotation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

public class BlockTelevision extends Block implements ICoaxDevice {

    /**
     * Screen modes are stored by ordinal in metadata bits 2-3 and serialised under the lower-case
     * names given here.
     */
    public enum Screen implements IStringSerializable {
        OFF("off"),
        STATIC("static"),
        SHOW("show");

        private final String name;

        Screen(String name) {
            this.name = name;
        }

        @Override
        public String func_176610_l() {
            return name;
        }
    }

    public static final PropertyDirection FACING = BlockHorizontal.field_185512_D;
    public static final PropertyEnum<Screen> SCREEN = PropertyEnum.func_177709_a("screen", Screen.class);

    /**
     * The box is 14/16 wide on both horizontal axes and 14/16 high. Being square, it serves every
     * facing unchanged.
     */
    public static final AxisAlignedBB TV_AABB = new AxisAlignedBB(0.0625, 0.0, 0.0625, 0.9375, 0.875, 0.9375);

    public BlockTelevision() {
        super(Material.field_151575_d);
        ModBlocks.name(this, "television");
        func_149711_c(1.5F);
        func_149752_b(5.0F);
        func_149672_a(SoundType.field_185848_a);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(FACING, EnumFacing.NORTH).func_177226_a(SCREEN, Screen.OFF));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[]{FACING, SCREEN});
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        // Bits 2-3 can hold 3, which has no Screen value, so 3 is read as OFF rather than indexing
        // past the end of values(). For example, meta 14 gives facing index 14 & 3 = 2 and s = 3,
        // which becomes OFF.
        int s = (meta >> 2) & 3;
        if (s > 2) {
            s = 0;
        }
        return func_176223_P()
                .func_177226_a(FACING, EnumFacing.func_176731_b(meta & 3))
                .func_177226_a(SCREEN, Screen.values()[s]);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        // Writes the facing index OR the ordinal shifted left by 2. A south-facing set (index 0)
        // in SHOW (ordinal 2) stores 8.
        return state.func_177229_b(FACING).func_176736_b() | (state.func_177229_b(SCREEN).ordinal() << 2);
    }

    @Override
    public IBlockState func_180642_a(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ, int meta, EntityLivingBase placer) {
        // A freshly placed set faces back toward the placer and starts in STATIC, not the OFF
        // default.
        return func_176223_P()
                .func_177226_a(FACING, placer.func_174811_aO().func_176734_d())
                .func_177226_a(SCREEN, Screen.STATIC);
    }

    @Override
    public IBlockState func_185499_a(IBlockState state, Rotation rot) {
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
        return new TileTelevision();
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        ItemStack held = player.func_184586_b(hand);
        // Wire tape is checked before the hand test, so it works from either hand. Both sides
        // return true, but only the server calls WireLogic.
        if (!held.func_190926_b() && held.func_77973_b() == ModItems.WIRE_TAPE) {
            if (!world.field_72995_K) {
                WireLogic.releaseFromTape(world, pos, player, hand);
            }
            return true;
        }
        // Any other off-hand use returns false and leaves the click to other handlers.
        if (hand != EnumHand.MAIN_HAND) {
            return false;
        }
        if (!world.field_72995_K) {
            TileEntity te = world.func_175625_s(pos);
            if (te instanceof TileTelevision) {
                TileTelevision tv = (TileTelevision) te;
                // A plain click on a running set steps the channel by one and shows the tile's
                // description in the action bar. A sneak click, or any click on a set that is off,
                // flips its power instead.
                if (!player.func_70093_af() && tv.isOn()) {
                    tv.setChannel(tv.getChannel() + 1);
                    world.func_184133_a(null, pos, SoundEvents.field_187750_dc, SoundCategory.BLOCKS, 0.35F, 1.6F);
                    player.func_146105_b(new TextComponentString(tv.describeChannel()), true);
                } else {
                    tv.setOn(!tv.isOn());
                    // The pitch is read after the toggle, so switching on plays 1.2 and switching
                    // off plays 0.8.
                    world.func_184133_a(null, pos, SoundEvents.field_187909_gi, SoundCategory.BLOCKS, 0.4F, tv.isOn() ? 1.2F : 0.8F);
                }
            }
        }
        return true;
    }

    @Override
    public void func_180657_a(World world, EntityPlayer player, BlockPos pos, IBlockState state, @Nullable TileEntity te, ItemStack stack) {
        // For a magpie set, the stat and the 0.005 exhaustion are applied here, and only the
        // tile's magpieDrop is spawned, on the server, in place of the usual harvest drops. Any
        // other set goes through the normal harvest.
        if (te instanceof TileTelevision && ((TileTelevision) te).isMagpie()) {
            StatBase stat = StatList.func_188055_a(this);
            if (stat != null) {
                player.func_71029_a(stat);
            }
            player.func_71020_j(0.005F);
            if (!world.field_72995_K) {
                func_180635_a(world, pos, ((TileTelevision) te).magpieDrop());
            }
        } else {
            super.func_180657_a(world, player, pos, state, te, stack);
        }
    }

    @Override
    public void getDrops(NonNullList<ItemStack> drops, IBlockAccess world, BlockPos pos, IBlockState state, int fortune) {
        // Matches the harvest override for code that asks for drops directly: a magpie set yields
        // only its magpieDrop, and any other set gets the normal drops.
        TileEntity te = world.func_175625_s(pos);
        if (te instanceof TileTelevision && ((TileTelevision) te).isMagpie()) {
            drops.add(((TileTelevision) te).magpieDrop());
        } else {
            super.getDrops(drops, world, pos, state, fortune);
        }
    }

    @Override
    public int getLightValue(IBlockState state, IBlockAccess world, BlockPos pos) {
        // A STATIC or SHOW screen gives light 5. OFF, or a state of another block, gives 0.
        return state.func_177230_c() == this && state.func_177229_b(SCREEN) != Screen.OFF ? 5 : 0;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void func_180663_b(World world, BlockPos pos, IBlockState state) {
        // Registry removal runs only on the server and is skipped while WireLogic is converting,
        // so a conversion leaves the TvRegistry entry alone. super still runs in every case.
        if (!world.field_72995_K && !WireLogic.isConverting()) {
            TvRegistry.gone(world, pos);
        }
        super.func_180663_b(world, pos, state);
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess source, BlockPos pos) {
        return TV_AABB;
    }

    @Override
    public boolean func_149662_c(IBlockState state) {
        // Neither opaque nor, below, a full cube, in line with the smaller box.
        return false;
    }

    @Override
    public boolean func_149686_d(IBlockState state) {
        return false;
    }

    @Override
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
        // Every face, the bottom included, reports UNDEFINED, so no side of the set counts as
        // solid.
        return BlockFaceShape.UNDEFINED;
    }

}
