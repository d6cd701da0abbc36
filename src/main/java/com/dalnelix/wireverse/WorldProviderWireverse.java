package com.dalnelix.wireverse;

import com.dalnelix.client.wireverse.WireverseHooks;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.DimensionType;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.biome.BiomeProviderSingle;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.gen.IChunkGenerator;
import net.minecraftforge.client.IRenderHandler;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

// A dimension with no weather, no sun, moon or stars and a fixed time of day; its fog,
// sky and lightmap are coloured through WireverseHooks.
public class WorldProviderWireverse extends WorldProvider {
    @Override
    public void func_76572_b() {
        // Every column of this dimension gets Wireverse.BIOME; there is no biome variation.
        this.field_76578_c = new BiomeProviderSingle(Wireverse.BIOME);
    }

    @Override
    public DimensionType func_186058_p() {
        return Wireverse.type();
    }

    @Override
    public IChunkGenerator func_186060_c() {
        return new ChunkGeneratorWireverse(this.field_76579_a, this.field_76579_a.func_72905_C());
    }

    // Brightness table with a floor, so even light level 0 stays faintly visible.
    @Override
    protected void func_76556_a() {
        float floor = 0.11F;
        for (int i = 0; i <= 15; i++) {
            float f = 1.0F - i / 15.0F;
            // The brightness curve is lifted by a floor: level 0 gives 0.11, level 8 gives about
            // 0.31 and level 15 gives exactly 1.0.
            this.field_76573_f[i] = (1.0F - f) / (f * 3.0F + 1.0F) * (1.0F - floor) + floor;
        }
    }

    @Override
    public boolean func_76569_d() {
        return false;
    }

    @Override
    public boolean func_76567_e() {
        // Players can't respawn here.
        return false;
    }

    @Override
    public boolean func_76566_a(int x, int z) {
        return false;
    }

    @Override
    public float func_76563_a(long worldTime, float partialTicks) {
        // Fixed celestial angle.
        return 0.5F;
    }

    @Override
    public boolean isDaytime() {
        // This is always false, whatever the world time.
        return false;
    }

    // No weather of any kind.
    @Override public boolean canDoLightning(Chunk chunk) { return false; }
    @Override public boolean canDoRainSnowIce(Chunk chunk) { return false; }
    @Override public void calculateInitialWeather() { }
    @Override public void updateWeather() { }

    // Fog everywhere, coloured by WireverseHooks.
    @Override
    @SideOnly(Side.CLIENT)
    public boolean func_76568_b(int x, int z) {
        return true;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public Vec3d func_76562_b(float celestialAngle, float partialTicks) {
        // The fog colour ignores the celestial angle and depends only on WireverseHooks and
        // partialTicks.
        return WireverseHooks.fogColour(partialTicks);
    }

    // The sky takes the same colour as the fog.
    @Override
    @SideOnly(Side.CLIENT)
    public Vec3d getSkyColor(Entity cameraEntity, float partialTicks) {
        return WireverseHooks.fogColour(partialTicks);
    }

    @Override
    @SideOnly(Side.CLIENT)
    public boolean func_76561_g() {
        return true;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public float func_76571_f() {
        return -1000.0F;
    }

    @Nullable
    @Override
    @SideOnly(Side.CLIENT)
    public float[] func_76560_a(float celestialAngle, float partialTicks) {
        // No sunrise or sunset colours.
        return null;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public float getStarBrightness(float partialTicks) {
        return 0.0F;
    }

    @Nullable
    @Override
    @SideOnly(Side.CLIENT)
    public IRenderHandler getSkyRenderer() {
        // Sky drawing is handed entirely to WireverseHooks.
        return WireverseHooks.sky();
    }

    @Nullable
    @Override
    @SideOnly(Side.CLIENT)
    public IRenderHandler getCloudRenderer() {
        // Clouds and weather both render through WireverseHooks.nothing().
        return WireverseHooks.nothing();
    }

    @Nullable
    @Override
    @SideOnly(Side.CLIENT)
    public IRenderHandler getWeatherRenderer() {
        return WireverseHooks.nothing();
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void getLightmapColors(float partialTicks, float sunBrightness, float skyLight, float blockLight, float[] colors) {
        // Cool the lightmap slightly towards blue and let the flash add a reddish tint;
        // the result is written back into colors[].
        float flash = MathHelper.func_76131_a(WireverseHooks.flash(), 0.0F, 1.0F);
        // The flash is clamped first so it can add at most 0.35 red; a full red channel with full
        // flash (0.86 + 0.35) is clamped back to 1.
        colors[0] = MathHelper.func_76131_a(colors[0] * 0.86F + flash * 0.35F, 0.0F, 1.0F);
        colors[1] = MathHelper.func_76131_a(colors[1] * 0.94F + flash * 0.05F, 0.0F, 1.0F);
        // The 0.015 lift means even a black channel ends up faintly blue.
        colors[2] = MathHelper.func_76131_a(colors[2] * 1.06F + 0.015F, 0.0F, 1.0F);
    }
}
