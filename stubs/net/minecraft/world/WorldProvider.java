// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.world;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.BiomeProvider;
import net.minecraft.world.biome.BiomeProviderSingle;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.gen.ChunkGeneratorFlat;
import net.minecraft.world.gen.IChunkGenerator;
import net.minecraftforge.client.IRenderHandler;
import net.minecraftforge.common.BiomeDictionary;

/** What a dimension is like: its biomes, chunk generator, sky, time and weather. */
public abstract class WorldProvider {
    private static Biome plains;

    protected World field_76579_a;
    protected BiomeProvider field_76578_c;
    protected final float[] field_76573_f = new float[16];
    private int dimension;

    /** The overworld's one biome. */
    static synchronized Biome plains() {
        if (plains == null) {
            plains = new Biome(new Biome.BiomeProperties("Plains").func_185410_a(0.8F).func_185395_b(0.4F));
            plains.setRegistryName(new ResourceLocation("minecraft", "plains"));
            BiomeDictionary.addTypes(plains, BiomeDictionary.Type.PLAINS);
        }
        return plains;
    }

    public final void func_76558_a(World world) {
        field_76579_a = world;
        func_76572_b();
        func_76556_a();
    }

    protected void func_76572_b() {
        field_76578_c = new BiomeProviderSingle(plains());
    }

    protected void func_76556_a() {
        for (int i = 0; i <= 15; i++) {
            float f = 1.0F - i / 15.0F;
            field_76573_f[i] = (1.0F - f) / (f * 3.0F + 1.0F);
        }
    }

    public abstract DimensionType func_186058_p();

    /**
     * Always flat here; the game picks the generator from the world's terrain type.
     */
    public IChunkGenerator func_186060_c() {
        return new ChunkGeneratorFlat(field_76579_a, field_76579_a.func_72905_C());
    }

    public int getDimension() {
        return dimension;
    }

    public void setDimension(int dim) {
        dimension = dim;
    }

    public Biome getBiomeForCoords(BlockPos pos) {
        return field_76578_c.func_180631_a(pos);
    }

    public boolean func_76569_d() {
        return true;
    }

    public boolean func_76567_e() {
        return true;
    }

    public boolean func_76566_a(int x, int z) {
        return true;
    }

    /** Where the sun is: 0 at noon, 0.5 at midnight. */
    public float func_76563_a(long worldTime, float partialTicks) {
        // Linear here, where the game also eases the angle by a cosine term; both agree at noon
        // and midnight, e.g. worldTime 6000 gives 0.
        float f = ((worldTime % 24000L) + partialTicks) / 24000.0F - 0.25F;
        return f < 0 ? f + 1 : f;
    }

    public int func_76559_b(long worldTime) {
        return (int) (worldTime / 24000L % 8L + 8L) % 8;
    }

    public boolean isDaytime() {
        // A fixed span of the clock here; Forge instead checks that the sky light is dimmed by
        // less than 4.
        long t = Math.floorMod(field_76579_a.func_72820_D(), 24000L);
        return t < 12542L || t > 23460L;
    }

    public boolean canDoLightning(Chunk chunk) {
        return true;
    }

    public boolean canDoRainSnowIce(Chunk chunk) {
        return true;
    }

    public void calculateInitialWeather() {
    }

    public void updateWeather() {
        field_76579_a.updateWeatherBody();
    }

    public boolean func_76568_b(int x, int z) {
        return false;
    }

    public Vec3d func_76562_b(float celestialAngle, float partialTicks) {
        return new Vec3d(0.75, 0.85, 1.0);
    }

    public Vec3d getSkyColor(Entity cameraEntity, float partialTicks) {
        return new Vec3d(0.47, 0.65, 1.0);
    }

    public boolean func_76561_g() {
        return true;
    }

    public float func_76571_f() {
        return 128.0F;
    }

    @Nullable
    public float[] func_76560_a(float celestialAngle, float partialTicks) {
        return null;
    }

    public float getStarBrightness(float partialTicks) {
        return 0.0F;
    }

    @Nullable
    public IRenderHandler getSkyRenderer() {
        return null;
    }

    @Nullable
    public IRenderHandler getCloudRenderer() {
        return null;
    }

    @Nullable
    public IRenderHandler getWeatherRenderer() {
        return null;
    }

    public void getLightmapColors(float partialTicks, float sunBrightness, float skyLight, float blockLight, float[] colors) {
    }
}
