/*
 * Draws one frame of each of several invented programmes onto a 96 by 72 Canvas. Each show method
 * takes the canvas and a ProgCtx and asks Scenes.scene for a shot index k. It branches to draw
 * that shot and then ends with Scenes.cutFade. Motion comes from x.t, and daily variety comes from
 * x.day, which feeds array indices and Scenes.hash. The studio and horse helpers are shared
 * scenery. The class has no mutable fields, only constant arrays, so every frame is built from the
 * context passed in.
 */
package com.dalnelix.client.tv;

final class ProgExtra {
    /**
     * Private so that no instance can be made; every member is static.
     */
    private ProgExtra() {}

    /**
     * Frame width and height. Wrap spans such as W + 20 and the full-width strips are built from
     * these, so changing them moves every wrap point and caption band.
     */
    private static final int W = 96, H = 72;

    /**
     * Short alias for Math.sin used in the drawing maths. Math.cos is always called directly, and
     * a few lines call Math.sin directly with the same result.
     */
    private static double sin(double a) { return Math.sin(a); }

    /**
     * Delegates to Scenes.hash. Callers pass the day, a lot or row index, or a tick count divided
     * down, then compare the result with a threshold or scale it.
     */
    private static double hash(long a, long b) { return Scenes.hash(a, b); }

    /** Studio backdrop shared by talking-head shows. */
    private static void studio(Canvas c, int wall, int floor) {
        // The wall shading covers the rows above 46, and the floor starts exactly there, since 46
        // + 26 = H. Callers draw their set afterwards, so this must run first.
        c.gradient(0, 46, wall, wall - 30);
        c.rect(0, 46, W, 26, floor);
        // Each floor line runs from (i, 46) down to the bottom edge 8 pixels further left, giving
        // receding boards. For i = 0 the line ends off-frame at x = -8.
        for (int i = 0; i < W; i += 12)
            c.line(i, 46, i - 8, H, floor - 12);
    }

    // ---- Tonight's Guest ---------------------------------------------------------

    private static final String[] QUESTIONS = {
            "WHY TELEVISION?", "THE CORONATION", "LIFE IN THE VILLAGE",
            "YOUR NEW BOOK", "THE WIRELESS AGE",
            "A TYPICAL DAY", "THOSE MISSING FACES", "PLANS FOR THE FUTURE"
    };

    /**
     * Three shots chosen by Scenes.scene: host and guest, a question caption, and a clock turning
     * while the reply types out.
     */
    static void interview(Canvas c, ProgCtx x) {
        int k = Scenes.scene(x, 3);
        studio(c, 150, 70);
        // q advances once every 300 ticks and is offset by the day. For example, t = 650 and day =
        // 3 give q = 2 + 3 = 5, which picks A TYPICAL DAY.
        long q = x.t / 300 + x.day;
        if (k == 0) {                                    // the guest chair
            Draw.presenter(c, x, 24, 16, 40, 30, false);
            // The last flag passed to Draw.presenter flips with the parity of the day, so
            // alternate days draw the host differently.
            Draw.presenter(c, x, 72, 18, 90, 200, x.day % 2 == 0);
            c.rect(44, 36, 8, 12, 60);
            c.circle(48, 33, 4, 110);                    // seated guest, behind
            Draw.bar(c, "TONIGHT'S INTERVIEW");
        } else if (k == 1) {                             // question card
            Draw.presenter(c, x, 48, 12, 90, 200, x.day % 2 == 0);
            c.rect(0, 54, W, 18, 15);
            c.text("ON THE SUBJECT OF...", 3, 56, 160, 1);
            // q is a long, so the modulo by the array length is taken before the cast to int.
            c.text(QUESTIONS[(int) (q % QUESTIONS.length)], 3, 64, 235, 1);
        } else {                                         // the answer
            Draw.presenter(c, x, 30, 16, 40, 30, false);
            c.ring(74, 16, 8, 1, 220);
            // The angle grows by pi/30 every 20 ticks, so the long hand turns once per 1200 ticks.
            // x uses sin and y uses minus cos, so the hand starts straight up.
            double a = x.t / 20.0 * Math.PI / 30;
            c.line(74, 16, 74 + sin(a) * 6, 16 - Math.cos(a) * 6, 230);
            // Dividing the angle by 12 makes the short hand take twelve times as long, one turn
            // per 14400 ticks.
            c.line(74, 16, 74 + sin(a / 12) * 4, 16 - Math.cos(a / 12) * 4, 230);
            // The typing clock is t % 300, so the reply starts over every 300 ticks.
            String reply = Draw.typed("\"WELL, IT'S A VERY GOOD QUESTION...\"", x.t % 300, 4);
            c.rect(0, 62, W, 10, 15);
            // Only the last 23 characters are kept, so the newest text stays on screen as the
            // reply grows. A 30-character prefix is cut with substring(7).
            c.text(reply.length() > 23 ? reply.substring(reply.length() - 23) : reply, 2, 64, 225, 1);
        }
        // Called after all drawing so it acts on the finished frame. Every show method ends with
        // this call.
        Scenes.cutFade(c, x);
    }

    // ---- The Motoring Hour -------------------------------------------------------

    static void motoring(Canvas c, ProgCtx x) {
        // Three shots: a car passing on a road, the dashboard gauges, and a garage with a rotating
        // tip.
        int k = Scenes.scene(x, 3);
        if (k == 0) {                                    // a car going past
            c.gradient(0, 30, 200, 165);
            c.rect(0, 30, W, 42, 95);                    // tarmac
            for (int i = 0; i < 6; i++) {                // hedgerow
                // Java's % keeps the sign of the dividend. As t grows the value turns negative and
                // falls anywhere in (-116, 0].
                double hx = (i * 20 - x.t * 2.2) % (W + 20);
                // Values below -20 are lifted by one span, so each bush lands in [-20, 96). For t
                // = 10 and i = 0 the raw value is -22, which becomes 94 and re-enters at the
                // right.
                hx = hx < -20 ? hx + W + 20 : hx;
                c.ellipse(hx, 30, 8, 5, 60);
            }
            for (int i = 0; i < 8; i++) {                // road, receding
                // Each dash slides down by up to 5 pixels and then snaps back by the same 5 pixels
                // that separate the dashes, so the stripe looks continuous.
                double ly = 36 + i * 5 + (x.t * 1.5) % 5;
                // Lower dashes are wider, from 1 up to 5.2, as a simple perspective. Math.max
                // keeps the int width at least 1.
                double lw = 1 + i * 0.6;
                c.rect((int) (48 - lw / 2), (int) ly, (int) Math.max(1, lw), 2, 200);
            }
            c.rect(30, 40, 36, 16, 45);                  // the car
            c.rect(36, 32, 24, 9, 45);
            c.rect(39, 34, 18, 6, 150);
            c.circle(35, 57, 3.5, 15);
            c.circle(61, 57, 3.5, 15);
            c.circle(33, 48, 1.5, 250);
            c.circle(63, 48, 1.5, 250);
            Draw.bar(c, "THE MOTORING HOUR");
        } else if (k == 1) {                             // the dashboard
            c.fill(50);
            c.rect(0, 0, W, 8, 30);
            c.rect(0, 56, W, 16, 30);
            // speedometer
            c.ring(30, 34, 17, 2, 220);
            c.ring(68, 34, 11, 2, 220);
            for (int i = 0; i <= 8; i++) {
                // Nine ticks from 0.75 pi to 2.25 pi form a 270-degree sweep split into eight
                // steps.
                double a = Math.PI * 0.75 + i * Math.PI * 1.5 / 8;
                c.line(30 + Math.cos(a) * 13, 34 + sin(a) * 13,
                        30 + Math.cos(a) * 15, 34 + sin(a) * 15, 220);
            }
            // A slow swing plus a small jitter keeps the sum within 0 to 0.7, so the needle stops
            // short of 0.75 pi + 1.05 pi.
            double speed = 0.35 + 0.3 * sin(x.t / 40.0) + 0.05 * sin(x.t / 3.0);
            double na = Math.PI * 0.75 + speed * Math.PI * 1.5;
            c.thickLine(30, 34, 30 + Math.cos(na) * 13, 34 + sin(na) * 13, 240);
            // The readout scales the same fraction by 90, so it shows 0 to 63. Speed 0.35 reads
            // 31.
            c.text(String.valueOf((int) (speed * 90)), 24, 44, 200, 1);
            c.text("MPH", 24, 50, 120, 1);
            // fuel gauge
            double fuel = 0.6 - (x.t % 3000) / 6000.0;
            // A full fraction would span 1.4 pi. At fuel 0.6 the needle sits at 0.8 pi + 0.84 pi.
            double fa = Math.PI * 0.8 + fuel * Math.PI * 1.4;
            c.line(68, 34, 68 + Math.cos(fa) * 8, 34 + sin(fa) * 8, 240);
            c.text("E", 58, 40, 200, 1);
            c.text("F", 76, 40, 200, 1);
            Draw.bar(c, "ROAD TEST: THE NEW SALOON");
        } else {                                         // garage tips
            c.gradient(0, 46, 90, 70);
            c.rect(0, 46, W, 26, 55);
            c.rect(16, 30, 44, 16, 40);
            c.rect(18, 20, 40, 10, 60);
            c.line(18, 20, 40, 8, 60);
            c.line(58, 20, 40, 8, 60);
            c.rect(24, 34, 28, 8, 90);
            c.circle(22, 47, 4, 15);
            c.circle(54, 47, 4, 15);
            double bob = sin(x.t / 6.0) * 2;             // an arm popping out
            Draw.figure(c, 70, 18 + bob, 1.8, 120, 200, 1.4, 0.2, 0);
            String[] tips = {"CHECK THE OIL", "TYRES: 26 LBS",
                    "WATER IN THE RADIATOR", "GREASE THE NIPPLES", "A DROP OF PARAFFIN"};
            // The tip changes every 60 ticks and is shifted by the day. t = 130 and day = 1 give
            // (2 + 1) % 5 = index 3.
            Draw.bar(c, tips[(int) ((x.t / 60 + x.day) % tips.length)]);
        }
        Scenes.cutFade(c, x);
    }

