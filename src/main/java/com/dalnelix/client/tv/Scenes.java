/*
 * Draws each scene of the programmes onto a canvas whose drawing coordinates run 0 to 96 across
 * and 0 to 72 down, using static methods that read only the ProgCtx tick count, day, weather and
 * similar fields, with no random generator of their own. Time is cut into scenes of LEN ticks.
 * scene picks which of n scenes is on air, cutFade dims the frames around each boundary, and most
 * drawers use t % LEN as the position inside the current scene to pace their animation. hash
 * supplies repeatable pseudo-random values for crowds, scores, stars and picture choice, so these
 * stay put from frame to frame. Each drawer paints its background first, because later calls paint
 * over earlier pixels.
 */
package com.dalnelix.client.tv;

import java.util.List;

/** Visual building blocks for the realistic programmes (News, Cookery,
 *  Football, Variety, Cartoon, Quiz, Serial, Western, Music, Nature, Gardening).
 *  All pure functions of time + ProgCtx. */
final class Scenes {
    private Scenes() {}

    /**
     * Layout coordinates assume this size, so a rect at x 0 with width W spans a whole row, and H
     * - h is the height left below row h.
     */
    private static final int W = 96, H = 72;

    // Ticks per scene.
    static final int LEN = 300;

    /** Which of n scenes is on-air, advancing once every LEN ticks. */
    static int scene(ProgCtx x, int n) {
        // n must be positive, since a zero modulus throws ArithmeticException. With n = 4, tick
        // 1250 gives 1250 / 300 = 4 and 4 % 4 = 0, so scene 0 comes back after scenes 0 to 3.
        return (int) ((x.t / LEN) % n);
    }

    /** Brief dip to black across the scene boundary. */
    static void cutFade(Canvas c, ProgCtx x) {
        long in = x.t % LEN;
        // Ticks 0, 1 and 2 of a scene darken by 3, 2 and 1, and ticks 298 and 299 darken by 1 and
        // 2. Every tick in between, including 297, gets 0.
        int dark = in < 3 ? (int) (3 - in) : in > LEN - 3 ? (int) (in - (LEN - 3)) : 0;
        c.darken(dark);
    }

    private static double sin(double a) { return Math.sin(a); }

    /** Stable pseudo-random in [0,1) for (key, salt). */
    static double hash(long a, long b) {
        // Both inputs are multiplied by odd 64-bit constants and mixed with xor-shifts and a
        // multiply, so neighbouring keys scatter. The return keeps the low 24 bits and divides by
        // 2^24, which gives a value from 0 up to but not including 1.
        long h = a * 0x9E3779B97F4A7C15L + b * 0xC2B2AE3D27D4EB4FL;
        h ^= h >>> 29; h *= 0xBF58476D1CE4E5B9L; h ^= h >>> 32;
        return (h & 0xFFFFFFL) / (double) 0x1000000L;
    }

    // ── News ────────────────────────────────────────────────────────────────

    static void newsHeadline(Canvas c, ProgCtx x) {
        List<String> heads = Programmes.headlines(x);
        // The headline advances once per scene and wraps around the list, so the list must not be
        // empty or the modulo throws.
        String h = heads.get((int) ((x.t / LEN) % heads.size()));
        c.fill(40);
        c.rect(0, 0, W, 12, 225);
        c.textCentered("LATEST NEWS", 4, 20, 1);
        // Picture box (generic shapes).
        c.frame(8, 18, 34, 26, 180);
        // Scaling a [0,1) value by 3 and truncating yields 0, 1 or 2. Because the key is the
        // headline's own hash code, the same headline always gets the same picture.
        int k = (int) (hash(h.hashCode(), 1) * 3);
        if (k == 0) {          // house
            c.rect(14, 30, 22, 12, 150);
            c.tri(12, 30, 38, 30, 25, 22, 120);
            c.rect(22, 35, 5, 7, 60);
        } else if (k == 1) {   // tree
            c.rect(24, 22, 2, 20, 200);
            for (int j = 0; j < 4; j++) {
                c.line(25, 22 + j * 5, 16 + j, 42, 150);
                c.line(25, 22 + j * 5, 34 - j, 42, 150);
            }
        } else {               // sun over sea
            c.circle(25, 29, 6, 200);
            c.rect(19, 35, 12, 8, 160);
        }
        // Wrapping is at 12 characters per line, and only the first four lines are drawn, 7 pixels
        // apart; any further lines are dropped.
        List<String> lines = PixelFont.wrap(h, 12);
        for (int i = 0; i < lines.size() && i < 4; i++) {
            c.text(lines.get(i), 46, 20 + i * 7, 230, 1);
        }
        // Strap bar
        c.rect(0, 50, W, 1, 120);
        // The day is shown counting from one, so day 0 prints as DAY 1.
        c.text("DAY " + (x.day + 1) + "  " + x.clock(), 2, 56, 170, 1);
        // Weather code 2 reads STORMS and 1 reads RAIN; any other value reads FAIR.
        c.text(x.weather == 2 ? "STORMS" : x.weather == 1 ? "RAIN" : "FAIR",
                64, 56, 170, 1);
    }

