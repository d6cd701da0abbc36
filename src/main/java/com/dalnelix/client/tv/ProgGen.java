package com.dalnelix.client.tv;

import com.dalnelix.broadcast.Episode;
import com.dalnelix.broadcast.Person;
import com.dalnelix.broadcast.StoryGen;
import com.dalnelix.broadcast.StorySets;

/**
 * The generated dramatisation programme. An episode is laid out on a timeline fitted to the
 * requested length, and each stage of that timeline (titles, recap, beats, sting, credits,
 * interval) is drawn onto the 96x72 Canvas for the current broadcast tick.
 */
public final class ProgGen {
    private static final int W = 96, H = 72;

    // stage kinds on the timeline
    static final int K_TITLES = 0, K_RECAP = 1, K_BEAT = 2, K_STING = 3, K_CREDITS = 4, K_INTERVAL = 5;
    /** Default length when the context sets none (100 ticks or less). */
    static final int DEFAULT_LEN = 1600;

    private ProgGen() {}

    /**
     * One laid-out episode: where each stage starts and how long it runs, in ticks. The layout is
     * a function of (episode, length) only, and {@link #at} finds a stage by binary search.
     */
    static final class Timeline {
        final Episode ep;
        final int len;
        int n;
        final int[] start, dur;
        final byte[] kind;
        final short[] scene, beat;
        final boolean[] first, last;
        /** Audio cue per stage, computed once and cached on the timeline. */
        String[] cues;

        Timeline(Episode ep, int len, int max) {
            this.ep = ep;
            this.len = len;
            start = new int[max];
            dur = new int[max];
            kind = new byte[max];
            scene = new short[max];
            beat = new short[max];
            first = new boolean[max];
            last = new boolean[max];
        }

        void add(int k, int s, int b, double fromT, double ticks) {
            // Both ends are rounded from the running total, so a stage ends on exactly the tick
            // where the next one begins and no tick falls in a gap.
            int begin = (int) Math.round(fromT), end = (int) Math.round(fromT + ticks);
            start[n] = begin;
            // A stage that rounds to zero ticks still gets 1, but it shares its start with the
            // next stage, so at() lands on the later one and it never shows.
            dur[n] = Math.max(1, end - begin);
            kind[n] = (byte) k;
            scene[n] = (short) s;
            beat[n] = (short) b;
            n++;
        }

        /** The stage containing tick {@code t}. */
        int at(int t) {
            // Finds the last stage whose start is at or before t, and ticks before start[0] fall
            // on stage 0. Needs n >= 1, which layout always gives.
            int lo = 0, hi = n - 1;
            while (lo < hi) {
                // Rounding mid up lets lo = mid always make progress; rounding down would loop
                // forever once hi = lo + 1.
                int mid = (lo + hi + 1) >>> 1;
                if (start[mid] <= t) lo = mid;
                else hi = mid - 1;
            }
            return lo;
        }
    }

    /** Small ring of laid-out timelines, looked up by (episode, length). */
    private static final Timeline[] TIMELINES = new Timeline[6];
    private static int nextTimeline;

    static Timeline timeline(Episode e, int len) {
        // Matched by episode identity, not equality, and by length. A miss lays out afresh and
        // overwrites the oldest of the six slots.
        for (Timeline tl : TIMELINES)
            if (tl != null && tl.ep == e && tl.len == len) return tl;
        Timeline tl = layout(e, len);
        TIMELINES[nextTimeline] = tl;
        nextTimeline = (nextTimeline + 1) % TIMELINES.length;
        return tl;
    }

