/*
 * Draws the news-and-information programmes: weather, newsreel, markets, football results and the
 * shipping forecast, each as a frame drawn onto a Canvas from the shared ProgCtx state. Each
 * public entry point picks a cut with Scenes.scene, draws that cut and then calls Scenes.cutFade
 * last, so the fade lies over the finished frame. The weather cuts, the newsreel weather story and
 * the shipping text all read the same hour-by-hour forecast array and the dry and snowy flags, so
 * they agree with each other. Prices, fixtures and area forecasts are rebuilt every frame from the
 * day number and hashes, so a given day always gives the same figures.
 */
package com.dalnelix.client.tv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Weather, newsreel, markets, football results and shipping forecast programmes. The weather cuts are
 * driven off the forecast in {@link ProgCtx}.
 */
final class ProgNews {

    /**
     * Canvas width and height in pixels, used for layout and for the bounds checks in the
     * searchlight loop.
     */
    private static final int W = 96, H = 72;

    /**
     * Only static drawing methods; no instances are made.
     */
    private ProgNews() {}

    /** Short spoken word for a weather state. */
    static String words(ProgCtx x, int state, boolean night) {
        // The dry flag is checked before snowy, so a dry place never reports snow. Any state other
        // than 0, 1 or 2, negative ones included, reads UNSETTLED.
        return switch (state) {
            case 0 -> night ? "CLEAR" : "FAIR";
            case 1 -> x.dry ? "DRY HERE" : x.snowy ? "SNOW" : "RAIN";
            case 2 -> x.dry ? "DRY, DISTANT STORMS" : x.snowy ? "BLIZZARD" : "THUNDERSTORMS";
            default -> "UNSETTLED";
        };
    }

    /**
     * Picks the symbol index passed to Draw.wx, using the same state, dry and snowy rules as
     * words. When dry or snowy, states 1 and 2 give the same symbol.
     */
    static int symbolFor(ProgCtx x, int state, boolean night) {
        return switch (state) {
            case 0 -> night ? 6 : 0;
            case 1 -> x.dry ? 7 : x.snowy ? 4 : 2;
            case 2 -> x.dry ? 7 : x.snowy ? 4 : 3;
            default -> 5;
        };
    }

    private static boolean nightAt(ProgCtx x, int hoursAhead) {
        // Time of day runs 1000 units per hour and wraps at 24000. For example, dayTime 20000 five
        // hours ahead gives 25000 % 24000 = 1000.
        int t = (x.dayTime + hoursAhead * 1000) % 24000;
        // Night is the open range 12500 to 23300, so 1000 counts as day and 13000 as night.
        return t > 12_500 && t < 23_300;
    }

    /** One spoken sentence: the weather now, then any later change and when it comes. */
    static String summary(ProgCtx x) {
        // Slot 0 of the forecast is the current hour; each later slot is one more hour ahead.
        int now = x.forecast[0];
        String s = words(x, now, nightAt(x, 0)) + " NOW";
        // A change is reported only when changeHours points inside the array and past slot 0.
        // Zero, negative or too-large values all give NO CHANGE.
        if (x.changeHours > 0 && x.changeHours < x.forecast.length) {
            int then = x.forecast[x.changeHours];
            // With dayTime 22000 and changeHours 3, the clock is read at (22000 + 3000) % 24000 =
            // 1000, wrapping past midnight.
            String at = ProgCtx.clock((x.dayTime + x.changeHours * 1000) % 24000);
            if (then == 0) s += ", CLEAR BY " + at;
            else if (then < 0) s += ", UNSETTLED FROM " + at;
            else s += ", " + words(x, then, nightAt(x, x.changeHours)) + " FROM " + at;
        } else s += ", NO CHANGE";
        return s;
    }

    /**
     * Cut 0 is the map and cut 1 the chart; any other value from Scenes.scene gives the presenter.
     */
    static void weather(Canvas c, ProgCtx x) {
        int k = Scenes.scene(x, 3);
        if (k == 0) weatherMap(c, x);
        else if (k == 1) weatherChart(c, x);
        else weatherPresenter(c, x);
        Scenes.cutFade(c, x);
    }

    /** Grey shade for each map kind. */
    private static int shade(byte kind, int i, int j, long t) {
        // Returns a grey level from 0 to 255 for one map cell. Only water moves with time.
        return switch (kind) {
            // Water ripples within about 40 to 50 as the sine runs along diagonals and drifts with
            // the tick count.
            case ProgCtx.WATER -> 45 + (int) (Math.sin((i + j) * 0.8 + t / 12.0) * 5);   // water
            case ProgCtx.LAND -> 118;
            case ProgCtx.FOREST -> 92;
            case ProgCtx.SAND -> 165;
            case ProgCtx.SNOW -> 222;
            case ProgCtx.HILLS -> 135;
            case ProgCtx.SWAMP -> 78;
            // Unknown or unlisted kinds get diagonal bands alternating between 58 and 66 every two
            // steps of i + j.
            default -> ((i + j) / 2 % 2 == 0) ? 58 : 66;
        };
    }

