/*
 * Builds a fixed table of seven genre profiles, each a bundle of name pools, vocabulary strings,
 * title templates and integer code lists, and lets other code look them up by index. The profiles
 * are assembled once, when the class is initialised: a private Builder starts from default plot,
 * cliffhanger, sky, wardrobe and length values, and each chained setter overwrites one group of
 * fields. build() then copies every builder field into a new Genre through the private
 * constructor. get maps any integer onto the table with wrap-around, and allows tests whether a
 * cliffhanger code is in the profile's list.
 */
package com.dalnelix.broadcast;

/**
 * TV script kit: a small library of episode types, each carrying its own
 * cast pools, vocabulary, show-titles and house style.
 */
final class Genre {

    /**
     * Indices into ALL, in the same order as its entries: 0 is the "det" entry, 1 is "space", and
     * so on up to 6, "wire". COUNT equals the number of entries, seven, and get uses it as the
     * modulus. Adding a genre means adding a constant, raising COUNT and appending an entry at the
     * matching position.
     */
    static final int DETECTIVE = 0, SPACE = 1, COSTUME = 2, SOAP = 3,
            GHOST = 4, SPY = 5, WIRE = 6, COUNT = 7;

    /**
     * key is the short identifier given first to the Builder, such as "det". name is the longer
     * display label, such as "Detective serial".
     */
    final String key, name;
    /**
     * A single code passed as the first argument of sets, whereas places, insides, lairs and
     * extras each hold several codes. The library uses values such as 0, 6, 11, 16 and 18.
     */
    final int home;
    /**
     * Integer code lists taken as given from sets; the codes are only stored here and are not
     * checked or interpreted in this class. Duplicates and order are kept exactly as passed.
     */
    final int[] places;
    final int[] insides;
    final int[] lairs;
    final int[] extras;
    final String[] heroM, heroF, compM, compF, regM, regF;
    /**
     * Set by hero(); the Builder default is 0.2. In the library it ranges from 0.15 for "space" to
     * 1.0 for "soap", the only entry at the upper end.
     */
    final double heroFemale;
    /**
     * villainSpecial holds complete villain names such as "the Silent Ones" rather than titles. It
     * is never null: the Builder default is an empty array, and calling villains with no trailing
     * arguments also passes a zero-length varargs array. The "det" and "soap" entries therefore
     * get an empty array.
     */
    final String[] villainM, villainF, villainSpecial;
    final String[] guestM, guestF;
    final String[] extraPeople;     // each "Name|THE GARDENER"
    /**
     * Each entry has three pipe-separated fields; clues use two. These fields are plain text, so a
     * reader has to split on '|' itself, and an entry with a different number of fields is not
     * rejected here.
     */
    final String[] prizes;          // "the jade idol|idol|IDOL"
    final String[] clues;           // "a cufflink|RING"
    final String[] placeNames;
    /**
     * Lists of the largest stakes, such as "the Crown Jewels" or "the Earth". Each library entry
     * supplies four.
     */
    final String[] bigPrizes;
    final String[] threats;
    final String[] excl;            // "Good heavens!"
    final String[] dear;
    /**
     * Besides {P}, the templates use other brace tokens such as {X}, {VN}, {N}, {C}, {H} and {G},
     * and some have no token at all ("The Lodger", "The Repair Man"). Substitution is not done in
     * this class.
     */
    final String[] storyTitles;     // "Murder at {P}" — {P} becomes a place
    final String[] partAdj, partNoun;   // episode titles: "Adjective Noun"
    /**
     * Default {0, 1, 2, 3}. The "soap" and "ghost" entries narrow it to three codes, and "wire"
     * reorders it to {2, 3, 0}. Order and duplicates are kept as passed.
     */
    final int[] twists;
    final int[] cliffs;             // allowed cliffhanger types
    /**
     * The Builder defaults are complications {4..10}, darkest {14, 15, 16} and climaxes {20, 21}.
     * Only "soap" replaces all three through plot(), and its complications list repeats 11. The
     * array is stored as given, so the repeat is kept.
     */
    final int[] complications;
    final int[] darkest;
    final int[] climaxes;
    /**
     * Set by sky(); the Builder default is 0.45. Every library entry calls sky, with values from
     * 0.30 for "soap" to 0.80 for "ghost".
     */
    final double night;
    /**
     * Five integers in the Builder default and in every library entry, passed as the varargs tail
     * of sky().
     */
    final int[] weather;
    /**
     * Clothing code lists: hats for male and female roles, villain hats, and coats for male and
     * female roles. "det" keeps the Builder defaults because it never calls wardrobe, while every
     * other entry replaces all five arrays in one call.
     */
    final int[] hatsM, hatsF, villainHats, coatsM, coatsF;
    /**
     * Defaults are 3 and 6. Only "soap" changes them, to 4 and 6, through length(). The class does
     * not check that min is at most max.
     */
    final int partsMin, partsMax;   // range of episode parts

