/*
 * Draws animated frames for a set of dummy television programmes onto a 96 by 72 Canvas, one
 * static method per programme. Each method asks Scenes.scene for a scene index, draws that scene
 * from the context's tick counter x.t and day number x.day, and finishes with Scenes.cutFade.
 * Motion comes from sines of x.t and from the phase of x.t within a 300-tick window. Variation
 * from day to day comes from Draw.hash or from modular arithmetic on x.day. Nothing is remembered
 * between calls apart from constant tables, so every frame is rebuilt from the context alone.
 */
package com.dalnelix.client.tv;

/**
 * More dummy programme genres, each cut into a few scenes drawn from the
 * programme context's clock and day.
 */
final class ProgOne {
    /**
     * Every hard-coded coordinate in the scenes assumes this 96 by 72 canvas, so changing either
     * value moves the layouts out of step with the frame.
     */
    private static final int W = 96, H = 72;

    /**
     * Only static drawing methods live here, so the class cannot be instantiated.
     */
    private ProgOne() {
    }

    /**
     * Forwards to Math.sin; it only shortens the many oscillation expressions below.
     */
    private static double sin(double a) {
        return Math.sin(a);
    }

    // ── Keep Fit: strong beat ──
    static void keepfit(Canvas c, ProgCtx x) {
        // The branches treat k as 0 or 1, and the final else takes any other value.
        int k = Scenes.scene(x, 3);
        // sports hall backdrop
        c.gradient(0, 48, 170, 140);
        c.rect(0, 48, W, 24, 105);
        for (int i = 0; i < W; i += 8) c.line(i, 48, i - 10, H, 95);
        double beat = x.t / 7.0;
        // Integer division groups ticks in sevens, giving a count of 1 to 4 for non-negative t;
        // for example t=30 gives 30/7=4, 4%4=0, count 1, and t=21 gives 3, count 4.
        int count = (int) ((x.t / 7) % 4) + 1;
        if (k == 0) {
            // bouncing figure with the beat count in the corner
            double j = Math.abs(sin(beat * Math.PI / 2));
            Draw.figure(c, 48, 14 - j * 4, 2.2, 235, 205, 0.4 + j * 2.4, 0.4 + j * 2.4, 0);
            c.line(46, 38 - j * 4, 40 - j * 5, 46, 235);
            c.line(50, 38 - j * 4, 56 + j * 5, 46, 235);
            c.caption(String.valueOf(count), W - 16, 10, 245, 20);
        } else if (k == 1) {
            // toe touches: five figures in a row, offset beat
            for (int p = 0; p < 5; p++) {
                // Maps the sine from -1..1 onto 0..1; each figure's phase is shifted by 0.2 rad so
                // the row bends in a ripple rather than in unison.
                double bend = (sin(beat * Math.PI / 2 + p * 0.2) + 1) / 2;
                // A spacing of 19 puts the fifth figure at x=86, inside the 96-pixel width.
                double px = 10 + p * 19, top = 24 + bend * 10;
                c.circle(px + bend * 5, top, 2.4, 200);
                // The shade steps by 30 per figure (50 to 170), so neighbours stay
                // distinguishable.
                c.line(px, 36, px + bend * 5, top + 2, 50 + p * 30);
                c.line(px, 36, px - 2, 47, 50 + p * 30);
                c.line(px, 36, px + 2, 47, 50 + p * 30);
                c.line(px + bend * 5, top + 3, px + bend * 3, top + 9 + bend * 4, 50 + p * 30);
            }
            Draw.bar(c, "AND TOUCH... AND UP " + count);
        } else {
            Draw.figure(c, 34, 14, 2.2, 235, 205, 1.6 + sin(beat) * 1.4, 1.6 + sin(beat) * 1.4, 0);
            c.rect(62, 34, 28, 14, 30);
            c.rect(62, 32, 28, 2, 225);
            // Seven dark notches spaced 4 pixels apart along the light strip on the box top.
            for (int k2 = 0; k2 < 7; k2++) c.rect(63 + k2 * 4, 32, 1, 2, 30);
            Draw.figure(c, 76, 20, 1.2, 60, 200, 1.4 + sin(x.t / 2.0) * 0.3, 1.4 - sin(x.t / 2.0) * 0.3, 0);
            Draw.bar(c, "ARMS OUT... CIRCLES!");
        }
        Scenes.cutFade(c, x);
    }

