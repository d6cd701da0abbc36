// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.util;

import java.util.function.Predicate;

public enum EnumFacing implements IStringSerializable {
    DOWN(0, 1, -1, "down", Axis.Y, 0, -1, 0),
    UP(1, 0, -1, "up", Axis.Y, 0, 1, 0),
    NORTH(2, 3, 2, "north", Axis.Z, 0, 0, -1),
    SOUTH(3, 2, 0, "south", Axis.Z, 0, 0, 1),
    WEST(4, 5, 1, "west", Axis.X, -1, 0, 0),
    EAST(5, 4, 3, "east", Axis.X, 1, 0, 0);

    /** every facing, by index */
    public static final EnumFacing[] field_82609_l = values();
    /** the horizontal facings by horizontal index: south, west, north, east */
    public static final EnumFacing[] field_176754_o = {SOUTH, WEST, NORTH, EAST};

    private final int index, opposite, horizontalIndex;
    private final String name;
    private final Axis axis;
    private final int dx, dy, dz;

    EnumFacing(int index, int opposite, int horizontalIndex, String name, Axis axis, int dx, int dy, int dz) {
        this.index = index;
        this.opposite = opposite;
        this.horizontalIndex = horizontalIndex;
        this.name = name;
        this.axis = axis;
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    /** getIndex */
    public int func_176745_a() {
        return index;
    }

    /** getHorizontalIndex */
    public int func_176736_b() {
        return horizontalIndex;
    }

    /** getHorizontalAngle: south 0, west 90, north 180, east 270 */
    public float func_185119_l() {
        return (horizontalIndex & 3) * 90;
    }

    /** getOpposite */
    public EnumFacing func_176734_d() {
        return field_82609_l[opposite];
    }

    /** rotateY: clockwise seen from above, north to east */
    public EnumFacing func_176746_e() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    /** rotateYCCW */
    public EnumFacing func_176735_f() {
        return switch (this) {
            case NORTH -> WEST;
            case WEST -> SOUTH;
            case SOUTH -> EAST;
            case EAST -> NORTH;
            default -> throw new IllegalStateException("Unable to get CCW facing of " + this);
        };
    }

    /** getAxis */
    public Axis func_176740_k() {
        return axis;
    }

    public int func_82601_c() {
        return dx;
    }

    public int func_96559_d() {
        return dy;
    }

    public int func_82599_e() {
        return dz;
    }

    @Override
    public String func_176610_l() {
        return name;
    }

    /** getFront */
    public static EnumFacing func_82600_a(int i) {
        return field_82609_l[Math.abs(i % field_82609_l.length)];
    }

    /** getHorizontal */
    public static EnumFacing func_176731_b(int i) {
        return field_176754_o[Math.abs(i % field_176754_o.length)];
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Axis implements IStringSerializable {
        X("x"), Y("y"), Z("z");

        private final String name;

        Axis(String name) {
            this.name = name;
        }

        @Override
        public String func_176610_l() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public enum Plane implements Predicate<EnumFacing> {
        HORIZONTAL, VERTICAL;

        @Override
        public boolean test(EnumFacing f) {
            return f != null && (f.func_176740_k() == Axis.Y) == (this == VERTICAL);
        }
    }
}
