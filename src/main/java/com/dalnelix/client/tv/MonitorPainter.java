package com.dalnelix.client.tv;

import com.dalnelix.monitor.MonitorLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Paints the whole CCTV wall into a flat ARGB buffer of `w*h` ints.
 *
 * This is a pure function of its inputs: no Minecraft types and no input to read, which keeps
 * it testable offline.
 *
 * Everything here is painter's algorithm: background, header and footer, then tiles, then the
 * outer border.
 */
public final class MonitorPainter
{
    public static final int BLACK = 0xFF000000;
    public static final int BG = 0xFF050908;
    /** Phosphor — text, borders, meter bars. */
    public static final int PHOS = 0xFF6BFF8E;
    public static final int PHOS_D = 0xFF2A7A44;
    public static final int PHOS_DD = 0xFF143A22;
    public static final int AMBER = 0xFFFFB238;
    public static final int RED = 0xFFFF3B44;
    public static final int RED_D = 0xFF6E1219;
    public static final int WHITE = 0xFFE6F0E6;

    private MonitorPainter() {}

    /** One tile's feed. The title names the feed itself; the info line is drawn beneath it when
     *  the layout has room for a second label line. */
    public static final class Feed
    {
        /** RGB picture, forced opaque when drawn; `pw*ph`, ignored when null. */
        public int[] pixels;
        public int pw = 96, ph = 72;
        public String tag = "", title = "", info = "";
        /** Status badge drawn over the picture, e.g. "LIVE"; empty for none. */
        public String badge = "";
        /** Signal out — the tile goes to noise and the tally blinks red. */
        public boolean wire;
        /** On air: red tally and border. */
        public boolean live;
        /** Stable phase seed for this feed's audio bars. */
        public int seed;
    }

    /** Everything paint needs, as plain values. */
    public static final class Model
    {
        public int w, h;
        /** Monotonic tick, drives scrolling text, VU bars, noise and blink. */
        public long t;
        public String title = "NETWORK MONITOR";
        public String clock = "";
        /** Centred header text, shown only when it fits between the title and the clock. */
        public String centre = "";
        /** Some camera is on the wire: flash the whole wall, show a warning. */
        public boolean wireAlert;
        /** Tile 0..n-1. Empty = standby. */
        public final List<Feed> feeds = new ArrayList<>();
        /** -1 = the grid; otherwise the index into {@code feeds} of the one feed shown full screen. */
        public int solo = -1;
        /** Chyron content; empty list = "STANDING BY". */
        public final List<String> ticker = new ArrayList<>();
    }

    // --------------------------------------------------------------------------------------
    // Entry point
    // --------------------------------------------------------------------------------------

    public static void paint(int[] out, Model m)
    {
        // The surface clips to w x h, so out must hold at least w*h ints. The background fill
        // covers every pixel first, so old contents never show through.
        Surf s = new Surf(out, m.w, m.h);
        s.rect(0, 0, m.w, m.h, BG);

        // An out-of-range solo index falls back to the grid instead of failing.
        boolean solo = m.solo >= 0 && m.solo < m.feeds.size();
        MonitorLayout.Layout lay = solo
            ? MonitorLayout.solo(m.w, m.h)
            : MonitorLayout.grid(m.w, m.h, m.feeds.size());
        // Shared blink phase: six ticks on, six off. cell() works out the same phase from t, so
        // tiles blink in step with the header and footer.
        boolean blink = (m.t / 6) % 2 == 0;

        header(s, m, lay, blink);
        footer(s, m, lay, blink);

        // No feeds wins over solo: the standby card shows even when solo is set.
        if (m.feeds.isEmpty()) standby(s, lay.body, m.t);
        else if (solo)         cell(s, lay.cells.get(0), lay, m.feeds.get(m.solo), m.t, true);
        else
            for (int i = 0; i < m.feeds.size() && i < lay.cells.size(); i++)
                cell(s, lay.cells.get(i), lay, m.feeds.get(i), m.t, false);

        // Drawn last so the alert frame sits over every tile. Two nested 1-px frames make it 2 px
        // thick.
        if (m.wireAlert)
        {
            int c = blink ? RED : RED_D;
            s.frame(0, 0, m.w, m.h, c);
            s.frame(1, 1, m.w - 2, m.h - 2, c);
        }
        else
            s.frame(0, 0, m.w, m.h, PHOS_DD);
    }

    // --------------------------------------------------------------------------------------
    // Chrome
    // --------------------------------------------------------------------------------------

