// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;

/** Drawing only: binds the entity's texture with the texture manager, which remembers it. */
public abstract class Render<T extends Entity> {
    protected float field_76989_e;

    protected Render(RenderManager manager) {
    }

    public void func_76986_a(T entity, double x, double y, double z, float entityYaw, float partialTicks) {}

    protected abstract ResourceLocation func_110775_a(T entity);

    protected boolean func_180548_c(T entity) {
        ResourceLocation location = func_110775_a(entity);
        if (location == null) return false;
        Minecraft.func_71410_x().func_110434_K().func_110577_a(location);
        return true;
    }
}