    /**
     * Lays the episode against the requested length: fixed frame stages first, then the body fitted
     * by elastic scaling with priority shedding only when it cannot fit; the outro takes whatever
     * remains, with the interval beyond it when there is plenty to spare.
     */
    static Timeline layout(Episode e, int len) {
        int beats = 0;
        for (Episode.Scene s : e.scenes) beats += s.beats.length;
        // Room for every beat plus the five frame stages: titles, recap, sting, credits and
        // interval.
        Timeline tl = new Timeline(e, len, beats + 5);
        double titles = e.parts > 1 ? 120 : 110;
        double recap = e.recap.length == 0 ? 0 : 40 + 64 * e.recap.length;
        double sting = 100;
        double credits = Math.min(170, 50 + 13 * e.credits.length);
        double fixed = titles + recap + sting + credits;
        // the frame stages take at most 38% of a short length
        double fscale = Math.min(1.0, len * 0.38 / fixed);
        double room = len - fixed * fscale;
        boolean[] keep = new boolean[beats];
        double total = 0;
        int i = 0;
        for (Episode.Scene s : e.scenes)
            for (Episode.Beat b : s.beats) {
                keep[i++] = true;
                total += b.ticks;
            }
        // ordered shed: priority-0 beats first, then silent priority-1 beats
        for (int prio = 0; prio <= 1 && total * 0.72 > room; prio++) {
            i = 0;
            for (Episode.Scene s : e.scenes)
                for (Episode.Beat b : s.beats) {
                    boolean silent = b.lines.length == 0;
                    if (keep[i] && b.priority == prio && (prio == 0 || silent) && total * 0.72 > room) {
                        keep[i] = false;
                        total -= b.ticks;
                    }
                    i++;
                }
        }
        // Priority 2 and above are never shed, so the body may still not fit, and scale then falls
        // below 0.72.
        if (total * 0.72 > room) { // last resort: any priority-1 beat; priority>=2 always kept
            i = 0;
            for (Episode.Scene s : e.scenes)
                for (Episode.Beat b : s.beats) {
                    if (keep[i] && b.priority == 1 && total * 0.72 > room) {
                        keep[i] = false;
                        total -= b.ticks;
                    }
                    i++;
                }
        }
        // For example, room 1107 and total 500 give room/total 2.2, capped at 1.6, so the body
        // runs 800 ticks and spare is 307.
        double scale = total <= 0 ? 1 : Math.min(1.6, room / total); // stretch capped at 1.6x
        // Never negative: scale is at most room/total, and with no beats spare is all of room.
        double spare = room - total * scale;

        double t = 0;
        tl.add(K_TITLES, -1, -1, t, titles * fscale);
        t += titles * fscale;
        if (recap > 0) {
            tl.add(K_RECAP, -1, -1, t, recap * fscale);
            t += recap * fscale;
        }
        i = 0;
        for (int si = 0; si < e.scenes.length; si++) {
            Episode.Scene s = e.scenes[si];
            int firstHere = -1;
            for (int bi = 0; bi < s.beats.length; bi++) {
                // i advances before the skip, so keep stays indexed in the same scene-then-beat
                // order as the shedding passes.
                if (!keep[i++]) continue;
                // Every kept beat lasts at least 14 ticks, which can carry t past the scaled room.
                double d = Math.max(14, s.beats[bi].ticks * scale);
                // first is set on the slot add is about to fill. A scene whose beats were all shed
                // gets no first or last mark.
                if (firstHere < 0) {
                    firstHere = tl.n;
                    tl.first[tl.n] = true;
                }
                tl.add(K_BEAT, si, bi, t, d);
                t += d;
            }
            if (firstHere >= 0) tl.last[tl.n - 1] = true;
        }
        tl.add(K_STING, -1, -1, t, sting * fscale);
        t += sting * fscale;
        // More than 300 spare ticks, such as the 307 in the example above, give the credits 60
        // more and leave the rest to the interval, which gets at least 1 tick.
        if (spare > 300) {
            // long-form: credits run a little longer, the interval carries the episode over the rest
            tl.add(K_CREDITS, -1, -1, t, credits * fscale + 60);
            t += credits * fscale + 60;
            tl.add(K_INTERVAL, -1, -1, t, Math.max(1, len - t));
        } else {
            // Credits end on len when t is short of it. If the 14-tick beat minimum pushed t past
            // len, they keep their scaled length plus spare instead.
            tl.add(K_CREDITS, -1, -1, t, Math.max(credits * fscale + spare, len - t));
        }
        return tl;
    }

    static Episode episode(ProgCtx x) {
        // An empty serial name falls back to "fogstreet", and the episode number is at least 1.
        return StoryGen.episode(x.genSerial.isEmpty() ? "fogstreet" : x.genSerial, x.genSeed,
                Math.max(1, x.genEp), x.genCustom);
    }

    static int length(ProgCtx x) {
        // Lengths of 100 ticks or less use the default.
        return x.progLen > 100 ? x.progLen : DEFAULT_LEN;
    }

    /** Broadcast-time position: past the end of the slot the episode holds on its final stage,
            or loops when asked to. */
    static int position(ProgCtx x, int len) {
        int pt = x.progT;
        // Looping wraps on len + 40, so the final stage holds for 40 ticks before the restart.
        // With len 1600, tick 1620 shows 1599 and tick 1650 shows 10.
        if (pt >= len) pt = x.genLoop ? pt % (len + 40) : len - 1;
        // Catches the 40-tick hold after the wrap.
        if (pt >= len) pt = len - 1;
        // Negative ticks, including a negative remainder, draw tick 0.
        return Math.max(0, pt);
    }

