/*
 * Draws procedural title sequences on a 96 by 72 canvas for broadcast episodes. The opening shows
 * either a curtain reveal (for the "playhouse" serial) or a genre backdrop under the serial title,
 * then switches to a story card. The sting shows the ending caption and the next-time text, and
 * the credits scroll upward before a closing lantern card. Each public entry turns step and total
 * into a 0 to 1 progress fraction that places objects, while the tick counter drives looping
 * animation. Layout throughout is centred against the shared W and H sizes.
 */
package com.dalnelix.client.tv;

import com.dalnelix.broadcast.Episode;

import java.util.List;
import java.util.Locale;

/** A house title sequence for every genre, procedurally drawn. */
final class GenTitles {
    private GenTitles() {}

    private static final int W = 96, H = 72;

    static void opening(Canvas c, Episode ep, int step, int total, long t) {
        // Math.max(1, total) keeps a zero total from dividing by zero. For example, step 30 of 60
        // gives k 0.5, which is still in the scene phase, with p = 0.5/0.55 ≈ 0.91.
        double k = (double) step / Math.max(1, total);
        boolean playhouse = "playhouse".equals(ep.serial);
        // The scene takes the first 55% of the sequence and the card takes the rest. The card's
        // progress is rescaled so k 0.775 hands it 0.5.
        if (k < 0.55) {
            double p = k / 0.55;
            if (playhouse) curtains(c, p, t); else backdrop(c, ep.genre, p, t);
            // The title appears once the scene is 20% in. For genre 6 the buzz flag shifts it 2 px
            // whenever t/2 is a multiple of 11, which with integer division means ticks 0–1, 22–23
            // and so on.
            if (p > 0.2)
                bigTitle(c, ep.serialTitle.toUpperCase(Locale.ROOT),
                        playhouse ? 8 : 6, ep.genre == 6 && (t / 2) % 11 == 0);
            // This fades in from black: p 0 darkens by 3, and the amount truncates to 0 from about
            // p 0.17.
            if (p < 0.22) c.darken((int) ((0.22 - p) * 18));
            if (playhouse && p > 0.5)
                c.textCentered("PRESENTS", 58, 200, 1);
        } else {
            card(c, ep, (k - 0.55) / 0.45, t);
        }
        // This fades out over the last six steps in either phase: 5 steps left gives 0, 3 left
        // gives 2, and 0 left gives 4.
        if (total - step < 6) c.darken((6 - (total - step)) * 2 / 3);
    }

    /* --------- The story card --------- */

    private static void card(Canvas c, Episode ep, double t, long tick) {
        c.fill(16);
        c.frame(3, 3, W - 6, H - 6, 120);
        c.frame(5, 5, W - 10, H - 10, 60);
        List<String> title = PixelFont.wrap(ep.storyTitle.toUpperCase(Locale.ROOT), 21);
        // Multi-part stories start the title higher to leave room for the part label and subtitle
        // below it.
        int y = ep.parts > 1 ? 10 : 18;
        for (int i = 0; i < title.size() && i < 3; i++) {
            c.textCentered(title.get(i), y, 225, 1);
            y += 7;
        }
        if (ep.parts > 1) {
            String part = ep.partName().toUpperCase(Locale.ROOT);
            // The part label uses scale 2 only if it fits within W-10 pixels. Otherwise it drops
            // to scale 1 and is centred by its width at that scale.
            int s = PixelFont.width(part, 2) <= W - 10 ? 2 : 1;
            c.rect(W / 2 - 28, y + 2, 56, 1, 90);
            c.text(part, (W - PixelFont.width(part, s)) / 2, y + 6, 240, s);
            List<String> st = PixelFont.wrap(
                    ep.partTitle.toUpperCase(Locale.ROOT), 21);
            // The subtitle starts below the label, with the gap growing with the label's scale: 20
            // px below y at scale 2, 14 px at scale 1.
            int py = y + 8 + 6 * s;
            for (int i = 0; i < st.size() && i < 2; i++) {
                // The subtitle is drawn at value 0 until the card is a quarter through, then at
                // 190.
                c.textCentered(st.get(i), py, t > 0.25 ? 190 : 0, 1);
                py += 7;
            }
        } else {
            // Single-part stories get a rule, "A PLAY" and a byline of up to two wrapped lines
            // instead.
            c.rect(W / 2 - 28, y + 3, 56, 1, 90);
            c.textCentered("A PLAY", y + 8, 160, 1);
            List<String> by = PixelFont.wrap(
                    ("BY " + ep.writer).toUpperCase(Locale.ROOT), 21);
            for (int i = 0; i < by.size() && i < 2; i++)
                c.textCentered(by.get(i), y + 16 + i * 7, 190, 1);
        }
    }

