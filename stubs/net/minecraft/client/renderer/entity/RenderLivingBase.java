// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.ModelBase;
import net.minecraft.entity.EntityLivingBase;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;

public abstract class RenderLivingBase<T extends EntityLivingBase> extends Render<T> {
    protected ModelBase field_77045_g;

    protected RenderLivingBase(RenderManager manager, ModelBase model, float shadow) {
        super(manager);
        this.field_77045_g = model;
        this.field_76989_e = shadow;
    }

    public ModelBase func_177087_b() { return field_77045_g; }

    /** Drawing does nothing; then, as Forge does after a living entity is drawn, RenderLivingEvent.Post. */
    @Override
    public void func_76986_a(T entity, double x, double y, double z, float entityYaw, float partialTicks) {
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(entity, this, partialTicks, x, y, z));
    }
}
