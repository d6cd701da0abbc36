// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.client.model;

public class ModelCreeper extends ModelBase {
    public ModelRenderer field_78135_a = new ModelRenderer(this, 0, 0);
}