    // ---- Going, Going! ------------------------------------------------------------

    private static final String[] LOTS = {
            "A GEORGIAN CLOCK", "PAIR OF CANDLESTICKS", "AN OAK DRESSER",
            "A DIAMOND PICKAXE", "A PAINTING OF A CREEPER",
            "AN ENCHANTED BOOK", "A BRASS TELESCOPE",
            "A WIND-UP GRAMOPHONE", "A JUKEBOX (NO DISCS)"
    };

    /**
     * Three shots share one lot and one opening price: the auctioneer, the rising bids, and the
     * sale.
     */
    static void antiques(Canvas c, ProgCtx x) {
        int k = Scenes.scene(x, 3);
        // The lot changes every 300 ticks and jumps by three per day. t = 900 and day = 2 give (3
        // + 6) % 9 = 0.
        int lot = (int) ((x.t / 300 + x.day * 3) % LOTS.length);
        // The opening price is computed from lot and day alone: 5 plus the hash scaled by 40 and
        // truncated. Every shot of a lot therefore starts from the same base.
        int base = 5 + (int) (hash(lot, x.day) * 40);
        if (k == 0) {                                    // the auctioneer
            studio(c, 120, 60);
            Draw.presenter(c, x, 30, 12, 35, 60, false);
            // The negative half of the sine is clamped to zero, so the gavel lifts and then rests
            // at its lowest pose for half of each cycle.
            double g = Math.max(0, sin(x.t / 5.0));      // gavel
            c.thickLine(44, 30 - g * 6, 52, 22 - g * 10, 90);
            c.rect(50, (int) (18 - g * 10), 6, 4, 60);
            c.rect(60, 34, 30, 14, 70);                  // the lot on the table
            // The item's value steps with lot % 3, so neighbouring lots look different.
            c.rect(66, 22, 18, 12, 140 + lot % 3 * 30);
            c.rect(70, 16, 10, 6, 180);
            c.rect(0, 54, W, 9, 15);
            Draw.scrolled(c, "LOT " + (lot + 1) + ": " + LOTS[lot], 2, 56, 23);
            Draw.bar(c, "GOING, GOING, GONE");
        } else if (k == 1) {                             // the bidding
            c.fill(40);
            Draw.topBar(c, "LOT " + (lot + 1));
            // One new bid every 25 ticks, giving counts 0 to 11 across the 300-tick cycle.
            int bids = (int) ((x.t % 300) / 25);
            // Each bid adds 2, 3 or 4 depending on lot % 3. Lot 4 with base 20 climbs 20, 23, 26
            // and so on up to 53.
            int price = base + bids * (2 + lot % 3);
            c.text(String.valueOf(price), 30, 18, 245, 3);
            c.text("EMERALDS", 30, 36, 160, 1);
            Draw.crowd(c, x, 50, 4, 90, false);
            for (int i = 0; i < 12; i++)                 // paddles up
                if (hash(i, bids) < 0.3) {
                    int px = 4 + i * 8;
                    c.rect(px, 44, 4, 5, 230);
                    c.rect(px + 1, 49, 1, 4, 230);
                }
        } else {                                         // sold
            long in = x.t % 300;
            // Flashes in alternating 3-tick blocks during the first 20 ticks of each 300: on for 0
            // to 2, 6 to 8, 12 to 14 and 18 to 19.
            c.fill(in < 20 && (in / 3) % 2 == 0 ? 230 : 30);   // gavel flash
            // Twelve increments is one past the highest count of 11 reached in the bidding shot.
            // Lot 4 with base 20 sells for 56.
            int price = base + 12 * (2 + lot % 3);
            c.textCentered("SOLD!", 14, 240, 3);
            c.textCentered(LOTS[lot], 36, 200, 1);
            c.textCentered(price + " EMERALDS", 48, 220, 1);
            c.textCentered("TO THE LADY IN THE HAT", 58, 140, 1);
        }
        Scenes.cutFade(c, x);
    }

    // ---- The Rambling Club --------------------------------------------------------

    static void rambling(Canvas c, ProgCtx x) {
        // Three shots: walkers crossing the hills, a footpath signpost, and a tea stop with a
        // hopping robin.
        int k = Scenes.scene(x, 3);
        if (k == 0) {                                    // off into the hills
            c.gradient(0, 24, 210, 180);                 // a fine day
            // The cloud drifts 0.08 pixels per tick and wraps over W + 30, entering 15 pixels
            // beyond the left edge.
            Draw.cloud(c, (x.t * 0.08) % (W + 30) - 15, 8, 1.2, 235);
            for (int i = 0; i < 4; i++)                  // hills
                c.ellipse(20 + i * 28, 40 + i * 3, 30, 14 + i * 2, 140 - i * 15);
            c.rect(0, 50, W, 22, 100);                   // path
            for (int p = 0; p < 4; p++) {                // ramblers
                // Walkers are spaced 12 pixels apart and wrap from -10 to W + 10.
                double px = (x.t * 0.4 + p * 12) % (W + 20) - 10;
                // The height bob comes from sin(px / 9), tied to position rather than time. The
                // stick on the next line uses the same offset so it stays with its walker.
                Draw.figure(c, px, 24 - sin(px / 9) * 2, 1.1,
                        70 + p * 30, 205, 0.6, 0.6, x.t / 3.0 + p);
                c.line(px + 4, 30 - sin(px / 9) * 2, px + 4, 38 - sin(px / 9) * 2, 60);
            }
            Draw.bar(c, "RAMBLING CLUB");
        } else if (k == 1) {                             // the signpost
            c.gradient(0, 40, 200, 170);
            c.rect(0, 40, W, 32, 110);                   // grass
            // the post
            c.rect(46, 20, 3, 52, 70);
            String[] places = {"OAKWELL 2", "STONY X 4", "MEADOW 6"};
            for (int i = 0; i < 3; i++) {
                int y = 22 + i * 9;
                // Boards alternate. Even rows point left with the tip at x = 10, and odd rows
                // point right with the tip at x = 87. Each board is 36 pixels long beside the post
                // at 46.
                boolean left = i % 2 == 0;
                c.rect(left ? 14 : 47, y, 36, 7, 210);
                c.tri(left ? 14 : 83, y, left ? 14 : 83, y + 7, left ? 10 : 87, y + 3.5, 210);
                c.text(places[i], left ? 16 : 49, y + 1, 30, 1);
            }
            Draw.bar(c, "THE PUBLIC FOOTPATH");
        } else {                                         // the halt
            c.gradient(0, 44, 205, 175);
            c.rect(0, 44, W, 28, 105);
            c.rect(60, 30, 2, 20, 70);
            c.rect(78, 30, 2, 20, 70);
            c.rect(58, 36, 24, 2, 70);
            c.rect(58, 44, 24, 2, 70);
            c.rect(10, 40, 34, 12, 220);                 // the mug
            for (int i = 0; i < 6; i++)
                c.rect(12 + i * 5, 40, 2, 12, 190);
            c.rect(16, 34, 5, 7, 60);                    // kettle
            c.rect(24, 36, 4, 5, 230);
            c.circle(34, 38, 3, 200);
            // The robin hops between x = 20 and 40. Its beak pixel is set two to the right of the
            // truncated position.
            double rob = 30 + sin(x.t / 8.0) * 10;       // robin, hopping
            c.circle(rob, 42, 2, 120);
            c.set((int) rob + 2, 41, 40);
            Draw.figure(c, 50, 22, 1.4, 90, 205, 0.5, 1.9, 0);
            Draw.bar(c, "TIME FOR A BREW");
        }
        Scenes.cutFade(c, x);
    }