    private static void header(Surf s, Model m, MonitorLayout.Layout lay, boolean blink)
    {
        int hh = lay.header;
        // A zero-height header is skipped entirely, leaving the background.
        if (hh == 0) return;
        int ts = lay.textScale;
        s.rect(0, 0, s.w, hh, m.wireAlert ? (blink ? 0xFF4A0A10 : 0xFF2A0508) : 0xFF0A1C12);
        s.rect(0, hh - 1, s.w, 1, m.wireAlert ? RED : PHOS_D);

        // Centres the 5-row glyphs in the band above the bottom rule. With hh=12 and ts=1, ty=4,
        // so glyph rows are 4..8 and the rule is at 11.
        int ty = (hh - 1 - 5 * ts) / 2 + 1;
        String left = m.wireAlert ? "*** WIRE ALERT ***" : m.title;
        // text() returns the pen position after the last glyph, including its trailing gap; this
        // marks where the title ends.
        int leftEnd = s.text(left, 3, ty, m.wireAlert ? RED : PHOS, ts);

        int cw = s.textWidth(m.clock, ts);
        // Right-aligned with a 3-px margin, mirroring the title's left margin.
        int rightStart = s.w - 3 - cw;
        s.text(m.clock, rightStart, ty, AMBER, ts);

        // Centred over the whole wall. Shown only when it fits, in the gap between the title
        // and the clock.
        int mw = s.textWidth(m.centre, ts);
        int mx = (s.w - mw) / 2;
        // Needs 6 px clear on both sides; otherwise the centre text is dropped, never truncated.
        if (mx > leftEnd + 6 && mx + mw < rightStart - 6)
            s.text(m.centre, mx, ty, WHITE, ts);
    }

    /** The scroller. Ticker entries are joined; with none it shows "STANDING BY". */
    private static void footer(Surf s, Model m, MonitorLayout.Layout lay, boolean blink)
    {
        int fh = lay.footer;
        if (fh == 0) return;
        int ts = lay.textScale;
        int y0 = s.h - fh;
        s.rect(0, y0, s.w, fh, 0xFF08140D);
        s.rect(0, y0, s.w, 1, m.wireAlert ? RED : PHOS_D);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m.ticker.size(); i++)
        {
            // The separator goes only between entries, so a single entry has none.
            if (i > 0) sb.append("   +++   ");
            sb.append(m.ticker.get(i));
        }
        String text = sb.length() == 0 ? "STANDING BY" : sb.toString();

