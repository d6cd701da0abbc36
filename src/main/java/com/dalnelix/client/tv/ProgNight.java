/*
 * Draws the night-time channel programmes, each as one frame of pixel art on a 96-by-72 canvas
 * (the size the full-frame loops cover), chosen from the context's time counter `x.t` and its
 * other fields. Most programmes split into scenes with `Scenes.scene`, paint a background first,
 * then figures and a caption bar, and end with `Scenes.cutFade` so the fade covers the whole
 * frame. Randomness comes from `Draw.hash` keyed by fixed indices or by time, so a given `t` gives
 * the same picture. The only shared data is the constant word and story tables; nothing is kept
 * between calls.
 */
package com.dalnelix.client.tv;

import java.util.Locale;

/** Night channels: Schools channels, fish tank, Nightlight, Stargazers, jazz, ghost stories,
 *  occasional technical fault, and the morning farming report. */
final class ProgNight {
    /**
     * Static drawing functions only; the class is never instantiated.
     */
    private ProgNight() {}

    /**
     * Shorthand for `Math.sin` that keeps the long coordinate expressions readable.
     */
    private static double sin(double a) { return Math.sin(a); }

    /** The Schools masthead: a clock whose segments run out with the programme. */
    static void schoolclock(Canvas c, ProgCtx x) {
        // Clears the previous frame before anything is drawn on top.
        c.fill(40);
        // how much of the programme remains, shown as up to five segments
        int left = Math.max(0, x.progLen - x.progT);
        // Each segment stands for up to 17 steps, rounded up: left=34 gives 50/17=2 segments,
        // left=35 gives 3, left=0 gives 0. Anything from 69 up is capped at 5.
        int segs = Math.max(0, Math.min(5, (left + 16) / 17));
        for (int s = 0; s < 5; s++) {
            // Segments run clockwise from the top, and the highest-numbered ones vanish first as
            // time runs out.
            if (s >= segs) continue;
            // Each segment spans a fifth of the circle, trimmed by 0.05 rad at each end to leave
            // gaps between segments.
            double a0 = s * Math.PI * 2 / 5 + 0.05, a1 = (s + 1) * Math.PI * 2 / 5 - 0.05;
            for (double a = a0; a < a1; a += 0.02) {
                // Fills a ring from radius 12 to 25; the shade drops by 12 per segment, so later
                // segments are darker.
                for (int r = 12; r < 26; r++)
                    c.set((int) (48 + sin(a) * r), (int) (32 - Math.cos(a) * r), 200 - s * 12);
            }
        }
        // The face is drawn after the segments and covers the centre.
        c.circle(48, 32, 10, 230);
        // One full turn every 60 steps; with sin for x and minus cos for y, angle 0 points up and
        // the hand turns clockwise.
        double hand = x.t % 60 / 60.0 * Math.PI * 2;
        c.line(48, 32, 48 + sin(hand) * 8, 32 - Math.cos(hand) * 8, 30);
        c.textCentered("SCHOOLS", 62, 225, 1);
    }

    /**
     * Shared backdrop for the blackboard scenes. The frame sits one pixel outside the board, and
     * the tray fills the bottom 20 rows.
     */
    private static void blackboard(Canvas c) {
        c.fill(90);
        c.rect(4, 4, 88, 46, 35);
        c.frame(3, 3, 90, 48, 120);
        c.rect(0, 52, 96, 20, 110);                     // chalk tray
    }

    /** Arithmetic: a sum on the blackboard, or a counting scene. */
    static void maths(Canvas c, ProgCtx x) {
        // Only scene 2 counts; scenes 0 and 1 both show the blackboard sum.
        int k = Scenes.scene(x, 3);
        long seed = x.t / 300;                // new sum every 300 steps of t
        // Each hash call gets a different second argument, so the two operands and the operator
        // come from separate draws on the same seed.
        int a = 2 + (int) (Draw.hash(seed, 1) * 12), b = 2 + (int) (Draw.hash(seed, 2) * 9);
        String op = Draw.hash(seed, 3) < 0.5 ? "X" : "+";
        int ans = op.equals("X") ? a * b : a + b;
        // Position within the current 300-step sum; it times the typing, the answer and the pose
        // change.
        long in = x.t % 300;
        if (k == 2) {  // counting along
            c.fill(200);
            // One more square every 20 steps, up to 12: in=130 gives 6 squares, and all 12 appear
            // by in=240.
            int n = (int) Math.min(12, in / 20);
            for (int i = 0; i < n; i++) {
                // Six squares per row at a 14-px pitch, with the second row 16 px lower; each
                // square's shade rises by 12.
                c.rect(8 + (i % 6) * 14, 10 + (i / 6) * 16, 11, 11, 60 + i * 12);
                c.caption(String.valueOf(i + 1), 11 + (i % 6) * 14, 13 + (i / 6) * 16, 245, 20);
            }
            Draw.bar(c, "COUNT WITH ME: " + n);
        } else {
        blackboard(c);
        String sum = a + " " + op + " " + b + " =";
        // `Draw.typed` shows the sum growing as `in` advances.
        c.text(Draw.typed(sum, in, 8), 10, 12, 225, 2);
        // The answer appears only in the last third of each 300-step sum.
        if (in > 200) c.text(String.valueOf(ans), 10, 28, 245, 2);
        // One figure argument switches from 2.4 to 1.2 once `in` reaches 100, so the teacher
        // changes pose partway through.
        Draw.figure(c, 78, 26, 1.7, 60, 200, 0.3, in < 100 ? 2.4 : 1.2, 0);
        c.rect(76, 22, 8, 2, 30);                       // chalk
        Draw.bar(c, "SCHOOLS: ARITHMETIC");
        }
        // Called last so the fade applies over everything drawn for this scene.
        Scenes.cutFade(c, x);
    }