    // ---- Mr Cobble Investigates ---------------------------------------------------

    private static final String[] CASES = {
            "THE VANISHING VICAR", "THE EMPTY CHEST", "THE STOLEN SIGNAL",
            "THE FACELESS WITNESS", "DEATH ON THE 8.15",
            "THE MISSING MAYOR", "A TAPE TOO FAR"
    };

    static void detective(Canvas c, ProgCtx x) {
        // Four shots rather than three: fog and lamp, the case title, the questioning, and the
        // line-up.
        int k = Scenes.scene(x, 4);
        // The case depends only on the day, so it stays fixed for the whole day. Day 5 gives (5 +
        // 2) % 7 = 0.
        int cs = (int) ((x.day + 2) % CASES.length);
        if (k == 0) {                                    // fog on the moor
            c.gradient(0, 40, 60, 40);
            c.rect(0, 40, W, 32, 35);
            for (int f = 0; f < 5; f++) {
                // Fog banks drift slowly and wrap over W + 40, so each spans -20 to 116 and leaves
                // fully before reappearing.
                double fx = (x.t * 0.25 + f * 23) % (W + 40) - 20;
                c.ellipse(fx, 30 + f * 6, 22, 5, 45 + f * 3);
            }
            c.rect(70, 8, 2, 40, 20);                    // gas lamp
            c.rect(66, 4, 10, 6, 30);
            c.ellipse(71, 8, 3, 2, 240);
            for (int r = 0; r < 4; r++)
                c.ring(71, 30, 8 + r * 6, 1, 55 - r * 5);
            Draw.figure(c, 71, 26, 1.8, 30, 130, 0.2, 0.2, 0);   // Cobble, tall
            c.rect(66, 24, 11, 3, 30);                   // mac collar
            c.rect(68, 21, 7, 4, 30);                    // hat
            c.rect(0, 63, W, 9, 10);
            c.text("INSPECTOR COBBLE C.I.D.", 2, 65, 200, 1);
        } else if (k == 1) {                             // the case title
            c.fill(20);
            c.ring(36, 30, 14, 3, 200);                  // magnifying lens
            c.thickLine(46, 40, 60, 54, 200);
            c.circle(36, 30, 11, 45);
            c.text("?", 33, 25, 220, 2);
            c.textCentered("THE CASE OF", 50, 160, 1);
            c.textCentered(CASES[cs], 58, 235, 1);
        } else if (k == 2) {                             // questioning
            c.fill(35);
            // bare bulb
            c.rect(47, 0, 2, 12, 80);
            c.circle(48, 15, 3, 250);
            for (int r = 0; r < 5; r++)
                c.ring(48, 15, 5 + r * 7, 1, 40 - r * 3);
            Draw.presenter(c, x, 48, 30, 80, 20, false); // the suspect
            for (int d = 0; d < 3; d++)                  // sweating
                c.set(44 + d * 4, 34 + (int) ((x.t / 3 + d * 5) % 6), 220);
            String[] qs = {"WHERE WERE YOU AT NINE?", "AND THE TELEVISION?",
                    "YOU KNEW THE VICAR?", "WHO SWITCHED IT ON?"};
            // The question changes every 300 ticks, but typing runs on its own 90-tick clock. At t
            // = 300 that clock already reads 30.
            String q = Draw.typed(qs[(int) ((x.t / 300) % qs.length)], x.t % 90, 3);
            c.rect(0, 62, W, 10, 10);
            c.text(q, 2, 64, 225, 1);
        } else {                                         // the reveal
            studio(c, 90, 50);
            for (int p = 0; p < 5; p++)                  // the line-up
                Draw.figure(c, 12 + p * 14, 20 + p % 2 * 3, 1.3,
                        40 + p * 35, 205, 0.2, 0.2, 0);
            // The pointing arm value swings between 0.8 and 1.6.
            double pt = 1.2 + sin(x.t / 10.0) * 0.4;     // Cobble, pointing
            Draw.figure(c, 82, 16, 1.7, 30, 130, 0.2, pt, 0);
            c.rect(78, 14, 10, 3, 30);
            // The culprit caption fills the final 99 ticks of each 300-tick cycle.
            boolean reveal = x.t % 300 > 200;
            Draw.bar(c, reveal ? "...AND THE CULPRIT IS THE BUTLER!"
                    : "YOU ALL HAD A MOTIVE...");
        }
        Scenes.cutFade(c, x);
    }

    // ---- The Dance Band ------------------------------------------------------------

    static void danceband(Canvas c, ProgCtx x) {
        // Three shots driven by a shared beat of t / 5.
        int k = Scenes.scene(x, 3);
        double beat = x.t / 5.0;
        if (k == 0) {                                    // the orchestra
            c.gradient(0, 48, 60, 40);
            c.rect(0, 48, W, 24, 80);                    // bandstand floor
            // Row r holds 5 - r players, giving 5, 4 and 3, twelve in all. Each row shifts 8
            // pixels right and 8 up.
            for (int r = 0; r < 3; r++)                  // three rows, staggered
                for (int i = 0; i < 5 - r; i++) {
                    int bx = 14 + r * 8 + i * 16, by = 34 - r * 8;
                    c.rect(bx, by, 8, 6, 200);           // seat
                    c.rect(bx + 3, by + 6, 2, 8, 120);   // legs
                    c.circle(bx + 4, by - 4, 2.2, 205);  // head
                    c.rect(bx + 1, by - 2, 6, 3, 30);    // dark suit
                    // instrument in hand, swinging
                    int sway = (int) (sin(beat + i + r) * 2);
                    c.line(bx + 8, by - 1, bx + 12 + sway, by - 5, 220);
                }
            // the bandleader, arms waving
            double bt = sin(beat * Math.PI / 2);
            Draw.figure(c, 48, 22, 1.5, 30, 205, 1.0 + bt, 1.0 - bt, 0);
            // The baton tip follows bt and rises up to 8 pixels at the top of the stroke.
            c.line(56, 28 - bt * 4, 60, 22 - bt * 8, 240);
            Draw.bar(c, "THE DANCE BAND SHOW");
        } else if (k == 1) {                             // the singer
            c.fill(25);
            for (int r = 0; r < 6; r++)                  // spotlight, dead centre
                c.ring(48, 26, 8 + r * 5, 1, 45 - r * 4);
            c.circle(48, 26, 8, 60);
            Draw.presenter(c, x, 48, 16, 20, 40, true);  // tuxedo
            c.rect(47, 44, 2, 28, 150);                  // mic stand
            c.rect(44, 40, 8, 5, 200);                   // the ball
            c.rect(30, 68, 36, 3, 90);                   // the words, nearly
            String[] lyr = {"MOON OVER THE MEADOW", "TWO HEARTS AND A TELEVISION",
                    "DANCING TILL THE CLOSEDOWN", "A ROSE FOR MY ROSE"};
            // The song changes every 300 ticks and is offset by the day.
            Draw.bar(c, "SINGING: " + lyr[(int) ((x.t / 300 + x.day) % lyr.length)]);
        } else {                                         // the brass section
            c.gradient(0, H, 50, 30);
            for (int i = 0; i < 4; i++) {                // four trumpets
                // Slide length runs from 8 to 18. Each trumpet's phase is offset by its index, so
                // they pump out of step.
                double slide = 8 + Math.abs(sin(beat / 2 + i)) * 10;
                int bx = 10 + i * 22;
                Draw.figure(c, bx + 4, 14, 1.4, 30, 205, 0.8, 1.6, 0);
                c.rect(bx + 6, 24, (int) slide, 2, 220);     // extended slide
                // The bell sits 2 pixels past the end of the slide, so it moves with it.
                c.circle(bx + 6 + slide + 2, 25, 3, 200);    // the bell
            }
            Draw.bar(c, "THE BRASS TAKES THE CHORUS");
        }
        Scenes.cutFade(c, x);
    }

    // ---- Evensong --------------------------------------------------------------------

