/*
 * Paints one of twenty-three numbered story-set backdrops through a Pen, falling back to a
 * transmitter mast for any other number, and then lays weather effects over the finished frame.
 * draw resets the pen's gain and bias, hands off to one private painter per set, and resets them
 * again, because several painters lower gain at night. Each painter works back to front with pen
 * shapes. It uses the variant to mirror or retint the layout, the night flag to dim walls and
 * light lamps, and the time step to animate through sines and modulo wraps. Scenes.hash gives
 * repeatable per-index positions, so a variant keeps the same layout from frame to frame. The
 * weather, fog and brighten pass writes canvas pixels directly, so it must run after draw has
 * finished.
 */
package com.dalnelix.client.tv;

import com.dalnelix.broadcast.StorySets;

/**
 * Procedural backdrops for the generic story sets, drawn through a
 * {@link Pen} onto the 96x72 canvas, plus the weather overlays that are
 * composited over a finished frame.
 *
 * <p>Each set takes a variant (0-3), a night flag and the current time
 * step; indoor sets with a window also take the weather so it shows
 * through the glass.</p>
 */
final class GenSets {

    /** Floor line in pen coordinates. */
    static final double FLOOR = 64;
    /**
     * Canvas width in columns. The fog and brighten loops run across this many columns, snow wraps
     * at it, the shop shelf edge spans it and the staircase mirrors its treads against it.
     */
    private static final double W = 96;

    /**
     * Only static helpers live here; the private constructor stops anyone making an instance.
     */
    private GenSets() {}

    /** Draw set {@code set} at (variant, time-of-day, weather); unknown sets draw the mast. */
    static void draw(Pen p, int set, int v, boolean night, int weather, long t) {
        // Starts from neutral gain and bias, so a setting left on the pen by an earlier caller
        // cannot tint this set.
        p.gain = 1.0;
        p.bias = 0;
        // The variant must stay within 0 to 3, because the drawing room and kitchen index
        // four-entry tone arrays with it. Other sets only use it for parity tests, offsets, hash
        // seeds or the test for 2 and above.
        switch (set) {
            case 0: drawingRoom(p, v, night, weather, t); break;
            case 1: policeStation(p, v, night, weather, t); break;
            case 2: platform(p, v, night, t); break;
            case 3: street(p, v, night, t); break;
            case 4: moor(p, v, night, t); break;
            case 5: cliff(p, v, night, t); break;
            case 6: bridge(p, v, t); break;
            case 7: planet(p, v, night, t); break;
            case 8: castle(p, v, t); break;
            case 9: ballroom(p, v, t); break;
            case 10: laboratory(p, v, t); break;
            case 11: pub(p, v, night, weather, t); break;
            case 12: tvShop(p, v, night, t); break;
            case 13: hospital(p, v, night, weather, t); break;
            case 14: green(p, v, night, t); break;
            case 15: cellar(p, v, t); break;
            case 16: office(p, v, night, weather, t); break;
            case 17: churchyard(p, v, night, t); break;
            case 18: kitchen(p, v, night, weather, t); break;
            case 19: docks(p, v, night, t); break;
            case 20: forest(p, v, night, t); break;
            case 21: attic(p, v, night, t); break;
            case 22: staircase(p, v, night, t); break;
            // Any number outside 0 to 22, negative ones included, lands here.
            default: mast(p, v, night, t); break;
        }
        // Several painters lower gain for night, so gain is restored here and anything drawn
        // afterwards through this pen starts neutral.
        p.gain = 1.0;
        p.bias = 0;
    }

    /** Sets whose night reads stay dim: compress any actor painted in. */
    static double actorGain(int set, boolean night) {
        // Day frames leave actors at full strength.
        if (!night) return 1;
        // At night an actor in a set that StorySets reports as outdoor is scaled to 0.72, while
        // one in an indoor set keeps more of its brightness at 0.9.
        return StorySets.outdoor(set) ? 0.72 : 0.9;
    }

    // ---------------------------------------------------------------
    // Shared authored primitives
    // ---------------------------------------------------------------

    /** Sky: day gradient with drifting clouds, or night stars and moon down to the horizon. */
    private static void sky(Pen p, boolean night, double horizon, long t, int v) {
        if (night) {
            // The night gradient runs from -60 down to the horizon row, between tone arguments 8
            // and 40.
            p.gradient(-60, horizon, 8, 40);
            for (int k = 0; k < 26; k++) {
                // Star x is seeded with the variant but y uses a fixed key, so changing the
                // variant moves stars sideways and keeps their heights.
                double x = Scenes.hash(k, 91 + v) * 140 - 22, y = Scenes.hash(k, 92) * (horizon - 6) - 20;
                // Brightness swings 40 either side of 150 with a period of about 44 ticks (2π·7).
                // Each star is phased by its index, so the stars do not twinkle together.
                p.dot(x, y, 150 + (int) (40 * Math.sin(t / 7.0 + k)));
            }
            // The moon is a bright disc at a fixed spot; the smaller, dimmer circle that follows
            // overlaps it as a mark on its face.
            p.circle(78, 10, 5, 225);    // moon
            p.circle(76.5, 9, 1.2, 200);
        } else {
            p.gradient(-60, horizon, 175, 215);
            for (int k = 0; k < 3; k++) {
                // Each cloud moves right by t/(30+9k): one unit every 30 ticks for the first
                // cloud, every 39 and 48 for the others. The modulo 150 and the shift of 25 wrap
                // it from x=125 back to -25.
                double cx = ((Scenes.hash(k, 7 + v) * 140 + t / (30.0 + k * 9)) % 150) - 25;
                // Draw.cloud paints straight onto the canvas rather than through the pen, so the
                // position is converted with p.sx and p.sy and the size is multiplied by p.zoom.
                Draw.cloud(p.c, p.sx(cx), p.sy(8 + k * 7), 0.9 * p.zoom, 235);
            }
        }
    }

    /** Window: banded pane, moon or sky slant, rain or snow outside, mullions. */
    private static void glass(Pen p, double x, double y, double w, double h,
            boolean night, int weather, long t, int frame) {
        // The frame is drawn first, one unit larger on each side, so the pane covers its middle
        // and only a border is left.
        p.rect(x - 1, y - 1, w + 2, h + 2, frame);
        int a = night ? 14 : 195;
        int b = night ? 34 : 220;
        // Six horizontal bands step from tone a to tone b. Band k is a + (b - a)·k/5, so by day
        // they run 195, 200, 205, 210, 215, 220. Each band is 0.2 taller than a sixth, so
        // neighbours overlap and leave no seam.
        for (int k = 0; k < 6; k++) p.rect(x, y + h * k / 6.0, w, h / 6.0 + 0.2, a + (b - a) * k / 5);
        // At night a moon sits in the upper right of the pane, with a radius 12 percent of the
        // shorter side. By day a pale ellipse gives the sky slant.
        if (night) p.circle(x + w * 0.7, y + h * 0.3, Math.min(w, h) * 0.12, 220);
        else p.ellipse(x + w * 0.3, y + h * 0.35, w * 0.25, h * 0.08, 240); // sky slant
        // Rain shows through the pane for weather 1 and for storm 4, the same codes the full-frame
        // weather pass uses.
        if (weather == 1 || weather == 4) {
            for (int k = 0; k < 7; k++) {
                // Streaks fall 1.2 units per tick and wrap with modulo h, so they start inside the
                // pane's height.
                double rx = x + Scenes.hash(k, 3) * w, ry = y + ((Scenes.hash(k, 4) * h + t * 1.2) % h);
                // The end point is clamped to the sill, so a streak near the bottom is cut short
                // instead of crossing the frame.
                p.line(rx, ry, rx - 0.4, Math.min(y + h, ry + 1.6), 0.2, night ? 90 : 150);
            }
        }
        // Snow (3) is seven dots falling 0.3 units per tick. Mist (2) has no effect inside the
        // pane.
        if (weather == 3) {
            for (int k = 0; k < 7; k++)
                p.dot(x + Scenes.hash(k, 5) * w, y + ((Scenes.hash(k, 6) * h + t * 0.3) % h), 245);
        }
        // The mullions are drawn last so they sit on top of the rain and snow.
        p.line(x + w / 2, y, x + w / 2, y + h, 0.6, frame);            // mullions
        p.line(x, y + h / 2, x + w, y + h / 2, 0.6, frame);
    }

    /** Near-plane plank floor down to the bottom edge, boards widening toward the camera. */
    private static void floorboards(Pen p, double y0, int c) {
        // The fill spans x -40 to 136 and reaches down to y 80, below FLOOR.
        p.rect(-40, y0, 176, 80 - y0, c);
        // The gap between lines grows with depth: step = 2.5 + 0.15·(y - y0). With y0 = 54, lines
        // fall at 56, 58.8, about 62.0 and about 65.7, so the boards widen toward the bottom. Each
        // line is 18 tones darker than the floor.
        for (double y = y0 + 2; y < 80; y += 2.5 + (y - y0) * 0.15)
            p.rect(-40, y, 176, 0.4, c - 18);
    }

    /** Standard lamp: pole, shade, glow ring when lit. */
    private static void lamp(Pen p, double x, double y, long t, boolean lit) {
        // The pole always reaches FLOOR whatever y is, so y only sets the height of the shade.
        p.rect(x - 0.4, y, 0.8, FLOOR - y, 40);        // pole to floor
        p.rect(x - 2.5, FLOOR - 0.8, 5, 0.8, 40);      // base
        // The shade is a trapezoid 5 wide at the top and 8 at the bottom, and it is brighter when
        // lit.
        p.quad(x - 2.5, y - 4, x + 2.5, y - 4, x + 4, y + 1, x - 4, y + 1,
            lit ? 240 : 170);                           // shade
        // When lit, a thin ring around the shade breathes 0.4 either side of radius 7.
        if (lit) p.ring(x, y - 1, 7 + Math.sin(t / 9.0) * 0.4, 0.4, 200);
    }