    /** Pixel weather map: today's map with weather symbols and temperatures at a few spots. */
    static void weatherMap(Canvas c, ProgCtx x) {
        // Each map cell is drawn as a 2x2 block below a 9-pixel top bar. The map array is read row
        // by row with MAP_W cells per row.
        c.fill(30);
        int top = 9;
        int mw = ProgCtx.MAP_W, mh = ProgCtx.MAP_H;
        int cell = 2;
        byte[] m = x.map;
        boolean night = nightAt(x, 0);
        // The null check comes before any indexing of m, so a missing map never reaches the loops.
        if (m == null) {
            // No map: fall back to the plain weather programme.
            Programmes.weather(c, x);
            return;
        }

        // ---- the map, with a soft coastline (inked where water meets land) + symbols ----
        for (int j = 0; j < mh; j++) {
            for (int i = 0; i < mw; i++) {
                // m must hold at least MAP_W * MAP_H entries.
                byte kind = m[j * mw + i];
                int v = shade(kind, i, j, x.t);
                boolean water = kind == ProgCtx.WATER;
                // coastline: any 4-neighbour across the water/land divide gets an ink cell
                boolean coast = false;
                // Unknown cells never ink a coast, and unknown neighbours never count as the other
                // side of the divide.
                if (kind != ProgCtx.UNKNOWN) {
                    for (int d = 0; d < 4 && !coast; d++) {
                        int ni = i + (d == 0 ? 1 : d == 1 ? -1 : 0), nj = j + (d == 2 ? 1 : d == 3 ? -1 : 0);
                        // Neighbours off the map edge are skipped rather than wrapped.
                        if (ni < 0 || nj < 0 || ni >= mw || nj >= mh) continue;
                        byte nk = m[nj * mw + ni];
                        // The check stops at the first neighbour whose water-ness differs from
                        // this cell's.
                        coast = nk != ProgCtx.UNKNOWN && (nk == ProgCtx.WATER) != water;
                    }
                }
                // Only the land side of a coast is painted bright. Water beside land keeps its
                // rippled shade, so the coastline is one cell wide.
                c.rect(i * cell, top + j * cell, cell, cell, coast && !water ? 205 : v);
                // terrain hatching on kinds 6 and 3
                if (kind == ProgCtx.HILLS && (i + j * 3) % 5 == 0) c.set(i * cell, top + j * cell, 185);
                if (kind == ProgCtx.FOREST && (i * 7 + j) % 4 == 0) c.set(i * cell + 1, top + j * cell, 70);
            }
        }
        // a few named spots to ground the map
        int[][] spots = {{24, 15}, {10, 7}, {38, 8}, {12, 23}, {37, 23}};
        // Each spot's grid position must lie inside the map. Spot 0 is the viewer's own spot and
        // uses the true forecast.
        for (int s = 0; s < spots.length; s++) {
            int si = spots[s][0], sj = spots[s][1];
            byte kind = m[sj * mw + si];
            // Unknown terrain hides the other spots but never spot 0, so the real forecast always
            // shows.
            if (kind == ProgCtx.UNKNOWN && s > 0) continue;
            int sx = si * cell, sy = top + sj * cell;
            // Every spot reads the current state, forecast[0]. Only the symbol choice differs
            // between spots.
            int state = x.forecast[0], sym;
            // Sand and snow terrain override the state's own symbol whenever the state is above 0,
            // even for spot 0.
            if (kind == ProgCtx.SAND && state > 0) sym = 7;
            else if (kind == ProgCtx.SNOW && state > 0) sym = 4;
            else if (s == 0) sym = symbolFor(x, state, night);   // your spot = the real forecast
            else sym = switch (state) {                          // elsewhere: plausible
                // In fair daytime weather a spot shows symbol 1 when its hash for the day is below
                // 0.3, so the choice stays fixed for the whole day.
                case 0 -> night ? 6 : (hashSpot(x, s) < 0.3 ? 1 : 0);
                case 2 -> 3;
                case 1 -> 2;
                default -> 5;
            };
            Draw.wx(c, sx, sy, sym, x.t + s * 7);
            if (x.mapTemp != null && kind != ProgCtx.UNKNOWN) {          // plausible local temperature label
                // The label is the map's stored temperature minus 4 at night and minus 2 per
                // positive state step; negative states subtract nothing. For example, 18 at night
                // in state 2 gives 18 - 4 - 4 = 10.
                int tf = x.mapTemp[sj * mw + si] - (night ? 4 : 0) - Math.max(0, state) * 2;
                c.caption(tf + "°", sx + 7, sy - 1, 235, 20);
            }
        }
        // a blinking "you are here" ring at the centre spot
        if ((x.t / 8) % 2 == 0) c.ring(mw / 2.0 * cell, top + (mh / 2.0) * cell, 3, 1, 250);

        // ---- top bar + bottom forecast strip ----
        Draw.topBar(c, x.coronation ? "CORONATION WEATHER" : "YOUR WEATHER");
        // The bottom strip carries the same sentence that the chart cut prints.
        Draw.bar(c, summary(x));
    }