    /** Geography: three scenes rotate — a spinning globe, the lands we live
     *  in, and how a volcano works. */
    static void geography(Canvas c, ProgCtx x) {
        int k = Scenes.scene(x, 3);
        if (k == 0) {                                   // spinning globe
            c.fill(160); c.circle(48, 32, 22, 90);
            // The globe turns one radian every 25 steps.
            double spin = x.t / 25.0;
            // Five land patches, 1.3 rad apart in longitude and stacked 5 px apart down the globe.
            for (int m = 0; m < 5; m++) {
                double lon = spin + m * 1.3;
                // Only patches facing the viewer (cos > 0) are drawn. Their width shrinks with cos
                // toward the edge, and the +1 keeps them at least 1 px wide; at lon=0 a patch is 6
                // wide, centred on x=48.
                if (Math.cos(lon) > 0) c.ellipse(48 + sin(lon) * 16, 22 + m * 5, 5 * Math.cos(lon) + 1, 3, 180);
            }
            c.ring(48, 32, 22, 1, 30);
            c.line(48, 6, 48, 58, 60);
            Draw.bar(c, "SCHOOLS: GEOGRAPHY");
        } else if (k == 1) {                            // the lands
            c.fill(220);
            Draw.topBar(c, "THE LANDS WE LIVE IN");
            String[] names = {"PLAINS", "FOREST", "DESERT", "SNOW", "SWAMP", "SEA"};
            // Shades pair with `names` by index; the loop is bounded by `names.length`, so both
            // arrays must stay the same length.
            int[] v = {118, 92, 165, 222, 78, 45};
            for (int i = 0; i < names.length; i++) {
                // Three tiles per row at a 30-px pitch, two rows 25 px apart; each label sits 14
                // px below its tile's top.
                c.rect(6 + (i % 3) * 30, 12 + (i / 3) * 25, 24, 12, v[i]);
                c.frame(6 + (i % 3) * 30, 12 + (i / 3) * 25, 24, 12, 30);
                c.text(names[i], 6 + (i % 3) * 30, 26 + (i / 3) * 25, 30, 1);
            }
            // With no district set, the scene has no caption bar.
            if (!x.district.isEmpty())
                Draw.bar(c, "YOU LIVE IN: " + x.district.toUpperCase(Locale.ROOT));
        } else {                                        // how a volcano works
            c.gradient(0, 72, 190, 150);
            c.tri(20, 60, 76, 60, 48, 20, 90);          // cone
            c.rect(0, 60, 96, 12, 70);
            // lava thrown up out of the vent and falling back
            for (int l = 0; l < 10; l++) {
                // Each of the 10 blobs runs its own 40-step cycle, offset by 7 steps, so `age`
                // goes from 0 up to just under 1.
                double age = (x.t + l * 7) % 40 / 40.0;
                // The sideways spread grows with age, and the hash fixes each blob's side. Height
                // follows 20-16a+20a², which rises to y=16.8 at a=0.4 and falls back to y=24 near
                // a=1.
                c.circle(48 + (Draw.hash(l, 3) - 0.5) * 24 * age, 20 - age * 16 + age * age * 20,
                        1.5, 240);
            }
            c.line(48, 22, 42, 40, 230); c.line(49, 22, 54, 38, 230);  // lava running down
            Draw.bar(c, "HOW A VOLCANO WORKS");
        }
        Scenes.cutFade(c, x);
    }