    /** Framed picture: border and inner fill. */
    private static void frame(Pen p, double x, double y, double w, double h, int mat) {
        // The border is always the same light tone; mat only sets the inner fill.
        p.rect(x - 1, y - 1, w + 2, h + 2, 200);
        p.rect(x, y, w, h, mat);
    }

    /** Four flickering flame tongues. */
    private static void fireGlow(Pen p, double x, double y, long t) {
        for (int k = 0; k < 4; k++) {
            // Each tongue sways by up to 0.8 with its own phase of k·1.7, so the four move out of
            // step.
            double f = Math.sin(t / 2.0 + k * 1.7) * 0.8;
            // Tongue k has a base 2 wide starting at x-3+2k, so together the four cover x-3 to
            // x+5. Each tip rises 3.5 plus twice the sway, and the tone falls by 10 per tongue
            // from 240.
            p.tri(x - 3 + k * 2, y, x - 1 + k * 2, y, x - 2 + k * 2 + f,
                y - 3.5 - Math.abs(f) * 2, 240 - k * 10);
        }
    }

    // ---------------------------------------------------------------
    // 0 . The drawing room.
    // ---------------------------------------------------------------

    private static void drawingRoom(Pen p, int v, boolean night, int weather, long t) {
        // There is one wall tone for each of the four variants.
        int wall = new int[]{150, 120, 170, 135}[v];
        // dimmer at night
        p.gain = night ? 0.8 : 1.0;
        // The wall fill runs from -40 down to FLOOR+28 and sits behind everything else.
        p.rect(-40, -40, 176, FLOOR + 28, wall);
        // Even variants get vertical stripes every 5 units. Odd variants get rows of dots 8 apart,
        // with every other row nudged 2.5 right by y/8 % 2.
        for (int x = -40; x < 136; x += 5)
            if (v % 2 == 0) p.rect(x, -40, 1.5, FLOOR + 28, wall - 14);
            else for (int y = 2; y < 46; y += 8) p.circle(x + (y / 8 % 2) * 2.5, y, 0.8, wall - 18);

        // dado rail, skirting, the plank floor, one rug
        p.rect(-40, 40, 176, 1.2, wall + 30);
        // The skirting band covers 52 to 54, right above the floor that starts at 54.
        p.rect(-40, 52, 176, 2, 60);
        floorboards(p, 54, 80);
        // The rug is two nested ellipses. Even variants have a lighter border and a darker centre,
        // and odd variants the reverse.
        p.ellipse(50, 62, 34, 6, v % 2 == 0 ? 110 : 60);
        p.ellipse(50, 62, 30, 5, v % 2 == 0 ? 95 : 75);

        // fireplace with picture above, clock, window (weather), armchair, lamp
        boolean flip = v >= 2;
        // Variants 2 and 3 mirror the room, putting the fireplace at 70 and the window at 14
        // instead of 24 and 66. The armchair and lamp swap sides on the same flag.
        double fx = flip ? 70 : 24, wx = flip ? 14 : 66;
        p.rect(fx - 11, 34, 22, 20, 200);               // surround
        p.rect(fx - 13, 32, 26, 2.5, 215);              // mantel
        // The dark cavity is drawn after the surround so it cuts an opening. fireGlow then sits at
        // its bottom edge, 53, just above the floor line.
        p.rect(fx - 6, 40, 12, 14, 18);                 // back in cavity
        fireGlow(p, fx, 53, t);
        p.rect(fx - 2, 26, 4, 6, 70);                   // mantel clock case
        p.circle(fx, 28, 1.5, 220);
        frame(p, fx - 6, 8, 12, 14, 90);                // picture over mantel
        p.ellipse(fx, 14, 3, 4, 150);
        // Weather is passed through so rain or snow shows in this pane.
        glass(p, wx - 9, 8, 18, 26, night, weather, t, 220);
        // Only variant 1 has the darker curtains.
        p.rect(wx - 14, 4, 6, 40, v == 1 ? 60 : 90);    // curtains
        p.rect(wx + 8, 4, 6, 40, v == 1 ? 60 : 90);
        p.rect(wx - 15, 3, 30, 2, 50);                  // rail
        // The armchair stands between the fireplace and the window: seat, back, then the two arms.
        double ax = flip ? 34 : 60;
        p.rect(ax - 7, 50, 14, 8, 50); p.rect(ax - 7, 42, 14, 9, 60);
        p.rect(ax - 9, 46, 3, 12, 45); p.rect(ax + 6, 46, 3, 12, 45);
        // The lamp stands at the outer wall on the fireplace side and is lit only at night.
        lamp(p, flip ? 88 : 8, 30, t, night);
    }

    // ---------------------------------------------------------------
    // 1 . The police station.
    // ---------------------------------------------------------------

    private static void policeStation(Pen p, int v, boolean night, int weather, long t) {
        // The station dims to 0.85 at night, less than the drawing room's 0.8.
        p.gain = night ? 0.85 : 1.0;
        p.rect(-40, -40, 176, FLOOR + 28, 165);
        // The lower wall panel from 28 to 52 is darker than the plaster above it, and the thin
        // strip that follows is its rail.
        p.rect(-40, 28, 176, 24, 110);                  // lower wall panel
        p.rect(-40, 27, 176, 1.2, 60);
        floorboards(p, 54, 95);

        // the back wall: wanted board, the CID door
        p.rect(8, 6, 26, 18, 120);                      // wanted board
        // Three posters sit 8 apart, each with a dark head circle.
        for (int k = 0; k < 3; k++) { p.rect(10 + k * 8, 8, 6, 8, 225); p.circle(13 + k * 8, 11, 1.4, 90); }
        p.text("WANTED", 9.5, 18.5, 30);
        // The door runs from 68 to 86 and has a light upper pane that carries the lettering.
        p.rect(68, 10, 18, 44, 70); p.rect(70, 13, 14, 16, 200);  // the door
        p.text("CID", 71.5, 18, 60);
        p.circle(83, 34, 1, 220);

        // the counter, the radio, the phone
        p.rect(30, 40, 34, 14, 55); p.rect(28, 38, 38, 2.5, 80);
        // The counter top is at 38, so a radio 2.5 tall drawn at 35.5 rests exactly on it.
        p.rect(34, 35.5, 10, 2.5, 225);                 // radio
        // The telephone dome is based at 38, on the same counter top.
        p.dome(56, 38, 1.8, 1.6, 200);                  // telephone

        // window with the blue lamp outside
        glass(p, 46, 8, 14, 16, night, weather, t, 200);
        // The lamp is drawn after the glass so it shows over the pane, and it is brighter at
        // night.
        p.circle(53, 16, 2.5, night ? 250 : 180);       // blue lamp
        // At night the halo radius swings between 3 and 5.
        if (night) p.ring(53, 16, 4 + Math.sin(t / 6.0), 0.4, 120);

        p.rect(4, 50, 18, 2, 50); p.rect(5, 52, 1.5, 4, 40); p.rect(19, 52, 1.5, 4, 40); // bench
        p.circle(40, 6, 3.5, 225);                      // wall clock face
        // The hands are fixed, so this clock never moves.
        p.line(40, 6, 40, 3.5, 0.4, 30); p.line(40, 6, 41.6, 6, 0.4, 30);
    }

    // ---------------------------------------------------------------
    // 2 . The railway platform.
    // ---------------------------------------------------------------

    private static void ship(Pen p, double x, double y) {
        // The hull is 40 long and the bow adds 8 more, so the vessel spans x to x+48. Only the
        // docks set draws a ship, at (-6, 30).
        p.rect(x, y, 40, 8, 40);                        // hull
        p.tri(x + 40, y, x + 48, y, x + 40, y + 8, 40); // bow
        p.rect(x + 8, y - 6, 18, 6, 70);                // bridge house
        p.rect(x + 14, y - 12, 4, 6, 50);               // funnel
        // Five portholes sit 7 apart along the hull's mid-height.
        for (int k = 0; k < 5; k++) p.circle(x + 5 + k * 7, y + 3.5, 1, 220); // portholes
    }

    /**
     * Layers run sky, back wall, track bed, an optional train, then the platform, canopy, lamps,
     * clock and name board, with each one covering the last.
     */
    private static void platform(Pen p, int v, boolean night, long t) {
        // The sky is always painted as night here, whatever the flag says.
        sky(p, true, 40, t, v);                         // always night
        p.rect(-40, 22, 176, 20, 55);                   // back wall
        p.rect(10, 26, 12, 10, 150); p.rect(60, 26, 12, 10, 170); // posters
        p.text("CAPSTAN", 61, 29, 40);
        // track bed and rails
        p.rect(-40, 42, 176, 10, 35); p.rect(-40, 45, 176, 0.6, 150); p.rect(-40, 49, 176, 0.6, 150);
        // Only even variants have a train standing at the platform.
        if (v % 2 == 0) {                               // train standing at the platform
            p.rect(-40, 28, 120, 15, 45);
            // Seven windows sit 16 apart. The test (k + t/30) % 4 == 0 darkens every fourth
            // window, and the dark one steps along every 30 ticks: at t=0 windows 0 and 4 are
            // dark, at t=30 window 3.
            for (int k = 0; k < 7; k++) p.rect(-36 + k * 16, 31, 9, 6, (k + t / 30) % 4 == 0 ? 120 : 210);
            // engine smoke drifting up and away
            for (int k = 0; k < 5; k++) {
                // Age runs from 0 to just under 1 over 45 ticks, with puffs 9 ticks apart. At age
                // 0.5 a puff sits at (81, 12) with radius 4.5 and tone 140.
                double age = ((t + k * 9) % 45) / 45.0;
                p.circle(76 + age * 10, 20 - age * 16, 2 + age * 5, 180 - (int) (80 * age));
            }
        }

        // platform surface with its edge line
        p.rect(-40, 52, 176, 30, 105);
        // The bright line marks the platform edge along its top.
        p.rect(-40, 52, 176, 1.5, 200);
        // The canopy band is drawn after the train, so the columns and brackets hang in front of
        // it.
        p.rect(-40, 0, 176, 5, 30);                     // canopy
        for (int k = 0; k < 6; k++) {
            // Six columns stand 22 apart from x=-6, each with a bracket triangle under the canopy.
            double x = -6 + k * 22; p.rect(x, 5, 1.6, 47, 30); p.tri(x - 4, 5, x + 5.6, 5, x + 0.8, 9, 30);
        }
        for (int k = 0; k < 2; k++) {
            // Two lamps at 26 and 70 have halos that pulse out of phase by their index.
            double lx = 26 + k * 44; p.circle(lx, 14, 2.4, 245); p.ring(lx, 14, 4 + Math.sin(t / 7.0 + k), 0.4, 120);
        }
        // The clock face has fixed hands.
        p.circle(48, 9, 4, 225); p.line(48, 9, 48, 6, 0.4, 20); p.line(48, 9, 50.5, 10, 0.4, 20);
        p.rect(34, 16, 28, 6, 225);                     // station name board
        // The board shows the first text for variants 0 and 1 and the second for 2 and 3.
        p.text(v < 2 ? "PLATFORM 4" : "MARROWBY", 36, 16.6, 30);
    }

