package com.dalnelix.client.tv;

import com.dalnelix.ModConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Further TV programmes. Each draws the current frame of its programme onto the {@link Canvas}, worked out
 * from the synced {@link ProgCtx}.
 */

final class ProgExtra2 {
    private ProgExtra2() {}

    /**
     * Every coordinate and wrap below assumes a 96 x 72 frame.
     */
    private static final int W = 96, H = 72;

    private static double sin(double a) { return Math.sin(a); }
    private static double hash(long t, long s) { return Scenes.hash(t, s); }

    // -------- Musical --------
    static void musical(Canvas c, ProgCtx x) {
        int k = Scenes.scene(x, 3);
        double bt = x.t / 4.0;
        if (k == 0) { // revue: a line of dancers in top hats high-kicking on the stage steps
            c.gradient(0, H, 40, 20);
            // stage steps
            for (int i = 0; i < 6; i++) c.rect(10 + i * 3, 20 + i * 8, 76 - i * 6, 8, 60 + i * 12);
            for (int i = 0; i < 6; i++) {
                double px = 16 + i * 13, py = 12 + (i % 2) * 4;
                // Clamping at zero means each leg kicks on only half of its cycle, and
                // neighbouring dancers are offset by 0.5 rad.
                double kick = Math.max(0, sin(bt + i * 0.5));
                Draw.figure(c, px, py, 1.3, 30, 205, 2.4, 2.4, 0);
                c.line(px, py + 12, px + 6 * kick, py + 12 - 4 * kick, 30); // leg
                c.rect((int) px - 3, (int) py - 5, 6, 5, 20); // top hat
                c.rect((int) px - 4, (int) py, 8, 1, 20); // hat brim
            }
            Draw.filmLook(c, x, 8);
            Draw.bar(c, "TOP HAT REVUE");
        } else if (k == 1) { // tap routine: a spinning figure, taps kicking up
            c.fill(20);
            for (int i = 0; i < 5; i++) c.ring(48, 60, 10 + i * 8, 1, 50 - i * 8); // floor rings
            c.ellipse(48, 60, 20, 6, 70);
            double tap = sin(bt * 2.0);
            Draw.figure(c, 48, 18, 2.2, 30, 205, 1.8 + tap * 0.5, 1.8 - tap * 0.5, bt * 4);
            c.rect(43, 10, 10, 8, 20); // top hat
            c.rect(41, 18, 14, 1, 20); // hat brim
            c.line(56, 26, 66, 20 - tap * 3, 200); // cane
            // sparks from taps
            for (int i = 0; i < 3; i++) if (hash(x.t / 2, i) < 0.4) c.set(44 + i * 4, 60, 250);
            Draw.filmLook(c, x, 8);
            Draw.bar(c, "THE SOFT SHOE SHUFFLE");
        } else { // finale: a turning sunburst backdrop, the company in a line before it
            for (int y = 0; y < H; y++) for (int x2 = 0; x2 < W; x2++) { double a = Math.atan2(y - 30, x2 - 48) + x.t / 30.0; c.set(x2, y, ((int)(a * 12 / Math.PI) & 1) == 0 ? 60 : 110); }
            c.rect(0, 50, W, 22, 40); // audience
            for (int i = 0; i < 7; i++) { double arm = 2.6 + sin(bt + i) * 0.3; Draw.figure(c, 8 + i * 13, 30, 1.2, 30, 205, arm, arm, 0); }
            c.textCentered("THE END", 8, 240, 2);
            Draw.filmLook(c, x, 8);
        }
        // This runs last so the cut fade covers the caption bar too.
        Scenes.cutFade(c, x);
    }

