/*
 * Draws animated sport broadcasts onto a 96 by 72 Canvas, with one static method per programme
 * taking a Canvas and a ProgCtx. Each method asks Scenes.scene which shot to show. It derives
 * motion from the time value x.t and per-day variety from Draw.hash(x.day, ...), draws that shot,
 * and may add a caption bar and a score bug. Every method finishes with Scenes.cutFade, including
 * the early return in racing, so the fade is drawn over everything else. The class keeps no state
 * of its own between calls.
 */
package com.dalnelix.client.tv;

/** Procedural sport broadcasts. */
final class ProgSport {
    /**
     * Canvas width and height, used for full-width strips and row loops; the other coordinates in
     * this class are fixed numbers chosen for this size.
     */
    private static final int W = 96;
    private static final int H = 72;

    private ProgSport() {}

    private static double sin(double a) {
        return Math.sin(a);
    }

    /**
     * Dark box as wide as the text plus 2 px padding on each side and 8 px tall, with the text at
     * (2,1). Callers draw it after the shot so it sits on top.
     */
    private static void scoreBug(Canvas c, String text) {
        c.rect(0, 0, PixelFont.width(text, 1) + 4, 8, 0x0F);
        c.text(text, 2, 1, 0xE1, 1);
    }

    /** CRICKET MATCH - bowling, pavilion, scoreboard. */
    static void cricket(Canvas c, ProgCtx x) {
        int k = Scenes.scene(x, 3);
        long in = x.t % 120;
        // For example, a hash of 0.5 at x.t = 4000 gives 150 + 75 + 10 = 235 runs. The time part
        // gains one run every 400 ticks and wraps after 40; wickets likewise step every 3000 ticks
        // and wrap after 5.
        int runs = 150 + (int) (Draw.hash(x.day, 1) * 150) + (int) ((x.t / 400) % 40);
        int wkts = (int) (Draw.hash(x.day, 2) * 5) + (int) ((x.t / 3000) % 5);
        if (k == 0) {
            c.fill(0x7D);
            for (int j = 0; j < H; j += 8) c.rect(0, j, W, 4, 0x84);
            c.tri(40, H, 56, H, 50, 14, 0xA0);
            c.rect(46, 18, 7, 1, 0xE6);
            c.rect(47, 14, 1, 4, 0xE6);
            c.rect(49, 14, 1, 4, 0xE6);
            c.rect(51, 14, 1, 4, 0xE6);
            // The bowler climbs from y 60 towards the batsman at 0.8 px per tick and stops at y 20
            // once in reaches 50. The scale grows slightly on the way, reaching 0.88 at y 20.
            double bx = 48, by = 60 - Math.min(40, in * 0.8);
            Draw.figure(c, bx, by - 10, 0.8 + (60 - by) * 0.002, 0xEB, 0xC8, in > 50 ? 3.0 : 0.3, 0.3, in < 50 ? x.t / 2.0 : 0);
            Draw.figure(c, 49, 4, 0.7, 0xEB, 0xC8, in > 65 ? 1.8 : 0.6, 0.3, 0);
            // Delivery: between ticks 55 and 75 the ball moves up from y 40 at 1.2 px per tick,
            // reaching about y 17 just before the hit.
            if (in > 55 && in < 75) c.set(49, (int) (40 - (in - 55) * 1.2), 0xFA);
            // After the hit, f runs from 0 to 1 over 35 ticks. The ball travels from x 49 to 94,
            // and its sine arc lifts it from y 10 to the top edge at f = 0.5.
            if (in >= 75 && in < 110) {
                double f = (in - 75) / 35.0;
                c.circle(49 + f * 45, 10 - sin(f * Math.PI) * 10, 1, 0xFA);
            }
        } else if (k == 1) {
            c.gradient(0, 34, 200, 170);
            c.rect(10, 12, 76, 22, 0xE1);
            c.tri(6, 12, 90, 12, 48, 2, 0x5A);
            c.rect(42, 4, 12, 8, 0xE1);
            c.circle(48, 8, 3, 0x1E);
            for (int w = 0; w < 6; w++) c.rect(14 + w * 12, 18, 6, 8, 0x3C);
            // The crowd flag and the caption both switch at tick 30 of the 120-tick cycle, so the
            // cheer and "LOVELY SHOT" are shown together.
            Draw.crowd(c, x, 40, 6, 0xD2, in < 30);
            Draw.bar(c, in < 30 ? "LOVELY SHOT, SIR!" : "TEA IS SERVED AT FOUR");
        } else {
            c.fill(0x28);
            c.rect(6, 6, 84, 60, 0x14);
            c.frame(6, 6, 84, 60, 0xC8);
            c.textCentered("SCOREBOARD", 10, 0xC8, 1);
            c.text("TOTAL", 12, 22, 0xB4, 1);
            c.text(String.valueOf(runs), 60, 20, 0xEB, 2);
            c.text("WKTS", 12, 36, 0xB4, 1);
            c.text(String.valueOf(wkts), 66, 34, 0xEB, 2);
            c.text("OVERS " + (40 + (x.t / 400) % 60), 12, 50, 0xB4, 1);
        }
        // Drawn after whichever shot was chosen, so the score shows on all three shots.
        scoreBug(c, "HOME " + runs + "-" + wkts);
        Scenes.cutFade(c, x);
    }

