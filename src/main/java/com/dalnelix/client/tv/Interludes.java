package com.dalnelix.client.tv;

import java.util.List;
import java.util.Locale;

/**
 * Interlude set pieces: short looping clips shown between programmes, plus the caption card
 * and the network sign-on.
 */
final class Interludes {

    private static final int W = 96, H = 72;
    static final int COUNT = 5;

    private static final String[] NAMES = {
        "THE WINDMILL", "WAVES ON THE SHORE", "THE SPINNING WHEEL", "THE KITTEN", "THE RIVER"
    };

    private Interludes() {}

    static void draw(Canvas c, ProgCtx x) {
        // Negative indices fall back to 0 (the windmill) rather than wrapping; others wrap, so 7
        // gives 2 (the wheel). audioCue must map the same way.
        int w = x.which < 0 ? 0 : Math.floorMod(x.which, COUNT);
        long t = x.t;
        switch (w) {
            case 1: shore(c, t); break;
            case 2: wheel(c, t); break;
            case 3: kitten(c, t); break;
            case 4: river(c, t); break;
            default:
                // The windmill IS the old symbolic interlude set — delegate.
                Programmes.interlude(c, x);
                // Returns early: the windmill gets no film look or captions from here, only what
                // Programmes.interlude draws.
                return;
        }
        // Put every clip through the same film look.
        Draw.filmLook(c, x, 4);
        c.captionCentered("INTERLUDE", 64, 235, 20);
        // The clip name alternates in 120-tick halves: ticks 0..119 show only "INTERLUDE", ticks
        // 120..239 add the name.
        if (t / 120L % 2 == 1) {
            c.captionCentered(NAMES[w], 3, 200, 20);
        }
    }

    /** The ambience each clip needs ("interlude" for the default). The ear must agree with the eye. */
    static String audioCue(int which) {
        // Same mapping as draw, so the sound always matches the clip on screen.
        int w = which < 0 ? 0 : Math.floorMod(which, COUNT);
        switch (w) {
            case 1: return "nature";
            case 2: return "music";
            case 3: return "puppets";
            case 4: return "fishtank";
            default: return "interlude";
        }
    }

    // ---- shore: a slow rising tide, gulls ----

    private static void shore(Canvas c, long t) {
        // Sky, horizon, sea breathing toward the beach, beach.
        c.gradient(0, 30, 205, 175);
        // The cloud wraps over -20..110, entering off the left edge and leaving past the 96-pixel
        // width; at t=160 it sits at x=0.
        double cx = (t / 8.0) % 130 - 20;
        Draw.cloud(c, cx, 10, 1.2, 230);
        Draw.cloud(c, (t / 11.0 + 60) % 130 - 20, 6, 0.9, 225);
        int horizon = 52;
        c.gradient(horizon - 22, horizon, 110, 150);
        // Lighthouse, far away.
        c.rect(80, horizon - 30, 4, 9, 220);
        c.tri(79, horizon - 30, 85, horizon - 30, 82, horizon - 33, 60);
        c.rect(78, horizon - 22, 8, 1, 60);

        int cycle = 120;
        double phase = (t % cycle) / (double) cycle;          // tide phase, 0..1
        // sin(phase*PI) rises 0 to 1 and back, so the waterline moves from the horizon down to
        // horizon+8 and returns once per 120 ticks.
        double tide = horizon + Math.sin(phase * Math.PI) * 8; // waterline comes in and out
        c.rect(0, horizon, W, H - horizon, 175);
        // Wet sand below the line.
        for (int i = 0; i < 40; i++) {
            int fx = (int) (Scenes.hash(i, 3) * W);
            c.set(fx, horizon + 2 + (int) (Scenes.hash(i, 4) * (H - horizon - 2)), 140);
        }
        // Surf edge + shallows.
        for (int x = 0; x < W; x++) {
            double edge = tide + Math.sin(x * 0.25 + t / 6.0) * 1.2;
            // The y < H guard is belt and braces: edge stays within about 50.8..61.2, so the foam
            // line below also lands inside the 72-pixel frame.
            for (int y = horizon; y < edge && y < H; y++) {
                c.set(x, y, 150 + (y - horizon) * 4);   // shallow water brighter
            }
            c.set(x, (int) edge, 245);                  // foam line
        }
        // A wave crest rolling in from out at sea.
        double deep = horizon - 12 + phase * 12;
        for (int x = 0; x < W; x++) {
            int y = (int) (deep + Math.sin(x * 0.15 + phase * 6) * 1.5);
            c.set(x, y, 240);
            c.set(x, y + 1, 200);
        }
        // Three wheeling gulls.
        for (int g = 0; g < 3; g++) {
            // Each gull has its own speed, and the 40-pixel offsets keep them apart as they wrap
            // over -10..110.
            double gx = (t / (3.0 + g) + g * 40) % 120 - 10;
            double gy = 14 + g * 5 + Math.sin(t / 7.0 + g) * 2;
            double flap = Math.sin(t / 2.0 + g) * 1.5;
            c.line(gx - 3, gy - flap, gx, gy, 40);
            c.line(gx, gy, gx + 3, gy - flap, 40);
        }
    }