    static void newsReport(Canvas c, ProgCtx x) {
        c.gradient(0, 30, 190, 160);
        // Row of buildings with windows, doors and clock posts.
        for (int k = 0; k < 8; k++) {
            int bx = k * 12;
            // Neighbouring buildings alternate between shades 100 and 112, so the row does not
            // merge into one block.
            c.rect(bx, 10, 11, 26, 100 + (k % 2) * 12);
            c.tri(bx - 1, 10, bx + 12, 10, bx + 5.5, 4, 70);
            c.rect(bx + 2, 15, 3, 4, 50); c.rect(bx + 7, 15, 3, 4, 50);
            c.rect(bx + 4, 28, 3, 8, 40);
            c.rect(bx + 8, 2, 1, 6, 60);
            c.line(bx + 6, 3, bx + 11, 3, 60);
        }
        c.rect(0, 36, W, 4, 150);          // pavement
        c.rect(0, 40, W, 32, 80);          // road
        // Passing car.
        long t = x.t;
        // The car's x runs from -20 up to just under 116 and then wraps, starting hidden on the
        // left and leaving on the right. At t = 100 it is 90 - 20 = 70.
        double car = (t * 0.9) % (W + 40) - 20;
        c.rect((int) car, 46, 22, 7, 25);
        c.rect((int) car + 5, 41, 12, 6, 25);
        c.rect((int) car + 7, 42, 4, 4, 150);
        c.circle(car + 5, 53, 2.5, 10); c.circle(car + 17, 53, 2.5, 10);
        for (int k = 0; k < 3; k++) {
            // Walkers start 37 pixels apart and wrap over W + 10. Their legs swing 1.5 pixels
            // either way on a sine of t / 3, offset by k.
            double px = (k * 37 + t * 0.3) % (W + 10) - 5;
            double leg = sin(t / 3.0 + k) * 1.5;
            c.circle(px, 30, 1.5, 200);
            c.rect((int) px - 1, 32, 3, 5, 60 + k * 40);
            c.line(px, 37, px - leg, 40, 60);
            c.line(px, 37, px + leg, 40, 60);
        }
        // This dark strip sits behind the caption so the text stays readable over the road.
        c.rect(0, 63, W, 9, 15);
        c.text("FILM REPORT", 2, 65, 225, 1);
    }

    // ── Cookery ─────────────────────────────────────────────────────────────

    static void cookeryCake(Canvas c, ProgCtx x) {
        c.gradient(0, H, 150, 90);
        c.rect(0, 46, W, 26, 60);                        // worktop
        c.ellipse(48, 50, 30, 6, 230);                   // plate
        c.rect(26, 30, 44, 18, 215);                     // cake body
        c.ellipse(48, 30, 22, 4, 245);                   // top
        for (int k = 0; k < 8; k++) {                    // sprinkles
            c.circle(28 + k * 5.7, 38 + (k % 2) * 2, 1.2, 150);
        }
        // Candles being lit one by one — sequence from time.
        long lit = (x.t % LEN) / 40;
        for (int k = 0; k < 5; k++) {
            int cx = 34 + k * 7;
            c.rect(cx, 20, 2, 8, 240);
            if (k < lit) c.ellipse(cx + 1, 18 + sin(x.t / 2.0 + k) * 0.5, 1.2, 2, 255);
        }
        // The coronation flag swaps the cake's name and leaves the picture unchanged.
        c.captionCentered(x.coronation ? "CORONATION CAKE" : "VICTORIA SPONGE",
                4, 235, 20);
    }

