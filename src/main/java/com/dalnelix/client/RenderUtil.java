/*
 * Works out a point at an entity's face for the transmitter and TV beams. The feet position is
 * blended between ticks and raised to eye height. It is then pushed a little forward along a
 * horizontal look vector from lookVec, and shifted by the tile dispatcher's static camera
 * position, so the result is in the same camera-relative space as tile renderers' x, y, z.
 */
package com.dalnelix.client;

import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.math.Vec3d;

/** Shared entity-targeting helpers for the TV and transmitter beam renderers. */
final class RenderUtil {
    private RenderUtil() {}

    /** The entity's face: interpolated position at eye height, nudged forward
     *  along its look direction, relative to the camera. */
    static Vec3d facePoint(Entity e, float pt) {
        // Blends from last tick's position to the current one by the partial tick. eye height is
        // added to y.
        double ex = e.field_70142_S + (e.field_70165_t - e.field_70142_S) * pt;
        double ey = e.field_70137_T + (e.field_70163_u - e.field_70137_T) * pt
                + e.func_70047_e();
        double ez = e.field_70136_U + (e.field_70161_v - e.field_70136_U) * pt;
        Vec3d look = lookVec(e, pt);
        // The forward nudge is 0.45 of the entity width, capped at 0.3. A 0.6-wide entity gets
        // 0.27.
        double fwd = Math.min(0.3, e.field_70130_N * 0.45);
        return new Vec3d(ex + look.field_72450_a * fwd - TileEntityRendererDispatcher.field_147554_b,
                ey - TileEntityRendererDispatcher.field_147555_c,
                ez + look.field_72449_c * fwd - TileEntityRendererDispatcher.field_147552_d);
    }

    static Vec3d lookVec(Entity e, float pt) {
        // Living entities use head yaw, other entities use body yaw. Both are blended without
        // wrapping.
        float yaw = e instanceof EntityLivingBase
                ? ((EntityLivingBase) e).field_70758_at
                + (((EntityLivingBase) e).field_70759_as - ((EntityLivingBase) e).field_70758_at) * pt
                : e.field_70126_B + (e.field_70177_z - e.field_70126_B) * pt;
        double rad = Math.toRadians(yaw);
        // Gives a horizontal unit vector. Yaw 0 gives (0, 0, 1), and yaw 90 gives (-1, 0, 0).
        return new Vec3d(-Math.sin(rad), 0, Math.cos(rad));
    }
}