    /** Draws the dramatisation stage for tick {@code x.progT}. */
    static void draw(Canvas c, ProgCtx x) {
        Episode e = episode(x);
        int len = length(x);
        Timeline tl = timeline(e, len);
        int pt = position(x, len);
        int seg = tl.at(pt);
        int lt = pt - tl.start[seg];
        int dur = tl.dur[seg];
        switch (tl.kind[seg]) {
            case K_TITLES:
                GenTitles.opening(c, e, lt, dur, x.t);
                break;
            case K_RECAP:
                recap(c, e, lt, dur, x.t);
                break;
            case K_BEAT:
                beat(c, e, tl.scene[seg], tl.beat[seg], lt, dur, x.t, tl.first[seg], tl.last[seg], true);
                break;
            case K_STING: {
                int last = seg - 1;
                while (last > 0 && tl.kind[last] != K_BEAT) last--; // the last beat before the sting
                if (tl.kind[last] == K_BEAT) { // tail of the final picture freezes under the sting
                    // This is the broadcast tick at the start of the sting. Passing it as t holds
                    // every tick-driven motion still, and beat tick dur - 3 pins the picture near
                    // its end with no dissolve or subtitle.
                    long frozen = x.t - lt;
                    beat(c, e, tl.scene[last], tl.beat[last], tl.dur[last] - 3, tl.dur[last], frozen, false,
                            false, false);
                } else {
                    c.fill(20);
                }
                GenTitles.sting(c, e, lt, dur, x.t);
                break;
            }
            case K_INTERVAL: {
                // x.which is put back before returning. The interval also skips the grain below.
                int which = x.which; // borrow the interlude slot, then restore it
                // floorMod keeps the slot in 0..4 for negative episode numbers.
                x.which = Math.floorMod(e.episode, 5);
                Interludes.draw(c, x);
                x.which = which;
                return;
            }
            case K_CREDITS:
            default:
                GenTitles.credits(c, e, lt, dur, x.t);
                break;
        }
        grain(c, x.t);
    }

    /**
     * Film grain: single-pixel high-contrast flecks, and now and then a broken vertical scratch.
     */
    private static void grain(Canvas c, long t) {
        for (int k = 0; k < 6; k++) {
            int x = (int) (Scenes.hash(t, k) * W), y = (int) (Scenes.hash(t, k + 500) * H);
            c.set(x, y, Scenes.hash(t, k + 900) < 0.5 ? 30 : 230);
        }
        // Scratch decisions use t / 3, so a scratch holds for three ticks, and it breaks in runs
        // of six rows.
        if (Scenes.hash(t / 3, 7) < 0.06) {
            int x = (int) (Scenes.hash(t / 3, 8) * W);
            for (int y = 0; y < H; y++) if (Scenes.hash(y / 6, t / 3) < 0.7) c.set(x, y, 190);
        }
    }

    private static void recap(Canvas c, Episode e, int lt, int dur, long t) {
        // the recap scene held dimmed behind the captions
        if (e.recapScene != null && e.recapScene.beats.length > 0) {
            // Type-20 beats are shown at u = 0.1, below the 0.2 at which lights() blacks out the
            // frame.
            boolean dark = e.recapScene.beats[0].type == 20;
            drawShot(c, e, e.recapScene, 0, dark ? 0.1 : 0.9, t - lt, false, true);
            c.darken(1);
        } else {
            c.fill(20);
        }
        c.rect(0, 0, W, 10, 12);
        c.text("PREVIOUSLY...", 3, 3, 225, 1);
        if (lt < 30 || e.recap.length == 0) return;
        // The first 30 ticks show only the heading, and the rest is split evenly among entries.
        // The clamp keeps the rounding remainder on the last entry. With two entries and 168
        // ticks, each gets 69 and the second shows from tick 99.
        int each = Math.max(1, (dur - 30) / e.recap.length);
        int k = Math.min(e.recap.length - 1, (lt - 30) / each);
        caption(c, e.recap[k], null, true);
    }

    /**
     * One beat: the shot, the staging, the insert, the grade, the subtitle.
     */
    private static void beat(Canvas c, Episode e, int si, int bi, int lt, int dur, long t, boolean first,
            boolean last, boolean subtitles) {
        Episode.Scene s = e.scenes[si];
        Episode.Beat b = s.beats[bi];
        // u runs 0..1 across the beat, and a zero duration counts as 1.
        double u = Math.max(0, Math.min(1, lt / (double) Math.max(1, dur)));
        boolean wrote = drawShot(c, e, s, bi, u, t, true, false);
        // dissolves: first beat of a scene fades in from black, last fades out
        if (first && lt < 8) c.darken((8 - lt) / 2);
        if (last && dur - lt < 8) c.darken((8 - (dur - lt)) / 2);
        // No subtitle when a paper insert already showed the words, nor in the first 3 or last 2
        // ticks.
        if (subtitles && !wrote && b.lines.length > 0 && lt >= 3 && dur - lt > 2) {
            caption(c, b.lines, b.speaker >= 0 ? e.cast[b.speaker].tag : null, b.speaker < 0);
        }
    }

