/*
 * Draws the inversion generator's controls (carrier digits, phase steps, waveform choice, arm key
 * and fire/abort) next to the dossier values from `data`'s `r` compound and the transmitter
 * status. Every click becomes a message: digits, phase and waveform as integers, and everything
 * else by its button id. While `firing` is set, all tuning controls and the key are disabled, and
 * ABORT and a progress bar appear.
 */
package com.dalnelix.client.gui;

import com.dalnelix.foundation.WireSignature;

import java.util.Locale;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;

/**
 * The Inversion Carrier Generator: carrier frequency digits, a phase
 * controller, a waveform selector and a firing key, with the dossier's
 * measurements and the transmitter on the coax beside them.
 */
public class GuiInversion extends GuiPanel {

    public GuiInversion(BlockPos pos) {
        super(pos);
        pw = 340;
        ph = 222;
        skinBody = 0xFF3C423C;
        skinLight = 0xFF566056;
        skinTrim = 0xFF22262A;
        skinPlate = 0xFF1A1424;
        skinPlateText = 0xFFC9A8F0;
    }

    @Override
    protected String title() {
        return "THE OBSIDIAN FOUNDATION - INVERSION CARRIER GENERATOR";
    }

    @Override
    protected void drawPanel(float partialTicks) {
        NBTTagCompound r = data.func_74775_l("r");
        boolean firing = data.func_74767_n("firing");
        // Tuning buttons are disabled exactly while the carrier is firing.
        boolean locked = firing;

        // Carrier frequency, five digits, each with its own up and down button.
        heading("CARRIER FREQUENCY", 12, 26, 178);
        // The frequency is shown as five zero-padded digits, e.g. 1234 shows as "01234".
        String f = String.format(Locale.ROOT, "%05d", data.func_74762_e("freq"));
        int x = 18;
        for (int i = 0; i < 5; i++) {
            // A decimal point goes before the third digit, so 1234 reads "01.234 MC/S".
            if (i == 2) {
                text(".", x - 1, 58, CREAM);
                x += 6;
            }
            // Each digit i gets id 2i+1 for up and 2i for down, e.g. the last digit uses d:9 and
            // d:8.
            button("d:" + (i * 2 + 1), x, 40, 22, 10, "+", !locked, false);
            screen(x, 52, 22, 18);
            centred(String.valueOf(f.charAt(i)), x + 11, 57, PHOSPHOR);
            button("d:" + (i * 2), x, 72, 22, 10, "-", !locked, false);
            x += 30;
        }
        // After five 30-pixel steps plus the 6-pixel point gap, x = 174.
        text("MC/S", x, 58, CREAM);
        small("DOSSIER: " + r.func_74779_i("freq") + " MC/S", 18, 86, CREAM_DIM);

        // Phase.
        heading("PHASE", 12, 98, 178);
        button("p:-10", 18, 112, 26, 14, "-10", !locked, false);
        button("p:-1", 46, 112, 20, 14, "-1", !locked, false);
        screen(70, 110, 46, 18);
        centred(data.func_74762_e("phase") + "\u00b0", 93, 115, PHOSPHOR);
        button("p:1", 120, 112, 20, 14, "+1", !locked, false);
        button("p:10", 142, 112, 26, 14, "+10", !locked, false);
        int win = r.func_74762_e("phaseWindow");
        small("DOSSIER: " + (win >= 180 ? "UNKNOWN"
            : win == 0 ? r.func_74762_e("phaseLo") + " DEG"
            : r.func_74762_e("phaseLo") + " TO " + r.func_74762_e("phaseHi") + " DEG"), 18, 132, CREAM_DIM);

        // Waveform.
        heading("WAVEFORM", 12, 142, 178);
        int sel = data.func_74762_e("wave");
        int ruled = r.func_74762_e("ruledOut");
        int known = r.func_74762_e("wave");
        for (int i = 0; i < WireSignature.WAVEFORMS.length; i++) {
            // Two columns, 16-pixel rows: waveform 3 sits at (104, 170).
            int bx = 14 + (i % 2) * 90;
            int by = 154 + (i / 2) * 16;
            button("w:" + i, bx, by, 88, 14, WireSignature.WAVEFORMS[i], !locked, i == sel);
            // Bit i of `ruledOut` strikes through waveform i.
            if ((ruled & (1 << i)) != 0) {
                rect(bx + 3, by + 7, 82, 1, RED);
            }
            // The dossier's known waveform is framed in green. A negative value frames none.
            if (i == known) {
                frame(bx - 1, by - 1, 90, 16, GREEN);
            }
        }

        // Right column: transmitter, research, firing.
        int rx = 202;
        heading("TRANSMITTER", rx, 26, pw - rx - 12);
        if (!data.func_74767_n("tx")) {
            text("NONE ON THE COAX", rx, 42, RED);
        } else {
            text(fit(data.func_74779_i("txname"), pw - rx - 14), rx, 40, CREAM);
            lamp(rx, 54, GREEN, data.func_74767_n("onair"), false, "ON AIR");
            int power = data.func_74762_e("power");
            // Power below the required minimum turns the lamp amber, not off.
            lamp(rx, 66, power >= data.func_74762_e("minpower") ? GREEN : AMBER, true, false,
                "POWER " + power + "%");
            lamp(rx, 78, RED, data.func_74767_n("possessed"), true, "WIRE IN THE MAST");
            small("REACH " + data.func_74762_e("range") + " BLOCKS", rx, 92, CREAM_DIM);
        }

        heading("RESEARCH", rx, 102, pw - rx - 12);
        lamp(rx, 116, GREEN, r.func_74767_n("theory"), false, "INVERSION THEORY");
        lamp(rx, 128, GREEN, r.func_74767_n("complete"), false, "SIGNATURE KNOWN");

        heading("FIRING", rx, 142, pw - rx - 12);
        // The key cannot be turned while firing.
        toggle("arm", rx, 156, data.func_74767_n("armed"), "KEY", !firing);
        // FIRE is pressable only when armed and not already firing, and it stays highlighted
        // during a firing.
        button("fire", rx + 34, 156, 52, 20, "FIRE", data.func_74767_n("armed") && !firing, firing);
        if (firing) {
            button("abort", rx + 92, 156, 38, 20, "ABORT", true, false);
            bar(rx, 182, pw - rx - 14, 8, data.func_74760_g("progress"),
                ticks / 4 % 2 == 0 ? 0xFFC9A8F0 : 0xFF8A68B0);
            small("CARRIER ON THE AIR", rx, 192, 0xFFC9A8F0);
        }
        String res = data.func_74779_i("result");
        // The last result is hidden during a firing. It shows green only when it starts with
        // "COMPLETE".
        if (!res.isEmpty() && !firing) {
            boolean ok = res.startsWith("COMPLETE");
            screen(12, 204, pw - 24, 13);
            text(fit(res, pw - 30), 15, 206, ok ? GREEN : RED);
        }
    }

    @Override
    protected void onClick(String id, int mouseButton) {
        // "p:-10" sends -10 as `phase`. Ids without a known prefix, such as arm, fire and abort,
        // are sent as they stand.
        if (id.startsWith("d:")) sendInt("digit", parse(id.substring(2), 0));
        else if (id.startsWith("p:")) sendInt("phase", parse(id.substring(2), 0));
        else if (id.startsWith("w:")) sendInt("wave", parse(id.substring(2), 0));
        else send(id);
    }
}