    /** Science: magnet field lines, a lever circuit that lights a lamp, and the
     *  water cycle. */
    static void science(Canvas c, ProgCtx x) {
        int k = Scenes.scene(x, 3);
        if (k == 0) {                                   // field lines
            c.fill(215);
            // The dark full bar is overdrawn on its left half by a lighter block, giving the two
            // poles.
            c.rect(30, 30, 36, 10, 60); c.rect(30, 30, 18, 10, 140);
            c.text("N", 36, 33, 230, 1); c.text("S", 56, 33, 230, 1);
            for (int f = 0; f < 8; f++) {
                // The loops pulse by half a pixel over time.
                double r = 10 + f * 3 + sin(x.t / 20.0) * 0.5;
                // Each loop is a half-ellipse, wider than it is tall (x radius r+18), drawn above
                // and mirrored below y=35. The ends are trimmed by 0.3 rad so the loops meet the
                // magnet rather than closing.
                for (double ang = 0.3; ang < Math.PI - 0.3; ang += 0.12) {
                    c.set((int) (48 + Math.cos(ang) * (r + 18)), (int) (35 - Math.sin(ang) * r), 90);
                    c.set((int) (48 + Math.cos(ang) * (r + 18)), (int) (35 + Math.sin(ang) * r), 90);
                }
            }
            Draw.bar(c, "SCHOOLS: MAGNETISM");
        } else if (k == 1) {                            // circuit and lamp
            c.fill(60);
            // The switch flips every 60 steps.
            boolean on = (x.t / 60) % 2 == 0;
            c.rect(10, 40, 8, 6, 120);                  // switch
            // The lever's top end moves between x=18 (on) and x=10 (off).
            c.line(14, 40, on ? 18 : 10, 32, 200);
            // When on, the wire's dashes carry a brightness wave that shifts with `t`; when off,
            // they are flat at 90.
            for (int d = 18; d < 72; d += 2) c.rect(d, 42, 2, 2, on ? 200 + (int) (sin(d * 0.5 - x.t) * 40) : 90);
            // The lamp is near white when on and dull when off.
            c.rect(72, 34, 12, 12, on ? 245 : 80); c.frame(72, 34, 12, 12, 30);
            Draw.bar(c, on ? "THE LAMP IS LIT!" : "THROW THE LEVER...");
        } else {                                        // water cycle
            c.fill(170); c.gradient(0, 50, 200, 170);
            c.rect(0, 50, 96, 22, 70);
            c.circle(80, 10, 6, 245);                   // sun
            for (int v = 0; v < 6; v++) {               // evaporation rising
                // Six vapour dots on 48-step cycles, offset by 8, each rising 36 px from the
                // waterline.
                double age = (x.t + v * 8) % 48 / 48.0;
                c.set(20 + v * 4, (int) (50 - age * 36), 230);
            }
            Draw.cloud(c, 30, 12, 1.4, 215);
            for (int r = 0; r < 6; r++) {               // rain falling
                // Drops fall 30 px over a 30-step cycle, offset by 5 per drop.
                double age = (x.t + r * 5) % 30 / 30.0;
                c.line(56 + r * 4, 16 + age * 30, 55 + r * 4, 18 + age * 30, 200);
            }
            // The darker rain cloud is drawn after the drops, so it covers their tops where they
            // overlap.
            Draw.cloud(c, 62, 12, 1.4, 150);
            Draw.bar(c, "THE WATER CYCLE");
        }
        Scenes.cutFade(c, x);
    }