    /**
     * The camera-and-staging synthesis for one beat, or a full-frame prop insert.
     * Returns true when the insert itself carried the beat's words (a paper prop).
     */
    static boolean drawShot(Canvas c, Episode e, Episode.Scene s, int bi, double u, long t,
            boolean full, boolean still) {
        Episode.Beat b = s.beats[bi];
        boolean space = e.genre == 1;
        // insert shot: a prop fills the frame
        if (b.shot == 3 || (b.type == 8 && b.speaker < 0)) {
            // Type-8 inserts use prop 5 and type-10 inserts use prop 25. A type-7 beat with no
            // prop also uses 25.
            int prop = b.type == 8 ? 5 : b.type == 10 ? 25 : b.prop;
            if (prop == 0 && b.type == 7) prop = 25;
            boolean paper = GenProps.paper(prop) && b.type == 7;
            GenProps.insert(c, prop, paper ? b.lines : new String[0],
                    prop == 25 && b.type == 7 ? 1 : u, t, s.night, space);
            // Brightens on 4 ticks in every 36.
            if (b.type == 7 && !paper && t / 4 % 9 == 0) GenSets.brighten(c, 30);
            return paper;
        }
        // One shared Pen. stage() sets its gain and puts it back to 1.
        Pen p = PEN.on(c);
        // This is the same subject stage() keeps for shot 2, so the close-up frames the only face
        // drawn.
        int speaker = b.speaker >= 0 ? b.speaker : b.actor;
        frame(p, e, s, b, bi, speaker, u, t);
        GenSets.draw(p, s.set, s.variant, s.night, s.weather, t);
        // type-16 beats play on a darkened set
        boolean dimmed = b.type == 16;
        if (dimmed) c.darken(2);
        // fog over outdoor sets
        if (StorySets.outdoor(s.set) && s.weather == 2) GenSets.fog(c, s.night, t, 0.6);
        stage(p, e, s, b, bi, u, t);
        if (StorySets.outdoor(s.set)) GenSets.weather(c, s.weather, s.night, t, p.zoom);
        grade(c, s, b, u, t);
        if (b.type == 20) lights(c, u, t);
        // a brief flash partway through type-24 beats
        if (b.type == 24 && u > 0.30 && u < 0.36) GenSets.brighten(c, 120);
        return false;
    }

    /** Settled screen x for a cast member: marks spread evenly about the centre. */
    static double markX(Episode.Scene s, int who) {
        int n = s.cast.length;
        int m = s.mark(who); // scene-global mark
        if (m < 0 || n <= 1) return 48;
        // marks do not depend on other beats; positions are a fixed spread
        double gap = Math.min(24, 56.0 / (n - 1));
        return 48 - gap * (n - 1) / 2 + gap * m;
    }

    /**
     * The staging partner: the explicit target when there is one, else the last speaker before
     * this beat, else the nearest other cast mark — so reaction, listener and duo shots agree
     * about who is opposite whom.
     */
    static int partner(Episode.Scene s, Episode.Beat b, int bi, int who) {
        // Returns -1 when nobody else is on stage, and callers then fall back to the subject
        // alone.
        if (b.target >= 0 && b.target != who && b.onStage(b.target)) return b.target;
        for (int k = bi - 1; k >= 0; k--) {
            int sp = s.beats[k].speaker;
            if (sp >= 0 && sp != who && b.onStage(sp)) return sp;
        }
        int best = -1;
        double bd = 1E9;
        for (int other : s.cast) {
            if (other == who || !b.onStage(other)) continue;
            double d = Math.abs(markX(s, other) - markX(s, who));
            if (d < bd) {
                bd = d;
                best = other;
            }
        }
        return best;
    }