    // -------- War film --------
    static void warfilm(Canvas c, ProgCtx x) {
        int k = Scenes.scene(x, 3);
        if (k == 0) { // briefing room: the map on the wall, a pointer sweeping, aircrew seated
            c.fill(45);
            c.rect(20, 6, 56, 30, 150); c.frame(20, 6, 56, 30, 60); // map + frame
            c.ellipse(40, 20, 12, 8, 110); c.ellipse(62, 24, 9, 6, 110); // marked areas on the map
            double pointerX = 40 + sin(x.t / 20.0) * 14; // the pointer moving across the map
            c.line(pointerX, 24, pointerX + 8, 40, 220); c.circle(pointerX, 24, 1.2, 250);
            for (int i = 0; i < 6; i++) { c.circle(10 + i * 15, 50, 3, 205); c.rect(6 + i * 15, 53, 8, 10, 60); } // seated aircrew
            Draw.filmLook(c, x, 10); Draw.bar(c, "FLIGHT TO DAWN");
        } else if (k == 1) { // over the target: searchlights, a bomber, flak
            c.fill(15); Draw.stars(c, x, 50, 20);
            for (int i = 0; i < 3; i++) { double search = -Math.PI/2 + sin(x.t / (40.0 + i * 7) + i) * 0.6; double lx = 14 + i * 34; c.tri(lx, H, lx + Math.cos(search-0.05)*90, H + Math.sin(search-0.05)*90, lx + Math.cos(search+0.05)*90, H + Math.sin(search+0.05)*90, 70); } // searchlight fans
            // Wrapping over W + 40 and shifting by 20 starts the 24-px bomber at x -20 and ends it
            // at W + 19, fully off-screen both ways.
            double bx = (x.t * 0.6) % (W + 40) - 20;
            c.rect((int) bx - 12, 22, 24, 3, 25); c.rect((int) bx - 2, 20, 6, 3, 25); c.rect((int) bx - 10, 23, 2, 2, 25); c.rect((int) bx + 6, 23, 2, 2, 25); // the bomber
            for (int i = 0; i < 4; i++) { long age = (x.t + i * 17) % 40; double f = age / 40.0; double fx = Scenes.hash(x.t / 40 + i, 3) * W, fy = 10 + Scenes.hash(x.t / 40 + i, 4) * 30; c.circle(fx, fy, 1 + f * 5, 200 - (int)(f*150)); } // flak bursts
            c.rect(0, 64, W, 8, 30); // target below
            Draw.filmLook(c, x, 14); Draw.bar(c, "TARGET AHEAD, SKIPPER");
        } else { // homecoming: an aircraft low over the sea at sunrise, figures waving below
            c.gradient(0, 40, 90, 190); c.rect(0, 40, W, 32, 60); // sea
            c.circle(48, 40, 6, 230); c.rect(0, 38, W, 4, 60); // sun + horizon
            double planeX = (x.t * 0.9) % (W + 60) - 30, heave = sin(planeX / 20.0) * 3;
            c.ellipse(planeX, 30 - heave, 12, 2.5, 30); c.rect((int) planeX - 3, (int) (30 - heave) - 4, 8, 2, 30); c.line(planeX - 12, 30 - heave, planeX - 15, 25 - heave, 30); // fuselage + cockpit + tail fin
            for (int i = 0; i < 3; i++) { double wave = 1.8 + sin(x.t / 5.0 + i) * 0.6; Draw.figure(c, 14 + i * 12, 44, 1.0, 50, 205, wave, 0.3, 0); } // waving figures
            Draw.filmLook(c, x, 10); Draw.bar(c, "ONE MORE FOR THE LOG BOOK");
        }
        Scenes.cutFade(c, x);
    }

    // -------- Gritty cop drama --------
    static void noir(Canvas c, ProgCtx x) {
        int k = Scenes.scene(x, 3);
        if (k == 0) { // office through the blinds: slats, a silhouette in a hat, the ceiling fan, smoke
            c.fill(20);
            for (int i = 0; i < H; i += 6) c.rect(0, i, W, 3, 130);
            c.rect(36, 24, 24, 48, 15); c.ellipse(48, 22, 7, 8, 15); c.rect(38, 16, 20, 4, 15); // silhouette + hat
            double flip = x.t / 3.0;
            for (int i = 0; i < 3; i++) { double a = flip + i * Math.PI * 2 / 3; c.line(80, 8, 80 + Math.cos(a) * 7, 8 + Math.sin(a) * 2.5, 60); } // ceiling fan blades
            // Over each 60-tick puff the smoke rises 14 px, grows and fades from 90 to 40.
            double smoke = (x.t % 60) / 60.0; c.circle(52 + sin(smoke*6)*2, 18 - smoke * 14, 1 + smoke * 2, 90 - (int)(smoke*50));
            Draw.filmLook(c, x, 10); c.rect(0, H - 9, W, 9, 10); c.text("THE LONG SHADOW", 2, H - 7, 200, 1);
        } else if (k == 1) { // city at night
            c.fill(25);
            // The sign is lit for two of every three 15-tick periods.
            boolean blink = (x.t / 15) % 3 != 2;
            if (blink) { c.rect(60, 10, 30, 12, 160); c.text("HOTEL", 63, 13, 30, 1); }
            // Each drop keeps a fixed hashed column and falls 3 px per tick, wrapping at the
            // bottom.
            for (int i = 0; i < 40; i++) { double rx = hash(i, 1) * W, ry = (hash(i, 2) * H + x.t * 3 + i * 7) % H; c.line(rx, ry, rx - 1, ry + 4, 100); } // rain
            c.rect(10, 20, 22, 52, 10); c.rect(14, 24, 14, 48, 60); c.rect(16, 34, 10, 38, 15); c.ellipse(21, 30, 4, 5, 15); c.rect(15, 27, 12, 2, 15); // figure in overcoat + fedora in a doorway
            String[] lines = {"SHE WALKED IN. TROUBLE.", "THE CITY NEVER SLEEPS", "I SHOULD HAVE KNOWN", "NOBODY TALKS. NOBODY."};
            // The caption changes every 80 ticks and starts from a different line each day.
            c.rect(0, H - 9, W, 9, 10); c.text(lines[(int)((x.t / 80 + x.day) % lines.length)], 2, H - 7, 200, 1);
            Draw.filmLook(c, x, 12);
        } else { // the chase up the fire escape
            c.fill(15);
            for (int i = 0; i < 5; i++) { c.rect(20, 10 + i*12, 56, 1, 90); c.line(20, 10+i*12, 8, 22+i*12, 90); for (int j = 0; j < 8; j++) c.rect(20 + j*7, 2 + i*12, 1, 8, 70); } // landings, stairs and railings
            double pr = (x.t % 300) / 300.0, by = 60 - pr * 50;
            // The cast binds before % and *, so the landing parity picks the side (0 or +40) and
            // the fractional part of pr * 8 slides 0..20 px across. With pr = 0.3: by = 45,
            // landing 3 is odd, giving 26 + 40 + 0.4 * 20 = 74.
            double bx = 26 + (int)(by / 12) % 2 * 40 + (pr * 8 % 1) * 20;
            Draw.figure(c, bx, by - 10, 1.0, 20, 60, 1, 1, x.t / 2.0); // fugitive climbing
            double pcx = bx - 12, pcy = by + 10;
            Draw.figure(c, pcx, pcy - 10, 1.0, 40, 60, 1.6, 0.2, x.t / 2.0 + 1); // detective chasing
            for (int i = 0; i < 3; i++) c.ring(bx, by - 6, 4 + i * 4, 1, 60 - i * 15); // rings round the fugitive
            Draw.filmLook(c, x, 14); c.rect(0, H - 9, W, 9, 10); c.text("STOP IN THE LAW'S NAME!", 2, H - 7, 200, 1);
        }
        Scenes.cutFade(c, x);
    }