    /** History: a castle with knights riding past (scene 0), a timeline of the
     *  ages (1), and cave paintings of the first artists (2). */
    static void history(Canvas c, ProgCtx x) {
        int k = Scenes.scene(x, 3);
        if (k == 0) {                                   // the castle
            c.gradient(0, 46, 190, 160);
            c.rect(0, 46, 96, 26, 100);
            c.rect(24, 20, 48, 26, 150);
            // Eight merlons at a 6-px pitch across the 48-px wall.
            for (int b = 0; b < 8; b++) c.rect(24 + b * 6, 16, 3, 4, 150);   // battlements
            c.rect(42, 32, 12, 14, 30); c.rect(18, 12, 10, 34, 140); c.rect(68, 12, 10, 34, 140);
            c.rect(47, 4, 1, 12, 60);                   // flagpole
            c.rect(48, 4, 7 + (int) (sin(x.t / 5.0) * 1), 4, 200);           // banner flapping
            // two knights riding across
            for (int kn = 0; kn < 2; kn++) {
                // The knights are 50 px apart and move 0.3 px per step. They wrap over 116 px,
                // from -10 to 105, so they enter and leave off screen.
                double kx = (kn * 50 + x.t * 0.3) % 116 - 10;
                Draw.figure(c, kx, 44, 1.2, 190, 190, 0.2, 1.6, x.t / 3.0);
                c.line(kx + 5, 44, kx + 5, 58, 220);    // lance
            }
            Draw.bar(c, "SCHOOLS: HISTORY");
        } else if (k == 1) {                            // timeline of the ages
            c.fill(215); Draw.topBar(c, "LONG, LONG AGO");
            c.rect(6, 36, 84, 2, 30);
            String[] eras = {"STONE", "BRONZE", "IRON", "CASTLE", "STEAM", "TELLY"};
            // Position in the 300-step cycle; it drives both the label highlighting and the
            // marker.
            long in = x.t % 300;
            for (int e = 0; e < eras.length; e++) {
                // Era ticks are 15 px apart from x=8, so the sixth lands at 83.
                int ex = 8 + e * 15;
                c.rect(ex, 32, 1, 10, 30);
                // Labels are cut to four letters and alternate above and below the line. A label
                // turns dark once `in` passes e*45: STONE at once, TELLY at 225.
                c.text(eras[e].substring(0, Math.min(4, eras[e].length())), ex - 2, e % 2 == 0 ? 24 : 46,
                        e * 45 < in ? 30 : 180, 1);
            }
            // Since `in` < 300, m stays below 1, and the marker crosses 80 px over the cycle.
            double m = Math.min(1, in / 300.0);
            c.circle(8 + m * 80, 37, 2.5, 30);
        } else {                                        // First Artists: cave paintings
            c.fill(130);
            // Forty fixed rock speckles, placed by index.
            for (int s = 0; s < 40; s++) c.set((int) (Draw.hash(s, 1) * 96), (int) (Draw.hash(s, 2) * 72), 115);
            c.ellipse(36, 34, 12, 5, 60);               // the beast
            c.circle(48, 30, 3, 60); for (int l = 0; l < 4; l++) c.line(28 + l * 5, 38, 27 + l * 5, 46, 60);
            c.line(48, 27, 52, 20, 60);                 // horn
            Draw.figure(c, 70, 26, 1.2, 60, 60, 1.8, 0.3, 0);
            c.line(76, 24, 62, 34, 60);                 // spear flying
            for (int h = 0; h < 3; h++) c.circle(14 + h * 6, 58, 2, 70);   // paint dots
            Draw.bar(c, "THE FIRST ARTISTS");
        }
        Scenes.cutFade(c, x);
    }

    private static final String[][] FRENCH = {
            {"BONJOUR", "HELLO"}, {"LE CHAT", "THE CAT"}, {"LA TELEVISION", "THE TELEVISION"},
            {"MERCI", "THANK YOU"}, {"LE CREEPER", "THE CREEPER"}, {"AU REVOIR", "GOODBYE"},
            {"LA LUNE", "THE MOON"}, {"LE COCHON", "THE PIG"}};

    /** French: flashcards with a presenter, or a class repeating the word. */
    static void french(Canvas c, ProgCtx x) {
        // Two scenes: the flashcard and the class.
        int k = Scenes.scene(x, 2);
        long in = x.t % 300;
        // The word changes every 150 steps and cycles through all 8 pairs, so each 300-step cycle
        // of `in` covers two words.
        String[] w = FRENCH[(int) ((x.t / 150) % FRENCH.length)];
        if (k == 0) {
            c.fill(180);
            c.rect(40, 8, 50, 36, 235); c.frame(40, 8, 50, 36, 60);   // flashcard
            c.textCentered("", 0, 0, 1);
            // Centres the word within the card's 46-px interior starting at x=42. For words wider
            // than that, max(0, …) pins them to the left edge instead of pushing them left of the
            // card.
            c.text(w[0], 42 + Math.max(0, (46 - PixelFont.width(w[0], 1)) / 2), 18, 30, 1);
            // The English meaning appears after 70 steps of each 150-step word.
            if (in % 150 > 70) c.text(w[1], 42 + Math.max(0, (46 - PixelFont.width(w[1], 1)) / 2), 30, 110, 1);
            Draw.presenter(c, x, 18, 26, 40, 30, false);              // the host
            c.ellipse(18, 18, 7, 2, 30);                              // beret
            c.rect(0, 52, 96, 20, 90);                                // desk
            Draw.bar(c, "REPEAT AFTER ME...");
        } else {
            // a class of ten repeating the word
            c.fill(160);
            // Two rows of five pupils; the back row is shifted 6 px right and 20 px down.
            for (int r = 0; r < 2; r++) for (int p = 0; p < 5; p++) {
                int px = 10 + p * 18 + r * 6, py = 18 + r * 20;
                // A 2-px open mouth moves along the row: pupil p opens when (t/4+p) is a multiple
                // of 3, changing every 4 steps.
                double mouth = (x.t / 4 + p) % 3 == 0 ? 2 : 1;
                c.circle(px, py, 4, 200); c.rect(px - 1, py + 1, 3, (int) mouth, 60);
                c.rect(px - 5, py + 4, 10, 8, 60 + r * 30);
            }
            c.captionCentered(w[0] + "!", 58, 245, 20);
        }
        Scenes.cutFade(c, x);
    }