    static void evensong(Canvas c, ProgCtx x) {
        int k = Scenes.scene(x, 3);
        if (k == 0) {                                    // the church
            c.fill(40);
            c.tri(48, 4, 30, 26, 66, 26, 200);           // spire
            c.rect(30, 26, 36, 40, 200);                 // nave
            for (int i = 0; i < 4; i++)                  // stained glass
                c.rect(34 + i * 8, 30, 2, 40, 60);
            for (int r = 0; r < 3; r++)                  // arches
                c.rect(0, 40, 4 + r * 3, 32, 70);
            c.rect(4, 0, 8, H, 55);
            c.rect(84, 0, 8, H, 55);
            c.rect(0, 60, W, 12, 45);                    // pews
            for (int i = 0; i < 5; i++)
                c.rect(14 + i * 14, 52, 12, 3, 70);
            Draw.bar(c, "EVENSONG FROM THE PARISH CHURCH");
        } else if (k == 1) {                             // the choir
            c.gradient(0, 44, 60, 45);
            c.rect(0, 44, W, 28, 55);
            for (int r = 0; r < 2; r++)
                for (int i = 0; i < 6; i++) {
                    int cx = 10 + i * 15 + r * 7, cy = 20 + r * 12;
                    c.rect(cx - 5, cy + 6, 10, 14, 225);     // robe
                    c.circle(cx, cy + 2, 3.5, 205);
                    c.rect(cx - 3, cy - 2, 7, 3, 40);        // hair
                    // A mouth is open unless (t / 6 + i + r) is a multiple of 3, so two of every
                    // three 6-tick steps. Adding i + r staggers neighbouring singers.
                    boolean open = (x.t / 6 + i + r) % 3 != 0;
                    c.rect(cx - 1, cy + 4, 2, open ? 2 : 1, 60);
                }
            Draw.bar(c, "ANTHEM: O LANTERN OF THE EVENING");
        } else {                                         // the hymn book
            c.fill(35);
            c.rect(6, 6, 30, 44, 60);                    // book, left
            c.frame(6, 6, 30, 44, 140);
            c.text("HYMNS", 9, 9, 200, 1);
            for (int i = 0; i < 4; i++) {
                c.rect(9, 17 + i * 8, 22, 6, 220);
                // Hymn numbers are 100 plus a hash of day and row scaled by 500, so they change
                // only with those two inputs.
                c.text(String.valueOf(100 + (int) (hash(x.day, i) * 500)), 12, 18 + i * 8, 20, 1);
            }
            // the words
            String[] verse = {"THE DAY THOU", "GAVEST, LORD,", "IS ENDED, THE", "DARKNESS",
                    "FALLS AT THY", "BEHEST."};
            // The highlight moves one verse line every 50 ticks and wraps after six lines, a
            // 300-tick cycle.
            int line = (int) ((x.t / 50) % verse.length);
            for (int i = 0; i < verse.length; i++)
                c.text(verse[i], 42, 12 + i * 8, i == line ? 245 : 120, 1);
            Draw.bar(c, "ALL STAND FOR THE HYMN");
        }
        Scenes.cutFade(c, x);
    }

    // ---- The Lantern Lecture -----------------------------------------------------------

    static void lecture(Canvas c, ProgCtx x) {
        // Three shots share one topic: the lecturer, equations chalked up one by one, and an
        // animated atom.
        int k = Scenes.scene(x, 3);
        String[] topics = {"THE ATOM", "WHY THE SKY IS BLUE", "HOW A TELEVISION WORKS",
                "THE ORIGIN OF REDSTONE", "THE SHAPE OF THE WORLD", "THE END OF THE ENDER"};
        // The topic rotates once per day, offset by one. Day 0 gives WHY THE SKY IS BLUE.
        String topic = topics[(int) ((x.day + 1) % topics.length)];
        if (k == 0) {                                    // the lecturer
            studio(c, 110, 60);
            c.rect(60, 30, 26, 22, 70);                  // blackboard
            c.rect(58, 28, 30, 3, 90);
            Draw.presenter(c, x, 72, 8, 50, 200, false);
            c.ring(69, 9, 2.5, 1, 30); c.ring(76, 9, 2.5, 1, 30);
            c.rect(6, 8, 44, 34, 30);
            c.frame(6, 8, 44, 34, 120);
            c.text("TONIGHT:", 9, 11, 200, 1);
            Draw.para(c, topic, 9, 19, 10, 3, 230);
            Draw.bar(c, "THE LANTERN LECTURE");
        } else if (k == 1) {                             // chalk + equations
            c.fill(30);
            c.frame(2, 2, W - 4, H - 12, 110);           // the board
            String[] lines = {"E = MC2", "V = I x R", "F = M x A", "C = 2 PI R",
                    "S = UT + 1/2 AT2", "PV = NRT", "LAMBDA = C / F"};
            // Lines appear one per 45 ticks, capped at 7. At in = 100 three lines show (1 + 2),
            // and from in = 270 all seven show.
            int shown = (int) Math.min(lines.length, 1 + (x.t % 300) / 45);
            for (int i = 0; i < shown; i++) {
                // Two columns 46 pixels apart. Each pair of lines shares a row, and rows are 12
                // pixels apart.
                int lx = 8 + (i % 2) * 46, ly = 8 + (i / 2) * 12;
                // Only the newest line is typed out. Its typing clock (t % 300) % 45 restarts
                // exactly when shown increments, so each new line starts empty.
                String s = i == shown - 1
                        ? Draw.typed(lines[i], (x.t % 300) % 45, 4) : lines[i];
                c.text(s, lx, ly, 215, 1);
            }
            c.rect(40, 54, 16, 3, 220);                  // chalk tray
            Draw.bar(c, "THE MATHEMATICS OF " + topic);
        } else {                                         // the atom
            c.fill(30);
            c.circle(48, 30, 4, 220);                    // nucleus
            for (int o = 0; o < 3; o++) {                // electron orbits
                // Three orbits tilted at 0, 60 and 120 degrees.
                double tilt = o * Math.PI / 3;
                for (int i = 0; i < 60; i++) {
                    double a = i * Math.PI * 2 / 60;
                    double ex = Math.cos(a) * 22, ey = sin(a) * 8;
                    // Each of 60 points on a 22 by 8 ellipse is rotated by tilt about (48, 30) and
                    // plotted as one pixel.
                    c.set((int) (48 + ex * Math.cos(tilt) - ey * sin(tilt)),
                            (int) (30 + ex * sin(tilt) + ey * Math.cos(tilt)), 110);
                }
                // Each electron runs at its own rate, with divisors 7, 8 and 9, and starts o
                // radians ahead.
                double a = x.t / (7.0 + o) + o;
                double ex = Math.cos(a) * 22, ey = sin(a) * 8;
                c.circle(48 + ex * Math.cos(tilt) - ey * sin(tilt),
                        30 + ex * sin(tilt) + ey * Math.cos(tilt), 2, 245);
            }
            // By precedence this is 1 + ((t / 300) % 9), a figure number from 1 to 9 that changes
            // every 300 ticks.
            c.text("FIG. " + (1 + x.t / 300 % 9), 4, 4, 160, 1);
            Draw.bar(c, "THE ELECTRON IN ORBIT");
        }
        Scenes.cutFade(c, x);
    }

    // ---- Nursery Rhymes -------------------------------------------------------------------

    private static final String[][] RHYMES = {
            {"HICKORY DICKORY DOCK", "MOUSE RAN UP THE CLOCK",
                    "THE CLOCK STRUCK ONE", "THE MOUSE RAN DOWN"},
            {"BAA BAA BLACK SHEEP", "HAVE YOU ANY WOOL?",
                    "YES SIR, YES SIR", "THREE BAGS FULL"},
            {"THREE BLIND CREEPERS", "SEE HOW THEY RUN",
                    "THEY ALL RAN AFTER", "THE FARMER'S WIFE"},
            {"TWINKLE TWINKLE", "LITTLE STAR", "HOW I WONDER", "WHAT YOU ARE"}
    };