    /**
     * Assigns every field straight from the builder, without copying any array. A Genre therefore
     * holds the very arrays passed to the setters, including the varargs arrays from i() and s().
     * Fields whose setter was never called keep the Builder's value, which is either its default
     * or null.
     */
    private Genre(Builder b) {
        key = b.key; name = b.name; home = b.home;
        places = b.places; insides = b.insides; lairs = b.lairs; extras = b.extras;
        heroM = b.heroM; heroF = b.heroF; compM = b.compM; compF = b.compF;
        regM = b.regM; regF = b.regF; heroFemale = b.heroFemale;
        villainM = b.villainM; villainF = b.villainF; villainSpecial = b.villainSpecial;
        guestM = b.guestM; guestF = b.guestF; extraPeople = b.extraPeople;
        prizes = b.prizes; clues = b.clues; placeNames = b.placeNames;
        bigPrizes = b.bigPrizes; threats = b.threats; excl = b.excl; dear = b.dear;
        storyTitles = b.storyTitles; partAdj = b.partAdj; partNoun = b.partNoun;
        twists = b.twists; cliffs = b.cliffs;
        complications = b.complications; darkest = b.darkest; climaxes = b.climaxes;
        night = b.night; weather = b.weather;
        hatsM = b.hatsM; hatsF = b.hatsF; villainHats = b.villainHats;
        coatsM = b.coatsM; coatsF = b.coatsF;
        partsMin = b.partsMin; partsMax = b.partsMax;
    }

    /**
     * floorMod always returns a value in 0..COUNT-1 for any int, so indexing never fails, even for
     * negative or oversized input. For example, get(9) gives floorMod(9, 7) = 2, the "cost" entry,
     * and get(-1) gives floorMod(-1, 7) = 6, the "wire" entry.
     */
    static Genre get(int g) {
        return ALL[Math.floorMod(g, COUNT)];
    }

    /**
     * A linear scan that returns on the first match, so duplicates make no difference and an empty
     * list yields false. With the default list {0, 1, 2, 3, 4, 5, 7, 9}, allows(6) and allows(8)
     * are false. Among the library entries, only "wire" allows 6 and only "soap" allows 8.
     */
    boolean allows(int cliff) {
        for (int c : cliffs) if (c == cliff) return true;
        return false;
    }

    /**
     * Returns the varargs array itself, so each call site creates a fresh array. This lets the
     * library chain pass int lists inline without writing new int[]{...}.
     */
    private static int[] i(int... v) { return v; }
    /**
     * The String counterpart of i(), used where a setter takes several String[] parameters and
     * varargs cannot express them all, for example hero, companion and voice.
     */
    private static String[] s(String... v) { return v; }