    /** Fish tank: weed, fish swimming in lanes, and rising bubbles. */
    static void fishtank(Canvas c, ProgCtx x) {
        c.gradient(0, 72, 150, 90);
        c.rect(0, 62, 96, 10, 170);                     // sandy bottom
        // Thirty fixed sand grains, placed by index.
        for (int g = 0; g < 30; g++) c.set((int) (Draw.hash(g, 4) * 96), 63 + (int) (Draw.hash(g, 5) * 8), 130);
        // weed
        for (int w = 0; w < 4; w++) {
            int wx = 8 + w * 26;
            // Each weed is a 30-px column swaying ±2 px. The phase shifts with height and per
            // weed, so the stalks ripple out of step.
            for (int j = 0; j < 30; j++) c.set((int) (wx + sin(x.t / 12.0 + j * 0.25 + w) * 2), 62 - j, 60);
        }
        // fish: deterministic lanes
        for (int f = 0; f < 5; f++) {
            // Each fish keeps a speed fixed by its index.
            double speed = 0.15 + Draw.hash(f, 7) * 0.2;
            boolean right = f % 2 == 0;
            // Positions wrap over 126 px, from -15 to 110. Odd fish are mirrored by 96-fx and swim
            // leftward, from 111 to -14.
            double fx = (x.t * speed + f * 40) % 126 - 15; if (!right) fx = 96 - fx;
            // Lanes are 9 px apart from y=14, each fish bobbing ±3 px.
            double fy = 14 + f * 9 + sin(x.t / 20.0 + f) * 3;
            int v = 200 - f * 25;
            c.ellipse(fx, fy, 4, 2.2, v);
            // The tail triangle goes behind the body, opposite the direction of travel, and the
            // eye goes ahead of centre.
            if (right) { c.tri(fx - 4, fy, fx - 7, fy - 2.5, fx - 7, fy + 2.5, v); c.set((int) fx + 2, (int) fy - 1, 20); }
            else { c.tri(fx + 4, fy, fx + 7, fy - 2.5, fx + 7, fy + 2.5, v); c.set((int) fx - 2, (int) fy - 1, 20); }
        }
        // bubbles
        for (int b = 0; b < 6; b++) {
            // Bubbles rise 0.6 px per step and wrap over 62 px back to the sand.
            double by = 62 - ((x.t * 0.6 + b * 11) % 62.0);
            c.ring(70 + sin(by / 5.0 + b) * 1.5, by, 1.2, 1.0, 220);
        }
        // on channel 13 in the daytime window, announce Nightlight
        if (x.channel == 13 && x.dayTime < 13000 && x.dayTime > 9000)
            Draw.bar(c, "NIGHTLIGHT FROM 19:00");
    }

    /** Nightlight: houses asleep under the stars, with tonight's moon. */
    static void nightlight(Canvas c, ProgCtx x) {
        c.gradient(0, 72, 20, 45);
        Draw.stars(c, x, 40, 30);
        Draw.moon(c, 74, 16, 8, x.moonPhase, 25);
        for (int h = 0; h < 7; h++) {                   // houses
            // Seven houses 14 px wide tile the width; every other house sits 3 px lower.
            int hx = h * 14, top = 48 + (h % 2) * 3;
            c.rect(hx, top, 14, 72 - top, 12);
            c.tri(hx - 1, top, hx + 15, top, hx + 7, top - 6, 12);
            c.rect(hx + 9, top - 12, 1, 8, 12);         // aerial
            c.rect(hx + 5, top - 11, 9, 1, 12);
            // The lit windows change every 200 steps. A house is lit when 3h+t/200 is a multiple
            // of 4, so at t/200=0 houses 0 and 4 are lit.
            if ((h * 3 + (x.t / 200)) % 4 == 0) c.rect(hx + 4, top + 5, 3, 3, 170);
        }
        c.captionCentered("NIGHTLIGHT", 32, 235, 10);
        c.textCentered("TONIGHT: " + Draw.moonName(x.moonPhase), 43, 170, 1);
    }