    // ---------------------------------------------------------------
    // 3 . The street.
    // ---------------------------------------------------------------

    private static void street(Pen p, int v, boolean night, long t) {
        sky(p, night, 30, t, v);
        // Seven houses start at k=-1, so the row begins off the left edge at x=-22 and runs to
        // x=132.
        for (int k = -1; k < 6; k++) {                  // terrace row
            double x = k * 22;
            // Java's remainder keeps the sign, so k=-1 gives k%2 = -1 and a tone of 70 + 4v. Odd
            // positive k gives 100 + 4v and even k gives 85 + 4v. Night subtracts 40 from each.
            int tone = 85 + (k % 2) * 15 + v * 4;
            p.rect(x, 12, 22, 42, night ? tone - 40 : tone);
            p.rect(x + 14, 6, 4, 6, 50);               // chimney
            for (int r = 0; r < 2; r++) for (int c = 0; c < 2; c++) {
                // Windows are lit only at night. Each window has its own hash key, k·4 + r·2 + c,
                // seeded by the variant, so a given variant always shows the same lit pattern.
                boolean lit = night && Scenes.hash(k * 4 + r * 2 + c, v) < 0.5;
                p.rect(x + 3 + c * 9, 16 + r * 14, 6, 8, lit ? 220 : night ? 30 : 160);
            }
            p.rect(x + 8, 42, 6, 12, 30); p.rect(x + 7, 41, 8, 1, 150); // door step
        }
        // kerb, road and cobbles
        p.rect(-60, FLOOR - 10, 216, 4, night ? 70 : 140);
        // The road runs below the kerb band and is darker at night.
        p.rect(-60, FLOOR - 6, 216, 22, night ? 45 : 100);
        // There are 40 cobbles. x = 7k mod 140 - 20 spreads them from -20 to 113, and k%4 picks
        // one of four rows 3 apart.
        for (int k = 0; k < 40; k++) p.ellipse((k * 7) % 140 - 20, FLOOR - 4 + (k % 4) * 3, 1.8, 0.7, night ? 55 : 115);

        // the gas lamp, with glow and a pool of light at night
        double lx = (v % 2 == 0) ? 74 : 22;
        p.rect(lx - 0.8, 18, 1.6, 40, 25);
        p.rect(lx - 2, FLOOR - 8, 4, 2, 25);
        p.line(lx - 3, 20, lx + 3, 20, 0.6, 25);        // arm
        // The lantern glass is near full brightness at night.
        p.quad(lx - 2.4, 13, lx + 2.4, 13, lx + 1.6, 19, lx - 1.6, 19, night ? 250 : 200); // lantern
        p.tri(lx - 3, 13, lx + 3, 13, lx, 10, 25);
        // At night the lamp gets a bloom ring pulsing 0.5 either side of radius 6, a fixed outer
        // ring at 9, and a pool ellipse on the road below.
        if (night) {
            p.ring(lx, 16, 6 + Math.sin(t / 8.0) * 0.5, 0.5, 110); // bloom
            p.ring(lx, 16, 9, 0.4, 70);
            p.ellipse(lx, FLOOR - 6, 10, 2, 90);        // the pool
        }
    }

    // ---------------------------------------------------------------
    // 4 . The moor — big sky, a hill, the heath.
    // ---------------------------------------------------------------

    private static void moor(Pen p, int v, boolean night, long t) {
        sky(p, night, 40, t, v);
        // Three ridges are drawn back to front, and each later layer starts 8 lower and paints
        // over the last. By day the tones run 120, 102, 84 toward the viewer; at night 30, 38, 46.
        for (int layer = 0; layer < 3; layer++) {       // rolling heath ridge layers
            int tone = night ? 30 + layer * 8 : 120 - layer * 18;
            double base = 34 + layer * 8;
            for (int x = -40; x < 136; x += 2) {
                // Two sines of ±4 and ±2 shape the ridge line. The variant shifts the first sine's
                // phase, so each variant has its own skyline.
                double y = Math.sin(x * 0.05 + layer * 2 + v) * 4 + Math.sin(x * 0.11 + layer) * 2;
                // Strips are 2.2 wide on a step of 2, so they overlap by 0.2, and 80 tall, so each
                // one reaches the bottom.
                p.rect(x, base - y, 2.2, 80, tone);
            }
        }
        // hill with a ruin, and a lone post
        double tx = (v % 2 == 0) ? 70 : 24;
        // The hill is a triangle whose peak sits 2 right of tx.
        p.tri(tx - 14, 40, tx + 14, 40, tx + 2, 22, night ? 40 : 90);   // hill
        p.rect(tx - 6, 26, 8, 8, night ? 45 : 100);                      // ruin wall
        p.rect(tx + 2, 24, 5, 10, night ? 35 : 85);
        // The post stands 30 units from the hill on the far side. Even variants put it at x 38 to
        // 42 for a hill at 70; odd variants put it at 52 to 56 for a hill at 24.
        p.rect(tx - 30 * (v % 2 == 0 ? 1 : -1) - 2, 40, 4, 12, night ? 50 : 110); // post
        // Nine heath clumps take x from a variant-seeded hash and y from a fixed one.
        for (int k = 0; k < 9; k++) p.circle(Scenes.hash(k, 21 + v) * 110 - 7, 52 + Scenes.hash(k, 22) * 12, 2.5, night ? 25 : 70); // heath clumps
        // The foreground strip runs from 66 down, with tone 90, or 45 at night.
        ground(p, 66, 90, night);                        // foreground
    }

    // ---------------------------------------------------------------
    // 5 . The cliff.
    // ---------------------------------------------------------------

    private static void cliff(Pen p, int v, boolean night, long t) {
        sky(p, night, 36, t, v);
        // Odd variants mirror the lighthouse and the cliff edge.
        boolean flip = (v % 2) == 1;
        p.rect(-60, 36, 216, 50, night ? 25 : 120); // sea
        for (int k = 0; k < 40; k++) {               // waves
            // There are 40 wave dashes. Their x scrolls right 0.4 per tick and wraps over 150, and
            // their y cycles through six rows 4 apart from 38.
            double x = ((k * 13 + t * 0.4) % 150) - 25, y = 38 + (k % 6) * 4;
            p.line(x, y, x + 3, y, 0.4, night ? 70 : 200);
        }
        // lighthouse on the rocks + the rotating beam
        double lx = flip ? 20 : 76;
        p.tri(lx - 16, 40, lx + 16, 40, lx, 30, night ? 30 : 80);        // rocks
        p.quad(lx - 3, 30, lx + 3, 30, lx + 2, 10, lx - 2, 10, 225);     // tower
        // Three dark bands sit 6 apart, each 0.6 narrower than the last, following the tower's
        // taper.
        for (int k = 0; k < 3; k++) p.rect(lx - 2.8 + k * 0.3, 14 + k * 6, 5.6 - k * 0.6, 2, 40);
        p.rect(lx - 2.5, 6, 5, 4, night ? 250 : 180);                    // lamp room
        p.tri(lx - 3, 6, lx + 3, 6, lx, 3, 40);
        // The beam angle turns once every 2π·15, about 94 ticks. dx swings ±60 and dy ±6, and the
        // beam triangle is 10 tall at its far end.
        if (night) { double a = t / 15.0; double dx = Math.cos(a) * 60, dy = Math.sin(a) * 6;
            // The beam shows only while cos(a) > -0.2, that is, when it points right or slightly
            // left (dx no lower than -12). It is hidden for the remaining 44 percent or so of each
            // turn.
            if (Math.cos(a) > -0.2) p.tri(lx, 8, lx + dx, 8 + dy - 5, lx + dx, 8 + dy + 5, 120); }
        // cliff edge with grass tufts
        double edge = flip ? 82 : 14;
        if (flip) {
            // In the flipped scene the land runs from the left out to 82 at the top, slanting to
            // 86 at the bottom, with a lighter rim strip at the edge.
            p.quad(-60, FLOOR - 14, edge, FLOOR - 14, edge + 4, FLOOR + 26, -60, FLOOR + 26, night ? 40 : 105);
            p.rect(edge - 2, FLOOR - 14, 3, 1, night ? 60 : 140);
        } else {
            // In the unflipped scene the land runs from 14 at the top (10 at the bottom) out to
            // the right.
            p.quad(edge, FLOOR - 14, 156, FLOOR - 14, 156, FLOOR + 26, edge - 4, FLOOR + 26, night ? 40 : 105);
        }
        // There are 18 grass tufts 5 apart. They run from 18 to 103 unflipped, or from -10 to 75
        // flipped.
        for (int k = 0; k < 18; k++) {
            double gx = (flip ? -10 : 18) + k * 5;
            p.line(gx, FLOOR - 14, gx + 0.5, FLOOR - 15.5, 0.3, night ? 60 : 140);
        }
    }

    // ---------------------------------------------------------------
    // 6 . The spaceship bridge.
    // ---------------------------------------------------------------