    /** Camera for one beat. */
    private static void frame(Pen p, Episode e, Episode.Scene s, Episode.Beat b, int bi, int who,
            double u, long t) {
        // Matches the feet line that stage() stands everyone on.
        final double floor = 64;
        switch (b.type == 11 ? -1 : b.shot) {
            case -1: { // type-11 beats: the camera tracks the run across the set
                // This is the same path as the running target in personX, so the camera follows
                // the runner. Its centre stays within 32..64.
                double lead = -10 + u * 116;
                p.camera(1.5, Math.max(32, Math.min(64, lead - 8)), floor - 18);
                return;
            }
            case 1: { // the subject and the staging partner, centred
                // Without a speaker or actor, falls through to the wide shot below.
                if (who < 0) break;
                int other = partner(s, b, bi, who);
                double x1 = personX(s, b, who, u), x2 = other >= 0 ? personX(s, b, other, u) : x1;
                double cx = (x1 + x2) / 2;
                double span = Math.abs(x1 - x2);
                // Close pairs get a tighter shot. Zoom is 70 / (span + 22), clamped: 2.4 when they
                // stand together, and 1.7 from a span of about 19 up. It then pushes in 4% over
                // the beat.
                double z = Math.max(1.7, Math.min(2.4, 70.0 / (span + 22))) * (1 + 0.04 * u);
                p.camera(z, cx, floor - 17);
                return;
            }
            case 2: { // close on one face
                // Without a speaker or actor, falls through to the wide shot below.
                if (who < 0) break;
                Person per = e.cast[who];
                double x = personX(s, b, who, u);
                double z = b.type == 16 ? 3.6 + 1.8 * u
                        : b.type == 15 ? 5.4 + u * 0.6
                        : 5.0 + u * 0.25;
                double hy = floor - GenCast.headHeight(per);
                int dir = facing(s, b, bi, who, u);
                double cx = x + dir * 1.2, cy = hy + 3.2; // lead room on the side the face looks
                // handheld shake
                if (b.type == 15 || (b.type == 18 && u > 0.4)) {
                    cx += (Scenes.hash(t, 1) - 0.5) * 0.8;
                    cy += (Scenes.hash(t, 2) - 0.5) * 0.8;
                }
                p.camera(z, cx, cy);
                return;
            }
            default:
                break;
        }
        double z = b.type == 0 ? 1.12 - 0.12 * u : 1.0; // slow pull-back on type-0 beats
        double shake = b.type == 12 ? (Scenes.hash(t / 2, 3) - 0.5) * 1.2 : 0;
        p.camera(z, 48 + shake, 36);
    }

    /** Where a cast member stands during this beat (entrances and exits animate here). */
    static double personX(Episode.Scene s, Episode.Beat b, int who, double u) {
        double mark = markX(s, who);
        boolean fromLeft = fromLeft(s, who);
        double off = fromLeft ? -12 : 108;
        boolean mover = who == b.actor || (who == b.target && b.target >= 0);
        switch (b.type) {
            case 3:
                if (mover) {
                    // Entering movers reach their mark at u = 0.75. The target stops 6 short, on
                    // the side it came from.
                    double f = Math.min(1, u / 0.75);
                    return off + (mark - off) * f - (who == b.target ? (fromLeft ? 6 : -6) : 0);
                }
                break;
            case 4:
            case 14: {
                if (!mover) break;
                // Exits start at u = 0.15, and type 14 always leaves to the right.
                double f = Math.max(0, (u - 0.15) / 0.85);
                double to = b.type == 14 ? 110 : off;
                return mark + (to - mark) * f;
            }
            case 5: {
                if (!mover) break;
                double f = Math.min(1, u / 0.85); // walks in from the left
                return -12 + (mark + 12) * f;
            }
            case 11: // the target runs across the set with the actor behind
                if (who == b.target) return -10 + u * 116;
                if (who == b.actor) return -10 + u * 116 - 18 + Math.sin(u * 9) * 2;
                break;
            case 12:
            case 19:
            case 24: // the pair close on each other
                if (mover && b.target >= 0) {
                    double ma = markX(s, b.actor), mt = markX(s, b.target), mid = (ma + mt) / 2;
                    double side = who == b.actor ? Math.signum(ma - mt) : Math.signum(mt - ma);
                    if (side == 0) side = who == b.actor ? -1 : 1;
                    double close = b.type == 19 ? 2.6 : 5.5;
                    // The pair meet by u = 0.30, each stopping close from the midpoint on its own
                    // side. Equal marks put the actor on the left.
                    double f = Math.min(1, u / 0.30);
                    double home = who == b.actor ? ma : mt;
                    return home + (mid + side * close - home) * f;
                }
                break;
        }
        return mark;
    }

    /** Whether a cast member enters from, and exits to, the left: a lone one does unless who is 3. */
    private static boolean fromLeft(Episode.Scene s, int who) {
        return markX(s, who) < 48 || (s.cast.length == 1 && who != 3);
    }

