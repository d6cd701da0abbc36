package com.dalnelix.wire;

import com.dalnelix.armour.WireArmour;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;

/**
 * Tracks the entities a wire source is draining, each with its ticks
 * drained so far. The server advances and finishes victims; the client
 * only counts ticks up to the drain time.
 */
public class Drainer {

    /** Victim entity id -> ticks drained so far. */
    private final LinkedHashMap<Integer, Integer> victims = new LinkedHashMap<>();

    /** The drain time most recently passed to tick, or read from NBT. */
    private int drainTicks = 50;

    public boolean isEmpty() { return victims.isEmpty(); }

    public int size() { return victims.size(); }

    public boolean contains(int entityId) { return victims.containsKey(entityId); }

    /** Live view of the victims with their ticks drained. */
    public Map<Integer, Integer> view() { return victims; }

    public int getDrainTicks() { return drainTicks; }

    /** Drain progress as a fraction of the drain time. */
    public float progress(int ticks) {
        // Math.max(1, …) avoids division by zero. For example 25 of 50 ticks gives 0.5, and
        // anything past the drain time gives 1.
        return Math.min(1f, (float) ticks / Math.max(1, drainTicks));
    }

    /** Drops every victim, reporting whether there were any. */
    public boolean clear() {
        boolean had = !victims.isEmpty();
        victims.clear();
        return had;
    }

    /* ---------- server driver ---------- */

    /** Server-side drain with the hunger-adjusted drain time; a victim
     *  that drains fully is finished by WireLogic, then onFinished runs. */
    public boolean tick(World world, Vec3d source, int drainTicks,
            Predicate<EntityLivingBase> stillValid, Runnable onFinished) {
        // The hunger-adjusted value, not the argument, becomes the stored drain time.
        return tick(world, source, Hunger.drainTicks(world, drainTicks), stillValid,
                victim -> {
                    WireLogic.finishVictim(world, victim);
                    onFinished.run();
                });
    }

    /** Server-side, once per tick. Advances every still valid victim,
     *  drops the rest, and hands fully drained victims to 'finish'.
     *  Returns whether the set or the drain time changed. */
    public boolean tick(World world, Vec3d source, int drainTicks,
            Predicate<EntityLivingBase> stillValid, Consumer<EntityLivingBase> finish) {
        // A changed drain time counts as a change only when there are victims to resize.
        boolean resized = this.drainTicks != drainTicks && !victims.isEmpty();
        this.drainTicks = drainTicks;
        if (victims.isEmpty()) return false;
        boolean changed = resized;
        Iterator<Map.Entry<Integer, Integer>> it = victims.entrySet().iterator();
        List<EntityLivingBase> finished = new ArrayList<>();
        while (it.hasNext()) {
            Map.Entry<Integer, Integer> entry = it.next();
            Entity e = world.func_73045_a(entry.getKey());
            // Victims that are gone, not living, or fail the predicate are dropped without being
            // finished.
            if (!(e instanceof EntityLivingBase) || !stillValid.test((EntityLivingBase) e)) {
                it.remove();
                changed = true;
                continue;
            }
            EntityLivingBase victim = (EntityLivingBase) e;
            // the victim's armour sets the step
            int t = entry.getValue() + WireArmour.drainStep(victim);
            entry.setValue(t);
            WireLogic.holdVictim(victim, source, t);
            // The armour step can overshoot, so >= still finishes the victim. For example 48 + 3 =
            // 51 ends a 50-tick drain.
            if (t >= drainTicks) {
                it.remove();
                changed = true;
                finished.add(victim);
            }
        }
        // finish after iterating, so callbacks can't disturb the iterator
        for (EntityLivingBase victim : finished) finish.accept(victim);
        return changed;
    }

    /** Claims unclaimed candidates up to 'max' victims in total,
     *  returning the newly taken ones. */
    public List<EntityLivingBase> acquire(List<EntityLivingBase> candidates, int max) {
        List<EntityLivingBase> taken = new ArrayList<>();
        for (EntityLivingBase e : candidates) {
            // max includes victims already held, so nothing is taken once the set is full.
            if (victims.size() >= max) break;
            // Entities claimed by any source are skipped, so no entity is drained twice.
            if (victims.containsKey(e.func_145782_y()) || WireLogic.isClaimed(e)) continue;
            // New victims start at 0. The map keeps acquisition order, and write() saves in that
            // order.
            victims.put(e.func_145782_y(), 0);
            taken.add(e);
        }
        return taken;
    }

    /* ---------- client driver ---------- */

    /** Client-side, once per tick: advances each victim's ticks up to
     *  the drain time. */
    public void clientTick() {
        for (Map.Entry<Integer, Integer> entry : victims.entrySet()) {
            // The client counts one tick per tick, ignoring armour, so its count can differ from
            // the server's.
            entry.setValue(Math.min(drainTicks, entry.getValue() + 1));
        }
    }

    /* ---------- persistence ---------- */

    public void write(NBTTagCompound tag) {
        // ids and ticks are parallel arrays filled in the same order. read() relies on that
        // pairing.
        int[] ids = new int[victims.size()];
        int[] ticks = new int[victims.size()];
        int i = 0;
        for (Map.Entry<Integer, Integer> entry : victims.entrySet()) {
            ids[i] = entry.getKey();
            ticks[i] = entry.getValue();
            i++;
        }
        tag.func_74783_a("victimIds", ids);
        tag.func_74783_a("victimTicks", ticks);
        tag.func_74768_a("drainTicks", drainTicks);
    }

    public void read(NBTTagCompound tag) {
        victims.clear();
        int[] ids = tag.func_74759_k("victimIds");
        int[] ticks = tag.func_74759_k("victimTicks");
        // If the arrays differ in length, the shorter one decides and the extras are ignored.
        for (int i = 0; i < ids.length && i < ticks.length; i++) {
            victims.put(ids[i], ticks[i]);
        }
        if (tag.func_74764_b("drainTicks")) {
            // Kept at least 1. When the key is absent, the current drain time stays.
            drainTicks = Math.max(1, tag.func_74762_e("drainTicks"));
        }
    }
}