    private static void bridge(Pen p, int v, long t) {
        // the viewscreen fills the wall, its stars drifting outward
        p.rect(-40, -40, 176, 120, 60);                  // bridge interior
        // The shading gradient runs from -10 to 54 over the flat interior fill.
        p.gradient(-10, FLOOR - 10, 75, 45);             // wall shading
        // The bezel is a light disc with a near-black disc 1.5 smaller on top, which leaves a
        // ring.
        p.circle(48, 22, 17, 200); p.circle(48, 22, 15.5, 8);   // screen bezel
        for (int k = 0; k < 30; k++) {
            // Each star keeps a fixed angle. Its radius grows by 0.25·(0.5 + hash) per tick and
            // wraps at 15, so stars stream out from the centre and restart there.
            double a = Scenes.hash(k, 11) * 6.28, r = (Scenes.hash(k, 12) * 15 + t * 0.25 * (0.5 + Scenes.hash(k, 13))) % 15;
            // Brightness rises with radius, from 120 at the centre to 240 near the rim. The 0.9
            // factor squeezes the spread vertically.
            p.dot(48 + Math.cos(a) * r, 22 + Math.sin(a) * r * 0.9, 120 + (int) (r * 8)); // outward-drifting stars
        }
        if (v % 2 == 0) {                                // a ringed planet / a moon on the screen
            p.circle(54, 18, 5, 150); p.ellipse(54, 18, 9, 1.2, 200);
        } else { p.circle(42, 26, 4, 170); p.circle(41, 25, 1.2, 140); }
        // struts, and consoles either side with lit panel rows and gauges
        p.line(20, -10, 30, FLOOR - 22, 3, 85); p.line(76, -10, 66, FLOOR - 22, 3, 85);
        // s = -1 and s = +1 place the left console at 14 and the right one at 82.
        for (int s = -1; s <= 1; s += 2) {
            double cx = 48 + s * 34;
            p.quad(cx - 13, FLOOR - 20, cx + 13, FLOOR - 20, cx + 15, FLOOR - 8, cx - 15, FLOOR - 8, 110);
            p.rect(cx - 13, FLOOR - 23, 26, 3, 140);     // console top
            for (int k = 0; k < 6; k++) {
                // Lamp states are reseeded every 8 ticks through t/8. Adding s·7 gives each
                // console its own keys, and the left console's keys are negative.
                boolean lit = Scenes.hash(k + s * 7, t / 8) < 0.5;
                p.circle(cx - 10 + k * 4, FLOOR - 17.5, 0.9, lit ? 250 : 70);   // panel lamps
            }
            p.circle(cx - 6, FLOOR - 13, 2.2, 200);      // gauge
            // The needle angle swings with time, and the absolute value of the sine keeps its tip
            // above the pivot.
            p.line(cx - 6, FLOOR - 13, cx - 6 + Math.cos(t / 9.0 + s) * 1.8, FLOOR - 13 - Math.abs(Math.sin(t/9.0+s))*1.8, 0.3, 20);
            p.circle(cx + 6, FLOOR - 13, 2.2, 200);
        }
        // The floor from 56 is drawn after the consoles, whose bases end exactly at 56.
        floorboards(p, 56, 70);
        // The chair is drawn last so it stands in front of the floor.
        p.rect(44, FLOOR - 18, 8, 9, 35); p.rect(43, FLOOR - 9, 10, 2, 35); // chair at the centre
    }

    // ---------------------------------------------------------------
    // 7 . The alien planet.
    // ---------------------------------------------------------------

    private static void planet(Pen p, int v, boolean night, long t) {
        // The sky gradient runs from -60 to 40 and is darker at night.
        p.gradient(-60, 40, night ? 5 : 40, night ? 30 : 90);
        // 24 twinkling stars show by day as well as by night.
        for (int k = 0; k < 24; k++) p.dot(Scenes.hash(k, 31) * 140 - 22, Scenes.hash(k, 32) * 40 - 10, 140 + (int) (50 * Math.sin(t / 6.0 + k)));
        if (v % 2 == 0) {                                // a ringed planet in the sky
            // The disc is drawn, then the 16-wide ring, then the disc again over the ring's
            // middle. The strip that follows puts back a thin band of ring across the front,
            // spanning 54 to 86 like the ring.
            p.circle(70, 12, 9, 170); p.ellipse(70, 12, 16, 2.4, 220); p.circle(70, 12, 9, 170);
            p.rect(54, 11.4, 32, 0.8, 220);
        } else { p.circle(22, 10, 5, 210); p.circle(80, 16, 3, 180); }
        p.rect(-60, 40, 216, 50, night ? 60 : 110);      // far ground
        // Each crater is a darker ellipse with a lighter, slightly raised one inside it,
        // positioned from a variant-seeded hash.
        for (int k = 0; k < 8; k++) { double x = Scenes.hash(k, 41 + v) * 120 - 12, y = 46 + Scenes.hash(k, 42) * 16;
            p.ellipse(x, y, 6, 1.8, night ? 40 : 80); p.ellipse(x, y - 0.4, 5, 1.2, night ? 75 : 140); } // craters
        for (int k = 0; k < 4; k++) {                    // crystal spires
            // The spires stand 26 apart and shift 3 per variant, with heights from a hash.
            double x = 8 + k * 26 + v * 3, hgt = 10 + Scenes.hash(k, 43) * 10;
            p.tri(x - 3, 44, x + 3, 44, x + 0.5, 44 - hgt, 200);
            // The second triangle covers the right half in a darker tone, which gives a shaded
            // face.
            p.tri(x, 44, x + 3, 44, x + 0.5, 44 - hgt, 150);
            // A spire tip glints for 5 ticks when (t/5 + k) % 6 == 0, so the glint passes from
            // spire to spire. With four spires, 2 of every 6 steps show no glint.
            if ((t / 5 + k) % 6 == 0) p.dot(x + 0.5, 44 - hgt, 255);
        }
        for (int k = 0; k < 3; k++) {                    // swaying alien stalks
            // Each stalk sways ±2 with its own phase.
            double x = 20 + k * 30, sway = Math.sin(t / 10.0 + k) * 2;
            p.line(x, FLOOR - 8, x + sway, 46, 0.6, 70); p.circle(x + sway, 45, 2, 180);
        }
    }

    // ---------------------------------------------------------------
    // 8 . The castle hall.
    // ---------------------------------------------------------------

    private static void castle(Pen p, int v, long t) {
        p.rect(-40, -40, 176, FLOOR + 36, 105);
        // Block rows are 4 tall, and alternate rows shift 4, half an 8-wide block. For y=-36,
        // (y/4)%2 is -1, which is still not 0, so the alternation holds above zero too. Each block
        // gets a tone jitter from hash(x, y).
        for (int y = -40; y < FLOOR - 10; y += 4)        // masonry
            for (int x = -40 + ((y / 4) % 2 == 0 ? 0 : 4); x < 136; x += 8)
                p.rect(x, y, 7.6, 3.6, 110 + (int) (Scenes.hash(x, y) * 14));
        // The dark arches are centred at 18 and 78.
        for (int s = -1; s <= 1; s += 2) {               // dark arches either side
            double ax = 48 + s * 30;
            p.rect(ax - 8, 22, 16, 32, 30); p.dome(ax, 22, 8, 8, 30);
        }
        for (int s = -1; s <= 1; s += 2) {               // hanging banners
            double bx = 48 + s * 14;
            // The banners hang at 34 and 62. Even variants have dark cloth with a light emblem,
            // and odd variants the reverse.
            p.rect(bx - 4, 4, 8, 20, v % 2 == 0 ? 50 : 170);
            p.tri(bx - 4, 24, bx + 4, 24, bx, 28, v % 2 == 0 ? 50 : 170);
            p.circle(bx, 12, 2, v % 2 == 0 ? 200 : 60); // emblem
        }
        for (int s = -1; s <= 1; s += 2) {               // wall torches
            double tx = 48 + s * 44; p.rect(tx - 0.6, 20, 1.2, 6, 50);
            // The torches are at 4 and 92. The time offset of ±5 puts their flames out of step.
            fireGlow(p, tx + 1.5, 20, t + s * 5);
        }
        p.rect(36, FLOOR - 14, 24, 4, 150);              // step
        // The door has a pointed top and a lantern just under the point.
        p.rect(42, 30, 12, 20, 70); p.tri(42, 30, 54, 30, 48, 24, 70);
        p.circle(48, 28, 1.3, 220);                      // door lantern
        // The floor uses the plank helper with a light stone tone.
        floorboards(p, 54, 120);
    }

    // ---------------------------------------------------------------
    // 9 . The ballroom.
    // ---------------------------------------------------------------

    private static void ballroom(Pen p, int v, long t) {
        p.rect(-40, -40, 176, FLOOR + 36, 175);          // plaster
        // The gradient from -10 to 50 lies over the flat plaster fill.
        p.gradient(-10, FLOOR - 14, 150, 190);
        // The pilasters stand at 4, 26, 48, 70 and 92. Only the first four get a window to their
        // right, so no window falls past the last pilaster.
        for (int k = 0; k < 5; k++) {                    // tall pilasters + arched windows
            double x = 4 + k * 22; p.rect(x - 2.5, 0, 5, FLOOR - 12, 215);
            p.rect(x - 3.5, 0, 7, 2, 230); p.rect(x - 3.5, FLOOR - 14, 7, 2, 230);
            if (k < 4) { p.rect(x + 6, 8, 10, 30, 130); p.dome(x + 11, 8, 5, 4, 130); }
        }
        for (int k = 0; k < 4; k++) {                    // couples sweeping across
            // The couples slide right 0.25 per tick and wrap over 120 starting from -12. The bob
            // is up to 0.6 and only ever lifts them.
            double cx = ((k * 26 + t * 0.25) % 120) - 12, bob = Math.abs(Math.sin(t / 5.0 + k)) * 0.6;
            int tone = (k % 2 == 0) ? 40 : 200;         // alternating so pairs read
            p.circle(cx, 39 - bob, 1.3, 190);            // head
            p.quad(cx - 1.6, 41 - bob, cx + 1.6, 41 - bob, cx + 3, FLOOR - 13, cx - 3, FLOOR - 13, tone); // gown
            p.circle(cx + 2.5, 39.5 - bob, 1.2, 190);    // partner head
            p.rect(cx + 1.5, 41 - bob, 2.2, 10, 30);     // partner body
        }
        // The parquet is drawn after the dancers but only from FLOOR-12, just below the gowns' hem
        // at FLOOR-13.
        p.rect(-40, FLOOR - 12, 176, 28, 120);           // parquet
        // The joints slant 8 units left over the floor's depth.
        for (int x = -40; x < 136; x += 6) p.line(x, FLOOR - 12, x - 8, FLOOR + 16, 0.3, 100);
        p.line(48, -20, 48, 4, 0.4, 60); p.ellipse(48, 6, 10, 2.5, 225);  // chandelier
        // Nine drops run from k=-4 to 4. Their lower ends are spaced 2.4 apart against 2.2 at the
        // top, so the drops splay outward.
        for (int k = -4; k <= 4; k++) { 
            p.line(48 + k * 2.2, 6, 48 + k * 2.4, 9, 0.3, 230);
            // A drop sparkles when (t/3 + k) % 4 == 0, so every fourth drop glints and the pattern
            // moves on every 3 ticks.
            p.dot(48 + k * 2.4, 9.5, (t / 3 + k) % 4 == 0 ? 255 : 200);
        }
    }

