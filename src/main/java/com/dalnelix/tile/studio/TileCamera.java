package com.dalnelix.tile.studio;

import com.dalnelix.block.studio.BlockStudio;

import net.minecraft.block.state.IBlockState;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.World;

/** Aim a camera with pan/tilt/lens and a number; its yaw follows its block's facing. */
public class TileCamera extends TileEntity {

    /** Pitch steps (degrees) and lens field-of-view steps for studio cameras. */
    public static final int[] TILTS = {0, 10, 20, 30, -10, -20};
    /**
     * LENS_NAMES is read with the same index as LENSES, so the two arrays must keep the same
     * length and order.
     */
    public static final int[] LENSES = {90, 70, 50, 30, 18};
    public static final String[] LENS_NAMES = {"very wide", "wide", "normal", "close-up", "telephoto"};

    /** Horizontal pan steps, in degrees added to the block's facing; 0 keeps the camera facing as built. */
    public static final int[] PANS = {0, 15, 30, 45, -45, -30, -15};

    /**
     * tilt, lens and pan hold indices into TILTS, LENSES and PANS, not degrees.
     */
    private int tilt;
    /**
     * Index 2 is the 50-degree "normal" lens, which is also the value for saves with no lens key.
     */
    private int lens = 2;
    private int pan;      // 0 = facing as built
    private int number;   // 0 = unnumbered

    /**
     * Both step forward and wrap to index 0 after the last entry, e.g. tilt index 5 (-20) goes
     * back to 0 (level).
     */
    public void nextTilt() { tilt = (tilt + 1) % TILTS.length; func_70296_d(); }
    public void nextLens() { lens = (lens + 1) % LENSES.length; func_70296_d(); }

    /** Swing the lens left or right, in PANS steps. */
    public void pan(int dir) {
        // floorMod keeps a negative dir in range: from index 0, a dir of -1 gives index 6, which
        // is -15.
        pan = Math.floorMod(pan + dir, PANS.length);
        func_70296_d();
    }

    /** Set the camera's number (0 for none). */
    public void setNumber(int n) {
        // refresh() on the console sets this for every camera every 20 ticks, so an unchanged
        // number skips the call below.
        if (n != number) {
            number = n;
            func_70296_d();
        }
    }

    public int getNumber() { return number; }

    public float pitch() { return TILTS[tilt]; }

    public float fov() { return LENSES[lens]; }

    /** Compass yaw of the view: the block's facing plus the pan. */
    public float yaw() {
        EnumFacing face = facing(field_145850_b, field_174879_c);
        return face.func_185119_l() + PANS[pan];
    }

    /** The horizontal face a studio block points at, or NORTH when it is not one. */
    public static EnumFacing facing(World world, BlockPos pos) {
        IBlockState state = world.func_180495_p(pos);
        // Any other block at pos yields NORTH, so yaw() still returns a value after the block is
        // replaced.
        return state.func_177230_c() instanceof BlockStudio ? state.func_177229_b(BlockStudio.FACING) : EnumFacing.NORTH;
    }

    public ITextComponent describe() {
        // A positive tilt reads as "down" and a negative one as "up" without its sign, so -10
        // shows "up 10".
        String tiltName = TILTS[tilt] == 0 ? "level"
                : TILTS[tilt] > 0 ? "down " + TILTS[tilt] : "up " + -TILTS[tilt];
        String panName = PANS[pan] == 0 ? ""
                : PANS[pan] > 0 ? ", pan right " + PANS[pan] : ", pan left " + -PANS[pan];
        return new TextComponentTranslation("dalnelix.camera.status",
                new Object[] {number == 0 ? "-" : String.valueOf(number), tiltName + panName, LENS_NAMES[lens]});
    }

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        // Stored values are indices, and floorMod wraps any out-of-range or negative value back
        // into the array.
        tilt = Math.floorMod(tag.func_74762_e("tilt"), TILTS.length);
        // "lens5" holds a five-step index. An older "lens" value of 0..2 becomes 1..3 (wide,
        // normal, close-up). With neither key, the lens is normal.
        if (tag.func_74764_b("lens5")) {
            lens = Math.floorMod(tag.func_74762_e("lens5"), LENSES.length);
        } else {
            // older saves: map the old 3-step lens onto the 5-step list
            lens = tag.func_74764_b("lens") ? Math.floorMod(tag.func_74762_e("lens"), 3) + 1 : 2;
        }
        pan = Math.floorMod(tag.func_74762_e("pan"), PANS.length);
        number = tag.func_74762_e("number");
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound tag) {
        super.func_189515_b(tag);
        tag.func_74768_a("tilt", tilt);
        // Always written under "lens5", so a reload takes the five-step branch.
        tag.func_74768_a("lens5", lens);
        tag.func_74768_a("pan", pan);
        tag.func_74768_a("number", number);
        return tag;
    }

    /** Keep the tile entity when only the block state changes. */
    @Override
    public boolean shouldRefresh(World world, BlockPos pos, IBlockState oldState, IBlockState newState) {
        return oldState.func_177230_c() != newState.func_177230_c();
    }
}
