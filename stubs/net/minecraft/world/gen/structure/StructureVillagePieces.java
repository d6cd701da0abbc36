// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.world.gen.structure;

import java.util.Random;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/** The pieces of a village: a well and plain box houses (floor, walls with a doorway, flat roof). */
public class StructureVillagePieces {

    /** A village piece standing on the ground: its box is moved to ground level when first built. */
    public abstract static class Village extends StructureComponent {
        protected int field_143015_k = -1;

        protected Village(int type, int x, int z, int width, int depth, int height) {
            super(type);
            field_74887_e = new StructureBoundingBox(x, 0, z, x + width - 1, height - 1, z + depth - 1);
        }

        @Override
        public boolean func_74875_a(World world, Random rand, StructureBoundingBox clip) {
            if (field_143015_k < 0) {
                int sum = 0, n = 0;
                StructureBoundingBox b = field_74887_e;
                for (int x = Math.max(b.field_78897_a, clip.field_78897_a); x <= Math.min(b.field_78893_d, clip.field_78893_d); x++)
                    for (int z = Math.max(b.field_78896_c, clip.field_78896_c); z <= Math.min(b.field_78892_f, clip.field_78892_f); z++) {
                        // Minecraft raises each column's height to at least the world's average
                        // ground level minus one before summing; this stub uses each height as it
                        // is.
                        sum += world.func_175672_r(new BlockPos(x, 0, z)).func_177956_o();
                        n++;
                    }
                if (n == 0) return true;
                field_143015_k = sum / n;
                b.func_78886_a(0, field_143015_k - 1 - b.field_78895_b, 0);
            }
            build(world, clip);
            return true;
        }

        protected abstract void build(World world, StructureBoundingBox clip);

        /** Floor, four walls with a doorway in the front (min z) wall, and a flat roof on top. */
        protected void house(World world, StructureBoundingBox clip, IBlockState floor, IBlockState wall, IBlockState roof) {
            StructureBoundingBox b = field_74887_e;
            int door = (b.field_78897_a + b.field_78893_d) / 2;
            IBlockState air = Blocks.field_150350_a.func_176223_P();
            for (int x = b.field_78897_a; x <= b.field_78893_d; x++)
                for (int z = b.field_78896_c; z <= b.field_78892_f; z++) {
                    boolean edge = x == b.field_78897_a || x == b.field_78893_d || z == b.field_78896_c || z == b.field_78892_f;
                    place(world, clip, x, b.field_78895_b, z, floor);
                    for (int y = b.field_78895_b + 1; y < b.field_78894_e; y++) {
                        boolean doorway = x == door && z == b.field_78896_c && y <= b.field_78895_b + 2;
                        place(world, clip, x, y, z, edge && !doorway ? wall : air);
                    }
                    place(world, clip, x, b.field_78894_e, z, roof);
                }
        }
    }

    public static class Well extends Village {
        public Well(int x, int z) {
            super(0, x, z, 4, 4, 3);
        }

        @Override
        protected void build(World world, StructureBoundingBox clip) {
            StructureBoundingBox b = field_74887_e;
            for (int x = b.field_78897_a; x <= b.field_78893_d; x++)
                for (int z = b.field_78896_c; z <= b.field_78892_f; z++) {
                    boolean edge = x == b.field_78897_a || x == b.field_78893_d || z == b.field_78896_c || z == b.field_78892_f;
                    place(world, clip, x, b.field_78895_b, z, Blocks.field_150347_e.func_176223_P());
                    place(world, clip, x, b.field_78895_b + 1, z, edge ? Blocks.field_150347_e.func_176223_P() : Blocks.field_150355_j.func_176223_P());
                }
        }
    }

    /** A house of the given size, built of the given blocks. */
    abstract static class Box extends Village {
        private final IBlockState floor, wall, roof;

        Box(int x, int z, int width, int depth, IBlockState floor, IBlockState wall, IBlockState roof) {
            super(1, x, z, width, depth, 6);
            this.floor = floor;
            this.wall = wall;
            this.roof = roof;
        }

        @Override
        protected void build(World world, StructureBoundingBox clip) {
            house(world, clip, floor, wall, roof);
        }
    }

    public static class House1 extends Box {
        public House1(int x, int z) {
            super(x, z, 9, 6, Blocks.field_150347_e.func_176223_P(), Blocks.field_150347_e.func_176223_P(), Blocks.field_150344_f.func_176223_P());
        }
    }

    public static class House2 extends Box {
        public House2(int x, int z) {
            super(x, z, 10, 7, Blocks.field_150347_e.func_176223_P(), Blocks.field_150344_f.func_176223_P(), Blocks.field_150347_e.func_176223_P());
        }
    }

    public static class House3 extends Box {
        public House3(int x, int z) {
            super(x, z, 7, 9, Blocks.field_150347_e.func_176223_P(), Blocks.field_150344_f.func_176223_P(), Blocks.field_150344_f.func_176223_P());
        }
    }

    public static class House4Garden extends Box {
        public House4Garden(int x, int z) {
            super(x, z, 5, 5, Blocks.field_150347_e.func_176223_P(), Blocks.field_150344_f.func_176223_P(), Blocks.field_150344_f.func_176223_P());
        }
    }

    public static class WoodHut extends Box {
        public WoodHut(int x, int z) {
            super(x, z, 4, 5, Blocks.field_150346_d.func_176223_P(), Blocks.field_150344_f.func_176223_P(), Blocks.field_150344_f.func_176223_P());
        }
    }

    public static class Hall extends Box {
        public Hall(int x, int z) {
            super(x, z, 9, 7, Blocks.field_150347_e.func_176223_P(), Blocks.field_150347_e.func_176223_P(), Blocks.field_150344_f.func_176223_P());
        }
    }
}
