// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.model.ModelVillager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.util.ResourceLocation;

/**
 * Holds the entity renderers: the game's own, plain, for the creatures the mod's jobs draw
 * (villagers, the player), then those built from the registered factories; the view angles stay as set.
 */
public class RenderManager {
    public float field_78735_i;
    public float field_78732_j;
    public final Map<Class<? extends Entity>, Render<? extends Entity>> renderers = new HashMap<>();

    public RenderManager() {
        renderers.put(EntityVillager.class, new Plain<EntityVillager>(this, new ModelVillager(), "textures/entity/villager/villager.png"));
        renderers.put(EntityPlayerSP.class, new Plain<EntityPlayerSP>(this, new ModelBiped(), "textures/entity/steve.png"));
    }

    /** A living entity's renderer: its model and skin, drawing nothing. */
    private static final class Plain<T extends EntityLivingBase> extends RenderLivingBase<T> {
        private final ResourceLocation skin;

        Plain(RenderManager manager, ModelBase model, String skin) {
            super(manager, model, 0.5F);
            this.skin = new ResourceLocation(skin);
        }

        @Override
        protected ResourceLocation func_110775_a(T entity) {
            return skin;
        }
    }
}
