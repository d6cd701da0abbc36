// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.client.model;

public class ModelSnowMan extends ModelBase {
    public ModelRenderer field_78195_c = new ModelRenderer(this, 0, 0);
}