    // ---------------------------------------------------------------
    // 10 . The laboratory.
    // ---------------------------------------------------------------

    private static void laboratory(Pen p, int v, long t) {
        p.rect(-40, -40, 176, FLOOR + 36, 140);          // walls
        // The tile grid covers 26 down to 52, on a 6 pitch with 0.4 gaps.
        for (int x = -40; x < 136; x += 6) for (int y = 26; y < FLOOR - 12; y += 6)
            p.rect(x, y, 5.6, 5.6, 175);                  // wall tiles
        p.rect(28, 4, 40, 18, 35);                       // the blackboard
        p.text(v % 2 == 0 ? "E=MC2" : "X+Y=?", 32, 6, 200);
        p.line(31, 15, 60, 15, 0.3, 180);
        p.text("3.14", 44, 16, 180);
        // Two shelves sit 9 apart, each holding four jars that brighten from left to right (100 to
        // 190).
        for (int k = 0; k < 2; k++) {                    // shelves of jars
            p.rect(2, 8 + k * 9, 20, 1, 60); for (int j = 0; j < 4; j++) p.rect(3 + j * 5, 3 + k * 9, 3, 5, 100 + j * 30);
        }
        p.rect(4, FLOOR - 22, 46, 3, 60);                // lab bench
        p.rect(6, FLOOR - 19, 2, 10, 50); p.rect(46, FLOOR - 19, 2, 10, 50);
        for (int k = 0; k < 3; k++) {                    // flasks with bubbling
            double fx = 12 + k * 12;
            // Each flask bulb has radius 3.2 at FLOOR-26 (y 38), with its neck from 31 to 36.
            p.circle(fx, FLOOR - 26, 3.2, 200); p.rect(fx - 0.8, 31, 1.6, 5, 200);
            for (int b = 0; b < 3; b++) {
                // Each bubble rises up to 9 units above the bulb centre and then wraps. The b·3
                // and k·5 terms stagger the bubbles within and across flasks.
                double by = FLOOR - 26 - ((t / 2.0 + b * 3 + k * 5) % 9);
                p.dot(fx + Math.sin(b + t / 3.0) * 0.8, by, 250);
            }
        }
        double gx = 78;                                  // spark gap
        p.rect(gx - 9, 30, 3, 24, 80); p.rect(gx + 6, 30, 3, 24, 80);
        p.circle(gx - 7.5, 29, 2.5, 200); p.circle(gx + 7.5, 29, 2.5, 200);
        // The test t/2 % 3 != 0 shows the arc for two of every three 2-tick steps, that is 4 ticks
        // on and 2 off.
        if (t / 2 % 3 != 0) {                            // arcs 2 of 3 frames
            double y = 29, x = gx - 5;
            // The arc is five 2-unit segments from x 73 to 83, joining the two balls. Each joint
            // is offset from y 29 by (hash - 0.5)·6, reseeded every 2 ticks.
            for (int k = 0; k < 5; k++) { double nx = x + 2, ny = 29 + (Scenes.hash(k, t / 2) - 0.5) * 6; p.line(x, y, nx, ny, 0.3, 255); x = nx; y = ny; }
        }
        floorboards(p, 54, 100);
    }

    // ---------------------------------------------------------------
    // 11 . The pub.
    // ---------------------------------------------------------------

    private static void pub(Pen p, int v, boolean night, int weather, long t) {
        // The pub is dimmed even by day (0.95), and more at night.
        p.gain = night ? 0.85 : 0.95;
        p.rect(-40, -40, 176, FLOOR + 36, 120);          // walls
        // Five dark beams stand 26 apart, with a band across them at the top.
        for (int k = 0; k < 5; k++) p.rect(-10 + k * 26, -40, 4, 54, 40); // beams
        p.rect(-40, 0, 176, 3, 40);
        p.rect(30, 8, 50, 22, 70); p.rect(44, 10, 22, 10, 190);
        p.text(v % 2 == 0 ? "ALES" : "STOUT", 46, 12, 60);  // gantry sign
        // Ten bottles sit 5 apart, their tones cycling 150, 180, 210.
        for (int k = 0; k < 10; k++) { double bx = 32 + k * 5; p.rect(bx, 23, 2, 5, 150 + (k % 3) * 30); p.rect(bx + 0.5, 21.5, 1, 2, 150 + (k % 3) * 30); } // bottles
        p.rect(26, FLOOR - 26, 58, 16, 45); p.rect(24, FLOOR - 28, 62, 2.5, 90);  // bar + top
        // Three pump handles sit 8 apart on the bar top.
        for (int k = 0; k < 3; k++) { p.rect(40 + k * 8, 30, 1.6, 6, 220); p.circle(40.8 + k * 8, 29.5, 1.2, 60); } // pumps
        p.circle(12, 16, 5, 30); p.ring(12, 16, 3, 0.6, 200); p.dot(12, 16, 240);  // dartboard
        glass(p, 6, 30, 12, 12, night, weather, t, 40);  // small window
        // The fire recess at 88 is lit in every condition.
        p.rect(88, 36, 14, 18, 30); fireGlow(p, 92, 53, t);   // fire either way
        floorboards(p, 54, 70);
        // The title is drawn last so it lies over the dark band at the top.
        p.text("SALOON BAR", 32, 2, 210);
    }

    // ---------------------------------------------------------------
    // 12 . The TV shop.
    // ---------------------------------------------------------------

    private static void tvShop(Pen p, int v, boolean night, long t) {
        // This set darkens its wall tone at night instead of changing gain.
        p.rect(-40, -40, 176, FLOOR + 36, night ? 45 : 95);
        p.rect(4, 1, 88, 7, 30); p.text("MAGPIE ELECTRICALS", 12, 2, 220); // sign
        // There are three shelves 14 apart, and odd rows shift 4 right for a staggered stack.
        for (int row = 0; row < 3; row++) {              // three shelves of sets
            p.rect(0, 22 + row * 14, W, 1.2, 40);        // shelf edge
            for (int k = 0; k < 6; k++) {
                double x = 4 + k * 15 + (row % 2) * 4, y = 11 + row * 14;
                // The bottom row skips k=2 and 3, which leaves a gap above the counter.
                if (row == 2 && (k > 1 && k < 4)) continue;  // gap in the bottom row
                p.rect(x, y, 12, 10.8, 60 + (k % 2) * 20);   // set casing
                // Each screen pulses between 130 and 170 with its own phase.
                int glow = 150 + (int) (20 * Math.sin(t / 4.0 + k + row));
                p.rect(x + 1.2, y + 1.2, 8, 7, glow);        // screen
                if (night || v % 2 == 0) {
                    // A face shows at night or on even variants, 50 brighter than the screen and
                    // capped at 255.
                    p.ellipse(x + 5.2, y + 4.6, 2, 2.6, Math.min(255, glow + 50)); // face on screen
                    p.dot(x + 4.4, y + 4.2, 30); p.dot(x + 6, y + 4.2, 30);
                    p.dot(x + 5.2, y + 6, 50);
                }
                p.circle(x + 10.4, y + 3, 0.6, 190); p.circle(x + 10.4, y + 6, 0.6, 190); // knobs
            }
        }
        p.rect(30, FLOOR - 18, 36, 8, 50);               // counter under the shelves
        p.rect(28, FLOOR - 20, 40, 2, 80);
        // The till and a bell sit on the counter top at FLOOR-20.
        p.rect(36, FLOOR - 25, 10, 5, 70); p.circle(54, FLOOR - 22, 1.4, 200); p.circle(58, FLOOR - 21.5, 1.1, 180); // till + bell
        p.text("CUT PRICE!", 31, FLOOR - 16, 210);
        // The floor is darker at night.
        floorboards(p, 54, night ? 50 : 85);
    }

    // ---------------------------------------------------------------
    // 13 . The hospital ward.
    // ---------------------------------------------------------------

    private static void hospital(Pen p, int v, boolean night, int weather, long t) {
        // The ward dims to 0.75 at night.
        p.gain = night ? 0.75 : 1.0;
        p.rect(-40, -40, 176, FLOOR + 36, 200);          // walls
        // The tile band runs from 28 to 52 on a 4 pitch.
        for (int x = -40; x < 136; x += 4) for (int y = 28; y < 52; y += 4) p.rect(x, y, 3.7, 3.7, 215);
        glass(p, 40, 6, 16, 18, night, weather, t, 230);
        // The clock hands are fixed.
        p.circle(76, 8, 3.5, 230); p.line(76, 8, 76, 5.5, 0.4, 30); p.line(76, 8, 77.5, 9, 0.4, 30); // clock
        for (int k = 0; k < 2; k++) {                    // two beds
            // The beds are 26 wide at 6 and 64, so they end at 32 and 90 and leave 36 to 52 for
            // the screen.
            double bx = (k == 0) ? 6 : 64;
            p.rect(bx, FLOOR - 20, 26, 6, 235);          // mattress
            p.rect(bx, FLOOR - 14, 26, 1, 60);           // base
            p.rect(bx, FLOOR - 28, 1.4, 20, 60); p.rect(bx + 1.4, FLOOR - 24, 6, 4, 240); p.rect(bx + 24.6, FLOOR - 22, 1.4, 14, 60); // head, pillow, foot
            p.rect(bx + 2, FLOOR - 14, 1, 6, 60);        // leg
        }
        p.rect(36, FLOOR - 30, 8, 20, 180); p.rect(44, FLOOR - 30, 8, 20, 165); // screen between the beds
        // The plank helper with a light tone serves as linoleum.
        floorboards(p, 56, 150);                         // linoleum
    }

