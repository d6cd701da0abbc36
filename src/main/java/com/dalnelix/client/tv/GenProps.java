package com.dalnelix.client.tv;

/** Code-drawn props: small objects held by an actor, and the close-up inserts shown for them. */
final class GenProps {
    /**
     * Size of the insert canvas in pixels. insert centres on W / 2 and places its shapes at fixed
     * coordinates within this area.
     */
    private static final int W = 96;
    private static final int H = 72;

    private GenProps() {}

    /** Props whose insert is a page of text. */
    static boolean paper(int prop) {
        // Must match the kinds that insert draws as a page of text (1, 18 and 26).
        return prop == 1 || prop == 18 || prop == 26;
    }

    /** Draws a prop in the actor's hand at (x, y), facing dir; mouthX/mouthY give where a held receiver ends, 0 if unknown. */
    static void inHand(Pen pen, int kind, double x, double y, int dir, double scale, long tick, double mouthX, double mouthY) {
        switch (kind) {
            // Paper props and the other sheet-like props share one held sheet. Their inserts
            // differ.
            case 1, 3, 8, 18, 26, 27, 30 -> {
                pen.rect(x - 1.6 * scale, y - 3.0 * scale, 3.2 * scale, 2.6 * scale, 235);
                // The ruled lines are drawn only when pen.close() holds.
                if (pen.close()) for (int k = 0; k < 3; k++) pen.rect(x - 1.2 * scale, y - 2.5 * scale + k * 0.7 * scale, 2.4 * scale, 0.2 * scale, 120);
            }
            case 2 -> {
                pen.ring(x, y - 1.0 * scale, 0.5 * scale, 0.3 * scale, 200);
                pen.line(x, y - 0.5 * scale, x + dir * 1.8 * scale, y - 0.5 * scale, 0.3 * scale, 200);
            }
            // Bright for one 4-tick window in every 12.
            case 4, 9, 13, 17 -> pen.circle(x, y - 0.8 * scale, 0.7 * scale, tick / 4 % 3 == 0 ? 255 : 215);
            case 5 -> { // receiver: cord from the hand, handset at the far end
                // A mouthX of 0 means unknown, and then nothing is drawn. A true position of
                // exactly 0 is skipped as well.
                if (mouthX != 0) {
                    pen.line(x, y, mouthX, mouthY + 0.5 * scale, 0.9 * scale, 25);
                    pen.ellipse(mouthX, mouthY + 0.4 * scale, 0.7 * scale, 1.0 * scale, 25);
                }
            }
            case 6, 35 -> { // blade with a crossguard; 35 is longer
                // The blade rises forward along dir. Kind 35 is 9 × scale long, the others 3.5 ×
                // scale.
                double len = kind == 35 ? 9 * scale : 3.5 * scale;
                pen.line(x, y, x + dir * len * 0.6, y - len * 0.8, 0.45 * scale, 225);
                pen.line(x - 0.9 * scale, y - 0.2 * scale, x + 0.9 * scale, y + 0.2 * scale, 0.4 * scale, 70);
            }
            case 7 -> { // gun
                // Shifted left when facing left, so the barrel always points along dir.
                pen.rect(x - (dir < 0 ? 2.4 * scale : 0), y - 1.0 * scale, 2.4 * scale, 0.8 * scale, 20);
                pen.rect(x - 0.3 * scale, y - 0.4 * scale, 0.8 * scale, 1.3 * scale, 20);
            }
            case 14 -> { // candle: stick with a flickering flame on top
                pen.rect(x - 0.4 * scale, y - 3.2 * scale, 0.8 * scale, 3.2 * scale, 230);
                pen.ellipse(x + Math.sin(tick / 2.0) * 0.2 * scale, y - 4.0 * scale, 0.4 * scale, 0.8 * scale, 255);
            }
            case 15, 19 -> pen.rect(x - 1.4 * scale, y - 2.0 * scale, 2.8 * scale, 2.2 * scale, 50); // a dark block
            case 21 -> {
                pen.rect(x - 0.9 * scale, y - 1.4 * scale, 1.8 * scale, 1.3 * scale, 235);
                pen.ellipse(x, y - 0.1 * scale, 1.4 * scale, 0.3 * scale, 225);
            }
            case 31 -> { // torch: barrel, flickering light at the tip, grip
                // Same shift as the gun, so the barrel and the light at x + dir × 3 sit on the
                // facing side.
                pen.rect(x - (dir < 0 ? 3.0 * scale : 0), y - 1.1 * scale, 3.0 * scale, 1.0 * scale, 200);
                pen.circle(x + dir * 3 * scale, y - 0.6 * scale, 0.5 * scale, tick / 3 % 2 == 0 ? 255 : 160);
                pen.rect(x - 0.3 * scale, y - 0.4 * scale, 0.8 * scale, 1.3 * scale, 120);
            }
            default -> pen.rect(x - 1.0 * scale, y - 1.6 * scale, 2.0 * scale, 1.8 * scale, 180);
        }
    }

