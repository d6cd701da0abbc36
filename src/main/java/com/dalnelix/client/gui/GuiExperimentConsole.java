/*
 * Draws the experiment console's four-tab screen from the synced NBT compound `data`, and sends
 * the player's choices back as `mode` or `discharge` messages. `drawPanel` first checks the `tank`
 * flag; without it only a warning is shown and no tabs are drawn. The TANK, EXPERIMENT and
 * INSTRUMENTS tabs read the `t` sub-compound, while FINDINGS reads `r`. `scroll` is shared between
 * `onScroll`, which only keeps it non-negative, and `findingsTab`, which clamps it to the number
 * of lines on each redraw.
 */
package com.dalnelix.client.gui;

import com.dalnelix.foundation.WireSignature;
import com.dalnelix.tile.foundation.TileContainmentTank;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.common.util.Constants;

/**
 * Experiment console: containment tank status, experiment mode, instruments on
 * the coax and the research findings.
 */
public class GuiExperimentConsole extends GuiPanel {

    private static final String[] TABS = {"TANK", "EXPERIMENT", "INSTRUMENTS", "FINDINGS"};
    /**
     * Button labels for the modes, indexed by the same loop index as `TileContainmentTank.MODES`,
     * so this array must have at least as many entries as that one.
     */
    private static final String[] SHORT = {"OBSERVE", "TONES", "PROGRAMME", "STARVE", "DISCHARGE"};

    /**
     * Help text per mode, looked up by the mode number after clamping it to 0..4.
     */
    private static final String[] MODE_HELP = {
        "Watch and record. Steady data, no risk.",
        "Test tones swept across the band: three times the spectral data. It doesn't like them.",
        "Programmes played into the tank: behaviour and a little of its speech. It calms down.",
        "Starve it. Behaviour data grows as it gets agitated, and so does the risk to the tank.",
        "Arm the capacitors, then DISCHARGE (or pulse the console with redstone): a burst of data, a jolt to the tank."
    };
    /**
     * First visible line of the findings list; its upper clamp only happens in `findingsTab`.
     */
    private int scroll;

    public GuiExperimentConsole(BlockPos pos) {
        super(pos);
        pw = 340;
        ph = 220;
        skinBody = 0xFF3C423C;
        skinLight = 0xFF566056;
        skinTrim = 0xFF22262A;
        skinPlate = 0xFF1A1424;
        skinPlateText = 0xFFC9A8F0;
    }

    @Override
    protected String title() {
        return "THE OBSIDIAN FOUNDATION - EXPERIMENT CONSOLE";
    }

    @Override
    protected void drawPanel(float partialTicks) {
        // Without a linked tank no tab bar is drawn, so `tab` cannot change here and the other
        // sub-compounds are never read.
        if (!data.func_74767_n("tank")) {
            screen(12, 30, pw - 24, ph - 44);
            centred("NO CONTAINMENT TANK", pw / 2, ph / 2 - 10, RED);
            centred("Connect the console by coax to a tank, or place it beside one.", pw / 2,
                ph / 2 + 4, PHOSPHOR_DIM);
            return;
        }
        tabs(TABS, 10, 24, pw - 20);
        NBTTagCompound t = data.func_74775_l("t");

        switch (tab) {
            case 0:
                tankTab(t);
                break;
            case 1:
                experimentTab(t);
                break;
            case 2:
                instrumentsTab(t);
                break;
            default:
                // Any tab index above 2 falls through to the findings, which read the research
                // compound `r` instead of `t`.
                findingsTab(data.func_74775_l("r"));
                break;
        }
    }