    static void cookeryRecipe(Canvas c, ProgCtx x) {
        c.fill(225);
        c.rect(6, 4, 84, 64, 240);
        c.frame(6, 4, 84, 64, 120);
        c.textCentered("TODAY'S RECIPE", 8, 40, 1);
        String[] lines = {"4 EGGS", "2 CUPS SUGAR", "2 CUPS FLOUR",
                "1 PAT OF BUTTER", "A BUCKET OF MILK", "BAKE 20 MINUTES"};
        // One ingredient line appears at tick 0, and another is added every 35 ticks, capped at
        // six. The full list is therefore shown from tick 175 onward.
        int shown = (int) Math.min(lines.length, 1 + (x.t % LEN) / 35);
        for (int i = 0; i < shown; i++) {
            c.text("- " + lines[i], 12, 18 + i * 8, 50, 1);
        }
    }

    // ── Football ────────────────────────────────────────────────────────────

    static void footballGoal(Canvas c, ProgCtx x) {
        c.fill(100);
        c.rect(0, 0, W, 26, 60);
        // Crowd.
        for (int k = 0; k < 60; k++) {
            // Each spectator's place and shade come from hash of its index, so the crowd holds
            // still across frames. Rows fall between y 4 and 21.
            int px = (int) (hash(k, 3) * W), py = 4 + (int) (hash(k, 4) * 18);
            // A spectator rises one pixel in one of every seven 5-tick steps. Adding k staggers
            // who jumps when.
            boolean jump = ((x.t / 5 + k) % 7 == 0);
            c.circle(px, py - (jump ? 1 : 0), 1.2,
                    120 + (int) (hash(k, 5) * 100));
        }
        // Goal + net.
        c.frame(20, 30, 56, 30, 245);
        // Net strands are spaced 4 pixels apart and lie inside the goal frame drawn just above.
        for (int i = 22; i < 76; i += 4) c.line(i, 31, i, 59, 170);
        for (int j = 32; j < 60; j += 4) c.line(21, j, 75, j, 170);
        // Ball flies in, then 'GOAL!' flashes.
        long in = x.t % LEN;
        // For the first 60 ticks the ball moves from (96, 70) toward the goal, reaching about
        // (42.9, 46.4) at tick 59. It then holds at (40, 50) while GOAL! flashes on and off every
        // 6 ticks.
        double bx = in < 60 ? W - in * 0.9 : 40;
        double by = in < 60 ? 70 - in * 0.4 : 50;
        c.circle(bx, by, 2.5, 255);
        if (in >= 60 && (x.t / 6) % 2 == 0) c.text("GOAL!", 30, 14, 255, 2);
        // After the shot the keeper slides right 0.8 per tick, capped at 20, so he rests at x 68
        // from tick 85.
        double gk = in < 60 ? 48 : 48 + Math.min(20, (in - 60) * 0.8); // keeper dives
        c.rect((int) gk - 2, 42, 5, 10, 30);
        c.circle(gk, 40, 2, 200);
    }

    static void footballScores(Canvas c, ProgCtx x) {
        c.fill(30);
        c.rect(0, 0, W, 10, 220);
        c.textCentered("FULL-TIME SCORES", 3, 20, 1);
        String[] a = {"ROVERS", "WANDERERS", "ATHLETIC", "UNITED", "CITY",
                "ALBION", "TOWN", "VILLA"};
        for (int i = 0; i < 4; i++) {
            // Scores depend only on the day and the fixture index, so they stay the same all day.
            // Each score is 0 to 3, and the salt i + 9 keeps the two sides from matching.
            int s1 = (int) (hash(x.day, i) * 4), s2 = (int) (hash(x.day, i + 9) * 4);
            // Team names pair up as entries 0 and 1, 2 and 3, and so on, giving four fixtures.
            c.text(a[i * 2], 2, 16 + i * 12, 220, 1);
            c.text(s1 + "-" + s2, 44, 16 + i * 12, 255, 1);
            c.text(a[i * 2 + 1], 58, 16 + i * 12, 220, 1);
        }
    }

    // ── Variety / light entertainment ───────────────────────────────────────