    /**
     * Depends only on the day and the spot index, so a spot's fair-weather variant changes once
     * per day.
     */
    private static double hashSpot(ProgCtx x, int s) { return Draw.hash(x.day, s); }

    /** Chart cut: six two-hourly columns with time, symbol and temperature. */
    static void weatherChart(Canvas c, ProgCtx x) {
        // Six columns, 16 pixels apart, centred at x = 8, 24, ..., 88.
        c.gradient(0, H, 50, 25);
        Draw.topBar(c, "NEXT 12 HOURS");
        int cols = 6, colW = 16;
        // Columns read forecast slots 0, 2, ..., 10, so the forecast must hold at least 11
        // entries.
        for (int k = 0; k < cols; k++) {
            int h = k * 2;
            int cx = 8 + k * colW;
            // Each column uses its own hour's state and day/night, so symbols can change across
            // the strip.
            int state = x.forecast[h];
            boolean night = nightAt(x, h);
            // column block of sky
            c.rect(cx - 7, 12, 15, 40, k % 2 == 0 ? 40 : 34);
            // time label
            String time = ProgCtx.clock((x.dayTime + h * 1000) % 24000).substring(0, 2);
            c.text(time, cx - 3, 14, 200, 1);
            // symbol + temperature
            Draw.wx(c, cx, 28, symbolFor(x, state, night), x.t + k * 5);
            // The column starts from tempC and shifts 4 down for a night column when it is day
            // now, or 4 up for a day column when it is night now. It then loses 2 per positive
            // state step for that column and gains back 2 per positive step of the current state.
            // For example, tempC 15, day now, a night column in state 1 and current state 1 gives
            // 15 - 4 - 2 + 2 = 11.
            int tf = x.tempC - (night && !nightAt(x, 0) ? 4 : 0) + (!night && nightAt(x,0)?4:0) - Math.max(0, state) * 2 +
                    (x.forecast[0] > 0 ? 2 * x.forecast[0] : 0);
            c.text(tf + "°", cx - 4, 42, 225, 1);
        }
        // the spoken summary along the bottom of this cut too
        Draw.para(c, summary(x), 2, 54, 23, 2, 220);
    }

    /** Presenter cut: pressure chart in a window, the presenter, and a temperature/sun/moon panel. */
    static void weatherPresenter(Canvas c, ProgCtx x) {
        // background: chart window cut into the studio, with rings around the pressure centre
        c.fill(70);
        // The rings are drawn after the window and before the frame rectangles, so the frame clips
        // the rings to the window.
        c.rect(40, 6, 54, 46, 215); // window
        // Any positive state shows a low with fronts. Zero and negative states show a high.
        boolean low = x.forecast[0] > 0;
        // Rings of radius 6 to 34 in steps of 7 around x about 67, which sways by up to 2 pixels.
        for (int r = 6; r < 40; r += 7) c.ring(40 + 27 + Math.sin(x.t / 60.0) * 2, 29, r, 1, 110);
        // window frame
        c.rect(40, 0, 54, 6, 70); c.rect(40, 52, 54, 20, 70); c.rect(0, 0, 40, H, 70);
        // grand pressure pattern
        c.text(low ? "L" : "H", 66, 27, 30, 1);
        if (low) {
            for (int k = 0; k < 6; k++) {
                double fx = 46 + k * 7, fy = 12 + k * 5;
                c.line(fx, fy, fx + 7, fy + 5, 40);         // front
                c.tri(fx + 2, fy + 2, fx + 5, fy + 4, fx + 5, fy, 40); // arrow flags
            }
        }
        // the presenter
        Draw.presenter(c, x, 22, 24, 60, 50, false);
        // The pointer swings 0.3 rad either side of -0.6 rad, on a 20-pixel arm from (33, 38).
        double a = Math.sin(x.t / 20.0) * 0.3;
        c.line(33, 38, 33 + Math.cos(-0.6 + a) * 20, 38 + Math.sin(-0.6 + a) * 20, 30);

        // bottom info panel: temperature + sun/moon times
        c.rect(0, 52, W, 20, 15);
        // The descriptor checks snowy first, then dry, then tempC above 21 or below 6, so a snowy,
        // warm day still reads COLD.
        c.text("TEMP " + x.tempC + "°C  " + (x.snowy ? "COLD" : x.dry ? "HOT, DRY" : x.tempC > 21 ? "WARM" : x.tempC < 6 ? "CHILLY" : "MILD"), 2, 53, 225, 1);
        c.text("SUNSET 18:40 RISE 05:20", 2, 59, 180, 1);  // fixed times
        c.text("MOON: " + Draw.moonName(x.moonPhase), 2, 65, 180, 1);
    }

    // ============================== NEWS ====================================

