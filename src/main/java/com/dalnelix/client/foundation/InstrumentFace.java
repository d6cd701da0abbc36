package com.dalnelix.client.foundation;

import com.dalnelix.client.tv.PixelFont;

import java.util.Arrays;
import java.util.Locale;

/**
 * One of the four instrument faces, rasterised at 4 pixels per unit into float light buffers. The scope and
 * spectrum decay toward their backdrop each step; the recorder and decoder repaint fully.
 *
 * <p>Buffer contract: floats, top-down origin.
 */
public final class InstrumentFace {

    /**
     * TEXELS is the pixels-per-unit scale applied to RECT; kind codes outside 0..3 are clamped by
     * the constructor.
     */
    public static final int SCOPE = 0, SPECTRUM = 1, RECORDER = 2, DECODER = 3, TEXELS = 4;

    /** Face rectangle per kind as {x0, y0, x1, y1}; faces rasterise at 4 pixels per unit. */
    public static final double[][] RECT = {
        {3, 6, 13, 14}, {2, 7, 14, 14}, {2, 4, 14, 12}, {2, 3, 14, 9}
    };

    public final int kind, w, h;
    private final float[] r, g, b;
    private final float[] hold; // per-column spectrum hold-peak
    private double lastT = Double.NaN;

    public InstrumentFace(int kind) {
        // Out-of-range kinds clamp to SCOPE or DECODER rather than throwing.
        this.kind = Math.max(SCOPE, Math.min(DECODER, kind));
        double[] rc = RECT[this.kind];
        // Sizes are RECT times TEXELS: scope 40x32, spectrum 48x28, recorder 48x32, decoder 48x24.
        w = (int) Math.round((rc[2] - rc[0]) * TEXELS);
        h = (int) Math.round((rc[3] - rc[1]) * TEXELS);
        int n = w * h;
        r = new float[n];
        g = new float[n];
        b = new float[n];
        hold = new float[w];
    }

    /** Display readout for one draw step. */
    public static final class Params {
        public boolean on, breach, rec;
        public int wave, agit, digits, paper;
        public float clarity, peak;
        public String freq = "", text = "";
        public byte[] trace = new byte[0];
    }

    /** One animation step; dt is clamped to [0, 0.25] seconds. */
    public void draw(Params p, double t, double dt) {
        // A negative dt would push the fade factor above 1 and brighten the buffers. The 0.25 cap
        // bounds one step's decay, e.g. the scope keeps exp(-0.25/0.09) ≈ 0.06.
        dt = Math.max(0, Math.min(0.25, dt));
        switch (kind) {
            case SCOPE -> scope(p, t, dt);
            case SPECTRUM -> spectrum(p, t, dt);
            case RECORDER -> recorder(p, t);
            default -> decoder(p, t);
        }
        lastT = t;
    }

    // ---- Presentation ----
    // The two screens (scope and spectrum) get CRT scanlines and a corner vignette at pack time; the
    // recorder paper and decoder tape are packed as drawn. The buffers themselves are left untouched.