    // ── Farming Today ──
    static void farming(Canvas c, ProgCtx x) {
        int k = Scenes.scene(x, 3);
        if (k == 0) { // combine
            c.gradient(0, 30, 200, 170);
            c.rect(0, 30, W, 42, 100);
            for (int j = 32; j < H; j += 4) c.rect(0, j, W, 1, 80); // crop rows
            // The position wraps over -20..116, so the combine enters fully off the left edge and
            // leaves fully past the right; at t=100 it sits at 35-20=15.
            double tx = (x.t * 0.35) % 136 - 20;
            c.rect((int) tx, 34, 18, 8, 50);
            c.rect((int) tx + 11, 28, 7, 6, 50);
            c.circle(tx + 4, 44, 5, 25);
            c.circle(tx + 16, 45, 3, 25);
            c.rect((int) tx + 13, 20, 1, 8, 60); // chute
            for (int s = 0; s < 3; s++) {
                // Three puffs staggered by 5 ticks in a 15-tick cycle; age runs 0..1, growing each
                // puff from radius 1 to 3 while it drifts up and back from the chute.
                double age = ((x.t + s * 5) % 15) / 15.0;
                c.circle(tx + 13 - age * 6, 19 - age * 8, 1 + age * 2, 150);
            }
            c.rect((int) tx - 12, 38, 12, 4, 60); // trailer
            for (int b = 0; b < 4; b++) {
                // Four birds trail behind the combine, each bobbing on its own phase offset b.
                double bx = tx - 20 - b * 7 + sin(x.t / 3.0 + b) * 2;
                c.line(bx - 2, 22 + sin(x.t / 2.0 + b) * 2, bx, 23, 30);
                c.line(bx, 23, bx + 2, 22 + sin(x.t / 2.0 + b) * 2, 30);
            }
            Draw.bar(c, "FARMING TODAY");
        } else if (k == 1) { // market prices
            c.fill(35);
            Draw.topBar(c, "MARKET PRICES");
            String[] crops = {"WHEAT", "CARROTS", "POTATOES", "BEETROOT", "MUTTON", "WOOL"};
            for (int i = 0; i < crops.length; i++) {
                // The price depends only on the day and the row, so the board holds steady through
                // a day and changes on the next.
                int p = 20 + (int) (Draw.hash(x.day, i) * 60);
                c.text(crops[i], 6, 12 + i * 8, 220, 1);
                c.text(p + "/EM", 62, 12 + i * 8, 200, 1);
            }
        } else { // sheepdog trials
            c.gradient(0, 22, 190, 160);
            c.rect(0, 22, W, 50, 120);
            c.rect(70, 44, 18, 1, 60); // pen gate
            c.rect(70, 44, 1, 12, 60);
            c.rect(87, 44, 1, 12, 60);
            // herd runs 0..1 over each 300-tick window, carrying the flock 62 pixels from about
            // x=10 towards the pen at 70..88.
            double herd = (x.t % 300) / 300.0;
            for (int s = 0; s < 5; s++) {
                // s%3 picks one of three columns and s/3 one of two rows, giving three sheep in
                // front and two behind.
                double sx = 10 + herd * 62 + (s % 3) * 5 + sin(x.t / 7.0 + s) * 1.5;
                double sy = 44 + (s / 3) * 5;
                c.ellipse(sx, sy, 3, 2, 235);
                c.circle(sx + 3, sy - 1, 1.2, 40);
            }
            // The dog follows the flock's progress while circling it on an 8 by 5 pixel loop,
            // using sine for x and cosine for y.
            double dx = 4 + herd * 60 + sin(x.t / 4.0) * 8;
            double dy = 52 + Math.cos(x.t / 4.0) * 5;
            c.ellipse(dx, dy, 3, 1.5, 30);
            c.circle(dx + 3, dy - 1, 1.3, 30);
            // A single light pixel on the dark head serves as the eye.
            c.set((int) dx + 3, (int) dy - 1, 230);
            Draw.figure(c, 20, 24, 1.3, 60, 195, 0.3, 1.2 + sin(x.t / 10.0) * 0.3, 0);
            Draw.bar(c, "SHEEPDOG TRIALS");
        }
        Scenes.cutFade(c, x);
    }

    // ── Handyman ──
    private static final String[] TIPS = new String[]{
        "AIM YOUR YAGI AT THE TRANSMITTER - SIDE-ON LOSES MOST OF THE SIGNAL.",
        "PUT YOUR AERIAL HIGH, WITH CLEAR SKY ABOVE IT.",
        "STACK A SECOND AERIAL ON THE MAST FOR A STRONGER PICTURE.",
        "BAND III - CHANNELS 10 TO 13 - NEEDS A GOOD ROOF AERIAL.",
        "RAIN AND STORMS WEAKEN THE SIGNAL. BUILD HIGHER!",
        "A SIGNAL METER SHOWS EVERY CHANNEL WHERE YOU STAND.",
        "CHANNEL 0 IS AV: FOR TAPES AND STUDIO MONITORS.",
        "LATTICE MAST SECTIONS ADD RANGE TO A TRANSMITTER.",
        "IF YOUR SET LOOKS HUNGRY... SWITCH IT OFF."};