    /** Which way a cast member faces: 1 for right, -1 for left. */
    static int facing(Episode.Scene s, Episode.Beat b, int bi, int who, double u) {
        switch (b.type) {
            case 3:
                // These thresholds mirror personX (0.75 here, 0.15 below) so a walker faces the
                // way it moves. They must change together.
                if (who == b.actor && u < 0.75) return fromLeft(s, who) ? 1 : -1;
                break;
            case 4:
                if (who == b.actor || who == b.target) {
                    if (u < 0.15) return fromLeft(s, who) ? 1 : -1; // faces in, then turns away
                    return fromLeft(s, who) ? -1 : 1;
                }
                break;
            case 5:
            case 11:
            case 14:
                // These beats all move their walkers left to right.
                return 1;
        }
        int other = partner(s, b, bi, who); // faces the staging partner
        // A speaker on stage overrides the partner, so listeners turn to whoever is talking.
        if (b.speaker >= 0 && b.speaker != who && b.onStage(b.speaker)) other = b.speaker;
        if (other < 0) return markX(s, who) <= 48 ? 1 : -1;
        return personX(s, b, other, u) >= personX(s, b, who, u) ? 1 : -1;
    }

    private static final Pen PEN = new Pen();

    private static void stage(Pen p, Episode e, Episode.Scene s, Episode.Beat b, int bi, double u,
            long t) {
        p.gain = GenSets.actorGain(s.set, s.night); // grade: actors in the scene's light, not on top of it
        p.bias = 0;
        for (int who : s.cast) {
            if (!b.onStage(who)) continue;
            if (b.shot == 2 && who != (b.speaker >= 0 ? b.speaker : b.actor)) continue; // the face only
            Person per = e.cast[who];
            double x = personX(s, b, who, u);
            double feet = 64;
            GenCast.Pose ps = pose(e, s, b, bi, who, u, t);
            if (b.type == 23 && who == b.actor && u > 0.45)
                feet += (u - 0.45) * (u - 0.45) * 220; // sinks out of frame
            boolean faceless = b.type == 18 && who == b.actor && u > 0.35;
            GenCast.draw(p, per, x, feet, ps, t, faceless);
            if (b.type == 18 && who == b.actor && u <= 0.35) { // a spray of static
                for (int k = 0; k < 40; k++) {
                    int sx = (int) (Scenes.hash(k, t) * W), sy = (int) (Scenes.hash(k + 99, t) * H);
                    p.c.set(sx, sy, Scenes.hash(k, t + 1) < 0.5 ? 30 : 230);
                }
            }
        }
        p.gain = 1;
    }

