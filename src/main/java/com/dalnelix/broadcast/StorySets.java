/*
 * A fixed table of story sets: each index from 0 to COUNT-1 gets an outdoor flag and a list of
 * place nouns, filled once by the static block through def. outdoor treats any index outside that
 * range as indoor, while noun wraps both the set and the variant index, so every int maps to some
 * name.
 */
package com.dalnelix.broadcast;

public final class StorySets {

    /**
     * COUNT must stay one past the highest set index, because it sizes both arrays and bounds the
     * checks in outdoor and noun.
     */
    public static final int DRAWING_ROOM = 0, POLICE_STATION = 1, PLATFORM = 2, FOGGY_STREET = 3,
            MOOR = 4, CLIFF = 5, SHIP_BRIDGE = 6, ALIEN_PLANET = 7, CASTLE_HALL = 8, BALLROOM = 9,
            LABORATORY = 10, PUB = 11, TV_SHOP = 12, HOSPITAL = 13, VILLAGE_GREEN = 14, CELLAR = 15,
            OFFICE = 16, CHURCHYARD = 17, KITCHEN = 18, DOCKS = 19, FOREST = 20, ATTIC = 21,
            STAIRCASE = 22, MAST = 23, COUNT = 24;

    /** Whether each set is outdoors. */
    private static final boolean[] OUTDOOR = new boolean[COUNT];
    /** Place nouns for each set; the first is the set's own name, the rest are variants. */
    private static final String[][] NAMES = new String[COUNT][];

    static {
        // Each set from 0 to 23 needs a def here; a skipped one leaves its NAMES entry null, and
        // noun would then throw on n.length.
        def(DRAWING_ROOM, false, "the drawing room", "the parlour", "the sitting room");
        def(POLICE_STATION, false, "the police station", "the station house", "the Yard");
        def(PLATFORM, true, "the station", "the platform", "the night train");
        def(FOGGY_STREET, true, "the street", "the alley", "the high street");
        def(MOOR, true, "the moor", "the old tor", "the fens");
        def(CLIFF, true, "the lighthouse", "the cliffs", "the headland");
        def(SHIP_BRIDGE, false, "the bridge", "the rocket", "the control room");
        def(ALIEN_PLANET, true, "the crater", "the plain", "the valley of fire");
        def(CASTLE_HALL, false, "the great hall", "the castle", "the throne room");
        def(BALLROOM, false, "the ballroom", "the ball", "the dance");
        def(LABORATORY, false, "the laboratory", "the lab", "the workshop");
        def(PUB, false, "the pub", "the saloon bar", "the inn");
        def(TV_SHOP, false, "the shop", "Magpie Electricals", "the television shop");
        def(HOSPITAL, false, "the hospital", "the ward", "the infirmary");
        def(VILLAGE_GREEN, true, "the green", "the village", "the fete");
        def(CELLAR, false, "the cellar", "the vaults", "the crypt");
        def(OFFICE, false, "the office", "headquarters", "the ministry");
        def(CHURCHYARD, true, "the churchyard", "the graveyard", "the old church");
        def(KITCHEN, false, "the kitchen", "the back room", "number nine");
        def(DOCKS, true, "the docks", "the harbour", "the quay");
        def(FOREST, true, "the forest", "the woods", "the king's road");
        def(ATTIC, false, "the attic", "the box room", "the loft");
        def(STAIRCASE, false, "the hall", "the staircase", "the landing");
        def(MAST, true, "the transmitter", "the mast", "the aerial");
    }

    private StorySets() {}

    /**
     * The first name passed is the set's own name and the rest are variants; the varargs array is
     * stored as given.
     */
    private static void def(int set, boolean outdoor, String... names) {
        OUTDOOR[set] = outdoor;
        NAMES[set] = names;
    }

    /**
     * An index out of range, such as -1 or 24, gives false rather than an array exception.
     */
    public static boolean outdoor(int set) {
        return set >= 0 && set < COUNT && OUTDOOR[set];
    }

    /** A place noun for the set, picking one of its variants; both indices wrap around. */
    public static String noun(int set, int variant) {
        // floorMod keeps both indices non-negative: set -1 becomes 23 (MAST), and variant 4 on
        // DRAWING_ROOM's three names gives index 1, "the parlour".
        String[] n = NAMES[Math.floorMod(set, COUNT)];
        return n[Math.floorMod(variant, n.length)];
    }
}