    /** HORSE RACING - race, finish, starting prices. */
    static void racing(Canvas c, ProgCtx x) {
        int k = Scenes.scene(x, 3);
        long in = x.t % 300;
        // The starting prices shot skips the track entirely and applies the fade before its early
        // return.
        if (k == 2) {
            c.fill(0x78);
            Draw.topBar(c, "STARTING PRICES");
            String[] horses = {"REDSTONE LAD", "NETHER STAR", "OLD SADDLE",
                    "LUCKY HORSESHOE", "HAY BALE", "MIDNIGHT"};
            for (int i = 0; i < horses.length; i++) {
                // The odds come from the day and the row, so they hold steady all day. For
                // example, a hash of 0.25 gives 2 + 4 = 6, printed as "6-1".
                int a = 2 + (int) (Draw.hash(x.day, i) * 18);
                c.text(horses[i], 4, 12 + i * 9, 0x1E, 1);
                c.text(a + "-1", 76, 12 + i * 9, 0x1E, 1);
            }
            Scenes.cutFade(c, x);
            return;
        }
        c.gradient(0, 24, 190, 160);
        Draw.crowd(c, x, 20, 1, 0x5A, true);
        c.rect(0, 28, W, 44, 0x73);
        c.rect(0, 30, W, 1, 0xE1);
        // For x.t >= 0 the start is -(2t) % 16, which lies in (-16, 0]. The posts therefore scroll
        // left 2 px per tick while always covering the left edge.
        for (int p = (int) (-(x.t * 2) % 16); p < W; p += 16) c.rect(p, 28, 1, 4, 0xE1);
        for (int h = 0; h < 5; h++) {
            // The jitter is re-hashed every 60 ticks around each horse's slot. The horse whose
            // index equals x.day % 5 gets 8 px extra, so one horse per day tends to lead.
            double lead = (Draw.hash(x.t / 60, h) - 0.5) * 12 + (h == (int) (x.day % 5) ? 8 : 0);
            // Slots are 9 px apart and centred on horse 2 at x 44. In the finish shot the field
            // drifts right by 0.05 px per tick, about 15 px by tick 299.
            double hx = 44 + (h - 2) * 9 + lead + (k == 1 ? in * 0.05 : 0);
            double hy = 38 + h * 7;
            double gallop = sin(x.t / 1.5 + h);
            // body, neck, head
            c.ellipse(hx, hy, 7, 2.5, 0x28 + h * 0x19);
            c.thickLine(hx + 6, hy - 1, hx + 10, hy - 5, 0x28 + h * 0x19);
            c.ellipse(hx + 11, hy - 5, 2.5, 1.5, 0x28 + h * 0x19);
            // legs
            for (int l = 0; l < 2; l++) {
                // Front and back legs are 8 px apart, and their feet swing up to 3 px with the
                // gallop phase.
                c.line(hx - 4 + l * 8, hy + 2, hx - 4 + l * 8 + gallop * 3, hy + 6, 0x28 + h * 0x19);
            }
            // jockey
            c.circle(hx + 1, hy - 5, 1.5, 0xE6 - h * 0x14);
            c.rect((int) hx - 1, (int) hy - 4, 3, 2, 0xE6 - h * 0x14);
        }
        // The finish post and caption appear only in the finish shot, after tick 220 of the
        // 300-tick cycle.
        if (k == 1 && in > 220) {
            c.rect(84, 28, 2, 44, 0xF5);
            Draw.bar(c, "AND IT'S A PHOTO FINISH!");
        } else {
            Draw.bar(c, "THE 3:30 AT THE DOWNS");
        }
        Scenes.cutFade(c, x);
    }

