// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.client.model;

/** A box of a model part, in model pixels. */
public class ModelBox {
    public final float field_78252_a, field_78250_b, field_78251_c;
    public final float field_78248_d, field_78249_e, field_78246_f;

    public ModelBox(float x, float y, float z, int dx, int dy, int dz) {
        field_78252_a = x;
        field_78250_b = y;
        field_78251_c = z;
        field_78248_d = x + dx;
        field_78249_e = y + dy;
        field_78246_f = z + dz;
    }
}