    static void newsreel(Canvas c, ProgCtx x) {
        // Five cuts. Any value from Scenes.scene above 3 falls to the motor show.
        int k = Scenes.scene(x, 5);
        switch (k) {
            case 0 -> gazetteTitle(c, x);
            case 1 -> shipLaunch(c, x);
            case 2 -> tvShop(c, x);
            case 3 -> weatherStory(c, x);
            default -> motorShow(c, x);
        }
        // The film look is applied over the whole cut before the fade, so the fade also covers the
        // grain.
        Draw.filmLook(c, x, 18);
        Scenes.cutFade(c, x);
    }

    /**
     * Two beams fan out from (48, 70). Each points up and swings up to 0.7 rad either side, out of
     * phase with the other.
     */
    private static void gazetteTitle(Canvas c, ProgCtx x) {
        c.fill(20);
        // rotating searchlights
        for (int s = 0; s < 2; s++) {
            // Angle a measures from the x axis. The point r along the beam and d across it is
            // rotated by a, so the beam widens as it goes.
            double a = -Math.PI / 2 + Math.sin(x.t / 25.0 + s * 2) * 0.7;
            for (int r = 0; r < 70; r++) {
                // The half-width grows by 0.12 per pixel, reaching about 8 at r = 69. Cross steps
                // of 0.7 keep the filled cone free of gaps.
                double w = r * 0.12;
                for (double d = -w; d <= w; d += 0.7) {
                    int px = (int) (48 + Math.cos(a) * r - Math.sin(a) * d);
                    int py = (int) (70 + Math.sin(a) * r + Math.cos(a) * d);
                    // Points off the canvas are skipped. The beam dims from 70 at its base to
                    // about 36 at its tip.
                    if (px >= 0 && py >= 0 && px < W && py < H && c.get(px, py) < 90)
                        c.set(px, py, 70 - r / 2);
                }
            }
        }
        // the globe
        c.circle(48, 34, 16, 150);
        double spin = x.t / 30.0;
        // Six meridians spaced pi/3 apart. Only those on the facing half, where cos is positive,
        // are drawn, squeezed as they near the edge, with a width of at least 1.
        for (int m = 0; m < 6; m++) {
            double lon = Math.sin(spin + m * Math.PI / 3);
            if (Math.cos(spin + m * Math.PI / 3) > 0)
                c.ellipse(48 + lon * 12, 34, Math.max(1, 3 * Math.abs(Math.cos(spin + m * Math.PI / 3))), 14, 110);
        }
        c.line(32, 34, 64, 34, 200);
        c.ring(48, 34, 16, 1, 220);
        // masthead
        c.rect(10, H - 20, 76, 12, 15);
        c.textCentered("LANTERN GAZETTE", H - 17, 230, 1);
    }

    private static void shipLaunch(Canvas c, ProgCtx x) {
        c.gradient(0, 40, 200, 150);
        c.rect(0, 40, W, 32, 70); // sea
        // Each launch runs a 300-tick cycle: the bottle swings until 110, spray shows from 110 to
        // 129, and the ship slides from 120 on.
        long in = x.t % 300;
        // ship sliding down a slipway
        double slide = Math.max(0, in - 120) * 0.25;
        int hx = (int) (20 + slide);
        c.tri(hx - 10, 18, hx + 50, 18, hx + 40, 42, 45); // hull
        c.rect(hx + 5, 8, 12, 10, 60);                    // cabin
        c.rect(hx + 22, 4, 5, 14, 60);                    // funnel
        c.rect(hx + 30, 12, 8, 6, 60);
        // champagne bottle swinging
        if (in < 110) {
            // The bottle swings up to 1.1 rad on a 26-pixel line hanging from (90, 0).
            double a = Math.sin(in / 18.0) * 1.1;
            double bx = 90 - Math.sin(a) * 26, by = 4 + Math.cos(a) * 26;
            c.line(90, 0, bx, by, 180);
            c.rect((int) bx - 1, (int) by, 3, 5, 225);
        } else if (in < 130) { // smash + spray
            // Spray points come from fixed hashes of k, so the burst is the same every cycle.
            for (int k = 0; k < 10; k++) c.set((int)(80 + Draw.hash(k, 3) * 14), (int)(26 + Draw.hash(k, 4) * 10), 250);
        }
        // The last argument is true from the smash onwards.
        Draw.crowd(c, x, 60, 3, 110, in > 110);
        Draw.bar(c, "NEW LINER LAUNCHED");
    }

    private static void tvShop(Canvas c, ProgCtx x) {
        c.fill(60);
        // back wall of screens: a 5x3 grid of windows in the wall
        c.rect(4, 6, 88, 44, 30);
        // Three rows by five screens, each 14 by 11, spaced 17 across and 13 down.
        for (int r = 0; r < 3; r++) for (int k = 0; k < 5; k++) {
            int tx = 8 + k * 17, ty = 9 + r * 13;
            c.rect(tx, ty, 14, 11, 90);
            c.rect(tx + 2, ty + 2, 10, 7, (int) (150 + Math.sin(x.t / 4.0 + k + r) * 40));
            // Faces show only once facesTaken is above zero, and move every 40 ticks. Because k +
            // r only runs from 0 to 6, some 40-tick spells show no face at all.
            if (x.facesTaken > 0 && (x.t / 40 + k + r) % 11 == 0) {
                // a face on one of the screens
                c.rect(tx + 2, ty + 2, 10, 7, 200);
                c.circle(tx + 7, ty + 5, 2.5, 140);
            }
        }
        // shoppers
        for (int k = 0; k < 4; k++) {
            // The position wraps over W + 10 and is shifted by 5, so shoppers walk off one edge
            // before coming back at the other.
            double px = ((k * 29 + x.t * 0.4) % (W + 10)) - 5;
            Draw.figure(c, px, H - 22, 1.1, 40 + k * 20, 195, 0.1, 0.1, x.t / 3.0 + k);
        }
        Draw.bar(c, "TV SALES BREAK RECORDS");
    }