    // -------- Snooker --------
    static void snooker(Canvas c, ProgCtx x) {
        int k = Scenes.scene(x, 3);
        if (k == 0) { // the table from above, balls scattered, the cue ball rolling
            c.fill(30);
            c.rect(8, 10, 80, 50, 90); c.frame(6, 8, 84, 54, 60); // cloth + cushions
            // t % 3 gives x 8, 48 or 88 and t / 3 gives y 10 or 60, so the pockets sit at the
            // corners and at the middle of each long cushion.
            for (int t = 0; t < 6; t++) { int tx = 8 + (t % 3) * 40, ty = 10 + (t / 3) * 50; c.circle(tx, ty, 2.5, 10); } // pockets
            // The ball layout holds for 300 ticks, then reshuffles.
            for (int b = 0; b < 8; b++) { double bx = 40 + hash(b, x.t / 300) * 40, by = 18 + hash(b + 9, x.t / 300) * 34; c.circle(bx, by, 1.8, 40 + (b % 4) * 40); } // balls
            double q = (x.t % 90) / 90.0; // one shot: the cue ball rolls up the table
            double cx2 = 16 + q * 50, cy2 = 46 - q * 20; c.circle(cx2, cy2, 1.8, 250);
            // The cue shows only for the first 18 ticks of each 90-tick shot.
            if (q < 0.2) c.line(cx2 - 4, cy2 + 2, cx2 - 22 + q * 30, cy2 + 12, 200); // the cue
            Draw.bar(c, "SNOOKER NIGHT");
        } else if (k == 1) { // a player at the table lining up a long shot
            c.gradient(0, 40, 30, 20); c.rect(0, 40, W, 32, 90); c.rect(0, 38, W, 3, 60); // hall
            c.rect(36, 24, 24, 16, 40); c.ellipse(48, 20, 6, 7, 205); c.rect(43, 14, 11, 4, 30); c.rect(46, 30, 4, 2, 230); // player with waistcoat/collar
            c.line(20, 44, 60, 36, 200); c.circle(64, 36, 1.8, 250); // cue and ball
            Draw.figure(c, 84, 8, 1.5, 230, 205, 0.3, 0.3, 0); c.rect(81, 10, 6, 4, 240); // referee far down
            Draw.bar(c, "A LONG RED INTO THE CORNER");
        } else { // the scoreboard
            c.fill(35); Draw.topBar(c, "FRAME " + (1 + x.day % 9));
            // Bill's part (ra) climbs by one every 30 ticks, adding 0..9 over a 300-tick period.
            // The break (0..63 in steps of 7) and reds left (15 down to 6) follow the same
            // counter.
            int ra = (int)(hash(x.day, 1) * 60) + (int)((x.t % 300) / 30), rb = (int)(hash(x.day, 2) * 60);
            c.text("J. CROSSLEY", 6, 16, 220, 1); c.text(String.valueOf(ra), 6, 26, 245, 2);
            c.text("W. DENT", 56, 16, 220, 1); c.text(String.valueOf(rb), 56, 26, 245, 2);
            c.rect(0, 44, W, 1, 100);
            c.text("BREAK " + (((x.t % 300) / 30) * 7), 6, 50, 200, 1);
            c.text("REDS LEFT " + (15 - (int)((x.t % 300) / 30)), 6, 58, 160, 1);
        }
        Scenes.cutFade(c, x);
    }

