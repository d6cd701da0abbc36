/*
 * An overworld world generator that, after a config switch and a rarity roll, checks a footprint
 * near the chunk for biome, flatness and dry ground, then builds a ruined stone-and-obsidian room
 * there. generate does every check and hands build a corner sunk below the lowest sampled ground;
 * build lays the shell, rubble, entrance stairs, a sign, ruined furnishings and a chest, drawing
 * everything from the one Random it is given, and fill stocks that chest. W, D and H fix the box
 * that all offsets in build are measured from.
 */
package com.dalnelix.world;

import com.dalnelix.ModConfig;
import com.dalnelix.block.foundation.BlockRuin;
import com.dalnelix.init.ModBlocks;
import com.dalnelix.init.ModItems;
import com.dalnelix.item.ItemBurntPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.block.BlockChest;
import net.minecraft.block.BlockStairs;
import net.minecraft.block.BlockStoneBrick;
import net.minecraft.block.BlockWallSign;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityChest;
import net.minecraft.tileentity.TileEntitySign;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.gen.IChunkGenerator;
import net.minecraftforge.common.BiomeDictionary;
import net.minecraftforge.fml.common.IWorldGenerator;

/**
 * Places a small ruined laboratory in the overworld.
 */
public class RuinedLab implements IWorldGenerator {

    // the building: 13 wide (x), 11 deep (z), 6 tall — the floor inside the walls is 11×9
    private static final int W = 13, D = 11, H = 6;

    @Override
    public void generate(Random random, int chunkX, int chunkZ, World world, IChunkGenerator chunkGenerator, IChunkProvider chunkProvider) {
        if (!ModConfig.foundation.ruins || world.field_73011_w.getDimension() != 0) return;
        // Passes about one chunk in ruinRarity, e.g. 40 gives roughly 1 in 40; Math.max(1, …)
        // keeps a zero or negative setting from reaching nextInt, which rejects bounds below 1,
        // and instead lets every chunk pass.
        if (random.nextInt(Math.max(1, ModConfig.foundation.ruinRarity)) != 0) return;

        // the building's corner, offset from the chunk's origin
        int x0 = chunkX * 16 + 9;
        // With W = 13 and D = 11 the box covers chunk-relative x 9..21 and z 12..22, and the
        // stairs reach back to z 8, so the building runs into the neighbouring chunks.
        int z0 = chunkZ * 16 + 12;
        // Only x and z matter for the biome lookup, so y is left at 0.
        BlockPos centre = new BlockPos(x0 + W / 2, 0, z0 + D / 2);

        Biome biome = world.func_180494_b(centre);
        if (BiomeDictionary.hasType(biome, BiomeDictionary.Type.OCEAN)
                || BiomeDictionary.hasType(biome, BiomeDictionary.Type.RIVER)
                || BiomeDictionary.hasType(biome, BiomeDictionary.Type.BEACH)) return;

        // sample the footprint on a 4-block grid: need tolerably flat, dry ground
        int lo = 256, hi = 0;
        // Samples dx 0, 4, 8, 12 and dz 0, 4, 8: twelve columns.
        for (int dx = 0; dx < W; dx += 4) {
            for (int dz = 0; dz < D; dz += 4) {
                BlockPos top = world.func_175672_r(new BlockPos(x0 + dx, 0, z0 + dz));
                // Liquid at the top position or just beneath it in any sampled column rejects the
                // site.
                if (world.func_180495_p(top).func_185904_a().func_76224_d()
                        || world.func_180495_p(top.func_177977_b()).func_185904_a().func_76224_d()) return;
                lo = Math.min(lo, top.func_177956_o());
                hi = Math.max(hi, top.func_177956_o());
            }
        }
        // The ground may vary by at most 4; heights 64..68 pass, 64..69 fail. The 8 and 200 bounds
        // keep the sunk floor and the roof clearance inside the world.
        if (hi - lo > 4 || lo < 8 || hi > 200) return;

        // The floor goes 3 below the lowest sample, so with H = 6 the ceiling sits 3 above it and
        // the walls are partly buried.
        build(world, random, new BlockPos(x0, lo - 3, z0));
    }

    // --- the building -------------------------------------------------------------------------

    private static IBlockState wall(Random r) {
        // Of ten outcomes, 0–2 give crumbling masonry, 3–5 cracked stone brick, 6–7 mossy and 8–9
        // plain, i.e. 30/30/20/20 per cent.
        int n = r.nextInt(10);
        if (n < 3) return ModBlocks.CRUMBLING_MASONRY.func_176223_P();
        if (n < 6) return Blocks.field_150417_aV.func_176223_P().func_177226_a(BlockStoneBrick.field_176249_a, BlockStoneBrick.EnumType.CRACKED);
        if (n < 8) return Blocks.field_150417_aV.func_176223_P().func_177226_a(BlockStoneBrick.field_176249_a, BlockStoneBrick.EnumType.MOSSY);
        return Blocks.field_150417_aV.func_176223_P();
    }