    /** The pose for one cast member during a beat. */
    private static GenCast.Pose pose(Episode e, Episode.Scene s, Episode.Beat b, int bi, int who, double u,
            long t) {
        GenCast.Pose ps = GenCast.POSE.reset(facing(s, b, bi, who, u));
        boolean actor = who == b.actor, target = who == b.target && b.target >= 0, speaking = who == b.speaker;
        double swing = Math.sin(t / 7.0 + who * 1.3);
        ps.armL = 0.12 + swing * 0.03; // idle sway
        ps.armR = 0.12 - swing * 0.03;
        // Blinks for 3 ticks in every 90, staggered by 37 per cast member.
        ps.blink = (t + who * 37) % 90 < 3;
        ps.expr = !speaking && !actor ? (who == 3 ? 4 : moodFace(s.mood)) : b.expr; // idle faces by mood
        ps.lying = b.down(who);
        // Lying figures keep the idle arms and skip every gesture below.
        if (ps.lying) return ps;
        if (speaking) { // speakers gesture
            ps.talking = true;
            double g = Math.sin(t / 5.0 + who) * 0.35;
            if (ps.dir > 0) ps.armR = 0.7 + g;
            else ps.armL = 0.7 + g;
            if (b.prop != 0 && b.type != 7) {
                ps.prop = b.prop;
                if (b.prop == 5) {
                    if (ps.dir > 0) ps.armR = 2.3;
                    else ps.armL = 2.3;
                }
            }
        }
        switch (b.type) {
            case 2:
                if (actor || target) {
                    ps.lean = ps.dir * 0.06;
                    ps.expr = 3;
                }
                break;
            case 3:
            case 5:
                // Walk cycles stop at the same u at which personX puts them on their marks.
                if (actor || target) ps.walk = u < (b.type == 3 ? 0.75 : 0.85) ? t / 2.2 : 0;
                break;
            case 4:
                if (actor || target) ps.walk = u > 0.15 ? t / 2.2 : 0;
                break;
            case 6:
                if (actor) {
                    ps.bob = Math.min(1, u * 3) * 2; // the whole-torso bob
                    ps.lean = ps.dir * 0.12 * Math.min(1, u * 3);
                    if (ps.dir > 0) ps.armR = 0.9;
                    else ps.armL = 0.9;
                }
                break;
            case 9:
                if (actor) {
                    ps.prop = 1;
                    ps.armR = 0.9;
                    ps.armL = 0.9;
                }
                break;
            case 11:
            case 14:
                if (actor || target) {
                    ps.walk = t / 1.3;
                    ps.lean = 0.12;
                    ps.armL = 0.6 + Math.sin(t / 1.3) * 0.6;
                    ps.armR = 0.6 - Math.sin(t / 1.3) * 0.6; // arms pumping
                    ps.expr = target && b.type == 11 ? 2 : 3;
                }
                break;
            case 12: {
                if (!actor && !target) break;
                double punch = Math.sin(t / 2.0 + (actor ? 0 : Math.PI));
                double front = 1.5 + Math.max(0, punch) * 0.4, back = 0.6;
                if (ps.dir > 0) {
                    ps.armR = front;
                    ps.armL = back;
                } else {
                    ps.armL = front;
                    ps.armR = back;
                }
                ps.lean = -ps.dir * Math.max(0, -punch) * 0.08;
                ps.bob = Math.abs(Math.sin(t / 2.0)) * 0.6;
                ps.expr = 3;
                break;
            }
            case 13:
                if (actor) {
                    if (u > 0.55) ps.lying = true;
                    else {
                        ps.lean = -ps.dir * u * 0.9; // hands clutch
                        ps.armR = 1;
                        ps.armL = 1;
                        ps.expr = 2;
                    }
                }
                break;
            case 15:
                if (actor) {
                    ps.expr = 2;
                    ps.talking = false;
                    ps.armL = ps.armR = b.shot == 2 ? 0.3 : 2.0;
                }
                break;
            case 17:
                if (actor) {
                    ps.prop = b.prop == 0 ? 7 : b.prop;
                    if (ps.dir > 0) ps.armR = 1.55;
                    else ps.armL = 1.55;
                    ps.expr = 4;
                }
                else if (target) {
                    ps.handsUp = true;
                    ps.expr = 2;
                }
                break;
            case 19:
                if ((actor || target) && u > 0.30) {
                    ps.armR = 1.25;
                    ps.armL = 1.25;
                    ps.expr = 1;
                } // arms raised
                break;
            case 21:
                ps.bob = Math.abs(Math.sin(t / 2.0 + who)) * 0.8;
                ps.expr = 1;
                ps.talking = true;
                break;
            case 23:
                if (actor) {
                    ps.armL = ps.armR = 2.4 + Math.sin(t / 1.5) * 0.4;
                    ps.lean = Math.sin(t / 3.0) * 0.1;
                    ps.expr = 2;
                }
                break;
            case 24:
                if (actor) {
                    double a = u < 0.33 ? 2.2 * u / 0.33 : 1.2;
                    if (ps.dir > 0) ps.armR = a;
                    else ps.armL = a;
                }
                else if (target && u > 0.33) {
                    ps.lean = -ps.dir * 0.15;
                    ps.expr = 6;
                }
                break;
        }
        // bystanders take expression 2 during these beats
        if (!speaking && !actor && !target && (b.type == 16 || b.type == 17
                || b.type == 15)) ps.expr = 2;
        return ps;
    }

    private static int moodFace(int mood) {
        return switch (mood) {
            case 1, 2 -> 1;
            case 4 -> 2;
            default -> 0;
        };
    }

    /**
     * Per-beat grade: a vignette for moods 3 and 4 and for type-16 beats, otherwise a central glow
     * for mood 2.
     */
    private static void grade(Canvas c, Episode.Scene s, Episode.Beat b, double u, long t) {
        // Mood 4 outranks mood 3, which outranks type 16. A vignette also suppresses the mood-2
        // glow.
        double vig = s.mood == 4 ? 0.55 : s.mood == 3 ? 0.3 : b.type == 16 ? 0.6 : 0;
        boolean glow = s.mood == 2;
        if (vig <= 0 && !glow) return;
        // The glow adds up to 15 at the centre and fades to nothing at d2 = 0.5.
        for (int j = 0; j < H; j++) {
            double dy = (j - 36.0) / 36;
            for (int i = 0; i < W; i++) {
                double dx = (i - 48.0) / 48;
                double d2 = dx * dx + dy * dy;
                int v = c.get(i, j);
                if (vig > 0) {
                    // Darkening starts outside d2 = 0.25 and never drops below 15%. At a corner d2
                    // = 2, and mood 4 gives 1 - 0.55 * 1.75 ≈ 0.04, which is held at 0.15.
                    double k = 1 - vig * Math.max(0, d2 - 0.25);
                    if (k < 1) c.set(i, j, (int) (v * Math.max(0.15, k)));
                } else if (d2 < 0.5) c.set(i, j, Math.min(255, v + (int) ((0.5 - d2) * 30)));
            }
        }
    }

