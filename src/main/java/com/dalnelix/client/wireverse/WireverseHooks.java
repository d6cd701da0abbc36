package com.dalnelix.client.wireverse;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.client.IRenderHandler;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Client-side hooks for the wireverse: its sky renderer, an empty renderer, the flash level and
 * the fog colour.
 */
@SideOnly(Side.CLIENT)
public final class WireverseHooks {

    /**
     * Built once and reused, so the star table is computed a single time.
     */
    private static IRenderHandler sky;
    private static IRenderHandler nothing;

    private WireverseHooks() {
    }

    /** Sky renderer for the wireverse dimension, created on first use. */
    public static IRenderHandler sky() {
        if (sky == null) {
            sky = new SkyWireverse();
        }
        return sky;
    }

    /** A renderer that draws nothing, for layers that should stay empty. */
    public static IRenderHandler nothing() {
        if (nothing == null) {
            nothing = new IRenderHandler() {
                @Override
                public void render(float partialTicks, WorldClient world, Minecraft mc) {
                }
            };
        }
        return nothing;
    }

    /**
     * Passes through to WireverseClient.flash().
     */
    public static float flash() {
        return WireverseClient.flash();
    }

    /** Fog colour: a slowly pulsing dark blue-grey, pushed towards red by the flash. */
    public static Vec3d fogColour(float partialTicks) {
        Minecraft mc = Minecraft.func_71410_x();
        // With no world loaded, time is 0 and the fog does not pulse.
        double t = mc.field_71441_e == null ? 0.0 : (double) mc.field_71441_e.func_82737_E() + partialTicks;
        // pulse runs 0 to 1, one cycle every 2π / 0.012 ≈ 524 ticks.
        double pulse = 0.5 + 0.5 * Math.sin(t * 0.012);
        float f = flash();
        // With flash 0 the fog stays near (0.03, 0.042, 0.065); flash 1 at pulse 0 gives (0.45,
        // 0.092, 0.125), mostly red.
        return new Vec3d(0.03 + 0.015 * pulse + 0.42 * f,
                0.042 + 0.012 * pulse + 0.05 * f,
                0.065 + 0.025 * pulse + 0.06 * f);
    }
}