    // -------- Rowing --------
    static void rowing(Canvas c, ProgCtx x) {
        int k = Scenes.scene(x, 3);
        c.gradient(0, 30, 200, 170); c.rect(0, 30, W, 42, 120); // river
        for (int i = 0; i < 12; i++) { double wy = 34 + i * 3, wx = (i * 17 + x.t * 0.5) % W; c.line(wx, wy, wx + 6, wy, 140); } // ripples
        if (k == 0 || k == 2) { // two eights side by side, oars in stroke
            double a = sin(x.t / 6.0);
            for (int b = 0; b < 2; b++) { // the two boats trading the lead
                // The boats sway in opposite directions by up to 6 px so the lead changes. In
                // scene 2 both also drift right 0.1 px per tick, up to about 30 px.
                double py = 42 + b * 14, baseX = 30 + (b == 0 ? sin(x.t / 90.0) * 6 : -sin(x.t / 90.0) * 6) + (k == 2 ? (x.t % 300) * 0.1 : 0);
                c.ellipse(baseX, py, 26, 2, b == 0 ? 60 : 200); c.tri(baseX + 26, py - 2, baseX + 26, py + 2, baseX + 32, py, b == 0 ? 60 : 200); // hull + bow
                for (int i = 0; i < 8; i++) { double sx = baseX - 20 + i * 5.5; c.circle(sx, py - 3, 1.2, 205); c.line(sx, py, sx - 3 + a*3, py + 5, 90); c.line(sx, py, sx - 3 + a*3, py - 5, 90); } // rowers + oars
            }
            c.rect(70, 6, 2, 24, 60); c.circle(71, 6, 6, 80); // finish post
            Draw.bar(c, k == 0 ? "THE BOAT RACE" : "THEY'RE NECK AND NECK!");
        } else {
            c.rect(0, 14, W, 8, 70); // bridge deck
            for (int i=0;i<4;i++) c.rect(6 + i*24, 22, 12, 8, 70); // piers
            Draw.crowd(c, x, 12, 1, 100, true); // crowd on the bridge
            c.rect(30, 44, 30, 6, 40); c.rect(36, 39, 14, 5, 60); c.rect(52, 36, 2, 8, 40); // launch with cabin and funnel
            for (int i = 0; i < 4; i++) { long age = (x.t + i*8) % 32; double f = age / 32.0; c.circle(53 + f*6, 34 - f*8, 1 + f*2, 200 - (int)(f*60)); } // funnel smoke
            Draw.bar(c, "THE VIEW FROM THE BRIDGE");
        }
        Scenes.cutFade(c, x);
    }

    // -------- Cycling --------
    static void cycling(Canvas c, ProgCtx x) {
        int k = Scenes.scene(x, 3);
        if (k == 0) { // six-day race: the banked track, riders lapping
            c.fill(60);
            for (int i = 0; i < 240; i++) { double a = i * Math.PI * 2 / 240; for (int r = 0; r < 3; r++) c.set((int)(48 + Math.cos(a) * (28 + r * 6)), (int)(38 + Math.sin(a) * (18 + r * 4)), 150 + r * 20); } // banked oval
            c.ellipse(48, 38, 26, 16, 110); // infield
            // y is scaled by 0.66 so the riders follow the squashed oval. The wobble keeps the
            // five from moving in lockstep.
            for (int r = 0; r < 5; r++) { double a = x.t / 20.0 + r * 0.4 + sin(x.t/50.0 + r)*0.2; double rr = 31 + (r % 3) * 3; c.circle(48 + Math.cos(a)*rr, 38 + Math.sin(a)*rr*0.66, 1.8, 20 + r*40); } // five riders lapping
            // / and % bind left to right, so this is (x.t / 125) % 200 and the lap runs 1..200.
            c.text("LAP " + (1 + x.t / 125 % 200), 4, 4, 230, 1);
            Draw.bar(c, "SIX-DAY CYCLING");
        } else if (k == 1) { // the sprint: riders down the road
            c.gradient(0, 20, 50, 40); // sky
            for (int y = 20; y < H; y++) c.rect(0, y, W, 1, 140 - (y-20)); // road retreating
            for (int p = 0; p < 3; p++) { double sx = (x.t * 3 + p*40) % (W + 40) - 20, sy = 40 + p * 8; c.circle(sx - 6, sy + 6, 4, 30); c.circle(sx + 6, sy + 6, 4, 30); c.line(sx-6, sy+6, sx+2, sy, 60); c.line(sx+6, sy+6, sx+2, sy, 60); Draw.figure(c, sx, sy - 12, 1.0, 40 + p*60, 205, 1.3, 1.3, x.t*1.5+p); c.rect((int)sx-2, (int)sy-13, 5, 2, 220); } // three riders, jersey colours
            Draw.bar(c, "SPRINT FOR THE LINE");
        } else { // standings
            c.fill(35); Draw.topBar(c, "STANDINGS");
            String[] names = {"BELGIUM", "HOLLAND", "FRANCE", "BRITAIN", "ITALY"};
            // The names rotate one place per day. The leader's gap has no minus sign, so it reads
            // "0 LAP".
            for (int i = 0; i < 5; i++) { c.text((i+1)+". " + names[(i + (int)x.day) % 5], 6, 14 + i*9, 220, 1); c.text((i==0?"":"-") + i + " LAP", 60, 14 + i*9, 180, 1); }
            c.rect(0, H-9, W, 9, 15); c.text("HOUR " + (1 + x.hour() % 24) + " OF 144", 2, H-7, 200, 1);
        }
        Scenes.cutFade(c, x);
    }