    private static void lights(Canvas c, double u, long t) {
        // blackout from a fifth of the way in, with a brief flash just before halfway
        if (u < 0.2) return;
        c.fill(4);
        if (u > 0.45 && u < 0.5) {
            c.circle(52, 36, 6, 255);
            c.circle(52, 36, 12, 140);
            // The inner disc is drawn again because the wider ring covered it.
            c.circle(52, 36, 6, 255);
        }
    }

    /**
     * Subtitles: a darkened band at the bottom with at most two lines, the speaker's tag on a
     * darkened patch above it; narration is centred.
     */
    static void caption(Canvas c, String[] lines, String tag, boolean narration) {
        if (lines.length == 0) return;
        // Two lines start the band at 55, with text at 57 and 64. A single line starts it at 61.
        int top = lines.length > 1 ? 55 : 61;
        for (int j = top; j < H; j++) for (int i = 0; i < W; i++) c.set(i, j, c.get(i, j) / 5 + 4);
        if (tag != null && !tag.isEmpty()) {
            int tw = PixelFont.width(tag, 1);
            for (int j = top - 7; j < top; j++) for (int i = 1; i < tw + 4; i++) c.set(i, j, c.get(i, j) / 5 + 4);
            c.text(tag, 3, top - 6, 165, 1);
        }
        // Lines past the second are never drawn.
        for (int k = 0; k < lines.length && k < 2; k++) {
            int y = top + 2 + k * 7;
            if (narration) c.textCentered(lines[k], y, 205, 1);
            else c.text(lines[k], 2, y, 238, 1);
        }
    }

    /**
     * The audio cue for what the screen source is showing, derived like {@link #draw} from the
     * programme context; null without a source.
     */
    public static String audioCue(ScreenSource src) {
        if (src == null) return null;
        return switch (src.programme) {
            case "gen" -> genCue(src.ctx);
            case "interlude" -> Interludes.audioCue(src.ctx.which);
            case "caption" -> "testcard";
            case "netjoin" -> "interlude";
            default -> src.programme; // other programmes use their own name as the cue
        };
    }

    private static String genCue(ProgCtx x) {
        Episode e = episode(x);
        int len = length(x);
        Timeline tl = timeline(e, len);
        // Cues are filled once per timeline and indexed like its stages.
        if (tl.cues == null) tl.cues = cues(e, tl);
        return tl.cues[tl.at(position(x, len))];
    }

    /** Minimum ticks between music changes, so the score does not flicker from scene to scene. */
    private static final int CUE_HOLD = 600;

    private static String[] cues(Episode e, Timeline tl) {
        String[] out = new String[tl.n];
        String theme = theme(e.genre), current = theme;
        // Starting a full hold in the past lets the first stage switch at once.
        int since = -CUE_HOLD;
        for (int i = 0; i < tl.n; i++) {
            String want = theme;
            if (tl.kind[i] == K_INTERVAL) want = Interludes.audioCue(Math.floorMod(e.episode, 5));
            else if (tl.kind[i] == K_BEAT) {
                Episode.Scene s = e.scenes[tl.scene[i]];
                Episode.Beat b = s.beats[tl.beat[i]];
                if (b.type == 18) {
                    want = "wire";
                } else if (s.mood == 4) {
                    want = e.genre == 1 ? "starwatch" : e.genre == 6 ? "horror" : "ghoststory";
                } else if (s.mood == 5) want = e.genre == 2 ? "pirates" : "adventure";
                else if (!current.equals(theme) && tl.start[i] - since < CUE_HOLD) want = current;
            }
            // the interval and wire cues switch at once, ignoring the hold
            boolean forced = tl.kind[i] == K_INTERVAL || "wire".equals(want);
            // Mood 4 and mood 5 cues still wait for the hold. An ordinary beat keeps the last cue
            // until 600 ticks after it began: a switch at tick 400 holds through a beat at 700 and
            // returns to the theme at 1000 or later.
            if (!want.equals(current) && (forced || tl.start[i] - since >= CUE_HOLD)) {
                current = want;
                since = tl.start[i];
            }
            out[i] = current;
        }
        return out;
    }

    /** The genre's theme cue. */
    static String theme(int genre) {
        return switch (genre) {
            case 0 -> "police";
            case 1 -> "serial";
            case 2 -> "pirates";
            case 3 -> "variety";
            case 4 -> "ghoststory";
            case 5 -> "noir";
            // Any genre outside 0..5 uses "horror".
            default -> "horror";
        };
    }
}