    static void varietyComedian(Canvas c, ProgCtx x) {
        c.fill(20);
        // Spotlight pool on the stage.
        c.ellipse(48, 60, 28, 8, 70);
        // Microphone stand, right of the comic.
        c.line(60, 28, 60, 64, 140); c.ellipse(60, 27, 2, 3, 200);
        // Comic: hat, suit and bow tie, one arm gesturing.
        double gest = sin(x.t / 4.0);
        c.circle(46, 22, 5, 215);
        c.rect(43, 17, 7, 2, 30);                       // hat brim
        c.rect(40, 28, 13, 22, 25);
        c.tri(44, 28, 49, 28, 46.5, 34, 230);           // collar
        c.rect(45, 28, 3, 2, 60);                       // bow tie
        // The hand end of the arm moves up to 3 pixels right and up as gest swings, giving a
        // waving gesture.
        c.thickLine(52, 32, 58 + gest * 3, 26 - gest * 3, 25); // arm
        c.rect(42, 50, 4, 14, 25);
        c.rect(47, 50, 4, 14, 25);
        // Audience heads bob during the laugh in the last 30 ticks of every 120.
        boolean laugh = (x.t % 120) > 90;
        // The laugh flag holds when t % 120 is 91 to 119.
        for (int k = 0; k < 16; k++) {
            // During the laugh, every other head rises 2 pixels, and the pattern flips every 3
            // ticks so the heads bob alternately.
            c.circle(3 + k * 6, 68 - (laugh && (k + x.t / 3) % 2 == 0 ? 2 : 0), 2.5,
                    50);
        }
        if (laugh) c.captionCentered("HA HA HA!", 4, 230, 20);
    }

    static void varietyJuggler(Canvas c, ProgCtx x) {
        // Stage curtains at both sides.
        c.fill(30);
        for (int i = 0; i < 12; i++) {
            // Curtain columns cycle through shades 60, 75 and 90, mirrored on the left and right
            // edges.
            c.rect(i, 0, 1, H, 60 + i % 3 * 15);
            c.rect(W - 1 - i, 0, 1, H, 60 + i % 3 * 15);
        }
        c.ellipse(48, 62, 26, 6, 70);                   // spotlight
        c.circle(48, 34, 3, 215);                       // performer
        c.rect(45, 37, 7, 13, 200);
        c.rect(45, 50, 3, 12, 60); c.rect(49, 50, 3, 12, 60);
        // Three balls in an arc.
        for (int k = 0; k < 3; k++) {
            // The three balls sit a third of a turn apart on one circle. Using the absolute sine
            // keeps every ball between y 8 and 22, so they only arc above the hands.
            double a = x.t / 5.0 + k * Math.PI * 2 / 3;
            double bx = 48 + Math.cos(a) * 12;
            double by = 22 - Math.abs(Math.sin(a)) * 14;
            c.circle(bx, by, 2, 250 - k * 40);
        }
        // Arms.
        c.line(45, 39, 38, 36, 200); c.line(52, 39, 58, 36, 200);
        c.captionCentered("THE AMAZING ALBERTO", 4, 235, 20);
    }

    // ── Cartoon ─────────────────────────────────────────────────────────────

    static void cartoonBonk(Canvas c, ProgCtx x) {
        c.fill(210);
        c.rect(0, 52, W, 20, 150);
        long in = x.t % LEN;
        // The bully: hammer swings down, 'BONK!' stars, victim flattened.
        c.ellipse(56, 42, 10, 6, 30);             // flattened victim
        c.circle(66, 34, 6, 30);                  // head
        c.tri(62, 29, 64, 23, 66, 29, 30); c.tri(67, 29, 69, 23, 71, 30, 30);
        c.text("X", 63, 31, 240, 1); c.text("X", 68, 31, 240, 1);
        for (int k = 0; k < 4; k++) {             // spinning stars
            double a = x.t / 4.0 + k * Math.PI / 2;
            c.text("*", (int) (66 + Math.cos(a) * 9), (int) (22 + Math.sin(a) * 3),
                    40, 1);
        }
        // The swing angle is -1.2 radians for the first 10 of every 40 ticks and 0.2 otherwise.
        // The handle and the hammer head just below both use this same angle for their end point.
        double swing = in % 40 < 10 ? -1.2 : 0.2;  // hammer strike cycle
        c.ellipse(28, 49, 4, 3, 40);               // bully
        c.circle(32, 46, 2.5, 40);
        c.thickLine(30, 46, 30 + Math.cos(swing) * 12, 46 + Math.sin(swing) * 12, 60);
        c.rect((int) (30 + Math.cos(swing) * 12) - 3, (int) (46 + Math.sin(swing) * 12) - 3,
                7, 6, 60);
        // BONK! shows in the same 10-tick window as the raised swing angle.
        if (in % 40 < 10) c.text("BONK!", 40, 8, 20, 2);
    }

