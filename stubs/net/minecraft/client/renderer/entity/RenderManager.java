// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.Entity;

/** Holds the entity renderers built from the registered factories; the view angles stay as set. */
public class RenderManager {
    public float field_78735_i;
    public float field_78732_j;
    public final Map<Class<? extends Entity>, Render<? extends Entity>> renderers = new HashMap<>();
}