    // -------- Showjumping --------
    static void showjumping(Canvas c, ProgCtx x) {
        int k = Scenes.scene(x, 3);
        c.gradient(0, 36, 205, 180); c.rect(0, 36, W, 36, 105); // arena/sky
        if (k == 1 || k == 0) { // the course: a horse over three fences, a pole down in the second scene
            for (int i=0;i<3;i++) { // shared across two scenes so it reads as continuous
                int fx = 20 + i * 30;
                c.rect(fx, 28, 2, 14, 220); c.rect(fx+10, 28, 2, 14, 220); // standards
                // This holds for the second half of each 300-tick period, and the caption uses the
                // same test, so "FOUR FAULTS!" shows only while the pole is down.
                boolean down = (k==1 && i==1 && (x.t % 300) > 150);
                c.rect(fx - 2, down ? 40 : 30, 16, 2, 200); c.rect(fx-2, 35, 16, 2, 200); // poles (top pole knocked down)
            }
            double rx = (x.t * 1.0) % (W + 40) - 20;
            // Fence centres sit at 26 + 30i, midway between the standards. Lift is 1.1 px per px
            // closer than 12, peaking at 13.2; at d = 4 it is 8.8.
            double rjump = 0; for (int i=0;i<3;i++) { double d = Math.abs(rx - (26 + i*30)); if (d<12) rjump = Math.max(rjump, (12-d)*1.1); }
            double ry = 44 - rjump;
            c.ellipse(rx, ry, 9, 4, 70); c.rect((int) rx + 6, (int) ry - 8, 4, 8, 70); c.ellipse(rx + 10, ry - 8, 4, 2.5, 70); // horse at the fences
            for (int l = 0; l < 4; l++) { double lx = rx - 6 + l * 4; double lift = rjump > 0 ? -3 : sin(x.t/2.0 + l)*2; c.line(lx, ry + 3, lx + lift, ry + 8, 70); } // legs, tucked in the air
            Draw.figure(c, rx + 1, ry - 22, 1.0, 30, 205, 0.6, 0.6, 0); c.rect((int) rx - 2, (int) ry - 24, 6, 2, 20); // rider crouched
            Draw.bar(c, k == 1 && (x.t % 300) > 150 ? "FOUR FAULTS!" : "SHOW JUMPING: CLEAR SO FAR");
        } else { // jump off: the standings
            c.fill(35); Draw.topBar(c, "JUMP OFF");
            String[] riders = {"MAJOR HALL", "MISS PRICE", "CAPT. LOWE", "MR TREE"};
            for (int i = 0; i < 4; i++) {
                // If hash lies in [0, 1), faults are 0, 4 or 8, and times fall in 40..54 s. Both
                // are fixed for the whole day.
                int faults = (int)(hash(x.day, i) * 3) * 4;
                c.text(riders[i], 6, 14 + i*10, 220, 1); c.text(faults + " FLTS", 56, 14 + i*10, faults == 0 ? 245 : 170, 1);
                c.text((40 + (int)(hash(x.day, i + 8) * 15)) + "S", 82, 14 + i*10, 160, 1);
            }
        }
        Scenes.cutFade(c, x);
    }