    static void nursery(Canvas c, ProgCtx x) {
        // Two shots: the words with a bouncing ball, and a picture of the current rhyme.
        int k = Scenes.scene(x, 2);
        // The rhyme changes every 600 ticks and is offset by the day. Both shots use r, so the
        // picture matches the words.
        int r = (int) ((x.t / 600 + x.day) % RHYMES.length);
        if (k == 0) {                                    // the words, one at a time
            c.fill(200);
            c.rect(0, 0, W, 12, 60);
            c.text("NURSERY RHYMES", 4, 3, 230, 1);
            // Each of the four lines is current for 75 ticks.
            int line = (int) ((x.t % 300) / 75);
            for (int i = 0; i < 4; i++)
                c.text(RHYMES[r][i], 6, 20 + i * 11, i == line ? 20 : 110, 1);
            // the bouncing ball
            String cur = RHYMES[r][Math.min(3, line)];
            int wordN = cur.split(" ").length;
            // This is progress through the current line. Since 300 is a multiple of 75, it
            // restarts exactly when line advances.
            double prog = (x.t % 75) / 75.0;
            // The word index reached. BAA BAA BLACK SHEEP has 4 words, so prog 0.6 gives word 2.
            int wi = (int) (prog * wordN);
            int bx = 6;
            String[] words = cur.split(" ");
            // Adds the PixelFont widths of the earlier words, each with its space, to find where
            // word wi starts. For the example above that is 6 plus twice the width of BAA and a
            // space.
            for (int i = 0; i < wi && i < words.length; i++)
                bx += PixelFont.width(words[i] + " ", 1);
            // One arch per word, up to 6 pixels high, touching down at each word boundary.
            double bounce = Math.abs(sin(prog * wordN * Math.PI)) * 6;
            // The ball rides 3 pixels above the current text row, which is drawn at 20 + 11 *
            // line.
            c.circle(bx + 4, 17 + line * 11 - bounce, 2.5, 30);
        } else {                                         // the illustration
            c.fill(190);
            if (r == 0) {                                // the mouse and the clock
                c.rect(40, 10, 16, 50, 90);              // clock case
                c.ring(48, 18, 6, 1.5, 230);
                double a = x.t / 10.0;
                c.line(48, 18, 48 + sin(a) * 4, 18 - Math.cos(a) * 4, 230);
                // The mouse climbs from y = 56 up to 26 and back, once every 40 pi ticks.
                double my = 56 - Math.abs(sin(x.t / 40.0)) * 30;     // the mouse
                c.ellipse(58, my, 3, 2, 60);
                c.line(61, my, 66, my - 3, 60);
            } else if (r == 1) {                         // the sheep
                c.ellipse(48, 38, 16, 9, 30);
                c.circle(64, 32, 5, 30);
                c.set(66, 31, 230);                      // eye
                for (int b = 0; b < 3; b++) {            // legs
                    c.rect(10 + b * 10, 48, 8, 10, 220);
                    c.rect(12 + b * 10, 46, 4, 3, 150);  // hooves
                }
                c.rect(30, 46, 36, 3, 110);              // the field
            } else if (r == 2) {                         // the creepers
                for (int i = 0; i < 3; i++) {
                    // Creepers walk right, 20 pixels apart, and wrap over W + 20.
                    double cx = (x.t * 0.8 + i * 20) % (W + 20) - 10;
                    c.rect((int) cx - 3, 30, 6, 12, 110);
                    c.rect((int) cx - 3, 26, 6, 5, 110);
                    c.rect((int) cx - 2, 27, 1, 1, 20);
                    c.rect((int) cx + 1, 27, 1, 1, 20);
                    c.rect((int) cx - 1, 29, 2, 2, 20);
                }
                Draw.figure(c, 80, 20, 1.6, 100, 205, 2.2, 2.2, x.t / 3.0);
            } else {                                     // the star
                c.fill(30);
                Draw.stars(c, x, 60, 30);
                // The star's point length pulses between 2.5 and 5.5.
                double tw = 4 + sin(x.t / 4.0) * 1.5;
                // Four triangles, two vertical and two horizontal, overlap into a star, and tw
                // stretches each point.
                c.tri(48, 20 - tw, 48 - tw, 32, 48 + tw, 32, 245);   // star points
                c.tri(48, 40 + tw, 48 - tw, 28, 48 + tw, 28, 245);
                c.tri(36 - tw, 30, 52, 30 - tw, 52, 30 + tw, 245);
                c.tri(60 + tw, 30, 44, 30 - tw, 44, 30 + tw, 245);
            }
            Draw.bar(c, RHYMES[r][0]);
        }
        Scenes.cutFade(c, x);
    }

    // ---- The Model Railway Club ---------------------------------------------------------

    static void railway(Canvas c, ProgCtx x) {
        // Three shots: the club layout with a train lapping it, a full-size train passing a
        // signal, and the control panel.
        int k = Scenes.scene(x, 3);
        if (k == 0) {                                    // the layout
            c.fill(120);
            c.rect(0, 0, W, 8, 40);
            // main line: an oval, two dotted rails
            for (int i = 0; i < 200; i++) {
                double a = i * Math.PI * 2 / 200;
                c.set((int) (48 + Math.cos(a) * 36), (int) (38 + sin(a) * 22), 60);
                c.set((int) (48 + Math.cos(a) * 33), (int) (38 + sin(a) * 19), 60);
            }
            c.rect(36, 12, 24, 6, 90);                   // station, top
            c.rect(38, 10, 20, 2, 200);
            for (int t = 0; t < 5; t++)                  // trees
                c.circle(10 + t * 19, 60 + t % 2 * 4, 3, 70);
            // The train angle grows as t / 30, so one lap takes 60 pi, about 188 ticks.
            double a = x.t / 30.0;                       // the goods, racing
            for (int car = 0; car < 4; car++) {
                // Each wagon trails the one ahead by 0.18 radians.
                double ca = a - car * 0.18;
                // Radii of 34.5 by 20.5 lie midway between the two rails.
                double cx = 48 + Math.cos(ca) * 34.5, cy = 38 + sin(ca) * 20.5;
                // The lead car gets its own value.
                c.rect((int) cx - 3, (int) cy - 2, 6, 4, car == 0 ? 20 : 160);
            }
            c.text("CLUB LAYOUT", 50, 2, 220, 1);
            Draw.bar(c, "MODEL RAILWAY CLUB");
        } else if (k == 1) {                             // a real train
            c.gradient(0, 40, 190, 160);
            c.rect(0, 40, W, 32, 85);
            c.rect(0, 46, W, 2, 60);                     // rails
            c.rect(0, 52, W, 2, 60);
            for (int i = 0; i < W; i += 6)               // sleepers
                c.rect(i, 45, 3, 10, 70);
            c.rect(66, 18, 20, 22, 110);                 // water tower
            c.rect(68, 22, 16, 8, 200);
            c.tri(64, 18, 88, 18, 76, 10, 70);
            // signal
            c.rect(20, 14, 2, 26, 60);
            // The signal toggles every 80 ticks.
            boolean clear = (x.t / 80) % 2 == 0;
            c.rect(12, 16, 10, 3, clear ? 230 : 40);
            // the train, steaming across
            double tx = (x.t * 1.3) % (W + 60) - 30;
            Draw.train(c, x, tx, 45, 30);
            Draw.bar(c, "THE 4-6-2 ON THE UP LINE");
        } else {                                         // the controls
            c.fill(60);
            c.rect(10, 20, 76, 36, 45);                  // the control panel
            c.frame(10, 20, 76, 36, 120);
            c.ring(30, 38, 11, 2, 200);                  // speed dial
            // sp ranges from 0.1 to 0.9, so the needle angle pi + sp * pi covers part of a half
            // turn.
            double sp = 0.5 + sin(x.t / 25.0) * 0.4;
            c.thickLine(30, 38, 30 + Math.cos(Math.PI + sp * Math.PI) * 8,
                    38 + sin(Math.PI + sp * Math.PI) * 8, 240);
            c.text("SPEED", 20, 50, 160, 1);
            for (int i = 0; i < 3; i++) {                // point switches
                // Switches flip every 50 ticks, and adding i makes neighbouring switches sit
                // opposite.
                boolean up = (x.t / 50 + i) % 2 == 0;
                c.rect(54 + i * 10, up ? 30 : 38, 4, 8, 200);
                c.text(String.valueOf(i + 1), 55 + i * 10, 48, 160, 1);
            }
            c.text("POINTS", 54, 24, 160, 1);
            Draw.bar(c, "DRIVING FROM THE PANEL");
        }
        Scenes.cutFade(c, x);
    }

    // ---- Junior Science --------------------------------------------------------------------

