/*
 * Paints one frame of a television programme onto a 96 by 72 canvas, choosing the picture from a
 * motif string. draw first turns any serial motif into the generator, storing the serial, seed and
 * episode in the shared ProgCtx on the first sighting. It then tries drawNew's table of painters
 * in other classes and falls back to drawClassic's scenes in this class, ending at standby. The
 * presentation overlay, the channel ident and the VT tag are painted afterwards, so they sit over
 * the programme. Every painter takes its timing from c.t, and hash gives repeatable noise, so a
 * given tick and day always redraw the same picture.
 */
package com.dalnelix.client.tv;

import com.dalnelix.broadcast.Broadcasts;
import com.dalnelix.broadcast.Schedule;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * The pictures on the tube: every programme drawn from simple primitives
 * onto a 96 by 72 canvas, driven by the film clock ({@link ProgCtx#t}),
 * the listing, the weather and the coronation.
 */
public final class Programmes {

    private Programmes() {}

    /**
     * Canvas size in pixels; most positions below are hard-coded against these two values, so
     * changing them moves nothing else automatically.
     */
    private static final int W = 96;
    private static final int H = 72;

    /** Paints one programme, with its presentation and corner tags. */
    public static void draw(String motif, Canvas g, ProgCtx c) {
        // Publishes this frame's tick to Draw before any painter runs, so Draw holds c.t for the
        // whole frame.
        Draw.now = c.t;
        // A serial is drawn by the generator; its serial, seed and episode
        // are fixed the first time it is shown.
        String observed = Schedule.serialOf(motif);
        if (observed != null) {
            // Only the first sighting fills genSerial; while it stays non-empty, later frames keep
            // the stored serial, seed and episode even if the listing moves on.
            if (c.genSerial.isEmpty()) {
                c.genSerial = observed;
                c.genSeed = Broadcasts.clientStorySeed();
                // World time in ticks, 24,000 to a day: day 2 at dayTime 6000 gives 54,000. The
                // long literal keeps the multiplication from overflowing int on late days.
                long wt = c.day * 24_000L + c.dayTime;
                // No slot is looked up on channel 0 or below, so the episode is then worked out
                // with a null slot.
                Schedule.Slot cur = c.channel > 0 ? Schedule.slot(c.channel, wt) : null;
                // The current slot is passed only when it carries the same serial as the motif
                // seen; otherwise null goes in with the world time.
                c.genEp = Schedule.serialEpisode(
                        cur != null && observed.equals(Schedule.serialOf(cur.id)) ? cur : null, wt);
            }
            // From here the motif is "gen", so the generator draws it, continuity() treats it as
            // continuity, and the VT tag moves to the top left.
            motif = "gen";
        }
        // drawNew returns false for any motif it has no case for, and only then is the classic
        // switch tried; a motif unknown to both ends on the stand-by screen.
        if (!drawNew(motif, g, c)) drawClassic(motif, g, c);
        // Runs after the picture so the title card or next-up strip paints over it.
        presentation(motif, g, c);
        // The channel ident in the top right corner, except on screens
        // that carry no station.
        if (!c.ident.isEmpty() && !"wire".equals(motif) && !"nosignal".equals(motif)
                && !"witching".equals(motif) && !"lanterntext".equals(motif)) {
            // Right-aligned: x is 94 minus the text width, so the right edge sits 2 px from the
            // screen edge; a 10 px wide ident starts at x 84.
            g.caption(c.ident, 94 - PixelFont.width(c.ident, 1), 2, 235, 20);
        }
        // A VT tag on recorded pictures: top left on generated serials,
        // bottom left on everything else.
        if (c.recorded && !"wire".equals(motif)) {
            // At scale 1 the tag at y 65 sits on the bottom rows of the 72-row screen; generated
            // serials get it at y 2 instead.
            g.caption("VT", 2, "gen".equals(motif) ? 2 : 65, 200, 20);
        }
    }

    /**
     * Sends each motif it knows to its painter, mostly in other classes, and returns true; returns
     * false so draw can fall back to drawClassic.
     */
    private static boolean drawNew(String motif,
                                   Canvas g,
                                   ProgCtx c) {
        switch (motif) {
            case "gen" -> { ProgGen.draw(g, c); return true; }
            case "interlude" -> { Interludes.draw(g, c); return true; }
            case "caption" -> { Interludes.caption(g, c); return true; }
            case "netjoin" -> { Interludes.netJoin(g, c); return true; }
            case "inversion" -> { ProgFoundation.inversion(g, c); return true; }
            case "weather" -> { ProgNews.weather(g, c); return true; }
            case "newsreel" -> { ProgNews.newsreel(g, c); return true; }
            case "markets" -> { ProgNews.markets(g, c); return true; }
            case "results" -> { ProgNews.results(g, c); return true; }
            case "shipping" -> { ProgNews.shipping(g, c); return true; }
            case "keepfit" -> { ProgOne.keepfit(g, c); return true; }
            case "farming" -> { ProgOne.farming(g, c); return true; }
            case "handyman" -> { ProgOne.handyman(g, c); return true; }
            case "panel" -> { ProgOne.panel(g, c); return true; }
            case "travel" -> { ProgOne.travel(g, c); return true; }
            case "science" -> { ProgOne.science(g, c); return true; }
            case "drama" -> { ProgOne.drama(g, c); return true; }
            case "fashion" -> { ProgOne.fashion(g, c); return true; }
            case "talent" -> { ProgOne.talent(g, c); return true; }
            case "police" -> { ProgOne.police(g, c); return true; }
            case "storytime" -> { ProgKids.storytime(g, c); return true; }
            case "zoo" -> { ProgKids.zoo(g, c); return true; }
            case "sketchpad" -> { ProgKids.sketchpad(g, c); return true; }
            case "circus" -> { ProgKids.circus(g, c); return true; }
            case "magic" -> { ProgKids.magic(g, c); return true; }
            case "adventure" -> { ProgKids.adventure(g, c); return true; }
            case "trailers" -> { ProgFilms.trailers(g, c); return true; }
            case "silent" -> { ProgFilms.silent(g, c); return true; }
            case "intermission" -> { ProgFilms.intermission(g, c); return true; }
            case "romance" -> { ProgFilms.romance(g, c); return true; }
            case "pirates" -> { ProgFilms.pirates(g, c); return true; }
            case "horror" -> { ProgFilms.horror(g, c); return true; }
            // Reuses the classic serial with its scene cuts; serial() shows "OMNIBUS" instead of
            // an episode number when the channel is 11.
            case "omnibus" -> { drawClassic("serial", g, c); return true; }
            case "cricket" -> { ProgSport.cricket(g, c); return true; }
            case "racing" -> { ProgSport.racing(g, c); return true; }
            case "motor" -> { ProgSport.motor(g, c); return true; }
            case "athletics" -> { ProgSport.athletics(g, c); return true; }
            case "tennis" -> { ProgSport.tennis(g, c); return true; }
            case "boxing" -> { ProgSport.boxing(g, c); return true; }
            case "wrestling" -> { ProgSport.wrestling(g, c); return true; }
            case "schoolclock" -> { ProgNight.schoolclock(g, c); return true; }
            case "school_maths" -> { ProgNight.maths(g, c); return true; }
            case "school_geog" -> { ProgNight.geography(g, c); return true; }
            case "school_science" -> { ProgNight.science(g, c); return true; }
            case "school_history" -> { ProgNight.history(g, c); return true; }
            case "school_french" -> { ProgNight.french(g, c); return true; }
            case "fishtank" -> { ProgNight.fishtank(g, c); return true; }
            case "nightlight" -> { ProgNight.nightlight(g, c); return true; }
            case "starwatch" -> { ProgNight.starwatch(g, c); return true; }
            case "jazz" -> { ProgNight.jazz(g, c); return true; }
            case "ghoststory" -> { ProgNight.ghoststory(g, c); return true; }
            case "witching" -> { ProgNight.witching(g, c); return true; }
            case "dawn" -> { ProgNight.dawn(g, c); return true; }
            case "interview" -> { ProgExtra.interview(g, c); return true; }
            case "motoring" -> { ProgExtra.motoring(g, c); return true; }
            case "antiques" -> { ProgExtra.antiques(g, c); return true; }
            case "rambling" -> { ProgExtra.rambling(g, c); return true; }
            case "detective" -> { ProgExtra.detective(g, c); return true; }
            case "danceband" -> { ProgExtra.danceband(g, c); return true; }
            case "evensong" -> { ProgExtra.evensong(g, c); return true; }
            case "lecture" -> { ProgExtra.lecture(g, c); return true; }
            case "nursery" -> { ProgExtra.nursery(g, c); return true; }
            case "railway" -> { ProgExtra.railway(g, c); return true; }
            case "juniorscience" -> { ProgExtra.juniorScience(g, c); return true; }
            case "pony" -> { ProgExtra.pony(g, c); return true; }
            case "ventriloquist" -> { ProgExtra.ventriloquist(g, c); return true; }
            case "treasure" -> { ProgExtra.treasure(g, c); return true; }
            case "spacecadets" -> { ProgExtra.spaceCadets(g, c); return true; }
            case "parliament" -> { ProgExtra.parliament(g, c); return true; }
            case "roundup" -> { ProgExtra.roundup(g, c); return true; }
            case "musical" -> { ProgExtra2.musical(g, c); return true; }
            case "warfilm" -> { ProgExtra2.warfilm(g, c); return true; }
            case "noir" -> { ProgExtra2.noir(g, c); return true; }
            case "snooker" -> { ProgExtra2.snooker(g, c); return true; }
            case "rowing" -> { ProgExtra2.rowing(g, c); return true; }
            case "cycling" -> { ProgExtra2.cycling(g, c); return true; }
            case "showjumping" -> { ProgExtra2.showjumping(g, c); return true; }
            case "darts" -> { ProgExtra2.darts(g, c); return true; }
            case "poetry" -> { ProgExtra2.poetry(g, c); return true; }
            case "sleep" -> { ProgExtra2.sleep(g, c); return true; }
            case "lanterntext" -> { ProgExtra2.lanterntext(g, c); return true; }
            case "fireworks" -> { ProgExtra2.fireworks(g, c); return true; }
            case "studioclock" -> { studioClock(g, c); return true; }
            case "ident" -> { ident(g, c); return true; }
            default -> { return false; }
        }
    }

    /**
     * The older painters of this class, several of them wrapped in scene cuts; any motif not
     * listed falls to stand-by.
     */
    private static void drawClassic(String motif,
                                    Canvas g,
                                    ProgCtx c) {
        switch (motif) {
            // On a real channel the test card carries the station title; otherwise "LANTERN" plus
            // the ident, so ident "3" gives "LANTERN 3".
            case "testcard" -> testcard(g, c, c.channel > 0 ? c.title
                    : (c.ident.isEmpty() ? "LANTERN" : "LANTERN " + c.ident));
            // The value from Scenes.scene(c, 4) picks the picture: 1 the headline, 3 the report,
            // anything else the desk below; cutFade always runs after whichever was drawn.
            case "news" -> { int k = Scenes.scene(c, 4); if (k == 1) Scenes.newsHeadline(g, c); else if (k == 3) Scenes.newsReport(g, c); else news(g, c); Scenes.cutFade(g, c); }
            case "cookery" -> { int k = Scenes.scene(c, 3); if (k == 1) Scenes.cookeryCake(g, c); else if (k == 2) Scenes.cookeryRecipe(g, c); else cookery(g, c); Scenes.cutFade(g, c); }
            case "football" -> { int k = Scenes.scene(c, 4); if (k == 1) Scenes.footballGoal(g, c); else if (k == 3) Scenes.footballScores(g, c); else football(g, c); Scenes.cutFade(g, c); }
            case "variety" -> { int k = Scenes.scene(c, 3); if (k == 1) Scenes.varietyComedian(g, c); else if (k == 2) Scenes.varietyJuggler(g, c); else variety(g, c); Scenes.cutFade(g, c); }
            case "interlude" -> interlude(g, c);
            case "cartoon" -> { int k = Scenes.scene(c, 2); if (k == 1) Scenes.cartoonBonk(g, c); else cartoon(g, c); Scenes.cutFade(g, c); }
            case "western" -> { int k = Scenes.scene(c, 4); if (k == 1) Scenes.westernSaloon(g, c); else if (k == 3) Scenes.westernSunset(g, c); else western(g, c); Scenes.cutFade(g, c); }
            case "nature" -> { int k = Scenes.scene(c, 2); if (k == 1) Scenes.natureBirds(g, c); else nature(g, c); Scenes.cutFade(g, c); }
            case "quiz" -> { int k = Scenes.scene(c, 3); if (k == 1) Scenes.quizQuestion(g, c); else quiz(g, c); Scenes.cutFade(g, c); }
            case "puppets" -> puppets(g, c);
            case "music" -> { int k = Scenes.scene(c, 2); if (k == 1) Scenes.musicViolin(g, c); else music(g, c); Scenes.cutFade(g, c); }
            case "procession" -> { int k = Scenes.scene(c, 3); if (k == 2) Scenes.processionBalcony(g, c); else procession(g, c); Scenes.cutFade(g, c); }
            case "streetparty" -> streetParty(g, c);
            case "serial" -> { int k = Scenes.scene(c, 3); if (k == 1) Scenes.serialPlanet(g, c); else if (k == 2) Scenes.serialCliffhanger(g, c); else serial(g, c); Scenes.cutFade(g, c); }
            case "gardening" -> Scenes.gardening(g, c);
            case "ballroom" -> Scenes.ballroom(g, c);
            case "closedown" -> closedown(g, c);
            case "book" -> book(g, c);
            // An empty title gives "TEST CARD"; testcard cuts longer headings to 17 characters.
            case "test" -> testcard(g, c, c.title.isEmpty() ? "TEST CARD" : c.title);
            case "wire" -> wire(g, c);
            case "nosignal" -> noSignal(g, c);
            case "camera" -> standby(g, c);
            default -> standby(g, c);
        }
    }

    /**
     * Screens that are continuity rather than programmes, and so get no
     * title card and no next-up strip.
     */
    private static boolean continuity(String m) {
        return switch (m) {
            case "testcard", "closedown", "offair", "interlude", "schoolclock",
                 "fishtank", "nightlight", "witching", "intermission",
                 "wire", "nosignal", "camera", "lanterntext", "sleep",
                 "ident", "gen", "caption", "netjoin" -> true;
            default -> false;
        };
    }

    /**
     * A title card as a long programme begins, and a strip naming the
     * next programme, scrolling if it is too long, as this one ends.
     */
    private static void presentation(String motif, Canvas g, ProgCtx c) {
        // Nothing is overlaid unless on a channel above 0 or with c.order set.
        if (c.channel <= 0 && !c.order) return;
        // Continuity screens keep their own picture untouched.
        if (continuity(motif)) return;
        // Long programmes open on a title card that replaces the picture for their first 80 ticks:
        // progLen 300 at progT 50 shows the card, while a 150-tick programme never does. The
        // return skips the next-up strip for that frame.
        if (c.progT < 80 && c.progLen > 200) { titleCard(g, c); return; }
        // Ticks left in the programme; the strip shows only in the last 70 ticks, never at or past
        // the end, and only when a next listing exists.
        int left = c.progLen - c.progT;
        if (left < 70 && left > 0 && !c.nextListing.isEmpty()) {
            String next = "NEXT " + c.nextTime + " "
                    + c.nextListing.toUpperCase(Locale.ROOT);
            // The strip holds still first, then scrolls at 1.2 px per tick: left 60 gives -8,
            // clamped to 0; left 52 gives 1.6, so 1; left 30 gives 28.
            int off = (int) Math.max(0, (70 - left) * 1.2 - 20);
            g.rect(0, 55, W, 8, 20);
            // The offset is capped at text width minus 92, which stops the scroll when the text's
            // right end reaches x 94; a strip narrower than that gets a cap of 0 and stays put at
            // x 2.
            g.text(next, 2 - Math.min(off, Math.max(0, PixelFont.width(next, 1) - W + 4)),
                    56, 230, 1);
        }
    }

    /** The schools clock with the station's name and the camera captions over it. */
    private static void studioClock(Canvas g, ProgCtx c) {
        ProgNight.schoolclock(g, c);
        String card = c.title.toUpperCase(Locale.ROOT);
        // The station title is cut to 20 characters before centring.
        g.captionCentered(card.length() > 20 ? card.substring(0, 20) : card, 2, 230, 20);
        CameraFeed.captions(g, c, 1);
    }

    /**
     * A station ident: four rings breathing round a central ring, the station name, and either the
     * next listing or the clock along the bottom.
     */
    static void ident(Canvas g, ProgCtx c) {
        g.fill(0x18);
        double pulse = c.t / 40.0;
        for (int r = 0; r < 4; r++) {
            // The ring radii start at 10, 16, 22 and 28 and each swings by up to 2 px, offset in
            // phase by its index so they do not pulse together.
            double rr = 10 + r * 6 + Math.sin(pulse + r) * 2;
            g.ring(W / 2.0, 28, rr, 1.5, 90 + r * 30);
        }
        g.ring(W / 2.0, 28, 5, 3, 235);
        // An empty title falls back to "STATION".
        String stationName = c.title.isEmpty() ? "STATION" : c.title.toUpperCase(Locale.ROOT);
        var nl = PixelFont.wrap(stationName, 22);
        // At most two wrapped lines are shown, at y 52 and 59; further lines are dropped.
        for (int i = 0; i < nl.size() && i < 2; i++)
            g.textCentered(nl.get(i), 52 + i * 7, 235, 1);
        // The next programme if one is listed, otherwise the clock.
        if (!c.nextListing.isEmpty()) {
            g.rect(0, 64, W, 8, 15);
            String nxt = "NEXT: " + c.nextListing.toUpperCase(Locale.ROOT);
            // The "NEXT: " strip is cut to 23 characters, counting the prefix.
            g.text(nxt.length() > 23 ? nxt.substring(0, 23) : nxt, 2, 66, 200, 1);
        } else {
            g.textCentered(c.clock(), 65, 150, 1);
        }
    }

    /**
     * The card that opens a programme: the channel logo, the listing,
     * the episode or repeat mark, and the station's name.
     */
    static void titleCard(Canvas g, ProgCtx c) {
        // The card fills the screen, so whatever the programme painted beneath it is hidden.
        g.fill(0x12);
        channelLogo(g, c, W / 2, 16);
        // A trailing " (R)" and any " - EPISODE n" are split off the title
        // and shown on a line of their own.
        String name = c.listing.toUpperCase(Locale.ROOT);
        String sub = "";
        // The four-character " (R)" suffix is removed from the name and becomes the "REPEAT"
        // subtitle.
        if (name.endsWith(" (R)")) { name = name.substring(0, name.length() - 4); sub = "REPEAT"; }
        int ep = name.indexOf(" - EPISODE ");
        // "PLAY - EPISODE 3 (R)" first loses " (R)", then splits at the marker: sub becomes
        // "EPISODE 3 (R)" and name "PLAY". Requiring ep > 0 leaves a listing that starts with the
        // marker whole.
        if (ep > 0) { sub = name.substring(ep + 3) + (sub.isEmpty() ? "" : " (R)"); name = name.substring(0, ep); }
        var nl = PixelFont.wrap(name, 22);
        int ty = 32;
        // Up to three wrapped lines from y 32, 7 px apart; ty ends below the last line, so the
        // subtitle follows 2 px under it however many lines were drawn.
        for (int i = 0; i < nl.size() && i < 3; i++) {
            g.textCentered(nl.get(i), ty, 235, 1);
            ty += 7;
        }
        if (!sub.isEmpty()) g.textCentered(sub, ty + 2, 160, 1);
        // A thin rule over the station name at the foot of the card.
        g.rect(W / 2 - 28, H - 11, 56, 1, 90);
        String station = c.title.toUpperCase(Locale.ROOT);
        g.textCentered(station.length() > 23 ? station.substring(0, 23) : station,
                H - 9, 150, 1);
    }

    /** A small drawn logo for each channel, or the station's name set large. */
    static void channelLogo(Canvas g, ProgCtx c, int cx, int cy) {
        // Channels 1, 2, 10, 11, 12 and 13 have drawn marks; every other number, including 0 and
        // negatives, uses the station name.
        switch (c.channel) {
            case 1 -> { // a lantern with a flickering flame
                g.rect(cx - 5, cy - 8, 10, 2, 200);
                g.rect(cx - 6, cy - 6, 12, 14, 0x46);
                g.frame(cx - 6, cy - 6, 12, 14, 200);
                // The flame's tip swings by at most 0.8 px either side as d runs from -1 to 1.
                double d = Math.sin(c.t / 3.0);
                g.tri(cx - 2, cy + 5, cx + 2, cy + 5, cx + d * 0.8, cy - 2, 245);
                g.rect(cx - 7, cy + 8, 14, 2, 200);
            }
            case 2 -> { // a large figure two beside a pulsing dot
                g.text("2", cx - 6, cy - 7, 235, 3);
                // The dot's radius runs between 2 and 3 px.
                g.circle(cx + 8, cy - 6, 2.0 + Math.abs(Math.sin(c.t / 6.0)), 245);
            }
            case 10 -> { // a turning globe
                g.circle(cx, cy, 8, 0x5A);
                g.ring(cx, cy, 8, 1, 220);
                // The meridian ellipse slides up to 3 px each way, which reads as the globe
                // turning.
                g.ellipse(cx + Math.sin(c.t / 20.0) * 3, cy, 3, 8, 150);
                g.line(cx - 8, cy, cx + 8, cy, 220);
            }
            case 12 -> { // a glass on its stem
                g.tri(cx - 7, cy - 8, cx + 7, cy - 8, cx, cy + 3, 220);
                g.rect(cx - 1, cy + 2, 3, 5, 220);
                g.rect(cx - 5, cy + 7, 11, 2, 220);
            }
            case 13 -> { // a slate for Lantern Schools, otherwise a moon
                if ("Lantern Schools".equals(c.title)) {
                    g.rect(cx - 8, cy - 5, 16, 11, 0x3C);
                    g.frame(cx - 8, cy - 5, 16, 11, 220);
                    g.text("ABC", cx - 6, cy - 2, 220, 1);
                } else {
                    Draw.moon(g, cx, cy, 8.0, 6, 0x12);
                }
            }
            case 11 -> { // two turning film reels
                g.ring(cx - 5, cy - 2, 6, 1.5, 220);
                g.ring(cx + 6, cy - 2, 6, 1.5, 220);
                for (int k = 0; k < 4; k++) {
                    double a = c.t / 8.0 + k * Math.PI / 2;
                    // Four dots at radius 3 on each reel; the right reel uses the negated angle,
                    // so the reels turn opposite ways.
                    g.set((int) (cx - 5 + Math.cos(a) * 3), (int) (cy - 2 + Math.sin(a) * 3), 220);
                    g.set((int) (cx + 6 + Math.cos(-a) * 3), (int) (cy - 2 + Math.sin(-a) * 3), 220);
                }
                g.rect(cx - 10, cy + 5, 22, 5, 150);
            }
            default -> { // the station's own name, set like a caption card
                String call = !c.title.isEmpty() ? c.title.toUpperCase(Locale.ROOT)
                        : (c.ident.isEmpty() ? "STATION" : "CHANNEL " + c.ident);
                // The name is set at scale 2 and centred when it is 92 px wide or less; otherwise
                // it is wrapped at 22 characters into at most two small lines, starting 7 px above
                // cy for two lines or 3 px for one.
                if (PixelFont.width(call, 2) <= 92) {
                    g.text(call, (W - PixelFont.width(call, 2)) / 2, cy - 6, 235, 2);
                } else {
                    var wl = PixelFont.wrap(call, 22);
                    for (int i = 0; i < wl.size() && i < 2; i++) {
                        g.textCentered(wl.get(i), cy - (wl.size() > 1 ? 7 : 3) + i * 7, 235, 1);
                    }
                }
                g.rect(cx - 16, cy + 7, 32, 1, 120);
            }
        }
    }

    // -------------------------------------------------- test card + air ------

    private static double sin(double x) {
        return Math.sin(x);
    }

    /** Stable noise in [0,1) for a pair of longs. */
    private static double hash(long a, long b) {
        // Multiplies each input by its own odd 64-bit constant, sums them, then scrambles with
        // xor-shifts and a further multiply. The low 24 bits divided by 2^24 give a value in
        // [0,1), identical for the same pair on every call, which keeps stars, scores and heights
        // fixed between frames.
        long h = a * 0x9E3779B97F4A7C15L + b * 0xC2B2AE3D27D4EB4FL;
        h ^= h >>> 29; h *= 0xBF58476D1CE4E5B9L; h ^= h >>> 32;
        return (h & 0xFFFFFF) / (double) 0x1000000;
    }

    private static void person(Canvas g, double x, double y, double s, int v) {
        g.circle(x, y, 2.2 * s, v);
        g.rect((int) (x - 2.5 * s), (int) (y + 2 * s), (int) (5 * s) + 1, (int) (6 * s), v);
    }

    /**
     * The station's test card, with the heading in a dark box at the centre and the clock beneath.
     */
    static void testcard(Canvas g, ProgCtx c, String heading) {
        g.fill(0x46);
        // A grid of lines over the whole picture.
        for (int x = 0; x < W; x += 8) g.rect(x, 0, 1, H, 0x7D);
        for (int y = 4; y < H; y += 8) g.rect(0, y, W, 1, 0x7D);
        // The circle, with a grey scale strip across it.
        g.circle(W / 2.0, 38, 25, 0x28);
        g.ring(W / 2.0, 38, 25, 2, 235);
        // Six 8 px grey squares stepping by 42 in shade: 30, 72, 114, 156, 198, 240.
        for (int i = 0; i < 6; i++) g.rect(24 + i * 8, 20, 8, 8, 30 + i * 42);
        // Bars of narrowing width below the caption.
        for (int i = 0; i < 8; i++) {
            g.rect(28 + i * 5, 46, 2, 7, 235);
            // Each white bar is followed by a dark gap whose width cycles 3, 2, 1 as i goes up.
            g.rect(30 + i * 5, 46, 3 - i % 3, 7, 0x14);
        }
        // The heading is cut to 17 characters and its box is 8 px wider than the text, leaving 4
        // px each side.
        String hdr = heading.length() > 17 ? heading.substring(0, 17) : heading;
        int hw = PixelFont.width(hdr, 1) + 8;
        g.rect((W - hw) / 2, 31, hw, 12, 0x0F);
        g.textCentered(hdr, 34, 235, 1);
        // The clock beneath.
        g.rect(W / 2 - 10, 56, 20, 9, 0x0F);
        g.textCentered(c.clock(), 58, 235, 1);
        // Short ticks above and below the circle, on the centre line.
        g.line(W / 2.0, 13, W / 2.0, 16, 235);
        g.line(W / 2.0, 64, W / 2.0, 65, 235);
    }

    /** A stand-by caption under a turning clock face. */
    static void standby(Canvas g, ProgCtx c) {
        g.fill(0x23);
        g.ring(W / 2.0, 30, 16, 2, 200);
        // This works out to c.t times pi/10, so the long hand makes a full turn every 20 ticks;
        // divided by 12, the short hand turns once every 240.
        double ang = c.t / 20.0 * Math.PI / 30 * 60; // minute hand; the hour hand turns a twelfth as fast
        g.line(W / 2.0, 30, W / 2.0 + Math.sin(ang) * 13, 30 - Math.cos(ang) * 13, 230);
        g.line(W / 2.0, 30, W / 2.0 + Math.sin(ang / 12) * 8, 30 - Math.cos(ang / 12) * 8, 230);
        g.textCentered("PLEASE STAND BY", 54, 220, 1);
        g.textCentered(c.clock(), 62, 160, 1);
    }

    /** A channel with nothing on it: the title, or the channel number. */
    static void noSignal(Canvas g, ProgCtx c) {
        g.fill(0x1E);
        g.textCentered("NO SIGNAL", 30, 210, 1);
        // With no title the screen falls back to "CH " and the ident.
        g.textCentered(c.title.isEmpty() ? ("CH " + c.ident) : c.title, 40, 150, 1);
    }

    // ------------------------------------------------------------- news ----

    static void news(Canvas g, ProgCtx c) {
        // A studio desk with a globe behind the presenter, and a strip along the bottom carrying
        // the headlines, the clock and the day.
        g.gradient(0, H, 60, 30);
        // A globe behind the desk.
        g.circle(70, 26, 15, 0x50);
        g.ring(70, 26, 15, 1, 0x82);
        g.line(70 - 15, 26, 70 + 15, 26, 0x6E);
        g.line(70, 26 - 15, 70, 26 + 15, 0x6E);
        g.ellipse(70, 26, 7, 15, 0x50);
        // The presenter at the desk, swaying a little as the mouth moves.
        double sway = sin(c.t / 9.0) * 0.4;
        g.ellipse(34, 26 + sway, 7, 8, 0xCD);
        g.rect(34 - 7, 17, 14, 4, 0x28);      // hair
        g.rect(30, 26, 2, 1, 0x28); g.rect(37, 26, 2, 1, 0x28); // eyes
        // c.t / 3 is integer division, so the mouth holds each state for 3 ticks and stays closed
        // for 3 ticks in every 9.
        boolean talking = (c.t / 3) % 3 != 0;
        g.rect(32, 31, 5, talking ? 2 : 1, 0x3C); // mouth
        g.rect(20, 34, 29, 14, 0x2D); // body
        // A tie.
        g.tri(30, 34, 39, 34, 34.5, 42, 225);
        g.rect(34, 35, 1, 6, 0x1E);
        g.rect(0, 46, W, 8, 0x6E);
        g.rect(0, 46, W, 1, 0xAA);
        g.rect(24, 43, 10, 3, 230);
        // The headline ticker along the bottom.
        List<String> hs = headlines(c);
        // The separator is also appended at the end, so the last headline is spaced from the first
        // when the ticker repeats.
        String ticker = String.join("   *   ", hs) + "   *   ";
        int len = PixelFont.width(ticker, 1) + 4;
        // off climbs from 0 to len - 1 and then wraps to 0; the text is drawn twice end to end
        // below, so the strip stays filled while the first copy slides out.
        int off = (int) (c.t % len);
        g.rect(0, H - 16, W, 16, 0x0F);
        g.rect(0, H - 16, 16, 7, 0xE1);
        g.text("NEWS", 1, H - 15, 0x0F, 1);
        g.text(c.clock(), W - 26, H - 15, 200, 1);
        // Days are shown counting from 1.
        g.text("DAY " + (c.day + 1), 20, H - 15, 200, 1);
        g.text(ticker + ticker, 2 - off, H - 7, 235, 1);
    }

    /** Headlines invented for this world, with the news's eye on events here. */
    static List<String> headlines(ProgCtx c) {
        // Topical items come first (coronation, missing faces, weather), then four stock headlines
        // from the pool.
        List<String> h = new ArrayList<>();
        if (c.coronation) h.add("CORONATION DAY - CROWDS LINE THE ROUTE");
        if (c.facesTaken > 0) h.add("POLICE BAFFLED: " + c.facesTaken + " FACES MISSING");
        h.add(c.weather == 2 ? "THUNDERSTORMS SWEEP THE COUNTRY"
                : (c.weather == 1 ? "RAIN SPOILS VILLAGE FETE" : "FINE WEATHER FOR THE WEEKEND"));
        String[] pool = {
            "CREEPER DAMAGES ALLOTMENT SHED",
            "RECORD WHEAT HARVEST IN VILLAGE",
            "NEW TELEVISION MAST RAISED",
            "ENDERMAN SEEN AT BUS STOP",
            "SUGAR CANE RATIONING TO END",
            "HOODED NEIGHBOURS PUZZLE STREET",
            "TV SALES BOOM AHEAD OF CORONATION",
            "IRON GOLEM ELECTED MAYOR",
            "SKELETON ARCHERY CLUB WINS CUP",
            "BEWARE CUT-PRICE TELEVISIONS, SAY POLICE",
        };
        // A different handful each day, and the same handful all evening.
        int start = (int) (c.day % pool.length);
        for (int i = 0; i < 4; i++) h.add(pool[(start + i * 3) % pool.length]);
        return h;
    }

    // ------------------------------------------------- weather + symbols ----

    static void weather(Canvas g, ProgCtx c) {
        // A map of the country, filled and outlined.
        g.fill(0x28);
        // The outline as 14 vertices in canvas pixels, closed from the last back to the first.
        int[][] uk = {
            {30, 12}, {44, 8}, {52, 14}, {58, 12}, {62, 22}, {70, 28}, {66, 40},
            {72, 50}, {58, 60}, {40, 62}, {32, 54}, {36, 44}, {26, 36}, {30, 24},
        };
        // Each pixel whose centre lies inside the outline takes the land shade; testing the centre
        // rather than the corner keeps the fill symmetric with the edge lines.
        for (int y = 0; y < H; y++)
            for (int x = 0; x < W; x++) if (inside(uk, x + 0.5, y + 0.5)) g.set(x, y, 0x78);
        // The modulo joins the last vertex back to the first.
        for (int i = 0; i < uk.length; i++)
            g.line(uk[i][0], uk[i][1], uk[(i + 1) % uk.length][0], uk[(i + 1) % uk.length][1], 0xC8);
        // Three towns, each with a symbol for the weather and a temperature.
        int[][] towns = {{44, 20}, {56, 34}, {42, 48}};
        for (int i = 0; i < towns.length; i++) {
            int x = towns[i][0], y = towns[i][1];
            // Fine weather gives suns to the first two towns and sun behind cloud to the third;
            // rain gives cloud with rain everywhere; storms give rain and lightning.
            int kind = c.weather == 0 ? (i == 2 ? 1 : 0) : (c.weather == 1 ? 2 : 3);
            symbol(g, x, y, kind, c.t + i * 7);
            // 14 plus up to 7 from hash(day, town), minus 4 per step of weather: a hash of 0.5 in
            // storms gives 14 + 4 - 8 = 10. The figure holds all day for each town.
            g.caption(String.valueOf(14 + (int) (hash(c.day, i) * 8) - c.weather * 4),
                    x + 7, y - 2, 235, 20);
        }
        g.rect(0, 0, W, 8, 0x0F);
        String head = c.coronation ? "CORONATION FORECAST" : "WEATHER";
        g.text(head, 2, 2, 230, 1);
        g.rect(0, H - 8, W, 8, 0x0F);
        g.text(c.weather == 2 ? "STORMS - STAY INDOORS"
                        : (c.weather == 1 ? "SHOWERS, BRIGHTER LATER" : "SUNNY SPELLS"),
                2, H - 7, 230, 1);
    }

    /**
     * Even-odd ray test: each edge that crosses the horizontal line through y to the right of x
     * flips the result. The first condition excludes edges with equal end heights, so the division
     * never divides by zero.
     */
    private static boolean inside(int[][] poly, double x, double y) {
        boolean in = false;
        for (int i = 0, j = poly.length - 1; i < poly.length; j = i++) {
            if ((poly[i][1] > y) != (poly[j][1] > y)
                    && x < (poly[j][0] - poly[i][0]) * (y - poly[i][1]) / (poly[j][1] - poly[i][1]) + poly[i][0]) {
                in = !in;
            }
        }
        return in;
    }

    /**
     * Kind 0 draws a sun and returns; kind 1 puts a small sun behind a cloud; kinds 2 and 3 add
     * slanting rain, and kind 3 also flashes lightning.
     */
    private static void symbol(Canvas g, int x, int y, int kind, long t) {
        if (kind == 0) { // sun
            g.circle(x, y, 4, 240);
            for (int i = 0; i < 8; i++) {
                // The eight rays turn slowly with t.
                double a = i * Math.PI / 4 + t / 20.0;
                g.line(x + Math.cos(a) * 5, y + Math.sin(a) * 5,
                        x + Math.cos(a) * 7, y + Math.sin(a) * 7, 240);
            }
            return;
        }
        if (kind == 1) g.circle(x + 3, y - 2, 3, 240);
        g.ellipse(x, y, 6, 3.5, 225);
        g.circle(x - 2, y - 2, 3, 225);
        g.circle(x + 2, y - 3, 3, 225);
        if (kind >= 2) { // rain, slanting past
            for (int i = 0; i < 3; i++) {
                // Each drop falls 0 to 5 px and restarts, stepping every 2 ticks, with the drops 3
                // steps apart.
                int dy = (int) ((t / 2 + i * 3) % 6);
                g.line(x - 3 + i * 3, y + 4 + dy, x - 4 + i * 3, y + 6 + dy, 200);
            }
        }
        // Lit while (t / 4) % 5 is 0, which is 4 ticks in every 20.
        if (kind == 3 && (t / 4) % 5 == 0) { // a flash
            g.line(x, y + 3, x - 2, y + 7, 255);
            g.line(x - 2, y + 7, x + 1, y + 7, 255);
            g.line(x + 1, y + 7, x - 1, y + 11, 255);
        }
    }

    // -------------------------------------------------------- cookery ------

    static void cookery(Canvas g, ProgCtx c) {
        // A tiled kitchen studio, and the cook in a chef's hat.
        g.gradient(0, H * 44 / 72, 150, 110);
        // With H at 72, H * 44 / 72 is 44: the wall is tiled with 12 px squares above that row and
        // the counter fills below.
        for (int x = 0; x < W; x += 12) g.rect(x, 0, 1, H * 44 / 72, 0x82);
        for (int y = 0; y < H * 44 / 72; y += 12) g.rect(0, y, W, 1, 0x82);
        g.rect(0, H * 44 / 72, W, H - H * 44 / 72, 0x3C);
        g.rect(0, H * 44 / 72, W, 2, 0xB4);
        int hx = 24, hy = 26;
        g.ellipse(hx, hy, 6, 7, 0xC8);        // face
        g.rect(hx - 6, hy - 15, 12, 9, 245);  // hat
        g.ellipse(hx, hy - 15, 7, 3, 245);    // brim
        g.rect(hx - 3, hy - 1, 1, 1, 0x28); g.rect(hx + 2, hy - 1, 1, 1, 0x28);
        g.rect(hx - 2, hy + 3, 4, 1, 0x46);   // smile
        g.rect(hx - 10, hy + 7, 20, 11, 235); // apron
        // The stove top, with a pan and a pancake being tossed.
        int surf = 40;
        g.rect(46, surf, W - 62, 4, 0x1E);
        g.ellipse(63, surf - 1, 12, 2.5, 0x5A);
        g.rect(63 + 12, surf - 2, 12, 2, 0x5A);
        // A 60-tick toss: for the first 24 ticks the pancake rises and falls, highest at tick 12
        // when sin(f pi) reaches 1, 26 px above the pan, then it rests for 36 ticks.
        long tossT = c.t % 60;
        double mx = 63, my = surf - 4, flip = 0;
        if (tossT < 24) { double f = tossT / 24.0; my = surf - 4 - Math.sin(f * Math.PI) * 26; flip = f; }
        // The pancake's width follows cos(f pi), 8 px at launch and landing and 0 halfway up,
        // where the max keeps it 1 px wide.
        double wEdge = 8 * Math.abs(Math.cos(flip * Math.PI));
        g.ellipse(mx, my, Math.max(1, wEdge), 1.8, 230); // the pancake, seen edge-on as it turns
        for (int i = 0; i < 3; i++) {                     // steam rising from the pan
            // Each wisp rises 20 px and starts again, staggered by 7 ticks.
            double by = surf - 6 - ((c.t + i * 7) % 20);
            g.set((int) (55 + i * 8 + sin((c.t + i * 10) / 4.0) * 2), (int) by, 200);
        }
        double wig = sin(c.t / 5.0) * 0.5;                // the arm working
        g.thickLine(hx + 8, hy + 10, hx + 18 + Math.cos(wig) * 6, hy + 4 + Math.sin(wig) * 6, 235);
        g.rect(0, H - 10, W, 10, 0x0F);
        g.text("COOKERY HOUR", 2, H - 8, 230, 1);
    }

    // ------------------------------------------------- football, variety ---

    static void football(Canvas g, ProgCtx c) {
        g.fill(0x5F);
        // Lighter 5 px mowing stripes every 10 rows.
        for (int y = 0; y < H; y += 10) g.rect(0, y, W, 5, 0x69);
        int fx = 4, fy = 10, fw = W - 8, fh = H - 14;
        g.frame(fx, fy, fw, fh, 230);
        g.rect(W / 2, fy, 1, fh, 230);
        g.ring(W / 2.0, 39, 9, 1, 230);
        g.frame(fx, 27, 12, 24, 230);
        g.frame(W - fx - 12, 27, 12, 24, 230);
        // The players, each drawn from a home spot toward the ball.
        long t = c.t;
        // A slow sweep of up to 34 px plus a quicker wobble of 6 keeps the ball between about x 8
        // and x 88.
        double ballX = W / 2.0 + sin(t / 23.0) * (W / 2.0 - 14) + sin(t / 7.0) * 6;
        double ballY = 39 + sin(t / 17.0) * 20;
        for (int i = 0; i < 11; i++) {
            for (int side = 0; side < 2; side++) {
                // Home spots form four columns from x 20 every 9 px for one side, mirrored from
                // the right for the other; rows come from (i * 17) mod 48 below y 16.
                double baseX = side == 0 ? 20 + (i % 4) * 9 : W - 20 - (i % 4) * 9;
                double baseY = 16 + ((i * 17) % (H - 24));
                // Each player closes 25%, 35% or 45% of the gap to the ball, so they bunch toward
                // play without all landing on it.
                double pull = 0.25 + 0.1 * (i % 3);
                double px = baseX + (ballX - baseX) * pull + sin(t / 11.0 + i + side) * 3;
                double py = baseY + (ballY - baseY) * pull + sin(t / 13.0 + i * 2) * 3;
                // Side 0 plays in light, side 1 in dark.
                g.rect((int) px, (int) py, 2, 3, side == 0 ? 245 : 0x19);
            }
        }
        g.circle(ballX, ballY, 1.2, 255);
        // The score: each stretch of the match may bring a goal, seeded per match.
        long game = c.t / 400L % 1000;
        int home = 0, away = 0;
        for (int goal = 0; goal <= (c.t % 400) / 60; goal++) {
            double h = hash(game, goal);
            if (h < 0.18) home++; else if (h < 0.32) away++;
        }
        g.rect(0, 0, W, 9, 0x0F);
        g.text("ROVERS " + home + " - " + away + " UNITED", 2, 2, 235, 1);
        g.rect(0, 0, W, 0, 0);
    }

    static void variety(Canvas g, ProgCtx c) {
        // A stage between curtains, with footlights.
        g.fill(0x19);
        // Sixteen columns of curtain on each side, their shade cycling through four steps for
        // folds.
        for (int k = 0; k < 16; k++) {                    // the curtains at either side
            g.rect(k, 0, 1, H, 70 + (k % 4) * 12);
            g.rect(W - 1 - k, 0, 1, H, 70 + (k % 4) * 12);
        }
        g.rect(0, 0, W, 6, 0x5A);                         // the top curtain
        g.ellipse(W / 2.0, H - 14, 30, 6, 0x3C);          // footlights
        g.rect(0, H - 10, W, 10, 0x2D);                   // the stage front
        // A line of four dancers, kicking in turn.
        for (int i = 0; i < 4; i++) {
            double x = 26 + i * 14, y = H / 2.0 - 2;
            // The kick flips every 5 ticks, and adding i puts neighbouring dancers on opposite
            // beats.
            boolean to = (c.t / 5 + i) % 2 == 0;
            g.circle(x, y, 2.4, 220);
            g.rect((int) x - 1, (int) y + 3, 3, 8, 220);
            g.tri(x - 5, y + 16, x + 5, y + 16, x, y + 8, 200);
            g.line(x, y + 4, x - 4, y - (to ? 2 : 0), 210); // arms up
            g.line(x, y + 4, x + 4, y - (to ? 0 : 2), 210);
            // On one beat the left leg kicks out 6 px and up to y + 12 while the right hangs
            // straight; on the other the legs swap.
            g.line(x - 1, y + 16, x - 1 - (to ? 6 : 0), y + (to ? 12 : 26), 220); // leg
            g.line(x + 1, y + 16, x + 1 + (to ? 0 : 6), y + (to ? 26 : 12), 220);
        }
        g.captionCentered("VARIETY HOUR", 8, 235, 20);
    }

    // --------------------------------------------------- interlude, cartoon -

    static void interlude(Canvas g, ProgCtx c) {
        // Sky over the fields, the sun, and a windmill turning.
        g.gradient(0, H * 46 / 72, 200, 150);
        g.gradient(H * 46 / 72, H, 90, 60);
        g.circle(78, 14, 5, 240);
        g.tri(40, H * 46 / 72 + 10, 56, H * 46 / 72 + 10, 48, H * 24 / 72, 0x46);
        g.rect(46, H * 46 / 72 + 2, 4, 8, 0x1E);
        // The sails turn a radian every 12 ticks.
        double blade = c.t / 12.0;
        for (int i = 0; i < 4; i++) {
            double a = blade + i * Math.PI / 2;
            double bx = 48 + Math.cos(a) * 18, by = 26 + Math.sin(a) * 18;
            g.thickLine(48, 26, bx, by, 230);
            g.line(48 + Math.cos(a + 0.25) * 6, 26 + Math.sin(a + 0.25) * 6,
                    bx + Math.cos(a + 1.2) * 3, by + Math.sin(a + 1.2) * 3, 200);
        }
        g.circle(48, 26, 2, 0x28);
        for (int i = 0; i < 6; i++) {                     // specks drifting across the field
            // Each speck drifts right every 3 ticks and wraps over W + 10 starting 5 px off the
            // left, so it enters and leaves off screen.
            int x = (int) ((i * 17 + (c.t / 3)) % (W + 10)) - 5;
            g.set(x, H - 12 + (i % 3) * 3, 220);
        }
        g.captionCentered("INTERLUDE", H - 8, 235, 20);
    }

    static void cartoon(Canvas g, ProgCtx c) {
        g.fill(0xD2);
        int gy = H * 52 / 72;
        g.rect(0, gy, W, H - gy, 0x96);
        g.rect(0, gy, W, 1, 0x3C);
        // The cat chasing the mouse across the screen.
        long t = c.t % 160;
        double mouseX = -10 + t * 0.8;
        double catX = mouseX - 26 + sin(c.t / 6.0) * 3;
        // abs of sin keeps the hop above the ground, 0 to 3 px.
        double hop = Math.abs(sin(c.t / 2.0)) * 3;
        g.ellipse(mouseX, gy - 3 - hop, 4, 2.5, 0x28);
        g.circle(mouseX + 4, gy - 5 - hop, 2, 0x28);
        g.circle(mouseX + 4, gy - 7 - hop, 1, 0x28);
        g.line(mouseX - 4, gy - 3 - hop, mouseX - 9, gy - 6 - hop, 0x28);
        double stride = sin(c.t / 2.0);
        g.ellipse(catX, gy - 10, 9, 5, 0x1E);
        g.circle(catX + 9, gy - 16, 5, 0x1E);
        g.tri(catX + 6, gy - 20, catX + 8, gy - 25, catX + 10, gy - 20, 0x1E);
        g.tri(catX + 10, gy - 20, catX + 12, gy - 25, catX + 13, gy - 19, 0x1E);
        g.rect((int) catX + 10, gy - 17, 1, 1, 240);
        g.rect((int) catX + 13, gy - 17, 1, 1, 240);
        g.line(catX - 9, gy - 12, catX - 16, gy - 20 + stride * 3, 0x1E);
        g.thickLine(catX - 5, gy - 7, catX - 7 + stride * 3, gy, 0x1E);
        g.thickLine(catX + 5, gy - 7, catX + 7 - stride * 3, gy, 0x1E);
        // From tick 121 of the chase the end card replaces the title bar while the chase keeps
        // moving.
        if (t > 120) { // the end card
            g.circle(20, 20, 8, 250);
            g.text("THE END", 34, 16, 0x14, 2);
        } else {
            g.rect(0, 0, W, 9, 0x1E);
            g.text("CAT & MOUSE", 2, 2, 230 + 5, 1);
        }
    }

    // ------------------------------------------------- western + nature ----

    static void western(Canvas g, ProgCtx c) {
        // Hills under the sun, cacti going by, and a rider galloping in
        // silhouette.
        g.gradient(0, H * 40 / 72, 210, 170);
        g.circle(20, 14, 6, 250);
        long t = c.t;
        for (int x = 0; x < W; x++) {
            // The hill line scrolls 0.2 px per tick and mixes two sine waves, a broad swell of 5
            // px and a ripple of 2.
            int top = (int) (H * 30 / 72 + sin((x + t * 0.2) / 9.0) * 5 + sin((x + t * 0.2) / 4.0) * 2);
            g.rect(x, top, 1, H * 40 / 72 - top, 0x78);
        }
        g.rect(0, H * 40 / 72, W, H - H * 40 / 72, 0x96);
        for (int i = 0; i < 4; i++) { // cacti scrolling past
            // Java's % keeps the sign of the dividend, and i * 37 - t * 1.2 goes negative as t
            // grows; adding W + 20 and taking % again puts the value in [0, 116), then -10 lets a
            // cactus enter and leave off screen.
            int tx = (int) (((i * 37 - t * 1.2) % (W + 20) + W + 20) % (W + 20)) - 10;
            g.rect(tx, 38, 3, 16, 0x3C);
            g.rect(tx - 3, 42, 3, 2, 0x3C);
            g.rect(tx - 3, 38, 1, 5, 0x3C);
            g.rect(tx + 3, 44, 3, 2, 0x3C);
            g.rect(tx + 5, 40, 1, 5, 0x3C);
        }
        int hx = W / 2 - 4, hy = H * 48 / 72;
        // The legs swing with sin(t / 1.5), a full stride about every 9.4 ticks.
        double stride = sin(t / 1.5);
        g.ellipse(hx, hy, 9, 4, 0x23);        // horse
        g.thickLine(hx + 7, hy - 2, hx + 12, hy - 8, 0x23);
        g.ellipse(hx + 13, hy - 8, 3, 2, 0x23);
        g.thickLine(hx - 6, hy + 3, hx - 8 - stride * 3, hy + 10, 0x23);
        g.thickLine(hx + 6, hy + 3, hx + 8 + stride * 3, hy + 10, 0x23);
        g.line(hx - 9, hy - 1, hx - 14, hy + 3 + stride, 0x23); // tail
        g.rect(hx - 1, hy - 11, 3, 7, 0x1E); // rider
        g.circle(hx, hy - 13, 2, 0x1E);
        g.rect(hx - 3, hy - 16, 7, 1, 0x1E); // hat
        g.rect(hx - 1, hy - 18, 3, 2, 0x1E);
        // Five dust specks trail the horse, each hopping between three heights.
        for (int i = 0; i < 5; i++) g.set(hx - 12 - i * 3, hy + 9 - (int) ((t + i) % 3), 190);
        g.rect(0, H - 9, W, 9, 0x14);
        g.text("WESTERN MATINEE", 2, H - 7, 230, 1);
    }

    static void nature(Canvas g, ProgCtx c) {
        // Sunlight shafts and weed under the sea's surface, with fish
        // crossing and bubbles rising.
        g.gradient(0, H, 140, 40);
        long t = c.t;
        for (int i = 0; i < 4; i++) { // the light coming down
            int x = 10 + i * 25;
            // Four shafts slanting 10 px to the right as they fall.
            g.line(x, 0, x + 10, H * 40 / 72, 0xA0);
        }
        for (int i = 0; i < 6; i++) { // weed swaying at the bottom
            int rx = 6 + i * 16;
            for (int y = 0; y < H * 20 / 72; y++) {
                // The sway is scaled by y / 6, so each strand's root at the bottom stays put and
                // its tip swings furthest.
                int wx = (int) (rx + sin((t + y * 4 + i * 9) / 10.0) * (y / 6.0));
                g.set(wx, H - 1 - y, 0x46);
            }
        }
        for (int i = 0; i < 5; i++) { // fish, each at its own speed
            // Speed 0.3 to 0.8 px per tick from hash(i, 1), fixed for each fish.
            double speed = 0.3 + hash(i, 1) * 0.5;
            // Each fish wraps across W + 24 from x -12, so it swims in and out off screen.
            double fx = ((i * 41 + t * speed) % (W + 24)) - 12;
            double fy = 14 + i * 10 + sin((t + i * 20) / 12.0) * 3;
            int v = 180 + i * 12;
            g.ellipse(fx, fy, 5, 2.5, v);
            g.tri(fx - 5, fy, fx - 9, fy - 3, fx - 9, fy + 3, v);
            g.set((int) fx + 3, (int) fy - 1, 0x14);
        }
        for (int i = 0; i < 6; i++) { // bubbles going up
            // Bubbles rise 0.8 px per tick and wrap at the top, spaced 13 px apart in phase.
            double by = H - ((t * 0.8 + i * 13) % H);
            g.ring(70 + (i % 3) * 4 + sin(t / 5.0 + i) * 2, by, 1.2, 0.6, 230);
        }
        g.rect(0, 0, W, 9, 0x14);
        g.text("UNDER THE SEA", 2, 2, 230, 1);
    }

    // ------------------------------------------------------------ quiz -----

    static void quiz(Canvas g, ProgCtx c) {
        g.fill(0x3C);
        g.rect(0, 0, W, 10, 0x14);
        g.textCentered("GUESS THE BLOCK", 2, 235, 1);
        // A new question every 200 ticks; question keys the hidden block and the scores.
        long question = c.t / 200L;
        g.rect(W / 2 - 10, 16, 20, 20, 0x1E); // the mystery block
        g.frame(W / 2 - 10, 16, 20, 20, 220);
        // The block changes with each question and is only shown near the
        // end of it.
        int kind = (int) (hash(question, 3) * 4);
        // The block is revealed from tick 141 of the question; until then a question mark covers
        // it.
        if (c.t % 200 > 140) {
            switch (kind) {
                case 0 -> { for (int y = 16; y < 36; y += 4) g.rect(W / 2 - 10, y, 20, 2, 0x96); } // log
                case 1 -> { for (int i = 0; i < 6; i++) g.rect(W / 2 - 8 + (i * 7) % 16, 18 + (i * 5) % 16, 3, 3, 230); } // ore
                case 2 -> { g.rect(W / 2 - 10, 16, 20, 6, 0x6E); g.rect(W / 2 - 10, 22, 20, 14, 0x50); } // grass on dirt
                default -> g.rect(W / 2 - 7, 19, 14, 14, 200);
            }
        } else {
            g.text("?", W / 2 - 3, 21, 235, 2);
        }
        // Three contestants behind their lecterns, with their scores.
        for (int i = 0; i < 3; i++) {
            int x = 16 + i * 32;
            boolean nod = (c.t / 10 + i) % 4 == 0;
            g.ellipse(x, 46 + (nod ? -1 : 0), 5, 6, 200);
            g.rect(x - 7, 52, 15, 6, 0x28 + i * 30);
            g.rect(x - 10, 57, 20, 8, 0x96); // lectern front
            // Each contestant's score is a digit 0 to 8 that changes only with the question.
            g.text(String.valueOf((int) (hash(question, i) * 9)), x - 1, 58, 0x14, 1);
        }
        g.rect(0, H - 7, W, 7, 0x14);
        // Questions are numbered 1 to 20 and then start over.
        g.text("QUESTION " + (question % 20 + 1), 2, H - 6, 200, 1);
    }

    static void puppets(Canvas g, ProgCtx c) {
        g.fill(0xBE);
        // Two string puppets bobbing over the stage.
        int y = H * 50 / 72;
        g.rect(0, y, W, H - y, 0x50);
        g.rect(0, y, W, 2, 0x28);
        for (int i = 0; i < 2; i++) {
            double px = W / 3.0 + i * W / 3.0 + sin((c.t + i * 30) / 15.0) * 6;
            // abs of sin times -4 only ever lifts a puppet, 0 to 4 px above its rest height.
            double py = y - 20 + Math.abs(sin((c.t + i * 11) / 4.0)) * -4;
            g.line(px, 0, px, py - 5, 0x78);
            g.line(px - 6, 0, px - 6, py + 4, 0x78);
            g.line(px + 6, 0, px + 6, py + 4, 0x78);
            g.circle(px, py - 3, 4, i == 0 ? 0x3C : 230);
            g.rect((int) px - 1, (int) py - 4, 1, 1, i == 0 ? 230 : 0x1E);
            g.rect((int) px + 1, (int) py - 4, 1, 1, i == 0 ? 230 : 0x1E);
            g.rect((int) px - 4, (int) py + 1, 9, 10, i == 0 ? 0x5A : 160);
            g.line(px - 4, py + 2, px - 6, py + 4, 0x5A);
            g.line(px + 4, py + 2, px + 6, py + 4, 0x5A);
            // Legs jiggling on the strings.
            double jig = sin(c.t / 3.0 + i);
            g.line(px - 2, py + 11, px - 2 - jig * 2, py + 18, 0x32);
            g.line(px + 2, py + 11, px + 2 + jig * 2, py + 18, 0x32);
        }
        g.captionCentered("THE PUPPET SHOW", H - 14, 235, 20);
    }

    // ------------------------------------------------- music, serial -------

    static void music(Canvas g, ProgCtx c) {
        // A dark hall, the orchestra in two rows, and the conductor.
        g.fill(0x1E);
        g.ellipse(W / 2.0, H - 2, 60, 20, 0x37);          // the lit floor
        int ry = H * 48 / 72;
        for (int i = 0; i < 12; i++) {
            double rx = 8 + i * 7.5;
            // Alternate players sit 5 px lower, giving two rows, each bobbing by half a pixel.
            double step = (i % 2) * 5 + sin((c.t + i * 3) / 3.0) * 0.5;
            g.circle(rx, ry + step, 2.5, 0x6E);
            g.line(rx + 2, ry + step + 1, rx + 5, ry + step - 4 - (i % 3), 0xAA); // instrument
        }
        double sway = sin(c.t / 3.0); // the conductor with the baton
        g.circle(W / 2.0, 28, 4, 0x14);
        g.rect(W / 2 - 5, 32, 11, 16, 0x0F);
        g.thickLine(W / 2.0 + 5, 34, W / 2.0 + 12 + sway * 4, 22 - sway * 3, 0x0F);
        g.line(W / 2.0 + 12 + sway * 4, 22 - sway * 3, W / 2.0 + 18 + sway * 6,
                16 - sway * 4, 245);
        g.thickLine(W / 2.0 - 5, 34, W / 2.0 - 11 - sway * 2, 30, 0x0F);
        for (int i = 0; i < 4; i++) { // notes rising
            // Each note rises 0.6 px per tick over a 30-tick loop, from y 20 to about 2.6,
            // staggered by 9 ticks.
            double by = 20 - (c.t + i * 9) % 30 * 0.6;
            double bx = 14 + i * 20 + sin((c.t + i * 5) / 6.0) * 3;
            g.circle(bx, by + 4, 1.5, 230);
            g.line(bx + 1, by + 4, bx + 1, by, 230);
        }
        g.captionCentered("CONCERT HOUR", 2, 230, 10);
    }

    static void procession(Canvas g, ProgCtx c) {
        // Buildings and bunting, a carriage drawn by two horses along the
        // road, and the crowd along the kerb.
        g.gradient(0, H * 30 / 72, 190, 160);
        for (int b = 0; b < 8; b++) {
            // Building heights of 10 to 21 px come from hash(b, 9), so the skyline never changes.
            int bx = b * (W / 8), bh = 10 + (int) (hash(b, 9) * 12);
            g.rect(bx, H * 30 / 72 - bh, W / 8 - 1, bh, 0x78);
            for (int r = 0; r < 3; r++) g.rect(bx + 2 + r * 3, H * 30 / 72 - bh + 3, 1, 2, 0x46);
        }
        for (int x = 0; x < W; x += 6) { // the flags, sagging as flags do
            // sin(x / W * pi) is 0 at the ends and 1 at the middle, so the line of flags dips up
            // to 4 px at the centre.
            double sag = sin(x / (double) W * Math.PI) * 4;
            g.tri(x, 8 + sag, x + 5, 8 + sag, x + 2.5, 13 + sag, (x / 6) % 2 == 0 ? 235 : 0x3C);
        }
        g.rect(0, H * 30 / 72, W, 22, 0x8C); // the road
        long t = c.t;
        // The carriage crosses W + 70 px at 0.7 px per tick, starting at -35, so the carriage and
        // the horses 26 and 36 px ahead of it arrive and leave off screen.
        double carX = ((t * 0.7) % (W + 70)) - 35;        // the carriage comes on
        for (int i = 0; i < 2; i++) {                     // the two horses
            double x = carX + 26 + i * 10;
            double leg = sin(t / 2.0 + i);
            g.ellipse(x, H * 30 / 72 + 8, 5, 3, 225);
            g.thickLine(x + 4, H * 30 / 72 + 7, x + 7, H * 30 / 72 + 3, 225);
            g.line(x - 3, H * 30 / 72 + 10, x - 4 + leg, H * 30 / 72 + 15, 225);
            g.line(x + 3, H * 30 / 72 + 10, x + 4 - leg, H * 30 / 72 + 15, 225);
        }
        g.rect((int) carX, H * 30 / 72, 20, 10, 240);     // panelled body
        g.rect((int) carX + 2, H * 30 / 72 - 2, 16, 2, 250);
        g.tri(carX + 7, H * 30 / 72 - 2, carX + 13, H * 30 / 72 - 2, carX + 10, H * 30 / 72 - 6, 250);
        g.rect((int) carX + 5, H * 30 / 72 + 2, 4, 4, 0x3C);  // windows
        g.rect((int) carX + 12, H * 30 / 72 + 2, 4, 4, 0x3C);
        g.ring(carX + 4, H * 30 / 72 + 11, 3, 1, 0x32);   // wheels
        g.ring(carX + 16, H * 30 / 72 + 11, 3, 1, 0x32);
        // The crowd along the kerb, every third one waving a flag.
        for (int i = 0; i < 24; i++) {
            // Twenty-four figures 4 px apart, odd ones shifted 1 px, on three staggered rows.
            int x = (i * 4) + (i % 2), y = H * 58 / 72 + (i % 3) * 3;
            boolean wave = (t / 4 + i) % 3 == 0;
            g.circle(x + 1, y, 1.5, 80 + (i % 4) * 30);
            g.rect(x, y + 2, 3, 6, 0x32 + (i % 3) * 25);
            if (i % 3 == 0) { // a flag on its stick
                g.line(x + 3, y + 1, x + 3, y - 6, 200);
                g.rect(x + 3, y - 6 + (wave ? 1 : 0), 4, 3, 235);
            }
        }
        g.rect(0, 0, W, 8, 0x14);
        g.textCentered(c.coronation ? "CORONATION DAY - LIVE" : "THE ROYAL PROCESSION",
                2, 235, 1);
    }

    static void streetParty(Canvas g, ProgCtx c) {
        // A row of houses with bunting across, and a table of guests in
        // the street.
        g.gradient(0, H * 34 / 72, 200, 170);
        for (int i = 0; i < 6; i++) {
            int hx = i * (W / 6);
            g.rect(hx, 6, W / 6 - 1, 28, 110 + (i % 2) * 15);
            g.rect(hx + 4, 12, 3, 5, 0x3C);
            g.rect(hx + 9, 12, 3, 5, 0x3C);
        }
        for (int row = 0; row < 2; row++) { // the bunting
            for (int x = 0; x < W; x += 6) {
                double sag = sin(x / (double) W * Math.PI) * 3;
                g.tri(x, 3 + row * 10 + sag, x + 5, 3 + row * 10 + sag,
                        x + 2.5, 7 + row * 10 + sag, ((x / 6) + row) % 3 == 0 ? 0x3C : 235);
            }
        }
        g.rect(0, H * 34 / 72, W, H - H * 34 / 72, 0x96);
        g.rect(8, 50, 80, 4, 245); // the table
        g.rect(10, 54, 2, 8, 0x5A);
        g.rect(84, 54, 2, 8, 0x5A);
        for (int i = 0; i < 8; i++) { // the guests
            int x = 14 + i * 10, y = H * 54 / 72 - 11;
            boolean nod = (c.t / 4 + i) % 4 == 0;
            g.circle(x, y + (nod ? -1 : 0), 2.5, 200 - (i % 3) * 40);
            g.rect(x - 2, y + 2, 5, 5, 0x3C + (i % 4) * 35); // clothes
            g.rect(x - 1, y + 5, 3, 2, 235);
        }
        g.rect(0, H - 8, W, 8, 0x14);
        g.textCentered("STREET PARTY SPECIAL", H - 7, 235, 1);
    }

    static void serial(Canvas g, ProgCtx c) {
        // A rocket climbing across a starry sky past a planet.
        g.fill(0x0F);
        for (int i = 0; i < 40; i++) { // stars, steady except for twinkles
            // Star positions and brightness come from hash, so the sky is the same every frame;
            // each star is hidden one step in nine, a step being 3 ticks.
            int sx = (int) (hash(i, 1) * W), sy = (int) (hash(i, 2) * H);
            if ((c.t / 3 + i) % 9 != 0) g.set(sx, sy, 150 + (int) (hash(i, 3) * 100));
        }
        g.circle(W - 20, H - 16, 20, 0x46);
        g.ring(W - 20, H - 16, 20, 1, 0x8C);
        // A 240-tick flight: x goes from 10 to about 82 while y climbs about 29 px, then the
        // rocket starts over.
        long lift = c.t % 240;
        double rx = 10 + lift * 0.3;
        double ry = H * 46 / 72 - lift * 0.12;
        g.rect((int) rx, (int) ry, 12, 4, 220);
        g.tri(rx + 12, ry, rx + 12, ry + 4, rx + 17, ry + 2, 220);
        g.tri(rx, ry, rx - 3, ry - 3, rx + 3, ry, 180);
        g.tri(rx, ry + 4, rx - 3, ry + 7, rx + 3, ry + 4, 180);
        g.set((int) rx + 8, (int) ry + 1, 0x1E);
        for (int i = 0; i < 6; i++) // exhaust streaming behind
            g.set((int) rx - 2 - i * 2 - (int) (hash(c.t, i) * 2), (int) ry + 1 + (int) (hash(i, c.t) * 3), 250 - i * 30);
        // The title shows for the first 60 ticks of each flight.
        if (lift < 60) {
            g.textCentered("THE ROCKET", 20, 235, 2);
            g.textCentered("FROM BEYOND", 34, 235, 1);
            // The episode number comes from Scenes.episode, except on channel 11.
            g.textCentered(c.channel == 11 ? "OMNIBUS"
                    : "EPISODE " + Scenes.episode(c),
                    44, 180, 1);
        }
    }

    // ------------------------------------------ closedown, book, screens ---

    static void closedown(Canvas g, ProgCtx c) {
        g.fill(0x14);
        g.textCentered("GOODNIGHT", 16, 235, 2);
        // The named station on a real channel; otherwise "LANTERN" with the ident, or "THE END OF"
        // when there is no ident.
        g.textCentered("THIS IS "
                + (c.channel > 0 ? c.title.toUpperCase(Locale.ROOT)
                        : (c.ident.isEmpty() ? "THE END OF" : "LANTERN " + c.ident)),
                34, 200, 1);
        g.textCentered("OUR PROGRAMMES", 42, 200, 1);
        g.textCentered(c.clock(), 54, 150, 1);
        // A dot shrinking away in the corner.
        double dot = Math.max(0.5, 6 - (c.t % 200) / 30.0);
        g.circle(W - 8, H - 8, dot, 245);
    }

    /**
     * Pages of a book or bulletin, turning by themselves and scrolling
     * when a page is too long for the screen.
     */
    static void book(Canvas g, ProgCtx c) {
        g.fill(0x28);
        g.rect(0, 0, W, 11, 0xE1);
        String header = c.title.isEmpty() ? "BULLETIN" : c.title;
        // Only a header wider than the screen less 4 px is cut, to 23 characters.
        if (PixelFont.width(header, 1) > W - 4) header = header.substring(0, Math.min(header.length(), 23));
        g.text(header, 2, 3, 0x14, 1);
        // With no pages the screen says so and returns before the modulo below, which would divide
        // by zero.
        if (c.pages.isEmpty()) {
            g.textCentered("(BLANK PAGES)", 34, 180, 1);
            return;
        }
        // A page lasts 160 ticks and the pages cycle in order.
        int page = (int) ((c.t / 160) % c.pages.size());
        List<String> lines = PixelFont.wrap(c.pages.get(page), 23);
        int rows = 8, scroll = 0;
        if (lines.size() > rows) {
            long into = c.t % 160;
            // A long page holds for 40 ticks, then scrolls a line every 12 ticks, stopping when
            // its last line reaches the bottom row: 12 lines allow a scroll of 4, reached at tick
            // 88.
            scroll = (int) Math.min(lines.size() - rows, Math.max(0, (into - 40) / 12));
        }
        for (int i = 0; i < rows && i + scroll < lines.size(); i++)
            g.text(lines.get(i + scroll), 2, 14 + i * 7, 225, 1);
        // The page counter counts from 1.
        g.text((page + 1) + "/" + c.pages.size(), W - 20, H - 6, 120, 1);
    }

    /** A glowing red heart with lightning forking out of it and two dark eyes. */
    static void wire(Canvas g, ProgCtx c) {
        long t = c.t;
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // The glowing heart, and beyond it the dark at the edge.
                double dx = (x - W/2) / 30.0, dy = (y - 34) / 26.0;
                double r = Math.sqrt(dx*dx + dy*dy);
                // Glow falls from 1 at the centre to 0 at the rim, and the whole of it pulses
                // between 70% and 100%.
                double glow = Math.max(0, 1 - r) * (0.7 + 0.3 * sin(t / 3.0));
                // Per-pixel grain of 0 to 39, changing every 2 ticks.
                int n = (int) (hash(x + y * 97, t / 2) * 40);
                // Red carries the glow plus grain and a floor of 20, capped at 255; green grows
                // with the square of the glow up to 90, and blue is green plus 30.
                int red = (int) Math.min(255, glow * 255 + n + 20);
                int gr = (int) (glow * glow * 90);
                int blu = Math.min(255, gr + 30);
                g.rgb(x, y, (red << 16) | (gr << 8) | blu);
            }
        }
        // Lightning forking out from the centre, changing every other tick.
        Random rs = new Random(t / 2);
        for (int bolt = 0; bolt < 6; bolt++) {
            double a = rs.nextDouble() * Math.PI * 2, len = 18 + rs.nextDouble() * 30;
            double px = W / 2.0, py = 34.0;
            // Each bolt is six segments heading out along angle a to length len, every joint
            // nudged up to 4 px either way.
            for (int s = 1; s <= 6; s++) {
                double nx = W / 2.0 + Math.cos(a) * len * s / 6 + (rs.nextDouble() - 0.5) * 8;
                double ny = 34.0 + Math.sin(a) * len * s / 6 + (rs.nextDouble() - 0.5) * 8;
                // Using the larger of the two spans plus one gives a pixel on every step, so the
                // segment has no gaps; the second pixel to the right thickens it.
                int steps = (int) Math.max(Math.abs(nx - px), Math.abs(ny - py)) + 1;
                for (int q = 0; q <= steps; q++) {
                    int xx = (int) (px + (nx - px) * q / steps), yy = (int) (py + (ny - py) * q / steps);
                    g.rgb(xx, yy, 0xFFD0E0);
                    g.rgb(xx + 1, yy, 0xFF3050);
                }
                px = nx; py = ny;
            }
        }
        // Two dark eyes in the glow.
        g.rgb(W/2 - 8, H/2 - 8, 0x200008); g.rgb(W/2 - 7, H/2 - 8, 0x200008);
        g.rgb(W/2 + 7, H/2 - 8, 0x200008); g.rgb(W/2 + 8, H/2 - 8, 0x200008);
        // Shown when t / 20 % 5 is 0, which is 20 ticks in every 100.
        if (t / 20 % 5 == 0) {
            g.textCentered("HUNGRY!", H * 56 / 72, 255, 1);
            // Within the caption's band, pixels that read above 250 through g.get are repainted.
            for (int x = 0; x < W; x++)
                for (int y = H * 55 / 72; y < H * 62 / 72; y++)
                    if (g.get(x, y) > 250) g.rgb(x, y, 0xFFE0E0);
        }
    }
}
