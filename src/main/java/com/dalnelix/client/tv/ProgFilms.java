/*
 * Draws a 96×72 film programme: trailers, a silent short, an intermission card and three features
 * (romance, pirates, horror), one frame per call. Each public method picks a scene with
 * Scenes.scene and derives an in-scene clock from x.t % 300. It paints that scene with Canvas
 * primitives and Draw helpers. It then finishes with Scenes.cutFade, after Draw.filmLook in every
 * method except intermission. The three features open scene 0 with the certificate card for its
 * first 90 ticks.
 */
package com.dalnelix.client.tv;

import java.util.List;

/** Pre-show programmes and feature films. */
final class ProgFilms {
    private ProgFilms() {}

    /**
     * Screen size in pixels, used for centring text, full-width strips and the per-pixel loops.
     */
    private static final int W = 96, H = 72;

    private static double sin(double a) { return Math.sin(a); }

    /** Censor certificate card shown before a feature. */
    private static void certificate(Canvas c, String title, String cert) {
        c.fill(20);
        c.frame(8, 6, 80, 60, 200);
        c.textCentered("THE BOARD OF", 10, 200, 1);
        c.textCentered("FILM CENSORS", 17, 200, 1);
        c.textCentered("THIS IS TO CERTIFY THAT", 27, 150, 1);
        // Wraps at 18 columns and draws at most two lines, at y 35 and 42, so a long title cannot
        // run into the certificate box below. "PIRATES OF THE NETHER SEA" (25 characters) needs
        // both lines.
        List<String> l = PixelFont.wrap(title, 18);
        for (int i = 0; i < l.size() && i < 2; i++) c.textCentered(l.get(i), 35 + i * 7, 235, 1);
        c.rect(40, 50, 16, 12, 200);
        c.textCentered(cert, 53, 20, 1);
    }

    // ===== PRE-SHOW ==========================================================

    /** Trailers: generated previews of the three features. */
    static void trailers(Canvas c, ProgCtx x) {
        // k indexes films directly, so Scenes.scene(x, 3) must return 0, 1 or 2 here.
        int k = Scenes.scene(x, 3);
        long in = x.t % 300;
        String[][] films = {
                {"THE CREEPING THING", "IT CAME FROM THE MINE!"},
                {"PLATFORM NINE", "A LOVE THAT COULD NOT WAIT"},
                {"PIRATES OF THE NETHER SEA", "SWORDS! SHIPS! SCOUNDRELS!"}};
        String[] f = films[k];
        c.fill(20);
        // Title card -> tease on the letterboxed screen -> title card again
        double zoom = Math.min(1.0, in / 60.0);
        if (in < 60) {
            List<String> l = PixelFont.wrap(f[0], 12);
            for (int i = 0; i < l.size(); i++) {
                String s = l.get(i);
                int scale = zoom > 0.8 ? 2 : 1;
                c.text(s, (W - PixelFont.width(s, scale)) / 2, 20 + i * 14, 235, scale);
            }
        } else if (in <= 200) {
            c.rect(0, 20, W, 30, 60);   // letterboxed screen
            // genre-specific tease
            if (k == 0) { // horror: blinking eyes in a dark doorway
                c.rect(40, 24, 16, 26, 10);
                // The eyes take the doorway's own shade (10) whenever (x.t / 8) % 5 is 0. That
                // blinks them off for 8 ticks in every 40.
                c.rect(43, 30, 3, 2, ((x.t / 8) % 5 == 0) ? 10 : 240);
                c.rect(50, 30, 3, 2, ((x.t / 8) % 5 == 0) ? 10 : 240);
            } else if (k == 1) { // romance: a slow train
                // Starts at x 60 when the tease begins (in 60) and reaches 102 at in 200.
                double tx = 60 + (in - 60) * 0.3;
                Draw.train(c, x, tx, 44, 30);
            } else { // pirates: clashing swords
                double clash = sin(x.t / 2.0) * 3;
                c.line(30, 30, 48 + clash, 38, 230);
                c.line(66, 30, 48 - clash, 38, 230);
            }
            // Taglines are cut to 23 characters to fit one line. Both 26-character taglines lose
            // their last three characters, while "IT CAME FROM THE MINE!" (22) is shown whole.
            c.textCentered(f[1].length() > 23 ? f[1].substring(0, 23) : f[1], 56, 225, 1);
        } else {
            List<String> l = PixelFont.wrap(f[0], 12);
            for (int i = 0; i < l.size(); i++) {
                String s = l.get(i);
                int scale = zoom > 0.8 ? 2 : 1;
                c.text(s, (W - PixelFont.width(s, scale)) / 2, 20 + i * 14, 235, scale);
            }
        }
        c.textCentered("COMING SOON", 4, 200, 1);
        Draw.filmLook(c, x, 12);
        Scenes.cutFade(c, x);
    }