    private static void set(World w, BlockPos p, IBlockState s) {
        // Flag 2 sends the change to clients without notifying neighbouring blocks.
        w.func_180501_a(p, s, 2);
    }

    private static void build(World w, Random r, BlockPos o) {
        // walls and floor
        for (int x = 0; x < W; x++) {
            for (int z = 0; z < D; z++) {
                // The outer ring of the footprint: x 0 or 12, z 0 or 10.
                boolean edge = x == 0 || z == 0 || x == W - 1 || z == D - 1;
                // Pillars stand only on the front and back walls (z 0 and 10), at x 0, 4, 6, 8 and
                // 12; the side walls get none between their corners.
                boolean pillar = (x == 0 || x == W - 1 || x == W / 2) && (z == 0 || z == D - 1)
                        || (edge && x % 4 == 0 && (z == 0 || z == D - 1));
                // Seven layers: floor at y 0, walls 1..5, ceiling at H.
                for (int y = 0; y <= H; y++) {
                    BlockPos p = o.func_177982_a(x, y, z);
                    // Inside the walls, (x + z) % 5 == 0 puts obsidian at e.g. (1, 4), (2, 3) and
                    // (3, 2), forming diagonals.
                    if (y == 0) {
                        // obsidian set into the floor in a diagonal pattern
                        set(w, p, (x + z) % 5 == 0 && !edge ? Blocks.field_150343_Z.func_176223_P() : wall(r));
                    } else if (y == H) {
                        // the ceiling; over the far end it has mostly collapsed
                        boolean collapsed = x > W / 2 + 1 && z > 2 && r.nextInt(4) != 0;
                        set(w, p, collapsed ? Blocks.field_150350_a.func_176223_P() : ModBlocks.CRUMBLING_MASONRY.func_176223_P());
                    } else if (edge) {
                        set(w, p, pillar ? Blocks.field_150343_Z.func_176223_P() : wall(r));
                    } else {
                        // hollow out the inside
                        set(w, p, Blocks.field_150350_a.func_176223_P());
                    }
                }
                // clear replaceable blocks just above the roof
                for (int y = H + 1; y <= H + 3; y++) {
                    BlockPos p = o.func_177982_a(x, y, z);
                    // Only non-air blocks whose material is replaceable are cleared, so solid
                    // terrain above the roof stays.
                    if (!w.func_175623_d(p) && w.func_180495_p(p).func_185904_a().func_76222_j())
                        set(w, p, Blocks.field_150350_a.func_176223_P());
                }
            }
        }

        // rubble on the floor under the collapsed ceiling
        for (int i = 0; i < 9; i++) {
            // x = 8 + nextInt(4) gives 8..11 and z = 3 + nextInt(7) gives 3..9, the floor under
            // the collapsed ceiling; nine tries may hit the same spot twice.
            BlockPos p = o.func_177982_a(W / 2 + 2 + r.nextInt(W / 2 - 2), 1, 3 + r.nextInt(D - 4));
            set(w, p, r.nextBoolean() ? Blocks.field_150351_n.func_176223_P() : Blocks.field_150347_e.func_176223_P());
            if (r.nextInt(3) == 0) set(w, p.func_177984_a(), Blocks.field_150351_n.func_176223_P());
        }

        // the entrance in the front wall, with stairs leading up to it
        int ex = 3;
        // A doorway two wide (x 3 and 4) and three high in the front wall.
        for (int y = 1; y <= 3; y++) {
            set(w, o.func_177982_a(ex, y, 0), Blocks.field_150350_a.func_176223_P());
            set(w, o.func_177982_a(ex + 1, y, 0), Blocks.field_150350_a.func_176223_P());
        }
        IBlockState stair = Blocks.field_150390_bg.func_176223_P().func_177226_a(BlockStairs.field_176309_a, EnumFacing.NORTH);
        // Step s sits at y s and z −s, so the flight climbs away from the door: the top step at z
        // −4, y 4 is one block above the lowest sampled ground, as the floor is 3 below it.
        for (int s = 1; s <= 4; s++) {
            for (int k = 0; k < 2; k++) {
                BlockPos p = o.func_177982_a(ex + k, s, -s);
                set(w, p, stair);
                // Three blocks of air above each step keep the climb open through the buried
                // ground.
                for (int y = 1; y <= 3; y++) set(w, p.func_177981_b(y), Blocks.field_150350_a.func_176223_P());
            }
        }

        // the sign beside the entrance (z+1 is inside)
        BlockPos signPos = o.func_177982_a(ex + 2, 2, 1);
        set(w, signPos, Blocks.field_150444_as.func_176223_P().func_177226_a(BlockWallSign.field_176412_a, EnumFacing.SOUTH));
        // The text is written only if a sign tile entity is present at the position.
        TileEntity te = w.func_175625_s(signPos);
        if (te instanceof TileEntitySign) {
            TileEntitySign sign = (TileEntitySign) te;
            sign.field_145915_a[0] = new TextComponentString("THE OBSIDIAN");
            sign.field_145915_a[1] = new TextComponentString("FOUNDATION");
            // Station number 2..8.
            sign.field_145915_a[2] = new TextComponentString("STATION " + (2 + r.nextInt(7)));
            sign.field_145915_a[3] = new TextComponentString("NO ADMITTANCE");
        }

        // the furnishings
        int tx = W / 2, tz = D - 3;
        set(w, o.func_177982_a(tx, 1, tz), ruin(ModBlocks.RUINED_TANK, EnumFacing.SOUTH));
        set(w, o.func_177982_a(tx, 2, tz), ruin(ModBlocks.RUINED_TANK, EnumFacing.SOUTH));
        set(w, o.func_177982_a(tx - 1, 1, tz + 1), ruin(ModBlocks.RUINED_CONSOLE, EnumFacing.SOUTH));
        set(w, o.func_177982_a(1, 1, 4), ruin(ModBlocks.RUINED_SCOPE, EnumFacing.EAST));
        set(w, o.func_177982_a(1, 1, 6), ruin(ModBlocks.RUINED_SCOPE, EnumFacing.EAST));
        set(w, o.func_177982_a(W - 2, 1, 2), ruin(ModBlocks.RUINED_BED, EnumFacing.WEST));
        set(w, o.func_177982_a(1, 1, D - 2), ruin(ModBlocks.RUINED_CABINET, EnumFacing.EAST));
        set(w, o.func_177982_a(2, 1, D - 2), ruin(ModBlocks.RUINED_CABINET, EnumFacing.NORTH));

        // broken iron bars in front of the tank
        for (int dx = -1; dx <= 1; dx++) {
            // Bars at z 7, x 5..7, each placed with chance 2/3.
            if (r.nextInt(3) != 0)
                set(w, o.func_177982_a(tx + dx, 1, tz - 1), Blocks.field_150411_aY.func_176223_P());
        }

        // a broken run of cable along the floor towards the tank
        for (int x = 2; x < tx - 1; x++) {
            // Cable at z 8, x 2..4, each with chance 2/3, ending one block short of the tank.
            if (r.nextInt(3) != 0)
                set(w, o.func_177982_a(x, 1, tz), ModBlocks.COAX_CABLE.func_176223_P());
        }

        // cobwebs in some of the upper corners
        int[][] corners = {
                {1, H - 1, 1}, {W - 2, H - 1, 1}, {1, H - 1, D - 2}, {W - 2, H - 1, D - 2},
                {tx, H - 1, 1}};
        // Each of the five spots gets a cobweb with chance 1/2.
        for (int[] c : corners) {
            if (r.nextBoolean())
                set(w, o.func_177982_a(c[0], c[1], c[2]), Blocks.field_150321_G.func_176223_P());
        }

        // a chest of loot
        BlockPos chestPos = o.func_177982_a(3, 1, D - 2);
        set(w, chestPos, Blocks.field_150486_ae.func_176223_P().func_177226_a(BlockChest.field_176459_a, EnumFacing.NORTH));
        TileEntity ct = w.func_175625_s(chestPos);
        // fill runs only if the placed block produced a chest tile entity.
        if (ct instanceof TileEntityChest) fill((TileEntityChest) ct, r);
    }