    // ---- wheel: mystery agriculture at dusk ----

    private static void wheel(Canvas c, long t) {
        c.fill(60);                                   // dusk sky
        c.rect(0, H - 16, W, 16, 40);                 // ground
        for (int x = 0; x < W; x += 6) {
            c.rect(x, H - 16, 1, 16, 50);             // crop rows going into the dark
        }
        // A barn-ish shape.
        c.rect(2, H - 42, 18, 26, 25);
        for (int i = 0; i < 4; i++) {
            double f = Math.sin(t / 2.0 + i * 1.7) * 1.2;
            c.tri(4 + i * 4, H - 18, 8 + i * 4, H - 18, 6 + i * 4 + f, H - 28 - Math.abs(f) * 2,
                    230 - i * 10);                     // wheat stalks swaying
        }
        // The wheel: big enough to spin your eye round.
        double a = t / 6.0;
        int cx = 52, cy = H - 40, r = 16;
        c.ring(cx, cy, r, 2, 150);
        c.circle(cx, cy, 3, 120);
        // Eight spokes, 45 degrees apart, all turned by the same angle a.
        for (int i = 0; i < 8; i++) {
            double ang = a + i * Math.PI / 4;
            c.line(cx, cy, cx + Math.cos(ang) * (r - 1), cy + Math.sin(ang) * (r - 1), 140);
        }
        // Legs and the sway.
        c.line(cx - 4, cy + 3, cx - 14, H - 12, 110);
        c.line(cx + 4, cy + 3, cx + 14, H - 12, 110);
        c.line(36, H - 12, 80, H - 12, 110);
        double sway = Math.sin(a) * 2;
        c.line(40, H - 14 + sway, 62, H - 14 - sway, 160);
        // The smokestack.
        c.rect(76, H - 50, 10, 6, 180);
        c.line(cx + r, cy - 2, 78, H - 48, 200);       // belt drive
        c.line(cx + r, cy + 2, 78, H - 45, 200);
        c.line(86, H - 47, 94, H - 46 + (int) (Math.sin(t / 3.0) * 1), 225); // steam
        c.circle(80 + Math.cos(a * 3) * 2, H - 47, 1, 240);
    }

    // ---- kitten: the finest show on earth ----