    // ── Quiz ────────────────────────────────────────────────────────────────

    static void quizQuestion(Canvas c, ProgCtx x) {
        String[] qs = {
            "WHAT DO CREEPERS FEAR MOST?",
            "HOW MANY IRON FOR A BUCKET?",
            "WHICH MOB STEALS BLOCKS?",
            "WHAT GLOWS IN THE NETHER?",
            "WHO REPAIRS YOUR TELEVISION?",
            "WHAT DOES A MAGPIE LOVE?"
        };
        String[] as = {"CATS", "THREE", "ENDERMAN", "GLOWSTONE", "THE TV REPAIRMAN",
                "SHINY THINGS"};
        // The question advances each scene and shifts by the day. For example, scene 5 on day 2
        // gives (5 + 2) % 6 = 1.
        int q = (int) ((x.t / LEN + x.day) % qs.length);
        c.fill(35);
        c.rect(6, 6, 84, 40, 225);
        c.frame(6, 6, 84, 40, 60);
        List<String> lines = PixelFont.wrap(qs[q], 19);
        for (int i = 0; i < lines.size(); i++) {
            c.text(lines.get(i), 10, 12 + i * 8, 20, 1);
        }
        // Countdown ring (whole seconds from time).
        long in = x.t % LEN;
        // The count drops by one every 20 ticks: tick 45 shows 8. It reaches 0 at tick 200, and
        // the answer band then covers the last 100 ticks of the scene.
        int left = (int) Math.max(0, 10 - in / 20);
        c.ring(48, 58, 8, 1.5, 200);
        if (left > 0) c.textCentered(String.valueOf(left), 56, 235, 1);
        else { c.rect(0, 50, W, 16, 225); c.textCentered(as[q], 55, 20, 1); }
    }

    // ── Serial ──────────────────────────────────────────────────────────────

    static void serialPlanet(Canvas c, ProgCtx x) {
        c.fill(20);
        for (int k = 0; k < 30; k++) {            // stars
            // Thirty stars are placed by hash in the top 30 rows, so they stay fixed between
            // frames.
            c.set((int) (hash(k, 1) * W), (int) (hash(k, 2) * 30), 200);
        }
        c.circle(76, 12, 8, 150);                 // planet
        c.ring(76, 12, 12, 1, 110);               // ring
        for (int i = 0; i < W; i++) {             // alien ground
            // Two sines of different period make an uneven horizon near y 46, and each column is
            // filled from there down to the bottom edge.
            int h = (int) (46 + sin(i / 7.0) * 4 + sin(i / 3.0) * 2);
            c.rect(i, h, 1, H - h, 70);
        }
        // Creature bobbing on a sine wave.
        double bob = sin(x.t / 6.0) * 2;
        c.ellipse(40, 36 + bob, 9, 7, 170);       // creature body
        c.circle(36, 34 + bob, 1.5, 20); c.circle(44, 34 + bob, 1.5, 20);
        for (int k = 0; k < 5; k++) {             // wavy strands below the body
            double sx = 33 + k * 3.5;
            for (int j = 0; j < 8; j++) {
                // Each strand is eight stacked pixels. The sine phase steps with j and k, so the
                // strands ripple out of step with one another.
                c.set((int) (sx + sin(x.t / 4.0 + j * 0.8 + k) * 1.5), (int) (42 + bob + j),
                        150);
            }
        }
        c.circle(70, 38, 3.5, 220);               // hero
        c.ring(70, 38, 4.5, 1, 250); c.rect(67, 42, 7, 10, 200);
        // Episodes count from one, so one is subtracted to index PLOT. The modulo wraps episode 11
        // back to the first title.
        Draw.bar(c, PLOT[(episode(x) - 1) % PLOT.length]);
    }

