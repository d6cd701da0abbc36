/*
 * Displays a research dossier read entirely from the NBT compound given at construction: a folder
 * with four clickable tabs that switch between the signature, behaviour, speech and findings
 * sections. func_73866_w_ must run before drawing or clicking, because it sets the x0 and y0
 * origin that every section and the tab hit test in func_73864_a measure from. Tab rectangles are
 * computed the same way for drawing and for clicking, so the two must change together. Scroll is
 * shared between the wheel handler, which only bounds it at zero, and findings, which clamps it to
 * the line count each frame; changing tab resets it.
 */
package com.dalnelix.client.gui;

import com.dalnelix.foundation.ResearchMath;
import com.dalnelix.foundation.WireSignature;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.init.SoundEvents;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.util.Constants;

import org.lwjgl.input.Mouse;

public class GuiDossier extends GuiScreen {

    private static final int MANILA = 0xFFD9C38C;
    private static final int MANILA_DARK = 0xFFB89F62;
    private static final int PAPER = 0xFFF1E9D2;
    private static final int INK = 0xFF231C14;
    private static final int FADED = 0xFF7A6A52;
    private static final int STAMP = 0xFFA3281C;
    private static final int LINE = 0x3A2A1A10;
    private static final int GOOD = 0xFF2E6B2E;

    private static final String[] TABS = {"SIGNATURE", "BEHAVIOUR", "SPEECH", "FINDINGS"};

    private final NBTTagCompound data;
    /**
     * Index into TABS of the section shown; it is 0 when the screen opens.
     */
    private int tab;
    /**
     * First findings line shown. It can briefly pass the valid range after wheel input, until
     * findings clamps it.
     */
    private int scroll;
    private int x0;
    private int y0;
    /**
     * Sheet size. The tabs stand above it and are not included.
     */
    private int w = 300;
    private int h = 210;

    public GuiDossier(NBTTagCompound data) {
        this.data = data;
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }

    @Override
    public void func_73866_w_() {
        this.x0 = (field_146294_l - w) / 2;
        // The extra 6 moves the sheet down, so the tabs, which rise 13 above y0, still fit on
        // screen.
        this.y0 = (field_146295_m - h) / 2 + 6;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();

        //the manila tabs above the paper
        for (int i = 0; i < TABS.length; i++) {
            // Tabs are 70 wide at a 74 pitch, leaving 4-pixel gaps, and the fourth spans x0 + 228
            // to x0 + 298 inside the 300-wide sheet. Their bottom at y0 + 2 is covered by the
            // sheet drawn next, whose MANILA colour matches the active tab so that tab appears
            // joined to it.
            int tx = x0 + 6 + i * 74;
            int ty = y0 - 13;
            func_73734_a(tx, ty, tx + 70, y0 + 2, i == tab ? MANILA : MANILA_DARK);
            // The label is centred on the tab's midpoint at tx + 35.
            field_146289_q.func_78276_b(TABS[i], tx + 35 - field_146289_q.func_78256_a(TABS[i]) / 2, ty + 3,
                    i == tab ? INK : FADED);
        }

        //the paper sheet
        func_73734_a(x0, y0, x0 + w, y0 + h, MANILA);
        func_73734_a(x0 + 6, y0 + 6, x0 + w - 6, y0 + h - 6, PAPER);

        //ruled lines under the header
        for (int y = y0 + 30; y < y0 + h - 8; y += 10) {
            // Rules start at y0 + 39 and repeat every 10 pixels, the same pitch the sections use
            // for text lines.
            func_73734_a(x0 + 8, y + 9, x0 + w - 8, y + 10, LINE);
        }

        field_146289_q.func_78276_b("THE OBSIDIAN FOUNDATION", x0 + 12, y0 + 11, INK);
        String strain = "SUBJECT: THE WIRE (STRAIN " + data.func_74762_e("strain") + ")";
        small(strain, x0 + 12, y0 + 21, FADED);
        stamp("MOST SECRET", x0 + w - 86, y0 + 10);

        int ty = y0 + 32;
        // Any tab index other than 0 to 2 shows findings.
        switch (tab) {
            case 0: signature(ty); break;
            case 1: behaviour(ty); break;
            case 2: speech(ty); break;
            default: findings(ty); break;
        }

        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    private void stamp(String text, int x, int y) {
        // The box is the text width plus a 4-pixel margin on each side and 12 tall. It is drawn as
        // four one-pixel edges so the paper shows through.
        int sw = field_146289_q.func_78256_a(text) + 8;
        func_73734_a(x, y, x + sw, y + 1, STAMP);
        func_73734_a(x, y + 11, x + sw, y + 12, STAMP);
        func_73734_a(x, y, x + 1, y + 12, STAMP);
        func_73734_a(x + sw - 1, y, x + sw, y + 12, STAMP);
        field_146289_q.func_78276_b(text, x + 4, y + 2, STAMP);
    }

    private void line(String text, int x, int y, int colour) {
        field_146289_q.func_78276_b(text, x, y, colour);
    }

    private void small(String text, int x, int y, int colour) {
        GlStateManager.func_179094_E();
        // Translating before scaling keeps x and y in ordinary screen pixels, while the text is
        // drawn at half size from that point.
        GlStateManager.func_179109_b(x, y, 0);
        GlStateManager.func_179152_a(0.5f, 0.5f, 1);
        field_146289_q.func_78276_b(text, 0, 0, colour);
        GlStateManager.func_179121_F();
    }

    /**
     * The w parameter hides the sheet width field. The frame is 5 tall and the fill is inset by
     * one pixel, with the fraction clamped to 0..1: a width of 120 at fraction 0.5 fills 59
     * pixels, and a negative fraction leaves the bar empty.
     */
    private void progress(int x, int y, int w, float fraction, int colour) {
        func_73734_a(x, y, x + w, y + 5, 0xFF8C7A5A);
        func_73734_a(x + 1, y + 1, x + 1 + (int) ((w - 2) * Math.max(0, Math.min(1, fraction))), y + 4, colour);
    }

    private void signature(int y) {
        int x = x0 + 14;
        int digits = data.func_74762_e("digits");
        line("CARRIER FREQUENCY:  " + data.func_74779_i("freq") + " MC/S", x, y, INK);
        //the bar fills against the digit being chased
        int spectral = data.func_74762_e("spectral");
        // next is the spectral threshold of the digit being worked on, held at index 4 once all
        // five are found. prev is the threshold already passed, or 0 before the first digit.
        int next = digits < 5 ? ResearchMath.FREQ_DIGITS[digits] : ResearchMath.FREQ_DIGITS[4];
        int prev = digits == 0 ? 0 : ResearchMath.FREQ_DIGITS[digits - 1];
        // The bar shows progress between those thresholds: with prev 100, next 300 and spectral
        // 200 it is half full. Math.max(1, ...) keeps the divisor positive when two thresholds are
        // equal. At 5 digits the bar is simply full and drawn in GOOD.
        progress(x, y + 11, 120, (digits >= 5) ? 1 : (float) (spectral - prev) / Math.max(1, next - prev), digits >= 5 ? GOOD : STAMP);
        small(digits + " OF 5 DIGITS. SPECTRUM RECEIVER; TEST TONES AND "
                + "DISCHARGES ARE FASTEST.", x + 126, y + 11, FADED);
        y += 22;

        boolean known = data.func_74767_n("waveKnown");
        // The stored wave indexes WAVEFORMS only once waveKnown is set.
        line("WAVEFORM:  " + (known ? WireSignature.WAVEFORMS[data.func_74762_e("wave")] : "NOT YET IDENTIFIED"),
                x, y, INK);
        int ruled = data.func_74762_e("ruledOut");
        for (int i = 0; i < WireSignature.WAVEFORMS.length; i++) {
            // Names are laid out three to a row, 92 pixels apart, with rows 11 pixels apart: index
            // 4 lands in the second column of the second row.
            int bx = x + i % 3 * 92;
            int by = y + 12 + i / 3 * 11;
            String name = WireSignature.WAVEFORMS[i];
            // ruledOut is a bit mask in which bit i set means waveform i is excluded. Its name is
            // then struck through, but the identified waveform still takes GOOD.
            boolean excluded = (ruled & 1 << i) != 0;
            boolean current = known && i == data.func_74762_e("wave");
            field_146289_q.func_78276_b(name, bx, by, current ? GOOD : excluded ? FADED : INK);
            if (excluded) {
                func_73734_a(bx, by + 4, bx + field_146289_q.func_78256_a(name), by + 5, STAMP);
            }
        }
        // Before identification the bar fills against 120 waveform points.
        progress(x, y + 36, 120, known ? 1 : data.func_74762_e("waveformPts") / 120f, known ? GOOD : STAMP);
        small("OSCILLOSCOPE. ONCE IDENTIFIED, IT MEASURES THE PHASE.", x + 126, y + 36, FADED);
        y += 48;

        int win = data.func_74762_e("phaseWindow");
        // A phaseWindow of 180 or more means the phase is unknown, 0 means it is pinned to
        // phaseLo, and any value between shows the range phaseLo to phaseHi.
        line("PHASE:  " + (win >= 180 ? "UNKNOWN (IDENTIFY THE WAVEFORM FIRST)"
                : win == 0 ? data.func_74762_e("phaseLo") + " DEGREES"
                : "BETWEEN " + data.func_74762_e("phaseLo") + " AND "
                + data.func_74762_e("phaseHi") + " DEGREES"), x, y, INK);
        if (win < 180) {
            int pts = data.func_74762_e("phasePts");
            //progress toward the next phase step
            int step = 0;
            // step ends as the last index whose threshold pts has reached; below the first
            // threshold it stays 0.
            for (int i = 0; i < ResearchMath.PHASE_STEPS.length; i++) {
                if (pts >= ResearchMath.PHASE_STEPS[i]) {
                    step = i;
                }
            }
            // f is the share of the way from that threshold to the next, and the last step shows
            // full. pts below the first threshold gives a negative f, which progress draws as an
            // empty bar.
            float f = step >= ResearchMath.PHASE_STEPS.length - 1 ? 1
                    : (float) (pts - ResearchMath.PHASE_STEPS[step])
                    / (ResearchMath.PHASE_STEPS[step + 1] - ResearchMath.PHASE_STEPS[step]);
            progress(x, y + 11, 120, f, win == 0 ? GOOD : STAMP);
        }
        if (data.func_74767_n("complete")) {
            stamp("SIGNATURE CONFIRMED", x0 + w - 140, y0 + h - 34);
        }
        if (data.func_74762_e("inversions") > 0) {
            small("THE WIRE HAS BEEN BURNT OUT " + data.func_74762_e("inversions")
                    + " TIME" + (data.func_74762_e("inversions") == 1 ? "" : "S") + ".", x, y0 + h - 18, FADED);
        }
    }

    private void behaviour(int y) {
        int x = x0 + 14;
        int b = data.func_74762_e("behaviour");
        line("BEHAVIOURAL STUDY:  " + b + " POINTS", x, y, INK);
        // The study bar is measured against 250, the last milestone. The milestone ticks below
        // come from stored flags, not from this point total.
        progress(x, y + 11, w - 40, b / 250f, b >= 250 ? GOOD : STAMP);
        y += 24;
        milestone(x, y, data.func_74767_n("feeding"), 60, "FEEDING PATTERN",
                "It feeds fastest where people gather.");
        milestone(x, y + 22, data.func_74767_n("jamming"), 150, "JAMMING PATTERN",
                "Jamming Transmitters work (needs the waveform too).");
        milestone(x, y + 44, data.func_74767_n("theory"), 250, "INVERSION THEORY",
                "Its own carrier, in antiphase, will unmake it.");
        y += 70;
        small("EVERY SAMPLE ADDS TO THE STUDY. STARVATION, PROGRAMMES AND "
                + "THE FEEDING LOCK ADD MOST.", x, y, FADED);
        if (data.func_74767_n("dekker")) {
            line("NOTE: VILLAGERS HAVE BEEN USED AS SUBJECTS.", x, y + 12, STAMP);
            small("THE VILLAGES KNOW. IT WAS FOR THE GOOD OF THE NATION.", x, y + 22, STAMP);
        }
    }

    /**
     * The box is an 8-pixel ink square with paper inset, and done puts a mark in it. at only
     * appears in the label.
     */
    private void milestone(int x, int y, boolean done, int at, String name, String what) {
        func_73734_a(x, y, x + 8, y + 8, INK);
        func_73734_a(x + 1, y + 1, x + 7, y + 7, PAPER);
        if (done) {
            field_146289_q.func_78276_b("x", x + 1, y - 1, GOOD);
        }
        field_146289_q.func_78276_b(name + " (" + at + ")", x + 12, y, done ? GOOD : INK);
        small(what, x + 12, y + 10, FADED);
    }

    private void speech(int y) {
        int x = x0 + 14;
        int done = data.func_74762_e("fragDone");
        line("DECODED SPEECH:  " + done + " OF " + WireSignature.fragmentCount() + " FRAGMENTS", x, y, INK);
        NBTTagList fragments = data.func_150295_c("fragments", Constants.NBT.TAG_STRING);
        y += 14;
        // Fragments before index done are drawn in INK and the rest in FADED. Each is wrapped to w
        // - 34 = 266 pixels, at 10 pixels per line.
        for (int i = 0; i < fragments.func_74745_c(); i++) {
            String text = (i + 1) + ". " + fragments.func_150307_f(i);
            for (String part : field_146289_q.func_78271_c(text, w - 34)) {
                field_146289_q.func_78276_b(part, x, y, i < done ? INK : FADED);
                y += 10;
            }
            // The limit is checked only after each whole fragment, so the fragment that crosses y0
            // + h - 30 is still drawn in full before the listing stops.
            if (y > y0 + h - 30) {
                break;
            }
        }
        small("SPEECH DECODER, WITH A FACELESS SUBJECT ON AN OBSERVATION BED NEARBY.", x, y0 + h - 24, FADED);
        if (done >= WireSignature.fragmentCount()) {
            small("ALL DECODED: THE INVERSION CARRIER REACHES HALF AS FAR AGAIN.", x, y0 + h - 16, GOOD);
        }
    }

    private void findings(int y) {
        int x = x0 + 14;
        NBTTagList log = data.func_150295_c("log", Constants.NBT.TAG_COMPOUND);
        //findings are wrapped into lines, so a long finding scrolls instead of
        //running off the paper
        List<String> lines = new ArrayList<String>();
        for (int i = 0; i < log.func_74745_c(); i++) {
            NBTTagCompound entry = log.func_150305_b(i);
            // The stored day d is shown one higher, so d 0 reads DAY 1. Every entry is wrapped
            // before scrolling, so scroll counts wrapped lines, not entries.
            for (String s : field_146289_q.func_78271_c("DAY " + (entry.func_74763_f("d") + 1) + ": "
                    + entry.func_74779_i("t"), w - 34)) {
                lines.add(s);
            }
        }
        if (lines.isEmpty()) {
            // An empty log shows this placeholder as a single line instead of a blank sheet.
            lines.add("NO FINDINGS YET. CONTAIN THE WIRE AND BEGIN SAMPLING.");
        }

        // Rows that fit between y and 12 above the sheet's bottom: with the usual y of y0 + 32 and
        // h 210, (210 - 12 - 32) / 10 = 16.
        int rows = (y0 + h - 12 - y) / 10;
        // Scroll is clamped so the view never runs past the last line: 20 lines with 16 rows allow
        // scroll 0 to 4, and fewer lines than rows force 0.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, lines.size() - rows)));
        for (int i = 0; i < rows && i + scroll < lines.size(); i++) {
            // Lines beginning with DAY, the first line of each entry, use INK; wrapped
            // continuations and the placeholder use a separate colour.
            field_146289_q.func_78276_b(lines.get(i + scroll), x, y + i * 10,
                    lines.get(i + scroll).startsWith("DAY") ? INK : 0xFF3C3226);
        }
        // The scrolling hint appears only when not every line fits.
        if (lines.size() > rows) {
            small("WHEEL TO SCROLL (NEWEST FIRST)", x0 + w - 86, y0 + h - 12, FADED);
        }
    }

    @Override
    protected void func_73864_a(int mx, int my, int button) throws IOException {
        super.func_73864_a(mx, my, button);
        for (int i = 0; i < TABS.length; i++) {
            int tx = x0 + 6 + i * 74;
            int ty = y0 - 13;
            // These are the same rectangles as the drawing loop. Clicking the tab already shown
            // still resets scroll and plays the sound.
            if (mx >= tx && mx < tx + 70 && my >= ty && my < y0 + 2) {
                tab = i;
                scroll = 0;
                field_146297_k.func_147118_V()
                        .func_147682_a(PositionedSoundRecord.func_184371_a(SoundEvents.field_187909_gi, 1.4f));
            }
        }
    }

    @Override
    public void func_146274_d() throws IOException {
        super.func_146274_d();
        int wheel = Mouse.getEventDWheel();
        if (wheel != 0) {
            // Each wheel event moves two lines, upward wheel movement toward the start. Only the
            // lower bound is applied here; the upper bound waits for the next findings draw. The
            // wheel changes scroll on every tab, but switching tab clears it.
            scroll = Math.max(0, scroll + (wheel > 0 ? -2 : 2));
        }
    }
}
