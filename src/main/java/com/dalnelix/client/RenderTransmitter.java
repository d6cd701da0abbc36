/*
 * Draws a transmitter's effects each frame it is active, using the shared Bolts buffer between
 * begin and end. From a mast-top point turned into render-relative coordinates, it draws a
 * two-layer cap glow, up to five random sky bolts, a bolt and flare to each target block, and
 * beams to each living entity in the drainer. All bolt seeds come from world time, so the shapes
 * hold still for a few ticks and then change.
 */
package com.dalnelix.client;

import com.dalnelix.ModConfig;
import com.dalnelix.tile.TileTransmitter;
import com.dalnelix.wire.Drainer;

import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;

/** Draws the transmitter's cap glow, sky bolts, bolts to its targets and beams to drained entities. */
public class RenderTransmitter extends TileEntitySpecialRenderer<TileTransmitter> {

    @Override
    public boolean func_188185_a(TileTransmitter te) {
        // Reports itself as a global renderer, which keeps it drawing even when the block itself
        // is off-screen; the sky bolts reach up to 24 blocks out.
        return true;
    }

    @Override
    public void func_192841_a(TileTransmitter te, double x, double y, double z,
                              float partialTicks, int destroyStage, float alpha) {
        if (!ModConfig.visuals.drawLightningLate) draw(te, x, y, z, partialTicks);
    }

    private static final java.util.Random RAND = new java.util.Random();

    public static void draw(TileTransmitter te, double x, double y, double z,
                            float partialTicks) {
        // The same Random is reseeded for each sky bolt, so a bolt's shape depends only on its
        // seed.
        Random rand = RAND;
        if (!te.isActive() || te.func_145831_w() == null) return;
        long time = te.func_145831_w().func_82737_E();
        // top of the mast, relative to the render origin
        Vec3d topWorld = te.topPoint();
        BlockPos p = te.func_174877_v();
        // The mast top comes in world coordinates. Adding its offset from the block position to x,
        // y and z places it relative to the camera, like the rest of the drawing.
        Vec3d top = new Vec3d(x + (topWorld.field_72450_a - p.func_177958_n()),
                y + (topWorld.field_72448_b - p.func_177956_o()),
                z + (topWorld.field_72449_c - p.func_177952_p()));
        net.minecraft.client.renderer.BufferBuilder buf = Bolts.begin();

        // the cap: a wide dim glow and a smaller bright core
        Bolts.flare(buf, top, 1.2F, 1.0F, 0.1F, 0.2F, 0.35F);
        Bolts.flare(buf, top, 0.5F, 1.0F, 0.7F, 0.8F, 0.5F);

        // random bolts arcing up and away, reseeded every 3 ticks
        for (int i = 0; i < 5; i++) {
            // time / 3 makes the seed change every 3 ticks. i and the block position make each
            // slot and each transmitter differ.
            long seed = (time / 3 + i * 5) * 977L + te.func_174877_v().func_177986_g() + i;
            rand.setSeed(seed);
            // About one slot in three is skipped in any 3-tick window.
            if (rand.nextInt(3) == 0) continue;
            double ang = rand.nextDouble() * Math.PI * 2;
            // Bolts end 6 to 24 blocks away horizontally and 4 to 20 blocks up.
            double dist = 6 + rand.nextDouble() * 18;
            double rise = 4 + rand.nextDouble() * 16;
            Vec3d end = top.func_72441_c(Math.cos(ang) * dist, rise, Math.sin(ang) * dist);
            Bolts.bolt(buf, top, end, seed, 0.18F, 0.12, 0.8F, 2);
        }

        // bolts to the current targets
        List<BlockPos> targets = te.getBoltTargets();
        for (int i = 0; i < targets.size(); i++) {
            // each target bolt skips one slot in four
            if ((time / 3 + i) % 4 == 0) continue;
            BlockPos a = targets.get(i);
            // Aims at the target block's horizontal centre, 0.9 blocks up.
            Vec3d end = new Vec3d(x + (a.func_177958_n() - p.func_177958_n()) + 0.5,
                    y + (a.func_177956_o() - p.func_177956_o()) + 0.9,
                    z + (a.func_177952_p() - p.func_177952_p()) + 0.5);
            // This seed changes every 2 ticks.
            Bolts.bolt(buf, top, end, time / 2L * 613 + i * 31L, 0.15F, 0.08, 0.85F, 1);
            Bolts.flare(buf, end, 0.4F, 1.0F, 0.2F, 0.3F, 0.4F);
        }

        // beams to each living entity being drained, growing with drain progress
        net.minecraft.world.World world = te.func_145831_w();
        Drainer d = te.getDrainer();
        // Each entry maps an entity id to a drain value. Ids with no loaded entity, or a
        // non-living one, are skipped.
        for (Map.Entry<Integer, Integer> v : d.view().entrySet()) {
            net.minecraft.entity.Entity e = world.func_73045_a(v.getKey());
            if (!(e instanceof EntityLivingBase)) continue;
            float prog = d.progress(v.getValue());
            Vec3d face = RenderUtil.facePoint(e, partialTicks);
            long seed = time / 2L * 389L + v.getKey() * 53L;
            // The main beam's width and brightness grow with progress, from 0.16 and 0.75 at 0 to
            // 0.26 and 1.0 at 1.
            Bolts.bolt(buf, top, face, seed, 0.16F + 0.1F * prog, 0.07,
                    0.75F + 0.25F * prog, 3);
            // seed + 1 gives a second, thinner bolt along a different path.
            Bolts.bolt(buf, top, face, seed + 1, 0.08F, 0.1, 0.6F, 0);
            Bolts.flare(buf, face, 0.4F + 0.3F * prog, 1.0F, 0.2F, 0.3F, 0.3F + 0.3F * prog);
        }
        Bolts.end();
    }
}