    static void handyman(Canvas c, ProgCtx x) {
        int k = Scenes.scene(x, 3);
        // x.t/300 moves to the next tip every 300 ticks, and adding day starts each day elsewhere
        // in the list; t=650 on day 2 gives (2+2)%9=4. The index is computed for every scene but
        // read only by the hint card.
        int tip = (int) ((x.t / 300 + x.day) % TIPS.length);
        if (k == 0) { // on the roof
            c.gradient(0, H, 200, 160);
            // The cloud wraps over -15..111 so it drifts fully across before returning.
            Draw.cloud(c, (x.t * 0.1) % 126 - 15, 12, 1, 225);
            c.tri(0, H, W, H, 48, 40, 70); // ridge
            c.rect(58, 34, 8, 16, 90); // chimney
            c.rect(61, 8, 2, 26, 50); // mast
            // The array swings up to ±0.5 rad. Its half-length of 14 is scaled by cos horizontally
            // and its tilt by sin*3 vertically, flattening the rotation.
            double a = sin(x.t / 30.0) * 0.5;
            c.line(62 - Math.cos(a) * 14, 12 - Math.sin(a) * 3, 62 + Math.cos(a) * 14, 12 + Math.sin(a) * 3, 30); // arrays
            for (int e = -2; e <= 2; e++) {
                // Five elements, e from -2 to 2, sit 6 units apart along the same rotated axis as
                // the array.
                double ex = 62 + Math.cos(a) * e * 6, ey = 12 + Math.sin(a) * e * 1.5;
                c.line(ex, ey - 5, ex, ey + 5, 30); // elements
            }
            Draw.figure(c, 44, 30, 1.6, 50, 200, 2.4, 0.5, 0); // precarious ladder stance
            Draw.bar(c, "ON THE ROOF WITH BERT");
        } else if (k == 1) { // the viewer's hint
            c.fill(215);
            c.frame(3, 3, W - 6, H - 6, 40);
            c.textCentered("HANDY HINT", 6, 30, 1);
            c.rect(20, 12, 56, 1, 60);
            Draw.para(c, TIPS[tip], 6, 18, 21, 6, 30);
        } else { // the workbench
            c.fill(120);
            c.rect(0, 44, W, 6, 70);
            c.rect(0, 50, W, 22, 50);
            c.rect(10, 38, 40, 6, 150); // set in pieces
            // hit runs 0..1; the hammer handle and head lift with it, and the sparks appear only
            // when hit is below 0.15, as the head meets the set.
            double hit = Math.abs(sin(x.t / 4.0));
            Draw.presenter(c, x, 66, 18, 90, 60, false);
            c.thickLine(56, 40 - hit * 10, 44, 34 - hit * 12, 60); // whack
            c.rect(41, (int) (31 - hit * 12), 6, 3, 30);
            if (hit < 0.15) {
                c.line(40, 36, 36, 32, 245); // sparks
                c.line(46, 36, 50, 32, 245);
            }
            c.line(6, 6, 6, 18, 40);
            c.rect(4, 4, 5, 3, 40);
            c.ring(20, 12, 4, 1, 40);
            c.line(30, 4, 36, 18, 40);
            Draw.bar(c, "THE TELEVISION HANDYMAN");
        }
        Scenes.cutFade(c, x);
    }

    // ── What's My Line ──
    private static final String[] TRADES = {"CREEPER DEFUSER", "CHIMNEY SWEEP", "BEEKEEPER", "LAMPLIGHTER",
        "AERIAL FITTER", "PIG FARMER", "MINE SURVEYOR", "SLIME COLLECTOR", "LIGHTHOUSE KEEPER", "PIE TASTER"};

    static void panel(Canvas c, ProgCtx x) {
        int k = Scenes.scene(x, 3);
        // The trade changes every 900 ticks and is offset by day; it is shown only in the reveal
        // of the third scene.
        String trade = TRADES[(int) ((x.day + x.t / 900) % TRADES.length)];
        if (k == 0) { // the panel
            c.gradient(0, H, 60, 30);
            c.rect(0, 44, W, 12, 200); // desk
            c.rect(0, 44, W, 1, 240);
            for (int p = 0; p < 4; p++) {
                int px = 12 + p * 24;
                // Even seats and odd seats get different shade pairs, and only odd seats set the
                // presenter flag.
                Draw.presenter(c, x, px, 26, p % 2 == 0 ? 40 : 90, p % 2 == 0 ? 30 : 60, p % 2 == 1);
                c.rect(px - 9, 45, 19, 7, 235);
                // The name card text is picked from a small inline array by seat index.
                c.text(new String[]{"LADY", "PROF", "MISS", "MR G"}[p], px - 8, 46, 30, 1);
            }
            Draw.bar(c, "OUR PANEL THIS EVENING");
        } else if (k == 1) { // mime round
            c.fill(55);
            c.rect(0, 52, W, 20, 90);
            double mime = sin(x.t / 5.0);
            Draw.figure(c, 48, 14, 2.4, 40, 205, 1.0 + mime * 0.8, 1.0 - mime * 0.8, 0);
            c.rect(20, 4, 56, 8, 15);
            c.textCentered("MIME, PLEASE!", 6, 225, 1);
            Draw.bar(c, "WHAT IS THEIR TRADE?");
        } else { // noes
            c.fill(215);
            // in is the phase within a 300-tick window.
            long in = x.t % 300;
            // One more "no" every 20 ticks, capped at 10, which is reached at in=200; for example
            // in=150 shows 7.
            int noes = (int) Math.min(10, in / 20);
            c.textCentered("NOES", 6, 40, 1);
            for (int n = 0; n < 10; n++) {
                int cx = 8 + n * 8;
                c.rect(cx, 16, 7, 10, n < noes ? 30 : 180);
                if (n < noes) c.text("N", cx + 2, 19, 230, 1);
            }
            // From in=221 to 299 the panel's guessing gives way to the reveal of the day's trade.
            if (in > 220) {
                c.rect(4, 34, W - 8, 20, 30);
                c.textCentered("THE ANSWER:", 37, 200, 1);
                c.textCentered(trade, 45, 245, 1);
            } else {
                c.textCentered("IS IT SOMETHING", 38, 60, 1);
                c.textCentered("YOU EAT?", 46, 60, 1);
            }
        }
        Scenes.cutFade(c, x);
    }