    /**
     * These are the titles the serial cycles through, chosen by episode number minus one.
     */
    static final String[] PLOT = {
        "CAPTAIN ARDEN LANDS", "THE CAVES OF GLASS", "THE SINGING CREATURES",
        "CAPTURED!", "THE QUEEN OF MARS", "ESCAPE BY STARLIGHT",
        "THE BROKEN ROCKET", "SIGNALS FROM EARTH", "THE WIRE IN THE STARS",
        "THE LONG WAY HOME"
    };

    /**
     * Unless the channel field is positive, day 0 gives episode 1 and day 10 wraps back to episode
     * 1.
     */
    static int episode(ProgCtx x) {
        // Deterministic "episodes": work out which instalment this is from
        // the broadcast day unless the channel sets one.
        return x.channel > 0 ? x.episode : (int) (x.day % PLOT.length + 1);
    }

    static void serialCliffhanger(Canvas c, ProgCtx x) {
        c.fill(10);
        // Close-up zooming in on a face's eyes, then the caption.
        long in = x.t % LEN;
        // Zoom rises from 0 to 1 over the first 100 ticks and then holds, so the face grows from
        // radius 6 to 22.
        double zoom = Math.min(1.0, in / 100.0);
        c.circle(48, 34, 6 + zoom * 16, 60);           // face
        c.circle(42, 30, 2 + zoom * 3, 230);
        c.circle(54, 30, 2 + zoom * 3, 230);
        c.circle(42, 30, 1 + zoom * 1.5, 10);
        c.circle(54, 30, 1 + zoom * 1.5, 10);
        // The caption band appears from tick 121 and stays to the end of the scene.
        if (in > 120) {
            c.rect(0, 52, W, 14, 20);
            c.textCentered("TO BE CONTINUED...", 56, 235, 1);
        }
    }

    // ── Nature / gardening / music ──────────────────────────────────────────

    static void natureBirds(Canvas c, ProgCtx x) {
        c.gradient(0, 50, 200, 170);
        for (int k = 0; k < 7; k++) {             // tree line
            int tx = k * 15;
            c.rect(tx + 5, 38, 3, 16, 60);
            c.circle(tx + 6, 34, 7, 90 + k % 2 * 15);
        }
        c.rect(0, 52, W, 20, 110);
        // Birds drifting with sine-wave flight.
        for (int k = 0; k < 5; k++) {
            // Each bird flies 0.1 pixel per tick faster than the one before, and each wraps over W
            // + 10 from its own start.
            double bx = (k * 23 + x.t * (0.5 + k * 0.1)) % (W + 10) - 5;
            double by = 12 + k * 4 + sin(x.t / 5.0 + k) * 2;
            // Flap lifts both wing tips together, which draws the bird as a flapping V.
            double flap = sin(x.t / 1.5 + k) * 2;
            c.line(bx - 3, by - flap, bx, by, 30);
            c.line(bx, by, bx + 3, by - flap, 30);
        }
        c.rect(0, 0, W, 9, 20);
        c.text("BIRDS OF THE MEADOW", 2, 2, 230, 1);
    }

    static void westernSaloon(Canvas c, ProgCtx x) {
        c.gradient(0, 44, 200, 180);
        c.rect(0, 44, W, 28, 150);                // dusty road
        // Saloon facade.
        c.rect(30, 14, 36, 30, 100); c.rect(26, 10, 44, 6, 80);
        c.text("SALOON", 36, 11, 220, 1);
        c.rect(44, 30, 8, 14, 40);                // door
        // Two duellists walking in from either side.
        long in = x.t % LEN;
        // Each cowboy walks 0.1 pixel per tick until tick 200, when they stand at x 30 and 66.
        // BANG! shows for ticks 221 to 231.
        double walk = Math.min(20, in * 0.1);
        drawCowboy(c, 10 + walk, 44, 30);
        drawCowboy(c, 86 - walk, 44, 60);
        if (in > 220 && in < 232) c.text("BANG!", 34, 24, 255, 2);
        // Tumbleweed.
        double tw = (in * 1.2) % (W + 20) - 10;
        c.ring(tw, 60, 3, 1, 120);
    }