    /** The close-up insert for a prop; paper props show the page text, revealed as scale grows. */
    static void insert(Canvas c, int kind, String[] page, double scale, long frame, boolean dark, boolean door) {
        // The backdrop is drawn under every prop, darker when dark is set.
        c.gradient(0, H, dark ? 40 : 70, dark ? 15 : 30);
        // A faint line every 6 rows.
        for (int y = 0; y < H; y += 6) c.rect(0, y, W, 1, dark ? 34 : 60); // faint horizontal lines over the backdrop
        int cx = W / 2;
        int cy = 30;
        double jitter = 0;
        switch (kind) {
            case 1, 18, 26 -> {
                // telegram is true for kind 18.
                boolean telegram = kind == 18;
                c.rect(cx - 40, 8, 80, 50, 14);
                c.rect(cx - 41, 6, 80, 50, telegram ? 210 : 225);
                if (telegram) { // telegram: a header band with its title
                    c.rect(cx - 41, 6, 80, 7, 120);
                    c.text("TELEGRAM", cx - 15, 7, 235, 1);
                } else if (kind == 26) {
                    c.text("POOLS COUPON", cx - 23, 9, 60, 1);
                }
                int ty = telegram ? 18 : 15;
                // The page lines are joined first so the text rewraps at 19 characters into the
                // note, whatever breaks the page had.
                String[] paper = PixelFont.wrap(String.join(" ", page), 19).toArray(new String[0]);
                int total = 0;
                for (String l : paper) total += l.length();
                // Characters revealed so far. One shows at scale 0, and the whole page is out once
                // scale nears 0.625. For a 100-character page at scale 0.3 that is 0.3 × 1.6 × 100
                // + 1 = 49.
                int shown = (int) Math.min(total, scale * 1.6 * total + 1); // characters revealed so far
                for (String l : paper) {
                    String part = l.substring(0, Math.max(0, Math.min(l.length(), shown)));
                    // shown runs down through the lines and goes negative once the reveal is used
                    // up. The Math.max above keeps substring's end at 0 or more, so later lines
                    // draw empty but still take their 8-pixel row.
                    shown -= l.length();
                    c.text(part, cx - 39, ty, telegram ? 20 : 40, 1);
                    ty += 8;
                }
                if (!telegram) { // a signature under the text
                    c.line(cx + 6, ty + 6, cx + 30, ty + 3, 60);
                    c.line(cx + 12, ty + 7, cx + 18, ty + 2, 60);
                }
                return;
            }
            case 2 -> { // key: bow, shaft, teeth, and a glint
                c.ring(cx - 18, cy, 7, 3, 200);
                c.rect(cx - 11, cy - 2, 30, 4, 200);
                c.rect(cx + 12, cy + 2, 3, 6, 200);
                c.rect(cx + 17, cy + 2, 2, 5, 200);
                sparkle(c, cx - 22, cy - 6, frame);
                return;
            }
            case 3, 30 -> { // a sheet with strokes; 30 adds scattered dots and a ring, the rest an X and a line
                c.rect(cx - 38, 8, 76, 48, 200);
                for (int y = 0; y < 6; y++) c.line(cx - 30 + y * 11, 12 + (y % 2) * 30, cx - 22 + y * 11, 22 + (y % 3) * 10, 110);
                if (kind == 30) {
                    // Positions depend only on k and fixed seeds, so the dots stay in place from
                    // frame to frame.
                    for (int k = 0; k < 14; k++) c.set(cx - 34 + (int) (Scenes.hash(k, 3) * 68), 10 + (int) (Scenes.hash(k, 4) * 44), 40);
                    c.ring(cx + 12, 30, 5, 1, 60);
                } else {
                    c.text("X", cx + 14, 34, 30, 2);
                    c.line(cx - 28, 46, cx + 14, 40, 60);
                }
                return;
            }
            case 4, 13 -> { // gem: faceted diamond/crystal
                boolean crystal = kind == 13;
                c.ellipse(cx, cy + 14, 20, 4, 25); // shadow
                c.tri(cx - 14, cy - 2, cx + 14, cy - 2, cx, cy + 14, crystal ? 190 : 210);
                c.tri(cx - 14, cy - 2, cx - 7, cy - 10, cx + 7, cy - 10, 240); // crown light
                c.tri(cx - 14, cy - 2, cx + 7, cy - 10, cx + 14, cy - 2, 225);
                c.line(cx - 7, cy - 10, cx - 3, cy + 12, 160); // facet lines
                c.line(cx + 7, cy - 10, cx + 3, cy + 12, 160);
                sparkle(c, cx - 6, cy - 8, frame);
                // Offset by 7 frames so the two sparkles on the gem don't flash in step.
                sparkle(c, cx + 9, cy - 3, frame + 7);
                return;
            }
            case 5 -> { // telephone, shaking in bursts as it rings
                // Shakes for 10 frames, then rests for 10. While it rests jitter is 0, so the
                // ringing lines below are skipped too.
                jitter = Math.sin(frame * 2.5) * (frame / 10 % 2 == 0 ? 1.5 : 0);
                c.ellipse(cx + jitter, cy + 10, 18, 6, 25); // shadow
                // Rectangles take whole pixels, so jitter is cut to -1, 0 or 1 here. The round
                // shapes use the fractional value.
                c.rect(cx - 13 + (int) jitter, cy - 2, 26, 12, 25); // body
                c.ring(cx + jitter, cy + 2, 6, 2, 80); // dial
                c.circle(cx + jitter, cy + 2, 2, 150);
                c.rect(cx - 16 + (int) (jitter * 1.5), cy - 10, 32, 5, 20); // handset
                c.circle(cx - 15 + jitter * 1.5, cy - 9, 4, 20); // handset ends
                c.circle(cx + 15 + jitter * 1.5, cy - 9, 4, 20);
                if (jitter != 0) { c.line(cx - 26, cy - 14, cx - 22, cy - 10, 220); c.line(cx + 26, cy - 14, cx + 22, cy - 10, 220); // ringing lines
                    c.line(cx - 28, cy - 4, cx - 23, cy - 4, 220); c.line(cx + 28, cy - 4, cx + 23, cy - 4, 220); }
                return;
            }
            case 8, 29 -> { // picture: frame, figure, shoulders, eyes
                boolean blank = kind == 29;
                c.rect(cx - 22, 6, 44, 52, blank ? 80 : 230);
                c.rect(cx - 18, 10, 36, 44, blank ? 60 : 150);
                c.ellipse(cx, 26, 8, 10, blank ? 150 : 200); // the figure
                c.rect(cx - 12, 36, 24, 18, blank ? 30 : 90); // shoulders
                c.rect(cx - 4, 24, 2, 2, 20); c.rect(cx + 3, 24, 2, 2, 20); // eyes
                // The glint comes on for whole 40-frame windows, picked by the hash of the window
                // number.
                if (blank && Scenes.hash(frame / 40, 2) < 0.3) c.rect(cx - 4 + (int) (Math.sin(frame / 5.0) * 1), 24, 2, 2, 250); // an occasional glint in the eye
                return;
            }
            case 9, 17 -> { // pendant on a chain
                c.line(cx - 20, 8, cx - 4, cy - 6, 180);
                c.line(cx + 20, 8, cx + 4, cy - 6, 180);
                c.ring(cx, cy + 4, kind == 17 ? 7 : 11, 3, 210);
                if (kind == 9) { c.circle(cx, cy + 4, 8, 185); c.ellipse(cx, cy + 3, 3, 4, 90); } // medallion face
                else c.circle(cx, cy - 4, 3, 245); // a stone on the ring
                sparkle(c, cx + 6, cy - 2, frame);
                return;
            }
            case 10 -> { // round-topped shape with a pulsing light
                c.ellipse(cx, cy + 16, 10, 3, 60); // shadow
                c.rect(cx - 8, cy - 8, 16, 24, 150);
                c.circle(cx, cy - 8, 8, 150);
                c.rect(cx - 3, cy - 4, 6, 16, 80);
                c.circle(cx, cy, 3, 200 + (int) (Math.sin(frame / 2.0) * 50)); // pulsing light
                // Five 1-pixel legs, 3 pixels apart, under the base.
                for (int k = -2; k <= 2; k++) c.rect(cx + k * 3, cy + 19, 1, 5, 200);
                return;
            }
            case 11 -> { // skull
                c.circle(cx, cy - 2, 15, 215);
                c.rect(cx - 9, cy + 9, 18, 9, 215); // jaw
                c.circle(cx - 6, cy, 4, 20); c.circle(cx + 6, cy, 4, 20); // eye sockets
                c.tri(cx - 2, cy + 8, cx + 2, cy + 8, cx, cy + 4, 30); // nose
                for (int k = -2; k <= 2; k++) c.rect(cx + k * 3, cy + 12, 1, 6, 60); // teeth
                return;
            }
            case 12 -> { // figure with glowing eyes
                c.ellipse(cx, cy + 20, 16, 4, 25);
                c.rect(cx - 9, cy - 4, 18, 24, 120); // body
                c.circle(cx, cy - 8, 9, 130); // face
                c.circle(cx - 3, cy - 9, 2, 245); c.circle(cx + 3, cy - 9, 2, 245);
                c.rect(cx - 4, cy - 4, 8, 2, 60); // mouth
                c.rect(cx - 13, cy + 2, 4, 10, 120); c.rect(cx + 9, cy + 2, 4, 10, 120); // arms
                sparkle(c, cx - 3, cy - 9, frame);
                return;
            }
            case 14 -> { // candle
                c.rect(cx - 4, cy - 6, 8, 28, 225); // candle stick
                c.ellipse(cx + Math.sin(frame / 2.0), cy - 12, 3, 6, 255); // flickering flame
                c.ring(cx, cy - 12, 10 + Math.sin(frame / 3.0), 1, 90); // glow
                return;
            }
            case 15, 19 -> { // 15: a lined page; 19: a dark strip with holes along both edges
                c.rect(cx - 24, 10, 48, 42, kind == 19 ? 30 : 60); // border
                c.rect(cx - 21, 13, 42, 36, kind == 19 ? 50 : 210);
                if (kind == 19) for (int k = 0; k < 6; k++) { c.rect(cx - 19 + k * 7, 15, 5, 4, 200); c.rect(cx - 19 + k * 7, 42, 5, 4, 200); } // holes
                else for (int k = 0; k < 4; k++) c.rect(cx - 17, 18 + k * 7, 34, 1, 90); // ruled lines
                return;
            }
            case 16 -> { // bottle with an X label
                c.rect(cx - 7, cy - 6, 14, 24, 70); // body
                c.rect(cx - 3, cy - 14, 6, 9, 70); // neck
                c.rect(cx - 5, cy, 10, 10, 220); // label
                c.text("X", cx - 1, cy + 2, 30, 1);
                return;
            }
            case 20 -> { // crown
                c.rect(cx - 16, cy + 2, 32, 10, 220); // band
                for (int k = -2; k <= 2; k++) {      // points with bright tips
                    c.tri(cx + k * 7 - 4, cy + 3, cx + k * 7 + 4, cy + 3, cx + k * 7, cy - 10, 220);
                    c.circle(cx + k * 7, cy - 10, 1.5, 250);
                }
                c.circle(cx, cy + 7, 2, 60); // jewel
                sparkle(c, cx + 8, cy - 6, frame);
                return;
            }
            case 22 -> { // television with a talking face on the screen
                c.rect(cx - 22, 8, 44, 40, 50); // cabinet
                c.rect(cx - 18, 12, 36, 28, 25); // screen
                c.ellipse(cx, 26, 9 + Math.sin(frame / 4.0), 11, 170); // face
                c.rect(cx - 4, 24, 2, 2, 20); c.rect(cx + 3, 24, 2, 2, 20);
                c.ellipse(cx, 31, 2, frame / 3 % 2 == 0 ? 2 : 1, 30); // talking mouth
                c.rect(cx - 16, 52, 3, 10, 30); c.rect(cx + 13, 52, 3, 10, 30); // legs
                return;
            }
            case 23 -> { // three small figures, each higher than the last
                for (int k = 0; k < 3; k++) {
                    int gx = cx - 24 + k * 22;
                    int gy = cy + 10 - k * 8;
                    c.ellipse(gx, gy, 4, 7, 30);
                    c.circle(gx, gy - 9, 3, 30);
                }
                return;
            }
            case 24 -> { // clock
                c.circle(cx, cy, 18, 200);
                c.ring(cx, cy, 18, 2, 60);
                for (int h = 0; h < 12; h++) {
                    // Twelve hour marks 30 degrees apart, set at radius 14 inside the radius-18
                    // face.
                    double a = h * Math.PI / 6;
                    c.set((int) (cx + Math.cos(a) * 14), (int) (cy + Math.sin(a) * 14), 40);
                }
                c.line(cx, cy, cx + 8, cy - 5, 30);  // hour
                c.line(cx, cy, cx - 2, cy - 13, 30); // minute
                return;
            }
            case 25 -> { // door
                // The door flag picks the sliding doors.
                door(c, scale, frame, door);
                return;
            }
            case 27 -> { // a fanned stack of notes
                for (int k = 0; k < 4; k++) {
                    // Each note sits 4 pixels right of and 6 pixels below the one before, and is
                    // 10 levels darker.
                    c.rect(cx - 26 + k * 4, 14 + k * 6, 44, 20, 200 - k * 10);
                    c.frame(cx - 26 + k * 4, 14 + k * 6, 44, 20, 90);
                    c.text("1", cx - 22 + k * 4, 17 + k * 6, 80, 1);
                }
                return;
            }
            case 28 -> { // bell with a swinging clapper
                c.tri(cx - 16, cy + 14, cx + 16, cy + 14, cx, cy - 14, 160);
                c.circle(cx, cy - 12, 8, 160);
                c.rect(cx - 17, cy + 12, 34, 3, 140); // rim
                c.circle(cx + Math.sin(frame / 2.0) * 4, cy + 17, 3, 90);
                return;
            }
            case 33 -> { // tiered cake with a candle
                c.rect(cx - 18, cy + 4, 36, 14, 230); // bottom tier
                c.rect(cx - 12, cy - 6, 24, 10, 230); // middle tier
                c.rect(cx - 6, cy - 14, 12, 8, 230); // top tier
                c.rect(cx - 1, cy - 20, 2, 6, 200); // candle
                return;
            }
            case 34 -> { // flower: stem and six slowly turning petals
                c.line(cx, cy + 20, cx, cy - 2, 90); // stem
                for (int k = 0; k < 6; k++) {
                    // Petals sit 60 degrees apart, and the whole flower turns once every 80π
                    // frames, about 251.
                    double a = k * Math.PI / 3 + frame / 40.0;
                    c.circle(cx + Math.cos(a) * 6, cy - 6 + Math.sin(a) * 6, 4, 210);
                }
                c.circle(cx, cy - 6, 3, 120); // centre
                return;
            }
            default -> { // a plain box
                c.ellipse(cx, cy + 12, 18, 4, 25);
                c.rect(cx - 10, cy - 8, 20, 20, 180);
                c.frame(cx - 10, cy - 8, 20, 20, 60);
                return;
            }
        }
    }

