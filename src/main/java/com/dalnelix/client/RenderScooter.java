/*
 * Renders an EntityScooter in five steps. It pushes a matrix, moves to the entity's position and
 * turns by a yaw interpolated between the entity's last two ticks. It then flips into model space
 * and draws the model with its texture. Finally it pops the matrix, and the superclass draws in
 * the unrotated frame.
 */
package com.dalnelix.client;

import com.dalnelix.entity.EntityScooter;

import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;

/**
 * Draws the scooter model turned to its interpolated yaw.
 */
public class RenderScooter extends Render<EntityScooter> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("dalnelix", "textures/entity/scooter.png");
    private final ModelScooter model = new ModelScooter();

    public RenderScooter(RenderManager manager) {
        super(manager);
        // Half a block, matching the scooter's footprint as the shadow sees it.
        this.field_76989_e = 0.5F; // shadow radius
    }

    @Override
    public void func_76986_a(EntityScooter scooter, double x, double y, double z,
                             float entityYaw, float partialTicks) {
        // The yaw difference is wrapped into -180 to 180 before interpolating, so crossing the
        // seam does not spin the model. For example, going from 170 to -170 steps by +20, not
        // -340.
        float yaw = scooter.field_70126_B + MathHelper.func_76142_g(scooter.field_70177_z - scooter.field_70126_B) * partialTicks;

        GlStateManager.func_179094_E();
        // model origin sits 1.5 blocks above the entity's feet
        GlStateManager.func_179137_b(x, y + 1.5, z);
        GlStateManager.func_179114_b(180.0F - yaw, 0.0F, 1.0F, 0.0F);
        GlStateManager.func_179152_a(-1.0F, -1.0F, 1.0F); // flip into model space
        func_180548_c(scooter);
        // 0.0625 is one sixteenth of a block for each model unit.
        model.func_78088_a(scooter, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0625F);
        GlStateManager.func_179121_F();
        // Called after the pop, so the superclass works in the frame the entity was given, not the
        // turned and flipped one.
        super.func_76986_a(scooter, x, y, z, entityYaw, partialTicks);
    }

    @Override
    protected ResourceLocation func_110775_a(EntityScooter entity) {
        return TEXTURE;
    }
}