    // -------- Darts --------
    static void darts(Canvas c, ProgCtx x) {
        int k = Scenes.scene(x, 2);
        if (k == 0) { // the board, three darts arriving
            c.fill(40);
            for (int i = 0; i < 6; i++) c.circle(48, 34, 28 - i * 4.5, i % 2 == 0 ? 200 : 60); // board rings
            for (int i = 0; i < 20; i++) { double a = i * Math.PI / 10; c.line(48 + Math.cos(a)*6, 34 + Math.sin(a)*6, 48 + Math.cos(a)*28, 34 + Math.sin(a)*28, 20); }
            c.circle(48, 34, 3, 120); c.circle(48, 34, 1.5, 230); // the bull
            long intro = x.t % 120;
            // The darts land at ticks 21, 56 and 91 of each 120-tick round. Their positions are
            // hashed from the round, so they stay put until it ends.
            for (int d = 0; d < 3; d++) if (intro > 20 + d * 35) { // darts stuck in, one after another
                double dx = 48 + (hash(x.t / 120, d) - 0.5) * 30, dy = 34 + (hash(x.t / 120, d + 5) - 0.5) * 30;
                c.line(dx, dy, dx + 6, dy + 8, 240); c.tri(dx + 5, dy + 7, dx + 9, dy + 7, dx + 7, dy + 11, 220); // flights
            }
            Draw.bar(c, "DARTS FROM THE LAMB AND FLAG");
        } else { // 501 down: the scoreboard for two players
            c.fill(30);
            c.rect(20, 6, 56, 52, 45); c.frame(20, 6, 56, 52, 120); // the board
            // Over a 400-tick leg Bill drops 480 points and Ted 420, so at tick 399 they show 23
            // and 83. Both jump back to 501 when the leg wraps.
            int a = 501 - (int)((x.t % 400) / 400.0 * 480), b2 = 501 - (int)((x.t % 400) / 400.0 * 420);
            c.text("BILL", 24, 9, 200, 1); c.text("TED", 54, 9, 200, 1);
            c.text(String.valueOf(a), 24, 20, 245, 2); c.text(String.valueOf(b2), 54, 20, 245, 2);
            // The four rows read as earlier scores, Bill's 60 apart and Ted's 45 apart, with the
            // oldest at the top.
            for (int i = 0; i < 4; i++) { c.text(String.valueOf(a + (4-i)*60), 24, 36 + i*6, 120, 1); c.text(String.valueOf(b2 + (4-i)*45), 54, 36 + i*6, 120, 1); } // tallies
            Draw.figure(c, 10, 30, 1.3, 90, 205, 1.9, 0.3, 0); // thrower
            // a falls below 60 only in roughly the last 32 ticks of the leg.
            Draw.bar(c, a < 60 ? "HE WANTS DOUBLE TOP" : "ONE HUNDRED AND EIGHTY!");
        }
        Scenes.cutFade(c, x);
    }

    // -------- Small-screen set pieces (night sets) --------

    private static final String[] POEMS = {
        "THE MOON IS UP, THE LAMPS ARE LOW, / AND ALL THE STREET IS STILL; / THE LAST SET FLICKERS, THEN GOES OUT, / A LIGHT UPON THE HILL.",
        "I WANDERED PAST THE AERIALS / THAT LEAN AGAINST THE SKY, / AND HEARD THE SIGNAL SINGING / AS THE NIGHT WENT DRIFTING BY.",
        "COUNT THE HOURS, COUNT THE STARS, / COUNT THE FACES ONE BY ONE; / THE SCREEN IS DARK, THE TAPE IS FULL, / THE WATCHING NIGHT IS DONE.",
        "BENEATH THE MAST THE VILLAGE SLEEPS, / A HUNDRED WINDOWS DIM; / AND SOMETHING IN THE STATIC WAITS / TO SING ITS EVENING HYMN."
    };

    // -- Poetry at Midnight: a candle, and the poem appearing line by line --
    static void poetry(Canvas c, ProgCtx x) {
        c.fill(18);
        // the candle and its holder
        c.rect(14, 36, 6, 24, 200); c.rect(12, 60, 10, 3, 120);
        double flick = 3.0 + sin(x.t / 3.0) * 0.8 + hash(x.t, 1) * 0.6;
        c.ellipse(17, 33 - flick / 2, 1.6, flick, 250); // the flame flickering
        c.ellipse(17, 32 - flick / 2, 0.8, flick / 2, 120);
        for (int i = 0; i < 4; i++) c.ring(17, 32, 6 + i * 5, 1, 34 - i * 4); // glow
        // each line fades in 90 ticks after the one before; all fade out over the last 60 ticks
        String poem = POEMS[(int)((x.day + x.t / 900) % POEMS.length)];
        String[] lines = poem.split(" / ");
        // The poem cycle is 900 ticks. Line i starts at tick i * 90, and its alpha climbs 4 per
        // tick from 40 to the 220 cap, reaching it 45 ticks later.
        long u = x.t % 900;
        for (int i = 0; i < lines.length; i++) {
            long since = u - i * 90;
            if (since < 0) continue;
            int alpha = (int) Math.min(220, 40 + since * 4);
            // Over the last 60 ticks everything fades 4 per tick but never below 18. At u = 870 a
            // fully shown line is at 220 - 120 = 100.
            if (u > 840) alpha = (int) Math.max(18, alpha - (u - 840) * 4);
            var ls = PixelFont.wrap(lines[i], 16);
            // Each line gets at most two wrapped rows of 6 px, so it stays within its 14 px slot.
            for (int j = 0; j < ls.size() && j < 2; j++)
                c.text(ls.get(j), 30, 10 + i * 14 + j * 6, alpha, 1);
        }
        c.text("POETRY AT MIDNIGHT", W - 2 - PixelFont.width("POETRY AT MIDNIGHT", 1), H - 8, 90, 1);
    }

