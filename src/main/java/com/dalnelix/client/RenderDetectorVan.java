/*
 * Draws the detector van entity. Body yaw, a loop yaw and a wheel roll are blended between the
 * last two ticks and passed to the textured model inside a pushed matrix. When the sky is dark
 * enough, headlamp flares are added through the shared Bolts buffer, placed using the van's front
 * vector. The base renderer's own drawing runs last.
 */
package com.dalnelix.client;

import com.dalnelix.entity.EntityDetectorVan;

import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;

public class RenderDetectorVan extends Render<EntityDetectorVan> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("dalnelix", "textures/entity/detector_van.png");
    private final ModelDetectorVan model = new ModelDetectorVan();

    public RenderDetectorVan(RenderManager manager) {
        super(manager);
        this.field_76989_e = 1.1F; // shadow radius
    }

    @Override
    public void func_76986_a(EntityDetectorVan van, double x, double y, double z,
                             float entityYaw, float partialTicks) {
        // MathHelper.wrapDegrees brings the tick-to-tick change into -180..180 before blending, so
        // the van turns the short way. For example, prev 350 and current 10 gives a step of +20,
        // not -340.
        float yaw = van.field_70126_B + MathHelper.func_76142_g(van.field_70177_z - van.field_70126_B) * partialTicks;
        float loop = van.prevLoopYaw + MathHelper.func_76142_g(van.loopYaw - van.prevLoopYaw) * partialTicks;
        // Roll is blended without wrapping, so it is treated as a running value rather than an
        // angle.
        float roll = van.prevWheelRoll + (van.wheelRoll - van.prevWheelRoll) * partialTicks;

        GlStateManager.func_179094_E();
        // model origin sits 1.5 blocks above the entity's feet
        GlStateManager.func_179137_b(x, y + 1.5, z);
        // Turns the model about the vertical axis to the blended body yaw. The model's own
        // orientation is offset by 180 degrees.
        GlStateManager.func_179114_b(180.0F - yaw, 0.0F, 1.0F, 0.0F);
        GlStateManager.func_179152_a(-1.0F, -1.0F, 1.0F); // flip into model space
        // Binds the texture returned by func_110775_a, which is always TEXTURE.
        func_180548_c(van);
        // 0.0625 is one sixteenth, the usual model-pixel-to-block scale.
        model.render(loop, roll, 0.0625F);
        GlStateManager.func_179121_F();

        // headlamps after dark: a flare at each lamp plus a wider, fainter one ahead of it
        World world = van.field_70170_p;
        // The sky brightness for this frame decides whether the lamps show. Below 0.6 they are
        // drawn.
        float sky = world.func_72971_b(partialTicks);
        if (sky < 0.6F) {
            Vec3d f = van.front(partialTicks);
            double yr = Math.toRadians(yaw);
            double rx = -Math.cos(yr), rz = -Math.sin(yr); // car-right
            // Flare alpha rises as the sky darkens: sky 0.4 gives 0.28, and sky 0 gives 0.84,
            // which is capped at 0.55.
            float a = Math.min(0.55F, (0.6F - sky) * 1.4F);
            net.minecraft.client.renderer.BufferBuilder buf = Bolts.begin();
            // side is -1 and then +1, placing one lamp on each side at 0.56 blocks along the
            // car-right vector.
            for (int side = -1; side <= 1; side += 2) {
                Vec3d lamp = new Vec3d(x + f.field_72450_a + rx * 0.56 * side,
                        y + 0.62,
                        z + f.field_72449_c + rz * 0.56 * side);
                Bolts.flare(buf, lamp, 0.35F, 1.0F, 0.95F, 0.75F, a);
                // The outer flare sits 0.6 of the front vector further ahead, at a quarter of the
                // lamp's alpha.
                Bolts.flare(buf, lamp.func_178787_e(f.func_186678_a(0.6)), 0.9F, 1.0F, 0.95F, 0.8F, a * 0.25F);
            }
            Bolts.end();
        }
        super.func_76986_a(van, x, y, z, entityYaw, partialTicks);
    }

    @Override
    protected ResourceLocation func_110775_a(EntityDetectorVan entity) {
        return TEXTURE;
    }
}