    /** Pack to ARGB for the DynamicTexture. Top-down buffer = GL image rows: no flip. */
    public void toARGB(int[] out) {
        boolean crt = (kind == SCOPE || kind == SPECTRUM);
        for (int y = 0; y < h; y++) {
            // Scanlines: alternate rows drop to 78%.
            float line = (crt && (y & 1) == 1) ? 0.78f : 1f;
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                float k = line;
                if (crt) {
                    double dx = (x + 0.5) / w - 0.5, dy = (y + 0.5) / h - 0.5;
                    // This is a quartic vignette, 1 - 3.6r⁴ with r² = dx²+dy². The centre keeps 1
                    // and a corner (r² = 0.5) drops to 0.1.
                    k *= (float) (1 - 0.9 * (dx * dx + dy * dy) * (dx * dx + dy * dy) * 4);
                }
                out[i] = 0xFF000000
                    | (channel(r[i] * k) << 16)
                    | (channel(g[i] * k) << 8)
                    | channel(b[i] * k);
            }
        }
    }

    private static int channel(float v) {
        // Channels may exceed 1, since add allows up to 1.2, so the clamp happens here after
        // scanline and vignette scaling.
        return Math.max(0, Math.min(255, Math.round(v * 255f)));
    }

    // ---- Scope: decaying phosphor trace, amplitude = excursion ----

    private void scope(Params p, double t, double dt) {
        // At a 30 Hz step (dt ≈ 0.033) about 69% of the excess over the backdrop survives, which
        // gives the phosphor tail. The fade also runs when off, so the screen dies out instead of
        // freezing.
        fade(Math.exp(-dt / 0.09), 0.015f, 0.045f, 0.025f);
        if (!p.on) return;
        // graticule: dim structure the decay keeps alive
        for (int i = 1; i < 5; i++) vline(i * w / 5, 0.05f, 0.16f, 0.07f);
        hline(h / 2, 0.05f, 0.16f, 0.07f);
        float agit = Math.max(0f, Math.min(1f, p.agit / 100f));
        float clarity = Math.max(0f, Math.min(1f, p.clarity));
        // Two samples per pixel column keep steep segments continuous.
        int n = w * 2;
        double px = -1, py = 0;
        for (int i = 0; i <= n; i++) {
            double u = (double) i / n;
            // This gives two full wave cycles across the width, drifting slowly with t.
            double ph = u * Math.PI * 4 + t * 0.2;
            double y = shape(p.wave, ph) * (1 + agit * 0.4);
            double noise = smooth(u * 14 + t * 0.35, 17) * (1 - clarity) * (1 + agit) * 1.6;
            // The 0.62 scale and the ±0.92 clamp keep the trace off the top and bottom rows.
            y = Math.max(-0.92, Math.min(0.92, (y + noise) * 0.62));
            // A breach discards the selected waveform and draws noise alone.
            if (p.breach) y = Math.max(-0.95, Math.min(0.95, smooth(u * 9 + t * 1.3, 5) * 1.4));
            double x = u * (w - 1);
            // y = +1 maps to row 0 (the top) and y = -1 maps to row h-1.
            double yy = (h - 1) * (0.5 - y * 0.5); // amplitude → vertical excursion
            // px starts at -1 so the first sample only sets the start point.
            if (px >= 0) {
                line(
                    px,
                    py,
                    x,
                    yy,
                    p.breach ? 0.9f : 0.3f,
                    p.breach ? 0.25f : 1f,
                    p.breach ? 0.2f : 0.38f,
                    0.85f);
            }
            px = x;
            py = yy;
        }
    }

    /**
     * Returns roughly [-1, 1] for any phase; wave codes other than 0..4 take the default shape.
     */
    public static double shape(int wave, double ph) {
        switch (wave) {
            case 0 -> {
                return Math.sin(ph) * (0.5 + 0.5 * Math.abs(Math.sin(ph * 0.25)));
            }
            case 1 -> {
                // The double modulo keeps r in [0, 1) for negative phases, because Java's % keeps
                // the dividend's sign: ph = -π gives 0.5.
                double r = ((ph / (Math.PI * 2)) % 1 + 1) % 1;
                return r * 2 - 1;
            }
            case 2 -> {
                return Math.pow(Math.abs(Math.sin(ph * 2)), 12) * 2 - 1;
            }
            case 3 -> {
                return Math.sin(ph * (1 + ((ph / (Math.PI * 4)) % 1) * 2));
            }
            case 4 -> {
                return Math.sin(ph) >= 0 ? 0.8 : -0.8;
            }
            default -> {
                return Math.sin(ph) * ((int) ((ph / Math.PI * 3)) % 2 == 0 ? 1 : -0.4);
            }
        }
    }

    // ---- Spectrum: bars with decaying hold-peaks around the tuned band ----

    private void spectrum(Params p, double t, double dt) {
        fade(Math.exp(-dt / 0.12), 0.015f, 0.025f, 0.05f);
        // Hold-peaks decay over 0.6 s, five times slower than the bars, and keep decaying while
        // switched off.
        double holdFade = Math.exp(-dt / 0.6);
        for (int c = 0; c < w; c++) hold[c] *= (float) holdFade;
        if (!p.on) return;
        int digits = Math.max(0, Math.min(5, p.digits));
        // digits 0 gives width 0.5; digits 5 gives 0.5/9 ≈ 0.056.
        double width = 0.5 / (1 + digits * 1.6); // the tuned band narrows as digits rise
        // Rows above top are left for the frequency text drawn at y = 1. With h = 28 the bars get
        // a span of 20 pixels.
        int top = 7, span = h - top - 1;
        // Bars sit on even columns only, one pixel wide with a one-pixel gap; the odd hold entries
        // only ever decay.
        for (int c = 0; c < w; c += 2) {
            // u is the centre of the column pair, compared against peak as a fraction of the
            // width.
            double u = (c + 1.0) / w;
            double d = (u - p.peak) / width;
            // The noise floor shrinks as digits rise but never vanishes, since digits is capped at
            // 5 (a factor of 1/6).
            double v = Math.exp(-d * d) * 0.85 + Math.abs(smooth(c * 0.45 + t * 0.09, 3)) * 0.22 * (1 - digits / 6.0);
            if (p.breach) v = 0.4 + 0.5 * Math.abs(smooth(c * 0.8 + t * 0.7, 9));
            int ht = (int) Math.round(Math.max(0, Math.min(1, v)) * span);
            for (int k = 0; k < ht; k++) { // the top two pixels of tall bars run hot
                int y = h - 1 - k;
                boolean hot = v > 0.6 && k >= ht - 2;
                add(c, y, hot ? 0.9f : 0.3f, hot ? 0.35f : 0.55f, hot ? 0.3f : 0.95f, 0.55f);
            }
            // hold is kept in pixels of bar height.
            hold[c] = Math.max(hold[c], ht);
            int py = h - 1 - Math.round(hold[c]);
            // The top bound keeps the peak dot out of the text rows.
            if (py >= top && py < h) add(c, py, 0.75f, 0.9f, 1f, 0.6f); // single-pixel hold peak
        }
        // one slow sweep line
        double sx = t % 60 / 60 * (w - 1);
        vline((int) Math.round(sx), 0.55f, 0.6f, 0.65f);
        if (!p.freq.isEmpty()) text(p.freq + " MC/S", 1, 1, 0.45f, 0.85f, 1f);
    }

    // ---- Recorder: paper slewing left + the trace + the pen at the nib ----

    private void recorder(Params p, double t) {
        if (p.paper <= 0) {
            fill(0.12f, 0.12f, 0.13f);
            // "NO PAPER" is 8 glyphs at 4 pixels each, minus the trailing gap, giving 31 pixels
            // wide.
            text("NO PAPER", (w - 31) / 2, h / 2 - 3, 0.55f, 0.5f, 0.45f);
            return;
        }
        fill(0.93f, 0.9f, 0.8f); // paper background
        // The slew wraps at 6, the same as the grid period, so the wrap is seamless. When off, the
        // paper stands still.
        double slew = p.on ? t * 0.04 % 6 : 0; // the paper creeps left
        for (int x = 0; x < w; x++) { // grid verticals ride the slew
            if (Math.floorMod((int) Math.floor(x + slew), 6) == 0) vlineSet(x, 0.72f, 0.8f, 0.86f);
        }
        for (int y = 3; y < h; y += 6) hlineSet(y, 0.72f, 0.8f, 0.86f); // rows don't slew
        byte[] tr = p.trace;
        // With fewer than two samples only the grid is drawn; the divisor below needs a length of
        // at least 2.
        if (tr.length < 2) return;
        double px = -1, py = 0;
        int pen = w - 4; // the trace ends at the pen
        for (int i = 0; i < tr.length; i++) {
            double x = (double) i * pen / (tr.length - 1);
            // Bytes are signed, so negative samples clamp to 0. A value of 0 plots at row h-2 and
            // 100 plots at row 2.
            double y = h - 2 - (Math.max(0, Math.min(100, tr[i])) / 100.0) * (h - 4);
            if (px >= 0) lineSet(px, py, x, y, 0.62f, 0.07f, 0.07f); // dark-red ink
            px = x;
            py = y;
        }
        // the pen head at the nib, jittering with agitation
        double jit = p.on ? smooth(t * 0.6, 23) * (p.agit / 100.0) * 1.5 : 0;
        // py holds the last sample's y. Clamping to [1, h-2] keeps the marks above and below the
        // nib inside the face.
        int ny = (int) Math.round(Math.max(1, Math.min(h - 2, py + jit)));
        for (int x = pen; x < w; x++) set(x, ny, 0.12f, 0.12f, 0.12f); // the pen arm
        set(pen, ny - 1, 0.12f, 0.12f, 0.12f);
        set(pen, ny + 1, 0.12f, 0.12f, 0.12f);
        // The dot is on for 10 units of t, then off for the next 10.
        if (p.rec && (long) Math.floor(t / 10) % 2 == 0) {
            set(w - 3, 1, 0.85f, 0.1f, 0.1f);
            set(w - 2, 1, 0.85f, 0.1f, 0.1f); // blinking REC dot
            set(w - 3, 2, 0.85f, 0.1f, 0.1f);
            set(w - 2, 2, 0.85f, 0.1f, 0.1f);
        }
    }

    // ---- Decoder: the tape scrolling past the drum ----

    private void decoder(Params p, double t) {
        if (!p.on) {
            fill(0.42f, 0.4f, 0.35f);
            return;
        }
        fill(0.93f, 0.89f, 0.77f);
        // Three spaces on each side give blank tape before and after the text; null text scrolls
        // blank tape.
        String s = "   " + (p.text == null ? "" : p.text.toUpperCase(Locale.ROOT)) + "   ";
        int tw = s.length() * 4;
        double speed = 0.3; // the text scrolls past continuously
        // xOff cycles through tw + w, so the text enters at the right edge and has fully left at
        // the left edge before wrapping.
        int xOff = (int) Math.floor(t * speed % (tw + w));
        for (int x = 0; x < w; x++) { // drum grid
            // The ticks use the same offset as the text, so they move with it.
            if (Math.floorMod(x + xOff, 4) == 0) {
                set(x, 2, 0.55f, 0.5f, 0.42f);
                set(x, h - 3, 0.55f, 0.5f, 0.42f);
            }
        }
        text(s, w - xOff, (h - 5) / 2, 0.16f, 0.11f, 0.07f);
    }

    // ---- buffer ops ----

    private void fade(double keep, float br, float bg, float bb) {
        // Moves each channel toward the backdrop: keep = 1 leaves it unchanged, keep = 0 snaps to
        // the backdrop.
        float k = (float) keep;
        for (int i = 0; i < r.length; i++) {
            r[i] = br + (r[i] - br) * k;
            g[i] = bg + (g[i] - bg) * k;
            b[i] = bb + (b[i] - bb) * k;
        }
    }

    private void fill(float vr, float vg, float vb) {
        Arrays.fill(r, vr);
        Arrays.fill(g, vg);
        Arrays.fill(b, vb);
    }

    private void add(int x, int y, float vr, float vg, float vb, float a) {
        if (x < 0 || y < 0 || x >= w || y >= h) return;
        int i = y * w + x;
        // The cap is 1.2 rather than 1 so overlapping strokes keep headroom under the scanline and
        // vignette dimming; channel() does the final clamp.
        r[i] = Math.min(1.2f, r[i] + vr * a);
        g[i] = Math.min(1.2f, g[i] + vg * a);
        b[i] = Math.min(1.2f, b[i] + vb * a);
    }

    private void set(int x, int y, float vr, float vg, float vb) {
        if (x < 0 || y < 0 || x >= w || y >= h) return;
        int i = y * w + x;
        r[i] = vr;
        g[i] = vg;
        b[i] = vb;
    }

    private void vline(int x, float vr, float vg, float vb) {
        for (int y = 0; y < h; y++) add(x, y, vr, vg, vb, 0.5f);
    }

    private void hline(int y, float vr, float vg, float vb) {
        for (int x = 0; x < w; x++) add(x, y, vr, vg, vb, 0.5f);
    }

    private void vlineSet(int x, float vr, float vg, float vb) {
        for (int y = 0; y < h; y++) set(x, y, vr, vg, vb);
    }

    private void hlineSet(int y, float vr, float vg, float vb) {
        for (int x = 0; x < w; x++) set(x, y, vr, vg, vb);
    }

    // DDA with vertical-coverage antialias (adds split between the two straddled rows).
    private void line(double x0, double y0, double x1, double y1, float vr, float vg, float vb, float a) {
        // Takes 1.5 samples per pixel of the longer axis. Dividing each sample's alpha by 1.5
        // keeps the total deposited per pixel near a.
        int steps = (int) Math.ceil(Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0)) * 1.5) + 1;
        for (int s = 0; s <= steps; s++) {
            double f = (double) s / steps;
            double x = x0 + (x1 - x0) * f;
            double y = y0 + (y1 - y0) * f;
            int ix = (int) Math.floor(x);
            int iy = (int) Math.floor(y);
            // Coverage splits between the two straddled rows: y = 3.25 puts 0.75 on row 3 and 0.25
            // on row 4.
            double fr = y - iy;
            add(ix, iy, vr, vg, vb, (float) (a * (1 - fr) / 1.5));
            add(ix, iy + 1, vr, vg, vb, (float) (a * fr / 1.5));
        }
    }

    // hard single-coverage dots for the paper layer
    private void lineSet(double x0, double y0, double x1, double y1, float vr, float vg, float vb) {
        // One rounded sample per pixel. set overwrites, so crossings don't brighten.
        int steps = (int) Math.ceil(Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0))) + 1;
        for (int s = 0; s <= steps; s++) {
            double f = (double) s / steps;
            set((int) Math.round(x0 + (x1 - x0) * f), (int) Math.round(y0 + (y1 - y0) * f), vr, vg, vb);
        }
    }

    private void text(String s, int x, int y, float vr, float vg, float vb) {
        // Stops once a glyph would start past the right edge. Glyphs starting at -4 or further
        // left are skipped; partial ones clip in set.
        for (int i = 0, cx = x; i < s.length() && cx <= w; i++, cx += 4) {
            if (cx <= -4) continue;
            int[] glyph = PixelFont.glyph(s.charAt(i));
            if (glyph == null) continue;
            for (int gy = 0; gy < 5; gy++) {
                for (int gx = 0; gx < 3; gx++) {
                    // Each glyph row holds 3 bits, with the most significant bit leftmost.
                    if (((glyph[gy] >> (2 - gx)) & 1) != 0) set(cx + gx, y + gy, vr, vg, vb);
                }
            }
        }
    }

    /** Smooth value noise in [-1,1]. */
    public static double smooth(double x, int seed) {
        double fl = Math.floor(x);
        long i = (long) fl;
        double f = x - fl;
        double a = hash(i, seed), c = hash(i + 1, seed);
        // Smoothstep blend between lattice values: f = 0.5 gives s = 0.5, the midpoint.
        double s = f * f * (3 - 2 * f);
        return a + (c - a) * s;
    }

    private static double hash(long i, int seed) {
        long h = i * 0x9E3779B97F4A7C15L + seed * -4417276706812531889L;
        h ^= h >>> 31;
        h *= 0xBF58476D1CE4E5B9L;
        h ^= h >>> 29;
        // Takes the top 53 bits scaled to [0, 1), then maps them to [-1, 1).
        return ((h >>> 11) / (double) (1L << 53)) * 2 - 1;
    }

    /** The packed ARGB value at one pixel. */
    int pixel(int x, int y) {
        // Packs the whole face to read one pixel, allocating w*h ints per call.
        int[] out = new int[w * h];
        toARGB(out);
        return out[y * w + x];
    }
}