    /**
     * Draws a cowboy with his feet at py: legs, body, head, brim and crown are stacked upward,
     * with the crown starting 19 pixels above.
     */
    private static void drawCowboy(Canvas c, double px, double py, int shade) {
        c.rect((int) px - 1, (int) py - 12, 3, 7, shade);
        c.circle(px, py - 14, 1.8, shade);
        c.rect((int) px - 3, (int) py - 17, 7, 1, shade);   // hat brim
        c.rect((int) px - 1, (int) py - 19, 3, 2, shade);   // crown
        c.line(px - 1, py - 5, px - 2, py, shade);          // legs
        c.line(px + 1, py - 5, px + 2, py, shade);
    }

    static void westernSunset(Canvas c, ProgCtx x) {
        c.gradient(0, 46, 240, 120);                   // sunset sky
        // The sun sinks from y 30 to about 45 over the scene (299 × 0.05 ≈ 15), ending just above
        // the ground at 46.
        double sun = 30 + (x.t % LEN) * 0.05;
        c.circle(48, sun, 12, 255);
        c.rect(0, 46, W, 26, 30);
        // The cowboy drifts right from x 40 to about 64 over the scene.
        drawCowboy(c, 40 + (x.t % LEN) * 0.08, 46, 10);  // walking off
        c.captionCentered("THE END", 56, 235, 20);
    }

    static void musicViolin(Canvas c, ProgCtx x) {
        c.fill(25);
        // Head, torso, violin, bow.
        c.circle(40, 20, 8, 200);
        c.rect(30, 28, 22, 30, 30);
        c.ellipse(56, 34, 10, 5, 150);                 // fiddle body
        c.line(46, 34, 72, 30, 90);
        // The bow slides up to 8 pixels either way on a sine of t / 3.
        double bow = sin(x.t / 3.0) * 8;               // bow draws back & forth
        c.line(50 + bow, 20, 60 + bow, 44, 230);
        // Rising musical notes.
        for (int k = 0; k < 3; k++) {
            // Each note rises 0.5 pixel per tick over a 30-tick cycle, from y 20 to 5.5, then
            // restarts. The offset k × 11 staggers the three notes.
            double ny = 20 - ((x.t + k * 11) % 30) * 0.5;
            c.circle(78 + k * 5, ny + 4, 1.4, 220);
            c.line(79 + k * 5, ny + 4, 79 + k * 5, ny, 220);
        }
        c.captionCentered("SOLOIST", 64, 230, 20);
    }

    // ── Special set-pieces ──────────────────────────────────────────────────

    /** Palace balcony with waving figures and a crowd; fireworks after dark. */
    static void processionBalcony(Canvas c, ProgCtx x) {
        // Night is taken as dayTime above 12000. It switches the sky to dark shades and turns on
        // the fireworks.
        boolean night = x.dayTime > 12000;
        c.gradient(0, 40, night ? 40 : 190, night ? 25 : 160);
        // Palace facade.
        c.rect(10, 14, 76, 40, 130);
        for (int k = 0; k < 7; k++) c.rect(14 + k * 10, 20, 5, 10, 70);
        c.rect(30, 34, 36, 3, 200);                    // balcony
        // People waving.
        for (int k = 0; k < 5; k++) {
            // Arms flip every 6 ticks, and adding k makes neighbouring figures wave in turn.
            boolean wave = (x.t / 6 + k) % 2 == 0;
            double fx = 36 + k * 6;
            c.circle(fx, 29, 1.5, 230);
            c.rect((int) fx - 1, 31, 3, 3, 200);
            c.line(fx + 1, 31, fx + 3, wave ? 27 : 29, 230);
        }
        c.rect(0, 54, W, 18, 60);                      // crowd field
        for (int k = 0; k < 30; k++)
            c.circle(k * 3.3, 60 + (k % 3) * 3, 1.5, 90 + k % 4 * 30);
        if (night) {
            // Fireworks: expanding pixel rings from fixed points.
            for (int k = 0; k < 3; k++) {
                // Each firework runs a 90-tick cycle, with the three offset by 40 ticks. The
                // radius grows 0.25 per tick up to 22.25, while brightness falls 2 per tick from
                // 250 to 72.
                long ph = (x.t + k * 40) % 90;
                double r = ph * 0.25;
                double fx = 20 + k * 28, fy = 10 + k * 3;
                for (int s = 0; s < 10; s++) {
                    // The ten sparks are spaced 36 degrees apart around the burst centre.
                    double a = s * Math.PI / 5;
                    c.set((int) (fx + Math.cos(a) * r), (int) (fy + Math.sin(a) * r),
                            250 - (int) ph * 2);
                }
            }
        }
        c.rect(0, 0, W, 8, 20);
        c.textCentered("GOD SAVE THE QUEEN", 2, 235, 1);
    }