    // ---------------------------------------------------------------
    // 14 . The village green.
    // ---------------------------------------------------------------

    private static void green(Pen p, int v, boolean night, long t) {
        sky(p, night, 36, t, v);
        // Even variants put the church at 74 and odd ones at 20.
        double cx = (v % 2 == 0) ? 74 : 20;             // church
        p.rect(cx - 8, 20, 16, 22, night ? 50 : 150);
        p.tri(cx - 3, 20, cx + 3, 20, cx, 2, night ? 45 : 135); // spire
        p.rect(cx - 2, 14, 4, 6, night ? 50 : 150);
        // The clock face is light at night and dark by day.
        p.circle(cx, 25, 1.6, night ? 200 : 60);       // clock face
        for (int k = 0; k < 2; k++) {                    // cottages
            // The cottages stand 22 apart on the side away from the church: at 10 and 32 for even
            // variants, at 50 and 72 for odd ones.
            double hx = (v % 2 == 0 ? 10 : 50) + k * 22;
            p.rect(hx, 28, 18, 14, night ? 60 : 200);
            p.tri(hx - 2, 28, hx + 20, 28, hx + 9, 18, night ? 30 : 90);
            // Cottage windows are lit only at night.
            p.rect(hx + 3, 32, 4, 4, night ? 220 : 70);   // window
            p.rect(hx + 11, 34, 4, 8, 50);               // door
        }
        p.rect(-60, 42, 216, 50, night ? 45 : 130);      // the green
        double tx = (v % 2 == 0) ? 40 : 84;             // tree
        p.rect(tx - 1.5, 30, 3, 20, 50);
        p.circle(tx, 26, 9, night ? 25 : 70);
        p.circle(tx - 6, 30, 6, night ? 25 : 75);
        p.circle(tx + 6, 30, 6, night ? 25 : 65);
        // The post is at 60 for even variants and at 20 for odd ones.
        p.rect(60 - (v % 2) * 40, 44, 2, 10, 40);      // post
        p.line(-10, 14, 106, 18, 0.3, 60);              // bunting string
        for (int k = 0; k < 12; k++) {
            // The flags are 10 apart and climb 0.35 each, close to the string's slope of 4 per 116
            // units (about 0.345 per 10), and they hang 1 below it.
            double bx = -6 + k * 10, by = 14 + k * 0.35 + 1;
            p.tri(bx, by, bx + 3, by, bx + 1.5, by + 3, k % 2 == 0 ? 230 : 90);
        }
    }

    // ---------------------------------------------------------------
    // 15 . The cellar.
    // ---------------------------------------------------------------

    private static void cellar(Pen p, int v, long t) {
        p.rect(-40, -40, 176, FLOOR + 36, 50);           // old stone walls
        // The stone rows are 4 tall, and alternate rows shift 3, half a 6-wide block, with a
        // per-block hash jitter on the tone.
        for (int y = -40; y < FLOOR - 10; y += 4)
            for (int x = -40 + ((y / 4) % 2 == 0 ? 0 : 3); x < 136; x += 6)
                p.rect(x, y, 5.6, 3.6, 58 + (int) (Scenes.hash(x, y) * 12));
        // A darker inner dome 2 smaller sits inside the outer one, which leaves a lighter rim for
        // the vault.
        p.dome(48, FLOOR - 10, 52, 58, 50);              // vaulted arch
        p.dome(48, FLOOR - 10, 50, 56, 40);
        // Seven steps each move 3 right and 5 higher, darkening by 4 as they climb.
        for (int k = 0; k < 7; k++) p.rect(2 + k * 3, FLOOR - 10 - k * 5, 10, 5, 70 - k * 4); // stairs up
        for (int k = 0; k < 3; k++) {                    // barrels
            double bx = 66 + k * 10; p.ellipse(bx, FLOOR - 16, 4.5, 6, 80);
            p.rect(bx - 4.5, FLOOR - 19.5, 9, 0.8, 40); p.rect(bx - 4.5, FLOOR - 13, 9, 0.8, 40); // bands
        }
        // The lantern swings ±6 with a period of about 88 ticks.
        double swing = Math.sin(t / 14.0) * 6;           // hanging lantern
        p.line(48, -20, 48 + swing, 8, 0.3, 30); p.circle(48 + swing, 9, 1.4, 250);
        // The pool of light moves 2.5 times the lantern's offset, so a swing of 6 puts it 15 right
        // of centre.
        p.ellipse(48 + swing * 2.5, FLOOR - 2, 20, 4, 90); // sliding light pool
        p.line(-2, 0, 10, 0, 0.2, 140); p.line(-2, 0, -2, 12, 0.2, 140); p.line(-2, 0, 8, 8, 0.2, 140); p.line(5, 0, -2, 7, 0.2, 140); // cobweb
        floorboards(p, 56, 45);
    }

    // ---------------------------------------------------------------
    // 16 . The office.
    // ---------------------------------------------------------------

    private static void office(Pen p, int v, boolean night, int weather, long t) {
        p.gain = night ? 0.8 : 1.0;
        p.rect(-40, -40, 176, FLOOR + 36, 110);          // walls + a dado
        // The dado boxes are 8 apart and 24 tall, from 28 to 52.
        for (int x = -40; x < 136; x += 8) p.rect(x, 28, 7.5, FLOOR - 40, 85);
        p.rect(-40, 27, 176, 1, 60);
        glass(p, 10, 6, 22, 18, night, weather, t, 70);  // window
        // Nine slats 2 apart are drawn over the pane, covering every other unit of it. They are
        // light by day and dark at night.
        for (int k = 0; k < 9; k++) p.rect(10, 6 + k * 2, 22, 1, night ? 50 : 160); // blind slats
        p.rect(40, 6, 22, 16, 190); p.ellipse(48, 12, 5, 3, 140); p.ellipse(56, 15, 4, 4, 140); p.dot(47, 12, 20); p.dot(57, 14, 20); // wall map
        for (int k = 0; k < 2; k++) {                    // filing cabinets
            // Two cabinets each have three drawers, drawn as an edge line and a handle.
            p.rect(70 + k * 10, 26, 9, 28, 140); for (int d = 0; d < 3; d++) { p.rect(70.5 + k * 10, 28 + d * 9, 8, 0.6, 80); p.rect(73.5 + k * 10, 31 + d * 9, 2, 0.8, 60); }
        }
        p.rect(18, FLOOR - 22, 40, 3, 50); p.rect(20, FLOOR - 19, 6, 10, 45); p.rect(50, FLOOR - 19, 6, 10, 45); p.rect(25, FLOOR - 26, 1, 4, 60); p.quad(22, 35, 29, 35, 27, 38, 24, 38, 60); // desk + desk lamp
        // Only at night does the desk lamp throw light onto the desk top.
        if (night) p.ellipse(25, FLOOR - 22, 6, 1.2, 220); // lamp light on the desk
        p.rect(40, 39.5, 7, 2.5, 25); p.rect(39, 38.5, 9, 1.2, 25); // typewriter
        p.rect(88, 20, 1, 34, 40); p.dome(88, 21, 3, 2, 30);  // hat stand
        floorboards(p, 54, 75);
    }

    // ---------------------------------------------------------------
    // 18 . The kitchen.
    // ---------------------------------------------------------------

    private static void kitchen(Pen p, int v, boolean night, int weather, long t) {
        p.gain = night ? 0.85 : 1.0;
        // There is one wall tone for each of the four variants.
        int wall = new int[]{180, 160, 195, 170}[v];
        p.rect(-40, -40, 176, FLOOR + 36, wall);
        // Thin panelling strips every 3 units cover 30 to 52.
        for (int x = -40; x < 136; x += 3) p.rect(x, 30, 0.5, 22, wall - 20); // panelling
        boolean flip = v >= 2;
        // Variants 2 and 3 put the range at 72 and the dresser at 20; the others use 14 and 74.
        double rx = flip ? 72 : 14;
        p.rect(rx - 12, 30, 24, 24, 30);                 // range
        p.rect(rx - 13, 28, 26, 2.5, 40);
        p.rect(rx - 9, 38, 8, 8, 60); p.rect(rx + 2, 38, 8, 8, 60); // doors
        p.dome(rx, 27, 3.5, 3.5, 200); p.line(rx + 3, 26, rx + 5.5, 24, 0.6, 200); // kettle on top
        for (int k = 0; k < 4; k++) {                    // steam
            // Steam puffs start 7 ticks apart on a 28-tick cycle. Each rises 12, drifts 3 right,
            // grows from 0.8 to 2.8 and fades from 230 to 170.
            double age = ((t + k * 7) % 28) / 28.0; p.circle(rx + 6 + age * 3, 22 - age * 12, 0.8 + age * 2, 230 - (int)(60*age));
        }
        double dx = flip ? 20 : 74;
        // The dresser has three shelves 8 apart, each with three plates.
        p.rect(dx - 10, 6, 20, 48, 90); for (int s = 0; s < 3; s++) { p.rect(dx - 9, 10 + s * 8, 18, 1, 60); for (int k=0;k<3;k++) p.circle(dx - 5.5 + k * 5.5, 13 + s * 8, 2.2, 225); } // dresser
        // Eight light strips 2 apart over the pane's upper 9 units make a striped curtain.
        glass(p, 40, 8, 16, 16, night, weather, t, 230); for (int k = 0; k < 8; k++) p.rect(40 + k * 2, 8, 1, 9, 230); // window + curtain
        // The table top has a band of darker checks along its edge, and legs at 32 and 62.
        p.rect(30, FLOOR - 20, 36, 3, 225); for (int k = 0; k < 9; k++) p.rect(30 + k * 4, FLOOR - 20, 2, 1.5, 150); p.rect(32, FLOOR - 17, 2, 8, 70); p.rect(62, FLOOR - 17, 2, 8, 70); // table
        p.ellipse(48, FLOOR - 22.5, 3, 2.5, 60); p.line(51, FLOOR - 23, 53, FLOOR - 24.5, 0.5, 60); p.circle(42, FLOOR - 21, 1, 230); // teapot/cup
        floorboards(p, 54, 120);
        // Odd variants add a small set opposite the range, at 86 for variant 1 and at 4 for
        // variant 3. Its screen pulses between 135 and 185 about every 19 ticks.
        if (v % 2 == 1) { p.rect(flip ? 4 : 86, 40, 9, 8, 50); p.rect(flip ? 5 : 87, 41, 6, 5, 160 + (int)(25*Math.sin(t/3.0))); } // flickering set on the side
    }

