package com.dalnelix.block;

import javax.annotation.Nullable;

import net.minecraft.block.SoundType;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.SoundEvents;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * A coax node that joins exactly one pair of its six faces (one of 15 combinations).
 * Right-clicking with the main hand, unless holding a block, re-routes the pair.
 */
public class BlockCoaxRouter extends BlockCoaxCable {

    public static final PropertyInteger PAIR = PropertyInteger.func_177719_a("pair", 0, 14);

    /** Index → {a, b} for the 15 pairs of six faces, in EnumFacing index space. */
    private static final int[][] PAIRS = new int[15][];

    static {
        int k = 0;
        // This lists pairs with a < b in order: {0,1} is index 0 and {4,5} is index 14, for 6×5/2
        // = 15 pairs.
        for (int a = 0; a < 6; a++) for (int b = a + 1; b < 6; b++) PAIRS[k++] = new int[] {a, b};
    }

    /**
     * This must stay below the static block. pairIndex reads PAIRS, and the entries are still null
     * before that block runs. NORTH(2) with SOUTH(3) gives index 9.
     */
    private static final int DEFAULT_PAIR = pairIndex(EnumFacing.NORTH.func_176745_a(), EnumFacing.SOUTH.func_176745_a());

    private static final AxisAlignedBB CORE = new AxisAlignedBB(0.3125, 0.3125, 0.3125, 0.6875, 0.6875, 0.6875);

    static int pairIndex(int a, int b) {
        int lo = Math.min(a, b), hi = Math.max(a, b);
        // Argument order does not matter. Equal faces match no pair and fall back to the default.
        for (int i = 0; i < PAIRS.length; i++) if (PAIRS[i][0] == lo && PAIRS[i][1] == hi) return i;
        return DEFAULT_PAIR;
    }

    /**
     * The face that passes out of a given face under this pair, or null if the face
     * is not one of the pair's ends.
     */
    @Nullable
    public static EnumFacing partner(IBlockState state, EnumFacing in) {
        int[] p = PAIRS[state.func_177229_b(PAIR)];
        if (p[0] == in.func_176745_a()) return EnumFacing.field_82609_l[p[1]];
        if (p[1] == in.func_176745_a()) return EnumFacing.field_82609_l[p[0]];
        return null;
    }

    public BlockCoaxRouter() {
        super("coax_router");
        func_149711_c(0.8F);
        func_149752_b(3.0F);
        func_149672_a(SoundType.field_185852_e);
        func_180632_j(func_176223_P().func_177226_a(PAIR, DEFAULT_PAIR));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, NORTH, SOUTH, EAST, WEST, UP, DOWN, PAIR);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(PAIR);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        // Out-of-range meta falls back to the default pair instead of failing the property range
        // check.
        return func_176223_P().func_177226_a(PAIR, meta >= 0 && meta < PAIRS.length ? meta : DEFAULT_PAIR);
    }

    @Override
    protected AxisAlignedBB coreBox() { return CORE; }

    @Override
    public IBlockState func_176221_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        // Only the pair's two ends show as connected.
        int[] p = PAIRS[state.func_177229_b(PAIR)];
        for (EnumFacing f : EnumFacing.field_82609_l) {
            // A router ignores its neighbours. Its connections come only from the pair.
            state = state.func_177226_a(prop(f), f.func_176745_a() == p[0] || f.func_176745_a() == p[1]);
        }
        return state;
    }

    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        ItemStack held = player.func_184586_b(hand);
        // Holding a block falls through so it can be placed; only the main hand re-routes.
        if (!held.func_190926_b() && held.func_77973_b() instanceof ItemBlock || hand != EnumHand.MAIN_HAND) {
            return false;
        }
        if (!world.field_72995_K) {
            int[] p = PAIRS[state.func_177229_b(PAIR)];
            int hit = facing.func_176745_a();
            int other;
            if (hit == p[0] || hit == p[1]) {
                // clicked one of the pair's ends: keep it and move its partner to the next face
                int keep = hit == p[0] ? p[1] : p[0];
                other = keep;
                // This takes the next face after the partner cyclically, skipping the clicked one.
                // Starting from NORTH–SOUTH, repeated clicks on NORTH move the partner to WEST,
                // EAST, DOWN, UP, then back to SOUTH.
                for (int step = 1; step <= 6; step++) {
                    int cand = (keep + step) % 6;
                    if (cand != hit) { other = cand; break; }
                }
            } else {
                // clicked an unused face: route it straight through
                other = facing.func_176734_d().func_176745_a();
            }
            IBlockState now = state.func_177226_a(PAIR, pairIndex(hit, other));
            world.func_180501_a(pos, now, 3);
            world.func_184133_a(null, pos, SoundEvents.field_187750_dc, SoundCategory.BLOCKS, 0.6F, 0.7F);
            BlockCoaxSwitch.refreshLine(world, pos);
            player.func_146105_b(new TextComponentString(
                "Coax Router: " + name(facing) + " <-> " + name(EnumFacing.field_82609_l[other])), true);
        }
        return true;
    }

    private static String name(EnumFacing f) {
        String l = f.func_176610_l();
        // This capitalises the first letter, so "north" becomes "North".
        return Character.toUpperCase(l.charAt(0)) + l.substring(1);
    }
}
