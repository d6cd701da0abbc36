package com.dalnelix.monitor;

import java.util.ArrayList;
import java.util.List;

/** Feed layout for a monitor screen: given the frame's pixel size and the
 *  feed count, where does each cell live. All coordinates are virtual
 *  pixels, top-left origin; callers offset by their screen x/y. */
public final class MonitorLayout {

    public static final int PX = 48;          // virtual px per wall block
    public static final int MAX_FEEDS = 16;   // most feeds on one screen
    public static final int PIC_W = 96;       // camera picture size
    public static final int PIC_H = 72;

    private MonitorLayout() {}

    public static final class Rect {
        public final int x, y, w, h;
        public Rect(int x, int y, int w, int h) { this.x = x; this.y = y; this.w = w; this.h = h; }
        public boolean contains(int px, int py) {
            return px >= x && py >= y && px < x + w && py < y + h;
        }
    }

    public static final class Layout {
        public int textScale = 1;   // 2 = big text
        public int header, footer;  // reserved pixel bands (0 on tiny frames)
        public Rect body = new Rect(0, 0, 0, 0);
        public final List<Rect> cells = new ArrayList<>();
        public int labelH = 8;      // name band height
        public int labelLines = 1;  // feed names wrap over this many lines
        /** Feed under (px, py), or -1. */
        public int hit(int px, int py) {
            for (int i = 0; i < cells.size(); i++) if (cells.get(i).contains(px, py)) return i;
            return -1;
        }
    }

    /** Height of the name band for the given text scale and line count. */
    public static int labelHeight(int textScale, int labelLines) {
        // 6 px per line per text scale plus 4 px of padding, e.g. scale 2 with 2 lines gives 28.
        return labelLines * 6 * textScale + 4;
    }

    public static Layout frame(int wPx, int hPx) {
        Layout l = new Layout();
        // Big text needs 360x216, which is 7.5 by 4.5 wall blocks at 48 px.
        l.textScale = (wPx >= 360 && hPx >= 216) ? 2 : 1;
        if (hPx >= 96 && wPx >= 96) {     // room for a real header/footer band
            l.header = l.textScale == 2 ? 15 : 9;
            l.footer = l.header;
        }
        // Inset 2 px inside the bands, and never below 1 px. E.g. 96x96 at scale 1 gives header 9
        // and body (2, 11, 92, 74).
        l.body = new Rect(2, l.header + 2, Math.max(1, wPx - 4), Math.max(1, hPx - l.header - l.footer - 4));
        return l;
    }

    /** Auto grid: the column count that shows every feed as large as possible,
     *  cells holding a 4:3 picture plus a name band of one or two lines. */
    public static Layout grid(int wPx, int hPx, int feeds) {
        Layout l = frame(wPx, hPx);
        if (feeds <= 0) return l;
        int gap = 2;
        int bestCols = 1, bestPw = -1, bestLines = 1;
        // Tries every column count from 1 to feeds. Rows round up, so a short last row is allowed.
        for (int cols = 1; cols <= feeds; cols++) {
            int rows = (feeds + cols - 1) / cols;
            int cw = (l.body.w - gap * (cols - 1)) / cols;
            int chBase = (l.body.h - gap * (rows - 1)) / rows;
            // A second name line when the cell is tall enough.
            int lines = chBase >= 40 + 12 * l.textScale ? 2 : 1;
            // Width is limited by the cell, or by the height left under the label turned into a
            // 4:3 width. It can go negative on tiny cells.
            int pw = Math.min(cw, (chBase - labelHeight(l.textScale, lines) - 2) * 4 / 3);
            // Ties go to more columns. E.g. a 480x288 frame with 4 feeds gives 128 px at both 2
            // and 3 columns, so 3 columns win.
            if (pw > bestPw || (pw == bestPw && cols > bestCols)) {
                bestPw = pw;
                bestCols = cols;
                bestLines = lines;
            }
        }
        int cols = bestCols, rows = (feeds + cols - 1) / cols;
        l.labelLines = bestLines;
        l.labelH = labelHeight(l.textScale, bestLines);
        int cw = (l.body.w - gap * (cols - 1)) / cols;
        int ch = (l.body.h - gap * (rows - 1)) / rows;
        // The 8 px floor can make cells larger than the body on tiny frames.
        int pw = Math.max(8, Math.min(cw, (ch - l.labelH - 2) * 4 / 3));
        int cellW = pw;                          // picture: width-fit 4:3...
        int cellH = Math.min(ch, pw * 3 / 4 + l.labelH + 2); // ...height tracks it
        int totalH = rows * cellH + (rows - 1) * gap;
        // When the rows are taller than the body, y0 lands above body.y.
        int y0 = l.body.y + (l.body.h - totalH) / 2;
        for (int i = 0; i < feeds; i++) {
            int row = i / cols;
            // Only the last row can hold fewer than cols cells.
            int inRow = Math.min(cols, feeds - row * cols);
            int rowW = inRow * cellW + (inRow - 1) * gap;
            int x0 = l.body.x + (l.body.w - rowW) / 2; // center short last rows
            int col = i - row * cols;
            l.cells.add(new Rect(x0 + col * (cellW + gap), y0 + row * (cellH + gap), cellW, cellH));
        }
        return l;
    }

    /** Focused feed: one big cell with a two-line name band. */
    public static Layout solo(int wPx, int hPx) {
        Layout l = frame(wPx, hPx);
        l.labelLines = 2;
        l.labelH = labelHeight(l.textScale, 2);
        int pw = Math.max(8, Math.min(l.body.w, (l.body.h - l.labelH - 2) * 4 / 3));
        int ph = pw * 3 / 4 + l.labelH + 2;
        // The cell is clipped to the body height, cutting into the picture and label band on short
        // frames.
        ph = Math.min(ph, l.body.h);
        l.cells.add(new Rect(l.body.x + (l.body.w - pw) / 2, l.body.y + (l.body.h - ph) / 2, pw, ph));
        return l;
    }
}