    /** Silent short with intertitles. */
    static void silent(Canvas c, ProgCtx x) {
        int k = Scenes.scene(x, 5);
        long in = x.t % 300;
        // Rounds x.t down to an even number, so the figure's animation value steps only every
        // second tick.
        long jt = (x.t / 2) * 2; // hand-cranked jitter

        if (k == 0) { Draw.intertitle(c, "OUR HERO GOES FOR A STROLL..."); }
        else if (k == 1) { // banana-peel trip
            c.gradient(0, 46, 160, 130);
            c.rect(0, 46, W, 26, 90);
            c.rect(6, 10, 30, 36, 110); c.rect(60, 16, 30, 30, 100);
            // The walker advances 0.35 px per tick and stops at the banana (x 56), reached around
            // in 131.
            double px = Math.min(56, 10 + in * 0.35);
            // Goes from 0 at in 130 to 1 at in 142. Until then the standing figure is still drawn,
            // and the pratfall takes over once fall reaches 1.
            double fall = in > 130 ? Math.min(1, (in - 130) / 12.0) : 0;
            if (fall < 1) {
                Draw.figure(c, px, 24, 1.8, 20, 220, 0.4, 0.4 + (in > 110 ? 1.5 : 0), jt / 2.0);
                c.rect((int) px - 3, 19, 7, 4, 20); // hat
                c.rect((int) px - 4, 22, 9, 1, 20);
            } else { // pratfall
                c.rect((int) px - 8, 50, 16, 5, 20);
                c.circle(px + 9, 50, 3, 220);
                c.ellipse(px + 14, 44 - Math.abs(sin(x.t / 4.0)) * 6, 4, 1.5, 20); // flying foot
                // Four stars a quarter turn apart orbit an ellipse of radius 6 across and 2 down,
                // around the head at px + 9.
                for (int s = 0; s < 4; s++) { // stars
                    double ang = x.t / 3.0 + s * Math.PI / 2;
                    c.text("*", (int) (px + 9 + Math.cos(ang) * 6), (int) (40 + Math.sin(ang) * 2), 240, 1);
                }
            }
            c.ellipse(58, 53, 3, 1, 230); // banana
        } else if (k == 2) {
            Draw.intertitle(c, "LUNCHTIME AT THE BAKERY!");
        } else if (k == 3) { // ice-cream drop
            c.fill(150);
            c.rect(0, 50, W, 22, 100);
            c.rect(0, 30, W, 4, 70);
            Draw.figure(c, 24, 14, 2, 20, 220, 0.3, in < 90 ? 2.5 : 1, 0);
            Draw.figure(c, 72, 14, 2, 230, 220, in > 150 ? 2.6 : 0.3, in > 150 ? 2.6 : 0.3, 0);
            // ice cream arcing from one figure to the other
            double fly = Math.max(0, Math.min(1, (in - 90) / 40.0));
            if (fly < 1) {
                double px = 30 + fly * 40, py = 16 - sin(fly * Math.PI) * 8;
                c.ellipse(px, py, 4, 2, 235);
            } else {
                c.circle(72, 17, 4, 240); c.circle(69, 19, 2, 240); c.circle(75, 19, 2, 240);
            }
        } else { Draw.intertitle(c, "THE END?"); }
        Draw.filmLook(c, x, 30);
        // Runs after filmLook so the iris is not overdrawn. r = (300 - in) * 2 exceeds the 60 px
        // corner distance until in 270, so blackening starts then and closes to a 2 px hole at in
        // 299.
        if (in > 260) { // iris close to the end card
            double r = (300 - in) * 2.0;
            for (int j = 0; j < H; j++) for (int i = 0; i < W; i++)
                if (Math.hypot(i - 48, j - 36) > r) c.set(i, j, 5);
        }
        Scenes.cutFade(c, x);
    }

