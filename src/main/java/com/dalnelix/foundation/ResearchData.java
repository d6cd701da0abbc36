/*
 * Holds one world's research state as saved world data: whole points and fractional carry per
 * line, the counters of what has already been announced, and a bounded log of findings. `get`
 * loads or creates the instance on the server and keeps a static cache tied to the storage it came
 * from; `clear` drops that cache. The derived queries delegate to `ResearchMath`, and the two NBT
 * methods write and read the same fields, with phase work stored under the key "phase".
 */
package com.dalnelix.foundation;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.World;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldSavedData;

/**
 * The Foundation's research state for a world: accumulated work, what has
 * already been announced, and the log of findings with the day of each.
 */
public class ResearchData extends WorldSavedData {

    /**
     * Key under which the data is stored in the world's map storage.
     */
    public static final String NAME = "dalnelix_foundation";

    /** A log line and the day it was found. */
    public static final class Finding {
        public final long day;
        public final String text;
        Finding(long day, String text) { this.day = day; this.text = text; }
    }

    /**
     * At most 40 findings are kept; older ones are discarded as new ones arrive.
     */
    private static final int LOG_SIZE = 40;

    /**
     * The cache is valid only while `cacheStorage` is the same storage object; a different storage
     * causes a fresh load.
     */
    private static ResearchData cache;
    private static MapStorage cacheStorage;

    public int strain = 1;
    /** Accumulated whole points per line of research. */
    public int spectral;
    public int waveform;
    public int phaseWork;
    public int behaviour;
    public int linguistic;

    /** Fractional carry between whole points. */
    public float spectralF;
    public float waveformF;
    public float behaviourF;
    public float linguisticF;

    public int inversions;
    public boolean dekker;
    public int saidDigits;
    public int saidEliminated;
    /**
     * 180 is the window `ResearchMath.phaseWindow` reports before identification, so no phase step
     * counts as announced yet.
     */
    public int saidPhase = 180;
    public int saidFragments;
    public int saidBehaviour;
    public boolean saidWaveform;

    /**
     * Ordered oldest first, since `addFinding` appends.
     */
    private final List<Finding> log = new ArrayList<>();

    public ResearchData(String name) { super(name); }
    public ResearchData() { this(NAME); }

    @Nullable
    public static ResearchData get(World world) {
        // Returns null on the client side or without storage, and every caller here checks for
        // that.
        if (world == null || world.field_72995_K) return null;
        MapStorage storage = world.func_175693_T();
        if (storage == null) return null;
        // Compares storage by identity, not equality.
        if (cache != null && cacheStorage == storage) return cache;
        ResearchData data = (ResearchData) storage.func_75742_a(ResearchData.class, NAME);
        if (data == null) {
            data = new ResearchData();
            // A new instance is registered with the storage so it is saved from then on.
            storage.func_75745_a(NAME, data);
        }
        cache = data;
        cacheStorage = storage;
        return data;
    }

    public static void clear() { cache = null; cacheStorage = null; }

    /**
     * Returns the live list itself, so any change a caller makes alters the saved log.
     */
    public List<Finding> log() { return log; }

    public void addFinding(long day, String text) {
        log.add(new Finding(day, text));
        while (log.size() > LOG_SIZE) log.remove(0);
        func_76185_a();
    }

    /** Moves to the next strain: spectral and phase work start over. */
    public void newStrain() {
        // Waveform, behaviour and linguistic progress and their counters carry over. Resetting
        // `saidDigits` and `saidPhase` makes digit and phase findings announce again for the new
        // strain.
        strain++;
        spectral = 0;
        phaseWork = 0;
        spectralF = 0;
        saidDigits = 0;
        saidPhase = 180;
        func_76185_a();
    }

    public int frequencyDigits() { return ResearchMath.frequencyDigits(spectral); }
    public boolean waveformKnown() { return ResearchMath.waveformKnown(waveform); }
    public int phaseWindow() { return ResearchMath.phaseWindow(waveformKnown(), phaseWork); }
    public int fragments() { return ResearchMath.fragments(linguistic); }
    public boolean jammingKnown() {
        return behaviour >= ResearchMath.JAMMING_PATTERN && waveformKnown();
    }
    public boolean inversionTheory() { return behaviour >= ResearchMath.INVERSION_THEORY; }
    public boolean signatureKnown() {
        return ResearchMath.signatureKnown(spectral, waveform, phaseWork);
    }

    @Override
    public void func_76184_a(NBTTagCompound tag) {
        // A missing or zero strain reads as 1.
        strain = Math.max(1, tag.func_74762_e("strain"));
        spectral = tag.func_74762_e("spectral");
        phaseWork = tag.func_74762_e("phase");
        waveform = tag.func_74762_e("waveform");
        behaviour = tag.func_74762_e("behaviour");
        linguistic = tag.func_74762_e("linguistic");
        spectralF = tag.func_74760_g("spectralF");
        waveformF = tag.func_74760_g("waveformF");
        behaviourF = tag.func_74760_g("behaviourF");
        linguisticF = tag.func_74760_g("linguisticF");
        inversions = tag.func_74762_e("inversions");
        dekker = tag.func_74767_n("dekker");
        saidDigits = tag.func_74762_e("saidDigits");
        saidEliminated = tag.func_74762_e("saidEliminated");
        // A missing key would read as 0, which means full phase precision and would suppress every
        // phase announcement, so 180 is used instead.
        saidPhase = tag.func_74764_b("saidPhase") ? tag.func_74762_e("saidPhase") : 180;
        saidFragments = tag.func_74762_e("saidFragments");
        saidBehaviour = tag.func_74762_e("saidBehaviour");
        saidWaveform = tag.func_74767_n("saidWaveform");
        log.clear();
        // Type 10 is the NBT compound tag, matching the entries `func_189551_b` writes.
        NBTTagList list = tag.func_150295_c("log", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound entry = list.func_150305_b(i);
            log.add(new Finding(entry.func_74763_f("d"), entry.func_74779_i("t")));
        }
    }

    @Override
    public NBTTagCompound func_189551_b(NBTTagCompound tag) {
        tag.func_74768_a("strain", strain);
        tag.func_74768_a("spectral", spectral);
        tag.func_74768_a("phase", phaseWork);
        tag.func_74768_a("waveform", waveform);
        tag.func_74768_a("behaviour", behaviour);
        tag.func_74768_a("linguistic", linguistic);
        tag.func_74776_a("spectralF", spectralF);
        tag.func_74776_a("waveformF", waveformF);
        tag.func_74776_a("behaviourF", behaviourF);
        tag.func_74776_a("linguisticF", linguisticF);
        tag.func_74768_a("inversions", inversions);
        tag.func_74757_a("dekker", dekker);
        tag.func_74768_a("saidDigits", saidDigits);
        tag.func_74768_a("saidEliminated", saidEliminated);
        tag.func_74768_a("saidPhase", saidPhase);
        tag.func_74768_a("saidFragments", saidFragments);
        tag.func_74768_a("saidBehaviour", saidBehaviour);
        tag.func_74757_a("saidWaveform", saidWaveform);
        NBTTagList list = new NBTTagList();
        for (Finding f : log) {
            NBTTagCompound entry = new NBTTagCompound();
            entry.func_74772_a("d", f.day);
            entry.func_74778_a("t", f.text);
            list.func_74742_a(entry);
        }
        tag.func_74782_a("log", list);
        return tag;
    }
}