    /** MOTOR RACING - track, pits, chequered flag. */
    static void motor(Canvas c, ProgCtx x) {
        int k = Scenes.scene(x, 3);
        long in = x.t % 300;
        // Lap runs from 10 to 49, advancing every 600 ticks, and is shown out of 50 in the bug.
        int lap = 10 + (int) ((x.t / 600) % 40);
        if (k == 0) {
            c.gradient(0, 24, 180, 150);
            // asphalt
            c.rect(0, 24, W, 48, 0x78);
            for (int j = 24; j < H; j++) {
                // The left verge curves out from x 10 at the horizon to 20 at the bottom. The
                // right edge moves in from 86 to 72 ((72 - 24) * 0.3 = 14.4, truncated to 14).
                int left = 10 + (int) (Math.pow((j - 24) / 48.0, 1.5) * 10);
                int right = 86 - (int) ((j - 24) * 0.3);
                c.rect(left, j, right - left, 1, 0x46);
            }
            // trackside blocks
            for (int b = 0; b < 5; b++) c.rect(4 + b * 3, 30 + b * 8, 6, 4, 0xA0);
            // cars racing
            for (int car = 0; car < 3; car++) {
                // Each car's phase wraps every 1/0.012, about 83 ticks, and the 0.28 offsets
                // spread the three cars apart. Each car moves from (90,30) to (10,66) while its
                // scale grows from 0.5 to 1.5, giving a sense of depth.
                double f = (x.t * 0.012 + car * 0.28) % 1.0;
                double cx = 90 - f * 80;
                double cy = 30 + f * 36;
                double s = 0.5 + f;
                c.ellipse(cx, cy, 7 * s, 2.2 * s, 0x1E + car * 0x46);
                c.circle(cx, cy - 2 * s, 1.5 * s, 0xDC);
                c.circle(cx - 5 * s, cy + 1.5 * s, 1.6 * s, 0xA);
                c.circle(cx + 5 * s, cy + 1.5 * s, 1.6 * s, 0xA);
                c.text(String.valueOf(car + 1), (int) cx - 1, (int) (cy - 1), 0xFA, 1);
            }
        } else if (k == 1) {
            c.fill(0x64);
            c.rect(0, 20, W, 52, 0x50);
            c.rect(20, 40, 44, 10, 0x1E);
            c.rect(36, 34, 10, 6, 0x1E);
            c.circle(24, 50, 5, 0xA);
            c.circle(60, 50, 5, 0xA);
            for (int m = 0; m < 3; m++) {
                double busy = sin(x.t / 2.0 + m * 2);
                Draw.figure(c, 12 + m * 36, 28 + busy, 1.5, 0xDC, 0xC8, 1.2 + busy * 0.4, 1.2 - busy * 0.4, 0);
            }
            if (in > 150) Draw.bar(c, "AND HE'S AWAY!"); else Draw.bar(c, "A WHEEL CHANGE IN 30 SEC");
        } else {
            c.fill(0xC8);
            // Chequered flag of 10 by 8 cells, each 6 by 5 px, with colours alternating by (i + j)
            // parity. Each column is shifted by sin(wave + i * 0.6) * 3, so a ripple travels
            // across the flag.
            double wave = x.t / 3.0;
            for (int j = 0; j < 8; j++) {
                for (int i = 0; i < 10; i++) {
                    int px = 20 + i * 6;
                    int py = (int) (14 + j * 5 + sin(wave + i * 0.6) * 3);
                    c.rect(px, py, 6, 5, ((i + j) % 2 == 0) ? 0x14 : 0xEB);
                }
            }
            c.rect(16, 10, 3, 60, 0x50);
            Draw.bar(c, "THE WINNER TAKES THE FLAG");
        }
        scoreBug(c, "LAP " + lap + "/50");
        Scenes.cutFade(c, x);
    }