    /**
     * The title is first tried at 11 characters per line. If that gives at most three lines it is
     * drawn at scale 2 with a 12 px line height; otherwise it is rewrapped at 22 characters and
     * drawn at scale 1 with a 7 px line height. At most four lines are drawn, each outlined by
     * eight dark copies at neighbouring offsets before the bright face.
     */
    private static void bigTitle(Canvas c, String s, int y, boolean buzz) {
        List<String> lines = PixelFont.wrap(s, 11);
        int sc = lines.size() <= 3 ? 2 : 1;
        if (sc == 1) lines = PixelFont.wrap(s, 22);
        int lh = sc == 2 ? 12 : 7;
        for (int i = 0; i < lines.size() && i < 4; i++) {
            String ln = lines.get(i);
            int x = (W - PixelFont.width(ln, sc)) / 2 + (buzz ? 2 : 0);
            for (int dx = -1; dx <= 1; dx++)
                for (int dy = -1; dy <= 1; dy++)
                    if (dx != 0 || dy != 0)
                        c.text(ln, x + dx, y + i * lh + dy, 10, sc);
            c.text(ln, x, y + i * lh, 240, sc);
        }
    }

    /* --------- Per-genre background scenes --------- */

    static void backdrop(Canvas c, int genre, double t, long tick) {
        // Here t is the scene progress that moves travelling objects, and tick drives the loops.
        // Genres outside 0–5 fall to the television scene.
        switch (genre) {
        case 0 -> { // lamplit street with a figure in the fog
            c.gradient(0, H, 20, 45);
            for (int i = 0; i < 6; i++) {
                c.rect(i * 17 - 4, 26, 15, 40, 28);
                // Each window is lit when (i*3 + tick/60) % 4 is 0, so the lit pattern shifts
                // every 60 ticks.
                c.rect(i * 17, 32, 4, 5, ((i * 3 + (int) (tick / 60)) % 4) == 0 ? 200 : 40);
            }
            c.rect(0, 62, W, 10, 35);                 // pavement
            int lx = 70;                              // lamp
            c.rect(lx, 30, 2, 34, 12);
            c.rect(lx - 2, 26, 6, 5, 240);
            c.circle(lx + 1, 28, 9, 60);
            // The lamp head is painted again after the glow circle so it stays on top of the glow.
            c.rect(lx - 2, 26, 6, 5, 240);
            c.rect(56, 44, 6, 14, 10);                // figure
            c.rect(55, 42, 8, 2, 10);
            c.rect(57, 38, 4, 4, 10);
            c.rect(56, 37, 6, 1, 10);
            c.rect(57, 58, 2, 6, 10); c.rect(60, 58, 2, 6, 10);
            Draw.cloud(c, 30 + t * 20, 54, 3, 70);
            GenSets.fog(c, true, tick);
        }
        case 1 -> { // sci-fi: starfield, planet, ship gliding across
            c.fill(4);
            for (int i = 0; i < 60; i++) {
                double a = Scenes.hash(i, 1) * Math.PI * 2;
                // Each star's hashed angle and start radius are fixed per index. The radius grows
                // 0.8 per tick and wraps at 60, so stars stream out from (48,36) and brighten as
                // they go.
                double r = (Scenes.hash(i, 2) * 60 + tick * 0.8) % 60;
                int px = (int) (48 + Math.cos(a) * r), py = (int) (36 + Math.sin(a) * r * 0.75);
                c.set(px, py, (int) Math.min(255, 80 + r * 3));
            }
            c.circle(78, 58, 14, 150);                // planet
            c.ellipse(78, 58, 24, 3, 210);
            // The disc is repainted over the ring ellipse so only the ring's tips show beside it.
            // The bar at the next line then lays the ring's front band across the disc.
            c.circle(78, 58, 14, 150);
            c.rect(54, 57, 48, 2, 210);
            // The ship travels from x −20 to 110 and from y 50 up to 20 as t goes from 0 to 1.
            double sx = -20 + t * 130, sy = 50 - t * 30;
            c.tri(sx + 12, sy, sx, sy - 4, sx, sy + 4, 225);
            c.rect((int) sx - 10, (int) sy - 3, 11, 7, 215);
            c.tri(sx - 10, sy - 3, sx - 14, sy - 8, sx - 6, sy - 3, 180);
            c.tri(sx - 10, sy + 3, sx - 14, sy + 8, sx - 6, sy + 3, 180);
            c.ellipse(sx - 14 - Math.sin(tick) * 2, sy, 4 + Math.sin(tick * 1.3), 2, 250);
        }
        case 2 -> { // castle with a flag, crossed swords and a crown
            c.gradient(0, 50, 60, 140);
            c.rect(0, 50, W, 22, 30);                 // ground
            c.tri(0, 52, 40, 52, 20, 36, 30);
            c.rect(54, 26, 30, 26, 25);               // castle
            for (int i = 0; i < 4; i++) c.rect(54 + i * 8, 22, 5, 5, 25);
            c.rect(64, 14, 10, 14, 25);
            c.rect(68, 4, 1, 10, 25);                 // flagpole + flag
            // The flag tip's y wobbles by −1 to +1 with sin(tick/4), truncated to an int.
            c.tri(69, 4, 76, 6 + (int) (Math.sin(tick / 4.0) * 1), 69, 8, 200);
            c.line(28, 6, 68, 50, 230); c.line(29, 6, 69, 50, 230);   // crossed swords
            c.line(68, 6, 28, 50, 230); c.line(67, 6, 27, 50, 230);
            c.rect(40, 30, 16, 5, 225);               // crown
            for (int i = 0; i < 3; i++) c.tri(40 + i * 6, 30, 46 + i * 6, 30, 43 + i * 6, 24, 225);
        }
        case 3 -> { // terraced street: chimney smoke, washing on the line
            c.gradient(0, 40, 200, 225);              // sky
            for (int i = 0; i < 5; i++) {
                int bx = i * 20 - 2;
                c.rect(bx, 24, 20, 40, 110 + (i % 2) * 20);
                c.rect(bx + 13, 16, 4, 8, 60);        // chimney
                for (int s = 0; s < 4; s++) {         // rising smoke puffs
                    // Each puff's age cycles from 0 to 1 every 32 ticks, staggered by puff and
                    // house. The puff drifts 4 px right and 10 px up, grows, and dims from 230
                    // toward 180.
                    double age = (tick + s * 8 + i * 5) % 32 / 32.0;
                    c.circle(bx + 15 + age * 4, 14 - age * 10, 1 + age * 2, 230 - (int) (age * 50));
                }
                c.rect(bx + 4, 30, 5, 6, 200);        // window
                c.rect(bx + 11, 46, 5, 12, 40);       // door
            }
            c.rect(0, 64, W, 8, 90);
            c.line(0, 12, W, 16, 60);                 // washing line
            for (int i = 0; i < 6; i++) {             // flapping laundry
                int wx = 6 + i * 15;
                double flap = Math.sin(tick / 4.0 + i) * 1.5;
                // i*4/6 in integer division sags the line from 0 to 3 px across the items, and the
                // sine flap varies each item's height.
                c.rect(wx, 13 + i * 4 / 6, 7, 6 + (int) flap, i % 2 == 0 ? 245 : 150);
            }
            c.rect(42, 47, 12, 8, 220);               // house number plate
            c.text("9", 46, 49, 30, 1);
        }
        case 4 -> { // night: moon, cottage, bare tree, a bat
            c.gradient(0, H, 10, 40);
            c.circle(62, 22, 13, 225); c.circle(58, 19, 3, 205); c.circle(66, 26, 2, 210);  // moon + craters
            c.rect(0, 52, W, 20, 15);                 // ground
            c.rect(8, 30, 34, 24, 12);                // cottage
            c.tri(6, 30, 44, 30, 25, 16, 12);         // roof
            c.rect(28, 10, 4, 10, 12);                // chimney
            // The window's lit or dark state is re-decided from a hash once every 5 ticks.
            boolean lit = Scenes.hash(tick / 5, 9) > 0.25;
            c.rect(18, 36, 4, 6, lit ? 200 : 40);     // flickering window
            c.line(80, 72, 82, 30, 12);               // bare tree
            c.line(81, 72, 83, 30, 12);
            c.line(82, 40, 92, 30, 12);
            c.line(82, 36, 72, 26, 12);
            c.line(83, 32, 88, 22, 12);
            // a bat flying across
            double bx = 20 + t * 60, by = 18 + Math.sin(tick / 2.0) * 2;
            c.line(bx - 3, by - 1, bx, by + 1, 10); c.line(bx, by + 1, bx + 3, by - 1, 10);
        }
        case 5 -> { // searchlights over a wire fence, then the stamp
            c.fill(12);
            for (int i = 0; i < 2; i++) {
                // Each beam swings up to ±0.6 rad and is 12 px wide where it meets the top edge.
                double a = Math.sin(tick / 20.0 + i * 2) * 0.6;
                int bx = 20 + i * 56;
                c.tri(bx, 72, bx + Math.sin(a) * 70 - 6, 0, bx + Math.sin(a) * 70 + 6, 0, 70);
            }
            c.rect(0, 60, W, 12, 22);
            for (int i = 0; i < W; i += 8) {          // fence posts and wire
                c.rect(i, 50, 1, 12, 60);
                c.line(i, 52, i + 8, 54, 90); c.line(i, 56, i + 8, 54, 90);
            }
            c.rect(42, 40, 8, 20, 6);                 // figure
            c.rect(41, 38, 10, 2, 6); c.rect(43, 33, 6, 6, 6); c.rect(42, 32, 8, 1, 6);
            if (t > 0.6) {
                c.frame(50, 54, 42, 10, 210);
                c.text("TOP SECRET", 52, 57, 210, 1);
            }
        }
        default -> { // television set: static clears to a face
            c.fill(10);
            c.rect(8, 6, 80, 50, 25);
            c.frame(8, 6, 80, 50, 60);
            c.rect(28, 16, 40, 34, 45);
            c.rect(32, 19, 32, 24, 30);
            for (int y = 19; y < 43; y++)             // static
                for (int x = 32; x < 64; x++)
                    if (Scenes.hash(x * 97 + y, tick) < 0.45 * (1 - t)) c.set(x, y, 200);
            if (t > 0.35) {                           // a face fades in
                // Face brightness climbs from 120 at t 0.35 to 220 by about t 0.68.
                int a = (int) (120 + 100 * Math.min(1, (t - 0.35) * 3));
                c.ellipse(48, 30, 7, 9, a);
                c.rect(44, 27, 2, 2, 20); c.rect(51, 27, 2, 2, 20); // eyes
                // The mouth height alternates between 1 and 2 every 3 ticks.
                c.ellipse(48, 35, 2, 1 + (tick / 3) % 2, 20);       // talking mouth
            }
            c.rect(30, 50, 3, 8, 30); c.rect(63, 50, 3, 8, 30); // legs
            c.text("MAGPIE", 36, 61, 120, 1);
        }
        }
    }

