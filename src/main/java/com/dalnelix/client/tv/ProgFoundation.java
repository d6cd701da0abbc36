package com.dalnelix.client.tv;

import java.util.List;
import java.util.Locale;

/** Inversion carrier: two mirrored waves that close together and flash when they meet. */
final class ProgFoundation {
    private ProgFoundation() {}

    private static final int W = 96, H = 72;

    static void inversion(Canvas c, ProgCtx x) {
        long t = x.t;
        c.fill(6);
        double phase = t * 0.35;
        // 400-frame cycle: gap is 18 at t % 400 = 0 and 0 at t % 400 = 200.
        double cycle = (t % 400) / 400.0;
        // Gap between the two waves shrinks to zero and opens again once per cycle.
        double gap = 18 * Math.abs(Math.cos(cycle * Math.PI));
        int mid = 30;
        for (int i = 0; i < W - 1; i++) {
            double a = Math.sin(i * 0.28 + phase) * 7 + Math.sin(i * 0.11 - phase * 0.7) * 3;
            // Shifting every term by π gives b = -a, so the twin mirrors the first wave.
            double b = Math.sin(i * 0.28 + phase + Math.PI) * 7 + Math.sin(i * 0.11 - phase * 0.7 + Math.PI) * 3;
            double a2 = Math.sin((i + 1) * 0.28 + phase) * 7 + Math.sin((i + 1) * 0.11 - phase * 0.7) * 3;
            double b2 = Math.sin((i + 1) * 0.28 + phase + Math.PI) * 7 + Math.sin((i + 1) * 0.11 - phase * 0.7 + Math.PI) * 3;
            c.line(i, mid - gap / 2 + a, i + 1, mid - gap / 2 + a2, 230);
            c.line(i, mid + gap / 2 + b, i + 1, mid + gap / 2 + b2, 150); // the inverted twin
        }
        // The fizzle: a flat bright scanline tears across when the waves meet.
        if (gap < 3) {
            c.rect(0, mid, W, 1, 255);
            if ((t / 2) % 2 == 0) c.rect(0, mid - 2, W, 5, 255);
        }
        // Carrier wrapper frame + caption.
        c.frame(2, 2, W - 4, H - 4, 120);
        c.textCentered("INVERSION CARRIER", 5, 235, 1);
        List<String> lines = PixelFont.wrap(x.text.isEmpty() ? "" : x.text.toUpperCase(Locale.ROOT), 22);
        // Bottom-aligns the caption: with 2 lines they start at rows 50 and 57.
        int y = 64 - lines.size() * 7;
        for (String s : lines) { c.textCentered(s, y, 200, 1); y += 7; }
    }
}
