/*
 * Draws the radio handbook's illustrations onto an abstract Pen, which is asked only for filled
 * rectangles, text, text widths and item icons. height reports how much vertical space each
 * diagram id needs, and draw sends the same ids to one private routine per diagram, placed in a
 * strip 128 pixels wide (64 for the emblem) centred in the caller's panel. Those routines build
 * everything from the shared primitives (lines, dashes, boxes, discs, rings, arrowheads, labels,
 * lattices, Yagis), which in turn reduce to Pen.rect calls. The animated diagrams derive their
 * phase only from the time value passed to draw, so they hold no state between calls.
 */
package com.dalnelix.client.gui;

/**
 * Plans for the radio handbook, drawn from flat rectangles. There is
 * no anti-aliasing at GUI scale, so everything snaps to whole pixels.
 */
final class HandbookDiagrams {

    // The palette.
    static final int INK = 0xFF27344D;
    static final int INK_LIGHT = 0xFF7D8699;
    static final int RED = 0xFFA3281C;
    static final int WATER = 0xFF4D7FB5;
    static final int ICE = 0xFFA9CFEA;
    static final int PACKED = 0xFF7FA6D6;
    static final int SNOW = 0xFFF7F7F2;
    static final int LAVA = 0xFFD8621E;
    static final int TINT = 0xFFE6D6B0;
    static final int WHITE = 0xFFFFFFFF;

    /** The drawing surface. */
    interface Pen {
        /**
         * Every caller treats rect as filling the half-open box from (x0, y0) up to but not
         * including (x1, y1), which is why single pixels are drawn as (x, y, x + 1, y + 1).
         */
        void rect(int x0, int y0, int x1, int y1, int color);
        void text(String s, int x, int y, int color, boolean small);
        /**
         * Taken as the full-size width of s; label and hunger scale it by 0.75 to match text drawn
         * with small set to true.
         */
        int width(String s);
        /**
         * Takes a namespaced id and the top-left corner of the icon; cooling and laboratory size
         * their frames around that corner.
         */
        void item(String id, int x, int y);
    }

    /**
     * All members are static, so the class is never instantiated.
     */
    private HandbookDiagrams() {}

    /** The height of each diagram, or 20 for an unknown one. */
    static int height(String id) {
        // The cases match the ten ids that draw handles, so every known diagram gets a reserved
        // height. An unknown id gets 20, enough for the red bracketed name draw prints at y + 6.
        // Like any string switch, a null id throws instead of reaching default.
        return switch (id) {
            case "yagi" -> 78;
            case "studio" -> 86;
            case "laboratory" -> 118;
            case "microwave" -> 112;
            case "cooling" -> 70;
            case "emblem" -> 40;
            case "transmitter" -> 98;
            case "triangulation" -> 84;
            case "hunger" -> 64;
            case "grades" -> 40;
            default -> 20;
        };
    }

    /**
     * Draw one diagram centred in a panel of width w at x; the
     * diagrams that move take the time as a phase.
     */
    static void draw(Pen p, String id, int x, int y, int w, long time) {
        // Centres the 128-pixel plan in the panel: with w = 160 this gives ox = x + 16. A panel
        // narrower than 128 makes ox smaller than x, so the plan overhangs on the left.
        int ox = x + (w - 128) / 2;
        switch (id) {
            case "transmitter" -> transmitter(p, ox, y);
            case "yagi" -> yagi(p, ox, y);
            case "microwave" -> microwave(p, ox, y);
            case "cooling" -> cooling(p, ox, y);
            case "studio" -> studio(p, ox, y, time);
            case "hunger" -> hunger(p, ox, y);
            case "grades" -> grades(p, ox, y, time);
            // The emblem is only 64 wide, so it is centred on its own width rather than through
            // ox.
            case "emblem" -> emblem(p, x + (w - 64) / 2, y, time);
            case "laboratory" -> laboratory(p, ox, y, time);
            case "triangulation" -> triangulation(p, ox, y);
            // Falls back to the bracketed id, centred in the panel and drawn in red.
            default -> label(p, "[" + id + "]", x + w / 2, y + 6, RED, 0);
        }
    }

    // --- Primitives ---------------------------------------------------

    static void line(Pen p, int x0, int y0, int x1, int y1, int c) {
        // Horizontal and vertical lines become one inclusive rect. For example, (3,5) to (3,9)
        // fills rect(3,5,4,10), which is five pixels.
        if (x0 == x1 || y0 == y1) {
            p.rect(Math.min(x0, x1), Math.min(y0, y1), Math.max(x0, x1) + 1, Math.max(y0, y1) + 1, c);
            return;
        }
        int dx = Math.abs(x1 - x0);
        int dy = Math.abs(y1 - y0);
        // sx and sy are the step directions, so the same walk serves lines drawn in either
        // direction.
        int sx = x0 < x1 ? 1 : -1;
        int sy = y0 < y1 ? 1 : -1;
        // Walk the long axis one pixel at a time, rounding the other.
        if (dx >= dy) {
            int start = x0;
            int level = y0;
            // i runs to dx inclusive, so both endpoints are covered.
            for (int i = 0; i <= dx; i++) {
                int xi = x0 + i * sx;
                // The minor coordinate is rounded from i * dy / dx. From (0,0) to (4,2), i = 0..4
                // gives y = 0,1,1,2,2, because Math.round rounds halves up. Each change of y
                // flushes the run before it, giving the runs x0..0 at y0, x1..2 at y1 and x3..4 at
                // y2, which is three rects for five pixels.
                int yi = y0 + (int) Math.round((double) i * dy / dx) * sy;
                if (yi != level) {
                    // Flushes the finished run, from start to the previous pixel xi - sx. min and
                    // max keep the rect well formed when sx is -1.
                    p.rect(Math.min(start, xi - sx), level, Math.max(start, xi - sx) + 1, level + 1, c);
                    start = xi;
                    level = yi;
                }
            }
            // The last run is never flushed inside the loop, so it is closed here. It ends at x1
            // because i reached dx.
            p.rect(Math.min(start, x1), level, Math.max(start, x1) + 1, level + 1, c);
        } else {
            // This mirrors the branch above with the roles of x and y swapped, for lines steeper
            // than 45 degrees.
            int start = y0;
            int level = x0;
            for (int i = 0; i <= dy; i++) {
                int yi = y0 + i * sy;
                int xi = x0 + (int) Math.round((double) i * dx / dy) * sx;
                if (xi != level) {
                    p.rect(level, Math.min(start, yi - sy), level + 1, Math.max(start, yi - sy) + 1, c);
                    start = yi;
                    level = xi;
                }
            }
            p.rect(level, Math.min(start, y1), level + 1, Math.max(start, y1) + 1, c);
        }
    }

