// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.world.biome;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.math.BlockPos;
import net.minecraftforge.registries.IForgeRegistryEntry;

public class Biome extends IForgeRegistryEntry.Impl<Biome> {
    private static final List<Biome> IDS = new ArrayList<>();

    private final String biomeName;
    private final float temperature;
    private final boolean enableRain;
    protected List<SpawnListEntry> field_76761_J = new ArrayList<>();
    protected List<SpawnListEntry> field_76762_K = new ArrayList<>();
    protected List<SpawnListEntry> field_76755_L = new ArrayList<>();
    protected List<SpawnListEntry> field_82914_M = new ArrayList<>();

    public Biome(BiomeProperties p) {
        this.biomeName = p.name;
        this.temperature = p.temperature;
        this.enableRain = p.enableRain;
    }

    /** The numeric id of a biome, given on first asking. */
    public static synchronized int func_185362_a(Biome biome) {
        // Ids go out in order of first asking from 0, not from the game's biome registry, so they
        // depend on call order.
        int i = IDS.indexOf(biome);
        if (i < 0) {
            IDS.add(biome);
            i = IDS.size() - 1;
        }
        return i;
    }

    public String func_185359_l() {
        return biomeName;
    }

    /**
     * Ignores the position here; the game lowers temperature with height.
     */
    public final float func_180626_a(BlockPos pos) {
        return temperature;
    }

    public boolean func_76738_d() {
        return !func_76746_c() && enableRain;
    }

    /**
     * Taken from temperature here; the game keeps a separate snow flag in the properties.
     */
    public boolean func_76746_c() {
        return temperature < 0.15F;
    }

    public int func_76731_a(float currentTemperature) {
        return 0x78a7ff;
    }

    public int func_180627_b(BlockPos pos) {
        return 0x91bd59;
    }

    public int func_180625_c(BlockPos pos) {
        return 0x77ab2f;
    }

    /** An entry of a spawn list (the mod only empties the lists). */
    public static class SpawnListEntry {
    }

    public static class BiomeProperties {
        private final String name;
        private float temperature = 0.5F;
        private float rainfall = 0.5F;
        private float baseHeight = 0.1F;
        private float heightVariation = 0.2F;
        private boolean enableRain = true;
        private int waterColor = 0xffffff;

        public BiomeProperties(String name) {
            this.name = name;
        }

        public BiomeProperties func_185410_a(float t) {
            temperature = t;
            return this;
        }

        public BiomeProperties func_185395_b(float r) {
            rainfall = r;
            return this;
        }

        public BiomeProperties func_185396_a() {
            enableRain = false;
            return this;
        }

        public BiomeProperties func_185398_c(float h) {
            baseHeight = h;
            return this;
        }

        public BiomeProperties func_185400_d(float v) {
            heightVariation = v;
            return this;
        }

        public BiomeProperties func_185402_a(int color) {
            waterColor = color;
            return this;
        }
    }
}
