/*
 * Tracks the Foundation's research in a world and turns accumulated work into announced findings.
 * `add` converts a scaled amount into whole points for one line of research, and `milestones` then
 * compares each announcement counter kept in `ResearchData` with what the current points allow. It
 * announces every step not yet said through `say`, which appends to the saved log and messages
 * nearby players. Advancements are granted through `grantNear`. `dossier` reads the same state
 * without changing it and packs points, partial knowledge, decoded fragments and the newest log
 * entries into one compound.
 */
package com.dalnelix.foundation;

import com.dalnelix.Lifecycle;
import com.dalnelix.ModConfig;
import com.dalnelix.broadcast.Broadcasts;
import com.dalnelix.broadcast.Schedule;

import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;

/**
 * Research progress: work is added per kind, milestones are announced as
 * findings, and the whole state can be summarised as a dossier.
 */
public final class Research {

    /**
     * Hearing radius in blocks, compared against squared distances, so the cut-off is 48 × 48 =
     * 2304.
     */
    private static final double HEAR = 48;

    public enum Kind { SPECTRAL, WAVEFORM, BEHAVIOUR, LINGUISTIC }

    private Research() {}

    /** The live signature of this world for the current strain. */
    public static WireSignature signature(World world) {
        ResearchData data = ResearchData.get(world);
        // Strain 1 is used whenever no research data is available, for example on a client world.
        return WireSignature.of(Broadcasts.storySeed(world),
            data == null ? 1 : data.strain);
    }

    /** Record research work, scaled by the configured rate. */
    public static void add(World world, Kind kind, float amount,
                           @Nullable BlockPos lab) {
        ResearchData data = ResearchData.get(world);
        // Client worlds and non-positive amounts change nothing and announce nothing.
        if (data == null || amount <= 0) return;
        // A negative configured rate is clamped to zero, so work never goes down; the cast to
        // float happens after scaling.
        float scaled = (float) (amount * Math.max(0, ModConfig.foundation.researchRate));
        switch (kind) {
            // Each line keeps its fraction separately: two additions of 0.6 leave 0.6 and then
            // 1.2, so the second moves 1 whole point into `spectral` and keeps 0.2.
            case SPECTRAL -> {
                data.spectralF += scaled;
                data.spectral += (int) data.spectralF;
                data.spectralF -= (int) data.spectralF;
            }
            case WAVEFORM -> {
                data.waveformF += scaled;
                int whole = (int) data.waveformF;
                data.waveformF -= whole;
                // Once the waveform count reaches the identification threshold, later waveform
                // work feeds phase work instead. The waveform count then stays at whatever value
                // first crossed the threshold.
                if (data.waveformKnown()) data.phaseWork += whole;
                else data.waveform += whole;
            }
            case BEHAVIOUR -> {
                data.behaviourF += scaled;
                data.behaviour += (int) data.behaviourF;
                data.behaviourF -= (int) data.behaviourF;
            }
            case LINGUISTIC -> {
                data.linguisticF += scaled;
                data.linguistic += (int) data.linguisticF;
                data.linguisticF -= (int) data.linguisticF;
            }
        }
        // Marks the saved data as changed before milestones run; findings added there mark it
        // again.
        data.func_76185_a();
        milestones(world, data, lab);
    }