        // Scroll only when it overflows; short text sits still at the left.
        int tw = s.textWidth(text, ts);
        int ty = y0 + (fh - 5 * ts) / 2 + 1;
        int x;
        // Stays still when the text plus 12 px of margin fits the width.
        if (tw + 12 < s.w)
            x = 4;
        else
            x = s.w - (int) (m.t % (tw + s.w + 24));
        s.text(text, x, ty, m.wireAlert ? (blink ? RED : AMBER) : PHOS, ts);
    }

    /** No linked cameras: grey bars with a blinking notice. */
    private static void standby(Surf s, MonitorLayout.Rect b, long t)
    {
        int[] grey = { 225, 195, 165, 135, 105, 75, 45, 18 };
        // Bars are b.w/8 wide, at least 1, and the remainder on the right stays background. For
        // example, b.w=100 gives 12-px bars covering 96 px.
        int bw = Math.max(1, b.w / grey.length);
        for (int i = 0; i < grey.length; i++)
        {
            int g = grey[i];
            // The top three quarters are neutral grey. The bottom quarter is a darker strip with
            // red and blue at g/4 and green at g/3.
            s.rect(b.x + i * bw, b.y, bw, b.h * 3 / 4, 0xFF000000 | (g << 16) | (g << 8) | g);
            s.rect(b.x + i * bw, b.y + b.h * 3 / 4, bw, b.h / 4,
                0xFF000000 | ((g / 4) << 16) | ((g / 3) << 8) | (g / 4));
        }
        String msg = "NO SIGNALS ON AIR";
        // Double-size text once the body is at least 160 px wide.
        int ts = b.w >= 160 ? 2 : 1;
        int mw = s.textWidth(msg, ts) + 8;
        // The box is 8*ts high, centred on the body's midline.
        int mx = b.x + (b.w - mw) / 2, my = b.y + b.h / 2 - 4 * ts;
        s.rect(mx, my, mw, 8 * ts, BLACK);
        s.frame(mx, my, mw, 8 * ts, PHOS_D);
        // A slower blink than the header and footer: 12 ticks shown, 12 hidden.
        if ((t / 12) % 2 == 0) s.text(msg, mx + 4, my + 2 * ts, AMBER, ts);
    }

    // --------------------------------------------------------------------------------------
    // A cell: tally, picture, VU, status badge, label
    // --------------------------------------------------------------------------------------

    private static void cell(Surf s, MonitorLayout.Rect r, MonitorLayout.Layout lay, Feed f, long t,
        boolean big)
    {
        boolean blink = (t / 6) % 2 == 0;
        int ts = lay.textScale;
        // Lost signal overrides live, and both blink in the same phase as paint().
        int frameCol = f.wire ? (blink ? RED : RED_D) : (f.live ? RED : PHOS_D);

        // Black tile backdrop.
        s.rect(r.x, r.y, r.w, r.h, BLACK);
        int tally = f.wire ? (blink ? RED : RED_D) : (f.live ? RED : 0xFF1FAF52);
        s.rect(r.x, r.y, r.w, 2, tally); // tally bar

        // The picture sits 1 px inside the side borders and below the 2-px tally bar; the label
        // strip takes labelH off the bottom.
        int picX = r.x + 1, picY = r.y + 2, picW = r.w - 2;
        int picH = r.h - 2 - lay.labelH;

        // The feed, or a dark pane when there is no picture.
        if (picH > 4 && f.pixels != null)
            s.blit(f.pixels, f.pw, f.ph, picX, picY, picW, picH);
        else if (picH > 4)
            s.rect(picX, picY, picW, picH, 0xFF101410);

        // Signal lost: diagonal red noise crawling with the tick.
        if (f.wire && picH > 4)
            for (int j = 0; j < picH; j++)
                for (int i = (int) ((j * 5 + t) % 9); i < picW; i += 9)
                    s.dot(picX + i, picY + j, (j + t) % 3 == 0 ? RED : RED_D);

        // The meter needs a picture of at least 40x24.
        if (picW >= 40 && picH >= 24)
        {
            // ---- VU meter: two channels, bouncing bars -------------------------------------
            int mh = Math.min(picH - 6, 40);
            // Meter height is picH-6 capped at 40. The two channels sit 3 px apart at the
            // picture's right edge.
            for (int ch = 0; ch < 2; ch++)
            {
                // A lost signal pins both channels at full scale.
                double v = f.wire ? 1.0 : level(t, f.seed, ch);
                int lit = (int) (v * mh);
                int mx = picX + picW - 7 + ch * 3;
                // Black backing, 3 px wide and 3 px taller than the meter, drawn first so the
                // segments land on top.
                s.rect(mx - 1, picY + picH - mh - 4, 3, mh + 3, BLACK);
                // Every other row is a segment. Rows above 85% of mh are red and above 65% amber:
                // with mh=40, k=36 and 38 are red and k=28..34 are amber.
                for (int k = 0; k < mh; k += 2)
                {
                    int col = k > mh * 0.85 ? RED : (k > mh * 0.65 ? AMBER : PHOS);
                    // Segments at or above lit stay dim, so the unlit part of the scale remains
                    // visible.
                    s.rect(mx, picY + picH - 3 - k - 1, 1, 1, k < lit ? col : PHOS_DD);
                }
            }
        }

        // ---- Status badge ----------------------------------------------------------------
        if (!f.badge.isEmpty() && picW >= 48)
        {
            // The box is 5 px wider than the text and always uses scale 1, whatever the layout's
            // text scale.
            int bwid = s.textWidth(f.badge, 1) + 5;
            // Only the exact string "LIVE" gets red. Otherwise a lost signal gives dark red, and
            // anything else a fixed dark backdrop.
            int bcol = "LIVE".equals(f.badge) ? RED : (f.wire ? RED_D : 0xFF3A3010);
            s.rect(picX + 2, picY + 2, bwid, 8, bcol);
            s.text(f.badge, picX + 4, picY + 4, WHITE, 1);
        }

        // ---- Label strip -----------------------------------------------------------------
        int ly = r.y + r.h - lay.labelH;
        // Stops 1 px short of each side and of the bottom, where the border goes.
        s.rect(r.x + 1, ly, r.w - 2, lay.labelH - 1, 0xFF08120C);
        // Tag and title on top, truncated to the cell; the info line beneath when there is room.
        int lineH = 6 * ts;
        // A space joins tag and title only when a tag is set. fit() cuts the string with no
        // ellipsis.
        String l1 = s.fit((f.tag.isEmpty() ? "" : f.tag + " ") + f.title, r.w - 4, ts);
        s.text(l1, r.x + 3, ly + 2, big ? WHITE : PHOS, ts);
        // The second line sits 6*ts below the first: one glyph height plus a 1-px gap.
        if (lay.labelLines >= 2)
            s.text(s.fit(f.info, r.w - 4, ts), r.x + 3, ly + 2 + lineH,
                f.wire ? RED : PHOS_D, ts);

        // Border: red when live or lost, phosphor otherwise.
        s.frame(r.x, r.y, r.w, r.h, frameCol);
    }

    /** Deterministic 0..1 level: summed slow oscillators, phase-seeded per feed and channel. Reads
     *  as live audio bounce without any real audio. */
    static double level(long t, int seed, int ch)
    {
        // The constant plus the amplitudes spans -0.10..1.00 before clamping. The third term has
        // no channel phase, so both channels share it.
        double v = 0.45
            + 0.25 * Math.sin(t * 0.23 + seed * 1.7 + ch * 2.1)
            + 0.20 * Math.sin(t * 0.57 + seed * 0.9 + ch * 1.3)
            + 0.10 * Math.sin(t * 1.3 + seed * 3.1);
        // The 0.04 floor keeps a trace lit: with mh=40, lit is 1 and the bottom segment stays on.
        return Math.max(0.04, Math.min(1.0, v));
    }

    // --------------------------------------------------------------------------------------
    // Surface: a clipped framebuffer. Every primitive clips to the canvas, so callers need not.
    // --------------------------------------------------------------------------------------

    private static final class Surf
    {
        final int[] px;
        final int w, h;

        Surf(int[] px, int w, int h)
        {
            this.px = px;
            this.w = w;
            this.h = h;
        }

        /**
         * Clips to the canvas. A zero or negative width or height draws nothing.
         */
        void rect(int x, int y, int rw, int rh, int c)
        {
            int x0 = Math.max(0, x), y0 = Math.max(0, y);
            int x1 = Math.min(w, x + rw), y1 = Math.min(h, y + rh);
            for (int j = y0; j < y1; j++)
                for (int i = x0; i < x1; i++)
                    px[j * w + i] = c;
        }

        /** 1-px outline. */
        void frame(int x, int y, int rw, int rh, int c)
        {
            rect(x, y, rw, 1, c);
            rect(x, y + rh - 1, rw, 1, c);
            rect(x, y, 1, rh, c);
            rect(x + rw - 1, y, 1, rh, c);
        }

        void dot(int x, int y, int c)
        {
            if (x >= 0 && y >= 0 && x < w && y < h) px[y * w + x] = c;
        }

        /** Width a string will occupy at this scale, without drawing it. */
        int textWidth(String s, int scale) { return Math.max(0, s.length() * 4 * scale - scale); }

        /**
         * Glyphs are 3x5 with a 1-column gap, and bit 2 of each row is the leftmost column.
         * Off-screen glyphs and characters without a glyph still advance the pen.
         */
        int text(String s, int x, int y, int c, int scale)
        {
            int cx = x;
            for (int i = 0; i < s.length(); i++)
            {
                int[] g = PixelFont.glyph(s.charAt(i));
                if (g != null && cx + 3 * scale > 0 && cx < w)
                    for (int r = 0; r < 5; r++)
                        for (int col = 0; col < 3; col++)
                            if (((g[r] >> (2 - col)) & 1) != 0)
                                rect(cx + col * scale, y + r * scale, scale, scale, c);
                cx += 4 * scale;
            }
            // Returns x + length*4*scale, which is textWidth plus one trailing gap.
            return cx;
        }

        String fit(String s, int maxW, int scale)
        {
            // Inverse of textWidth: the most characters whose width fits maxW. maxW=60 at scale 1
            // gives 15 characters, 59 px.
            int chars = Math.max(0, (maxW + scale) / (4 * scale));
            return s.length() <= chars ? s : s.substring(0, chars);
        }

        /** Nearest-neighbour blit, contain-fit and centred in the box. */
        void blit(int[] src, int sw, int sh, int bx, int by, int bw, int bh)
        {
            // Contain-fit: 96x72 into a 120x60 box gives 80x60, centred with a 20-px left offset.
            int fw = Math.min(bw, bh * sw / sh), fh = fw * sh / sw;
            int dx = bx + (bw - fw) / 2, dy = by + (bh - fh) / 2;
            // Nothing is drawn when the fitted size rounds to zero.
            if (fw <= 0 || fh <= 0) return;
            for (int j = 0; j < fh; j++)
            {
                // Source indices are clamped to the last row and column.
                int sy = Math.min(sh - 1, j * sh / fh);
                for (int i = 0; i < fw; i++)
                {
                    int sx = Math.min(sw - 1, i * sw / fw);
                    // Source alpha is ignored; every pixel is forced opaque.
                    dot(dx + i, dy + j, 0xFF000000 | src[sy * sw + sx]);
                }
            }
        }
    }
}
