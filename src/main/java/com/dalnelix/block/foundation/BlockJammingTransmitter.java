/*
 * A jamming block that polls itself through func_175684_a. Each pass recomputes works(), which
 * needs research data, jammingKnown and the power check func_175640_z at its position. It then
 * reports the position to Jamming or removes it, and stores the result in the one-bit ACTIVE
 * property. ACTIVE drives the metadata, the light level and the client particles. Placement starts
 * the loop with delay 20, a neighbour change queues an extra check with delay 2, and removal
 * unregisters the position. Interacting prints a status line naming the first requirement still
 * unmet.
 */
package com.dalnelix.block.foundation;

import com.dalnelix.ModConfig;
import com.dalnelix.foundation.ResearchData;
import com.dalnelix.init.ModBlocks;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Jams the wire locally while it has a redstone signal, once the jamming
 * pattern is known. While active it reports itself to Jamming.
 */
public class BlockJammingTransmitter extends Block {

    /**
     * ACTIVE is the only property, so the metadata needs just bit 0.
     */
    public static final PropertyBool ACTIVE = PropertyBool.func_177716_a("active");
    /**
     * The box spans 0.125 to 0.875 on x and z at full height: 12/16 wide, with a 2/16 margin on
     * each side.
     */
    private static final AxisAlignedBB BOX = new AxisAlignedBB(0.125, 0, 0.125, 0.875, 1, 0.875);