    static void juniorScience(Canvas c, ProgCtx x) {
        // Three experiments over one studio and bench: a fizzing cone, a magnet's field, and a
        // balloon over a burner.
        int k = Scenes.scene(x, 3);
        studio(c, 130, 70);
        c.rect(0, 40, W, 6, 90);                         // bench
        if (k == 0) {                                    // the eruption
            // the cone
            c.tri(30, 40, 66, 40, 48, 18, 100);
            c.rect(44, 16, 8, 4, 80);
            // in restarts every 300 ticks, and nothing erupts for the first 121 ticks.
            long in = x.t % 300;
            if (in > 120) {                              // fizz, right out of the top
                for (int i = 0; i < 12; i++) {
                    // Each of 12 particles loops over 60 ticks, started 9 ticks apart. age runs
                    // from 0 to just under 1.
                    double age = ((in - 120 + i * 9) % 60) / 60.0;
                    // The sideways spread grows with age, and sin(i * 2.1) gives each particle its
                    // own direction.
                    double px = 48 + sin(i * 2.1) * age * 14;
                    // A parabola: the particle rises from 16 to about 9.3 near age 0.61, then
                    // falls back to 12 by age 1.
                    double py = 16 - age * 22 + age * age * 18;
                    // The radius grows from 1 to 3 and the value drops by up to 60 as a particle
                    // ages.
                    c.circle(px, py, 1 + age * 2, 230 - (int) (age * 60));
                }
                for (int i = 0; i < 4; i++)              // running down the sides
                    c.line(48 + (i - 1.5) * 3, 20, 48 + (i - 1.5) * 9, 40, 210 - i * 10);
            }
            Draw.presenter(c, x, 80, 10, 40, 60, true);
            Draw.bar(c, in > 120 ? "AND THERE IT GOES!" : "ADD THE VINEGAR...");
        } else if (k == 1) {                             // the magnet
            // the magnet, base
            c.rect(36, 26, 24, 10, 30);
            c.text("N", 38, 28, 230, 1);
            c.text("S", 54, 28, 230, 1);
            // field lines, arcing from N to S
            for (int i = 0; i < 6; i++) {
                double r = 6 + i * 4;
                for (int s = 0; s < 40; s++) {
                    double a = Math.PI * s / 40;
                    double fx = 48 + Math.cos(a) * (12 + r) * (i % 2 == 0 ? 1 : -1) * 0 + Math.cos(a) * (12 + r);
                    double fy = 31 - sin(a) * r;
                    // Every third sample is lit, shifting by one sample every 4 ticks, so the dots
                    // march along the arcs.
                    if ((s + x.t / 4) % 3 == 0) {
                        c.set((int) (fx), (int) fy, 40);
                        // The second dot is the first reflected through (48, 31), which draws the
                        // matching lower arcs.
                        c.set((int) (96 - fx), (int) (62 - fy), 40);
                    }
                }
            }
            Draw.bar(c, "THE INVISIBLE FIELD");
        } else {                                         // hot air
            // the flask
            c.rect(44, 28, 8, 12, 150);
            c.rect(46, 24, 4, 4, 150);
            // The balloon radius grows from 2 to nearly 11 over 300 ticks. Centring it at 20 - sz
            // keeps its bottom near y = 20 as it swells.
            double sz = 2 + (x.t % 300) / 300.0 * 9;     // the balloon, filling
            c.ellipse(48, 20 - sz, sz, sz * 1.1, 220);
            // burner
            c.rect(40, 42, 16, 3, 60);
            // Flame height flickers between 1 and 3.
            double fl = 2 + sin(x.t / 2.0) * 1;          // the flames, flapping
            c.tri(48, 40 - fl - 4, 44, 40, 52, 40, 250);
            c.tri(48, 40 - fl, 46, 40, 50, 40, 200);
            Draw.presenter(c, x, 20, 10, 40, 60, true);
            Draw.bar(c, "WARM AIR TAKES UP MORE ROOM");
        }
        Scenes.cutFade(c, x);
    }

    // ---- The Pony Club -----------------------------------------------------------------------

    /** A small stylised horse. */
    private static void horse(Canvas c, double x, double y, double s, int v, double gait) {
        // Draws body, neck, head, four legs and tail, scaled by s around (x, y). gait is a phase,
        // and a fixed gait such as 0 freezes the legs mid-stride.
        c.ellipse(x, y, 7 * s, 3.5 * s, v);              // body
        // The neck width is clamped to at least one pixel so small scales still draw it.
        c.rect((int) (x + 5 * s), (int) (y - 6 * s), (int) Math.max(1, 3 * s), (int) (6 * s), v);    // neck
        c.ellipse(x + 8 * s, y - 6 * s, 3 * s, 2 * s, v);             // head
        for (int l = 0; l < 4; l++) {                    // legs, trotting
            double lx = x - 5 * s + l * 3.3 * s;
            // Legs are 1.6 radians apart in phase, so they swing out of step, each up to 2 * s
            // either way.
            double sw = Math.sin(gait + l * 1.6) * 2 * s;
            c.line(lx, y + 2 * s, lx + sw, y + 7 * s, v);
        }
        // The tail tip sways with sin(gait).
        c.line(x - 7 * s, y - s, x - 10 * s, y + 2 * s + sin(gait) * s, v);   // tail
    }

    static void pony(Canvas c, ProgCtx x) {
        // Three shots over a shared grass backdrop: a bending race, grooming, and the results
        // board.
        int k = Scenes.scene(x, 3);
        c.gradient(0, 40, 200, 175);
        c.rect(0, 40, W, 32, 110);
        if (k == 0) {                                    // the bending race
            for (int i = 0; i < 5; i++)                  // poles
                c.rect(12 + i * 18, 30, 2, 20, 200);
            // By precedence this is (t * 0.8) % 136 - 20, so the horse runs from -20 to 116 and
            // wraps.
            double px = x.t * 0.8 % (W + 40) - 20;       // the rider weaves along
            // The horse weaves 3 pixels up and down with its position as it passes the poles.
            double py = 44 + sin(px / 9) * 3;
            horse(c, px, py, 1.2, 70, x.t / 2.0);
            // The rider is placed relative to the horse's position so both move together.
            Draw.figure(c, px + 1, py - 20, 1.0, 40, 205, 0.4, 0.4, 0);
            c.rect((int) px - 2, (int) py - 22, 6, 2, 30);
            Draw.bar(c, "PONY CLUB: BENDING RACE");
        } else if (k == 1) {                             // grooming
            c.rect(0, 14, W, 26, 100);                   // stable wall
            for (int i = 0; i < 4; i++) {                // stalls
                c.rect(4 + i * 24, 20, 16, 20, 50);
                c.rect(6 + i * 24, 22, 12, 8, 30);
            }
            horse(c, 40, 46, 1.6, 90, 0);                // a big horse, calm
            // The brush sweeps between x = 24 and 36.
            double bx = 30 + sin(x.t / 6.0) * 6;         // brush, swishing
            Draw.figure(c, 20, 20, 1.6, 120, 205, 0.3, 1.5, 0);
            c.rect((int) bx, 38, 5, 3, 200);
            Draw.bar(c, "A GOOD BRUSH DOWN");
        } else {                                         // the results
            c.fill(180);
            c.rect(0, 0, W, 12, 40);
            c.text("RESULTS", 4, 3, 230, 1);
            String[] names = {"BRAMBLE", "DUSTY", "STARLIGHT", "PICKLES", "MAJOR"};
            for (int i = 0; i < 3; i++) {                // the rosettes, placed
                int y = 18 + i * 16;
                c.circle(14, y + 4, 5, 60 + i * 60);
                c.circle(14, y + 4, 2.5, 230);
                c.rect(12, y + 8, 2, 6, 60 + i * 60);
                c.rect(15, y + 8, 2, 6, 60 + i * 60);
                // Indices day, day + 2 and day + 4 modulo 5 always differ, so three different
                // names are placed. Day 3 gives PICKLES, BRAMBLE, STARLIGHT.
                c.text((i + 1) + ". " + names[(int) ((x.day + i * 2) % names.length)],
                        26, y + 2, 30, 1);
            }
        }
        Scenes.cutFade(c, x);
    }

    // ---- The Ventriloquist --------------------------------------------------------------------