    private static void curtains(Canvas c, double t, long tick) {
        c.fill(30);
        c.rect(0, 64, W, 8, 70);
        for (int i = 0; i < 8; i++)
            c.circle(6 + i * 12, 64, 1.5, ((tick / 6) + i) % 2 == 0 ? 250 : 200);
        // The opening reaches its full 34 px at t ≈ 0.71 and holds there.
        double open = Math.min(1, t * 1.4) * 34;
        for (int side = -1; side <= 1; side += 2) {
            int edge = (int) (W / 2 + side * open);
            for (int x = 0; x < W / 2; x++) {
                // Each curtain is a W/2-wide strip of columns. The left one ends just before edge
                // and the right one starts at edge, so at t 0 both meet at x 48.
                int px = side < 0 ? edge - W / 2 + x : edge + x;
                // The sine of the column index gives fold shading between 45 and 95.
                int shade = 70 + (int) (Math.sin(x * 0.7) * 25);
                c.rect(px, 0, 1, 64, shade);
            }
        }
        c.rect(0, 0, W, 6, 50);
        for (int i = 0; i < 12; i++) c.tri(i * 8, 6, i * 8 + 8, 6, i * 8 + 4, 10, 50);
    }

    /* --------- Endings --------- */

    static void sting(Canvas c, Episode ep, int step, int total, long tick) {
        double t = (double) step / Math.max(1, total);
        // The backdrop darkens by 0 at first, 1 from step 10 and 2 from step 20.
        c.darken(Math.min(2, step / 10));
        // The first 8% is only a brightening flash, and the method returns before any caption.
        if (t < 0.08) { GenSets.brighten(c, 60); return; }
        if (ep.finale()) {
            outlined(c, "THE END", 18, 3);
        } else {
            outlined(c, "TO BE", 12, 2);
            outlined(c, "CONTINUED", 26, 2);
        }
        if (t > 0.4) {
            List<String> nt = PixelFont.wrap(ep.nextTime.toUpperCase(Locale.ROOT), 23);
            // The next-time text is bottom-aligned with at most three lines: one line starts at y
            // 63 and three start at y 49, over a dark band.
            int y = H - 2 - Math.min(3, nt.size()) * 7;
            c.rect(0, y - 2, W, H - y + 2, 12);
            for (int i = 0; i < nt.size() && i < 3; i++)
                c.textCentered(nt.get(i), y + i * 7, i == 0 ? 225 : 190, 1);
        }
    }