    private static void weatherStory(Canvas c, ProgCtx x) {
        int state = x.forecast[0];
        // Clear weather gets a brighter sky than any other state.
        c.gradient(0, 40, state == 0 ? 210 : 120, state == 0 ? 170 : 100);
        c.rect(0, 40, W, 32, x.snowy ? 225 : 95); // ground / snow
        // Snow takes priority over sunshine, so a clear snowy day shows the snow story. Unsettled
        // and negative states fall to the rain story.
        if (state == 0 && !x.snowy) {
            // sunshine bringing out crowds
            c.circle(78, 12, 6, 245);
            for (int k = 0; k < 4; k++) {
                int dx = 10 + k * 22;
                c.line(dx, H - 20, dx + 8, H - 30, 40);
                c.line(dx + 8, H - 30, dx + 12, H - 20, 40);
                c.rect(dx + 2, H - 28, 8, 3, k % 2 == 0 ? 220 : 60);
            }
            Draw.bar(c, "SUNSHINE BRINGS CROWDS");
        } else if (x.snowy) {
            // snow story: falling flakes and a field in winter
            for (int k = 0; k < 40; k++) {
                // Flakes start at hashed spots and drift, wrapping at the canvas edges.
                c.set((int)((Draw.hash(k, 1) * W + x.t * 0.2) % W), (int)((Draw.hash(k, 2) * H + x.t * 0.6) % H), 250);
            }
            c.circle(40, 46, 6, 235); c.circle(40, 36, 4, 235); c.set(39, 35, 20); c.set(41, 35, 20); // snowman
            Draw.bar(c, "SNOW BLANKETS DISTRICT");
        } else {
            // rain story
            for (int k = 0; k < 60; k++) {
                // Rain falls about eight times faster than it drifts sideways, and both wrap at
                // the canvas edges.
                double rx = (Draw.hash(k, 1) * W + x.t * 0.3) % W;
                double ry = (Draw.hash(k, 2) * H + x.t * 2.3) % H;
                c.line(rx, ry, rx - 1, ry + 3, 200);
            }
            for (int k = 0; k < 3; k++) {
                double px = ((k * 33 + x.t * 0.5) % (W + 10)) - 5;
                c.tri(px - 6, 36, px + 6, 36, px, 31, 30); // umbrella
                Draw.figure(c, px, 36, 1.0, 40, 190, 0.2, 0.2, x.t / 3.0 + k);
            }
            // The headline is about storms only in state 2; state 1 and unsettled states show the
            // fete washout.
            Draw.bar(c, state == 2 ? "STORMS LASH THE COUNTRY" : "WASHOUT AT VILLAGE FETE");
        }
    }

    private static void motorShow(Canvas c, ProgCtx x) {
        c.fill(80);
        c.rect(0, 50, W, 22, 120); // road/stage
        // a car that swells and shrinks as it turns, with headlight
        double turn = Math.sin(x.t / 30.0);
        // The car's width swings between 30 and 50 pixels, and every part is placed from that
        // width.
        int cw = (int) (40 + turn * 10);
        c.ellipse(W / 2.0, H - 20, 34, 5, 150); // shadow
        c.rect(W / 2 - cw / 2, H - 36, cw, 10, 30);      // body
        c.rect(W / 2 - cw / 4, H - 43, cw / 2, 8, 30);   // roof
        c.rect(W / 2 - cw / 4 + 2, H - 42, cw / 2 - 4, 5, 170); // windscreen
        c.circle(W / 2 - cw / 2 + 6, H - 25, 3.5, 15);   // wheels
        c.circle(W / 2 + cw / 2 - 6, H - 25, 3.5, 15);
        c.circle(W / 2 - cw / 2 + 2, H - 32, 1.5, 250);  // headlight
        // For each value of t/5 at most one of the six lamps matches. In three of every nine steps
        // none does.
        for (int k = 0; k < 6; k++) if ((x.t / 5 + k) % 9 == 0) c.circle(10 + k * 15, 10, 4, 255); // flashes
        Draw.bar(c, "THE NEW FAMILY SALOON");
    }

    // ============================== BUSINESS ================================

    /** Goods the economy trades. */
    private static final String[] GOODS = {"WHEAT","IRON","GOLD","DIAMOND","REDSTONE","WOOL","COAL","PUMPKIN","SUGAR","LEATHER"};