    private void tankTab(NBTTagCompound t) {
        int state = t.func_74762_e("state");
        float stab = t.func_74760_g("stability");
        float agit = t.func_74760_g("agitation");

        // Stability and agitation are percentages, so dividing by 100 gives the meter's 0..1
        // fraction; for example, 62.4 shows as 0.624 and "62%".
        meter("integrity", 14, 44, 70, stab / 100.0f, "INTEGRITY", Math.round(stab) + "%", 2.0f);
        meter("agitation", 92, 44, 70, agit / 100.0f, "AGITATION", Math.round(agit) + "%", 0.85f);

        // Tank states: 0 dormant, 1 contained, 2 breached.
        int lx = 176;
        lamp(lx, 46, GREEN, state == 1, false, "CONTAINED");
        lamp(lx, 58, RED, state == 2, true, "BREACH");
        // Amber only while contained, so a breached or dormant tank never shows low integrity on
        // top of its state lamp.
        lamp(lx, 70, AMBER, state == 1 && stab < 40.0f, true,
            "LOW INTEGRITY");
        lamp(lx, 82, AMBER, agit > 85.0f, true, "SURGE");
        lamp(266, 46, GREEN, t.func_74767_n("powered"), false, "FIELD ON");
        lamp(266, 58, GREEN, t.func_74767_n("earthed"), false, "EARTHED");
        lamp(266, 70, GREEN, t.func_74767_n("caged"), false, "FARADAY");
        lamp(266, 82, RED, t.func_74767_n("feeding"), true, "FEEDING");

        // Agitation trace.
        screen(14, 120, pw - 28, 66);
        small("AGITATION, LAST 32 SAMPLES", 18, 123, PHOSPHOR_DIM);
        byte[] trace = t.func_74770_j("trace");
        int x0 = 18, w = pw - 36, y0 = 130, h = 50;
        // Red threshold line at 85%: y = 130 + 50 - 50*85/100 = 138, the same level above which
        // samples and the SURGE lamp turn red.
        rect(x0, y0 + h - h * 85 / 100, w, 1, 0x40E8402F);
        for (int i = 0; i < trace.length; i++) {
            // Samples are clamped to 0..100 so an out-of-range byte cannot draw outside the
            // 50-pixel plot.
            int v = Math.max(0, Math.min(100, trace[i]));
            // Samples are spread over the width; with 32 samples and w = 304, sample 1 sits at x =
            // 18 + 304/32 = 27 in integer pixels. An empty trace skips the loop, so the divisions
            // below never see zero.
            int x = x0 + i * w / Math.max(1, trace.length);
            int y = y0 + h - v * h / 100;
            // Each mark is one slot wide less a pixel gap, at least 2: 304/32 - 1 = 8.
            rect(x, y, Math.max(2, w / trace.length - 1), 2,
                v > 85 ? RED : PHOSPHOR);
        }

        String note = t.func_74779_i("note");
        // An empty note falls back to the state name, which assumes `state` is a valid index into
        // `STATES`.
        text(fit(note.isEmpty() ? TileContainmentTank.STATES[state] : note, pw - 30), 14, 192,
            state == 2 ? RED : CREAM);
        if (!t.func_74767_n("powered") && state != 0) {
            // Alternates colour every 8 ticks to make the warning blink.
            text("THE FIELD NEEDS A REDSTONE SIGNAL", 14, 203, ticks / 8 % 2 == 0
                ? AMBER : CREAM_DIM);
        }
    }

    private void experimentTab(NBTTagCompound t) {
        int mode = t.func_74762_e("mode");
        boolean contained = t.func_74762_e("state") == 1;

        heading("EXPERIMENT", 14, 44, pw - 28);
        for (int i = 0; i < TileContainmentTank.MODES.length; i++) {
            button("mode:" + i, 14 + i * 63, 58, 62, 16, SHORT[i], true, i == mode);
        }
        screen(14, 82, pw - 28, 36);
        // The mode is clamped into the help array, so an unexpected value shows the first or last
        // entry instead of throwing.
        List<String> help = field_146289_q.func_78271_c(MODE_HELP[Math.max(0, Math.min(MODE_HELP.length - 1, mode))], pw - 36);
        // Only the first three returned lines are drawn; they fit the 36-pixel screen at 10 pixels
        // each.
        for (int i = 0; i < help.size() && i < 3; i++) {
            text(help.get(i), 18, 86 + i * 10, PHOSPHOR);
        }

        // Discharge.
        heading("DISCHARGE", 14, 126, 150);
        int cd = t.func_74762_e("cooldown");
        // Discharge is enabled only when the tank is contained, mode 4 is selected and the
        // cooldown has run out.
        boolean ready = contained && mode == 4 && cd <= 0;
        button("discharge", 14, 140, 90, 22, "DISCHARGE", ready, false);
        // The cooldown fills the bar against a 600-tick span; cd = 300 gives 0.5.
        bar(110, 146, 56, 8, cd <= 0 ? 1.0f : 1.0f - cd / 600.0f, cd <= 0 ? GREEN : AMBER);
        // Counts in 20-tick steps plus one, e.g. cd = 30 shows "CHARGING 2s" and cd = 1 shows
        // "1s".
        small(cd <= 0 ? "CHARGED" : "CHARGING " + (cd / 20 + 1) + "s", 110, 156, CREAM_DIM);

        // Locks.
        heading("FEEDING LOCKS", 184, 126, pw - 198);
        int locks = t.func_74762_e("locks");
        text(locks == 0 ? "NONE ON THE TANK OR ITS COAX" : locks + " ON THE TANK OR ITS COAX", 184,
            140, locks == 0 ? CREAM_DIM : CREAM);
        lamp(184, 152, RED, t.func_74767_n("feeding"), true, "SUBJECT IN THE LOCK");
        small("Right-click a lock: FEED or SAMPLE.", 184, 166, CREAM_DIM);
        small("Lead subjects in with Restraint Straps.", 184, 172, CREAM_DIM);

        if (!t.func_74767_n("paper")) {
            text(t.func_74767_n("recorder") ? "CHART RECORDER OUT OF PAPER: NOTHING IS RECORDED"
                : "NO CHART RECORDER: NOTHING IS RECORDED", 14, 196,
                ticks / 8 % 2 == 0 ? AMBER : CREAM_DIM);
        }
    }