    static void ventriloquist(Canvas c, ProgCtx x) {
        // Two shots over one set: the title pairing and a rotating gag.
        int k = Scenes.scene(x, 2);
        studio(c, 100, 60);
        Draw.presenter(c, x, 30, 14, 50, 40, false);     // the ventriloquist
        c.rect(29, 18, 4, 1, 70);                        // mouth, almost still
        // the dummy, on his knee
        int dx = 62, dy = 22;
        c.rect(dx - 8, dy + 10, 16, 16, 20);             // evening suit
        c.rect(dx - 2, dy + 10, 4, 6, 230);              // shirt
        c.rect(dx - 3, dy + 12, 6, 2, 20);
        c.ellipse(dx, dy, 6, 7, 215);                    // head
        c.rect(dx - 5, dy - 8, 10, 3, 20);               // hair
        c.circle(dx - 2, dy - 1, 1.2, 30);
        c.circle(dx + 2, dy - 1, 1.2, 30);
        // his mouth, flapping
        boolean flap = (x.t / 3) % 2 == 0 && k == 1 || k == 0 && (x.t / 4) % 3 == 0;
        c.rect(dx - 2, dy + 4, 5, flap ? 3 : 1, 60);
        // jaw lines
        c.line(dx - 5, dy + 3, dx - 5, dy + 6, 90);
        c.line(dx + 5, dy + 3, dx + 5, dy + 6, 90);
        c.thickLine(38, 34, 54, 30, 50);
        String[] gags = {"WHO'S A GOTTLE O' GEER?", "I SAW YOUR LIPS MOVE!",
                "HE'S NO DUMMY, I AM", "ARCHIE, BE QUIET", "IS THERE A DOCTOR IN THE BOX?",
                "DON'T TOUCH THAT DIAL"};
        // The gag changes every 100 ticks and is offset by the day.
        Draw.bar(c, k == 0 ? "MR CHIPS AND ARCHIE"
                : gags[(int) ((x.t / 100 + x.day) % gags.length)]);
        Scenes.cutFade(c, x);
    }

    // ---- The Treasure Hunt -----------------------------------------------------------------------

    static void treasure(Canvas c, ProgCtx x) {
        // Three shots: the map with its path advancing, a clue card, and the dig.
        int k = Scenes.scene(x, 3);
        if (k == 0) {                                    // the island map
            c.fill(180);                                 // pale water, worn map
            c.frame(3, 3, W - 6, H - 6, 90);
            c.ellipse(40, 36, 30, 22, 150);              // landmass
            c.ellipse(70, 50, 14, 10, 150);
            // mountain marks
            c.tri(20, 28, 30, 20, 34, 30, 120);
            c.tri(50, 24, 58, 16, 62, 26, 120);
            // the path, dashed, advancing
            int steps = (int) Math.min(30, (x.t % 300) / 8);
            for (int i = 0; i < steps; i++) {
                double px = 14 + i * 2.4;
                // A wavy course drifting up 0.8 pixels per step. Only even steps are drawn, which
                // makes the dashes.
                double py = 50 + sin(i / 3.0) * 10 - i * 0.8;
                if (i % 2 == 0) c.rect((int) px, (int) py, 1, 1, 20);
            }
            // X marks the spot
            if (steps >= 30) {
                c.line(82, 22, 88, 28, 20);
                c.line(88, 22, 82, 28, 20);
                // A second pair of strokes one pixel to the right thickens the X.
                c.line(83, 22, 89, 28, 20);
                c.line(89, 22, 83, 28, 20);
            }
            c.text("N", 8, 8, 40, 1);
            c.line(10, 16, 10, 12, 40);
            Draw.bar(c, "TREASURE HUNT");
        } else if (k == 1) {                             // a cryptic clue
            c.fill(35);
            c.rect(10, 12, 76, 44, 220);                 // paper
            c.frame(10, 12, 76, 44, 120);
            String[] clues = {"WHERE THE OAK MEETS THE STONE, DIG ALONE",
                    "COUNT TEN PACES FROM THE WELL",
                    "UNDER THE BENCH BY THE BUS STOP",
                    "WHERE THE AERIAL POINTS AT NOON",
                    "BEHIND THE THIRD PEW"};
            // By precedence this is 1 + ((t / 300) % 6), clue numbers 1 to 6.
            c.text("CLUE " + (1 + x.t / 300 % 6), 14, 15, 60, 1);
            // The clue text rotates every 300 ticks and is offset by the day.
            Draw.para(c, clues[(int) ((x.t / 300 + x.day) % clues.length)], 14, 24, 17, 4, 30);
        } else {                                         // the dig
            c.gradient(0, 36, 200, 170);
            c.rect(0, 36, W, 36, 110);                   // topsoil
            c.rect(40, 30, 3, 10, 60);                   // finder's stick
            c.ellipse(41, 28, 6, 4, 90);
            for (int p = 0; p < 3; p++) {                // the search party
                // The search party walks 25 pixels apart and wraps over W + 20.
                double px = (x.t * 0.7 + p * 25) % (W + 20) - 10;
                Draw.figure(c, px, 24, 1.0, 60 + p * 50, 205, 0.4, 2.0, x.t / 2.5 + p);
                c.line(px + 5, 30, px + 8, 24, 130);     // trowel
            }
            long in = x.t % 300;
            // The digger appears after tick 150 of each 300 and the chest after 260. The caption
            // below uses the same 260 threshold.
            if (in > 150) {                              // the dig
                // The arm values swing between -0.7 and 1.3.
                double dig = sin(in / 4.0);
                Draw.figure(c, 70, 26, 1.3, 90, 205, 0.3 + dig, 0.3 + dig, 0);
                c.ellipse(76, 44, 6, 2, 60);             // fresh earth
                if (in > 260) {                          // the chest, halfway out
                    c.rect(72, 40, 8, 5, 200);
                    c.rect(74, 38, 4, 2, 245);           // lock
                }
            }
            Draw.bar(c, in > 260 ? "THEY'VE FOUND IT!" : "DIG, DIG, DIG!");
        }
        Scenes.cutFade(c, x);
    }

    // ---- Space Cadets --------------------------------------------------------------------------------

    static void spaceCadets(Canvas c, ProgCtx x) {
        // A starfield backdrop, then one of three shots: the rocket, the bridge, or the moon.
        int k = Scenes.scene(x, 3);
        c.fill(15);
        Draw.stars(c, x, H, 40);
        if (k == 0) {                                    // the rocket
            // the planet
            c.circle(70, 24, 9, 160);
            c.ellipse(70, 24, 16, 3, 200);               // rings
            c.circle(70, 24, 9, 160);
            c.ellipse(70, 25, 16, 2, 15);
            // the rocket
            double rx = x.t * 1.5 % (W + 60) - 30;
            double ry = 46 - sin(rx / 15) * 6;
            c.ellipse(rx, ry, 12, 4, 210);               // hull
            c.tri(rx - 12, ry - 4, rx - 12, ry + 4, rx - 18, ry + 6, 150);   // fins
            c.tri(rx - 12, ry - 4, rx - 12, ry + 4, rx - 18, ry - 6, 150);
            c.circle(rx + 4, ry, 1.8, 40);               // windows
            c.circle(rx - 2, ry, 1.8, 40);
            // Five flame triangles, each narrower and longer than the last. (t % 3) * 2 adds 0, 2
            // or 4 to the tips for flicker.
            for (int f = 0; f < 5; f++)                  // the exhaust
                c.tri(rx - 12, ry - 2 + f, rx - 12, ry + 2 - f,
                        rx - 18 - f * 3 - x.t % 3 * 2, ry, 250 - f * 30);
            Draw.bar(c, "SPACE CADETS");
        } else if (k == 1) {                             // inside the bridge
            c.rect(0, 40, W, 32, 60);                    // console
            c.rect(0, 38, W, 2, 120);
            c.frame(28, 6, 40, 30, 130);                 // the viewscreen
            c.rect(29, 7, 38, 28, 20);
            // a comet, crossing the screen
            double cx = 66 - (x.t % 120) * 0.35;
            c.circle(cx, 20, 2.5, 245);
            // Tail points trail to the right, rise one pixel per two steps through integer
            // division, and drop by 20 in value each step.
            for (int t = 1; t < 8; t++)
                c.set((int) (cx + t * 3), 20 - t / 2, 200 - t * 20);
            // the console, blinking
            for (int d = 0; d < 6; d++) {
                c.ring(8 + d * 16, 50, 4, 1, 200);
                // Each dial needle swings up to 1.2 radians at its own rate.
                double a = sin(x.t / (5.0 + d)) * 1.2;
                c.line(8 + d * 16, 50, 8 + d * 16 + sin(a) * 3, 50 - Math.cos(a) * 3, 240);
            }
            // the crew
            for (int p = 0; p < 3; p++) {
                // Odd crew members sit 2 pixels lower.
                c.circle(20 + p * 28, 60 + p % 2 * 2, 4, 205);
                c.rect(15 + p * 28, 58 + p % 2 * 2, 10, 4, 220);
                c.rect(16 + p * 28, 64 + p % 2 * 2, 8, 8, 100);
            }
            Draw.bar(c, "COMET AHEAD, CAPTAIN!");
        } else {                                         // the moon
            c.rect(0, 46, W, 26, 120);                   // regolith
            for (int i = 0; i < 5; i++)                  // craters
                c.ellipse(10 + i * 20, 52 + i % 2 * 8, 5, 2, 90);
            c.circle(78, 14, 8, 90);                     // far-off Earth
            c.ellipse(76, 12, 3, 2, 150);
            c.ellipse(81, 17, 2, 3, 150);
            // a low-gravity bound
            for (int p = 0; p < 2; p++) {
                // Taking |sin| gives repeating arcs up to 14 pixels high, and the second cadet is
                // 1.5 radians out of phase.
                double bounce = Math.abs(sin(x.t / 18.0 + p * 1.5)) * 14;
                Draw.figure(c, 30 + p * 26, 30 - bounce, 1.4,
                        220, 205, 1.2, 1.2, 0);
                // The helmet ring follows the same bounce.
                c.ring(30 + p * 26, 32 - bounce, 3.5, 1, 240);
            }
            Draw.bar(c, "ONE SMALL HOP...");
        }
        Scenes.cutFade(c, x);
    }