    /** Stargazers: a slowly turning sky with the Great Ploughshare, tonight's
     *  moon up close, and a stargazer at a telescope. Cloud drifts across when
     *  the forecast says so. */
    static void starwatch(Canvas c, ProgCtx x) {
        int k = Scenes.scene(x, 3);
        // Any positive first forecast value brings the drifting cloud and changes the caption.
        boolean cloudy = x.forecast[0] > 0;
        if (k == 0) {                                   // the Plough and friends
            c.fill(12);
            // The sky turns one radian every 900 steps.
            double rot = x.t / 900.0;
            for (int s = 0; s < 90; s++) {
                double r = Draw.hash(s, 1) * 60;
                double a = Draw.hash(s, 2) * Math.PI * 2 + rot;
                // Stars circle a centre on the bottom edge, up to 60 px out, so the sky wheels
                // around a point on the horizon.
                int sx = (int) (48 + Math.cos(a) * r), sy = (int) (70 + Math.sin(a) * r);
                // Base brightness is 120 to 240 per star, plus a ±20 twinkle.
                int v = 120 + (int) (Draw.hash(s, 3) * 120 + sin(x.t / 5.0 + s) * 20);  // twinkle
                c.set(sx, sy, v);
            }
            // the Great Ploughshare, turning with the sky
            int[][] plough = {{0, 0}, {6, 2}, {12, 1}, {17, 4}, {20, 10}, {27, 9}, {26, 3}};
            for (int i = 0; i < plough.length - 1; i++) {
                // The angle is the same for every segment. The offsets are added unrotated, so the
                // shape keeps its orientation while its anchor travels a circle of radius 34,
                // lifted 20 px.
                double a0 = rot + 0.8;
                double cx = 48 + Math.cos(a0) * 34, cy = 70 + Math.sin(a0) * 34 - 20;
                c.line(cx + plough[i][0], cy + plough[i][1],
                       cx + plough[i + 1][0], cy + plough[i + 1][1], 90);
                c.circle(cx + plough[i][0], cy + plough[i][1], 1, 240);
            }
            Draw.moon(c, 80, 12, 6, x.moonPhase, 12);
            if (cloudy) for (int cl = 0; cl < 4; cl++)
                Draw.cloud(c, (cl * 30 + x.t * 0.15) % 136 - 20, 10 + cl * 12, 2.2, 45);
            Draw.bar(c, cloudy ? "CLOUD SPOILS THE VIEW" : "THE GREAT PLOUGHSHARE");
        } else if (k == 1) {                            // tonight's moon
            c.fill(10);
            Draw.stars(c, x, 72, 20);
            Draw.moon(c, 48, 32, 20, x.moonPhase, 10);  // big moon
            Draw.bar(c, "TONIGHT: " + Draw.moonName(x.moonPhase));
        } else {                                        // a stargazer at the telescope
            c.gradient(0, 72, 15, 35);
            Draw.stars(c, x, 50, 25);
            c.rect(0, 58, 96, 14, 20);                  // hill
            c.thickLine(56, 50, 76, 22, 150);           // telescope
            c.rect(74, 18, 6, 6, 150);                  // lens end
            c.line(58, 50, 52, 58, 120); c.line(58, 50, 64, 58, 120);   // tripod legs
            Draw.figure(c, 44, 34, 1.7, 60, 190, 1.8, 1.4, 0);
            c.ellipse(44, 34, 4, 1.5, 60);              // hat
            Draw.bar(c, "WRAP UP WARM, STARGAZERS");
        }
        Scenes.cutFade(c, x);
    }