    // -- The Sleep Service: counting sheep, then a slow clock with gentle advice --
    static void sleep(Canvas c, ProgCtx x) {
        int k = Scenes.scene(x, 2);
        c.fill(22);
        if (k == 0) { // the counter: a sheep jumping a fence on a little hill
            c.rect(0, 50, W, 22, 40); // the hill
            c.rect(44, 36, 2, 16, 90); c.rect(58, 36, 2, 16, 90); // fence posts
            for (int w = 0; w < 3; w++) c.rect(44, 38 + w * 5, 16, 1, 90);
            Draw.moon(c, W - 16, 12, 6, x.moonPhase, 22);
            Draw.stars(c, x, 30, 12);
            long sheep = x.t / 60; double p = (x.t % 60) / 60.0;
            // Only within 14 px of the fence centre (x 52) does the sheep make the full 14 px
            // leap. Elsewhere it just bobs at a fifth of that height.
            double sx = 10 + p * (W - 20), sy = 46 - Math.max(0, sin(p * Math.PI)) * 14 * (Math.abs(sx - 52) < 14 ? 1 : 0.2);
            c.ellipse(sx, sy, 5, 3, 210); c.circle(sx + 5, sy - 1, 2, 40);
            c.line(sx - 3, sy + 3, sx - 3, sy + 6, 40); c.line(sx + 2, sy + 3, sx + 2, sy + 6, 40); // woolly sheep + legs
            // The count shows 1..1000 and wraps after that.
            c.textCentered("" + (sheep % 1000 + 1), 8, 120, 2);
        } else { // a slowly turning clock face and gentle advice
            c.ring(48, 30, 18, 1, 90); for (int i = 0; i < 12; i++) { double a = i * Math.PI / 6; c.set((int)(48 + Math.sin(a)*15), (int)(30 - Math.cos(a)*15), 130); } // hour marks
            // The long hand turns once every 1200 ticks and the short hand, at a twelfth of the
            // rate, once every 14400.
            double a = (x.t / 20.0) * Math.PI / 30;
            c.line(48, 30, 48 + Math.sin(a)*13, 30 - Math.cos(a)*13, 140); c.line(48, 30, 48 + Math.sin(a/12)*8, 30 - Math.cos(a/12)*8, 140);
            String[] adv = {"BREATHE SLOWLY", "LET THE DAY GO", "THE SET WILL WAIT", "NOTHING NEEDS DOING", "SWITCH OFF SOON"};
            c.textCentered(adv[(int)((x.t / 100) % adv.length)], H - 16, 100, 1);
        }
        c.text("THE SLEEP SERVICE", 2, H - 7, 60, 1);
    }

    // -- Lantern Text: teletext pages cycling --
    static void lanterntext(Canvas c, ProgCtx x) {
        c.fill(10);
        // Each page shows for 200 ticks, so the four pages cycle every 800.
        int page = (int)((x.t / 200) % 4); // P100 news, P101 weather, P102 tv listings, P103 notices
        // header bar
        c.rgbRect(0, 0, W, 8, 0x1030A0);
        c.text("P" + (100 + page), 2, 2, 250, 1);
        c.text("LANTERN TEXT", 26, 2, 250, 1);
        c.text(x.clock(), W - 20, 2, 250, 1);
        // page content
        var lines = new ArrayList<String>();
        if (page == 0) {
            lines.add("HEADLINES");
            for (String h : Programmes.headlines(x)) {
                lines.add("- " + h);
                // The check follows the add, so the page holds at most the header plus six
                // headlines.
                if (lines.size() > 6) break;
            }
        } else if (page == 1) {
            lines.add("WEATHER  " + x.district);
            lines.add("NOW " + (x.weather == 2 ? "STORMS" : x.weather == 1 ? "RAIN" : "FAIR") + "  " + x.tempC + "C");
            var sb = new StringBuilder("NEXT 12H ");
            // The forecast needs at least 12 entries. A negative code prints "?".
            for (int i = 0; i < 12; i++) sb.append(x.forecast[i] == 2 ? "S" : x.forecast[i] == 1 ? "R" : x.forecast[i] < 0 ? "?" : "-");
            lines.add(sb.toString());
            lines.add(x.changeHours < 0 ? "NO CHANGE EXPECTED" : "CHANGE IN " + x.changeHours + " HOURS");
            lines.add("MOON: " + Draw.moonName(x.moonPhase));
        } else if (page == 2) {
            // Locale.ROOT keeps upper-casing the same whatever the default locale is.
            lines.add("TONIGHT ON " + x.title.toUpperCase(Locale.ROOT));
            lines.add("NOW  " + x.listing.toUpperCase(Locale.ROOT));
            lines.add("NEXT " + x.nextTime + " " + x.nextListing.toUpperCase(Locale.ROOT));
            lines.add("DAY " + (x.day + 1) + " " + x.dayName());
            int every = ModConfig.broadcast.coronationEvery;
            // A zero or negative setting turns the countdown off, which also keeps floorMod from
            // dividing by zero.
            if (every > 0) {
                // floorMod keeps the index in 0..every-1 even for a negative day. The countdown
                // ends on the last day of each block: with every = 7, day 13 gives index 6 and
                // left 0 (today), and day 14 gives index 0 and left 6.
                long todayIdx = Math.floorMod(x.day, every);
                long left = (every - 1) - todayIdx; // days until the next coronation; 0 means today
                lines.add(left == 0 ? "CORONATION DAY TODAY!" : "CORONATION IN " + left + (left == 1 ? " DAY" : " DAYS"));
            }
        } else {
            lines.add("PUBLIC NOTICES");
            lines.add("MISSING FACES: " + x.facesTaken);
            lines.add(x.facesTaken > 0 ? "DO NOT SIT CLOSE TO THE SET" : "ALL SETS REPORTED SAFE");
            lines.add("VIEWERS ONLINE: " + x.players);
            lines.add("REPORT WIRE ACTIVITY TO THE");
            lines.add("MAGPIE ELECTRICALS HOTLINE");
        }
        int y = 11;
        // Rows start at y 11 with a 7 px pitch and must start above y 64, so at most 8 rows fit:
        // 11, 18 … 60. Anything further is dropped.
        for (int i = 0; i < lines.size() && y < H - 8; i++) {
            for (String seg : PixelFont.wrap(lines.get(i), 23)) { // 23 chars at scale 1
                if (y >= H - 8) break;
                // The first line is yellow, and later lines alternate white and green by source
                // line, not by wrapped row.
                int col = (i == 0) ? 0xF0E040 : ((i % 2 == 0) ? 0xE0E0E0 : 0x60E060);
                c.rgbText(seg, 2, y, col);
                y += 7; // line pitch
            }
        }
        // footer: page menu
        c.rgbRect(0, H - 6, W, 6, 0x102060);
        String[] sub = {"NEWS", "WEATHER", "TV", "NOTICES"};
        // Each label advances 4 px per character plus one space, so "NEWS" moves the next label 20
        // px right.
        int sx = 2; for (int i = 0; i < 4; i++) { c.rgbText(sub[i], sx, H - 5, i == page ? 0xFFFFFF : 0x8080C0); sx += (sub[i].length() + 1) * 4; }
    }