    private static void outlined(Canvas c, String s, int y, int sc) {
        // Unlike bigTitle, this also draws the zero offset in the dark value, but the bright face
        // drawn last covers it.
        int x = (W - PixelFont.width(s, sc)) / 2;
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = -1; dy <= 1; dy++)
                c.text(s, x + dx, y + dy, 5, sc);
        c.text(s, x, y, 245, sc);
    }

    static void credits(Canvas c, Episode ep, int step, int total, long tick) {
        c.fill(10);
        double t = (double) step / Math.max(1, total);
        // The last 28% replaces the scroll with the closing card.
        if (t > 0.72) {                               // the closing card with the lamp
            c.frame(8, 8, W - 16, H - 16, 90);
            lantern(c, W / 2, 26, tick);
            c.textCentered("A LANTERN", 44, 200, 1);
            c.textCentered("PRODUCTION", 51, 235, 1);
            return;
        }
        double p = t / 0.72;
        int lh = 8;
        int rows = 4 + ep.credits.length + 5;
        // Scrolling starts at y = H and rises by the estimated row height plus 30% of the screen.
        // With 6 credit entries, rows is 15, so at the end y reaches 72 − 141.6, which truncates
        // to −69.
        int y = (int) (H - p * (rows * lh + H * 0.3));
        y = row(c, ep.serialTitle.toUpperCase(Locale.ROOT), y, 235, lh);
        y += lh;
        y = row(c, "WITH", y, 120, lh);
        // Entries are read in pairs, the first dimmer than the second. An odd final entry is not
        // drawn.
        for (int i = 0; i + 1 < ep.credits.length; i += 2) {
            y = row(c, ep.credits[i], y, 150, lh);
            y = row(c, ep.credits[i + 1], y, 230, lh);
        }
        y += lh;
        y = row(c, "WRITTEN BY", y, 120, lh);
        y = row(c, ep.writer.toUpperCase(Locale.ROOT), y, 230, lh);
        y += lh;
        y = row(c, "PRODUCED BY", y, 120, lh);
        row(c, "LANTERN PRODUCTIONS", y, 235, lh);
    }

    private static int row(Canvas c, String s, int y, int g, int lh) {
        // Only rows with y from −5 to H−1 are drawn, and text is cut to 23 characters. The method
        // returns y + lh either way, so calls chain.
        if (y > -6 && y < H) {
            String fit = s.length() > 23 ? s.substring(0, 23) : s;
            c.textCentered(fit, y, g, 1);
        }
        return y + lh;
    }

    static void lantern(Canvas c, int cx, int cy, long tick) {
        c.rect(cx - 1, cy - 14, 2, 3, 200);           // hanger
        c.ring(cx, cy - 15, 2, 1, 200);               // handle
        c.tri(cx - 7, cy - 8, cx + 7, cy - 8, cx, cy - 12, 200); // roof
        c.rect(cx - 6, cy - 8, 12, 14, 60);          // glass
        c.frame(cx - 6, cy - 8, 12, 14, 210);
        c.rect(cx - 1, cy - 8, 1, 14, 210);
        double flicker = Math.sin(tick / 3.0);
        // The flame sways sideways by up to 0.6 px with sin(tick/3).
        c.ellipse(cx + flicker * 0.6, cy, 2.2, 4, 250); // flame
        c.rect(cx - 7, cy + 6, 14, 2, 210);          // base
    }
}