    // ── Gardening / ballroom ────────────────────────────────────────────────

    /** Gardening Club: a time-lapse of flowers sprouting and blooming. */
    static void gardening(Canvas c, ProgCtx x) {
        c.gradient(0, 36, 200, 175);                    // sunny garden sky
        c.rect(0, 36, W, 36, 90);                       // flower bed
        for (int r = 0; r < 3; r++) c.rect(0, 44 + r * 9, W, 2, 60); // furrows
        // Seeds sprouting along the bed, staggered one after another.
        long in = x.t % (LEN * 2);                       // cycle of two scene lengths
        for (int k = 0; k < 8; k++) {
            // Flower k starts at tick k × 30 and takes 200 ticks to reach full height. The last
            // one starts at 210 and blooms at 410, and all stay open until the cycle restarts at
            // 600.
            double grow = Math.min(1.0, Math.max(0, (in - k * 30) / 200.0));
            int fx = 8 + k * 11, fy = 50;
            c.line(fx, fy, fx, fy - grow * 10, 60);
            if (grow >= 1) {                            // bloomed
                c.circle(fx, fy - 11, 2.5, 230);
                c.circle(fx, fy - 11, 1, 100);
            }
        }
        // The gardener drifting past: hat, body, watering can.
        double gx = 70 + sin(x.t / 40.0) * 8;
        // The gardener sways between x 62 and 78 on a slow sine of t / 40.
        c.circle(gx, 26, 3, 210);
        c.rect((int) gx - 4, 22, 9, 2, 60);             // hat
        c.rect((int) gx - 3, 29, 7, 10, 110);
        c.rect((int) gx - 3, 39, 3, 8, 60);
        c.rect((int) gx + 1, 39, 3, 8, 60);
        // The watering can is drawn 6 to 18 pixels left of the gardener, so it moves with him.
        c.tri(gx - 18, 36, gx - 6, 36, gx - 10, 42, 140); // can
        c.ring(gx - 17, 42, 2.5, 1, 40);                  // spout
        c.rect(0, 0, W, 9, 20);
        c.text("GARDENING CLUB", 2, 2, 230, 1);
    }

    /** Ballroom: mirror-ball lights and three couples twirling round the floor. */
    static void ballroom(Canvas c, ProgCtx x) {
        c.fill(35);
        c.ellipse(48, 58, 46, 12, 80);                  // dance floor
        for (int k = 0; k < 6; k++) {                   // mirror-ball pinpricks
            c.set(10 + k * 16, 4, 250);
            c.line(10 + k * 16, 0, 10 + k * 16, 4, 120);
        }
        for (int c2 = 0; c2 < 3; c2++) {                // three couples orbiting
            // The couples sit a third of a turn apart on an oval of radii 26 by 6 around (48, 50).
            // Each completes a lap in about 126 ticks (2π × 20).
            double a = x.t / 20.0 + c2 * Math.PI * 2 / 3;
            double cx = 48 + Math.cos(a) * 26, cy = 50 + Math.sin(a) * 6;
            double spin = sin(x.t / 3.0 + c2);
            c.circle(cx - 2, cy - 18, 2, 220); c.rect((int) cx - 4, (int) cy - 16, 4, 12, 20);
            c.circle(cx + 3, cy - 17, 2, 220);
            // The skirt triangle widens and narrows by up to one pixel on each side as spin
            // changes.
            c.tri(cx + 3 - 6 - spin, cy, cx + 3 + 6 + spin, cy, cx + 3, cy - 15, 235);
        }
        c.rect(0, 0, W, 9, 20);
        c.text("BALLROOM NIGHT", 2, 2, 230, 1);
    }
}