    // ---------------------------------------------------------------
    // 21 . The attic.
    // ---------------------------------------------------------------

    private static void attic(Pen p, int v, boolean night, long t) {
        p.rect(-40, -40, 176, FLOOR + 36, 70);           // eaves
        // The roof slope is a dark triangle reaching down to -10 at the centre.
        p.tri(-40, -40, 136, -40, 48, -10, 45);          // roof slope
        // Seven rafters fan out from (48, -14) to points 26 apart at FLOOR-10.
        for (int k = -3; k <= 3; k++) p.line(48, -14, 48 + k * 26, FLOOR - 10, 2, 50); // rafters
        p.rect(-40, 10, 176, 2.5, 50);                   // beam
        // The round window is dark at night and pale by day, crossed by two bars.
        p.circle(48, 22, 7, 40); p.circle(48, 22, 6, night ? 30 : 200); p.line(42, 22, 54, 22, 0.6, 40); p.line(48, 16, 48, 28, 0.6, 40); // round window
        // At night a moonlight shaft runs from the window's lower edge down to (70, FLOOR).
        if (night) p.tri(42, 26, 54, 26, 70, FLOOR, 85); // moonlight shaft
        p.rect(8, FLOOR - 18, 18, 9, 90); p.rect(8, FLOOR - 19, 18, 2, 110); p.rect(15.5, FLOOR - 16, 3, 2, 200); // trunk
        // The horse rocks ±1.2 with a period of about 75 ticks.
        double rock = Math.sin(t / 12.0) * 1.2;          // the rocking horse
        p.ellipse(76, FLOOR - 10, 8, 1.5, 60); p.ellipse(76 + rock, FLOOR - 20, 6, 3, 160); p.circle(82 + rock, FLOOR - 24, 2.5, 160);
        // Only the upper ends of the legs move, so the horse tilts on a fixed rocker.
        p.line(72 + rock, FLOOR - 18, 70, FLOOR - 10, 0.8, 140); p.line(80 + rock, FLOOR - 18, 82, FLOOR - 10, 0.8, 140);
        p.ellipse(62, FLOOR - 24, 4, 12, 210); p.circle(62, FLOOR - 37, 3, 210); // sheeted figure
        // Twelve motes wobble ±3 around hashed x positions. Their y grows 0.05 per tick and wraps
        // over 40 units starting at 20.
        for (int k = 0; k < 12; k++) p.dot(30 + Scenes.hash(k, 17) * 36 + Math.sin(t / 20.0 + k) * 3, 20 + (Scenes.hash(k, 18) * 40 + t * 0.05) % 40, 160); // drifting dust motes
        floorboards(p, 56, 60);
    }

    // ---------------------------------------------------------------
    // 22 . The staircase.
    // ---------------------------------------------------------------

    private static void staircase(Pen p, int v, boolean night, long t) {
        // The staircase dims to 0.75 at night.
        p.gain = night ? 0.75 : 1.0;
        p.rect(-40, -40, 176, FLOOR + 36, 130);          // plaster
        for (int x = -40; x < 136; x += 10) p.rect(x, 26, 9.4, 26, 115);
        // Odd variants mirror the treads, banister, clock and portrait.
        boolean flip = (v % 2) == 1;
        for (int k = 0; k < 10; k++) {                   // treads climbing
            // When flipped, W - x - 22 mirrors each 22-wide tread across the 96-wide canvas.
            double sx = flip ? (W - (6 + k * 4) - 22) : (6 + k * 4), sy = FLOOR - 10 - k * 4.4;
            // The treads step 4 across and 4.4 up, darkening by 3 each. Unflipped, tread 0 spans 6
            // to 28 at y 54; flipped, it spans 68 to 90. Tread 9 sits at y 14.4.
            p.rect(sx, sy, 22, 4.4, 95 - k * 3); p.rect(sx, sy, 22, 0.6, 150); // tread nose
        }
        // The banister runs from the foot of the stair up to y 6.
        double b0x = flip ? 70 : 26, b1x = flip ? 34 : 62; // banister
        p.line(b0x, FLOOR - 18, b1x, 6, 1, 40);
        // Nine spindles stand at fractions 0 to 8/9 along the rail, each 6 long, while y runs from
        // 46 toward 6. The top end, at fraction 1, gets no spindle.
        for (int k = 0; k < 9; k++) { double f = k / 9.0; double x = b0x + (b1x - b0x) * f, y = FLOOR - 18 + (6 - FLOOR + 18) * f; p.line(x, y, x, y + 6, 0.4, 50); } // spindles
        // The clock stands on the side away from where the treads start.
        double cx = flip ? 14 : 82;
        p.rect(cx - 4, 22, 8, 32, 50); p.circle(cx, 27, 3, 210); p.line(cx, 27, cx, 25, 0.3, 20); // grandfather clock
        // The pendulum swings ±1.5 with a period of about 38 ticks.
        double sw = Math.sin(t / 6.0) * 1.5;
        p.line(cx, 34, cx + sw, 44, 0.3, 200); p.circle(cx + sw, 44, 1, 210); // pendulum
        // The portrait hangs on the side opposite the clock.
        frame(p, flip ? 76 : 8, 6, 12, 16, 70); p.ellipse(flip ? 82 : 14, 12, 3, 4, 160); // portrait
        floorboards(p, 54, 90);
    }

    // ---------------------------------------------------------------
    // 17 . The churchyard.
    // ---------------------------------------------------------------

    private static void ground(Pen p, double y, int tone, boolean night) {
        // The ground fills from y down to 90. Night halves the tone, so 100 becomes 50.
        p.rect(-60, y, 216, 90 - y, night ? tone / 2 : tone);
    }

    private static void churchyard(Pen p, int v, boolean night, long t) {
        sky(p, night, 34, t, v);
        // The tower stands at 14 for even variants and at 80 for odd ones, with the yew on the
        // opposite side.
        double tx = (v % 2 == 0) ? 14 : 80;             // tower at the edge
        p.rect(tx - 9, 4, 18, 40, night ? 40 : 120);
        // Four battlements 5 apart sit on top of the tower.
        for (int k = 0; k < 4; k++) p.rect(tx - 9 + k * 5, 1, 3, 3, night ? 40 : 120);
        p.rect(tx - 2, 14, 4, 8, 20); p.dome(tx, 14, 2, 2, 20);  // arched window
        p.rect(-60, FLOOR - 30, 216, 10, night ? 35 : 100);  // low wall
        for (int k = 0; k < 6; k++) {                    // leaning headstones, crosses
            // The headstones stand 11 apart from 24 and shift 14 left on odd variants. The lean is
            // a hash-based offset of the stone's top.
            double x = 24 + k * 11 - (v % 2) * 14; double lean = (Scenes.hash(k, 51) - 0.5) * 2;
            p.quad(x - 2.5, FLOOR - 12, x + 2.5, FLOOR - 12, x + 2.5 + lean, FLOOR - 22, x - 2.5 + lean, FLOOR - 22, night ? 90 : 170);
            p.dome(x + lean, FLOOR - 22, 2.5, 2, night ? 90 : 170);  // rounded top
            // Stones k=1 and k=4 also get a cross.
            if (k % 3 == 1) { p.rect(x - 0.4 + lean, FLOOR - 25, 0.8, 6, night ? 90 : 170); p.rect(x - 2 + lean, FLOOR - 23, 4, 0.8, night ? 90 : 170); }
        }
        double yx = (v % 2 == 0) ? 82 : 14;             // yew
        // The yew stays the same dark tone by day and by night.
        p.tri(yx - 10, FLOOR - 18, yx + 10, FLOOR - 18, yx, 10, 18); p.rect(yx - 1, FLOOR - 20, 2, 8, 18);
        for (int k = 0; k < 6; k++) p.line(40 + k * 3, FLOOR - 20, 40 + k * 3, 30, 0.4, 20); // gate bars
        p.line(40, 32, 55, 32, 0.4, 20);
        ground(p, FLOOR - 12, 80, night);
        // Five mist bands drift right 0.15 per tick and wrap over 140.
        for (int k = 0; k < 5; k++) p.ellipse((k * 30 + t * 0.15) % 140 - 20, FLOOR - 12 + (k % 2) * 3, 14, 1.6, night ? 70 : 180); // mist along the grass
    }

    // ---------------------------------------------------------------
    // 19 . The docks.
    // ---------------------------------------------------------------

