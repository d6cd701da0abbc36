// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.client.model;

public class ModelBiped extends ModelBase {
    public ModelRenderer field_78116_c = new ModelRenderer(this, 0, 0).func_78789_a(-4.0F, -8.0F, -4.0F, 8, 8, 8);
}
