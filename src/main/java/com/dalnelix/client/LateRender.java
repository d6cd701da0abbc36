/*
 * Draws wire bolts and beams after the world has rendered, using positions relative to the
 * interpolated camera. With the late-lightning visuals option on, each wire TV, transmitter and
 * television tile within 256 blocks is passed to its renderer with camera-relative coordinates and
 * the partial tick. Then, for each player using a wired portable TV, it draws a flare at a point
 * near their hand. If WireLogic finds a target within the configured reach, it adds two bolts from
 * the target's face to the hand and a flare at the face.
 */
package com.dalnelix.client;

import com.dalnelix.ModConfig;
import com.dalnelix.item.ItemPortableTV;
import com.dalnelix.tile.TileTelevision;
import com.dalnelix.tile.TileTransmitter;
import com.dalnelix.tile.TileWireTV;
import com.dalnelix.wire.WireLogic;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;

/**
 * Draws bolts and beams after the rest of the world has been rendered.
 */
@Mod.EventBusSubscriber(modid = "dalnelix", value = Side.CLIENT)
public final class LateRender {

    private LateRender() {}

    @SubscribeEvent
    public static void onRenderLast(RenderWorldLastEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        World world = mc.field_71441_e;
        Entity view = mc.func_175606_aa();
        if (world == null || view == null) {
            return;
        }
        float pt = event.getPartialTicks();
        // The camera position is interpolated by the partial tick: previous 10, current 11 and pt
        // 0.25 give 10.25. This keeps drawings fixed to the world between ticks.
        double cx = view.field_70142_S + (view.field_70165_t - view.field_70142_S) * pt;
        double cy = view.field_70137_T + (view.field_70163_u - view.field_70137_T) * pt;
        double cz = view.field_70136_U + (view.field_70161_v - view.field_70136_U) * pt;

        if (ModConfig.visuals.drawLightningLate) {
            // Only tile entities within 256 blocks of the camera
            List<TileEntity> tiles = new ArrayList<>(world.field_147482_g);
            for (TileEntity te : tiles) {
                BlockPos p = te.func_174877_v();
                double x = p.func_177958_n() - cx;
                double y = p.func_177956_o() - cy;
                double z = p.func_177952_p() - cz;
                if (x * x + y * y + z * z > 256 * 256) {
                    continue;
                }
                // Each tile type takes exactly one branch, and tiles matching none are skipped.
                if (te instanceof TileWireTV) {
                    RenderWireTV.draw((TileWireTV) te, x, y, z, pt);
                } else if (te instanceof TileTransmitter) {
                    RenderTransmitter.draw((TileTransmitter) te, x, y, z, pt);
                } else if (te instanceof TileTelevision) {
                    RenderTelevision.drawBeams((TileTelevision) te, x, y, z, pt);
                }
            }
        }

        // The wire of any player using a wired portable TV
        for (EntityPlayer p : world.field_73010_i) {
            if (!p.func_184587_cr() || !ItemPortableTV.hasWire(p.func_184607_cu())) {
                continue;
            }
            EntityLivingBase target =
                    WireLogic.portableTarget(p, ModConfig.portable.reach);
            // It starts at the hand, beside and below the eye
            Vec3d look = p.func_70676_i(pt);
            Vec3d side = look.func_72431_c(new Vec3d(0, 1, 0));
            // side is look crossed with up. Looking straight up or down, it has almost no
            // horizontal length, so a fixed x axis replaces normalising a near-zero vector.
            side = side.field_72450_a * side.field_72450_a + side.field_72449_c * side.field_72449_c < 1.0e-6
                    ? new Vec3d(1, 0, 0) : side.func_72432_b();
            double px = p.field_70142_S + (p.field_70165_t - p.field_70142_S) * pt;
            double py = p.field_70137_T + (p.field_70163_u - p.field_70137_T) * pt + p.func_70047_e();
            double pz = p.field_70136_U + (p.field_70161_v - p.field_70136_U) * pt;
            // The hand point is 0.30 below the eye, 0.55 forward along look and 0.28 to the side,
            // all relative to the camera.
            Vec3d hand = new Vec3d(px - cx, py - cy - 0.30, pz - cz)
                    .func_178787_e(look.func_186678_a(0.55)).func_178787_e(side.func_186678_a(0.28));

            // Each player's drawing is opened with begin and closed with end, whether or not a
            // target is found.
            BufferBuilder buf = Bolts.begin();
            Bolts.flare(buf, hand, 0.25f, 1.0f, 0.15f, 0.25f, 0.45f);
            if (target != null) {
                Vec3d face = RenderUtil.facePoint(target, pt);
                // The seed changes every 2 ticks and differs by player id, so bolt shapes jitter
                // at that rate. The second bolt uses seed + 3 to take a different path.
                long seed = (world.func_82737_E() / 2) * 977L + p.func_145782_y();
                Bolts.bolt(buf, face, hand, seed, 0.09f, 0.07, 0.9f, 1);
                Bolts.bolt(buf, face, hand, seed + 3, 0.05f, 0.1, 0.7f, 0);
                Bolts.flare(buf, face, 0.35f, 1.0f, 0.2f, 0.3f, 0.4f);
            }
            Bolts.end();
        }
    }

}