    // ── Holiday ──
    static void travel(Canvas c, ProgCtx x) {
        int k = Scenes.scene(x, 4);
        if (k == 0) { // the map
            c.fill(200);
            for (int i = 0; i < W; i += 12) c.rect(i, 0, 1, H, 180);
            for (int j = 0; j < H; j += 12) c.rect(0, j, W, 1, 180);
            c.ellipse(26, 30, 18, 14, 150);
            c.ellipse(70, 44, 16, 18, 150);
            c.ellipse(58, 14, 10, 6, 150);
            // prog runs 0..1 over each 300-tick window.
            long in = x.t % 300;
            double prog = in / 300.0;
            int[][] route = {{14, 28}, {30, 22}, {40, 32}, {58, 38}, {72, 50}, {80, 36}, {60, 14}};
            // seg spreads that progress over the six legs of the route, so 0 ≤ seg < 6.
            double seg = prog * (route.length - 1);
            // Draws every finished leg in full and the current leg in part, stopping once s
            // reaches seg; at seg=3.0 legs 0 to 2 are drawn and leg 3 is not.
            for (int s = 0; s < route.length - 1 && s < seg; s++) {
                double f = Math.min(1, seg - s);
                int[] a = route[s], b = route[s + 1];
                // Dots placed every 0.12 of a leg give a dotted trail, drawn only up to fraction
                // f.
                for (double d = 0; d < f; d += 0.12) {
                    c.set((int) (a[0] + (b[0] - a[0]) * d), (int) (a[1] + (b[1] - a[1]) * d), 30);
                }
            }
            // Clamping s2 to route.length-2 keeps route[s2+1] in bounds. The marker is then placed
            // along that leg; seg=3.5 gives s2=3, f2=0.5, so px=58+14*0.5=65 and py=44.
            int s2 = (int) Math.min(route.length - 2, seg);
            double f2 = Math.min(1, seg - s2);
            double px = route[s2][0] + (route[s2 + 1][0] - route[s2][0]) * f2;
            double py = route[s2][1] + (route[s2 + 1][1] - route[s2][1]) * f2;
            c.circle(px, py, 2, 30);
            Draw.bar(c, "OUR JOURNEY BEGINS");
        } else if (k == 1) { // the trains
            c.gradient(0, 50, 190, 150);
            Draw.cloud(c, 20, 10, 1.2, 225);
            c.tri(-10, 50, 40, 50, 15, 22, 120); // hills
            c.tri(50, 50, 110, 50, 80, 16, 130);
            c.rect(0, 36, W, 3, 70); // viaduct
            for (int a = 0; a < 6; a++) {
                c.rect(a * 18, 39, 4, 33, 80);
                c.ring(a * 18 + 11, 48, 7, 1, 80);
            }
            c.rect(0, 50, W, 22, 60);
            // The engine position wraps over -10..156, which leaves room for the wagons to clear
            // the right edge before it reappears.
            double fx = (x.t * 0.7) % 166 - 10;
            Draw.train(c, x, fx, 36, 40);
            // Two wagons are drawn 18 pixels apart, starting 28 pixels behind the engine.
            for (int wagon = 1; wagon < 3; wagon++) c.rect((int) fx - 28 - wagon * 18, 27, 16, 9, 55);
            Draw.bar(c, "BY RAIL TO THE HILLS");
        } else if (k == 2) { // the temple
            c.gradient(0, 40, 230, 200);
            c.circle(78, 12, 6, 250); // sun
            c.rect(0, 40, W, 32, 180); // sand
            // A 1.5-pixel sine ripple along row 40 softens the edge of the sand.
            for (int i = 0; i < W; i++) c.set(i, 40 + (int) (sin(i * 0.2) * 1.5), 160);
            c.tri(20, 42, 66, 42, 43, 16, 150); // pyramid
            c.tri(43, 16, 66, 42, 50, 42, 120);
            for (int s = 0; s < 4; s++) { // steps
                // Step widths shrink by 12 each time, and the clamp turns s=3 (26-36) into 0
                // instead of a negative width.
                c.rect(30 + s * 6, 34 - s * 5, 26 - s * 12 < 0 ? 0 : 26 - s * 12, 1, 130);
            }
            // The camel wraps over -10..106, crossing slowly at 0.2 pixels per tick.
            double cx = (x.t * 0.2) % 116 - 10; // camel
            c.ellipse(cx, 52, 5, 2.5, 90);
            c.circle(cx + 5, 48, 1.5, 90);
            c.line(cx - 3, 54, cx - 3, 58, 90);
            c.line(cx + 3, 54, cx + 3, 58, 90);
            Draw.bar(c, "THE GREAT DESERT TEMPLE");
        } else { // the boat
            c.gradient(0, 40, 200, 170);
            Draw.cloud(c, (x.t * 0.05) % 136 - 20, 14, 1.3, 230);
            // Every water pixel is shaded 90±8 by a sine of its column, its row and the time, so
            // the waves roll; this costs 96×32 set calls per frame.
            for (int j = 40; j < H; j++) for (int i = 0; i < W; i++)
                c.set(i, j, 90 + (int) (sin(i * 0.4 + x.t / 6.0 + j) * 8));
            // The same bob offset moves the hull, deck, funnels and portholes together, so the
            // ship rides as one piece.
            double bob = sin(x.t / 12.0);
            c.tri(14, 36 + bob, 84, 36 + bob, 76, 46 + bob, 30); // hull
            c.rect(24, (int) (28 + bob), 46, 8, 225);
            for (int f = 0; f < 3; f++) {
                c.rect(30 + f * 14, (int) (18 + bob), 6, 10, 40);
                c.rect(30 + f * 14, (int) (18 + bob), 6, 3, 200);
            }
            for (int p = 0; p < 9; p++) c.set(26 + p * 5, (int) (31 + bob), 30);
            Draw.bar(c, "ACROSS THE OCEAN");
        }
        Scenes.cutFade(c, x);
    }