    // ---- Parliament Report -------------------------------------------------------------------

    static void parliament(Canvas c, ProgCtx x) {
        // Three shots: the chamber with members bobbing up, a speech caption, and the counted
        // division.
        int k = Scenes.scene(x, 3);
        if (k == 0) {                                    // the chamber
            c.fill(50);
            c.rect(40, 6, 16, 22, 80);                   // the Speaker's chair
            c.rect(43, 2, 10, 6, 100);
            Draw.presenter(c, x, 48, 8, 20, 225, false);
            // two sides, rising as they shout
            for (int side = 0; side < 2; side++)
                for (int r = 0; r < 3; r++) {
                    // Left benches step right and right benches step left with each row, so the
                    // sides face each other across the gangway.
                    int bx = side == 0 ? 4 + r * 4 : 66 - r * 4;
                    int by = 30 + r * 12;
                    c.rect(bx, by, 26, 5, 70);           // benches
                    for (int m = 0; m < 5; m++) {
                        // Standing members are re-rolled every 60 ticks. A hash under 0.15 raises
                        // a member 3 pixels.
                        double st = hash(m, r + side * 10 + x.t / 60) < 0.15 ? -3 : 0;
                        c.circle(bx + 3 + m * 5, by - 3 + st, 2, 205);
                        c.rect(bx + 1 + m * 5, (int) (by - 1 + st), 4, 3, 30);
                    }
                }
            c.rect(46, 30, 4, 40, 90);                   // the gangway
            Draw.bar(c, "PARLIAMENT REPORT");
        } else if (k == 1) {                             // the speech
            c.gradient(0, H, 60, 40);
            // The presenter's flag is set on days divisible by 3.
            Draw.presenter(c, x, 48, 14, 30, 60, x.day % 3 == 0);
            // The arm angle swings between 0.6 and 1.8 radians.
            double arm = 1.2 + sin(x.t / 8.0) * 0.6;     // emphatic
            c.thickLine(60, 32, 60 + Math.sin(arm) * 12, 32 - Math.cos(arm) * 12, 30);
            String[] mps = {"THE MEMBER FOR OAKWELL", "THE MINISTER OF AERIALS",
                    "MEMBER FOR STONY CROSS", "THE HOME SECRETARY"};
            String[] on = {"TELEVISION LICENCES", "THE MISSING FACES",
                    "SUGAR RATIONING", "MAST HEIGHTS", "CREEPER CONTROL"};
            c.rect(0, 54, W, 18, 15);
            // Speaker and subject both rotate every 300 ticks. The subject uses day * 2, so the
            // pairing shifts from day to day.
            c.text(mps[(int) ((x.t / 300 + x.day) % mps.length)], 3, 56, 235, 1);
            c.text("ON " + on[(int) ((x.t / 300 + x.day * 2) % on.length)], 3, 64, 170, 1);
        } else {                                         // the division
            c.fill(35);
            Draw.topBar(c, "THE DIVISION");
            // Totals come from the day alone: ayes are 150 and noes 120, each plus a hash scaled
            // by 200.
            int ayes = 150 + (int) (hash(x.day, 5) * 200);
            int noes = 120 + (int) (hash(x.day, 6) * 200);
            // The shown count climbs 4 per tick, and each side stops at its own total.
            int shown = (int) Math.min(1000, (x.t % 300) * 4);   // the count, climbing
            c.text("AYES", 12, 20, 200, 1);
            c.text(String.valueOf(Math.min(ayes, shown)), 12, 30, 245, 2);
            c.text("NOES", 56, 20, 200, 1);
            c.text(String.valueOf(Math.min(noes, shown)), 56, 30, 245, 2);
            // The result shows once the count passes the larger total. With ayes 290 and noes 250
            // it appears from in = 73, when shown is 292. A tie fails ayes > noes and reads as the
            // noes.
            if (shown >= Math.max(ayes, noes))
                c.textCentered(ayes > noes ? "THE AYES HAVE IT" : "THE NOES HAVE IT", 52, 230, 1);
            c.rect(0, 63, W, 9, 15);
            c.text("CLEAR THE LOBBIES", 2, 65, 200, 1);
        }
        Scenes.cutFade(c, x);
    }

    // ---- Sports Round-Up ----------------------------------------------------------------------------------

    static void roundup(Canvas c, ProgCtx x) {
        // Three shots: the day's results, a goal, and a league table.
        int k = Scenes.scene(x, 3);
        if (k == 0) {                                    // the results table
            c.fill(35);
            Draw.topBar(c, "SPORTS ROUND-UP");
            String[] a = {"OAKWELL", "STONY X", "MEADOW", "ROVERS", "CREEK UTD"};
            String[] b = {"THE VALLEY", "NETHER T", "DEEPSLATE", "GRAVELLY", "HILL WDRS"};
            for (int i = 0; i < 5; i++) {
                // Each score is a hash of day and fixture, scaled by 4 and truncated, so it
                // changes only with the day.
                int g1 = (int) (hash(x.day, i) * 4), g2 = (int) (hash(x.day, i + 20) * 4);
                c.text(a[i], 4, 14 + i * 9, 220, 1);
                c.text(g1 + "-" + g2, 42, 14 + i * 9, 245, 1);
                // Opponents rotate by day, so fixtures change daily while the home sides keep
                // their rows.
                c.text(b[(i + (int) x.day) % b.length], 56, 14 + i * 9, 220, 1);
            }
            c.rect(0, 63, W, 9, 15);
            c.text("RESULTS IN FULL", 2, 65, 200, 1);
        } else if (k == 1) {                             // a goal
            c.gradient(0, 30, 190, 160);                 // pitch
            c.rect(0, 30, W, 42, 100);
            c.rect(60, 12, 30, 1, 230);                  // the goal posts
            c.rect(60, 12, 1, 30, 230);
            c.rect(89, 12, 1, 30, 230);
            // the footballers' knot
            for (int p = 0; p < 6; p++) {
                // Players jostle 3 pixels about their spots, and the values alternate by team.
                double px = 20 + p * 11 + sin(x.t / 4.0 + p) * 3;
                Draw.figure(c, px, 28 + p % 2 * 4, 1.1, p % 2 == 0 ? 220 : 40,
                        205, 0.6, 0.6, x.t / 2.0 + p);
            }
            // The ball runs from x = 40 to 100 and restarts about every 43 ticks.
            double bx = 40 + (x.t * 1.4) % 60;           // the ball
            // The ball bounces up to 12 pixels high.
            double by = 40 - Math.abs(sin(x.t / 6.0)) * 12;
            c.circle(bx, by, 1.8, 240);
            Draw.filmLook(c, x, 20);
            Draw.bar(c, "GOAL! AT OAKWELL PARK");
        } else {                                         // the league table
            c.fill(35);
            Draw.topBar(c, "LEAGUE TABLE");
            String[] teams = {"OAKWELL", "STONY X", "MEADOW", "ROVERS", "CREEK", "VALLEY"};
            c.text("P  W  L  PTS", 44, 12, 140, 1);
            for (int i = 0; i < 6; i++) {
                // Games played runs from 10 to 29 from day % 20, the same for every team.
                int pl = 10 + (int) (x.day % 20);
                // Wins fall by 2 per table position, minus a truncated hash times 3, floored at
                // zero. Losses are played minus wins, and points are two per win.
                int w = Math.max(0, pl - i * 2 - (int) (hash(x.day, i + 40) * 3));
                c.text((i + 1) + " " + teams[i], 4, 20 + i * 8, 220, 1);
                // For example, day 5, i = 2 and a hash of 0.5 give pl 15 and w = 15 - 4 - 1 = 10,
                // so the row reads 15 10 5 20.
                c.text(pl + " " + w + " " + (pl - w) + " " + w * 2,
                        44, 20 + i * 8, 200, 1);
            }
        }
        Scenes.cutFade(c, x);
    }
}
