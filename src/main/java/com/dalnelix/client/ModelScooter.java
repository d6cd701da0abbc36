/*
 * Builds a fixed scooter from eleven boxes on a 128 by 64 texture, with the front toward negative
 * z, where the leg shield, bars and lamp sit. The constructor collects every box into parts, and
 * the entity draw renders them in that order at the given scale, with no rotation applied.
 */
package com.dalnelix.client;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.entity.Entity;

/** Scooter model; all parts are static boxes. */
public class ModelScooter extends ModelBase {

    private final ModelRenderer[] parts;
    private final ModelRenderer frontWheel, rearWheel;

    public ModelScooter() {
        this.field_78090_t = 128;
        this.field_78089_u = 64;

        ModelRenderer floor = new ModelRenderer(this, 0, 0);          // footboard
        floor.func_78789_a(-3f, 19f, -8f, 6, 2, 16);
        ModelRenderer body = new ModelRenderer(this, 0, 18);          // engine casing
        body.func_78789_a(-4f, 12f, 2f, 8, 8, 12);
        ModelRenderer seat = new ModelRenderer(this, 64, 32);
        seat.func_78789_a(-3f, 10f, 3f, 6, 2, 9);
        ModelRenderer legShield = new ModelRenderer(this, 0, 40);
        legShield.func_78789_a(-4f, 5f, -10f, 8, 15, 2);
        ModelRenderer steeringColumn = new ModelRenderer(this, 96, 32);
        steeringColumn.func_78789_a(-1f, 1f, -10f, 2, 5, 2);
        ModelRenderer bars = new ModelRenderer(this, 96, 40);         // handlebars
        bars.func_78789_a(-6f, 1f, -11f, 12, 1, 1);
        ModelRenderer headlamp = new ModelRenderer(this, 96, 48);
        headlamp.func_78789_a(-2f, 1f, -13f, 4, 3, 2);
        ModelRenderer guard = new ModelRenderer(this, 22, 40);        // front mudguard
        guard.func_78789_a(-2f, 16f, -15f, 4, 2, 6);

        frontWheel = new ModelRenderer(this, 64, 0);
        frontWheel.func_78789_a(-1f, 18f, -15f, 2, 6, 6);
        rearWheel = new ModelRenderer(this, 64, 14);
        rearWheel.func_78789_a(-1f, 18f, 7f, 2, 6, 6);
        // Uses the same texture area as the rear wheel, so both wheels look alike, and it hangs
        // above the back of the casing.
        ModelRenderer spareWheel = new ModelRenderer(this, 64, 14);  // on the back
        spareWheel.func_78789_a(-1f, 11f, 14f, 2, 6, 6);

        // All drawing goes through this array, so a new box only appears once it is added here.
        parts = new ModelRenderer[]{
                floor, body, seat, legShield, steeringColumn, bars, headlamp, guard,
                frontWheel, rearWheel, spareWheel};
    }

    @Override
    public void func_78088_a(Entity entity, float limbSwing,
                             float limbSwingAmount, float ageInTicks,
                             float netHeadYaw, float headPitch, float scale) {
        // Every part is drawn with no pivot or angle set, so the wheels never turn.
        for (ModelRenderer p : parts) p.func_78785_a(scale);
    }
}