    private static void sparkle(Canvas c, int x, int y, long frame) {
        // Four phases of 3 frames each. The arms grow through 2, 3 and 4 pixels, and the fourth
        // phase draws nothing.
        int p = (int) (frame / 3 % 4);
        if (p < 3) { c.line(x - 2 - p, y, x + 2 + p, y, 255); c.line(x, y - 2 - p, x, y + 2 + p, 255); }
    }

    /** A door opening as scale grows: a hinged door that shakes with knocking, then swings open on a figure;
     *  with peek set, a pair of sliding doors parting on a bright gap. */
    private static void door(Canvas c, double scale, long frame, boolean peek) {
        c.fill(30);
        if (peek) { // sliding doors
            c.rect(18, 4, 60, 64, 90); // outer frame
            // The sliding doors start parting at scale 0.3 and are fully apart at 1.0. There off
            // is 26, leaving each door 2 pixels wide.
            double opening = Math.max(0, (scale - 0.3) / 0.7);
            int off = (int) (opening * 26);
            c.rect(20, 6, 28 - off, 60, 140); // left door
            c.rect(48 + off, 6, 28 - off, 60, 140); // right door
            // Drawn after both doors, so the gap covers their inner edges.
            c.rect(48 - off, 6, off * 2, 60, 240); // bright gap between them
            for (int k = 0; k < 4; k++) { c.rect(20, 10 + k * 14, 28 - off, 2, 110); c.rect(48 + off, 10 + k * 14, 28 - off, 2, 110); } // panel ridges
            c.circle(48, 64, 2, frame / 6 % 2 == 0 ? 255 : 90); // blinking light
            return;
        }
        c.rect(22, 2, 52, 70, 50); // frame shadow
        double opening = Math.max(0, (scale - 0.4) / 0.6); // how far open; the opening starts at 0.4
        // At scale 0.7, opening is 0.5 and the door is (int)(44 × 0.625) = 27 pixels wide. At scale 1.0
        // it is 11.
        int w = (int) (44.0 * (1 - opening * 0.75));       // the door narrows to a quarter of its width as it swings
        // Shakes only in one 7-frame window out of every 21, and only while the door is still
        // shut.
        double knock = scale < 0.4 ? Math.sin(frame * 3.0) * (frame / 7 % 3 == 0 ? 1 : 0) : 0; // knocking shake before it opens
        if (opening > 0) { // lit doorway behind
            c.rect(26, 6, 44, 66, 225);
            // At full open, reveal is 30: the head grows to 11 by 12 and the body to 23 pixels
            // wide.
            int reveal = (int) (opening * 30);
            c.ellipse(52, 20, 6 + reveal / 6, 7 + reveal / 6, 20); // figure in the doorway
            c.rect(44 - reveal / 8, 26, 16 + reveal / 4, 46, 20);
        }
        int sx = (int) Math.round(knock);
        c.rect(26 + sx, 6, w, 66, 110); // the door itself
        // The panel frames are w - 8 wide, so this keeps them at least 3 pixels wide.
        if (w > 10) { // panels and fittings, dropped once the door is nearly edge-on
            c.frame(30 + sx, 10, w - 8, 24, 80);
            c.frame(30 + sx, 40, w - 8, 26, 80);
            c.circle(26 + sx + w - 6, 40, 2, 200); // knob
            c.ring(26 + sx + w / 2, 36, 3, 1, 190); // peephole
        }
    }
}