    /** INTERMISSION / "ICES" at the bar. */
    static void intermission(Canvas c, ProgCtx x) {
        int k = Scenes.scene(x, 2);
        c.fill(30);
        // One-pixel vertical stripes of shade 60 + sin(i·0.5)·20, roughly 40 to 80, give the
        // curtain its folds.
        for (int i = 0; i < W; i++) c.rect(i, 0, 1, H, 60 + (int) (sin(i * 0.5) * 20)); // curtain
        c.ellipse(48, 0, 60, 12, 40); // curtain top
        if (k == 0) {
            c.rect(14, 22, 68, 22, 20); c.frame(14, 22, 68, 22, 200);
            c.textCentered("INTERMISSION", 27, 235, 1);
            c.textCentered("5 MINUTES", 35, 180, 1);
        } else { // ICES at the bar
            Draw.figure(c, 48, 18, 2.2, 225, 205, 0.4, 0.4, 0);
            c.rect(36, 34, 24, 4, 200); // bar
            c.line(36, 34, 46, 24, 150); c.line(60, 34, 50, 24, 150); // legs
            for (int t = 0; t < 4; t++) c.rect(38 + t * 5, 31, 3, 3, 240); // ices
            c.text("ICES", 40, 60, 235, 1);
        }
        Scenes.cutFade(c, x);
    }

    // ===== ROMANCE feature ===================================================

    static void romance(Canvas c, ProgCtx x) {
        int k = Scenes.scene(x, 4);
        long in = x.t % 300;
        // Scene 0 shows the certificate only for its first 90 ticks. After that it falls through
        // to the platform set shared with scene 2.
        if (k == 0 && in < 90) { certificate(c, "PLATFORM NINE", "A"); }
        else if (k == 0 || k == 2) {
            c.fill(80);
            for (int a = 0; a < 4; a++) c.ring(12 + a * 24, 6, 12, 1, 110); // arch
            c.rect(0, 50, W, 22, 60);
            c.rect(0, 50, W, 2, 130);               // platform
            c.circle(78, 14, 6, 220); c.ring(78, 14, 6, 1, 30); // station clock
            c.line(78, 14, 78, 10, 30); c.line(78, 14, 81, 14, 30);
            if (k == 2) Draw.train(c, x, 40 + in * 0.25, 48, 30);
            // facing couple
            Draw.figure(c, 32, 24, 1.9, 30, 210, 0.3, k == 2 ? 2.2 : 0.3, 0);
            Draw.figure(c, 42, 25, 1.8, 170, 210, k == 2 ? 2.4 : 0.4, 0.2, 0);
            c.ellipse(42, 44, 5, 4, 170); // her dress
            for (int s = 0; s < 8; s++) { // steam sighs
                // Each puff has its own phase (s·11) in a 60-tick cycle. Only s = 0, 3 and 6 are
                // drawn. Each puff rises 22 px while growing from radius 2 to 5 and dimming from
                // 150 to 100.
                double age = ((x.t + s * 11) % 60) / 60.0;
                if (s % 3 == 0) c.circle(8 + s * 12 + age * 4, 30 - age * 22, 2 + age * 3, 150 - (int) (age * 50));
            }
            Draw.bar(c, k == 2 ? "\"WRITE TO ME...\"" : "\"THE 9:15 IS LATE AGAIN\"");
        } else if (k == 1) {
            // umbrella shelter in the rain
            c.fill(60);
            c.rect(52, 4, 40, 40, 110); // umbrella top
            for (int d = 0; d < 20; d++) { // falling rain
                double dy = (Draw.hash(d, 1) * 40 + x.t * 0.4) % 40;
                c.line(52 + Draw.hash(d, 2) * 40, 4 + dy, 52 + Draw.hash(d, 2) * 40, 6 + dy, 170);
            }
            Draw.presenter(c, x, 26, 26, 170, 50, true);
            c.rect(0, 52, W, 20, 90); // pavement
            c.rect(20, 48, 10, 5, 225); // discarded cup
            Draw.bar(c, "\"WE MUSTN'T, YOU KNOW.\"");
        } else {
            // ending: train pulls away, wave
            c.fill(80);
            c.rect(0, 50, W, 22, 60);
            // Simplifies to 100 + 0.4·in, so the train moves right from x 100, e.g. 220 at in 300.
            Draw.train(c, x, 100 - in * 0.1 + in * 0.5, 48, 30);
            Draw.figure(c, 30, 26, 1.8, 170, 210, 2.6 + sin(x.t / 3.0) * 0.4, 0.2, 0); // waving
            c.ellipse(30, 45, 5, 4, 170);
            c.rect(29, 18, 4, 3, 240); // handkerchief
            Draw.bar(c, "THE END");
        }
        Draw.filmLook(c, x, 14);
        Scenes.cutFade(c, x);
    }