    /**
     * Each research line has a "said" counter that only advances, so every finding is announced
     * once even if work jumps several thresholds in one call. Lines are checked in a fixed order:
     * spectral, waveform eliminations and identification, phase, behaviour, then linguistic.
     */
    private static void milestones(World world, ResearchData data, @Nullable BlockPos lab) {
        WireSignature sig = signature(world);
        long day = Schedule.day(world.func_72820_D());
        boolean any = false;

        // Spectral: each digit names the carrier a little better.
        int digits = data.frequencyDigits();
        // Loops rather than checking once, so spectral going from 30 to 170 announces digits 1, 2
        // and 3 in turn.
        while (data.saidDigits < digits) {
            data.saidDigits++;
            String known = sig.frequencyKnown(data.saidDigits);
            // The fifth digit is the last one, because `FREQ_DIGITS` has five thresholds, so it
            // gets the "confirmed" wording.
            say(world, data, lab, day, data.saidDigits == 5
                ? "SPECTRAL ANALYSIS: CARRIER CONFIRMED AT " + known + " MC/S"
                : "SPECTRAL ANALYSIS: CARRIER NARROWED TO " + known + " MC/S");
            any = true;
        }

        // Waveform: eliminations, then identification, then phase.
        int elim = ResearchMath.eliminated(data.waveform);
        while (data.saidEliminated < elim) {
            // Comparing the ruled-out sets before and after one more elimination names only the
            // waveforms newly excluded. The step still counts as news even if no new flag appears.
            boolean[] before = sig.ruledOut(data.saidEliminated);
            data.saidEliminated++;
            boolean[] after = sig.ruledOut(data.saidEliminated);
            for (int i = 0; i < after.length; i++) {
                if (after[i] && !before[i]) {
                    say(world, data, lab, day, "WAVEFORM ANALYSIS: "
                        + WireSignature.WAVEFORMS[i] + " RULED OUT");
                }
            }
            any = true;
        }
        if (data.waveformKnown() && !data.saidWaveform) {
            data.saidWaveform = true;
            say(world, data, lab, day, "WAVEFORM IDENTIFIED: "
                + WireSignature.WAVEFORMS[sig.waveform]
                + ". OSCILLOSCOPES NOW MEASURE ITS PHASE");
            any = true;
        }
        int window = data.phaseWindow();
        // `saidPhase` starts at 180 and the window only shrinks as phase work grows. An identified
        // waveform with no phase work gives 90, which is below 180, so the first window is
        // announced.
        if (window < data.saidPhase) {
            data.saidPhase = window;
            if (window == 0) {
                say(world, data, lab, day, "PHASE CONFIRMED: " + sig.phase + " DEGREES");
            } else {
                int[] bounds = sig.phaseWindow(window);
                say(world, data, lab, day, String.format(Locale.ROOT,
                    "PHASE ANALYSIS: CARRIER PHASE LIES BETWEEN %d AND %d DEGREES",
                    bounds[0], bounds[1]));
            }
            any = true;
        }

        // Behaviour: what it does, and what that is worth.
        int[] beh = {ResearchMath.FEEDING_PATTERN, ResearchMath.JAMMING_PATTERN,
            ResearchMath.INVERSION_THEORY};
        // The jamming text is fixed at the moment it is announced, so it carries the waveform
        // caveat only if identification has not yet happened.
        String[] behText = {
            "BEHAVIOURAL STUDY: FEEDING PATTERN ESTABLISHED. "
                + "IT FEEDS FASTEST WHERE PEOPLE GATHER",
            "BEHAVIOURAL STUDY: JAMMING PATTERN DERIVED. JAMMING TRANSMITTERS "
                + "WILL NOW SUPPRESS IT" + (data.waveformKnown() ? "" : " (ONCE ITS WAVEFORM IS IDENTIFIED)"),
            "BEHAVIOURAL STUDY: INVERSION THEORY ESTABLISHED. ITS OWN "
                + "CARRIER, IN ANTIPHASE, WILL UNMAKE IT"};
        // The thresholds rise (60, 150, 250), so the loop stops at the first unmet one and
        // `saidBehaviour` doubles as an index into both arrays.
        while (data.saidBehaviour < beh.length
            && data.behaviour >= beh[data.saidBehaviour]) {
            say(world, data, lab, day, behText[data.saidBehaviour]);
            data.saidBehaviour++;
            any = true;
        }

        // Linguistic: each decoded fragment is released to be read.
        int frags = data.fragments();
        while (data.saidFragments < frags) {
            data.saidFragments++;
            say(world, data, lab, day, "SPEECH FRAGMENT " + data.saidFragments
                + " DECODED: \"" + sig.fragment(data.saidFragments - 1) + "\"");
            any = true;
        }

        // Advancements are granted only when this call announced something new.
        if (any) {
            grantNear(world, lab, "lantern/first_finding");
            if (data.signatureKnown()) {
                grantNear(world, lab, "lantern/signature");
            }
        }
    }

    /** One entry into the shared findings log, sent to everyone close to the lab (or everyone without one). */
    public static void say(World world, ResearchData data, @Nullable BlockPos lab,
                           long day, String text) {
        // The finding is logged before any message is sent, so it is kept even when no player is
        // close enough to hear.
        data.addFinding(day, text);
        TextComponentString msg = new TextComponentString(
            "[OBSIDIAN FOUNDATION] " + text);
        msg.func_150256_b().func_150238_a(TextFormatting.DARK_PURPLE);
        for (EntityPlayer player : world.field_73010_i) {
            // Without a lab every player in the world hears it; with one, players at 48 blocks or
            // more are skipped.
            if (lab != null && player.func_174818_b(lab) >= HEAR * HEAR) continue;
            player.func_145747_a(msg);
        }
    }