    // ── Tomorrow's World ──
    static void science(Canvas c, ProgCtx x) {
        int k = Scenes.scene(x, 3);
        // in is shared by the countdown, the shake and the launch.
        long in = x.t % 300;
        if (k == 0) { // the rocket
            c.gradient(0, H, 30, 80);
            Draw.stars(c, x, 50, 30);
            c.rect(0, 62, W, 10, 40);
            // The rocket holds still until in=120, then climbs quadratically; at in=150 it has
            // risen (30/10)²=9 pixels, and well before in=299 it is off the top.
            double lift = in > 120 ? Math.pow((in - 120) / 10.0, 2) : 0;
            // The rocket shakes only between in=91 and 139, which overlaps the first part of the
            // lift.
            double shake = in > 90 && in < 140 ? sin(x.t * 3.0) : 0;
            int ry = (int) (28 - lift);
            c.rect((int) (45 + shake), ry, 7, 24, 225);
            c.tri(45 + shake, ry, 52 + shake, ry, 48.5 + shake, ry - 8, 225);
            c.tri(41 + shake, ry + 24, 45 + shake, ry + 16, 45 + shake, ry + 24, 180);
            c.tri(52 + shake, ry + 16, 56 + shake, ry + 24, 52 + shake, ry + 24, 180);
            c.circle(48.5 + shake, ry + 8, 1.5, 40);
            // Exhaust appears from in=91. Its sideways jitter is hashed from the tick, so it
            // changes every frame, and the puffs shrink and darken further down.
            if (in > 90) for (int f = 0; f < 8; f++) {
                c.circle(48.5 + (Draw.hash(x.t, f) - 0.5) * 6, ry + 26 + f * 2, 3 - f * 0.3, 250 - f * 12);
            }
            // Integer division counts 10 down to 1 while in is below 100, one step per 10 ticks.
            if (in < 100) c.caption(String.valueOf(Math.max(0, 10 - in / 10)), W - 16, 8, 245, 20);
            Draw.bar(c, "TO THE MOON BY 1970?");
        } else if (k == 1) { // robots at home
            c.fill(160);
            c.rect(0, 50, W, 22, 110);
            double walk = x.t / 5.0;
            // The robot drifts ±20 pixels about x=30 on a slow 60-tick sine.
            double rx = 30 + sin(x.t / 60.0) * 20;
            c.rect((int) rx - 8, 20, 16, 18, 90);
            c.rect((int) rx - 6, 10, 12, 10, 90);
            // Both eyes switch between bright and dim every 6 ticks.
            c.rect((int) rx - 4, 13, 3, 3, (x.t / 6) % 2 == 0 ? 250 : 120); // eyes
            c.rect((int) rx + 1, 13, 3, 3, (x.t / 6) % 2 == 0 ? 250 : 120);
            c.line(rx, 10, rx, 5, 60);
            c.circle(rx, 4, 1.5, 230);
            // The two legs use opposite signs of the same sine, so one lengthens as the other
            // shortens.
            c.rect((int) rx - 6, 38, 4, (int) (12 + sin(walk) * 2), 70);
            c.rect((int) rx + 2, 38, 4, (int) (12 - sin(walk) * 2), 70);
            c.thickLine(rx + 8, 22, rx + 16, 28 + sin(walk) * 4, 70);
            c.rect((int) rx + 14, (int) (28 + sin(walk) * 4), 5, 3, 225);
            c.rect(70, 30, 18, 20, 70); // fridge
            c.rect(72, 32, 14, 12, 200);
            Draw.bar(c, "A ROBOT IN EVERY HOME");
        } else { // orbiting electrons
            c.fill(25);
            c.circle(62, 34, 3, 240);
            for (int o = 0; o < 3; o++) {
                // The three orbits are the same 20 by 7 ellipse turned to 0, 60 and 120 degrees by
                // a standard 2D rotation about the nucleus.
                double tilt = o * Math.PI / 3;
                for (double a = 0; a < Math.PI * 2; a += 0.08) {
                    double ex = Math.cos(a) * 20, ey = Math.sin(a) * 7;
                    c.set((int) (62 + ex * Math.cos(tilt) - ey * Math.sin(tilt)),
                        (int) (34 + ex * Math.sin(tilt) + ey * Math.cos(tilt)), 100);
                }
                // Each electron is offset by 2 rad from the last, so they never line up.
                double a = x.t / 6.0 + o * 2;
                double ex = Math.cos(a) * 20, ey = Math.sin(a) * 7;
                c.circle(62 + ex * Math.cos(tilt) - ey * Math.sin(tilt),
                    34 + ex * Math.sin(tilt) + ey * Math.cos(tilt), 1.6, 245);
            }
            Draw.presenter(c, x, 18, 34, 200, 200, false);
            Draw.bar(c, "THE WORLD OF TOMORROW");
        }
        Scenes.cutFade(c, x);
    }

