package com.dalnelix.broadcast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Episodes of a serial, built deterministically from a serial id, a seed and an episode number.
 * Episodes are grouped into multi-part stories: every part but the last ends on a cliffhanger,
 * and every part after the first opens with a recap of the previous part's ending.
 *
 * Two shapes of show:
 *
 *   • a REGULAR SERIAL, whose hero, companion, regular and nemesis stay the same from story
 *     to story.
 *   • the PLAYHOUSE, where every story is a single part with a new cast and a genre of its own.
 *
 * Everything is pure and deterministic. {@link #episode} is the function; {@link #firstEpisodeOfNextStory}
 * finds where the next story begins.
 */
public final class StoryGen {

    public static final int MAX_EPISODE = 1_000_000;

    private static final String[] NUMBERS = { "Zero", "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight",
            "Nine", "Ten", "Eleven", "Twelve" };

    private StoryGen() {
    }

    /** Keep external episode requests within 1 .. {@link #MAX_EPISODE}. */
    public static int clampEpisode(int ep) {
        // Zero and negative requests become 1.
        return Math.max(1, Math.min(MAX_EPISODE, ep));
    }

    /** The number as a word up to twelve, as digits otherwise. */
    public static String numberWord(int n) {
        // Negative numbers and numbers over twelve come back as digits.
        return n >= 0 && n < NUMBERS.length ? NUMBERS[n] : String.valueOf(n);
    }

    // ---- cached episodes -------------------------------------------------------------------
    /** Recently built episodes; the least recently used one is evicted. */
    private static final int CACHE_SIZE = 24;

    /**
     * With access order on, get() moves an entry to the end, so eviction drops the least recently
     * read episode.
     */
    private static final Map<String, Episode> CACHE = new LinkedHashMap<String, Episode>(32, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Episode> eldest) {
            return size() > CACHE_SIZE;
        }
    };

    public static Episode episode(String serial, long seed, int ep) {
        return episode(serial, seed, ep, null);
    }

    /** A custom show's key is part of the cache key, so it never shares an entry with another show. */
    public static synchronized Episode episode(String serial, long seed, int ep, @Nullable Serials.Custom custom) {
        // The lock covers cache hits too, because an access-ordered LinkedHashMap reorders itself
        // on get.
        ep = clampEpisode(ep);
        // The episode is clamped before the key is made, so out-of-range requests share the entry
        // of the episode they clamp to.
        String key = serial + '|' + seed + '|' + ep + '|' + (custom == null ? "" : custom.key());
        Episode e = CACHE.get(key);
        if (e == null) {
            e = build(serial, seed, ep, custom);
            CACHE.put(key, e);
        }
        return e;
    }

    /** The episode that starts the story *after* the one containing {@code ep}. */
    public static int firstEpisodeOfNextStory(String serial, long seed, int ep, @Nullable Serials.Custom custom) {
        // A bare Show is enough here, because storyLength and locate read only base, genre and
        // playhouse. The regulars are never drawn.
        Show s = new Show(serial, seed, custom);
        ep = clampEpisode(ep);
        // locate instead of constructing a possibly enormous story to find where it ends.
        int[] loc = locate(s, ep);
        // ep - loc[1] + 1 is the first episode of the current story. With stories of 4 and 5
        // parts, episode 6 is story 1, part 2: 6 - 2 + 1 = 5, and adding 5 parts gives 10. Near
        // the top the result clamps to MAX_EPISODE, which can fall inside the current story.
        return clampEpisode(ep - loc[1] + 1 + storyLength(s, loc[0]));
    }

    // ---- a show ----------------------------------------------------------------------------
    /** Parts per story: drawn from 3 .. 6 and clamped to the genre's range. A playhouse story is one part. */
    private static int storyLength(Show s, int index) {
        if (s.playhouse) return 1;
        Genre g = Genre.get(s.genre);
        // This stream depends only on the show's base and the story index, never on the story's
        // own draws. That is what lets locate count parts without building stories.
        Rng r = new Rng(s.base, index, 0x1E6L);
        // 4 and 5 are listed twice, so each is twice as likely as 3 or 6.
        int[] range = { 3, 4, 4, 5, 5, 6 };
        int n = range[r.nextInt(range.length)];
        return Math.max(g.partsMin, Math.min(g.partsMax, n));
    }

    /** Story index and part number (from 1) of an episode. */
    private static int[] locate(Show s, int ep) {
        // Each story is one part, so episode 1 is story 0, part 1.
        if (s.playhouse) return new int[] { ep - 1, 1 };
        int acc = 0;
        int i = 0;
        // This walks every earlier story, so the cost grows with the episode number. Episodes are
        // clamped to MAX_EPISODE before they get here.
        while (true) {
            int len = storyLength(s, i);
            // acc is the number of episodes in earlier stories, so ep - acc is the part, counted
            // from 1.
            if (ep <= acc + len) return new int[] { i, ep - acc };
            acc += len;
            i++;
        }
    }

    private static final class Show {
        final String id, title;
        final long base;
        final int genre;
        final boolean playhouse;
        final @Nullable Serials.Custom custom;
        final String writer;

        // The regulars, chosen once at the serial level so every story meets the same people.
        Person hero, companion, regular, nemesis;

        Show(String id, long seed, @Nullable Serials.Custom custom) {
            this.id = id;
            this.custom = custom;
            this.playhouse = Serials.PLAYHOUSE.equals(id);
            // Without a custom show this term is 0, so a built-in serial's base depends only on
            // its id and seed. A custom key shifts every draw of the show.
            this.base = Rng.mix(Rng.hash(id) ^ Rng.mix(seed)
                    ^ (custom == null ? 0 : Rng.hash(custom.key()) * 31));
            this.genre = custom != null ? custom.genre : Serials.genreIndex(id);
            this.title = custom != null ? custom.title : Serials.title(id);
            // The writer has a stream of its own, so changes to the regulars' draws leave the
            // credit alone.
            Rng r = new Rng(base, 3872741L);
            this.writer = Names.actor(r, r.chance(0.3));
        }
    }

    /** The show with its regulars filled in. */
    private static Show show(String serial, long seed, @Nullable Serials.Custom custom) {
        Show s = new Show(serial, seed, custom);
        if (!s.playhouse) {                       // a playhouse has no regulars
            // The regulars are drawn from a show-level stream in the order hero, companion,
            // regular, nemesis; reordering them recasts the show. A custom show fills these roles
            // from its first four names where it has them.
            Rng r = new Rng(s.base, 51799L);
            Genre g = Genre.get(s.genre);
            s.hero = regular(r, g, 0, custom, 0);
            s.companion = regular(r, g, 1, custom, 1);
            s.regular = regular(r, g, 2, custom, 2);
            // The nemesis uses a custom show's fourth name if it has one.
            s.nemesis = person(r, g, 3, custom, 3, -1);
        }
        return s;
    }

    private static Person regular(Rng r, Genre g, int role, @Nullable Serials.Custom custom, int customIndex) {
        return person(r, g, role, custom, customIndex, -1);
    }

    // ---- a story ---------------------------------------------------------------------------

    private static final class Story {
        int index, parts, genre;
        long seed;
        String title;
        Genre g;
        Person[] cast;        // show regulars + this story's guests, by role index
        String extraRole;     // what the extra is credited as
        boolean nemesis;      // V is the repeat villain this story

        // this story's props and places, named once for every part that follows
        String prize, prizeShort, clue, place, big, threat;
        int prizeProp, clueProp;
        int placeSet, insideSet, lairSet, extraSet;
        int twist;
        String[] partTitles;

        /** The beat steps of each part, filled in by {@link #plan}. */
        int[][] steps;
        /** The cliffhanger that closes each part but the last ({@code -1} for the last). */
        int[] cliffs;
    }

    private static Story story(Show sh, int index) {
        Story st = new Story();
        st.index = index;
        st.parts = storyLength(sh, index);
        // The story seed depends only on the show and the index, so story n comes out the same
        // whenever it is built, including for the "Next" title.
        st.seed = Rng.mix(sh.base ^ Rng.mix(index + 0x5707L));
        // Every draw in story() comes from this one stream in a fixed order. Adding, removing or
        // reordering a draw changes every later pick: cast, props, title and plan. So does putting
        // a draw behind a condition.
        Rng r = new Rng(st.seed, 1L);
        // A playhouse story chooses its own genre each time.
        st.genre = sh.playhouse ? r.nextInt(Genre.COUNT) : sh.genre;
        // In a playhouse the genre costs one draw (0..6) before any casting; a regular serial
        // skips that draw.
        Genre g = Genre.get(st.genre);
        st.g = g;

        Serials.Custom custom = sh.custom;
        st.cast = new Person[6];
        if (sh.playhouse) {
            // A new hero, companion and regular for every play; the companion shares the hero's sex.
            st.cast[0] = person(r, g, 0, null, 0, -1);
            // A sex of 1 forces female and 0 forces male; -1 leaves it to chance.
            st.cast[1] = person(r, g, 1, null, 1, st.cast[0].female ? 1 : 0);
            st.cast[2] = person(r, g, 2, null, 2, -1);
        } else {
            st.cast[0] = sh.hero;
            st.cast[1] = sh.companion;
            st.cast[2] = sh.regular;
        }
        // From the third story on, every third story may bring back the repeat villain.
        st.nemesis = !sh.playhouse && index > 0 && (index % 3) == 2 && r.chance(0.7);
        // Custom cast names beyond the first four take turns as the villain, story by story.
        int customV = custom != null && custom.cast.length > 3
                ? 3 + (index % (custom.cast.length - 3)) : -1;
        // The repeat villain can return only on story index 2, 5, 8 and so on, and then with
        // chance 0.7. That chance is drawn only for those indices, and no villain is drawn when
        // the nemesis returns. Custom names past the first four take turns as villain: with five
        // names the index alternates between 3 and 4, and with four it is always 3.
        st.cast[3] = st.nemesis ? sh.nemesis : person(r, g, 3, customV >= 0 ? custom : null, customV, -1);

        // The guest and the extra belong to this story alone.
        st.cast[4] = person(r, g, 4, null, -1, -1);
        // Each extraPeople entry is "name|credit"; the credit is what the closing titles show for the
        // extra.
        String[] x = r.pick(g.extraPeople).split("\\|");
        st.extraRole = x[1];
        st.cast[5] = extraPerson(r, g, x[0]);

        // this story's props and places — one decision each, named once, used by every part
        String[] pz = r.pick(g.prizes).split("\\|");
        // Prize entries are "full name|short name|prop name"; prop() maps the prop name to an
        // index.
        st.prize = pz[0];
        st.prizeShort = pz[1];
        st.prizeProp = prop(pz[2], g);
        // Clue entries are "text|prop name".
        String[] cl = r.pick(g.clues).split("\\|");
        st.clue = cl[0];
        st.clueProp = prop(cl[1], g);
        // Custom places cycle with the story index and draw nothing, which shifts every later draw
        // compared with a show without them.
        st.place = custom != null && custom.places.length > 0 ? custom.places[index % custom.places.length] : r.pick(g.placeNames);
        st.big = r.pick(g.bigPrizes);
        st.threat = r.pick(g.threats);
        st.placeSet = r.pick(g.places);
        // Each set avoids those picked before it, so the order matters. The inside set avoids
        // home, the lair avoids inside and home, and the extra's set avoids place and inside. -1
        // means there is no second set to avoid.
        st.insideSet = pickOther(r, g.insides, g.home, -1);
        st.lairSet = pickOther(r, g.lairs, st.insideSet, g.home);
        st.extraSet = pickOther(r, g.extras, st.placeSet, st.insideSet);
        st.twist = r.pick(g.twists);

        // The title comes after cast, prize and place because it names them.
        st.title = storyTitle(r, sh, st);
        st.partTitles = new String[st.parts];
        List<String> usedNouns = new ArrayList<>();
        // Each part title has its own stream keyed by part. usedNouns still carries over, so a
        // title depends on the nouns earlier parts took.
        for (int p = 0; p < st.parts; p++) {
            // A dedicated sub-stream per part, so part titles don't depend on other draws.
            st.partTitles[p] = partTitle(new Rng(st.seed, p, 0x717L), g, st, usedNouns);
        }

        // The plan draws from r last, after all the naming.
        plan(st, r);
        return st;
    }

    /** Another setting of the same kind, avoiding up to two others. Falls back to anything rather than loop. */
    private static int pickOther(Rng r, int[] from, int avoid1, int avoid2) {
        // After six rejections the last pick is unconstrained and may equal an avoided set.
        for (int tries = 0; tries < 6; tries++) {
            int s = r.pick(from);
            if (s != avoid1 && s != avoid2) return s;
        }
        return r.pick(from);
    }

    // ---- titles ----------------------------------------------------------------------------

    /** The story's title, from its genre's own formulas — filled in with this story's VN and
     *  place, so the title is about *this* story rather than any story of its kind. */
    private static String storyTitle(Rng r, Show sh, Story st) {
        // A "Return" title is taken only when its use of {VN} matches whether the nemesis is back.
        String t = null;
        for (int tries = 0; tries < 8 && t == null; tries++) {
            String x = r.pick(st.g.storyTitles);
            // A title without "Return" is always accepted. A "Return" title is accepted only when
            // it uses {VN} exactly when the nemesis is back.
            if (x.contains("{VN}") == st.nemesis || !x.contains("Return")) t = x;
        }
        // After eight rejected "Return" titles this fixed title is used.
        if (t == null) t = "The Secret of {P}";
        // The {N} argument is drawn on every call, whether or not the title has {N}, so the draw
        // count stays fixed. Substitutions run in this order, so text put in by an earlier one is
        // searched by the later ones.
        t = t.replace("{P}", st.place)
             .replace("{X}", st.prize)
             .replace("{VN}", st.cast[3].name)
             .replace("{S}", StorySets.noun(st.placeSet, 0))
             .replace("{N}", r.pick(st.g.partNoun))
             .replace("{C}", st.cast[1].name)
             .replace("{G}", st.cast[4].name)
             .replace("{H}", st.cast[0].name);
        return headline(t);
    }

    /** Title case — small words stay small. */
    static String headline(String s) {
        StringBuilder b = new StringBuilder();
        // Splitting on single spaces keeps empty words for doubled spaces; they pass through, so
        // the spacing is kept.
        String[] words = s.split(" ");
        for (int i = 0; i < words.length; i++) {
            String w = words[i];
            // The first word is always capitalised, even a small one, and only exact lower-case
            // matches stay small.
            boolean small = i > 0 && (w.equals("the") || w.equals("of") || w.equals("at") || w.equals("in")
                    || w.equals("to") || w.equals("a") || w.equals("for") || w.equals("from") || w.equals("and"));
            // Only the first letter changes; the rest of the word keeps its case.
            if (!small && !w.isEmpty()) w = Character.toUpperCase(w.charAt(0)) + w.substring(1);
            b.append(i > 0 ? " " : "").append(w);
        }
        return b.toString();
    }

    /** A part title, trying not to use the same noun twice in a story. */
    private static String partTitle(Rng r, Genre g, Story st, List<String> used) {
        // Up to six redraws avoid a noun used earlier in the story; after that a repeat is kept.
        String noun = r.pick(g.partNoun);
        int tries = 0;
        while (tries++ < 6 && used.contains(noun)) noun = r.pick(g.partNoun);
        used.add(noun);
        String adj = r.pick(g.partAdj);
        // Cases 3 and 4 fall to default, so "The adj noun" comes up two times in five. The
        // adjective is drawn even when the chosen form does not use it.
        switch (r.nextInt(5)) {
            case 0:  return adj + " " + noun;
            case 1:  return "Night of the " + noun;
            case 2:  return "The " + noun + (r.chance(0.5) ? "s" : "");
            default: return "The " + adj + " " + noun;
        }
    }

    // ---- the story's plan ------------------------------------------------------------------

    /**
     * Lays out the beat steps of every part, following the plot stages given for the story's
     * length, and picks the cliffhanger that ends each part but the last. The fewer stages a part
     * has, the more steps each stage may spend.
     */
    private static void plan(Story st, Rng r) {
        Genre g = st.g;
        // This gives one list of stage numbers per part, laid out by the story length.
        int[][] stages = Plot.stages(st.parts);
        st.steps = new int[st.parts][];
        st.cliffs = new int[st.parts];

        // The genre's complications, shuffled, each used at most once
        List<Integer> deal = new ArrayList<>();
        // Duplicates are dropped, keeping first-seen order. A Fisher–Yates shuffle follows, with j
        // running from 0 to i inclusive.
        for (int c : g.complications) if (!deal.contains(c)) deal.add(c);
        for (int i = deal.size() - 1; i > 0; i--) {
            int j = r.nextInt(i + 1);
            int t = deal.get(i); deal.set(i, deal.get(j)); deal.set(j, t);
        }

        boolean captured = false;
        int lastCliff = -1;
        for (int p = 0; p < st.parts; p++) {
            List<Integer> steps = new ArrayList<>();
            // RESUME is the recap; scene() and build() recognise it by that id. Only parts after
            // the first have one.
            if (p > 0) steps.add(Plot.RESUME);       // the recap

            int[] here = stages[p];
            // A part with three or more stages has budget 1, two stages have 2, and a single stage
            // has 3.
            int budget = here.length >= 3 ? 1 : (here.length == 2 ? 2 : 3);
            int lastStage = here[here.length - 1];
            for (int stage : here) {
                switch (stage) {
                    case 0: {
                        // CLIENT is listed twice, so it opens half the time.
                        steps.add(r.pick(new int[] { Plot.PHONE, Plot.LETTER, Plot.CLIENT, Plot.CLIENT }));
                        steps.add(Plot.ARRIVE);
                        if (budget >= 3 && !deal.isEmpty()) steps.add(deal.remove(0));
                        break;
                    }
                    case 1: {
                        // This takes up to budget complications, fewer once the deal runs out.
                        // Each is removed, so none repeats within the story.
                        for (int k = 0; k < Math.max(1, budget) && !deal.isEmpty(); k++) {
                            steps.add(deal.remove(0));
                        }
                        break;
                    }
                    case 2: {
                        steps.add(Plot.TWISTS);
                        // SOAP uses GOSSIP here instead of SECRET.
                        if (budget >= 2) steps.add(st.genre == Genre.SOAP ? Plot.GOSSIP : Plot.SECRET);
                        if (budget >= 3 && !deal.isEmpty()) steps.add(deal.remove(0));
                        break;
                    }
                    case 3: {
                        int a = r.pick(g.darkest);
                        steps.add(a);
                        // captured lasts across parts, so a capture in an early part can bring on
                        // the rescue at the climax.
                        if (a == Plot.CAPTURE) captured = true;
                        if (budget >= 2 && g.darkest.length > 1) {
                            // There are up to six redraws for a second, different darkest step; if
                            // all match, the part keeps only one.
                            int b = a, tries = 0;
                            while (tries++ < 6 && b == a) b = r.pick(g.darkest);
                            if (b != a) {
                                steps.add(b);
                                if (b == Plot.CAPTURE) captured = true;
                            }
                        }
                        break;
                    }
                    case 4: {
                        // SOAP climaxes with SHOWDOWN alone and draws nothing for a rescue.
                        if (st.genre == Genre.SOAP) steps.add(Plot.SHOWDOWN);
                        else {
                            steps.add(Plot.CONFRONT);
                            // The rescue chance is drawn only after a capture. RESCUE is used
                            // only when the genre lists it among its climaxes.
                            boolean rescue = captured && r.chance(0.8);
                            steps.add(rescue && contains(g.climaxes, Plot.RESCUE) ? Plot.RESCUE : Plot.FIGHT);
                        }
                        break;
                    }
                    default: {
                        // The chance is drawn only when the story has a twist; with one, FAREWELL
                        // and EXPLAIN are even odds.
                        steps.add(st.twist != 0 && !r.chance(0.5) ? Plot.FAREWELL : Plot.EXPLAIN);
                        break;
                    }
                }
            }
            st.steps[p] = toArray(steps);

            if (p < st.parts - 1) {
                List<Integer> opts = new ArrayList<>();
                // Cliffs follow the part's final stage and the genre's allowed list, and never
                // repeat the previous part's cliff. If none fit, any genre cliff but the previous
                // one is used.
                for (int c : Plot.cliffsFor(lastStage)) if (g.allows(c) && c != lastCliff) opts.add(c);
                if (opts.isEmpty()) for (int c : g.cliffs) if (c != lastCliff) opts.add(c);
                lastCliff = opts.get(r.nextInt(opts.size()));
                st.cliffs[p] = lastCliff;
            } else {
                // -1 marks the final part; scene() appends a cliffhanger only for cliff >= 0.
                st.cliffs[p] = -1;
            }
        }
    }

    private static boolean contains(int[] a, int v) {
        for (int x : a) if (x == v) return true;
        return false;
    }

    private static int[] toArray(List<Integer> l) {
        int[] a = new int[l.size()];
        for (int i = 0; i < a.length; i++) a[i] = l.get(i);
        return a;
    }

    /** The prop index for a prop name, with genre-specific substitutes for P_PISTOL; P_NONE if unknown. */
    private static int prop(String name, Genre g) {
        for (int i = 0; i < Episode.PROP_NAMES.length; i++) {
            if (Episode.PROP_NAMES[i].equals(name)) {
                // SPACE and COSTUME swap P_PISTOL for P_RAYGUN and P_SWORD.
                if (i == Episode.P_PISTOL && g == Genre.get(Genre.SPACE)) return Episode.P_RAYGUN;
                if (i == Episode.P_PISTOL && g == Genre.get(Genre.COSTUME)) return Episode.P_SWORD;
                return i;
            }
        }
        return Episode.P_NONE;
    }

    // ---- people ----------------------------------------------------------------------------

    private static Person person(Rng r, Genre g, int role, @Nullable Serials.Custom custom, int customIndex, int sex) {
        boolean uncanny = false;
        String customName = custom != null && customIndex >= 0 && customIndex < custom.cast.length
                ? custom.cast[customIndex] : null;
        // The hero's chance comes from the genre; the companion's is 0.55, the villain's 0.3 and
        // everyone else's 0.45.
        double pFemale = role == 0 ? g.heroFemale : role == 1 ? 0.55 : role == 3 ? 0.3 : 0.45;
        // A forced sex skips this draw.
        boolean female = sex >= 0 ? sex == 1 : r.chance(pFemale);

        String full;
        String call;
        if (customName != null) {
            // The user named it; the name's title or first name settles the sex where it can.
            female = sexOf(customName, female);
            full = customName;
            call = shortName(customName);
        } else if (role == 3 && g.villainSpecial.length > 0 && r.chance(0.35)) {
            // The proper villains — the ones with a name to say.
            full = r.pick(g.villainSpecial);
            // A named villain's sex follows words in the name, not the draw made above.
            female = full.contains("Lady") || full.contains("Bride") || full.contains("Queen")
                    || full.contains("Mother") || full.contains("Selene");
            // This becomes the uncanny flag in dress().
            uncanny = !full.contains("Mr ") && !full.contains("Overlord") && !full.contains("Queen")
                    && !full.contains("Number") && !full.contains("Jackal") && !full.contains("Professor")
                    && !full.contains("Witchfinder") && !full.contains("Mother");
            call = shortName(full);
        } else {
            String[] titles = titles(g, role, female);
            String t = r.pick(titles);

            boolean victorian = (g == Genre.get(Genre.COSTUME));
            boolean alienName = (g == Genre.get(Genre.SPACE)) && (role == 3 || role == 4);
            // In title entries, "@" marks a complete name and "-" a bare first name; anything else
            // is a title to complete.
            if (t.startsWith("@")) {
                full = t.substring(1);                 // already a full name
            } else if (t.equals("-")) {
                // No title at all — just a first name
                full = r.pick(female ? Names.FEMALE : Names.MALE);
            } else if (Names.firstNameTitle(t, victorian) || alienName) {
                // Takes a first name after the title — "Nurse Sarah", not "Nurse Mason".
                String fn = alienName ? r.pick(Names.ALIEN)
                        : victorian ? r.pick(female ? Names.OLD_FEMALE : Names.OLD_MALE)
                        : r.pick(female ? Names.FEMALE : Names.MALE);
                full = t + " " + fn;
            } else {
                full = t + " " + r.pick(role == 3 ? Names.SINISTER : Names.SURNAME);
            }
            call = shortName(full);
        }

        return dress(r, g, role, full, call, female, uncanny);
    }

    /** A story's extra, built as a {@link Person} like everyone else. The name decides the sex;
     *  a "Robot" is flagged uncanny. */
    private static Person extraPerson(Rng r, Genre g, String full) {
        boolean female = full.startsWith("Mrs") || full.startsWith("Moll") || full.startsWith("Doris")
                || full.startsWith("Ethel") || full.startsWith("Nora") || full.startsWith("Mrs ");
        boolean robot = full.startsWith("Robot");
        return dress(r, g, 5, full, shortName(full), female, robot);
    }

    /** The titles a role may use in a given genre. */
    private static String[] titles(Genre g, int role, boolean female) {
        switch (role) {
            case 0:  return female ? g.heroF     : g.heroM;    // H
            case 1:  return female ? g.compF     : g.compM;    // C
            case 2:  return female ? g.regF      : g.regM;     // R
            case 3:  return female ? g.villainF  : g.villainM; // V
            default: return female ? g.guestF    : g.guestM;
        }
    }

    /** The sex a custom name implies: by its title, then by a known female first name, else the fallback. */
    private static boolean sexOf(String name, boolean fallback) {
        String n = name.toLowerCase(java.util.Locale.ROOT);
        // Titles win over first names, and female titles are checked before male ones. "aunt" has
        // no trailing space, so it matches any name that starts with those letters.
        for (String t : new String[] { "miss ", "mrs ", "lady ", "madame ", "queen ", "princess ",
                "aunt", "mother ", "sister ", "duchess " }) {
            if (n.startsWith(t)) return true;
        }
        for (String t : new String[] { "mr ", "sir ", "lord ", "king ", "prince ", "uncle ", "father ",
                "brother ", "duke " }) {
            if (n.startsWith(t)) return false;
        }
        // The first word of the name as given is compared without regard to case.
        String first = name.split(" ")[0];
        for (String f : Names.FEMALE) if (f.equalsIgnoreCase(first)) return true;
        for (String f : Names.OLD_FEMALE) if (f.equalsIgnoreCase(first)) return true;
        return fallback;
    }

    /** How to say it the second time round. */
    static String shortName(String full) {
        // Names of up to 12 characters, or up to 15 starting with "the ", are kept whole.
        // Otherwise the last word is used: "Captain Blackwood" becomes "Blackwood".
        if (full.length() <= 12 || (full.startsWith("the ") && full.length() <= 15)) return full;
        String[] w = full.split(" ");
        // A "the" name is cut at the word before the first "in" or "of" after the second word, so
        // "the Man in the Iron Mask" becomes "the Man". Without one, it becomes "the" plus the
        // last word.
        if (w[0].equals("the") && w.length > 2) {
            for (int i = 2; i < w.length; i++) {
                if (w[i].equals("in") || w[i].equals("of")) return "the " + w[i - 1];
            }
            return "the " + w[w.length - 1];
        }
        return w[w.length - 1];
    }

    /** Roll the visual identity for someone who has been given their name. */
    private static Person dress(Rng r, Genre g, int role, String full, String call, boolean female,
            boolean uncanny) {
        // The hat is always drawn, then name-based overrides replace it. The later checks win, so
        // a "Hooded Queen" gets HAT_HOOD.
        int h = r.pick(role == 3 ? g.villainHats : female ? g.hatsF : g.hatsM);
        if (full.startsWith("Constable") || full.startsWith("WPC")) h = Person.HAT_POLICE;
        if (full.contains("Queen") || full.contains("Emperor") || full.contains("Empress")
                || full.contains("Prince") || full.contains("Overlord")) h = Person.HAT_CROWN;
        if (full.contains("Monk") || full.contains("Brother") || full.contains("Hooded")) h = Person.HAT_HOOD;
        if (full.contains("Bride") || full.contains("Weeping") || full.contains("Grey Lady")) h = Person.HAT_VEIL;

        // Role 2 is always older and draws nothing. Role 3 draws a 0.5 chance first, and the 0.15
        // chance is drawn only when the earlier tests fail.
        boolean older = (role == 2) || (role == 3 && r.chance(0.5)) || r.chance(0.15);
        int hair;
        if (female) {
            hair = r.pick(new int[] { Person.HAIR_BOB, Person.HAIR_BUN, Person.HAIR_CURLS, Person.HAIR_LONG, Person.HAIR_WAVY });
            if (older && r.chance(0.5)) hair = Person.HAIR_BUN;
        } else {
            hair = r.pick(new int[] { Person.HAIR_SHORT, Person.HAIR_PARTED, Person.HAIR_WAVY, Person.HAIR_PARTED });
            if (older && r.chance(0.4)) hair = Person.HAIR_BALD;
            if (full.startsWith("Professor") && r.chance(0.6)) hair = Person.HAIR_WILD;
        }
        int hairShade = older ? r.range(150, 225) : r.range(25, 120);

        int facial = 0;
        if (!female) {
            double p = role == 3 ? 0.7 : role == 0 ? 0.3 : 0.4;
            if (r.chance(p)) facial = role == 3 ? r.pick(new int[] { 1, 4, 2, 1 }) : r.pick(new int[] { 1, 2, 3 });
        }

        int specs = Person.SPECS_NONE;
        if (full.startsWith("Professor") || full.startsWith("Dr") || full.startsWith("Doctor")) {
            specs = r.chance(0.6) ? Person.SPECS_ROUND : Person.SPECS_NONE;
        } else if (role == 3 && !female && r.chance(0.25)) specs = r.chance(0.5) ? Person.SPECS_MONOCLE : Person.SPECS_DARK;
        else if (r.chance(0.12)) specs = Person.SPECS_ROUND;

        int c = r.pick(female ? g.coatsF : g.coatsM);
        // The chance is drawn before the genre test, so SOAP still spends it.
        if (role == 3 && r.chance(0.3) && g != Genre.get(Genre.SOAP)) c = Person.COAT_CLOAK;
        if (full.startsWith("Constable") || full.startsWith("WPC")
                || (full.startsWith("Sergeant") && r.chance(0.5))) c = Person.COAT_UNIFORM;
        int coatShade;
        switch (role) {
            case 0:  coatShade = r.range(55, 95);   break;    // hero
            case 1:  coatShade = r.range(150, 195); break;    // companion
            case 2:  coatShade = r.range(105, 135); break;    // regular
            case 3:  coatShade = r.range(18, 42);   break;    // villain
            case 4:  coatShade = r.range(160, 215); break;    // guest
            default: coatShade = r.range(85, 125);
        }

        int skin = r.range(175, 215);
        int height;
        // Villains are either tall (104..112) or, three times in ten, short (88..94).
        if (role == 3) height = r.chance(0.7) ? r.range(104, 112) : r.range(88, 94);
        else height = female ? r.range(88, 100) : r.range(96, 108);

        int build = r.nextInt(3);
        String tag = Names.tag(full);

        // An uncanny voice gets no actor's name in the credits.
        String actor = uncanny && full.contains("Voice") ? "???" : Names.actor(r, female);
        return new Person(full, call, tag, actor, female, h, hair,
                hairShade, facial, specs, c, coatShade, skin, height, build, uncanny);
    }

    // ---- the scene's words and staging -----------------------------------------------------

    /** A line-filling context: the people and places exactly as this scene names them. */
    private static final class Words {
        Person[] cast;
        Story st;
        String set, lair, time;
    }

    /** Set, variant, night flag, weather and mood of one scene. */
    private static int[] setting(Show sh, Story st, int p, int k) {
        Plot.Step step = Plot.step(st.steps[p][k]);
        // A step with where AT_SAME reuses the previous scene's setting, reaching back into the previous
        // part's last scene when needed. Only the first scene of a story falls back to AT_INSIDE,
        // the inside set.
        int where = step.where;
        // AT_SAME stages wherever the previous scene was.
        if (where == Plot.AT_SAME) {
            if (k > 0) return setting(sh, st, p, k - 1);
            if (p > 0) return setting(sh, st, p - 1, st.steps[p - 1].length - 1);
            where = Plot.AT_INSIDE;
        }
        // This stream is keyed by story, part and scene, so recomputing an earlier scene's setting
        // gives the same result.
        Rng r = new Rng(st.seed, p, k, 1511L);
        Genre g = st.g;

        int set;
        switch (where) {
            case Plot.AT_HOME:  set = g.home; break;
            case Plot.AT_PLACE:  set = st.placeSet; break;
            case Plot.AT_LAIR:  set = st.lairSet; break;
            case Plot.AT_EXTRA:  set = st.extraSet; break;
            default: set = st.insideSet; break;
        }
        // CHASE happens out of doors
        if (step.id == Plot.CHASE && !StorySets.outdoor(set)) set = st.placeSet;

        // the later the stage, the likelier it is night
        int stage = Math.max(0, step.stage);
        // Stage 2 gets the genre's own night chance, and each stage away from it adds or removes
        // 0.07. With g.night 0.4, stage 0 gives 0.26 and stage 4 gives 0.54. The result is capped
        // at 0.95, and negative stages count as 0.
        double night = Math.min(0.95, g.night + 0.07 * (stage - 2));
        // EXPLAIN and FAREWELL are mostly by day.
        if (step.id == Plot.EXPLAIN || step.id == Plot.FAREWELL) night = 0.2;
        boolean isNight = r.chance(night);

        int weather = weighted(r, g.weather);
        // Set 7 never keeps WX_RAIN or WX_SNOW; both become WX_FOG.
        if (set == 7 && (weather == Episode.WX_RAIN || weather == Episode.WX_SNOW)) {
            weather = Episode.WX_FOG;
        }
        // WX_STORM stays only at night and becomes WX_RAIN by day. This runs after the set 7 rule, so
        // it has the last word.
        if (weather == Episode.WX_STORM && !isNight) weather = Episode.WX_RAIN;

        // The variant (0..3) depends only on the story seed and the set, so a set looks the same
        // whenever it returns in a story. It draws nothing from r.
        int variant = (int) (Rng.mix(st.seed ^ (set + 1) * 0x9E37L) & 3);
        int mood = step.mood;
        if ((st.genre == Genre.GHOST || st.genre == Genre.WIRE) && (mood == Episode.MOOD_TENSE || mood == Episode.MOOD_CALM) && isNight && r.chance(0.6)) {
            mood = Episode.MOOD_EERIE;
        }
        if (st.genre == Genre.SOAP && mood == Episode.MOOD_CALM && r.chance(0.6)) {
            mood = Episode.MOOD_COMIC;
        }
        return new int[] { set, variant, isNight ? 1 : 0, weather, mood };
    }

    /** Weighted pick over chance weights. */
    private static int weighted(Rng r, int[] w) {
        int total = 0;
        for (int x : w) total += x;
        // All-zero or empty weights fall back to index 0 instead of throwing. With weights {2, 1,
        // 1}, picks 0 and 1 give 0, 2 gives 1, and 3 gives 2.
        int pick = r.nextInt(Math.max(1, total));
        for (int i = 0; i < w.length; i++) {
            pick -= w[i];
            if (pick < 0) return i;
        }
        return 0;
    }

    private static Words words(Story st, int[] set, Rng r) {
        Words w = new Words();
        w.cast = st.cast;
        w.st = st;
        w.set = StorySets.noun(set[0], set[1]);
        w.lair = StorySets.noun(st.lairSet, 0);
        boolean night = set[2] != 0;
        w.time = night
                ? r.pick(new String[] { "midnight", "night", "dusk", "late evening", "two in the morning" })
                : r.pick(new String[] { "morning", "afternoon", "noon", "teatime", "dawn" });
        return w;
    }

    /**
     * One scene: the step's script, plus the part's cliffhanger if this is its last scene, turned
     * into beats — each with an actor, a partner, a camera shot, a prop, an expression and lines.
     */
    private static Episode.Scene scene(Show sh, Story st, int p, int k) {
        int[] set = setting(sh, st, p, k);
        Plot.Step step = Plot.step(st.steps[p][k]);
        // Each scene has its own stream, so a scene can be rebuilt on its own, as the recap does.
        Rng r = new Rng(st.seed, p, k, 0x5CEL);
        Words w = words(st, set, r);

        // Part 0 passes cliffhanger 0; its steps hold no recap that would use it.
        int prevCliff = p > 0 ? st.cliffs[p - 1] : 0;
        String script = Plot.script(step, st.twist, prevCliff);
        // The last scene of a part ends on its cliffhanger.
        boolean last = k == st.steps[p].length - 1;
        int cliff = last ? st.cliffs[p] : -1;
        // The cliffhanger's beats become the last item, which is what marks the hinge below.
        if (cliff >= 0) script += "|" + Plot.CLIFF_BEATS[cliff];
        String[] items = script.split("\\|");
        int castMask = 0, entering = 0, seen = 0;
        // The recap opens with the previous cliffhanger's cast already there.
        if (step.id == Plot.RESUME) {
            // prevCliff is always a real cliff here, because RESUME is only added to parts after
            // the first.
            castMask |= castMask(Plot.CLIFF_CAST[prevCliff]);
            seen |= castMask;
        }
        // Anyone whose first beat is "enter" starts off stage.
        for (String it : items) {
            String[] f = it.trim().split(" ");
            int[] ppl = actors(f[1]);
            for (int a : ppl) if (a >= 0) {
                // Only someone whose first appearance is an "enter" item starts off stage; a later
                // "enter" does not.
                if ((seen >> a & 1) == 0 && "enter".equals(f[0])) entering |= 1 << a;
                seen |= 1 << a;
                castMask |= 1 << a;
            }
        }
        int[] cast = new int[Integer.bitCount(castMask)];
        int ci = 0;
        // The cast is listed in stage order, with the villain last.
        for (int who : STAGE_ORDER) if ((castMask >> who & 1) != 0) cast[ci++] = who;

        List<Episode.Beat> beats = new ArrayList<>();
        // who is on stage, and who is down
        int onStage = castMask & ~entering, down = 0;
        // lastSpeaker starts at -2 so that the first speaker, even a silent -1, never counts as a
        // repeat.
        int lastShot = -1, lastSpeaker = -2, talks = 0;
        for (int ii = 0; ii < items.length; ii++) {
        String[] f = items[ii].trim().split(" ");
        int kind = beatType(f[0]);
        int[] pair = actors(f[1]);
        int a = pair[0], c = pair.length > 1 ? pair[1] : -1;
        boolean together = f[1].contains("+");

        // Optional arguments: "!" / "~" priority, "@prop", "^expression", else the line pool.
        String line = null;
        int prop = Episode.P_NONE, expr = -1, staging = 1;
        for (int i = 2; i < f.length; i++) {
            String t = f[i];
            // Staging 2 is priority, 0 is low and 1 is the default.
            if (t.equals("!")) staging = 2;
            else if (t.equals("~")) staging = 0;
            else if (t.startsWith("@")) {
                String name = t.substring(1);
                // "@X" and "@CLUE" resolve to this story's prize and clue props.
                prop = name.equals("X") ? st.prizeProp
                        : name.equals("CLUE") ? st.clueProp : prop(name, st.g);
            } else if (t.startsWith("^")) {
                expr = expression(t.substring(1));
            } else {
                // Any other token is the line pool key; the last one given wins.
                line = t;
            }
        }

        // The cliffhanger beat is top priority and brings its people on stage.
        boolean hinge = cliff >= 0 && ii == items.length - 1;
        // The last item is the cliffhanger only when this scene closes a part that has one.
        if (hinge) {
            staging = 2;
            if (a >= 0) onStage |= 1 << a;
            if (c >= 0) onStage |= 1 << c;
        }

        // B_ENTER puts its actor on stage, and the partner too only when the two are joined by
        // "+".
        if (kind == Episode.B_ENTER) {
            onStage |= 1 << a;
            if (together && c >= 0) onStage |= 1 << c;
        }
        // An actor who acts again is no longer down.
        if (a >= 0) down &= ~(1 << a);
        if (expr < 0) expr = defaultExpression(kind, a, set[4]);

        String[] chunk0 = line == null ? new String[0] : lines(line, w, r);
        // narration, door and lights cues, and B_REVEAL and B_KNOCK beats have no speaker
        int voice = (a < 0 || line == null || line.startsWith("narr") || line.startsWith("cliff.door")
                || line.startsWith("cliff.lights") || kind == Episode.B_REVEAL
                || kind == Episode.B_KNOCK) ? -1 : a;
        // talks counts the talking beats so far, so the first one sees 1.
        if (kind == Episode.B_TALK || kind == Episode.B_ARGUE) talks++;
        int cam = shot(kind, a, c, voice, lastShot, lastSpeaker, talks, Integer.bitCount(onStage), r, staging);
        // Two lines a beat; longer text continues in follow-on B_TALK beats.
        for (int chunk = 0; chunk == 0 || chunk * 2 < chunk0.length; chunk++) {
            // At least one beat is made even with no lines. Five lines make three beats (lines
            // 0–1, 2–3 and 4), and the follow-ons reuse the same shot.
            String[] snd = slice(chunk0, chunk);
            int beatKind = chunk == 0 ? kind : Episode.B_TALK;
            int ticks = ticks(chunk == 0 ? kind : Episode.B_TALK, snd);
            beats.add(new Episode.Beat(beatKind, a, c, cam, prop, expr, snd, voice, ticks,
                    staging, onStage, down));
        }
        lastShot = cam;
        lastSpeaker = voice;

        // exits take their people off stage
        if (kind == Episode.B_EXIT || kind == Episode.B_ESCAPE) {
            // Exits leave the stage after their beat is added, so the exit beat still shows them.
            onStage &= ~(1 << a);
            if (c >= 0) onStage &= ~(1 << c);
        }
        // B_FAINT and B_FALL leave their actor down until that actor acts again.
        if (kind == Episode.B_FAINT || kind == Episode.B_FALL) down |= 1 << a;
        }

        return new Episode.Scene(set[0], set[1], set[2] != 0, set[3], set[4], cast, beats.toArray(new Episode.Beat[0]),
                step.name);
    }

    /** Lines {@code chunk * 2} and the one after it; empty past the end. */
    private static String[] slice(String[] all, int chunk) {
        int from = chunk * 2, to = Math.min(all.length, from + 2);
        if (from >= to) return new String[0];
        String[] out = new String[to - from];
        System.arraycopy(all, from, out, 0, out.length);
        return out;
    }

    /** Stage order of the cast. */
    private static final int[] STAGE_ORDER = { 0, 1, 2, 4, 5, 3 }; // H C R G E V

    private static int castMask(String code) {
        int m = 0;
        for (char c : code.toCharArray()) {
            int a = actor(c);
            if (a >= 0) m |= 1 << a;
        }
        return m;
    }

    private static int[] actors(String code) {
        // actors joined by ':' or '+'
        String[] parts = code.split("[:+]");
        int[] out = new int[parts.length];
        // Only the first letter of each name counts, and unknown letters give -1.
        for (int i = 0; i < parts.length; i++) out[i] = actor(parts[i].charAt(0));
        return out;
    }

    private static int actor(char c) {
        switch (c) {
            case 'H': return 0;
            case 'C': return 1;
            case 'R': return 2;
            case 'V': return 3;
            case 'G': return 4;
            case 'E': return 5;
            default:  return -1;
        }
    }

    private static int beatType(String name) {
        for (int i = 0; i < Episode.BEAT_NAMES.length; i++) {
            if (Episode.BEAT_NAMES[i].equals(name)) return i;
        }
        // Script beats must use a name from Episode.BEAT_NAMES.
        throw new IllegalArgumentException("Unknown beat " + name);
    }

    /** Optional expression override. */
    private static int expression(String token) {
        switch (token) {
            case "smile":    return Episode.EX_SMILE;
            case "fear":     return Episode.EX_FEAR;
            case "anger":    return Episode.EX_ANGER;
            case "sly":      return Episode.EX_SLY;
            case "sad":      return Episode.EX_SAD;
            case "surprise": return Episode.EX_SURPRISE;
            default:         return Episode.EX_NEUTRAL;
        }
    }

    private static int defaultExpression(int kind, int actor, int mood) {
        switch (kind) {
            case Episode.B_ARGUE:
            case Episode.B_FIGHT:
            case Episode.B_SLAP:
                return Episode.EX_ANGER;
            case Episode.B_SCREAM:
            case Episode.B_FALL:
                return Episode.EX_FEAR;
            case Episode.B_LOOM:
            case Episode.B_GUN:
                return Episode.EX_SLY;
            case Episode.B_EMBRACE:
            case Episode.B_LAUGH:
                return Episode.EX_SMILE;
            default:
                break;
        }
        if (actor == 3) return Episode.EX_SLY;     // the villain's default face is sly
        if (mood == Episode.MOOD_COMIC || mood == Episode.MOOD_ROMANTIC) return Episode.EX_SMILE;
        if (mood == Episode.MOOD_EERIE) return Episode.EX_FEAR;
        return Episode.EX_NEUTRAL;
    }

    /** The camera shot for a beat. */
    private static int shot(int kind, int a, int b, int voice, int lastShot, int lastSpeaker,
            int talks, int onStage, Rng r, int staging) {
        switch (kind) {
            case Episode.B_TALK:
                if (voice < 0) return 0;
                // The first talking beat is wide (0) when three or more are on stage.
                if (talks == 1) return onStage >= 3 ? 0 : 1;
                // the same speaker again alternates between shots 1 and 2
                if (voice == lastSpeaker) return lastShot == 2 ? 1 : 2;
                // A new speaker gets shot 2 more often at priority staging: 0.75 against 0.55.
                return r.chance(staging == 2 ? 0.75 : 0.55) ? 2 : 1;
            case Episode.B_ARGUE:
                return 2;
            case Episode.B_REVEAL:
            case Episode.B_KNOCK:
            case Episode.B_SIGNAL:
                return 3;
            case Episode.B_PHONE:
            case Episode.B_LETTER:
            case Episode.B_SCREAM:
            case Episode.B_LOOM:
            case Episode.B_FACELESS:
                return 2;
            case Episode.B_GUN:
            case Episode.B_EMBRACE:
            case Episode.B_SLAP:
                return 1;
            default:
                return 0;
        }
    }

    /** Base duration in ticks per beat type; text adds time by its length, capped at 120. */
    private static final int[] BASE_TICKS = {54, 26, 26, 36, 32, 44, 40, 44, 44, 40, 44, 84, 74, 46, 54, 44, 46, 44, 56, 42, 54, 40, 54, 54, 32};

    private static int ticks(int kind, String[] snd) {
        int chars = 0;
        for (String s : snd) chars += s.length();
        // BASE_TICKS is indexed by beat type, 0..24. Text adds 16 plus 1.2 ticks a character. A
        // type 1 beat with 30 characters takes 26 + 16 + 36 = 78 ticks, and from 65 characters it
        // reaches the 120 cap.
        int min = BASE_TICKS[kind];
        int t = min + (chars > 0 ? 16 + chars * 6 / 5 : 0);
        return Math.min(120, t);
    }

    /** A line from the pool, filled in and wrapped; tries for one that fits two lines, else the
     *  shortest found. An unknown pool key is returned as the line itself. */
    private static String[] lines(String key, Words w, Rng r) {
        String[] all = Lines.pool(key, w.st.g.key);
        String[] shared = Lines.common(key);
        if (all == null) return new String[] { key };
        List<String> best = null;
        for (int attempt = 0; attempt < 6; attempt++) {
            // DETECTIVE, GHOST and SPY sometimes borrow from the shared pool.
            boolean allowShared = w.st.genre == Genre.DETECTIVE || w.st.genre == Genre.GHOST || w.st.genre == Genre.SPY;
            // DETECTIVE, GHOST and SPY borrow with chance 0.25 per attempt, and the chance is drawn only
            // for them. Borrowing is skipped when the genre pool and the shared pool are the same
            // array.
            String[] pool = allowShared && shared != null && shared != all && r.chance(0.25)
                    ? shared : all;
            String template = pool[r.nextInt(pool.length)];
            // Full names are tried first, then the short ones.
            for (int usePair = 0; usePair < 2; usePair++) {
                String fill = fill(template, w, r, usePair == 1);
                List<String> wrapped = wrap(fill, 23);
                if (wrapped.size() <= 2) {
                    return wrapped.toArray(new String[0]);
                }
                if (best == null || wrapped.size() < best.size()) best = wrapped;
            }
        }
        // After six templates, each tried both ways, the shortest wrap is used even if it runs
        // past two lines.
        return best.toArray(new String[0]);
    }

    private static String fill(String t, Words w, Rng r, boolean pair) {
        StringBuilder b = new StringBuilder();
        int i = 0;
        while (i < t.length()) {
            char c = t.charAt(i);
            if (c == '{') {
                int end = t.indexOf('}', i);
                // An unmatched '{' is copied as it is.
                if (end < 0) {
                    b.append(c);
                    i++;
                    continue;
                }
                b.append(token(t.substring(i + 1, end), w, r, pair));
                i = end + 1;
            } else {
                b.append(c);
                i++;
            }
        }
        // capitalise the first letter of each sentence — the substitutions lose it
        char[] cs = b.toString().toCharArray();
        // A '.', '!' or '?' starts a sentence only when a space follows it. Any character other
        // than a space or a letter ends the start state, so a sentence opening with a quote mark
        // or a digit stays lower-case.
        boolean start = true;
        for (int k = 0; k < cs.length; k++) {
            if (start && Character.isLetter(cs[k])) {
                cs[k] = Character.toUpperCase(cs[k]);
                start = false;
            } else if (cs[k] == '.' || cs[k] == '!' || cs[k] == '?') {
                start = (k + 1 < cs.length) && cs[k + 1] == ' ';
            } else if (cs[k] != ' ') start = false;
        }
        return new String(cs);
    }

    private static String token(String tok, Words w, Rng r, boolean pair) {
        Story st = w.st;
        switch (tok) {
            case "H": return name(w.cast[0], pair);
            case "HN": return w.cast[0].name;
            case "C": return name(w.cast[1], pair);
            case "R": return name(w.cast[2], pair);
            case "V": return name(w.cast[3], pair);
            case "VN": return pair ? w.cast[3].call : w.cast[3].name;
            case "G": return name(w.cast[4], pair);
            case "E": return name(w.cast[5], pair);
            case "X": return st.prize;
            case "XS": return st.prizeShort;
            case "Y": return st.big;
            case "P": return st.place;
            case "S": return w.set;
            case "L": return w.lair;
            case "CLUE": return st.clue;
            case "EX": return r.pick(st.g.excl);
            case "DEAR": return r.pick(st.g.dear);
            case "THREAT": return st.threat;
            case "TIME": return w.time;
            // Unknown tokens come back bare, without their braces.
            default: return tok;
        }
    }

    /** A person's full name, or the short one. */
    private static String name(Person p, boolean pair) {
        return pair ? p.call : p.name;
    }

    /** Word-wrap to the width; words longer than the width are broken. */
    public static List<String> wrap(String text, int width) {
        List<String> out = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        // Empty or blank text gives no lines.
        for (String word : text.trim().split("\\s+")) {
            // A 50-letter word at width 23 gives two lines of 23, and its last 4 letters start the
            // next line.
            while (word.length() > width) {
                if (line.length() > 0) out.add(line.toString());
                line.setLength(0);
                out.add(word.substring(0, width));
                word = word.substring(width);
            }
            // The 1 is the joining space.
            if (line.length() > 0 && line.length() + 1 + word.length() > width) {
                out.add(line.toString());
                line.setLength(0);
            }
            if (line.length() > 0) line.append(' ');
            line.append(word);
        }
        if (line.length() > 0) out.add(line.toString());
        return out;
    }

    // ---- assemble the episode --------------------------------------------------------------

    static Episode build(String serial, long seed, int ep, @Nullable Serials.Custom custom) {
        // The episode is clamped again because build can be reached without going through
        // episode().
        ep = clampEpisode(ep);
        Show sh = show(serial, seed, custom);
        int[] at = locate(sh, ep);
        Story st = story(sh, at[0]);
        // locate counts parts from 1; here they count from 0.
        int p = at[1] - 1;
        int n = st.steps[p].length;

        Episode.Scene[] scenes = new Episode.Scene[n];
        String[] summaries = new String[n];
        for (int k = 0; k < n; k++) {
            scenes[k] = scene(sh, st, p, k);
            summaries[k] = summaryLine(st, p, k);
        }

        // The recap: summaries of the previous part's last scenes and its cliffhanger.
        String[][] soFar = {};
        Episode.Scene recapScene = null;
        if (p > 0) {
            List<String[]> lines = new ArrayList<>();
            int prevN = st.steps[p - 1].length;
            // This takes the last two scenes of the previous part; from part 2 on, that part's
            // first scene is a recap and is skipped. With five scenes, it summarises scenes 3 and
            // 4.
            int from = Math.max(p > 1 ? 1 : 0, prevN - 2);
            for (int k = from; k < prevN; k++) {
                lines.add(wrapped(summaryLine(st, p - 1, k)));
            }
            Rng r = new Rng(st.seed, p - 1, 3103L);
            // The cliffhanger summary has its own stream, keyed by the previous part.
            lines.add(wrapped(fitting(Lines.common("sum.cl." + Plot.CLIFF_NAMES[st.cliffs[p - 1]]), r, wordsFor(st))));
            soFar = lines.toArray(new String[0][]);

            // The recap scene replays the previous part's final beat — its cliffhanger.
            Episode.Scene prev = scene(sh, st, p - 1, prevN - 1);
            // This is the last beat of the previous part's final scene: the cliffhanger, or its
            // last follow-on when its text ran past two lines.
            Episode.Beat last = prev.beats[prev.beats.length - 1];
            recapScene = new Episode.Scene(prev.set, prev.variant, prev.night, prev.weather,
                    prev.mood, prev.cast, new Episode.Beat[] { last }, "RECAP");
        }

        boolean finale = p == st.parts - 1;
        String next;
        if (!finale) {
            // p + 2 is the next part, counted from 1.
            next = "Next week: Part " + numberWord(p + 2) + " - " + st.partTitles[p + 1];
        } else if (sh.playhouse) {
            // The next story is built in full just for its title. Its seed depends only on its
            // index, so the title matches the later episode.
            next = "Next: " + story(sh, st.index + 1).title;
        } else {
            next = "Next week: a new story - " + story(sh, st.index + 1).title;
        }

        // Credits: role and actor for everyone who appears in a scene, in stage order.
        int appearing = 0;
        // Only people in this episode's scenes are credited; the recap scene is not counted.
        for (Episode.Scene s : scenes) for (int a : s.cast) appearing |= 1 << a;
        List<String> credits = new ArrayList<>();
        for (int a : STAGE_ORDER) if ((appearing >> a & 1) != 0) {
            Person who = st.cast[a];
            // The extra is credited by role and everyone else by name; any credit over 23
            // characters is replaced with the person's tag.
            String role = a == Episode.EXTRA ? st.extraRole : who.name.toUpperCase(java.util.Locale.ROOT);
            credits.add(role.length() > 23 ? who.tag : role);
            credits.add(who.actor.toUpperCase(java.util.Locale.ROOT));
        }

        return new Episode(serial, sh.title, st.title, st.partTitles[p],
                st.g.name, st.genre, ep, st.index, p + 1, st.parts,
                st.cast, scenes, soFar, recapScene, finale ? Episode.END_THE_END : Episode.END_CONTINUED, next,
                credits.toArray(new String[0]), sh.writer, summaries);
    }

    /** A story-wide line-filling context for summaries. */
    private static Words wordsFor(Story st) {
        Words w = new Words();
        w.cast = st.cast;
        w.st = st;
        w.set = StorySets.noun(st.placeSet, 0);
        w.lair = StorySets.noun(st.lairSet, 0);
        // Summaries use "Night" in sentence-start form.
        w.time = "Night";
        return w;
    }

    /** One step's summary line; empty when the step has no summary pool. */
    private static String summaryLine(Story st, int p, int k) {
        Plot.Step step = Plot.step(st.steps[p][k]);
        String[] pool = Lines.common("sum." + step.name);
        // A step without a summary pool gives an empty line.
        if (pool == null) return "";
        return fitting(pool, new Rng(st.seed, p, k, 1443L), wordsFor(st));
    }

    /** The first variant of a pool that fits in two lines, else the last one tried. */
    private static String fitting(String[] pool, Rng r, Words w) {
        // This starts at a random template and wraps around, trying full names and then short
        // ones. The fallback is the short form of the last template tried.
        int start = r.nextInt(pool.length);
        String fallback = null;
        for (int i = 0; i < pool.length; i++) {
            String tpl = pool[(start + i) % pool.length];
            for (int usePair = 0; usePair < 2; usePair++) {
                String s = fill(tpl, w, r, usePair == 1);
                if (wrap(s, 23).size() <= 2) return s;
                fallback = s;
            }
        }
        return fallback;
    }

    private static String[] wrapped(String s) {
        // Anything past two lines is dropped.
        List<String> w = wrap(s, 23);
        while (w.size() > 2) w.remove(w.size() - 1);
        return w.toArray(new String[0]);
    }
}
