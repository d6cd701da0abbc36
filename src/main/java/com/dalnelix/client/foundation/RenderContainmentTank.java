package com.dalnelix.client.foundation;

import com.dalnelix.ModConfig;
import com.dalnelix.client.Bolts;
import com.dalnelix.client.RenderWireTV;
import com.dalnelix.tile.foundation.TileContainmentTank;

import java.util.Random;

import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;

/**
 * The tank's field as lightning: a pulsing flare on the stack, a coil writhing around it (reaching much further
 * when breached), drain beams and the loose tether, and for 14 ticks after a discharge a burst of bolts from
 * above the tank down to its base.
 */
public class RenderContainmentTank extends TileEntitySpecialRenderer<TileContainmentTank> {

    /**
     * This generator is shared. coil reseeds it, so the discharge target jitter below stays fixed
     * within a coil period rather than changing each frame. Reordering the calls changes that.
     */
    private static final Random RAND = new Random();

    @Override
    public void func_192841_a(TileContainmentTank te, double x, double y, double z, float partialTicks, int destroyStage, float alpha) {
        // State 0 draws nothing; state 2 is breached.
        if (te.func_145831_w() == null || te.getState() == 0) return;
        long time = te.func_145831_w().func_82737_E();
        float agit = te.getAgitation() / 100.0F;
        boolean breached = te.getState() == 2;
        Vec3d c = new Vec3d(x + 0.5, y + 1.0, z + 0.5); // the stack (top face, block-local)
        BufferBuilder buf = Bolts.begin();
        // The stack flare pulses faster and grows with agitation.
        float pulse = 0.5F + 0.5F * (float) Math.sin(((double) time + partialTicks) * (0.12 + agit * 0.25));
        Bolts.flare(buf, c, 0.32F + 0.12F * pulse + 0.15F * agit, 1.0F, 0.12F, 0.20F, 0.35F + 0.25F * pulse);
        Bolts.flare(buf, c, 0.12F, 1.0F, 0.85F, 0.90F, 0.5F + 0.3F * pulse);
        // The coil: re-seeded every period, cross-faded between consecutive seeds.
        int strands = 3 + Math.round(agit * 4) + (breached ? 3 : 0);
        double reach = breached ? 1.6 : 0.38;
        int period = breached ? 2 : 4;
        long k = time / period;
        // fr is the fraction through the current period: with period 4, time 10 and partialTicks
        // 0.5, k = 2 and fr = 0.625. The two coil weights always sum to 1.
        float fr = ((time % period) + partialTicks) / period;
        // The position hash salts the seed so neighbouring tanks don't share a coil.
        coil(buf, c, k, strands, reach, breached, agit, 1.0F - fr, te.func_174877_v().hashCode());
        coil(buf, c, k + 1, strands, reach, breached, agit, fr, te.func_174877_v().hashCode());
        // Discharge: 14 ticks of bolts from above the tank down to its base
        long since = time - te.getDischargeAt();
        // since is negative when the discharge stamp is ahead of the clock; those frames draw no
        // discharge.
        if (since >= 0 && since < 14) {
            for (int i = 0; i < 4; i++) {
                // There are four fixed tip offsets: 0.2 + 0.06 × (0, 7, 4, 1) in x and 0.2 + 0.06
                // × (0, 3, 6, 9) in z.
                Vec3d tip = new Vec3d(x + 0.2 + 0.6 * ((i * 37) % 10) / 10.0, y + 1.9, z + 0.2 + 0.6 * ((i * 53) % 10) / 10.0);
                Vec3d tgt = new Vec3d(x + 0.5 + (RAND.nextDouble() - 0.5) * 0.6, y + 0.15,
                        z + 0.5 + (RAND.nextDouble() - 0.5) * 0.6);
                // The seed changes every tick, so the bolt shapes change each tick while the alpha
                // fades over the 14 ticks.
                Bolts.bolt(buf, tip, tgt, time * 61 + i, 0.06F, 0.15, 1.0F - since / 14.0F, 1);
            }
            Bolts.flare(buf, c, 0.9F, 0.75F, 0.85F, 1.0F, 0.5F * (1.0F - since / 14.0F));
        }
        // Drain beams and the loose tether are skipped here when drawLightningLate is set.
        if (!ModConfig.visuals.drawLightningLate) {
            if (!te.getFeeder().isEmpty()) { // offset from world to render coordinates for remote lock positions
                // These offsets turn the world coordinates of remote lock pads into this
                // renderer's camera-relative coordinates.
                double ox = x - te.func_174877_v().func_177958_n();
                double oy = y - te.func_174877_v().func_177956_o();
                double oz = z - te.func_174877_v().func_177952_p();
                RenderWireTV.drainBeams(buf, te.func_145831_w(), te.getFeeder(), c, partialTicks,
                        id -> {
                            BlockPos pad = te.remoteLock(id);
                            return pad == null ? null : new Vec3d(pad.func_177958_n() + 0.5 + ox, pad.func_177956_o() + 1.4 + oy, pad.func_177952_p() + 0.5 + oz);
                        });
            }
            if (!te.getLoose().isEmpty()) {
                RenderWireTV.drainBeams(buf, te.func_145831_w(), te.getLoose(), c, partialTicks);
            }
        }
        Bolts.end();
    }

    /** Draws one seeded set of coil strands around the stack at the given weight. */
    private static void coil(BufferBuilder buf, Vec3d c, long k, int strands, double reach, boolean breached, float agit, float weight, int salt) {
        // Skipping also leaves RAND on its previous seed.
        if (weight <= 0.02F) return; // negligible weight: skip
        // The same k always reproduces the same strands, so a seed looks identical while fading
        // out as it did while fading in.
        RAND.setSeed(k * 31 + salt);
        for (int i = 0; i < strands; i++) {
            Vec3d a = c.func_72441_c((RAND.nextDouble() - 0.5) * 0.3, (RAND.nextDouble() - 0.5) * 0.6, (RAND.nextDouble() - 0.5) * 0.3);
            Vec3d b = c.func_72441_c((RAND.nextDouble() - 0.5) * 2 * reach, (RAND.nextDouble() - 0.5) * (breached ? 2.2 : 1.6), (RAND.nextDouble() - 0.5) * 2 * reach);
            Bolts.bolt(buf, a, b, k * 977 + i * 131, 0.035F + 0.02F * agit, 0.12, 0.75F * weight, 0);
        }
    }

    @Override
    public boolean func_188185_a(TileContainmentTank te) {
        // Always true, so the field is still drawn when the block itself is out of view; the
        // breached coil reaches 1.6 blocks out.
        return true;
    }
}