    // ===== PIRATES feature ===================================================

    static void pirates(Canvas c, ProgCtx x) {
        int k = Scenes.scene(x, 4);
        long in = x.t % 300;
        // After its 90-tick certificate, scene 0 is not matched by k == 1 or k == 2. It lands in
        // the sea-battle branch, where the caption shows the film title because k is not 3.
        if (k == 0 && in < 90) { certificate(c, "PIRATES OF THE NETHER SEA", "U"); }
        else if (k == 1) {
            c.gradient(0, 30, 170, 140);
            c.rect(0, 46, W, 26, 90);                 // deck
            for (int p = 0; p < W; p += 8) c.rect(p, 46, 1, 26, 75); // planks
            c.rect(0, 36, W, 3, 60);                  // hull rim
            // duel: alternating lunges
            double lunge = sin(x.t / 4.0) * 6;
            Draw.figure(c, 34 + lunge, 20, 2, 225, 205, 0.4, 1.7, 0);
            Draw.figure(c, 62 + lunge * 0.6, 20, 2, 30, 205, 1.7, 0.4, 0);
            c.rect(59, 17, 8, 4, 20); c.line(44 + lunge, 26, 54 + lunge, 22, 240);
            c.line(52 + lunge * 0.6, 26, 44 + lunge * 0.6, 21, 240);
            if (Math.abs(lunge) < 1) c.text("*", 48, 20, 250, 1); // sparks on clash
            Draw.bar(c, "\"HAVE AT YOU, KNAVE!\"");
        } else if (k == 2) {
            // swinging on a rope
            c.gradient(0, H, 160, 90);
            double a = sin(x.t / 8.0) * 1.1;
            // A pendulum of length 36 hung from (48, 0). At a = 0 the swinger sits at (48, 36). At
            // the peak a = 1.1 it is near (80, 16).
            double px = 48 + Math.sin(a) * 36, py = Math.cos(a) * 36;
            c.line(48, 0, px, py, 110);
            Draw.figure(c, px, py, 1.8, 225, 205, 3.0, 1.2, 0);
            Draw.bar(c, "OVER THE WAVES!");
        } else {
            // sea battle
            c.gradient(0, 40, 170, 130);
            // Every pixel of rows 40–71 is rewritten with a moving sine ripple of about 61 to 79,
            // replacing the gradient there.
            for (int j = 40; j < H; j++) for (int i = 0; i < W; i++)
                c.set(i, j, 70 + (int) (sin(i * 0.3 + x.t / 4.0 + j) * 9));
            for (int s = 0; s < 2; s++) {
                int sx = s == 0 ? 20 : 72;
                double roll = sin(x.t / 9.0 + s * 2) * 1.5;
                c.tri(sx - 16, 36 + roll, sx + 16, 36 - roll, sx + 10, 44, 30); // hull
                c.rect(sx, 10, 2, 26, 40);                       // mast
                c.tri(sx + 2, 12, sx + 2, 32, sx + 14 * (s == 0 ? 1 : -1) + 2, 30, 200); // sail
            }
            // cannonballs arc between them
            long shot = x.t % 60;
            if (shot < 25) {
                double bx = 34 + shot * 1.4, by = 34 - sin(shot / 25.0 * Math.PI) * 10;
                c.circle(bx, by, 1.2, 15);
                if (shot < 5) c.circle(36, 34, 4 - shot * 0.6, 245); // muzzle
            } else if (shot < 35) c.circle(70, 30, (shot - 25) * 0.8, 230); // splash
            Draw.bar(c, k == 3 ? "BROADSIDE!" : "PIRATES OF THE NETHER SEA");
        }
        Draw.filmLook(c, x, 14);
        Scenes.cutFade(c, x);
    }

    // ===== HORROR feature ====================================================