    public static void grantNear(World world, @Nullable BlockPos at, String advancement) {
        for (EntityPlayer player : world.field_73010_i) {
            // Only server-side players who are not spectators can receive advancements.
            if (!(player instanceof EntityPlayerMP) || player.func_175149_v()) continue;
            // A null position grants to every eligible player; otherwise the distance must be
            // strictly under 48 blocks, the same cut-off as `say`.
            if (at == null || player.func_174818_b(at) < HEAR * HEAR) {
                Lifecycle.grant((EntityPlayerMP) player, advancement);
            }
        }
    }

    /** The current research state, summarised in one compound. */
    public static NBTTagCompound dossier(World world) {
        NBTTagCompound tag = new NBTTagCompound();
        ResearchData data = ResearchData.get(world);
        // With no research data the dossier is an empty compound, so readers must cope with
        // missing keys.
        if (data == null) return tag;
        WireSignature sig = signature(world);
        int digits = data.frequencyDigits();

        tag.func_74768_a("strain", data.strain);
        tag.func_74768_a("spectral", data.spectral);
        tag.func_74768_a("waveformPts", data.waveform);
        tag.func_74768_a("phasePts", data.phaseWork);
        tag.func_74768_a("behaviour", data.behaviour);
        tag.func_74768_a("linguistic", data.linguistic);

        tag.func_74768_a("digits", digits);
        tag.func_74778_a("freq", sig.frequencyKnown(digits));
        boolean known = data.waveformKnown();
        tag.func_74757_a("waveKnown", known);
        // The waveform index is hidden as -1 until it is identified.
        tag.func_74768_a("wave", known ? sig.waveform : -1);
        boolean[] out = sig.ruledOut(ResearchMath.eliminated(data.waveform));
        int mask = 0;
        // Packs the ruled-out flags into bits, for example {true, false, true} gives mask 5.
        for (int i = 0; i < out.length; i++) if (out[i]) mask |= 1 << i;
        tag.func_74768_a("ruledOut", mask);
        int window = data.phaseWindow();
        tag.func_74768_a("phaseWindow", window);
        // Bounds are written only once the waveform is known, since 180 means nothing is known
        // yet.
        if (window < 180) {
            int[] bounds = sig.phaseWindow(window);
            tag.func_74768_a("phaseLo", bounds[0]);
            tag.func_74768_a("phaseHi", bounds[1]);
        }

        tag.func_74757_a("feeding", data.behaviour >= ResearchMath.FEEDING_PATTERN);
        tag.func_74757_a("jamming", data.jammingKnown());
        tag.func_74757_a("theory", data.inversionTheory());
        tag.func_74757_a("complete", data.signatureKnown());
        tag.func_74768_a("inversions", data.inversions);
        tag.func_74757_a("dekker", data.dekker);

        int frags = data.fragments();
        NBTTagList fl = new NBTTagList();
        for (int i = 0; i < frags; i++) fl.func_74742_a(new NBTTagString(sig.fragment(i)));
        // While fragments remain, the list also carries a partial version of the next one. For
        // example, 75 linguistic points give 2 decoded fragments plus the third at 15/30 = 0.5
        // progress.
        if (frags < WireSignature.fragmentCount()) {
            fl.func_74742_a(new NBTTagString(
                sig.partial(frags, ResearchMath.fragmentProgress(data.linguistic))));
        }
        tag.func_74782_a("fragments", fl);
        tag.func_74768_a("fragDone", frags);

        NBTTagList log = new NBTTagList();
        List<ResearchData.Finding> entries = data.log();
        // Walks the log from newest to oldest and stops after 24 entries, so the dossier lists the
        // most recent findings first.
        for (int i = entries.size() - 1; i >= 0 && log.func_74745_c() < 24; i--) {
            NBTTagCompound entry = new NBTTagCompound();
            entry.func_74772_a("d", entries.get(i).day);
            entry.func_74778_a("t", entries.get(i).text);
            log.func_74742_a(entry);
        }
        tag.func_74782_a("log", log);
        // Uses the same day calculation as the days stored with each finding.
        tag.func_74772_a("today", Schedule.day(world.func_72820_D()));
        return tag;
    }
}