    /**
     * Deterministic prices that drift day to day as a random walk over the last 20 days, in hundredths
     * so exact moves can be shown.
     */
    static int price(int g, long day) {
        // The ten base prices follow GOODS order, so g must be from 0 to 9.
        double base = (new double[]{120, 340, 690, 1850, 210, 95, 60, 45, 70, 150})[g];
        double walk = 0;
        // The walk starts at day 0 for early days, so those sum fewer than 21 daily steps.
        for (long d = Math.max(0, day - 20); d <= day; d++) {
            walk += (Draw.hash(d, g * 31) - 0.5) * 0.12;
        }
        // The cast truncates toward zero. Because today's and yesterday's windows share 20 days,
        // the daily change comes only from the day dropped and the day added.
        return (int) (base * (1 + walk));
    }

    static void markets(Canvas c, ProgCtx x) {
        int k = Scenes.scene(x, 3);
        // Cut 0 lists goods 0 to 4 and cut 2 goods 5 to 9; cut 1 is the trading floor.
        if (k == 1) tradingFloor(c, x);
        else priceBoard(c, x, k == 2 ? 5 : 0);
        Scenes.cutFade(c, x);
    }

    /** Price board of five goods starting at {@code first}, with the change since yesterday. */
    private static void priceBoard(Canvas c, ProgCtx x, int first) {
        c.fill(25);
        Draw.topBar(c, "EMERALD EXCHANGE");
        c.text("GOODS", 3, 12, 150, 1); c.text("EM", 58, 12, 150, 1); c.text("+/-", 78, 12, 150, 1);
        // first + 4 must stay inside GOODS; both callers pass 0 or 5.
        for (int i = 0; i < 5; i++) {
            int g = first + i;
            // Both prices come from the same walk, so the change shown matches exactly what the
            // board moved.
            int p = price(g, x.day), prev = price(g, x.day - 1);
            int y0 = 20 + i * 9;
            boolean flash = (x.t / 10 + i) % 17 == 0;
            c.rect(1, y0 - 1, W - 2, 8, flash ? 60 : (i % 2 == 0 ? 35 : 28));
            c.text(GOODS[g], 3, y0, 230, 1);
            // Prices are in hundredths: 12345 prints as 123.45.
            c.text(String.format("%d.%02d", p / 100, p % 100), 50, y0, 230, 1);
            int d = p - prev;
            // A zero change counts as a rise and gets a plus sign and an up arrow.
            c.text((d >= 0 ? "+" : "-") + Math.abs(d), 78, y0, d >= 0 ? 245 : 140, 1);
            // arrow ticks
            if (d >= 0) c.tri(W - 3.0, y0 + 4, W - 1.0, y0 + 4, W - 2.0, y0, 245);
            else c.tri(W - 3.0, y0, W - 1.0, y0, W - 2.0, y0 + 4, 140);
        }
        Draw.bar(c, "PRICES AT " + x.clock());
    }

    private static void tradingFloor(Canvas c, ProgCtx x) {
        // the floor, with boards behind
        c.fill(90);
        c.rect(0, 0, W, 22, 40); // wall of prices
        for (int i = 0; i < 4; i++) {
            // The four board slots step through the goods every 40 ticks, each slot one good ahead
            // of the last, wrapping at the end of the list.
            int g = (int) ((x.t / 40 + i) % GOODS.length);
            // Names are cut to four letters and prices to whole units. Slots fill a two-by-two
            // layout 48 pixels across and 8 down.
            c.text(GOODS[g].substring(0, Math.min(4, GOODS[g].length())) + " " + price(g, x.day) / 100, 2 + (i % 2) * 48, 4 + (i / 2) * 8, 220, 1);
        }
        // traders milling, arms raised
        for (int k = 0; k < 9; k++) {
            double px = 6 + k * 10 + Math.sin(x.t / 5.0 + k) * 2;
            // The raised arm is clamped at 0 for half of each swing and peaks at 2.6.
            double arm = Math.max(0, Math.sin(x.t / 3.0 + k * 1.3)) * 2.6;
            Draw.figure(c, px, 32 + (k % 2) * 6, 1.1, 30 + (k % 3) * 20, 195, 0.3, arm, 0.0);
            // The slip shows only when the arm is above 2, which means the sine is above about
            // 0.77.
            if (arm > 2) c.rect((int) px + 3, 28 + (k % 2) * 6, 3, 2, 235); // slip held up
        }
        // a desk with a wire feed
        c.rect(70, H - 14, 22, 10, 50);
        c.rect(70, H - 16, 22, 2, 120);
        // ticker tape rising from the desk
        double tape = (x.t * 0.8) % 40;
        c.line(81, H - 16, 81 - tape * 0.5, H - 32 - tape * 0.2, 225);
        Draw.bar(c, "BUSY DAY IN THE CITY");
    }

    // ============================== SPORT ===================================