    // ── Saturday Night Theatre ──
    static void drama(Canvas c, ProgCtx x) {
        int k = Scenes.scene(x, 4);
        long in = x.t % 300;
        // The intertitle scene fades and returns early, skipping the drawing room that the other
        // three scenes share.
        if (k == 3) { // intertitle
            Draw.intertitle(c, in < 150 ? "SATURDAY NIGHT THEATRE PRESENTS" : "WHO POISONED THE COLONEL?");
            Scenes.cutFade(c, x);
            return;
        }
        // The wallpaper, window and clock below are drawn for scenes 0 to 2 before the
        // scene-specific figures.
        c.fill(95); // drawing room wallpaper
        for (int i = 0; i < W; i += 10) c.rect(i, 0, 5, 50, 102);
        c.rect(0, 50, W, 22, 60);
        c.rect(66, 10, 20, 26, 40); // window, dark at night
        c.rect(67, 11, 18, 24, x.dayTime > 12500 ? 30 : 170);
        c.rect(75, 11, 2, 24, 40);
        c.rect(6, 30, 14, 20, 50); // clock
        c.circle(13, 36, 4, 200);
        // The pendulum swings ±3 pixels at the bottom of the clock.
        double pend = sin(x.t / 10.0) * 3;
        c.line(13, 42, 13 + pend, 48, 200);
        if (k == 0) { // dialogue
            // Taking max(0, sin) means each speaker gestures only during the positive half of the
            // wave and rests otherwise.
            Draw.figure(c, 34, 18, 2.0, 30, 205, 0.4 + Math.max(0, sin(x.t / 6.0)) * 1.2, 0.2, 0);
            Draw.figure(c, 56, 18, 2.0, 170, 205, 0.2, 0.3 + Math.max(0, sin(x.t / 7.0 + 2)) * 1.0, 0);
            c.ellipse(56, 42, 7, 8, 170); // her dress
            Draw.bar(c, "I SAW YOU IN THE STUDY!");
        } else if (k == 1) { // the body
            c.rect(24, 32, 18, 18, 45); // sofa
            c.rect(22, 26, 4, 24, 45);
            // The colonel slumps over the first 150 ticks and then stays down; the caption changes
            // at the same moment.
            double slump = Math.min(1, in / 150.0);
            c.circle(33 + slump * 4, 28 + slump * 6, 3, 200);
            c.rect(29, 34, 8, 10, 170);
            c.rect(40, 40, 2, 4, 230); // sherry glass
            Draw.figure(c, 60, 16, 2.0, 25, 205, 1.4, 0.2, 0);
            c.rect(62, 25, 10, 2, 215); // candlestick
            Draw.bar(c, in < 150 ? "\"YOUR SHERRY, COLONEL\"" : "\"GOOD HEAVENS!\"");
        } else { // suspicion
            c.rect(0, 50, W, 22, 60);
            Draw.presenter(c, x, 38, 24, 70, 40, false);
            c.rect(22, 16, 36, 4, 50);
            c.rect(28, 12, 24, 5, 50);
            // The candlestick is fully raised, 18 pixels up, by in=80 and stays there.
            double lift = Math.min(1, in / 80.0);
            c.rect(62, (int) (44 - lift * 18), 3, 10, 225);
            c.rect(61, (int) (43 - lift * 18), 5, 2, 200);
            Draw.bar(c, "IT WAS THE CANDLESTICK!");
        }
        Scenes.cutFade(c, x);
    }