    static void dashed(Pen p, int x0, int y0, int x1, int y1, int c, int on, int off) {
        // The length is measured along the longer axis, matching the pixel count of line.
        int len = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0));
        // A zero length would divide by zero in the interpolation below.
        if (len == 0) {
            return;
        }
        // Each dash starts every on + off pixels and covers on pixels inclusive, clamped to len.
        // With len = 10, on = 3 and off = 2, the dashes are 0..2 and 5..7; t = 10 fails t < len,
        // so the far endpoint is not always reached. With on = 1, each dash is a single dot.
        for (double t = 0; t < len; t += on + off) {
            double end = Math.min(len, t + on - 1);
            // Both ends of the dash are interpolated along the segment and rounded to whole pixels
            // before being joined with line.
            line(p,
                    (int) Math.round(x0 + (x1 - x0) * t / len),
                    (int) Math.round(y0 + (y1 - y0) * t / len),
                    (int) Math.round(x0 + (x1 - x0) * end / len),
                    (int) Math.round(y0 + (y1 - y0) * end / len), c);
        }
    }

    /**
     * Draws a one-pixel outline just inside the half-open box, so the right and bottom edges sit
     * at x1 - 1 and y1 - 1. Callers fill first and then outline, so the outline stays on top.
     */
    static void box(Pen p, int x0, int y0, int x1, int y1, int c) {
        p.rect(x0, y0, x1, y0 + 1, c);
        p.rect(x0, y1 - 1, x1, y1, c);
        p.rect(x0, y0, x0 + 1, y1, c);
        p.rect(x1 - 1, y0, x1, y1, c);
    }

    static void disc(Pen p, int cx, int cy, int r, int c) {
        for (int dy = -r; dy <= r; dy++) {
            // This is the half-width of each row, with + 0.5 widening the rows slightly. For r = 1
            // the rows are 1, 3 and 1 pixels wide, a plus shape. For r = 2 they are 1, 3, 5, 3 and
            // 1.
            int dx = (int) Math.floor(Math.sqrt(r * r - dy * dy + 0.5));
            p.rect(cx - dx, cy + dy, cx + dx + 1, cy + dy + 1, c);
        }
    }

    /**
     * Traces the outline by the midpoint method. Each step plots the eight symmetric points of one
     * octant, and err decides whether x also steps in.
     */
    static void ring(Pen p, int cx, int cy, int r, int c) {
        int x = r;
        int y = 0;
        int err = 1 - r;
        while (x >= y) {
            int[][] pts = {{x, y}, {y, x}, {-y, x}, {-x, y},
                    {-x, -y}, {-y, -x}, {y, -x}, {x, -y}};
            for (int[] q : pts) {
                p.rect(cx + q[0], cy + q[1], cx + q[0] + 1, cy + q[1] + 1, c);
            }
            y++;
            // For r = 3 the plotted octant points are (3,0), (3,1) and (2,2), after which x = 1 <
            // y = 3 ends the loop. Points on the axes and on the diagonal are plotted twice.
            if (err < 0) {
                err += 2 * y + 1;
            } else {
                x--;
                err += 2 * (y - x) + 1;
            }
        }
    }

    /** Pen text, measured at three quarters size, so that the callouts do not eat the plan. */
    static void label(Pen p, String s, int x, int y, int c, int align) {
        int w = Math.round(p.width(s) * 0.75f);
        // align below zero means left-aligned at x, zero means centred, and anything above zero
        // means right-aligned. For example, a full width of 40 gives w = 30, so centring on x = 64
        // starts the text at 49.
        int lx = align < 0 ? x : align == 0 ? x - w / 2 : x - w;
        p.text(s, lx, y, c, true);
    }

    static void arrowHead(Pen p, int x, int y, int dx, int dy, int c) {
        // The tip is at (x, y), and the columns step back against dx (or dy) with heights of 1, 3
        // and 5 pixels. With dx = 1 the head points toward larger x. dx takes precedence whenever
        // it is non-zero.
        for (int i = 0; i < 3; i++) {
            if (dx != 0) {
                p.rect(x - dx * i, y - i, x - dx * i + 1, y + i + 1, c);
            } else {
                p.rect(x - i, y - dy * i, x + i + 1, y - dy * i + 1, c);
            }
        }
    }

    /** Soil: a line for the surface and hatching below it. */
    static void ground(Pen p, int x0, int x1, int y, int depth) {
        p.rect(x0, y, x1, y + 1, INK);
        // Hatches are spaced every 4 pixels, each a diagonal from depth rows below the surface up
        // to the row just under it. The end x is clamped to x1 - 1 so no hatch crosses the right
        // edge.
        for (int x = x0 + 1; x < x1; x += 4) {
            line(p, x, y + depth, Math.min(x1 - 1, x + depth - 1), y + 1, INK_LIGHT);
        }
    }

    /**
     * Lattice framing: two uprights and a herringbone of braces,
     * from y1 (ground end) up to y0.
     */
    static void lattice(Pen p, int x, int y0, int y1, int w) {
        line(p, x, y0, x, y1, INK);
        line(p, x + w, y0, x + w, y1, INK);
        boolean flip = false;
        // Rungs step up 6 pixels from the ground end while a full step still fits. In the
        // transmitter mast (y0 = y + 12, y1 = y + 66), this gives rungs at 66 down to 18, each
        // braced up to the next.
        for (int yy = y1; yy - 6 >= y0; yy -= 6) {
            line(p, x, yy, x + w, yy, INK);
            if (flip) {
                // The braces alternate direction on each rung, which gives the herringbone.
                line(p, x, yy, x + w, yy - 6, INK_LIGHT);
            } else {
                line(p, x + w, yy, x, yy - 6, INK_LIGHT);
            }
            flip = !flip;
        }
        // The top rung is always drawn, which closes the frame even when the span is not a
        // multiple of 6.
        line(p, x, y0, x + w, y0, INK);
    }

    /**
     * A Yagi: a boom with elements of decreasing length along it,
     * oriented horizontally. "dir" is +1 toward larger x.
     */
    static void yagiH(Pen p, int x, int y, int len, int dir, int c) {
        // x0 is the reflector end: x when dir is positive, x + len otherwise. The boom is always
        // drawn from x to x + len.
        int x0 = dir > 0 ? x : x + len;
        line(p, x, y, x + len, y, c); // the boom
        int n = 5;
        for (int i = 0; i < n; i++) {
            // Elements are placed at integer fractions of the boom. For len = 22 the offsets are
            // 0, 5, 11, 16 and 22, and the half-lengths are 6, 5, 4, 4 and 3.
            int ex = x0 + dir * (i * len / (n - 1));
            int half = i == 0 ? 6 : 5 - i / 2; // reflector, then directors
            line(p, ex, y - half, ex, y + half, c);
        }
    }

    /**
     * This is yagiH turned vertical. y0 is the reflector end, and dir is +1 toward larger y.
     */
    static void yagiV(Pen p, int x, int y, int len, int dir, int c) {
        int y0 = dir > 0 ? y : y + len;
        line(p, x, y, x, y + len, c); // the boom
        int n = 5;
        for (int i = 0; i < n; i++) {
            int ey = y0 + dir * (i * len / (n - 1));
            int half = i == 0 ? 6 : 5 - i / 2;
            line(p, x - half, ey, x + half, ey, c);
        }
    }

    /** A triangular lattice tower with a little light on top. */
    static void tower(Pen p, int x, int y, int h) {
        // The two legs run from the base corners (x, y + h) and (x + 8, y + h) to the apex (x + 4,
        // y). Braces are drawn at 4 and 8 pixels above the base.
        line(p, x, y + h, x + 4, y, INK);
        line(p, x + 8, y + h, x + 4, y, INK);
        line(p, x + 1, y + h - 4, x + 7, y + h - 4, INK_LIGHT);
        line(p, x + 2, y + h - 8, x + 6, y + h - 8, INK_LIGHT);
        p.rect(x + 3, y - 2, x + 6, y + 1, RED);
        // Four short strokes to the right of the red light.
        line(p, x + 9, y - 3, x + 10, y - 1, INK_LIGHT);
        line(p, x + 10, y, x + 10, y + 2, INK_LIGHT);
        line(p, x + 12, y - 5, x + 13, y - 3, INK_LIGHT);
        line(p, x + 13, y - 2, x + 13, y + 3, INK_LIGHT);

    }

    /** A gain bar graph: 5 bars, n lit. */
    static void bars(Pen p, int x, int y, int lit) {
        for (int i = 0; i < 5; i++) {
            // The bars are 3, 5, 7, 9 and 11 pixels tall on a 4-pixel pitch, all standing on y +
            // 11. The first lit are dark and the rest pale, so lit = 5 fills every bar and lit = 0
            // fills none.
            int h = 3 + i * 2;
            int c = i < lit ? INK : 0xFFCDBF9E;
            p.rect(x + i * 4, y + 11 - h, x + i * 4 + 3, y + 11, c);
        }
    }

    // --- The diagrams -------------------------------------------------

    private static void transmitter(Pen p, int x, int y) {
        // Ground sits at y + 86, and its 5-pixel hatching reaches y + 91, inside the 98 reserved
        // by height.
        int ground = y + 86;
        ground(p, x, x + 128, ground, 5);

        // The transmitter cabinet.
        p.rect(x + 12, y + 66, x + 34, ground, TINT);
        box(p, x + 12, y + 66, x + 34, ground, INK);
        // a dial with its needle
        ring(p, x + 18, y + 72, 3, INK);
        line(p, x + 18, y + 72, x + 20, y + 70, RED);
        // vents and a panel
        for (int i = 0; i < 4; i++) {
            line(p, x + 24, y + 70 + i * 3, x + 31, y + 70 + i * 3, INK_LIGHT);
        }
        p.rect(x + 15, y + 79, x + 31, y + 83, INK_LIGHT);

        // The mast: a lattice, 8 wide.
        lattice(p, x + 19, y + 12, y + 66, 8);
        line(p, x + 23, y + 6, x + 23, y + 12, INK);
        p.rect(x + 21, y + 3, x + 26, y + 7, RED);
        // the beacon's light
        line(p, x + 17, y + 2, x + 15, y + 0, RED);
        line(p, x + 29, y + 2, x + 31, y + 0, RED);

        // Two yagis on the mast, their feed line, and the coax run.
        yagiH(p, x + 28, y + 20, 22, 1, INK);
        yagiH(p, x + 28, y + 34, 22, 1, INK);
        // The red feed drops from the upper Yagi's boom to the cabinet top.
        line(p, x + 30, y + 20, x + 30, y + 66, RED);
        // The coax runs along the bottom from the cabinet's right edge (x + 34) to the desk's left
        // edge (x + 98).
        p.rect(x + 34, y + 82, x + 98, y + 84, INK);

        // The control desk at the far end of the coax.
        p.rect(x + 98, y + 72, x + 124, ground, TINT);
        box(p, x + 98, y + 72, x + 124, ground, INK);
        // These three lines form the desk's sloped top. Its dials and the two buttons below sit
        // inside it.
        line(p, x + 98, y + 72, x + 106, y + 60, INK);
        line(p, x + 106, y + 60, x + 124, y + 60, INK);
        line(p, x + 123, y + 60, x + 123, y + 72, INK);
        ring(p, x + 110, y + 66, 2, INK);
        ring(p, x + 117, y + 66, 2, INK);
        p.rect(x + 101, y + 77, x + 104, y + 80, RED);
        p.rect(x + 106, y + 77, x + 109, y + 80, 0xFF3F8A3F);

        // Callouts.
        label(p, "BEACON", x + 34, y + 1, INK, -1);
        label(p, "YAGIS", x + 56, y + 25, INK, -1);
        line(p, x + 54, y + 27, x + 51, y + 27, INK_LIGHT);
        label(p, "LATTICE MAST", x + 36, y + 41, INK, -1);
        label(p, "+12 BLOCKS EACH", x + 36, y + 48, INK_LIGHT, -1);
        line(p, x + 28, y + 44, x + 34, y + 44, INK_LIGHT);
        label(p, "TRANSMITTER", x + 37, y + 66, INK, -1);
        label(p, "COAX", x + 76, y + 75, INK, 0);
        label(p, "CONTROL DESK", x + 127, y + 54, INK, 1);
    }

    private static void yagi(Pen p, int x, int y) {
        // Three panels: aimed, side-on, pointed away.
        String[] names = {"AIMED", "SIDE-ON", "BEHIND"};
        String[] db = {"0 dB", "-15 dB", "-15 dB"};
        int[] lit = {5, 1, 1};
        for (int r = 0; r < 3; r++) {
            // Rows are 26 pixels apart, so three of them fill the 78 reserved by height.
            int ry = y + r * 26;
            // The tower, and its signal heading for the antenna.
            tower(p, x + 2, ry + 6, 16);
            dashed(p, x + 18, ry + 13, x + 38, ry + 13, INK_LIGHT, 2, 2);
            arrowHead(p, x + 38, ry + 13, 1, 0, INK_LIGHT);
            // The Yagi, red when it is not aimed.
            int c = r == 0 ? INK : RED;
            if (r == 0) {
                // With dir = -1 the reflector is at the far end (x + 70) and the directors point
                // back toward the tower.
                yagiH(p, x + 44, ry + 13, 26, -1, c);
            } else if (r == 1) {
                // The vertical boom runs from ry + 1 to ry + 25, presenting its side to the tower.
                yagiV(p, x + 57, ry + 1, 24, 1, c);
            } else {
                // With dir = +1 the reflector is nearest the tower and the directors point away
                // from it.
                yagiH(p, x + 44, ry + 13, 26, 1, c);
            }
            label(p, names[r], x + 74, ry + 5, INK, -1);
            label(p, db[r], x + 74, ry + 13, r == 0 ? INK : RED, -1);
            bars(p, x + 108, ry + 6, lit[r]);
            // The dotted separator is drawn only between rows, not under the last one.
            if (r < 2) {
                dashed(p, x, ry + 25, x + 128, ry + 25, 0xFFD3C39E, 1, 2);
            }
        }
    }

    private static void microwave(Pen p, int x, int y) {
        // The plan: two towers and the beam between them.
        label(p, "PLAN", x, y, INK_LIGHT, -1);
        // The towers are 104 pixels apart on one axis.
        int ay = y + 22; // the beam axis
        int ax = x + 12;
        int bx = x + 116;
        // The 12-degree cone of each antenna, dashed.
        int reach = 62;
        int spread = 13;
        // Each cone edge runs 62 pixels across and 13 up or down. A's edges end at x + 77 and B's
        // at x + 51, so the two cones overlap in the middle.
        dashed(p, ax + 3, ay, ax + 3 + reach, ay - spread, INK_LIGHT, 3, 2);
        dashed(p, ax + 3, ay, ax + 3 + reach, ay + spread, INK_LIGHT, 3, 2);
        dashed(p, bx - 3, ay, bx - 3 - reach, ay - spread, RED, 1, 2);
        dashed(p, bx - 3, ay, bx - 3 - reach, ay + spread, RED, 1, 2);
        // The narrow vector between them.
        line(p, ax + 4, ay, bx - 4, ay, INK);
        // The towers.
        line(p, ax, ay - 4, ax + 2, ay - 4, INK);
        line(p, ax + 3, ay - 3, ax + 3, ay + 3, INK);
        line(p, ax, ay + 4, ax + 2, ay + 4, INK);
        // A's and B's blocks sit on opposite sides of their dish brackets, so the two antennas
        // face each other.
        p.rect(ax - 2, ay - 1, ax, ay + 2, INK);
        line(p, bx - 2, ay - 4, bx, ay - 4, INK);
        line(p, bx - 3, ay - 3, bx - 3, ay + 3, INK);
        line(p, bx - 2, ay + 4, bx, ay + 4, INK);
        p.rect(bx + 1, ay - 1, bx + 3, ay + 2, INK);
        label(p, "A", ax, ay + 7, INK, 0);
        label(p, "B", bx, ay + 7, INK, 0);
        label(p, "12°", x + 30, ay - 13, INK, -1);
        label(p, "12°", x + 98, ay + 8, RED, 1);
        // The range, with its arrows.
        int dy = y + 44;
        line(p, ax, dy, bx, dy, INK_LIGHT);
        arrowHead(p, ax, dy, -1, 0, INK_LIGHT);
        arrowHead(p, bx, dy, 1, 0, INK_LIGHT);
        line(p, ax, dy - 3, ax, dy + 3, INK_LIGHT);
        line(p, bx, dy - 3, bx, dy + 3, INK_LIGHT);
        // A pale band is laid over the range line before the label is drawn, so the text does not
        // sit on the line.
        p.rect(x + 35, dy - 2, x + 93, dy + 3, 0xFFF3E7C9);
        label(p, "UP TO 384 BLOCKS", x + 64, dy - 2, INK, 0);

        // The profile: the ground followed, with the beam level.
        int top = y + 56;
        label(p, "PROFILE", x, top, INK_LIGHT, -1);
        int base = y + 110;
        // the hill between them
        int[] gx = {0, 14, 30, 48, 64, 80, 100, 114, 128};
        int[] gy = {94, 92, 98, 94, 80, 95, 96, 92, 94};
        for (int i = 0; i + 1 < gx.length; i++) {
            for (int xx = gx[i]; xx < gx[i + 1]; xx++) {
                // Interpolates the ground row for each column with integer division. Between (48,
                // 94) and (64, 80), column 56 gets 94 - 14 * 8 / 16 = 87.
                int yy = gy[i] + (gy[i + 1] - gy[i]) * (xx - gx[i]) / (gx[i + 1] - gx[i]);
                p.rect(x + xx, y + yy, x + xx + 1, y + yy + 1, INK);
                // Every third column is shaded from two rows under the ground line down to base.
                if (xx % 3 == 0) {
                    p.rect(x + xx, y + yy + 2, x + xx + 1, base, 0xFFCDBB92);
                }
            }
        }
        // the towers rising to the beam height, and the beam
        int los = top + 18;
        // Both towers reach from the beam height down to y + 92, which is about ground level at
        // their columns.
        lattice(p, x + 11, los, y + 92, 4);
        lattice(p, x + 113, los, y + 92, 4);
        p.rect(x + 16, los - 3, x + 18, los + 4, INK); // the dishes
        p.rect(x + 18, los - 1, x + 19, los + 2, INK);
        p.rect(x + 110, los - 3, x + 112, los + 4, INK);
        p.rect(x + 109, los - 1, x + 110, los + 2, INK);
        dashed(p, x + 20, los, x + 108, los, RED, 3, 2);
        label(p, "LINE OF SIGHT", x + 46, top + 10, RED, 0);
        line(p, x + 64, los + 3, x + 64, y + 79, INK_LIGHT);
        arrowHead(p, x + 64, los + 3, 0, -1, INK_LIGHT);
        label(p, "CLEAR", x + 67, los + 3, INK, -1);

        // And the other trouble: a rain cloud.
        int cx = x + 86;
        int cy = top;
        p.rect(cx, cy + 2, cx + 14, cy + 6, INK_LIGHT);
        p.rect(cx + 3, cy, cx + 10, cy + 2, INK_LIGHT);
        for (int i = 0; i < 4; i++) {
            line(p, cx + 2 + i * 4, cy + 8, cx + 1 + i * 4, cy + 10, WATER);
        }
        label(p, "RAIN -4 dB", cx - 3, top + 1, WATER, 1);
    }

    private static void cooling(Pen p, int x, int y) {
        // This is a 3 by 3 grid of 16-pixel cells.
        int s = 16;
        int gx = x + 2;
        int gy = y + 2;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                int x0 = gx + c * s;
                int y0 = gy + r * s;
                // A cell is a face when exactly one of r and c is 1, which gives the four cells
                // sharing a side with the centre. The centre has both, so it is not a face, and
                // the four corners have neither and get ½.
                boolean face = (r == 1) != (c == 1); // the plus shape
                boolean centre = r == 1 && c == 1;
                if (face) {
                    p.rect(x0, y0, x0 + s, y0 + s, WATER);
                    // ripples on the water
                    line(p, x0 + 3, y0 + 5, x0 + 6, y0 + 4, 0xFF9DC2E6);
                    line(p, x0 + 7, y0 + 5, x0 + 10, y0 + 4, 0xFF9DC2E6);
                    label(p, "1", x0 + s / 2 + 1, y0 + 9, WHITE, 0);
                } else if (!centre) {
                    label(p, "½", x0 + s / 2 + 1, y0 + 5, INK_LIGHT, 0);
                }
                // Each cell is outlined one pixel larger than its size, so neighbouring cells
                // share a single border line.
                box(p, x0, y0, x0 + s + 1, y0 + s + 1, INK);
            }
        }
        // the transmitter in the middle cube
        p.rect(gx + s + 1, gy + s + 1, gx + 2 * s, gy + 2 * s, TINT);
        p.item("dalnelix:transmitter", gx + s, gy + s);
        // the key
        label(p, "FACES 1", gx, gy + 3 * s + 4, INK, -1);
        label(p, "EDGES ½", gx, gy + 3 * s + 11, INK, -1);

        // the coolants and what each is worth
        int lx = x + 60;
        int ly = y + 2;
        int[] colours = {WATER, ICE, PACKED, SNOW, LAVA};
        String[] names = {"WATER", "ICE", "PACKED ICE", "SNOW BLOCK", "LAVA"};
        String[] worth = {"1", "1.5", "2", "1", "HOT"};
        // The loop runs to colours.length, so names and worth need at least that many entries.
        for (int i = 0; i < colours.length; i++) {
            int yy = ly + i * 10;
            p.rect(lx, yy, lx + 8, yy + 8, colours[i]);
            box(p, lx, yy, lx + 8, yy + 8, INK);
            label(p, names[i], lx + 11, yy + 1, INK, -1);
            // Values are right-aligned to the panel edge. The fifth entry is drawn in red.
            label(p, worth[i], x + 127, yy + 1, i == 4 ? RED : INK, 1);
        }
        label(p, "ABOVE AND BELOW", lx, gy + 3 * s + 4, INK_LIGHT, -1);
        label(p, "COUNT TOO", lx, gy + 3 * s + 11, INK_LIGHT, -1);

    }

    private static void studio(Pen p, int x, int y, long time) {
        // Cameras, mixer and switch all feed one coax line; above the
        // switch, the ON AIR light blinks.
        boolean lit = (time / 700) % 2 == 0;
        int bus = y + 72;
        // Every device below drops a vertical wire from its bottom edge to this bus.
        p.rect(x + 2, bus, x + 126, bus + 2, INK);
        label(p, "ONE COAX LINE", x + 64, bus + 5, INK, 0);
        // The camera: a body, a lens, and the tally lamp.
        for (int i = 0; i < 2; i++) {
            // The two cameras are 18 pixels apart. Only the first has a red tally lamp.
            int cx = x + 4 + i * 18;
            int cy = y + 48;
            p.rect(cx, cy, cx + 12, cy + 8, TINT);
            box(p, cx, cy, cx + 12, cy + 8, INK);
            p.rect(cx + 12, cy + 2, cx + 15, cy + 6, INK);
            p.rect(cx + 2, cy - 2, cx + 4, cy, i == 0 ? RED : INK_LIGHT);
            // Two legs spread from the body's underside, and a separate wire runs down the middle
            // to the bus.
            line(p, cx + 6, cy + 8, cx + 2, cy + 18, INK_LIGHT);
            line(p, cx + 6, cy + 8, cx + 10, cy + 18, INK_LIGHT);
            line(p, cx + 6, cy + 18, cx + 6, bus, INK);
        }
        label(p, "CAMERAS", x + 18, y + 40, INK, 0);
        // The mixer: the desk with the faders.
        int mx = x + 40;
        p.rect(mx, y + 52, mx + 20, y + 62, TINT);
        box(p, mx, y + 52, mx + 20, y + 62, INK);
        for (int i = 0; i < 4; i++) {
            p.rect(mx + 3 + i * 4, y + 55, mx + 5 + i * 4, y + 57, i == 0 ? RED : INK);
        }
        line(p, mx + 3, y + 59, mx + 17, y + 59, INK_LIGHT);
        line(p, mx + 10, y + 62, mx + 10, bus, INK);
        label(p, "MIXER", mx + 10, y + 40, INK, 0);
        // The switch.
        int sx = x + 76;
        p.rect(sx, y + 54, sx + 12, y + 62, TINT);
        box(p, sx, y + 54, sx + 12, y + 62, INK);
        line(p, sx + 6, y + 54, sx + 9, y + 48, INK); // the lever
        p.rect(sx + 8, y + 47, sx + 11, y + 49, RED);
        line(p, sx + 6, y + 62, sx + 6, bus, INK);
        label(p, "SWITCH", sx + 6, y + 40, INK, 0);
        // The light: ON AIR.
        p.rect(sx - 8, y + 24, sx + 20, y + 33, lit ? RED : 0xFF6E3A30);
        label(p, "ON AIR", sx + 6, y + 26, lit ? WHITE : 0xFFCFA79A, 0);
        // A dotted stem links the bottom of the light box (y + 33) to just above the switch label
        // at y + 40.
        dashed(p, sx + 6, y + 33, sx + 6, y + 39, INK_LIGHT, 1, 1);
        // The transmitter itself, with its mast.
        int tx = x + 100;
        p.rect(tx, y + 52, tx + 14, y + 66, TINT);
        box(p, tx, y + 52, tx + 14, y + 66, INK);
        // The mast rises from the transmitter's top edge to y + 10, and a red block is capped
        // above it.
        lattice(p, tx + 5, y + 10, y + 52, 4);
        p.rect(tx + 5, y + 6, tx + 10, y + 10, RED);
        line(p, tx + 7, y + 66, tx + 7, bus, INK);
        label(p, "TRANSMITTER", x + 102, y + 4, INK, 1);
        // The picture, travelling to the transmitter.
        int fy = y + 19;
        // The dashes stop at x + 96 so that the arrowhead tip lands one pixel further on.
        dashed(p, x + 10, fy, x + 96, fy, RED, 3, 2);
        arrowHead(p, x + 97, fy, 1, 0, RED);
        label(p, "PICTURE", x + 10, fy - 8, RED, -1);
        // A faint stem ties the start of the picture arrow down toward the cameras.
        line(p, x + 10, fy, x + 10, y + 36, 0xFFCDB2A0);
    }

    private static void hunger(Pen p, int x, int y) {
        // Columns for the four stages: name, drain, spread.
        String[] names = {"LURKING", "HUNGRY", "RAVENOUS", "ASCENDANT"};
        String[] from = {"0", "5", "20", "50"};
        String[] drain = {"100%", "85%", "70%", "55%"};
        String[] spread = {"100%", "80%", "60%", "40%"};
        int[] colours = {0xFF8C8577, 0xFFC08A2E, 0xFFB4471F, 0xFF6E1010};
        int lx = x + 34;
        // Four columns 23 wide from x + 34 end at x + 126, inside the 128-wide strip.
        int cw = 23;
        int by = y + 9;
        // The stages by faces, as rising bars.
        label(p, "FACES", x, by + 3, INK_LIGHT, -1);
        for (int i = 0; i < 4; i++) {
            int x0 = lx + i * cw;
            int h = 8 + i * 2;
            // Bars grow by 2 pixels per stage (8 to 14) on a common bottom at by + 12. cw - 1
            // leaves a one-pixel gap between columns.
            p.rect(x0, by + 12 - h, x0 + cw - 1, by + 12, colours[i]);
            label(p, from[i] + (i == 0 ? "" : "+"), x0 + cw / 2, by + 5, WHITE, 0);
            if (i < 3) {
                // Arrowheads sit at the right edge of each column on the baseline, pointing to the
                // next stage. The last column has none.
                arrowHead(p, x0 + cw - 1, by + 15, 1, 0, INK_LIGHT);
            }
        }
        line(p, lx, by + 15, lx + 4 * cw - 2, by + 15, INK_LIGHT);
        for (int i = 0; i < 4; i++) {
            int cx = lx + i * cw + cw / 2;
            // centred on the column, but kept inside the panel
            int nw = Math.round(p.width(names[i]) * 0.75f);
            // The name is centred on its column but clamped between lx - 2 and the panel's right
            // edge. For the last column (centre x + 114), a name 30 pixels wide would start at x +
            // 99 and is pulled back to x + 98. If a name is wider than the room available, the
            // left bound wins.
            int left = Math.max(lx - 2, Math.min(x + 128 - nw, cx - nw / 2));
            // Names alternate above and below the bars so that neighbouring names never share a
            // row.
            p.text(names[i], left, i % 2 == 0 ? y : by + 18, colours[i], true);
        }
        // The table rows fall at y + 39 and y + 48, with the footnote at y + 57, inside the height
        // of 64.
        int ty = by + 30;
        label(p, "DRAIN", x, ty, INK_LIGHT, -1);
        label(p, "SPREAD", x, ty + 9, INK_LIGHT, -1);
        for (int i = 0; i < 4; i++) {
            int cx = lx + i * cw + cw / 2;
            label(p, drain[i], cx, ty, INK, 0);
            label(p, spread[i], cx, ty + 9, INK, 0);
        }
        line(p, lx - 2, ty - 2, x + 128, ty - 2, 0xFFD3C39E);
        label(p, "TIME TAKEN: LESS IS FASTER", x + 64, ty + 18, INK_LIGHT, 0);
    }

    private static void grades(Pen p, int x, int y, long time) {
        // Five screens, from grade 5 down to 1, noisier as they go.
        String[] db = {"26", "18", "12", "7.5", "2.4"};
        // The animation advances one frame every 120 time units.
        long frame = time / 120;
        for (int i = 0; i < 5; i++) {
            int g = 5 - i;
            // Screens are 23 wide on a 25-pixel pitch, so the fifth ends at x + 125.
            int gx = x + 2 + i * 25;
            // the cabinet
            p.rect(gx, y, gx + 23, y + 20, 0xFF5B4632);
            // the screen
            int sx = gx + 2;
            int sy = y + 2;
            int sw = 19;
            int sh = 14;
            p.rect(sx, sy, sx + sw, sy + sh, 0xFF9C9C9C);
            // the colour bars; grade 2 rolls
            int roll = g == 2 ? (int) ((frame / 2) % sh) : 0;
            int[] bars = {0xFFEDEDED, 0xFFC4C4C4, 0xFF8F8F8F, 0xFF5E5E5E,
                    0xFF2E2E2E};
            for (int bar = 0; bar < 5; bar++) {
                for (int yy = 0; yy < sh; yy++) {
                    // Each screen row shows the bar pattern row it maps to after rolling. Only
                    // mapped rows 0 to 8 are filled, so the bars cover 9 of 14 rows and wrap
                    // around. For example, with roll = 10, rows 4 to 12 are filled.
                    int ry = (yy + roll) % sh;
                    if (ry < 9) {
                        p.rect(sx + 2 + bar * 3, sy + yy, sx + 5 + bar * 3, sy + yy + 1,
                                bars[bar]);
                    }
                }
            }
            // a dark band under the bars on the better grades
            if (g >= 3) {
                p.rect(sx, sy + 10, sx + sw, sy + 11, 0xFF2E2E2E);
            }
            // the frame edge rolling by
            if (g == 2) {
                // The dark line sits at (sh - roll) % sh, which is the row where the rolled bars
                // begin: row 4 when roll is 10.
                p.rect(sx, sy + (sh - roll) % sh, sx + sw, sy + (sh - roll) % sh + 1, 0xFF111111);
            }
            // the snow, reseeded every frame so that it flickers
            int dots = g == 5 ? 0 : g == 4 ? 5 : g == 3 ? 22 : g == 2 ? 40 : 120;
            // The seed mixes the frame and the screen index, so each screen gets its own dot
            // pattern and it changes every frame.
            long seed = frame * 31 + i * 977;
            for (int d = 0; d < dots; d++) {
                // This is a 64-bit linear congruential step that wraps on overflow. Both constants
                // are odd, so the low bit flips on every step and the dot colours alternate.
                seed = seed * 6364136223846793005L + 1442695040888963407L;
                // The unsigned shifts make the values non-negative, so px falls in 0 to 18 and py
                // in 0 to 13.
                int px = (int) ((seed >>> 33) % sw);
                int py = (int) ((seed >>> 17) % sh);
                p.rect(sx + Math.abs(px), sy + Math.abs(py), sx + Math.abs(px) + 1,
                        sy + Math.abs(py) + 1, (seed & 1) == 0 ? 0xFFFFFFFF : 0xFF303030);
            }
            // the control strip, then the grade and its level below
            p.rect(gx + 9, y + 17, gx + 14, y + 19, 0xFF2F2418);
            // The grade and its level are printed at y + 23 and y + 31, within the height of 40.
            label(p, String.valueOf(g), gx + 12, y + 23, INK, 0);
            label(p, db[i] + " dB", gx + 12, y + 31, INK_LIGHT, 0);
        }
    }

    private static void emblem(Pen p, int x, int y, long time) {
        // A television: its rabbit ears, its cabinet and its screen.
        line(p, x + 32, y + 8, x + 24, y, INK);
        line(p, x + 32, y + 8, x + 40, y, INK);
        p.rect(x + 18, y + 8, x + 46, y + 32, 0xFF6B4A2E);
        box(p, x + 18, y + 8, x + 46, y + 32, 0xFF3B2614);
        p.rect(x + 21, y + 11, x + 38, y + 26, 0xFF1E2420);
        p.rect(x + 22, y + 12, x + 37, y + 25, 0xFF4F5A52);
        // a trace jumping across the screen
        long f = time / 150;
        int[] zx = {23, 26, 28, 31, 33, 36};
        int prevY = y + 18;
        for (int i = 0; i < zx.length; i++) {
            // Each point's row is y + 14 plus (f * 7 + i * 5) % 9, which stays inside the screen
            // at rows 14 to 22. At f = 0 the rows are 14, 19, 15, 20, 16 and 21.
            int ny = y + 14 + (int) ((f * 7 + i * 5) % 9);
            // The first point only sets prevY. Each later point is joined to the one before it.
            if (i > 0) {
                line(p, x + zx[i - 1], prevY, x + zx[i], ny, 0xFFE8402F);
            }
            prevY = ny;
        }
        // the knobs, the legs, and a rule either side
        disc(p, x + 42, y + 15, 1, 0xFFB89558);
        disc(p, x + 42, y + 21, 1, 0xFFB89558);
        p.rect(x + 20, y + 32, x + 23, y + 36, 0xFF3B2614);
        p.rect(x + 41, y + 32, x + 44, y + 36, 0xFF3B2614);
        line(p, x, y + 22, x + 14, y + 22, INK_LIGHT);
        line(p, x + 50, y + 22, x + 64, y + 22, INK_LIGHT);
    }

    private static void laboratory(Pen p, int x, int y, long time) {
        String m = "dalnelix:";
        label(p, "PLAN OF A LABORATORY", x, y, INK_LIGHT, -1);
        int ty = y + 50;
        int tx = x + 54;
        p.rect(tx - 2, y + 12, tx + 20, y + 40, 0xFFE9DEC2);
        box(p, tx - 2, y + 12, tx + 20, y + 40, INK);
        // the tank, with its pulsing core
        p.item(m + "containment_tank", tx + 1, y + 18);
        // pulse alternates between 0 and 1 every 300 time units, so the core's radius swings
        // between 1 and 2.
        int pulse = (int) ((time / 300) % 2);
        // Drawn after the tank icon so that the core lies on top of it.
        disc(p, tx + 9, y + 26, 1 + pulse, RED);
        label(p, "TANK", tx - 4, y + 42, INK, 1);
        // A pipe runs from the tank frame's bottom edge down to the bench at ty.
        line(p, tx + 9, y + 40, tx + 9, ty, INK);
        // the feeding lock beside it
        p.item(m + "feeding_lock", tx + 24, y + 18);
        label(p, "LOCK", tx + 32, y + 36, INK, 0);
        line(p, x + 22, y + 26, tx - 3, y + 26, RED);
        arrowHead(p, tx - 3, y + 26, 1, 0, RED);
        label(p, "FIELD", x + 2, y + 15, RED, -1);
        label(p, "REDSTONE", x + 2, y + 29, RED, -1);
        // the earthing rod
        p.item(m + "earthing_rod", x + 108, y + 12);
        label(p, "EARTH", x + 116, y + 30, INK, 0);
        // The dotted line runs from the rod to the tank frame's upper right corner.
        dashed(p, x + 107, y + 20, tx + 21, y + 14, INK_LIGHT, 2, 2);
        // The bench of instruments.
        line(p, x + 6, ty, x + 122, ty, INK);
        String[] ids = {"oscilloscope", "spectrum_receiver", "chart_recorder",
                "speech_decoder", "experiment_console", "containment_alarm"};
        String[] names = {"SCOPE", "SPECTRUM", "RECORDER", "DECODER", "CONSOLE", "ALARM"};
        for (int i = 0; i < ids.length; i++) {
            // Six instruments sit on a 21-pixel pitch, each hung from the bench by a short stem to
            // its icon at ty + 7.
            int ix = x + 4 + i * 21;
            line(p, ix + 8, ty, ix + 8, ty + 6, INK);
            p.item(m + ids[i], ix, ty + 7);
            // Names alternate between two heights so that neighbouring labels do not overlap. The
            // third is drawn in red.
            label(p, names[i], ix + 8, ty + (i % 2 == 0 ? 25 : 33),
                    i == 2 ? RED : INK, 0);
        }
        // The observation bed for the faceless subject.
        p.item(m + "observation_bed", x + 67, ty + 41);
        label(p, "FACELESS SUBJECT", x + 64, ty + 46, INK, 1);
        label(p, "NEAR IT", x + 86, ty + 46, INK, -1);
        label(p, "NO PAPER, NO RESEARCH", x + 64, ty + 60, RED, 0);
    }

    private static void triangulation(Pen p, int x, int y) {
        // A squared survey grid.
        for (int gx = 0; gx <= 128; gx += 16) {
            p.rect(x + gx, y + 4, x + gx + 1, y + 76, 0xFFE3D5B4);
        }
        for (int gy = 4; gy <= 76; gy += 16) {
            p.rect(x, y + gy, x + 129, y + gy + 1, 0xFFE3D5B4);
        }
        int fx = x + 92;
        int fy = y + 22;
        // The two stations.
        int ax = x + 10;
        int ay = y + 62;
        int bx = x + 58;
        int by = y + 70;
        // Each bearing runs on past the fix: the X is where they
        // cross, not where they stop.
        dashed(p, ax, ay, ax + (fx - ax) * 115 / 100, ay + (fy - ay) * 115 / 100, RED, 3, 2);
        dashed(p, bx, by, bx + (fx - bx) * 115 / 100, by + (fy - by) * 115 / 100, RED, 3, 2);
        // The two detector vans.
        p.item("dalnelix:detector_van", ax - 8, ay - 6);
        p.item("dalnelix:detector_van", bx - 8, by - 10);
        label(p, "1", ax - 9, ay + 6, INK, 0);
        label(p, "2", bx + 10, by - 2, INK, 0);
        // The fix: a ring around the cross.
        ring(p, fx, fy, 6, INK);
        line(p, fx - 3, fy, fx + 3, fy, RED);
        line(p, fx, fy - 3, fx, fy + 3, RED);
        label(p, "FIX", fx - 9, fy - 13, RED, 1);
        label(p, "+/- ERROR", fx - 9, fy - 6, INK_LIGHT, 1);
        // The compass.
        line(p, x + 120, y + 52, x + 120, y + 70, INK);
        arrowHead(p, x + 120, y + 52, 0, -1, INK);
        label(p, "N", x + 120, y + 44, RED, 0);
        label(p, "BEARINGS FAR APART", x + 64, y + 78, INK_LIGHT, 0);
    }
}