    /** Night Owl Jazz: stage, sax, piano, bass. */
    static void jazz(Canvas c, ProgCtx x) {
        int k = Scenes.scene(x, 3);
        c.fill(20);
        // The spotlight narrows to a point at the stage.
        c.tri(28, 0, 68, 0, 48, 64, 45);                // spotlight
        // cloud of smoke
        for (int s = 0; s < 6; s++) {
            // Six smoke puffs drift slowly and wrap over 126 px.
            double sx = (s * 20 + x.t * 0.1) % 126 - 15;
            Draw.cloud(c, sx, 10 + (s % 3) * 6, 1.8, 32);
        }
        c.rect(0, 58, 96, 14, 35);                      // stage
        // `beat` is shared by all three scenes' movements.
        double beat = x.t / 5.0;
        if (k == 0) {                                   // the band
            c.ellipse(20, 44, 6, 10, 110); c.rect(19, 18, 2, 26, 80);    // bass
            Draw.figure(c, 28, 22, 1.7, 15, 170, 0.8 + sin(beat) * 0.3, 1.2, 0);
            Draw.figure(c, 50, 18, 1.9, 15, 170, 1.2, 1.2, 0);           // sax player
            c.line(52, 27, 56, 40, 230); c.ellipse(56, 41, 2, 1.5, 230);
            double sway = sin(beat / 2) * 1.5;
            c.set((int) (60 + sway), 14, 230);
            c.ellipse(78, 46, 7, 3, 90); c.rect(71, 46, 14, 8, 70);      // piano
            Draw.figure(c, 78, 22, 1.6, 15, 170, 1.8 + sin(beat * 2) * 0.3, 1.8 - sin(beat * 2) * 0.3, 0);
            c.ellipse(88, 32, 4, 1, 180);
        } else if (k == 1) {                            // the presenter's solo
            Draw.presenter(c, x, 44, 20, 15, 15, false);
            c.thickLine(50, 26, 64, 52, 220); c.ellipse(66, 54, 4, 3, 220);  // the instrument
            for (int n = 0; n < 4; n++) {               // sound rises and fades
                // Four notes on 48-step cycles drift 16 px right and 40 px up, fading to black as
                // `age` nears 1.
                double age = (x.t + n * 12) % 48 / 48.0;
                c.text(n % 2 == 0 ? "*" : "+", (int) (70 + age * 16), (int) (50 - age * 40),
                        (int) (220 * (1 - age)), 1);
            }
        } else {                                        // close-up: the hands on the keys
            c.rect(0, 30, 96, 30, 240);                 // keyboard
            for (int key = 0; key < 96; key += 6) c.rect(key, 30, 1, 30, 30);
            // Black keys follow every white key except positions 2 and 6 of each seven, leaving
            // the usual piano gaps.
            for (int key = 0; key < 96; key += 6) if ((key / 6) % 7 != 2 && (key / 6) % 7 != 6)
                c.rect(key + 3, 30, 3, 18, 20);         // black keys
            // The hands sway at different rates and widths, so they don't move in step.
            double lh = 20 + sin(beat) * 8, rh = 64 + sin(beat * 1.5 + 1) * 10;
            // Clamping at zero means the hands only dip below y=34 and never rise above it.
            c.ellipse(lh, 34 + Math.max(0, sin(beat * 3)) * 3, 7, 4, 200);
            c.ellipse(rh, 34 + Math.max(0, sin(beat * 4)) * 3, 7, 4, 200);
        }
        // Drawn for every scene, before the fade.
        Draw.bar(c, "NIGHT OWL JAZZ");
        Scenes.cutFade(c, x);
    }

    private static final String[][] TALES = {
            {"THE LAST TRAIN", "THE PORTER SAID THE LAST TRAIN HAD GONE AT TEN.", "YET AT MIDNIGHT I HEARD IT WHISTLE.",
             "IT STOPPED FOR ME. EVERY SEAT WAS TAKEN.", "BY PASSENGERS WITH NO FACES."},
            {"THE SET IN THE ATTIC", "GRANDMOTHER'S OLD TELEVISION HAD NO PLUG.", "BUT EVERY NIGHT IT GLOWED.",
             "A WOMAN ON THE SCREEN SMILED AT ME.", "AND SAID: DO SIT A LITTLE CLOSER."},
            {"THE MINER'S LAMP", "IN THE OLD MINE A LANTERN BOBS ALONE.", "THE MINERS SAY: NEVER FOLLOW IT.",
             "YOUNG TOM FOLLOWED IT.", "NOW TOM CARRIES THE LANTERN."}};

    /** Ghost Stories: candlelight and the presenter, the tale page by page, the old house. */
    static void ghoststory(Canvas c, ProgCtx x) {
        // The day number picks the tale; a repeat showing moves on to the next one.
        String[] tale = TALES[(int) ((x.day + (x.repeat ? 1 : 0)) % TALES.length)];
        int k = Scenes.scene(x, 3);
        long in = x.t % 300;
        if (k == 0) {
            c.fill(8);
            // candlelight vignette
            double flick = sin(x.t / 1.3) * 3 + sin(x.t / 2.1) * 2;
            // Full-frame pass. Pixels within 40+flick of (62,40) fade linearly from 60 to 0 at the
            // edge; with flick 0, d=20 gives 30. Pixels outside keep the fill.
            for (int j = 0; j < 72; j++) for (int i = 0; i < 96; i++) {
                double d = Math.hypot(i - 62, j - 40);
                if (d < 40 + flick) c.set(i, j, (int) (60 * (1 - d / (40 + flick))));
            }
            Draw.presenter(c, x, 40, 24, 20, 25, false);
            c.rect(60, 44, 4, 12, 220);                 // candle
            // The flame tip wobbles sideways by up to a pixel.
            c.tri(60, 44, 64, 44, 62 + sin(x.t / 2.0), 36, 250);
            Draw.bar(c, tale[0]);
        } else if (k == 1) {                            // the story read aloud, page by page
            c.fill(10);
            // Pages 1 to 4 get 75 steps each of the 300-step cycle; index 0 is the title, shown on
            // the bar in scene 0.
            int page = 1 + (int) (in / 75) % (4);
            String line = tale[page];
            // `in % 75` restarts the typing at each new page.
            Draw.para(c, Draw.typed(line, in % 75, 1), 6, 22, 21, 4, 200);
        } else {                                        // the old house
            c.gradient(0, 72, 70, 35);
            Draw.moon(c, 76, 12, 6, x.moonPhase, 70);
            c.tri(0, 72, 96, 72, 48, 50, 18);           // hill
            c.rect(32, 30, 32, 24, 12);                 // house
            c.tri(28, 30, 68, 30, 48, 16, 12);          // roof
            c.rect(58, 14, 4, 12, 12);                  // chimney
            // The window is lit for one in every five 40-step periods.
            boolean lit = (x.t / 40) % 5 == 0;
            c.rect(38, 36, 6, 6, lit ? 180 : 25); c.rect(52, 36, 6, 6, 25);  // windows
            c.line(14, 72, 16, 40, 10); c.line(16, 48, 8, 38, 10); c.line(16, 44, 24, 34, 10);  // tree
            if (lit) c.circle(41, 38, 1.5, 230);
        }
        Scenes.cutFade(c, x);
    }