    private void instrumentsTab(NBTTagCompound t) {
        // Bit mask of the instruments on the coax; bit i matches `names[i]`, so m = 5 lights the
        // oscilloscope and the speech decoder.
        int m = t.func_74762_e("instruments");
        heading("ON THE COAX", 14, 44, pw - 28);
        String[] names = {"OSCILLOSCOPE", "SPECTRUM RECEIVER", "SPEECH DECODER",
            "CHART RECORDER", "EXPERIMENT CONSOLE"};
        String[] what = {"waveform, then phase", "the carrier frequency", "its speech (needs a faceless subject)",
            "records every sample on paper", "this console"};
        for (int i = 0; i < names.length; i++) {
            boolean on = (m & (1 << i)) != 0;
            // The lamp is always lit; green or red carries whether the instrument is present.
            lamp(18, 60 + i * 14, on ? GREEN : RED, true, false, names[i]);
            small(what[i], 160, 62 + i * 14, on ? CREAM : CREAM_DIM);
        }
        lamp(18, 134, GREEN, t.func_74767_n("paper"), false, "PAPER IN THE RECORDER");
        int subjects = t.func_74762_e("subjects");
        lamp(18, 148, AMBER, subjects > 0, false,
            subjects + " FACELESS SUBJECT" + (subjects == 1 ? "" : "S") + " HEARD BY A DECODER");

        screen(14, 166, pw - 28, 40);
        List<String> notes = field_146289_q.func_78271_c("Samples are taken every few seconds while The Wire is contained. Without paper in a Chart Recorder on this coax, nothing is learnt.", pw - 36);
        for (int i = 0; i < notes.size() && i < 3; i++) {
            text(notes.get(i), 18, 170 + i * 10, PHOSPHOR_DIM);
        }
    }

    private void findingsTab(NBTTagCompound r) {
        screen(14, 44, pw - 28, ph - 58);
        List<String> lines = new ArrayList<>();
        lines.add("STRAIN " + r.func_74762_e("strain") + "   CARRIER " + r.func_74779_i("freq") + " MC/S");
        int wave = r.func_74762_e("wave");
        // A negative `wave` means the waveform is unknown, and the count of set bits in `ruledOut`
        // is shown instead; for example, 0b10110 gives "3 OF 5".
        lines.add("WAVEFORM " + (wave >= 0 ? WireSignature.WAVEFORMS[wave]
            : Integer.bitCount(r.func_74762_e("ruledOut")) + " OF 5 WRONG FAMILIES RULED OUT"));
        int win = r.func_74762_e("phaseWindow");
        // A window of 180 or more means no phase is known, 0 means an exact value, and anything
        // between shows the low-high range.
        lines.add("PHASE " + (win >= 180 ? "UNKNOWN"
            : win == 0 ? r.func_74762_e("phaseLo") + " DEG"
            : r.func_74762_e("phaseLo") + "-" + r.func_74762_e("phaseHi") + " DEG"));
        lines.add("JAMMING " + (r.func_74767_n("jamming") ? "PATTERN KNOWN" : "-") + "   INVERSION " +
            (r.func_74767_n("theory") ? "THEORY ESTABLISHED" : "-"));
        lines.add("");
        NBTTagList log = r.func_150295_c("log", Constants.NBT.TAG_COMPOUND);
        for (int i = 0; i < log.func_74745_c(); i++) {
            NBTTagCompound e = log.func_150305_b(i);
            // Log days are stored from zero, so `d` = 0 prints as DAY 1; each entry may wrap to
            // several list lines.
            lines.addAll(field_146289_q.func_78271_c(
                "DAY " + (e.func_74763_f("d") + 1) + ": " + e.func_74779_i("t"), pw - 40));
        }

        // (220 - 64) / 10 = 15 visible rows.
        int rows = (ph - 64) / 10;
        // With 20 lines the scroll is held to 0..5, so the last page stays full. If everything
        // fits, it is 0.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, lines.size() - rows)));
        for (int i = 0; i < rows && i + scroll < lines.size(); i++) {
            int idx = i + scroll;
            // The first four lines are the summary and are drawn bright. The blank separator and
            // the log are dim.
            text(lines.get(idx), 18, 48 + i * 10, idx < 4 ? PHOSPHOR : CREAM_DIM);
        }
        if (lines.size() > rows) {
            // The page indicator, e.g. "1/6" for 20 lines, with the scroll at 0.
            small(String.format(Locale.ROOT, "%d/%d  WHEEL TO SCROLL", scroll + 1,
                lines.size() - rows + 1), pw - 90, ph - 12, CREAM_DIM);
        }
    }

    @Override
    protected void onScroll(int dir) {
        // Each wheel step moves two lines. Only the lower bound is applied here.
        scroll = Math.max(0, scroll + dir * 2);
    }

    @Override
    protected void onClick(String id, int mouseButton) {
        // "mode:3" sends 3; an unparsable suffix falls back to 0.
        if (id.startsWith("mode:")) sendInt("mode", parse(id.substring(5), 0));
        else if ("discharge".equals(id)) send("discharge");
    }
}