    /**
     * Private and nested, so Genre instances can only be made inside this class. Each setter
     * stores its arguments and returns this so calls can be chained. A later call to the same
     * setter overwrites the earlier value rather than merging with it.
     */
    private static final class Builder {
        String key, name;
        int home;
        int[] places, insides, lairs, extras;
        String[] heroM, heroF, compM, compF, regM, regF;
        /**
         * Defaults apply to any group whose setter is not called. Fields without an initialiser,
         * such as heroM, guestM or storyTitles, stay null in that case, and build() passes null
         * through unchanged.
         */
        double heroFemale = 0.2;
        String[] villainM, villainF, villainSpecial = new String[0];
        String[] guestM, guestF, extraPeople, prizes, clues, placeNames,
                bigPrizes, threats, excl, dear, storyTitles, partAdj, partNoun;
        /**
         * Shared default arrays. Each Builder instance gets its own copy from these initialisers,
         * because field initialisers run once per construction.
         */
        int[] twists = {0, 1, 2, 3}, cliffs = {0, 1, 2, 3, 4, 5, 7, 9},
                complications = {4, 5, 6, 7, 8, 9, 10},
                darkest = {14, 15, 16}, climaxes = {20, 21};
        double night = 0.45;
        /**
         * Overwritten by sky(), which every library entry calls, replacing night and weather
         * together.
         */
        int[] weather = {5, 2, 2, 1, 1};
        int[] hatsM = {2, 1, 0, 3}, hatsF = {8, 0, 9}, villainHats = {4, 0, 2},
                coatsM = {0, 1}, coatsF = {2, 1};
        /**
         * Replaced only through length(), which sets both bounds at once.
         */
        int partsMin = 3, partsMax = 6;

        /**
         * Only the key and display name are fixed at construction; every other field comes from
         * the defaults or from later setter calls.
         */
        Builder(String key, String name) { this.key = key; this.name = name; }

        /**
         * Sets the single home code and the four code lists together. Any argument left out of the
         * call cannot be set separately, because no other setter touches these fields.
         */
        Builder sets(int home, int[] p, int[] in, int[] lair, int[] ex) {
            this.home = home; places = p; insides = in; lairs = lair; extras = ex;
            return this;
        }
        /**
         * Replaces the default 0.2 together with both hero title pools, so a genre cannot change
         * the number without also supplying titles.
         */
        Builder hero(double female, String[] m, String[] f) {
            heroFemale = female; heroM = m; heroF = f; return this;
        }
        /**
         * Companion and regular pools are each set as a male/female pair. Passing a one-element
         * array, as "soap" does with s("-"), still gives a non-empty pool.
         */
        Builder companion(String[] m, String[] f) { compM = m; compF = f; return this; }
        Builder regular(String[] m, String[] f) { regM = m; regF = f; return this; }
        /**
         * The trailing varargs parameter means special villain names are optional. Omitting them
         * still replaces the default with a new empty array rather than leaving it null.
         */
        Builder villains(String[] m, String[] f, String... special) {
            villainM = m; villainF = f; villainSpecial = special; return this;
        }
        Builder guests(String[] m, String[] f) { guestM = m; guestF = f; return this; }
        /**
         * Every list setter from here on stores the varargs array as given. Calling one with no
         * arguments stores an empty array, not null.
         */
        Builder extras(String... people) { extraPeople = people; return this; }
        Builder prizes(String... p) { prizes = p; return this; }
        Builder clues(String... c) { clues = c; return this; }
        Builder places(String... p) { placeNames = p; return this; }
        Builder big(String... b) { bigPrizes = b; return this; }
        Builder threats(String... t) { threats = t; return this; }
        /**
         * Sets both exclamations and forms of address in one call; each library entry gives four
         * or five exclamations and three forms of address.
         */
        Builder voice(String[] excl, String[] dear) { this.excl = excl; this.dear = dear; return this; }
        Builder titles(String... t) { storyTitles = t; return this; }
        Builder parts(String[] adj, String[] noun) { partAdj = adj; partNoun = noun; return this; }
        /**
         * Replaces all three plot lists at once. Passing only some is not possible through this
         * setter, so a genre that changes one list must restate the others.
         */
        Builder plot(int[] complications, int[] darkest, int[] climaxes) {
            this.complications = complications; this.darkest = darkest; this.climaxes = climaxes;
            return this;
        }
        /**
         * twists and cliffs each replace their whole default list. With cliffs(3, 7, 8, 9, 1),
         * "soap" keeps only those five codes, so allows(0) becomes false for that genre.
         */
        Builder twists(int... t) { twists = t; return this; }
        Builder cliffs(int... c) { cliffs = c; return this; }
        /**
         * night is fixed first and the varargs tail becomes the weather list. The call sky(.50, 3,
         * 2, 6, 1, 1) gives night 0.50 and weather {3, 2, 6, 1, 1}.
         */
        Builder sky(double night, int... weather) { this.night = night; this.weather = weather; return this; }
        /**
         * Positional parameters in the order male hats, female hats, villain hats, male coats,
         * female coats. Swapping two arguments compiles without error because every parameter is
         * an int[].
         */
        Builder wardrobe(int[] hm, int[] hf, int[] vh, int[] cm, int[] cf) {
            hatsM = hm; hatsF = hf; villainHats = vh; coatsM = cm; coatsF = cf; return this;
        }
        /**
         * Sets both bounds together. The "soap" entry passes (4, 6), raising the minimum from the
         * default 3.
         */
        Builder length(int min, int max) { partsMin = min; partsMax = max; return this; }
        /**
         * Runs the private constructor once per chain. The library discards each Builder right
         * after this call, so the Genre keeps sole use of the arrays.
         */
        Genre build() { return new Genre(this); }
    }