    // ── Fashion Parade ──
    static void fashion(Canvas c, ProgCtx x) {
        // Both scenes share the runway and walk, differing only in dress and hair shade and in the
        // caption.
        int k = Scenes.scene(x, 2); // spring look / evening wear
        c.fill(40);
        c.tri(30, H, 66, H, 48, 20, 110); // runway
        c.tri(0, 0, 30, 0, 22, 30, 60); // spots
        c.tri(66, 0, W, 0, 74, 30, 60);
        Draw.crowd(c, x, 62, 2, 70, false);
        long in = x.t % 300;
        // walk runs 0..1 twice per 300-tick window. Scale grows from 0.7 to 2.3 and py from 18 to
        // 36 as the model approaches; at in=75 that gives walk 0.5, scale 1.5 and py 27.
        double walk = (in % 150) / 150.0;
        double scale = 0.7 + walk * 1.6;
        double py = 18 + walk * 18, sway = sin(x.t / 4.0) * 1.5;
        int dress = k == 0 ? 225 : 30;
        c.circle(48 + sway, py, 2.2 * scale, 205); // head
        c.ellipse(48 + sway, py - 2 * scale, 4 * scale, 1.2 * scale, k == 0 ? 30 : 225); // hair
        // The +1 keeps the bodice at least one pixel wide at the smallest scale.
        c.rect((int) (46 + sway - scale), (int) (py + 2 * scale), (int) (4 * scale + 1), (int) (5 * scale), dress); // bodice
        c.tri(48 + sway - 6 * scale, py + 13 * scale, 48 + sway + 6 * scale, py + 13 * scale, 48 + sway, py + 5 * scale, dress);
        c.line(47 + sway, py + 13 * scale, 46 + sway - sway * 0.5, py + 16 * scale, 200); // legs
        c.line(49 + sway, py + 13 * scale, 50 + sway + sway * 0.5, py + 16 * scale, 200);
        // The flash fires for the 7 ticks out of every 63 in which (t/7)%9 is 0.
        if ((x.t / 7) % 9 == 0) c.circle(12, 50, 3, 255); // flash
        Draw.bar(c, k == 0 ? "THE NEW LOOK FOR SPRING" : "EVENING WEAR IN BLACK");
        Scenes.cutFade(c, x);
    }

    // ── Opportunity Knocks ──
    static void talent(Canvas c, ProgCtx x) {
        int k = Scenes.scene(x, 4);
        long in = x.t % 300;
        c.fill(35);
        c.tri(28, 0, 68, 0, 48, 60, 70); // proscenium
        c.rect(0, 56, W, 16, 60);
        // The act depends on day and scene; day 1 gives 3 (comic) for k=0 and 0 (singer) for k=1.
        // Scene 3 is tested first, so act matters only for k of 0 to 2.
        int act = (int) ((x.day * 3 + k) % 4);
        if (k == 3) { // applause meter
            c.fill(200);
            c.textCentered("APPLAUSE METER", 4, 30, 1);
            c.ring(48, 50, 30, 2, 30);
            c.rect(10, 50, 76, 22, 200);
            for (int m = 0; m <= 10; m++) { // scale ticks
                // Eleven ticks spread from π to 2π, the upper half of the dial.
                double a = Math.PI + m * Math.PI / 10;
                c.line(48 + Math.cos(a) * 26, 50 + Math.sin(a) * 26, 48 + Math.cos(a) * 30, 50 + Math.sin(a) * 30, 30);
            }
            // The needle climbs for 200 ticks towards a daily peak between 0.55 and 1 times full
            // scale, with a ±0.02 jitter.
            double level = Math.min(1, in / 200.0) * (0.55 + Draw.hash(x.day, 5) * 0.45) + sin(x.t / 2.0) * 0.02;
            // Mapping level 0..1 onto π..2π sweeps the needle from left to right over the top of
            // the pivot.
            double an = Math.PI + level * Math.PI;
            c.thickLine(48, 50, 48 + Math.cos(an) * 24, 50 + Math.sin(an) * 24, 20);
            c.circle(48, 50, 3, 20);
            c.textCentered("WHO WILL WIN?", 58, 30, 1);
        } else if (act == 0) { // singer: bouncing note
            Draw.figure(c, 48, 18, 2.2, 225, 205, 0.5 + sin(x.t / 10.0) * 0.3, 2.2, 0);
            c.rect(58, 14, 1, 40, 150);
            c.circle(58, 14, 1.5, 200); // mic
            for (int n = 0; n < 3; n++) {
                // (t+n*10)%30 staggers three notes by 10 ticks; after the +20 below, each rises
                // from y=40 to 11 and then restarts.
                double ny = (20 - ((x.t + n * 10) % 30));
                c.text("*", (int) (64 + n * 6 + sin(x.t / 4.0 + n) * 2), (int) ny + 20, 220, 1);
            }
            Draw.bar(c, "SINGING SALLY FROM BRUM");
        } else if (act == 1) { // tap dancer
            double hop = Math.abs(sin(x.t / 3.0)) * 3;
            Draw.figure(c, 48, 16 - hop, 2.2, 40, 205, 0.8, 0.8, x.t / 1.5);
            c.rect(40, 54, 16, 2, 150); // tap boards
            Draw.bar(c, "TAPPING TOMMY");
        } else if (act == 2) { // a dog walks on
            double j = Math.abs(sin(x.t / 6.0));
            c.ellipse(48, 46 - j * 14, 6, 3, 225);
            c.circle(54, 43 - j * 14, 2.5, 225);
            c.circle(26, 30, 3, 205); // handler
            Draw.figure(c, 26, 27, 1.8, 30, 205, 0.2, 2.3, 0);
            c.ring(40, 38, 6, 1, 240); // hoop
            Draw.bar(c, "BISCUIT THE WONDER DOG");
        } else { // comic
            Draw.figure(c, 40, 18, 2.2, 30, 205, 0.4, 1.2, 0);
            c.circle(56, 32, 3, 215); // dummy
            c.rect(53, 35, 7, 8, 150);
            c.rect(55, (int) (33 + Math.max(0, sin(x.t / 2.0))), 3, 1, 30);
            Draw.bar(c, "ALBERT AND HIS DUMMY");
        }
        Scenes.cutFade(c, x);
    }