    /** ATHLETICS - track, high jump, sprint. */
    static void athletics(Canvas c, ProgCtx x) {
        int k = Scenes.scene(x, 3);
        long in = x.t % 300;
        if (k == 0) {
            c.gradient(0, 26, 170, 150);
            Draw.crowd(c, x, 18, 2, 0x64, true);
            c.rect(0, 28, W, 44, 0x5A);
            for (int l = 0; l < 5; l++) c.rect(0, 34 + l * 8, W, 1, 0xC8);
            for (int r = 0; r < 4; r++) {
                // The position wraps over 126 px and is shifted by -15, so runners enter from off
                // the left edge and leave past x 96. The hash staggers where each lane starts.
                double rx = ((x.t * 0.8 + r * 7 + Draw.hash(r, 1) * 20) % 126) - 15;
                Draw.figure(c, rx, 22 + r * 8, 1.2, 0xE1 - r * 0x28, 0xC8,
                        1.0 + sin(x.t / 1.5 + r) * 0.8, 1.0 - sin(x.t / 1.5 + r) * 0.8, x.t / 1.5 + r);
            }
            c.circle(84, 12, 8, 0xE1);
            c.ring(84, 12, 8, 1, 0x1E);
            // The hand turns 2π/3 every 20 ticks, one full turn per 60 ticks. Sin and cos are used
            // so that angle 0 points straight up.
            double a = (x.t / 20.0) * Math.PI * 2 / 3;
            c.line(84, 12, 84 + Math.sin(a) * 6, 12 - Math.cos(a) * 6, 0x1E);
            // Because in stays below 300, secs is 0 to 14 and the caption reads 40 to 54 seconds.
            int secs = (int) (in / 20);
            Draw.bar(c, "THE MILE: 3 MIN " + (40 + secs % 20) + " SEC");
        } else if (k == 1) {
            c.gradient(0, H, 170, 120);
            c.rect(20, 20, 2, 40, 0x3C);
            c.rect(74, 20, 2, 40, 0x3C);
            c.rect(20, 28, 56, 1, 0xEB);
            c.rect(60, 56, 30, 10, 0xC8);
            // f rises from 0 to 1 over the first 90 ticks of each 150-tick cycle, then holds at 1
            // for 60 ticks.
            double f = Math.min(1, (in % 150) / 90.0);
            double jx = 10 + f * 60;
            // The jumper lifts only while f is between 0.4 and 0.9. At f = 0.65 the clamped value
            // is 0.5, giving the full 18 px rise to y 22.
            double jy = 40 - sin(Math.min(1, Math.max(0, (f - 0.4) / 0.5)) * Math.PI) * 18;
            Draw.figure(c, jx, jy, 1.4, 0xE1, 0xC8, 2.5, 2.5, f < 0.4 ? x.t / 1.5 : 0);
            Draw.bar(c, "HIGH JUMP: 6 FT 4 IN");
        } else {
            c.fill(0x5F);
            c.rect(0, 50, W, 22, 0x55);
            for (int l = 0; l < 4; l++) c.rect(8 + l * 22, 50, 1, 22, 0xC8);
            // The race starts after tick 100 of each 150-tick cycle. Runners then rise from y 38
            // to 28 and advance 0.8 px per tick, up to about 39 px.
            boolean go = (in % 150) > 100;
            for (int r = 0; r < 4; r++) {
                double rx = 12 + r * 22 + (go ? ((in % 150) - 100) * 0.8 : 0);
                Draw.figure(c, rx, go ? 28 : 38, 1.4, 0xE1, 0xC8, go ? 1.5 : 0.1, go ? 0.5 : 0.1, go ? x.t / 1.5 : 0);
            }
            // The smoke shows from tick 97 to 103, across the switch at tick 100.
            if ((in % 150) > 96 && (in % 150) < 104) c.circle(6, 20, 4, 0xFA);   // gun smoke
            Draw.bar(c, go ? "THEY'RE OFF!" : "ON YOUR MARKS...");
        }
        Scenes.cutFade(c, x);
    }