    public BlockJammingTransmitter() {
        super(Material.field_151573_f);
        ModBlocks.name(this, "jamming_transmitter");
        func_149711_c(2.5F);
        func_149752_b(10.0F);
        func_149672_a(SoundType.field_185852_e);
        func_149675_a(false);
        // It starts inactive; the first scheduled pass sets it from the real conditions.
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(ACTIVE, false));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[]{ACTIVE});
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        // Only the low bit is read, so meta 2 maps to inactive and 3 to active; func_176201_c only
        // ever writes 0 or 1.
        return func_176223_P().func_177226_a(ACTIVE, (meta & 1) != 0);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(ACTIVE) ? 1 : 0;
    }

    /** Jams only if powered and the jamming pattern is known. */
    private static boolean works(World world, BlockPos pos) {
        ResearchData d = ResearchData.get(world);
        // A null ResearchData short-circuits before jammingKnown is called, and the power check
        // runs only once jamming is known.
        return d != null && d.jammingKnown() && world.func_175640_z(pos);
    }

    @Override
    public void func_176213_c(World world, BlockPos pos, IBlockState state) {
        super.func_176213_c(world, pos, state);
        // This starts the self-rescheduling loop, and only where field_72995_K is false, matching
        // the early return in func_180650_b.
        if (!world.field_72995_K) world.func_175684_a(pos, this, 20);
    }

    @Override
    public void func_180650_b(World world, BlockPos pos, IBlockState state, java.util.Random rand) {
        if (world.field_72995_K) return;
        boolean on = works(world, pos);
        if (on) {
            // Report and remove are called on every pass, not only when the state flips, so
            // Jamming is told about this position again each cycle.
            com.dalnelix.foundation.Jamming.report(world, pos);
        } else {
            com.dalnelix.foundation.Jamming.remove(world, pos);
        }
        // The block state is rewritten only when ACTIVE differs from the computed value, so steady
        // passes leave it untouched; flag 2 is passed to func_180501_a.
        if (state.func_177229_b(ACTIVE) != on) {
            world.func_180501_a(pos, state.func_177226_a(ACTIVE, on), 2);
            // Switching on grants the jamming advancement to players within 24 blocks.
            if (on) {
                for (EntityPlayer p : world.field_73010_i) {
                    if (p instanceof net.minecraft.entity.player.EntityPlayerMP
                            && p.func_174818_b(pos) < 24 * 24) {
                        com.dalnelix.Lifecycle.grant(
                                (net.minecraft.entity.player.EntityPlayerMP) p, "lantern/jammed");
                    }
                }
            }
        }
        // The next pass is rescheduled whether or not the block is working, so an inactive
        // transmitter keeps checking and can switch on later.
        world.func_175684_a(pos, this, 20);
    }

    @Override
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block blockIn, BlockPos fromPos) {
        // The delay-2 check is queued only when func_184145_b is false for this block, so a change
        // in signal is picked up sooner than the regular delay-20 pass.
        if (!world.field_72995_K && !world.func_184145_b(pos, this)) {
            world.func_175684_a(pos, this, 2);
        }
    }

    @Override
    public void func_180663_b(World world, BlockPos pos, IBlockState state) {
        // The position is unregistered on removal, since it may have been reported as working on
        // the last pass.
        if (!world.field_72995_K) com.dalnelix.foundation.Jamming.remove(world, pos);
        super.func_180663_b(world, pos, state);
    }

    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state,
                                 EntityPlayer player, EnumHand hand, EnumFacing side,
                                 float hitX, float hitY, float hitZ) {
        if (hand != EnumHand.MAIN_HAND) return false;
        if (!world.field_72995_K) {
            ResearchData d = ResearchData.get(world);
            String s;
            // The tests run in order, so the message names the first unmet one: missing data or
            // behaviour below ResearchMath.JAMMING_PATTERN, then waveformKnown, then the power
            // check.
            if (d == null || d.behaviour < com.dalnelix.foundation.ResearchMath.JAMMING_PATTERN) {
                s = "JAMMING TRANSMITTER: NO JAMMING PATTERN. THE OBSIDIAN FOUNDATION MUST STUDY THE WIRE'S BEHAVIOUR FIRST";
            } else if (!d.waveformKnown()) {
                s = "JAMMING TRANSMITTER: THE PATTERN NEEDS THE WIRE'S WAVEFORM. IDENTIFY IT ON AN OSCILLOSCOPE";
            } else if (!world.func_175640_z(pos)) {
                s = "JAMMING TRANSMITTER: READY. GIVE IT A REDSTONE SIGNAL";
            } else {
                // The radius shown is read from ModConfig.foundation.jammerRadius; this class
                // never uses the radius itself.
                s = "JAMMING TRANSMITTER: JAMMING THE WIRE WITHIN " + ModConfig.foundation.jammerRadius + " BLOCKS";
            }
            TextComponentString msg = new TextComponentString(s);
            msg.func_150256_b().func_150238_a(TextFormatting.DARK_PURPLE);
            player.func_146105_b(msg, true);
        }
        // It returns true on both sides for the main hand, while only the side with field_72995_K
        // false sends the message.
        return true;
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void func_180655_c(IBlockState state, World world, BlockPos pos, java.util.Random rand) {
        // Two particles spawn per call at the top face, within ±0.2 of the centre horizontally.
        // Their horizontal velocity is between -1 and 1 and their upward velocity is from 0 to
        // below 0.5.
        if (state.func_177229_b(ACTIVE)) {
            for (int i = 0; i < 2; i++) {
                world.func_175688_a(EnumParticleTypes.PORTAL,
                        pos.func_177958_n() + 0.5 + (rand.nextDouble() - 0.5) * 0.4,
                        pos.func_177956_o() + 1.0,
                        pos.func_177952_p() + 0.5 + (rand.nextDouble() - 0.5) * 0.4,
                        (rand.nextDouble() - 0.5) * 2.0, rand.nextDouble() * 0.5,
                        (rand.nextDouble() - 0.5) * 2.0, new int[0]);
            }
        }
    }

    @Override
    public int getLightValue(IBlockState state, net.minecraft.world.IBlockAccess world, BlockPos pos) {
        // Light level 6 while ACTIVE and 0 otherwise, so the light follows the flag written in
        // func_180650_b.
        return state.func_177229_b(ACTIVE) ? 6 : 0;
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, net.minecraft.world.IBlockAccess source, BlockPos pos) {
        return BOX;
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
    public net.minecraft.block.state.BlockFaceShape func_193383_a(net.minecraft.world.IBlockAccess world,
                                                                  IBlockState state, BlockPos pos, EnumFacing face) {
        return face == EnumFacing.DOWN ? net.minecraft.block.state.BlockFaceShape.SOLID
                : net.minecraft.block.state.BlockFaceShape.UNDEFINED;
    }
}