    // -- Coronation fireworks: rockets over the town, the crowd below --
    static void fireworks(Canvas c, ProgCtx x) {
        c.fill(12);
        Draw.stars(c, x, 40, 25);
        for (int b = 0; b < 7; b++) { // the town skyline
            int bh = 10 + (int)(hash(b, 3) * 14);
            c.rect(b * 14, 56 - bh, 13, bh, 30);
            for (int wy = 58 - bh; wy < 54; wy += 4)
                for (int wx = b * 14 + 2; wx < b * 14 + 12; wx += 4)
                    if (hash(wx, wy) < 0.6) c.set(wx, wy, 180); // lit windows
        }
        c.rect(0, 56, W, 4, 60); // walkway
        Draw.crowd(c, x, 62, 2, 50, true); // the crowd watching
        // rockets: 5 cycling bursts
        for (int i = 0; i < 5; i++) {
            // Each rocket's seed (x.t + i * 23) / 70 steps up exactly when its age wraps to 0, so
            // one launch point and height hold for the rocket's whole 70-tick life.
            long age = (x.t + i * 23) % 70; double t = age / 70.0;
            double cx = 10 + hash((x.t + i*23)/70, i) * (W - 20);
            double top = 8 + hash((x.t + i*23)/70, i + 9) * 26;
            // The first 30% of the life (21 ticks) is the climb from the walkway at y 56 up to
            // top.
            if (t < 0.3) { // rising trail
                double ry = 56 - (t / 0.3) * (56 - top);
                c.set((int)cx, (int)ry, 240); c.set((int)cx, (int)ry + 2, 150);
            } else { // burst rings, fading
                // The radius grows 30 px per unit of life. Brightness falls from 250 to about 44
                // at age 69, so the inner ring (fade - 40) stays non-negative.
                double bt = (t - 0.3) * 30, fade = 250 - (t - 0.3) * 300;
                int span = 8 + (int)(hash((x.t+i*23)/70, i+20) * 8);
                for (int s = 0; s < span; s++) {
                    double a = s * Math.PI * 2 / span + hash((x.t+i*23)/70, i+30);
                    double sx = cx + Math.cos(a) * bt, sy = top + Math.sin(a) * bt + (t - 0.3) * 8; // gravity droop
                    c.set((int)sx, (int)sy, (int)fade);
                    c.set((int)(cx + Math.cos(a) * bt * 0.7), (int)(top + Math.sin(a) * bt * 0.7 + (t - 0.3) * 5), (int)fade - 40);
                }
                if (t < 0.4) c.circle(cx, top, 3, 255); // flash
            }
        }
        c.rect(0, H - 9, W, 9, 15);
        c.text("CORONATION FIREWORKS", 2, H - 7, 225, 1);
    }
}