    // --- the library ---------------------------------------------------

    static final Genre[] ALL = {

            new Builder("det", "Detective serial")
            .sets(0, i(3, 2, 4, 5, 14, 19, 17), i(0, 9, 11, 22, 1, 13), i(15, 21, 10, 19),
                    i(1, 11, 3, 2, 16))
            .hero(0.25, s("Inspector"), s("Miss", "Mrs"))
            .companion(s("Sergeant", "Constable", "Mr"), s("Miss", "WPC"))
            .regular(s("Dr"), s("Mrs"))
            .villains(s("Count", "Dr", "Mr", "Major", "Colonel", "Sir"), s("Lady", "Madame", "Mrs"))
            .guests(s("Mr", "Sir", "Lord", "Captain"), s("Lady", "Miss", "Mrs"))
            .extras("Grimes|THE PORTER", "Old Tom|A POACHER", "Pratt|THE BUTLER",
                    "Mrs Quigley|THE COOK", "Nobby|A NEWSBOY", "Hobbs|THE GAMEKEEPER")
            .prizes("the jade idol|idol|IDOL", "the Maharajah's ruby|ruby|JEWEL",
                    "the will|will|LETTER", "the Hapsley pearls|pearls|JEWEL",
                    "the dead man's diary|diary|BOOK", "the silver key|key|KEY",
                    "the Blue Duchess|diamond|JEWEL", "the poison bottle|bottle|BOTTLE")
            .clues("a cufflink|RING", "a muddy footprint|FOOTPRINT",
                    "a torn glove|GLOVE", "a railway ticket|TELEGRAM",
                    "a stopped clock|CLOCK", "a photograph|PHOTO",
                    "a smell of almonds|BOTTLE", "a broken key|KEY")
            .places("Gull's Reach", "Marrowby", "Fenchurch", "Saltmarsh",
                    "Hollow End", "Kestle Bay", "Witchford", "Dunmere")
            .big("the Crown Jewels", "the Bank of England", "the Prime Minister",
                    "the Coronation")
            .threats("murder", "a killer", "the Strangler", "poison", "blackmail")
            .voice(s("Good heavens!", "Great Scott!", "By Jove!", "Good grief!"),
                    s("old chap", "sir", "my dear"))
            .titles("Murder at {P}", "The {P} Affair", "The Case of {X}",
                    "Death Comes to {P}", "The Secret of {P}", "The Return of {VN}",
                    "A Body at {P}", "The {P} Poisoner")
            .parts(s("Silent", "Fatal", "Missing", "Crimson", "Final", "Second",
                            "Locked", "Broken", "Last"),
                    s("Witness", "Clue", "Shot", "Alibi", "Train", "Room", "Mask",
                            "Footprint", "Hour", "Verdict"))
            .sky(.50, 3, 2, 6, 1, 1)
            .build(),

            new Builder("space", "Space adventure")
            .sets(6, i(7), i(8, 10, 6), i(10, 15, 8), i(7, 10))
            .hero(0.15, s("Captain", "Commander", "Colonel"), s("Captain", "Doctor"))
            .companion(s("Cadet", "Lieutenant"), s("Doctor", "Ensign", "Miss"))
            .regular(s("Professor"), s("Professor"))
            .villains(s("Emperor", "Overlord", "Commander", "Lord"), s("Queen", "Empress"),
                    "the Silent Ones", "the Brain of Thule", "Overlord Vrax",
                    "Queen Selene", "the Iron Men")
            .guests(s("Prince", "Dr", "Envoy"), s("Princess", "Dr", "Envoy"))
            .extras("Robot K-9X|A ROBOT", "Zarn|A GUARD", "Old Moss|A PROSPECTOR",
                    "Ixil|A MOON-MAN", "Tubbs|THE COOK")
            .prizes("the star chart|chart|CHART", "the power crystal|crystal|CRYSTAL",
                    "the ray gun plans|plans|MAP", "the golden key|key|KEY",
                    "the Moon jewel|jewel|JEWEL", "the last fuel cell|fuel|VALVE")
            .clues("a burnt-out valve|VALVE", "a strange footprint|FOOTPRINT",
                    "a coded message|TELEGRAM", "a glowing crystal|CRYSTAL",
                    "a photograph of Earth|PHOTO")
            .places("Thule", "Vortis", "the Moon", "Planet X", "Mars", "Venus",
                    "Zentar", "Callisto")
            .big("the Earth", "the Sun itself", "London", "every star in the sky")
            .threats("the invasion", "the death ray", "monsters", "the Iron Men",
                    "a meteor storm")
            .voice(s("Great galaxies!", "Jumping Jupiter!", "Suffering satellites!", "Gosh!"),
                    s("Cadet", "Captain", "Earthman"))
            .titles("Journey to {P}", "The {N} from {P}", "Prisoners of {P}",
                    "The Secret of {P}", "Return to {P}", "The Menace of {VN}",
                    "Escape from {P}", "The Lost World of {P}")
            .parts(s("Silent", "Frozen", "Burning", "Red", "Dark", "Iron", "Crystal",
                            "Forbidden", "Last"),
                    s("Planet", "Moon", "Ray", "Robot", "Comet", "Signal", "Rocket",
                            "Desert", "City", "Star"))
            .twists(0, 1, 2, 3).sky(.60, 6, 0, 2, 1, 1)
            .wardrobe(i(7, 0, 13), i(7, 0), i(10, 11, 7), i(6, 3), i(6, 3, 7))
            .build(),

            new Builder("cost", "Costume adventure")
            .sets(11, i(20, 5, 14, 19, 4), i(8, 9, 11, 22), i(15, 8, 21), i(20, 8, 19))
            .hero(0.20, s("Captain", "Sir"), s("Lady", "Mistress"))
            .companion(s("Master", "Brother"), s("Lady", "Mistress"))
            .regular(s("Landlord"), s("Mother"))
            .villains(s("Duke", "Lord", "Baron", "Sir"), s("Countess", "Lady"),
                    "the Black Rider", "the Silver Mask", "the Witchfinder")
            .guests(s("Prince", "Lord", "Father"), s("Princess", "Lady"))
            .extras("Ned|A STABLE-LAD", "Gaspard|A GAOLER", "Moll|A SERVING-WENCH",
                    "Jasper|A SMUGGLER", "Brother Ambrose|A MONK")
            .prizes("the Silver Crown|crown|CROWN", "the King's seal|seal|RING",
                    "the treasure map|map|MAP", "the royal letter|letter|LETTER",
                    "the Ravenscar sword|sword|SWORD", "the Queen's locket|locket|LOCKET")
            .clues("a torn cloak|GLOVE", "a black feather|FLOWER",
                    "a signet ring|RING", "a forged letter|LETTER",
                    "hoofprints|FOOTPRINT")
            .places("Ravenscar", "Castle Drey", "Wolfhollow", "Saint Ives",
                    "Blackmoor", "Hawksmere", "the Black Abbey")
            .big("the throne", "the King's life", "the kingdom", "the Crown")
            .threats("the Duke's men", "treason", "a hanging", "the highwaymen")
            .voice(s("Gadzooks!", "Zounds!", "Odds bodkins!", "Heaven help us!"),
                    s("my lord", "sirrah", "my lady"))
            .titles("The {X} of {P}", "Swords at {P}", "The Rider of {P}",
                    "Treason at {P}", "The Prisoner of {P}", "The Siege of {P}",
                    "Return of {VN}")
            .parts(s("Black", "Silver", "Midnight", "Royal", "Secret", "Burning", "Last"),
                    s("Rider", "Sword", "Gallows", "Gate", "Tower", "Oath", "Duel",
                            "Banner", "Road"))
            .sky(.45, 6, 2, 2, 1, 1)
            .wardrobe(i(6, 14, 0), i(0, 9, 14), i(6, 10, 11), i(4, 1), i(7, 2, 4))
            .build(),

            new Builder("soap", "Boarding-house drama")
            .sets(18, i(14, 3, 2), i(0, 11, 18, 22), i(11, 16, 0), i(11, 14, 13, 2))
            .hero(1.0, s("Mr"), s("Mrs"))
            .companion(s("Mr"), s("Miss"))
            .regular(s("-"), s("Aunty"))
            .villains(s("Mr", "Councillor", "Major"), s("Mrs", "Miss"))
            .guests(s("Cousin", "Mr", "Uncle"), s("Cousin", "Miss", "Mrs"))
            .extras("Ethel|THE NEIGHBOUR", "Alf|THE LANDLORD OF THE CROWN",
                    "Nora|THE NEIGHBOUR", "Sid|THE MILKMAN", "Mrs Platt|THE CHAR")
            .prizes("the rent money|money|MONEY", "the pools coupon|coupon|COUPON",
                    "Gran's ring|ring|RING", "the wedding cake|cake|CAKE",
                    "the savings tin|tin|MONEY", "the love letters|letters|LETTER",
                    "the prize marrow|marrow|FLOWER")
            .clues("lipstick on a teacup|TEACUP", "a train ticket|TELEGRAM",
                    "a photograph|PHOTO", "a pawn ticket|LETTER",
                    "a strange hat|GLOVE")
            .places("Paradise Row", "the Palais", "the Crown", "Bridlington",
                    "the allotments", "the church hall")
            .big("the house", "the whole street", "the wedding", "Number Nine")
            .threats("eviction", "a scandal", "gossip", "the bailiffs")
            .voice(s("Ooh!", "Well I never!", "Gordon Bennett!", "Blimey!", "Heavens!"),
                    s("love", "dear", "pet"))
            .titles("A Stranger at No. 9", "{X}", "Trouble at {P}",
                    "Wedding Bells for {C}", "A Letter for {H}", "The Lodger",
                    "Goings-On at {P}", "{G} Comes to Stay")
            .parts(s("Wedding", "Rent", "Washing", "Bank Holiday", "Long", "Hard",
                            "Happy", "Bad"),
                    s("Day", "Bells", "Night", "Week", "Words", "Letter", "Secret",
                            "Knees-Up", "News"))
            .plot(i(4, 7, 10, 11, 11, 5), i(17, 18), i(22))
            .twists(0, 1, 2).cliffs(3, 7, 8, 9, 1)
            .sky(.30, 5, 4, 1, 1, 0)
            .wardrobe(i(3, 0, 2), i(9, 0, 8), i(1, 2), i(0, 1), i(5, 2))
            .length(4, 6)
            .build(),

            new Builder("ghost", "Ghost story")
            .sets(0, i(17, 4, 5, 14), i(22, 0, 9, 21), i(15, 21, 17), i(17, 11, 21, 22))
            .hero(0.4, s("Professor", "Dr", "Mr"), s("Miss", "Dr", "Mrs"))
            .companion(s("Mr", "Reverend"), s("Miss", "Mrs"))
            .regular(s("Mr"), s("Mrs"))
            .villains(s("Lord", "Sir", "Brother", "Mr"), s("Lady", "Mrs"),
                    "the Grey Lady", "the Hooded Monk", "the Drowned Bride",
                    "the Weeping Lady", "Old Mother Shipley")
            .guests(s("Sir", "Mr", "Lord"), s("Lady", "Miss"))
            .extras("Jarvis|THE GARDENER", "Reverend Mole|THE VICAR",
                    "Mrs Danvers|THE HOUSEKEEPER", "Old Jacob|THE SEXTON")
            .prizes("the black candle|candle|CANDLE", "the Lady's locket|locket|LOCKET",
                    "the bell|bell|BELL", "the portrait|portrait|PORTRAIT",
                    "the skull|skull|SKULL", "the last will|will|LETTER",
                    "the diary|diary|BOOK")
            .clues("cold fingerprints|GLOVE", "wet footprints|FOOTPRINT",
                    "a stopped clock|CLOCK", "a dead rose|FLOWER",
                    "an old photograph|PHOTO")
            .places("Blackwater Hall", "Shipley Grange", "Mortlake", "Hollow Fen",
                    "Crowmarsh", "Saint Agnes")
            .big("our souls", "every soul in the house", "the living", "your very soul")
            .threats("the ghost", "a curse", "the haunting", "the thing upstairs")
            .voice(s("Merciful heavens!", "Lord preserve us!", "God help us!", "Good heavens!"),
                    s("my dear", "child", "sir"))
            .titles("The Haunting of {P}", "The Ghost of {P}", "{VN}",
                    "The Bell of {P}", "Whispers at {P}", "The Curse of {X}",
                    "The Room at the Top of {P}")
            .parts(s("Cold", "Empty", "Whispering", "Shuttered", "Thirteenth",
                            "Hollow", "Drowned", "Last"),
                    s("Room", "Bell", "Mirror", "Stair", "Candle", "Footsteps",
                            "Portrait", "Hour", "Cradle", "Bride"))
            .twists(0, 1, 2).sky(.80, 2, 4, 6, 1, 3)
            .wardrobe(i(0, 1, 4), i(0, 8), i(15, 11, 0), i(0, 1), i(2, 7))
            .build(),

            new Builder("spy", "Spy thriller")
            .sets(16, i(2, 19, 3, 5, 4), i(9, 11, 16, 13, 8), i(10, 15, 19, 8),
                    i(2, 3, 11, 19))
            .hero(0.25, s("Commander", "Major", "Mr"), s("Miss", "Mrs"))
            .companion(s("Mr", "Captain"), s("Miss"))
            .regular(s("@Control"), s("@Control"))
            .villains(s("Colonel", "Herr", "Dr", "Count", "Mr"), s("Madame", "Countess"),
                    "the Jackal", "the Man in Grey", "the Professor", "Number Seven")
            .guests(s("Dr", "Professor", "Mr"), s("Miss", "Dr", "Mrs"))
            .extras("Mr Smith|A WAITER", "Ivan|A PORTER", "Hendricks|A CHAUFFEUR",
                    "Mrs Bly|A TICKET LADY", "Fritz|A HENCHMAN")
            .prizes("the microfilm|film|FILM", "the rocket plans|plans|MAP",
                    "the code book|codes|BOOK", "the cipher machine key|key|KEY",
                    "the defector|defector|PHOTO", "the formula|formula|BOTTLE")
            .clues("a matchbook|LETTER", "a cigarette end|GLOVE",
                    "a coded telegram|TELEGRAM", "a photograph|PHOTO",
                    "a left-luggage key|KEY")
            .places("Vienna", "Dover", "Lisbon", "the embassy", "Harwich",
                    "Berlin", "Station Nine")
            .big("the whole of NATO", "the Bomb", "the Prime Minister", "London")
            .threats("an assassin", "a traitor", "the enemy", "a double agent")
            .voice(s("Good God!", "Damn!", "Steady!", "Hell's bells!"),
                    s("old boy", "darling", "old man"))
            .titles("Operation {N}", "The {P} Contract", "Night Train to {P}",
                    "The Man from {P}", "Codename: {N}", "The {X} Affair",
                    "Dead Drop at {P}")
            .parts(s("Dead", "Double", "Silent", "Grey", "Black", "Last", "Cold",
                            "Broken"),
                    s("Drop", "Cipher", "Agent", "Frontier", "Signal", "Contact",
                            "Exchange", "Bridge", "Passport", "Nightingale"))
            .sky(.55, 3, 3, 4, 1, 1)
            .wardrobe(i(2, 0, 1), i(8, 0, 9), i(2, 0, 13), i(1, 0), i(1, 2))
            .build(),

            new Builder("wire", "Television horror")
            .sets(18, i(3, 14, 23), i(12, 0, 13, 11), i(12, 21, 23, 15),
                    i(3, 13, 11, 21))
            .hero(0.3, s("Mr", "Inspector"), s("Mrs", "Miss"))
            .companion(s("Mr"), s("Miss"))
            .regular(s("Uncle"), s("Aunt"))
            .villains(s("Mr"), s("Mrs"),
                    "the Lady in the Screen", "the Voice", "the Picture",
                    "Mr Grimble", "the Announcer")
            .guests(s("Mr"), s("Mrs", "Miss"))
            .extras("Constable Boot|A POLICEMAN", "Mr Pocock|A CUSTOMER",
                    "Doris|A NEIGHBOUR", "Wally|THE SHOP BOY")
            .prizes("the faces|faces|TVSET", "the master valve|valve|VALVE",
                    "the shop key|key|KEY", "Gran's face|face|PHOTO",
                    "the transmitter plans|plans|MAP")
            .clues("a hot valve|VALVE", "a blank photograph|PHOTO",
                    "a price ticket|LETTER", "a scorched aerial|KEY")
            .places("Florizel Street", "Paradise Row", "Muswell Rise",
                    "Coronation Road", "Mafeking Terrace")
            .big("every face in Britain", "the Coronation", "the whole nation",
                    "the great transmitter")
            .threats("the faceless", "the hungry picture", "a thing in the set",
                    "the Wire")
            .voice(s("Blimey!", "Gordon Bennett!", "Heaven help us!", "Crikey!"),
                    s("love", "mate", "dear"))
            .titles("The Repair Man", "Faces in the Static", "The Hungry Picture",
                    "Don't Switch On", "The Shop on {P}", "Tune In to Terror",
                    "The Last Viewer", "Coronation Night")
            .parts(s("Hungry", "Faceless", "Flickering", "Silent", "Warm", "Last",
                            "Empty"),
                    s("Screen", "Picture", "Valve", "Aerial", "Viewer", "Face",
                            "Signal", "Static", "Window", "Channel"))
            .cliffs(6, 1, 2, 3, 5, 4)
            .twists(2, 3, 0).sky(.75, 2, 2, 6, 0, 2)
            .wardrobe(i(2, 3, 0), i(9, 0, 8), i(0, 1), i(0, 1, 5), i(2, 5))
            .build(),
    };
}