    static void horror(Canvas c, ProgCtx x) {
        int k = Scenes.scene(x, 5);
        long in = x.t % 300;
        // Lightning is on for 3 ticks out of every 97. It brightens the scream background and the
        // storm.
        boolean flash = ((x.t % 97) < 3); // thunder flash
        // As with the other features, scene 0 after 90 ticks falls to the final else (the storm).
        // There "THE END...?" is skipped because k is not 4.
        if (k == 0 && in < 90) { certificate(c, "THE CREEPING THING", "X"); }
        else if (k == 1) {
            c.fill(40);
            // laboratory: the Thing lies on the slab
            c.rect(0, 52, W, 20, 25);
            for (int f = 0; f < 3; f++) { // flasks
                int fx = 12 + f * 12;
                c.rect(fx, 34, 6, 12, 100);
                c.circle(fx + 3, 46, 5, 120);      // flask base
                // Each bubble rises 0–11 px over a 12-tick cycle, staggered by bubble and flask,
                // then wraps back to the flask base.
                for (int b = 0; b < 3; b++)         // rising bubbles
                    c.circle(fx + 3 + sin(x.t / 3.0 + b) * 2, 46 - ((x.t + b * 5 + f * 3) % 12), 1, 220);
            }
            c.rect(54, 44, 36, 4, 70);             // slab
            c.ellipse(72, 42, 16, 4, 205);         // body
            // twitch late in the scene
            boolean twitch = in > 200 && (x.t / 4) % 3 == 0;
            if (twitch) c.rect(86, 36, 2, 6, 150);
            c.rect(58, 8, 2, 20, 90); c.rect(84, 8, 2, 20, 90); // posts
            for (int s = 0; s < 6; s++) c.set(60 + s * 4, (int) (12 + Draw.hash(x.t, s) * 6), 250); // sparks
            Draw.bar(c, twitch ? "\"IT MOVES! IT LIVES!\"" : "\"TONIGHT, WE WAKE IT...\"");
        } else if (k == 2) {
            c.fill(50);
            // It walks, clouds drifting past
            for (int f = 0; f < 5; f++) Draw.cloud(c, (f * 30 + x.t * 0.2) % 136 - 20, 50 + f % 2 * 6, 2, 80);
            // The Thing walks from x 20 to about 56 over the scene, 0.12 px per tick.
            double px = 20 + in * 0.12;
            c.rect((int) px - 5, 20, 10, 10, 20);          // head
            c.rect((int) px - 3, 23, 2, 3, 230); c.rect((int) px + 2, 23, 2, 3, 230); // eyes
            c.rect((int) px - 4, 30, 8, 14, 25);           // body
            c.rect((int) px - 4, 44, 3, 10, 25); c.rect((int) px + 1, 44, 3, 10, 25); // legs
            c.rect((int) px + 4, 31, 12, 3, 25); c.rect((int) px + 4, 36, 12, 3, 25); // arms
            Draw.bar(c, "IT CAME FROM THE MINE!");
        } else if (k == 3) {
            // the scream
            c.fill(flash ? 230 : 70);
            Draw.presenter(c, x, 48, 22, 200, 40, true);
            c.ellipse(48.5, 27, 2.5, 3.5, 15);             // open mouth
            c.rect(40, 30, 3, 10, 205); c.rect(54, 30, 3, 10, 205); // raised hands
            // The caption flashes on and off in 3-tick blocks.
            if ((x.t / 3) % 2 == 0) c.caption("AAAAAH!", 30, 58, 245, 20);
        } else {
            // storm -> THE END
            c.gradient(0, H, flash ? 200 : 35, flash ? 150 : 20);
            Draw.cloud(c, 20 + sin(x.t / 40.0) * 5, 8, 2, flash ? 220 : 50);
            Draw.cloud(c, 70, 12, 1.6, flash ? 220 : 45);
            c.tri(0, H, W, H, 48, 36, 15);              // castle on a hill
            c.rect(36, 22, 24, 20, 12);
            c.rect(32, 14, 8, 28, 12); c.rect(56, 16, 8, 26, 12); // towers
            for (int b = 0; b < 3; b++) { c.rect(32 + b * 3, 12, 2, 2, 12); c.rect(56 + b * 3, 14, 2, 2, 12); } // battlements
            // The castle window alternates bright and dim every 25 ticks.
            c.rect(45, 26, 4, 6, (x.t / 25) % 2 == 0 ? 220 : 120); // window light
            if (flash) { c.line(70, 0, 66, 10, 255); c.line(66, 10, 72, 16, 255); c.line(72, 16, 64, 30, 255); }
            if (k == 4) Draw.bar(c, "THE END...?");
        }
        Draw.filmLook(c, x, 20);
        Scenes.cutFade(c, x);
    }
}
