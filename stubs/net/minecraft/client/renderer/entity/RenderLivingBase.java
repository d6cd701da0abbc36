// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.ModelBase;
import net.minecraft.entity.EntityLivingBase;

public abstract class RenderLivingBase<T extends EntityLivingBase> extends Render<T> {
    protected ModelBase field_77045_g;

    protected RenderLivingBase(RenderManager manager, ModelBase model, float shadow) {
        super(manager);
        this.field_77045_g = model;
        this.field_76989_e = shadow;
    }

    public ModelBase func_177087_b() { return field_77045_g; }
}
