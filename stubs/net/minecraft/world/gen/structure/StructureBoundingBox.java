// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.world.gen.structure;

/** An inclusive box of block positions. */
public class StructureBoundingBox {
    public int field_78897_a;
    public int field_78895_b;
    public int field_78896_c;
    public int field_78893_d;
    public int field_78894_e;
    public int field_78892_f;

    public StructureBoundingBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        field_78897_a = minX;
        field_78895_b = minY;
        field_78896_c = minZ;
        field_78893_d = maxX;
        field_78894_e = maxY;
        field_78892_f = maxZ;
    }

    public boolean func_78884_a(StructureBoundingBox b) {
        return field_78893_d >= b.field_78897_a && field_78897_a <= b.field_78893_d && field_78892_f >= b.field_78896_c
                && field_78896_c <= b.field_78892_f && field_78894_e >= b.field_78895_b && field_78895_b <= b.field_78894_e;
    }

    /** Whether this box meets the x/z rectangle given. */
    public boolean func_78885_a(int minX, int minZ, int maxX, int maxZ) {
        return field_78893_d >= minX && field_78897_a <= maxX && field_78892_f >= minZ && field_78896_c <= maxZ;
    }

    public void func_78888_b(StructureBoundingBox b) {
        field_78897_a = Math.min(field_78897_a, b.field_78897_a);
        field_78895_b = Math.min(field_78895_b, b.field_78895_b);
        field_78896_c = Math.min(field_78896_c, b.field_78896_c);
        field_78893_d = Math.max(field_78893_d, b.field_78893_d);
        field_78894_e = Math.max(field_78894_e, b.field_78894_e);
        field_78892_f = Math.max(field_78892_f, b.field_78892_f);
    }

    public void func_78886_a(int dx, int dy, int dz) {
        field_78897_a += dx;
        field_78895_b += dy;
        field_78896_c += dz;
        field_78893_d += dx;
        field_78894_e += dy;
        field_78892_f += dz;
    }

    public boolean isInside(int x, int y, int z) {
        return x >= field_78897_a && x <= field_78893_d && y >= field_78895_b && y <= field_78894_e && z >= field_78896_c && z <= field_78892_f;
    }
}