    /** TENNIS - match play and crowd. */
    static void tennis(Canvas c, ProgCtx x) {
        int k = Scenes.scene(x, 2);
        // The first game count steps every 900 ticks and wraps after 7; the other steps every 1300
        // ticks and wraps after 6.
        int games = (int) ((x.t / 900) % 7), other = (int) ((x.t / 1300) % 6);
        if (k == 0) {
            c.fill(0x6E);
            for (int j = 0; j < H; j += 6) c.rect(0, j, W, 3, 0x76);
            c.frame(14, 6, 68, 62, 0xEB);
            c.rect(14, 36, 68, 1, 0xEB);
            c.rect(10, 35, 76, 3, 0x3C);
            // ball rally
            long rally = x.t % 80;
            // Triangle wave over 80 ticks: f goes 0→1→0, so rally 20 gives f 0.5. by runs from the
            // near baseline at y 62 up to y 10.
            double f = rally < 40 ? rally / 40.0 : (80 - rally) / 40.0;
            double bx = 30 + f * 36 + sin(x.t / 7.0) * 6;
            double by = 62 - f * 52;
            // The lift peaks at 6 px mid-flight. The shadow stays at the unlifted position, which
            // shows the ball's height.
            double arc = sin(f * Math.PI) * 6;
            c.circle(bx, by - arc, 1.2, 0xFA);
            c.ellipse(bx + 2, by + 2, 1.2, 0.6, 0x5A);
            // The near player swings when rally < 5, with the ball at its end (f near 0). The far
            // player swings at ticks 36 to 44, near f = 1.
            Draw.figure(c, 30 + sin(x.t / 11.0) * 10, 54, 1.1, 0xEB, 0xC8, 0.3, rally < 5 ? 2.5 : 0.8, 0);
            Draw.figure(c, 60 + sin(x.t / 13.0) * 10, 4, 0.8, 0xEB, 0xC8, 0.3, (rally > 35 && rally < 45) ? 2.5 : 0.8, 0);
        } else {
            c.gradient(0, 30, 170, 150);
            c.rect(0, 30, W, 42, 0x6E);
            // crowd heads turning side to side
            double look = sin(x.t / 10.0) * 2;
            for (int r = 0; r < 3; r++) {
                for (int i = 4; i < W; i += 8) {
                    c.circle(i, 40 + r * 10, 3, 0xC8 - r * 0x14);
                    c.rect((int) (i + look) - 1, 39 + r * 10, 1, 1, 0x1E);
                    c.rect((int) (i + look) + 1, 39 + r * 10, 1, 1, 0x1E);
                    c.rect(i - 4, 43 + r * 10, 8, 6, 0x78 + r * 0x14);
                }
            }
            // player at service line
            c.rect(40, 4, 16, 22, 0x3C);
            c.circle(48, 8, 3, 0xC8);
            // The caption alternates every 90 ticks.
            Draw.bar(c, (x.t / 90) % 2 == 0 ? "FIFTEEN - LOVE" : "QUIET, PLEASE");
        }
        scoreBug(c, "SET 1: " + games + "-" + other);
        Scenes.cutFade(c, x);
    }