    static final String[] TEAMS = {"CREEPER VALE","NETHER ROVERS","ENDERBY","BLAZE CITY","STRONGHOLD UTD",
        "REDSTONE ATH","VILLAGERS","SKELETON HEATH","OBSIDIAN TOWN","SLIME ALBION","GHAST COUNTY",
        "PUMPKIN PARK","IRON GOLEMS","WITHER WDRS","MOOSHROOM","CACTUS UTD"};

    /** Deterministic fixtures for a day: each is "HOME|homeGoals|AWAY|awayGoals". */
    static String[] fixtures(long day, int n) {
        // Teams are paired off in shuffled order, so up to eight fixtures use each team once. A
        // larger n wraps around and repeats teams.
        String[] out = new String[n];
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < TEAMS.length; i++) order.add(i);
        // A Random seeded from the day gives the same shuffle every time for a given day.
        Collections.shuffle(order, new Random(day * 7919));
        for (int i = 0; i < n; i++) {
            int a = order.get(i * 2 % TEAMS.length), b = order.get((i * 2 + 1) % TEAMS.length);
            // Each score is the product of two hashes scaled by 6 for home or 5 for away, then
            // truncated. Products bias scores toward low numbers.
            int ga = (int) (Draw.hash(day, i * 2) * Draw.hash(day, i * 2 + 40) * 6);
            int gb = (int) (Draw.hash(day, i * 2 + 1) * Draw.hash(day, i * 2 + 41) * 5);
            out[i] = TEAMS[a] + "|" + ga + "|" + TEAMS[b] + "|" + gb;
        }
        return out;
    }

    static void results(Canvas c, ProgCtx x) {
        int k = Scenes.scene(x, 2);
        if (k == 0) teleprinter(c, x);
        else resultsCard(c, x);
        Scenes.cutFade(c, x);
    }

    /** Teleprinter: scores typed out line by line. */
    private static void teleprinter(Canvas c, ProgCtx x) {
        c.fill(210); // cream paper
        c.rect(0, 0, W, 8, 40);
        c.textCentered("FULL TIME", 1, 220, 1);
        // Repeat broadcasts show the previous day's results.
        String[] fx = fixtures(x.day - (x.repeat ? 1 : 0), 8);
        long in = x.t % 300;
        int shown = 0;
        for (int i = 0; i < fx.length; i++) {
            String[] p = fx[i].split("\\|");
            String line = trim(p[0], 9) + " " + p[1] + " " + trim(p[2], 9) + " " + p[3];
            // Lines start 34 ticks apart, so all eight have begun by tick 238 of the 300-tick
            // cycle.
            long start = i * 34L;
            // The loop stops at the first line not yet started, so lines appear strictly in order.
            if (in < start) break;
            String s = Draw.typed(line, in - start, 1);
            c.text(s, 2, 11 + i * 7, 30, 1);
            // shown ends as the index of the last line started, which places the ruled line under
            // it.
            shown = i;
            // While a line is still typing, a cursor block blinks at the typed end, 4 pixels per
            // character.
            if (s.length() < line.length() && (x.t / 3) % 2 == 0) c.rect(2 + s.length() * 4, 11 + i * 7, 3, 5, 30);
        }
        int headY = 11 + shown * 7;
        c.rect(0, headY + 6, W, 1, 150);
    }

    private static String trim(String s, int n) { return s.length() > n ? s.substring(0, n) : s; }

    private static void resultsCard(Canvas c, ProgCtx x) {
        c.gradient(0, H, 40, 20);
        Draw.presenter(c, x, 16, 30, 55, 40, false);
        c.rect(34, 6, 60, H - 22, 225);
        String[] fx = fixtures(x.day - (x.repeat ? 1 : 0), 8);
        // The card flips between fixtures 0 to 3 and 4 to 7 every 100 ticks, so fixtures must
        // return at least eight.
        int page = (int) ((x.t / 100) % 2);
        for (int i = 0; i < 4; i++) {
            String[] p = fx[page * 4 + i].split("\\|");
            c.text(trim(p[0], 9), 36, 9 + i * 12, 30, 1);
            c.text(p[1], 88, 9 + i * 12, 30, 1);
            c.text(trim(p[2], 9), 36, 15 + i * 12, 70, 1);
            c.text(p[3], 88, 15 + i * 12, 70, 1);
        }
        Draw.bar(c, "CLASSIFIED RESULTS");
    }

    // ============================== SHIPPING ================================

    private static final String[] AREAS = {"MUSHROOM","MONUMENT","SQUID BANK","SPAWN","BEDROCK","GUARDIAN","ICE SPIKES",
        "DEEP REEF","LILYPAD","OBSIDIAN","NORTH SEA-LANTERN","FAR LANDS"};

    /** Each shipping area gets today's wind, sky and visibility derived from the forecast. */
    static String areaForecast(ProgCtx x, int a) {
        // Areas take forecast slots 0, 2 or 4 in turn by a % 3, clamped to the last slot for short
        // forecasts.
        int state = x.forecast[Math.min(x.forecast.length - 1, (a % 3) * 2)];
        // The seed changes every six hours through hour() / 6, so force can shift within the day.
        double h = Draw.hash(x.day * 13 + x.hour() / 6, a);
        String[] dirs = {"NORTHERLY","NORTHEAST","EASTERLY","SOUTHEAST","SOUTHERLY","SOUTHWEST","WESTERLY","NORTHWEST"};
        // Force is 3 to 5 from the hash, plus 1 in state 1 or 3 in state 2. For example, h = 0.9
        // in state 2 gives 3 + 2 + 3 = 8, which adds GALE.
        int force = 3 + (int) (h * 3) + (state == 1 ? 1 : state == 2 ? 3 : 0);
        // Direction hashes only on the day, so it holds all day while force may change.
        String wind = dirs[(int) (Draw.hash(x.day, a + 50) * 8)] + " " + force + (force >= 8 ? " GALE" : "");
        // Negative states read SHOWERS LATER; states above 2 fall through to FAIR.
        String sky = state == 2 ? "THUNDERY SHOWERS" : state == 1 ? (x.snowy ? "SNOW" : "RAIN") : state < 0 ? "SHOWERS LATER" : "FAIR";
        String vis = state == 2 ? "POOR" : state == 1 ? "MODERATE" : "GOOD";
        return AREAS[a] + ". " + wind + ". " + sky + ". " + vis + ".";
    }

    static void shipping(Canvas c, ProgCtx x) {
        // Cut 0 reads areas 0 to 5, cut 2 areas 6 to 11, and cut 1 is the lighthouse.
        int k = Scenes.scene(x, 3);
        if (k == 1) lighthouse(c, x);
        else shippingText(c, x, k == 0 ? 0 : 6);
        Scenes.cutFade(c, x);
    }

    /** Shipping forecast text over a chart grid, stepping through six areas from {@code first}. */
    private static void shippingText(Canvas c, ProgCtx x, int first) {
        c.fill(20);
        // chart grid
        for (int i = 0; i < W; i += 16) c.rect(i, 0, 1, H, 32);
        for (int j = 0; j < H; j += 14) c.rect(0, j, W, 1, 32);
        c.textCentered("SHIPPING FORECAST", 2, 200, 1);
        c.rect(10, 8, W - 20, 1, 120);
        long in = x.t % 300;
        // The 300-tick cycle gives each of the six areas 50 ticks.
        int area = first + (int) (in / 50);       // one area per 50 ticks
        if (area >= first + 6) area = first + 5;
        // The modulo keeps the index inside the twelve areas.
        String text = areaForecast(x, area % AREAS.length);
        // At most six wrapped lines fit above the issued line; extra lines are dropped.
        List<String> lines = PixelFont.wrap(text, 22);
        for (int i = 0; i < lines.size() && i < 6; i++) c.text(lines.get(i), 4, 18 + i * 8, 225, 1);
        c.text("ISSUED " + x.clock(), 4, H - 10, 130, 1);
    }

    /** Lighthouse cut: a lighthouse at sea with its sweeping beam and a rolling boat. */
    private static void lighthouse(Canvas c, ProgCtx x) {
        int state = x.forecast[0];
        // In bad weather the sky uses a different gradient and has no stars.
        c.gradient(0, 44, state > 0 ? 40 : 30, state > 0 ? 70 : 55);
        Draw.stars(c, x, 30, state > 0 ? 0 : 25);
        // sea
        for (int j = 44; j < H; j++) for (int i = 0; i < W; i++) {
            // Storms make waves faster and twice as tall. Pixel brightness is 30, plus six times
            // the wave, plus depth below the horizon.
            double wave = Math.sin(i * 0.3 + x.t / (state == 2 ? 3.0 : 7.0) + j) * (state == 2 ? 3 : 1.5);
            c.set(i, j, 30 + (int) (wave * 6) + (j - 44));
        }
        // lighthouse
        c.tri(18, 44, 30, 44, 24, 16, 200); // tower
        for (int k = 0; k < 3; k++) c.rect(19 + k, 22 + k * 7, 10 - k * 2, 2, 50); // stripes
        c.rect(21, 12, 6, 5, 230); // lantern
        // beam sweeping
        double a = x.t / 12.0;
        // Between cos -0.2 and 0 the beam length is clamped to zero, so nothing visible is drawn.
        if (Math.cos(a) > -0.2) {
            double len = 70 * Math.max(0, Math.cos(a));
            for (int d = -2; d <= 2; d++) c.line(24, 14, 24 + len, 14 + d * len / 25.0 + Math.sin(a) * 8, 170);
        }
        // a little boat
        double roll = Math.sin(x.t / 8.0) * (state == 2 ? 3 : 1);
        c.tri(56, 48 + roll, 80, 48 - roll, 76, 54, 25);
        c.rect(66, (int) (42 + roll * 0.2), 5, 6, 25);
        // The boat's light blinks every 10 ticks.
        c.set(68, (int) (43 + roll * 0.2), (x.t / 10) % 2 == 0 ? 240 : 60);
        Draw.bar(c, state == 2 ? "GALE WARNINGS IN FORCE" : "AND NOW THE SHIPPING");
    }
}
