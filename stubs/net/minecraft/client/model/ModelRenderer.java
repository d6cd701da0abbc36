// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.client.model;

import java.util.ArrayList;
import java.util.List;

/** A model part keeping its boxes, children, rotation point and angles; rendering draws nothing. */
public class ModelRenderer {
    public final List<ModelBox> field_78804_l = new ArrayList<>();
    public List<ModelRenderer> field_78805_m;
    public boolean field_78806_j = true;
    public boolean field_78807_k;
    public float field_78800_c, field_78797_d, field_78798_e;
    public float field_78795_f, field_78796_g, field_78808_h;
    public float field_82906_o, field_82908_p, field_82907_q;

    public ModelRenderer(ModelBase model, int u, int v) {}

    public ModelRenderer func_78789_a(float x, float y, float z, int dx, int dy, int dz) {
        field_78804_l.add(new ModelBox(x, y, z, dx, dy, dz));
        return this;
    }

    public void func_78793_a(float x, float y, float z) {
        field_78800_c = x;
        field_78797_d = y;
        field_78798_e = z;
    }

    public void func_78792_a(ModelRenderer child) {
        if (field_78805_m == null) field_78805_m = new ArrayList<>();
        field_78805_m.add(child);
    }

    public void func_78785_a(float scale) {}
}