    /** BOXING - ring fights. */
    static void boxing(Canvas c, ProgCtx x) {
        int k = Scenes.scene(x, 3);
        long in = x.t % 300;
        // Round runs from 1 to 10, advancing every 600 ticks.
        int round = 1 + (int) ((x.t / 600) % 10);
        c.fill(0x19);
        // spotlight
        c.tri(20, 0, 76, 0, 48, 40, 0x3C);
        // ring floor and ropes
        c.rect(6, 50, 84, 6, 0xAA);
        for (int r = 0; r < 3; r++) c.rect(6, 26 + r * 8, 84, 1, 0xE1);
        c.rect(6, 22, 3, 34, 0xC8);
        c.rect(87, 22, 3, 34, 0xC8);
        Draw.crowd(c, x, 60, 3, 0x46, k != 2);
        // From tick 61 to 119 of shot 2 the round card replaces the fighters.
        if (k == 2 && in > 60 && in < 120) {
            c.rect(20, 10, 56, 30, 0xE1);
            c.textCentered("ROUND " + round, 20, 0x1E, 2);
        } else {
            // Only the positive half of the sine is kept, so the jab is zero half the time. The
            // star shows only near the 5 px peak, above 4.8.
            double jab = Math.max(0, sin(x.t / 2.5)) * 5;
            double dodge = sin(x.t / 5.0) * 2;
            Draw.figure(c, 36 + dodge, 20, 1.9, 0xE1, 0xC8, 1.6, 1.4, 0);
            c.circle(44 + dodge + jab, 27, 2.2, 0x96);
            Draw.figure(c, 60 - dodge, 20, 1.9, 0x28, 0xC8, 1.4, 1.6, 0);
            c.circle(52 - dodge, 27, 2.2, 0x96);
            if (jab > 4.8) c.text("*", 50, 21, 0xFA, 1);
        }
        scoreBug(c, "ROUND " + round);
        // Drawn after the bug, and only on shot 1.
        if (k == 1) Draw.bar(c, "A LEFT, A RIGHT!");
        Scenes.cutFade(c, x);
    }

    /** WRESTLING - ring action. */
    static void wrestling(Canvas c, ProgCtx x) {
        int k = Scenes.scene(x, 3);
        long in = x.t % 300;
        c.fill(0x1E);
        c.tri(20, 0, 76, 0, 48, 40, 0x41);
        c.rect(4, 48, 88, 8, 0xA0);
        for (int r = 0; r < 3; r++) c.rect(4, 26 + r * 7, 88, 1, 0xD7);
        Draw.crowd(c, x, 62, 2, 0x50, true);
        if (k == 0) {
            double a = x.t / 3.0;
            Draw.figure(c, 48, 18, 2.2, 0x14, 0xCD, 2.0, 2.0, 0);
            // The opponent circles 16 px horizontally and 4 px vertically, one turn every 6π
            // (about 19) ticks. The head is placed further along cos(a), so it points outward.
            double ox = 48 + Math.cos(a) * 16, oy = 26 + Math.sin(a) * 4;
            c.ellipse(ox, oy, 7, 2.5, 0xE1);
            c.circle(ox + Math.cos(a) * 7, oy, 2, 0xCD);
            Draw.bar(c, "THE AEROPLANE SPIN!");
        } else if (k == 1) {
            // The pin is shown in the second half of each 100-tick cycle.
            boolean down = (in % 100) > 50;
            if (down) {
                c.ellipse(44, 46, 12, 3, 0xE1);
                c.circle(32, 45, 2.5, 0xCD);
                c.ellipse(46, 41, 10, 3, 0x14);
                // This uses integer division: tick 51 gives 1, tick 65 gives 2 and tick 80 gives
                // 3, and min holds it at 3 after that.
                int count = (int) Math.min(3, 1 + (in % 100 - 50) / 15);
                c.captionCentered(String.valueOf(count), 12, 0xF5, 0x14);
            } else {
                Draw.figure(c, 44, 12, 2.0, 0x14, 0xCD, 3.0, 3.0, 0);
                c.ellipse(44, 8, 10, 3, 0xE1);
            }
            Draw.bar(c, "ONE... TWO... THREE!");
        } else {
            // masked man
            Draw.figure(c, 48, 14, 2.4, 0x14, 0x1E, 2.6 + sin(x.t / 4.0) * 0.3,
                    2.6 - sin(x.t / 4.0) * 0.3, 0);
            c.rect(46, 16, 2, 1, 0xF0);
            c.rect(50, 16, 2, 1, 0xF0);
            Draw.bar(c, "BOOO! THE MASKED BARON");
        }
        Scenes.cutFade(c, x);
    }
}