    /** Occasional «technical fault»: static breaking into the wire. */
    static void witching(Canvas c, ProgCtx x) {
        // most of each cycle shows the wire; the rest is static
        long in = x.t % 200;
        // `&&` binds tighter than `||`. The wire shows for in 60–120 and 140–199 (121 of 200
        // steps); static fills 0–59 and 121–139. The early return keeps the fault caption off the
        // wire.
        if (in >= 60 && in <= 120 || in >= 140) { Programmes.wire(c, x); return; }
        for (int j = 0; j < 72; j++) {
            // Five of every 24 rows get +60. The band shifts 3 rows per step, so the tear rolls up
            // the screen.
            int bar = (int) ((j + x.t * 3) % 24) < 5 ? 60 : 0;   // scrolling tear
            for (int i = 0; i < 96; i++) {
                // Keyed on time and row, so each frame gets fresh noise.
                int shade = (int) (Draw.hash(x.t * 131 + j, i) * 150) + bar;
                c.set(i, j, shade);
            }
        }
        c.captionCentered("TECHNICAL FAULT", 32, 235, 10);
    }

    /** Dawn Chorus and Farmers: sunrise with birds flying across, then the
     *  farmers' forecast. */
    static void dawn(Canvas c, ProgCtx x) {
        int k = Scenes.scene(x, 2);
        // max(1, …) avoids dividing by zero when `progLen` is 0, and min caps `rise` at 1 after an
        // overrun. For example, progT=30 and progLen=120 give 0.25 and a sky of 77.
        double rise = Math.min(1, (double) x.progT / Math.max(1, x.progLen));
        int sky = (int) (40 + rise * 150);                  // sky brightens as the programme runs
        c.gradient(0, 46, sky, sky + 30);
        // The sun climbs 22 px over the programme.
        c.circle(48, 50 - rise * 22, 8, 245);               // the sun climbing
        for (int r = 0; r < 12; r++) {                      // rays
            // Twelve rays fan from angle π to 2π in steps of π/11. With y pointing down, that is
            // the upper half around the sun.
            double ang = Math.PI + r * Math.PI / 11;
            c.line(48 + Math.cos(ang) * 11, 50 - rise * 22 + Math.sin(ang) * 11,
                   48 + Math.cos(ang) * 16, 50 - rise * 22 + Math.sin(ang) * 16, sky + 50);
        }
        c.rect(0, 46, 96, 26, 40 + (int) (rise * 50));      // ground brightening
        // Five hills, 24 px apart, brighten with the ground.
        for (int h = 0; h < 5; h++) c.ellipse(h * 24, 48, 18, 4, 30 + (int) (rise * 40));
        // birds: slow deterministic lanes with flapping v-glyphs
        for (int b = 0; b < 5; b++) {
            // Birds move 0.4 px per step, 25 px apart, wrapping over 116 px.
            double bx = (b * 25 + x.t * 0.4) % 116 - 10;
            double by = 14 + b * 4 + sin(x.t / 6.0 + b) * 3;
            double flap = sin(x.t / 2.0 + b) * 2;
            c.line(bx - 3, by - flap, bx, by, 30); c.line(bx, by, bx + 3, by - flap, 30);
        }
        if (k == 0) {
            Draw.bar(c, "DAWN CHORUS  SUNRISE 05:20");
        } else {
            // The caption takes its words from the fourth forecast value via `ProgNews.words`.
            Draw.bar(c, "FARMERS: " + ProgNews.words(x, x.forecast[3], false) + " BY 09:00");
        }
        Scenes.cutFade(c, x);
    }
}
