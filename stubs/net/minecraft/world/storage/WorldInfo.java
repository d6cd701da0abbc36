// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.world.storage;

import net.minecraft.world.GameRules;

/** A world's seed, spawn, clocks, weather and game rules. */
public class WorldInfo {
    private final long seed;
    private final String name;
    private int spawnX, spawnY = 64, spawnZ;
    private long totalTime, worldTime;
    private boolean raining, thundering;
    private int rainTime, thunderTime, cleanWeatherTime;
    private final GameRules rules = new GameRules();

    public WorldInfo(long seed, String name) {
        this.seed = seed;
        this.name = name;
    }

    public long func_76063_b() {
        return seed;
    }

    public String func_76065_j() {
        return name;
    }

    public int func_76079_c() {
        return spawnX;
    }

    public int func_76075_d() {
        return spawnY;
    }

    public int func_76074_e() {
        return spawnZ;
    }

    public long func_82573_f() {
        return totalTime;
    }

    public long func_76073_f() {
        return worldTime;
    }

    public void func_82572_b(long time) {
        totalTime = time;
    }

    public void func_76068_b(long time) {
        worldTime = time;
    }

    public boolean func_76059_o() {
        return raining;
    }

    public void func_76084_b(boolean raining) {
        this.raining = raining;
    }

    public boolean func_76061_m() {
        return thundering;
    }

    public void func_76069_a(boolean thundering) {
        this.thundering = thundering;
    }

    public int func_76083_p() {
        return rainTime;
    }

    public void func_76080_g(int time) {
        rainTime = time;
    }

    public int func_76071_n() {
        return thunderTime;
    }

    public void func_76090_f(int time) {
        thunderTime = time;
    }

    public int func_176133_A() {
        return cleanWeatherTime;
    }

    public void func_176142_i(int time) {
        cleanWeatherTime = time;
    }

    public GameRules func_82574_x() {
        return rules;
    }
}
