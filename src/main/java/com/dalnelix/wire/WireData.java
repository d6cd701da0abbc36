package com.dalnelix.wire;

import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldSavedData;

/**
 * Per-dimension Wire state: hunger (its escalation quantity), the decay clock,
 * the announced stage, and the cage's seizure records. One per world named by
 * {@value #NAME}, created on demand.
 *
 * <p>{@link #get} memoizes per world so repeated reads never touch the map
 * storage; {@link #forget} and {@link #clearAll} drop cached entries.</p>
 */
public class WireData extends WorldSavedData {

    public static final String NAME = "dalnelix_wire";

    /**
     * Weak keys let an unloaded World be collected along with its entry; forget and clearAll drop
     * entries sooner.
     */
    private static final Map<World, WireData> CACHE = new WeakHashMap<>();

    /** The Wire's appetite. Grows when fed, bleeds from traps and decay. */
    public int hunger;

    /** Absolute day of the last feed — the decay clock's anchor. */
    public long lastFedDay = Long.MIN_VALUE;

    /** Absolute day the decay clock has been settled through. */
    public long lastDecayDay = Long.MIN_VALUE;

    /**
     * The highest stage announced in this world (0 = lurking .. 3 = ascendant).
     * It drops again once hunger has fallen a full stage below it.
     */
    public int announced;

    /** Block the Wire is being held at, or null. */
    @Nullable
    public BlockPos seized;

    /** Whether the seized mob was possessed. */
    public boolean seizedWasPossessed;

    /** Cage position awaiting release, or null. */
    @Nullable
    public BlockPos pendingRelease;

    /** Absolute world day of the most recent seizure; -1 while empty. */
    public long seizedDay = -1;

    /**
     * -1 means stale; stage() recomputes from hunger on the next read.
     */
    private transient int stage = -1;

    public WireData(String name) {
        super(name);
    }

    public WireData() {
        this(NAME);
    }

    @Nullable
    public static WireData get(World world) {
        // Returns null on the client and when the world has no storage; Hunger treats null as "do
        // nothing".
        if (world == null || world.field_72995_K) return null;
        WireData d = CACHE.get(world);
        if (d != null) return d;
        MapStorage storage = world.getPerWorldStorage();
        if (storage == null) return null;
        d = (WireData) storage.func_75742_a(WireData.class, NAME);
        // Created, registered and cached on first access, so later calls return the same instance.
        if (d == null) {
            d = new WireData();
            storage.func_75745_a(NAME, d);
        }
        CACHE.put(world, d);
        return d;
    }

    /** Drop the cache entry for a world. */
    public static void forget(World world) {
        CACHE.remove(world);
    }

    /** Drop every cached entry. */
    public static void clearAll() {
        CACHE.clear();
    }

    /** The cached stage (recomputed lazily after a hunger change). */
    public int stage() {
        if (stage < 0) stage = WireLogic.stageFor(hunger);
        return stage;
    }

    public void setHunger(int h) {
        // Negative values clamp to 0. Dirty is marked only when the stored value actually changes.
        int v = Math.max(0, h);
        if (v != hunger) {
            hunger = v;
            func_76185_a();
        }
        stage = -1; // stage is a pure function of hunger — no dirty needed
    }

    /** Force the next {@link #stage()} recomputation. */
    public void restage() {
        stage = -1;
    }

    @Override
    public void func_76184_a(NBTTagCompound tag) {
        hunger = tag.func_74762_e("hunger");
        // An absent key restores Long.MIN_VALUE. For the fed day that means never fed; for the
        // decay day, Hunger.tick restarts the clock.
        lastFedDay = tag.func_74764_b("fed") ? tag.func_74763_f("fed") : Long.MIN_VALUE;
        lastDecayDay = tag.func_74764_b("decay") ? tag.func_74763_f("decay") : Long.MIN_VALUE;
        announced = tag.func_74762_e("announced");
        seized = tag.func_74764_b("seized") ? BlockPos.func_177969_a(tag.func_74763_f("seized")) : null;
        seizedDay = tag.func_74764_b("seizedDay") ? tag.func_74763_f("seizedDay") : -1;
        seizedWasPossessed = tag.func_74767_n("seizedWasPossessed");
        pendingRelease = tag.func_74764_b("pendingRelease") ? BlockPos.func_177969_a(tag.func_74763_f("pendingRelease")) : null;
        // Drop the cached stage so it follows the loaded hunger.
        stage = -1;
    }

    @Override
    public NBTTagCompound func_189551_b(NBTTagCompound tag) {
        tag.func_74768_a("hunger", hunger);
        // The Long.MIN_VALUE sentinels are left unwritten, so they read back unchanged.
        if (lastFedDay != Long.MIN_VALUE) tag.func_74772_a("fed", lastFedDay);
        if (lastDecayDay != Long.MIN_VALUE) tag.func_74772_a("decay", lastDecayDay);
        tag.func_74768_a("announced", announced);
        if (seized != null) tag.func_74772_a("seized", seized.func_177986_g());
        // seizedDay is always written, -1 included.
        tag.func_74772_a("seizedDay", seizedDay);
        tag.func_74757_a("seizedWasPossessed", seizedWasPossessed);
        if (pendingRelease != null) tag.func_74772_a("pendingRelease", pendingRelease.func_177986_g());
        return tag;
    }
}