    private static void docks(Pen p, int v, boolean night, long t) {
        sky(p, night, 30, t, v);
        p.line(80, 40, 80, 2, 1.2, 30); p.line(80, 2, 50, 6, 0.8, 30); // crane
        // The hook bobs ±2 on its line with a period of about 126 ticks.
        p.line(56, 5, 56, 20 + Math.sin(t / 20.0) * 2, 0.3, 30); p.rect(54, 20 + Math.sin(t / 20.0) * 2, 4, 3, 60); // hook
        ship(p, -6, 30);                                 // a moored ship
        p.rect(-60, FLOOR - 26, 216, 10, night ? 20 : 90); // water
        // Twenty ripple dashes scroll right 0.3 per tick across three rows 2.5 apart.
        for (int k = 0; k < 20; k++) { double x = (k * 9 + t * 0.3) % 130 - 15; p.line(x, FLOOR - 24 + (k % 3) * 2.5, x + 2.5, FLOOR - 24 + (k % 3) * 2.5, 0.3, night ? 70 : 170); }
        p.rect(-60, FLOOR - 16, 216, 40, night ? 45 : 110); // quayside
        p.rect(-60, FLOOR - 16, 216, 1, night ? 70 : 150);
        p.rect(16, FLOOR - 18, 3, 3, 30); p.circle(17.5, FLOOR - 18, 2, 30); // bollard
        // The third crate is set back 4 and raised 6 so it rests on the first two.
        for (int k = 0; k < 3; k++) { p.rect(62 + k * 7 - (k == 2 ? 4 : 0), FLOOR - 24 - (k == 2 ? 6 : 0), 7, 8, night ? 60 : 140); p.line(62 + k * 7, FLOOR - 24, 69 + k * 7, FLOOR - 16, 0.3, 60); } // crates
        // The lamp head is bright and has a halo ring only at night.
        p.rect(90, 24, 1.2, FLOOR - 38, 25); p.circle(90.6, 23, 2, night ? 250 : 190); if (night) p.ring(90.6, 23, 4.5, 0.4, 100); // quay lamp
    }

    // ---------------------------------------------------------------
    // 20 . The forest.
    // ---------------------------------------------------------------

    private static void forest(Pen p, int v, boolean night, long t) {
        sky(p, night, 30, t, v);
        // Three ranks are drawn back to front, each painting wider, taller trunks and a deeper
        // canopy band over the last. Day tones darken toward the viewer (130, 100, 70), while
        // night tones lighten (20, 30, 40).
        for (int layer = 0; layer < 3; layer++) {        // three tree ranks
            int tone = night ? 20 + layer * 10 : 130 - layer * 30;
            for (int k = 0; k < 8; k++) {
                // Trunk positions are seeded by rank and variant.
                double x = Scenes.hash(k, 61 + layer + v) * 120 - 12;
                double w = 2 + layer * 1.5;
                p.rect(x, -10, w, FLOOR + 2 + layer * 4, tone); // trunks
            }
            // The canopy band is 14, 17 and 20 deep for the three ranks.
            p.rect(-60, -30, 216, 14 + layer * 3, night ? 15 + layer * 5 : 90 - layer * 15); // canopy band
        }
        p.rect(-60, FLOOR - 10, 216, 30, night ? 40 : 110); // forest floor
        // The path widens from 36 across at the floor line to 84 at the bottom.
        p.quad(30, FLOOR - 10, 66, FLOOR - 10, 90, FLOOR + 16, 6, FLOOR + 16, night ? 55 : 150); // path
        // The ghost flag is set just for the moonbeam and cleared straight after, so no other
        // shape is drawn with it.
        if (night) { p.ghost = true; p.quad(50, -10, 58, -10, 70, FLOOR - 4, 54, FLOOR - 4, 70); p.ghost = false; } // moonbeam
    }

    // ---------------------------------------------------------------
    // 23 . The transmitter mast (also drawn for any unknown set).
    // ---------------------------------------------------------------

    private static void mast(Pen p, int v, boolean night, long t) {
        sky(p, night, 46, t, v);
        double mx = 60;
        // The mast tapers from 12 wide at FLOOR-10 to 2 wide at -20.
        p.quad(mx - 6, FLOOR - 10, mx + 6, FLOOR - 10, mx + 1, -20, mx - 1, -20, night ? 25 : 60); // mast
        for (int k = 0; k < 14; k++) {                   // lattice bracing
            // Fourteen cross braces sit 5 apart. Their half-width shrinks 0.36 per level, from 6
            // at y 48 to 1.32 at y -17.
            double y = FLOOR - 16 - k * 5, w = 6 - k * 0.36;
            p.line(mx - w, y, mx + w - 0.5, y - 5, 0.3, night ? 70 : 150);
            p.line(mx + w, y, mx - w + 0.5, y - 5, 0.3, night ? 70 : 150);
        }
        p.line(mx, 0, mx - 40, FLOOR - 10, 0.3, night ? 60 : 120);       // stay
        p.line(mx, 0, mx + 40, FLOOR - 10, 0.3, night ? 60 : 120);
        // Every 12 ticks the top and middle lights swap which one is bright.
        boolean blink = (t / 12) % 2 == 0;               // warning lights alternate
        p.circle(mx, -18, 1.4, blink ? 255 : 90); p.circle(mx, 10, 1.2, blink ? 90 : 255);
        p.rect(-30, 40, 90, 14, night ? 50 : 150);       // transmitter building
        p.rect(0, 34, 22, 6, night ? 50 : 150);
        // The building windows are lit only at night.
        for (int k = 0; k < 8; k++) p.rect(-26 + k * 10, 44, 5, 6, night ? 230 : 70); // windows
        ground(p, FLOOR - 10, 100, night);
        // The spark shows when (t/3) % 5 < 2, two of every five 3-tick steps.
        if (night && (t / 3) % 5 < 2) {                  // a spark climbing the mast, now and then
            // The spark climbs from 40 toward 11 as t % 30 grows, then starts again at the bottom.
            double y = 40L - (t % 30);
            p.line(mx - 3, y, mx + 2, y - 3, 0.3, 255); p.line(mx + 2, y - 3, mx - 1, y - 6, 0.3, 255);
        }
    }

    // ---------------------------------------------------------------
    // Weather: composites over the drawn scene.
    // ---------------------------------------------------------------

    /** Weather over the finished frame: 1 rain, 4 storm, 2 mist, 3 snow, anything else none. */
    static void weather(Canvas c, int weather, boolean night, long t, double zoom) {
        // Arrow cases do not fall through, so rain never also runs the mist branch.
        switch (weather) {
            case 1, 4 -> {
                // A storm throws 70 drops and rain 45.
                int n = weather == 4 ? 70 : 45;
                for (int k = 0; k < n; k++) {
                    // The expression is cast to int before the modulo, so x wraps below 106 as
                    // drops drift right 0.8 per tick.
                    int x = (int) (Scenes.hash(k, 71) * 116 - 10 + t * 0.8) % 106;
                    // Each drop falls 4.2 per tick scaled by 0.8 + 0.4·hash, so the drops fall at
                    // different speeds, and it wraps over the 72 rows.
                    int y = (int) ((Scenes.hash(k, 72) * 72 + t * 4.2 * (0.8 + Scenes.hash(k, 73) * 0.4)) % 72);
                    // Streak length is twice the zoom, clamped to 2 to 6: zoom 1.5 gives 3, and
                    // zoom 4 is capped at 6.
                    int len = (int) Math.max(2, Math.min(6, 2 * zoom));
                    // Each streak slants one pixel left and is dimmer at night.
                    c.line(x, y, x - 1, y + len, night ? 120 : 200);
                }
                if (weather == 4) { // lightning: two tight flashes per cycle
                    // Over a 170-tick cycle the frame is brightened at steps 0, 1 and 2 and again
                    // at step 9, which gives two flashes with a short gap.
                    long cyc = t % 170;
                    if (cyc < 3 || (cyc > 8 && cyc < 10)) brighten(c, 90);
                }
            }
            // Mist reuses fog with its strength capped at 0.25.
            case 2 -> fog(c, night, t, 0.25); // light mist
            case 3 -> { // snow: drifting flakes
                for (int k = 0; k < 40; k++) {
                    // Flakes drift right 0.2 per tick with a ±4 sway on their own phase, and wrap
                    // at W.
                    double x = (Scenes.hash(k, 74) * W + Math.sin(t / 15.0 + k) * 4 + t * 0.2) % W;
                    // Each flake falls at 0.4 plus 0.4·hash per tick and wraps over 72 rows.
                    double y = (Scenes.hash(k, 75) * 72 + t * (0.4 + Scenes.hash(k, 76) * 0.4)) % 72;
                    c.set((int) x, (int) y, 245);
                    // Above zoom 2 a dimmer pixel to the right makes the flake read larger.
                    if (zoom > 2) c.set((int) x + 1, (int) y, 220);
                }
            }
            default -> { }
        }
    }

    /** Full-strength fog: wavy bands blended toward a flat tone, thickest at the ground. */
    static void fog(Canvas c, boolean night, long t) {
        // The full-strength version caps the blend at 0.85.
        fog(c, night, t, 0.85);
    }

    /**
     * Blends each pixel toward a flat tone by a fraction worked out per pixel from moving bands
     * and capped at max.
     */
    static void fog(Canvas c, boolean night, long t, double max) {
        // The target tone is 95 at night and 185 by day.
        int target = night ? 95 : 185;
        for (int j = 0; j < 72; j++) {
            for (int i = 0; i < W; i++) {
                // Two sines, one across columns and one down rows, drift at different rates so the
                // bands shift and roll.
                double band = 0.35 + 0.25 * Math.sin(i * 0.07 + t / 40.0 + j * 0.05)
                    + 0.12 * Math.sin(j * 0.21 - t / 25.0);
                // A term of up to 0.15 is added at the bottom row.
                band += (j / 72.0) * 0.15;       // thickest at the ground
                // Scaling by max/0.85 means full fog uses the band value directly, capped at 0.85.
                // For mist (0.25), a band of 0.5 gives 0.147. The band can dip to -0.02, which
                // clamps to 0.
                double f = Math.max(0, Math.min(max, band * max / 0.85));
                int v = c.get(i, j);
                // This moves the pixel by fraction f toward the target: with f 0.147 by day, a
                // pixel of 100 becomes 112.
                c.set(i, j, (int) (v + (target - v) * f));
            }
        }
    }

    /**
     * Adds the amount to each pixel of the 96-by-72 frame and caps at 255, so pixels that are
     * already bright saturate.
     */
    static void brighten(Canvas c, int amount) {
        for (int j = 0; j < 72; j++) for (int i = 0; i < W; i++) c.set(i, j, Math.min(255, c.get(i, j) + amount));
    }
}