    private static void kitten(Canvas c, long t) {
        c.fill(160);
        c.rect(0, H - 26, W, 26, 110);                 // carpet
        c.ellipse(48, H - 14, 44, 10, 90);
        c.ellipse(48, H - 14, 38, 8, 100);             // rug

        // The ball swings across and back on its string.
        long cyc = t % 200;
        double bt = cyc / 200.0;
        // |sin| over a full turn makes two 0..1..0 sweeps, so the ball crosses twice per 200
        // ticks, staying between x=20 and x=76.
        double bx = 20 + Math.abs(Math.sin(bt * Math.PI * 2)) * (W - 40);
        // The bounce only shows in the first 25 ticks of each 50; it is zero the rest of the time.
        double by = H - 14 - Math.abs(Math.sin(t / 5.0)) * 3 * (cyc % 50 < 25 ? 1 : 0);
        c.line(10, H - 10, bx, by, 225);               // string
        c.circle(bx, by, 4, 225);                      // ball
        c.line(bx - 3, by - 1, bx + 3, by + 1, 180);   // a stripe to sell it
        c.line(bx - 2, by + 2, bx + 2, by - 2, 180);

        // The kitten: a silhouette with opinions.
        boolean pounce = (t / 30) % 3 == 2;
        // Over the pounce window the lunge rises to 8 pixels forward and 6 up, then comes back to
        // rest.
        double kx = bx - 16 + (pounce ? Math.sin((t % 30) / 30.0 * Math.PI) * 8 : 0);
        double ky = H - 16 - (pounce ? Math.sin((t % 30) / 30.0 * Math.PI) * 6 : 0);
        c.ellipse(kx, ky, 7, 4, 50);                    // body
        c.circle(kx + 6, ky - 4, 4, 50);                // head
        c.tri(kx + 3, ky - 7, kx + 5, ky - 11, kx + 6, ky - 7, 50); // ears
        c.tri(kx + 7, ky - 7, kx + 9, ky - 11, kx + 10, ky - 7, 50);
        c.set((int) kx + 5, (int) ky - 5, 230);        // an eye that has seen everything
        c.set((int) kx + 8, (int) ky - 5, 230);
        double tail = Math.sin(t / 3.0) * 3;
        c.line(kx - 7, ky, kx - 12, ky - 6 + tail, 50); // tail with views
        c.line(kx - 12, ky - 6 + tail, kx - 14, ky - 9 + tail, 50);
        // Legs, and a paw that reaches out further on the pounce.
        c.rect((int) kx + 3, (int) ky + 2, 2, 4, 50);
        c.rect((int) kx - 4, (int) ky + 2, 2, 4, 50);
        c.line(kx + 6, ky, kx + 10 + (pounce ? 3 : Math.sin(t / 2.0) * 2), ky + 2, 50);
    }

    // ---- river: children's entertainment, early motion picture ----

    private static void river(Canvas c, long t) {
        c.gradient(0, 34, 190, 215);
        c.rect(0, 26, W, 10, 120);                      // bank
        for (int i = 0; i < 8; i++) {
            c.circle(i * 14, 26, 7, 100 + (i % 2) * 15); // trees on the bank
        }
        // The watermill.
        c.rect(30, H - 50, 40, 6, 150);
        c.circle(50, 34, 9, 120);
        c.rect(30, 28, 11, 8, 150);
        c.rect(W - 37, 28, 11, 8, 150);
        // The river itself.
        c.gradient(H - 36, H, 150, 100);
        for (int i = 0; i < 24; i++) {
            // The ripples drift 0.2 pixels per tick and wrap at the frame width. Each ripple
            // always gets the same hash inputs.
            double rx = (Scenes.hash(i, 8) * W + t * 0.2) % W;
            double ry = H - 32 + Scenes.hash(i, 9) * 30;
            c.line(rx, ry, rx + 3, ry, 185);
        }
        // A willow, its fronds swaying.
        c.rect(84, 4, 4, 34, 50);
        for (int i = 0; i < 9; i++) {
            double lx = 74 + i * 3;
            double sway = Math.sin(t / 15.0 + i) * 1.5;
            c.line(lx, 6, lx + sway, 36 + i % 3 * 3, 70);
        }
        // Two birds gliding on the water.
        for (int f = 0; f < 2; f++) {
            // The birds are 50 pixels apart and wrap over -20..110, so each glides in from
            // off-screen.
            double fx = (t / 6.0 + f * 50) % 130 - 20;
            double fy = H - 20 + f * 8;
            c.ellipse(fx, fy, 6, 3, 240);
            c.line(fx + 4, fy - 1, fx + 5, fy - 7, 240);   // neck
            c.line(fx + 5, fy - 1, fx + 6, fy - 7, 240);
            c.circle(fx + 6, fy - 8, 1.5, 240);
            c.set((int) fx + 8, (int) fy - 8, 40);
            // A streak standing in for the wake.
            c.line(fx - 6, fy + 3, fx + 6, fy + 3, 210);
        }
    }

    // ---- caption card ----

