/*
 * A BlockLab whose tile is a TileObservationBed, with a box 0.5625 high. Its main-hand use on the
 * side where field_72995_K is false depends on what the player holds. Restraint straps try to move
 * a strapped mob onto the bed; an empty hand while func_70093_af is true releases the subject;
 * anything else reports the bed's state. Each of these results sends a dark purple status line
 * through tell, and removing the block releases the subject before the superclass runs.
 */
package com.dalnelix.block.foundation;

import com.dalnelix.init.ModItems;
import com.dalnelix.tile.foundation.TileObservationBed;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;

/**
 * The Observation Bed. Sneak-right-click with empty hand to release the subject.
 * Right-click with Restraint Straps brings a mob strapped to you onto the bed.
 */
public class BlockObservationBed extends BlockLab {

    public BlockObservationBed() {
        super("observation_bed", new AxisAlignedBB(0, 0, 0, 1, 0.5625, 1), TileObservationBed::new);
    }

    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state,
                                 EntityPlayer player, EnumHand hand, EnumFacing side,
                                 float hitX, float hitY, float hitZ) {
        if (hand != EnumHand.MAIN_HAND) return false;
        // The client side returns true without touching the tile, so all logic and messages come
        // from the other side.
        if (world.field_72995_K) return true;

        TileEntity te = world.func_175625_s(pos);
        // A missing or different tile still uses up the click, with no message.
        if (!(te instanceof TileObservationBed)) return true;
        TileObservationBed bed = (TileObservationBed) te;

        if (player.func_184586_b(hand).func_77973_b() == ModItems.RESTRAINT_STRAPS) {
            if (bed.subject() != null) {
                tell(player, "OBSERVATION BED: ALREADY OCCUPIED");
                return true;
            }
            // Bring a mob strapped to the player over to the bed.
            java.util.List<EntityLiving> led = com.dalnelix.foundation.Restraints.strappedTo(player);
            net.minecraft.util.math.Vec3d anchor = bed.anchor();
            // The list is taken before deliver runs, so the loop below can still find mobs that
            // deliver has unstrapped.
            int deposited = com.dalnelix.foundation.Restraints.deliver(world, player, anchor);
            if (deposited > 0) {
                for (EntityLiving e : led) {
                    // A mob is taken only if it is no longer strapped and its func_70092_e value
                    // to the anchor is below 0.5; only the first such mob is strapped down.
                    if (!com.dalnelix.foundation.Restraints.isStrapped(e)
                            && e.func_70092_e(anchor.field_72450_a, anchor.field_72448_b, anchor.field_72449_c) < 0.5) {
                        bed.strap(e);
                        tell(player, "OBSERVATION BED: SUBJECT STRAPPED DOWN"
                                + (com.dalnelix.wire.Faceless.is(e)
                                ? " (FACELESS - THE WIRE SPEAKS THROUGH IT)" : ""));
                        return true;
                    }
                }
            }
            // This is reached both when deposited is 0 and when no delivered mob ended up near the
            // anchor.
            tell(player, "OBSERVATION BED: NOBODY IS STRAPPED TO YOU");
            return true;
        }

        // Release needs an empty hand, so sneaking with any other item falls through to the status
        // report.
        if (player.func_70093_af() && player.func_184586_b(hand).func_190926_b()) {
            // The subject is read before release, so the message can tell an empty bed from a
            // released subject.
            EntityLivingBase s = bed.subject();
            bed.release();
            tell(player, s == null ? "OBSERVATION BED: EMPTY" : "OBSERVATION BED: SUBJECT RELEASED");
            return true;
        }

        EntityLivingBase s = bed.subject();
        tell(player, s == null
                ? "OBSERVATION BED: EMPTY. BRING A SUBJECT WITH RESTRAINT STRAPS"
                : "OBSERVATION BED: " + s.func_70005_c_().toUpperCase(java.util.Locale.ROOT)
                + (com.dalnelix.wire.Faceless.is(s)
                ? ", FACELESS. A SPEECH DECODER NEARBY WILL HEAR THE WIRE" : ", UNHARMED"));
        return true;
    }

    @Override
    public void func_180663_b(World world, BlockPos pos, IBlockState state) {
        TileEntity te = world.func_175625_s(pos);
        // Unlike the other override in this class, this release runs whatever field_72995_K is.
        if (te instanceof TileObservationBed) ((TileObservationBed) te).release();
        super.func_180663_b(world, pos, state);
    }

    /**
     * Every message in this class goes through here as dark purple text, passed to func_146105_b
     * with true.
     */
    private static void tell(EntityPlayer player, String s) {
        TextComponentString msg = new TextComponentString(s);
        msg.func_150256_b().func_150238_a(TextFormatting.DARK_PURPLE);
        player.func_146105_b(msg, true);
    }
}