    // ── Police Five ──
    static void police(Canvas c, ProgCtx x) {
        int k = Scenes.scene(x, 4);
        long in = x.t % 300;
        if (k == 0) { // the yard
            c.fill(40);
            c.rect(10, 10, 76, 50, 100); // station wall
            for (int w = 0; w < 3; w++)
                c.rect(16 + w * 24, 16, 12, 12, x.dayTime > 12500 ? 190 : 60);
            c.rect(40, 36, 16, 24, 40); // door
            // The lamp switches between two brightnesses every 20 ticks.
            c.rect(46, 26, 4, 6, (x.t / 20) % 2 == 0 ? 230 : 170); // lamp
            c.rect(44, 25, 8, 1, 60);
            c.text("POLICE", 36, 32, 220, 1);
            c.rect(0, 60, W, 12, 70);
            // The constable walks from x=70 to 30 over the first 200 ticks, and his animated
            // argument drops to 0 at that same moment, when he stops.
            double px = 70 - Math.min(40, in / 5.0);
            Draw.figure(c, px, 38, 1.8, 30, 205, 0.2, 0.2, in < 200 ? x.t / 3.0 : 0);
            c.rect((int) px - 2, 35, 5, 4, 30); // helmet
            c.circle(px, 35, 2.5, 30);
            Draw.bar(c, "ALL QUIET ON THE BEAT");
        } else if (k == 1) { // the chase
            c.gradient(0, 40, 80, 60);
            for (int b = 0; b < 6; b++) { // receding houses
                // Java's % keeps the sign of a negative operand, so adding 120 and taking % again
                // brings the value into 0..119; the -20 lets each house scroll in from off the
                // left edge.
                int bx = (int) ((b * 20 - x.t * 1.2) % 120 + 120) % 120 - 20;
                c.rect(bx, 6, 18, 36, 70 + b % 2 * 10);
                c.rect(bx + 4, 12, 4, 5, 150);
                c.rect(bx + 11, 12, 4, 5, 150);
            }
            c.rect(0, 42, W, 30, 55); // pavement
            // Rows 3 pixels apart alternate a 3-pixel offset to stagger the slabs, and the whole
            // pattern scrolls by t*1.2 modulo the 6-pixel slab pitch.
            for (int j = 44; j < H; j += 3)
                for (int i = (j / 3 % 2) * 3 - (int) (x.t * 1.2 % 6); i < W; i += 6)
                    c.rect(i, j, 4, 2, 65);
            // thief running away to the right
            Draw.figure(c, 64, 26, 1.8, 20, 200, 1.0, 1.0, x.t / 1.5);
            c.rect(60, 25, 8, 2, 20); // hand on hat
            // constable behind
            Draw.figure(c, 30, 24, 1.8, 30, 205, 0.4, 2.4, x.t / 1.5);
            c.circle(30, 24, 2.5, 30);
            c.rect(28, 21, 5, 3, 30); // helmet
            // whistle
            if ((x.t / 4) % 3 == 0) c.caption("PHWEEEE!", 6, 8, 245, 20);
            Draw.bar(c, "STOP, THIEF!");
        } else if (k == 2) { // identity parade
            c.fill(80);
            c.rect(0, 40, W, 6, 40); // light bar
            c.rect(46, 0, 4, 12, 30);
            c.tri(40, 12, 56, 12, 48, 18, 200);
            c.tri(30, 18, 66, 18, 48, 46, 120); // light cone
            // suspects: side-on
            Draw.presenter(c, x, 24, 20, 30, 40, false);
            Draw.presenter(c, x, 72, 20, 90, 50, false);
            c.rect(20, 12, 10, 2, 30); // board behind them
            Draw.bar(c, "WHERE WERE YOU AT NINE?");
        } else {
            // The sign-off shows the constable from behind, with the helmet drawn over the
            // presenter's head.
            c.fill(60); // sign-off
            Draw.presenter(c, x, 48, 20, 30, 30, false);
            c.circle(48, 14, 8, 30); // helmet seen from behind
            c.rect(40, 10, 17, 4, 30);
            c.circle(48, 8, 2, 220);
            Draw.bar(c, "MIND HOW YOU GO.");
        }
        Scenes.cutFade(c, x);
    }
}
