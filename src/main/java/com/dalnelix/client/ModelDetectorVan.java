/*
 * Defines the van's boxes once in the constructor on a 256 by 256 texture, with the front toward
 * negative z, where the bonnet and lamps sit. The detector loop and the four wheels each have a
 * pivot so they can be turned. render applies the loop's turn and the wheels' roll anew on every
 * call before drawing. The standard entity draw passes zero for both.
 */
package com.dalnelix.client;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.entity.Entity;

/**
 * The detector van, with a turnable detector loop on the roof and four
 * wheels that can be rolled.
 */
public class ModelDetectorVan extends ModelBase {

    private final ModelRenderer floor, body, bonnet, bumperF, bumperR, lampL, lampR,
            post;
    public final ModelRenderer loop;
    private final ModelRenderer[] wheels = new ModelRenderer[4];

    public ModelDetectorVan() {
        this.field_78090_t = 256;
        this.field_78089_u = 256;

        floor = new ModelRenderer(this, 0, 0);
        floor.func_78789_a(-14f, 17f, -28f, 28, 2, 56);
        body = new ModelRenderer(this, 0, 60);       // cab + van body, one box
        body.func_78789_a(-14f, -6f, -20f, 28, 23, 48);
        bonnet = new ModelRenderer(this, 0, 132);
        bonnet.func_78789_a(-13f, 5f, -28f, 26, 12, 8);

        bumperF = new ModelRenderer(this, 70, 132);
        bumperF.func_78789_a(-14f, 15f, -30f, 28, 2, 2);
        bumperR = new ModelRenderer(this, 70, 132);
        bumperR.func_78789_a(-14f, 15f, 28f, 28, 2, 2);
        lampL = new ModelRenderer(this, 70, 138);
        lampL.func_78789_a(-11f, 8f, -29f, 4, 4, 1);
        lampR = new ModelRenderer(this, 70, 138);
        lampR.func_78789_a(7f, 8f, -29f, 4, 4, 1);

        // roof loop: a post and a hoop - the detector
        post = new ModelRenderer(this, 156, 132);
        post.func_78789_a(-1f, -9f, 2f, 2, 3, 2);
        loop = new ModelRenderer(this, 170, 132);
        // The pivot is the top centre of the post, which spans y -9 to -6 and z 2 to 4, so the
        // loop turns above the post; the bars are placed relative to this point.
        loop.func_78793_a(0f, -9f, 3f);               // spins about this pivot
        loop.func_78789_a(-5f, -10f, -0.5f, 10, 1, 1);
        loop.func_78789_a(-5f, -2f, -0.5f, 10, 1, 1);
        ModelRenderer sides = new ModelRenderer(this, 170, 136);
        sides.func_78789_a(-5f, -9f, -0.5f, 1, 7, 1);
        sides.func_78789_a(4f, -9f, -0.5f, 1, 7, 1);
        // As a child of loop, the side bars turn with it and close the hoop between the top and
        // bottom bars.
        loop.func_78792_a(sides);

        // x of plus or minus 14 puts the wheels at the body's sides; z -16 is the front axle and
        // 18 the rear.
        float[][] wp = {{-14, -16}, {14, -16}, {-14, 18}, {14, 18}};
        for (int i = 0; i < 4; i++) {
            wheels[i] = new ModelRenderer(this, 132, 132);
            wheels[i].func_78793_a(wp[i][0], 20f, wp[i][1]);
            // The box is centred on its pivot, so a roll spins the wheel about its own axle.
            wheels[i].func_78789_a(-1f, -4f, -4f, 2, 8, 8);
        }
    }

    /**
     * loopYaw turns the detector loop, in degrees; roll is the wheels' rotation
     * in radians.
     */
    public void render(float loopYaw, float roll, float scale) {
        floor.func_78785_a(scale);
        body.func_78785_a(scale);
        bonnet.func_78785_a(scale);
        bumperF.func_78785_a(scale);
        bumperR.func_78785_a(scale);
        lampL.func_78785_a(scale);
        lampR.func_78785_a(scale);
        post.func_78785_a(scale);
        // The angle is negated and converted to radians, and it is written before each draw, so no
        // earlier value carries over.
        loop.field_78796_g = (float) Math.toRadians(-loopYaw);
        loop.func_78785_a(scale);
        for (ModelRenderer w : wheels) {
            w.field_78795_f = roll;
            w.func_78785_a(scale);
        }
    }

    @Override
    public void func_78088_a(Entity entity, float limbSwing,
                             float limbSwingAmount, float ageInTicks,
                             float netHeadYaw, float headPitch, float scale) {
        // With no animation state here, the loop faces forward and the wheels are unrolled.
        render(0f, 0f, scale);
    }
}