    private static IBlockState ruin(BlockRuin block, EnumFacing facing) {
        return block.func_176223_P().func_177226_a(BlockRuin.FACING, facing);
    }

    /**
     * Shuffled page indices make the 2..4 burnt pages distinct; since n can be 4,
     * ItemBurntPage.PAGES must be at least 4 or pages.get throws.
     */
    private static void fill(TileEntityChest chest, Random r) {
        List<Integer> pages = new ArrayList<Integer>();
        for (int i = 0; i < ItemBurntPage.PAGES; i++) pages.add(i);
        Collections.shuffle(pages, r);
        int n = 2 + r.nextInt(3);

        List<ItemStack> loot = new ArrayList<ItemStack>();
        for (int i = 0; i < n; i++)
            loot.add(ItemBurntPage.create(pages.get(i)));
        // supplies
        loot.add(new ItemStack(Items.field_151121_aF, 2 + r.nextInt(6)));
        loot.add(new ItemStack(Items.field_151137_ax, 1 + r.nextInt(4)));
        loot.add(new ItemStack(Items.field_191525_da, 2 + r.nextInt(7)));
        if (r.nextInt(3) == 0) loot.add(new ItemStack(ModItems.BETAMAX_TAPE));
        if (r.nextInt(4) == 0) loot.add(new ItemStack(ModItems.RESTRAINT_STRAPS));

        // Shuffled slot indices scatter the loot and give each stack its own slot; the loop stops
        // at the shorter list, so loot beyond the chest's size is dropped.
        List<Integer> slots = new ArrayList<Integer>();
        for (int i = 0; i < chest.func_70302_i_(); i++) slots.add(i);
        Collections.shuffle(slots, r);
        for (int i = 0; i < loot.size() && i < slots.size(); i++)
            chest.func_70299_a(slots.get(i), loot.get(i));
    }
}
