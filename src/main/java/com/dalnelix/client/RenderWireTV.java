package com.dalnelix.client;

import com.dalnelix.ModConfig;
import com.dalnelix.broadcast.Broadcasts;
import com.dalnelix.tile.TileWireTV;
import com.dalnelix.wire.Drainer;

import java.util.Map;
import java.util.function.IntFunction;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;

/**
 * Draws the WireTV screen effects: lightning beams from each drained
 * entity's face into the screen, or a pulsing idle flare once the wire
 * stage has reached 2 or more.
 */
public class RenderWireTV extends TileEntitySpecialRenderer<TileWireTV> {

    @Override
    public void func_192841_a(TileWireTV te, double x, double y, double z,
                              float partialTicks, int destroyStage, float alpha) {
        // When configured, drawing is left to a later pass.
        if (ModConfig.visuals.drawLightningLate) return;
        draw(te, x, y, z, partialTicks);
    }

    public static void draw(TileWireTV te, double x, double y, double z,
                            float partialTicks) {
        Drainer d = te.getDrainer();
        int stage = Broadcasts.clientWireStage();
        // With nothing being drained, a pulsing flare is shown only from
        // wire stage 2 on.
        boolean idle = d.isEmpty();
        // Nothing is drawn without a world, since the world supplies the time and the drained
        // entities.
        if (te.func_145831_w() == null || (idle && stage < 2)) return;

        EnumFacing f = te.getFacing();
        // The screen point sits 0.45 from the block centre toward the facing and 0.56 up; a facing
        // with x offset 1 gives x + 0.95.
        Vec3d screen = new Vec3d(x + 0.5 + f.func_82601_c() * 0.45,
                y + 0.56, z + 0.5 + f.func_82599_e() * 0.45);
        BufferBuilder buf = Bolts.begin();
        if (idle) {
            // The phase advances 0.15 per tick, so one pulse lasts about 2π / 0.15 ≈ 42 ticks.
            double t = ((double) te.func_145831_w().func_82737_E() + partialTicks) * 0.15;
            // The position's hash offsets the phase so neighbouring sets don't pulse in step;
            // pulse stays within 0 to 1.
            float pulse = 0.5f + 0.5f * (float) Math.sin(t + te.func_174877_v().hashCode());
            // At stage 2 with pulse 1 the size is 0.30 + 0.16 + 0.10 = 0.56 and the last value is
            // 0.12 + 0.10 = 0.22.
            Bolts.flare(buf, screen, 0.30f + 0.08f * stage + 0.10f * pulse,
                    1.0f, 0.12f, 0.20f, 0.12f + 0.10f * pulse * (stage - 1));
        } else {
            drainBeams(buf, te.func_145831_w(), d, screen, partialTicks);
        }
        Bolts.end();
    }

    /** Beams from each drained entity's face to the screen. */
    public static void drainBeams(BufferBuilder buf, World world, Drainer d,
                                  Vec3d screen, float partialTicks) {
        drainBeams(buf, world, d, screen, partialTicks, null);
    }

    /**
     * @param targetFor maps a drained entity's id to its own beam target;
     *                  when null, or when it returns null, the beams go
     *                  to {@code screen}.
     */
    public static void drainBeams(BufferBuilder buf, World world, Drainer d,
                                  Vec3d screen, float partialTicks,
                                  @Nullable IntFunction<Vec3d> targetFor) {
        // The world time is used only to seed the bolt shapes.
        long time = world.func_82737_E();
        // Beams grow bigger and brighter with the wire stage.
        float hunger = 1f + 0.18f * Broadcasts.clientWireStage();

        // Flare on the screen.
        Bolts.flare(buf, screen, 0.45f * hunger, 1.0f, 0.15f, 0.25f,
                Math.min(0.7f, 0.35f * hunger));

        for (java.util.Map.Entry<Integer, Integer> v : d.view().entrySet()) {
            Entity e = world.func_73045_a(v.getKey());
            // Ids that no longer resolve to a living entity in this world get no beams.
            if (!(e instanceof EntityLivingBase)) continue;
            float p = d.progress(v.getValue());

            Vec3d face = RenderUtil.facePoint(e, partialTicks);
            // The entity's own target if it has one, otherwise the screen.
            Vec3d own = targetFor == null ? null : targetFor.apply(v.getKey());
            Vec3d to = own == null ? screen : own;
            // An own target gets its own flare.
            if (own != null) {
                Bolts.flare(buf, own, 0.30f * hunger, 1.0f, 0.15f, 0.25f,
                        Math.min(0.6f, 0.3f * hunger));
            }
            // Three rays from the face: two eyes and one below, offset
            // sideways relative to where the entity is looking.
            Vec3d look = RenderUtil.lookVec(e, partialTicks);
            // Crossing the look vector with straight up gives a sideways vector with no y part.
            Vec3d side = look.func_72431_c(new Vec3d(0, 1, 0));
            // Looking straight up or down makes that vector nearly zero, so the x axis is used
            // instead of normalising a zero length.
            side = side.field_72450_a * side.field_72450_a + side.field_72449_c * side.field_72449_c
                    < 1.0e-8 ? new Vec3d(1, 0, 0) : side.func_72432_b();

            // Progress from 0 to 1 moves the intensity from 0.55 to 1.0.
            float intensity = 0.55f + 0.45f * p;
            Vec3d[] from = {
                    face.func_178787_e(side.func_186678_a(0.09)).func_72441_c(0, 0.05, 0),
                    face.func_178787_e(side.func_186678_a(-0.09)).func_72441_c(0, 0.05, 0),
                    face.func_72441_c(0, -0.12, 0),
            };
            for (int k = 0; k < from.length; k++) {
                // The seed changes every 2 ticks, so bolts re-jitter every other tick and differ
                // per entity and ray; time 100, id 5, k 2 gives 6550 + 85 + 15838 = 22473.
                long seed = (time / 2) * 131 + v.getKey() * 17L + k * 7919L;
                Bolts.bolt(buf, from[k], to, seed,
                        (0.07f + 0.05f * p) * hunger, 0.06 * hunger,
                        Math.min(1.0f, intensity * hunger), k == 0 ? 1 : 0);
            }
            // Flare on the drained entity's face.
            Bolts.flare(buf, face, 0.28f + 0.15f * p, 1.0f, 0.2f, 0.3f, 0.25f + 0.35f * p);
        }
    }

    @Override
    public boolean func_188185_a(TileWireTV te) {
        // Beams reach entities beyond the block, so rendering is not culled to the block.
        return true;
    }
}