    static void caption(Canvas c, ProgCtx x) {
        // An empty text falls back to the title. Locale.ROOT keeps the upper-casing, and so the
        // keyword checks below, the same under any default locale.
        String text = (x.text.isEmpty() ? x.title : x.text).toUpperCase(Locale.ROOT);
        boolean apology = text.contains("NORMAL SERVICE") || text.contains("INTERRUPTION")
                || text.contains("FAULT");
        c.fill(28);
        c.frame(3, 3, W - 6, H - 6, 200);
        c.frame(5, 5, W - 10, H - 10, 90);
        int top = 10;
        if (apology) {
            // The classic mascot: a sad little television.
            c.rect(W / 2 - 12, 9, 24, 18, 160);
            c.rect(W / 2 - 9, 11, 15, 12, 60);          // screen
            c.circle(W / 2 - 2, 17, 3, 200);             // the face, disappointed
            c.rect(W / 2 - 4, 16, 1, 1, 20);
            c.rect(W / 2, 16, 1, 1, 20);
            c.line(W / 2 - 4, 19, W / 2, 19, 20);        // frown
            c.circle(W / 2 + 9, 14, 1, 200);             // knob
            c.line(W / 2 + 10, 27, W / 2 + 18, 19, 220); // lead
            c.ring(W / 2 + 19, 18, 2, 1, 220);
            // Moves the text start below the mascot, which reaches down to about row 27.
            top = 31;
        }
        List<String> lines = PixelFont.wrap(text, 21);
        // Without the mascot, the block is centred vertically but never starts above row 10; three
        // lines give 36 - 10 - 2 = 24.
        int y = apology ? top : Math.max(top, H / 2 - lines.size() * 7 / 2 - 2);
        // Stops before row 60 so wrapped text never runs into the station line at row 61. Any
        // extra lines are dropped.
        for (int i = 0; i < lines.size() && y < H - 12; i++) {
            c.textCentered(lines.get(i), y, 235, 1);
            y += 7;
        }
        // With no ident, no station line is drawn.
        String station = x.ident.isEmpty() ? "" : "CHANNEL " + x.ident;
        if (!station.isEmpty()) {
            c.textCentered(station, H - 11, 120, 1);
        }
    }

    /**
     * The network signing on: signal pulses travelling between the network's masts, the lantern
     * and the network's name.
     */
    static void netJoin(Canvas c, ProgCtx x) {
        long t = x.t;
        c.gradient(0, H, 18, 40);
        // The network: five masts on the horizon.
        int[][] masts = {{12, 44}, {30, 34}, {50, 40}, {70, 30}, {86, 42}};
        // lit runs 0..8 in 10-tick steps: one more mast lights every 10 ticks, and all five stay
        // lit for lit 4..8. The full cycle is 90 ticks.
        int lit = (int) ((t / 10) % (masts.length + 4)); // pulses propagate outward, then rest
        for (int i = 0; i < masts.length; i++) {
            int mx = masts[i][0], my = masts[i][1];
            c.tri(mx - 3, H - 18, mx + 3, H - 18, mx, my, 70); // struts
            c.line(mx - 3, H - 18, mx, my, 150);
            c.line(mx + 3, H - 18, mx, my, 150);
            boolean on = i <= lit;
            c.circle(mx, my - 1, 1.5, on ? 255 : 70);
            if (on && i > 0) {
                // A pulse arcing along the link from the previous mast.
                int px = masts[i - 1][0], py = masts[i - 1][1];
                for (int s = 0; s < 6; s++) {
                    // Six dots spaced a sixth of the link apart creep forward with t%6. The arc
                    // lifts them up to 4 pixels at mid-link.
                    double f = (s + (t % 6) / 6.0) / 6.0;
                    c.set((int) (px + (mx - px) * f),
                            (int) (py - 1 + (my - py) * f - Math.sin(f * Math.PI) * 4), 230);
                }
            }
            if (on) {
                // The ring radius grows from 3 to 6.5 and restarts every 8 ticks.
                c.ring(mx, my - 1, 3 + (t % 8) / 2.0, 1, 110); // its signal radiating
            }
        }
        // Painted after the masts, so anything below row H-18 is covered; the lantern and text
        // come after and sit on top.
        c.rect(0, H - 18, W, 18, 14); // horizon
        // The lantern the network is named for.
        GenTitles.lantern(c, 48, 22, t);
        c.textCentered("THIS IS THE LANTERN", 57, 225, 1);
        c.textCentered("TELEVISION NETWORK", 64, 225, 1);
    }
}
