package com.dalnelix.broadcast;

import java.util.Locale;

/**
 * Name pools for the generated cast, plus the titles that are followed by a first name.
 */
final class Names {
  /**
   * "Lady" and "Sir" are in the table but reach it only when uncanny is set; every other role goes
   * straight to the lookup. Matching is exact and case-sensitive, and a null role returns false.
   */
  private Names() {}

  static final String[] MALE = {
    "Arthur", "Albert", "Bernard", "Cyril", "Douglas", "Edgar", "Frank", "Harold", "Leonard",
    "Maurice", "Norman", "Percy", "Stanley", "Walter", "Ernest", "Rupert", "Cecil", "Alfie",
    "Billy", "Stan", "Reg", "Ted"
  };
  static final String[] FEMALE = {
    "Agnes", "Beryl", "Dorothy", "Edith", "Gladys", "Irene", "Joan", "Peggy", "Rose", "Sylvia",
    "Vera", "Doris", "Hazel", "June", "Iris", "Mabel", "Lily", "Maud", "Ivy", "Nell", "Kitty",
    "Elsie"
  };
  static final String[] SURNAME = {
    "Hale", "Pike", "Thorne", "Fenwick", "Marsh", "Crane", "Gubbins", "Ashworth", "Wren",
    "Mallory", "Quill", "Sparrow", "Tallis", "Crabtree", "Dimmock", "Lark", "Rook", "Snell",
    "Tibbs", "Varley", "Whitlock", "Moss", "Bunting", "Pargeter", "Hobday", "Bright", "Fairley",
    "Cobb", "Jessop", "Lomax", "Penrose", "Tuckett"
  };
  /** Sinister-sounding surnames. */
  static final String[] SINISTER = {
    "Varga", "Kessler", "Mordaunt", "Grimshaw", "Sallow", "Vane", "Crowe", "Strake", "Malvern",
    "Ravel", "Scarth", "Drummond", "Locke", "Severn", "Blaine", "Kroger", "Tarrant", "Morrow"
  };
  /** Names for alien characters. */
  static final String[] ALIEN = {
    "Vrax", "Zorn", "Selene", "Quorr", "Ixa", "Morv", "Tharn", "Zelda", "Kalos", "Ulna", "Xerxa",
    "Orrin"
  };
  /** Old-fashioned names. */
  static final String[] OLD_MALE = {
    "Giles", "Edmund", "Hugo", "Roland", "Tobias", "Ambrose", "Jasper", "Simon", "Ralph"
  };

  static final String[] OLD_FEMALE = {
    "Isolde", "Rowena", "Bess", "Matilda", "Alys", "Cecily", "Joan", "Margery", "Kate"
  };
  /** Given names and surnames for the actors who play the parts. */
  static final String[] ACTOR_M = {
    "Gerald", "Basil", "Clive", "Dennis", "Hugh", "Nigel", "Trevor", "Lionel", "Roland", "Bernard",
    "Kenneth", "Desmond", "Raymond", "Godfrey", "Aubrey", "Sidney"
  };

  static final String[] ACTOR_F = {
    "Hermione", "Patricia", "Valerie", "Sheila", "Yvonne", "Brenda", "Pamela", "Margot", "Jill",
    "Rosamund", "Phyllis", "Muriel", "Daphne", "Anthea", "Constance", "Prudence"
  };

  static final String[] ACTOR_S = {
    "Pemberton", "Hartley", "Fforde", "Ashcombe", "Calloway", "Denholm", "Everard", "Gilmour",
    "Halliwell", "Ingram", "Kershaw", "Lockwood", "Merriman", "Nettleton", "Ormsby", "Prentice",
    "Rawlins", "Seddon", "Treadwell", "Underhill", "Waddington", "Yelland"
  };

  /** Titles that commonly carry a first name ("Uncle Bertie", "Master Tom"). */
  private static final String[] FIRST_NAME_TITLES = {
    "Cousin", "Uncle", "Aunt", "Aunty", "Brother", "Master", "Mistress", "Prince", "Princess",
    "Queen", "Emperor", "Empress", "Overlord", "Father", "Mother", "Cadet", "Lady", "Sir"
  };

  /** True if this title is followed by a first name. */
  static boolean firstNameTitle(String title, boolean costume) {
    // Lady / Sir only count when costume is set.
    boolean given = (!"Lady".equals(title) && !"Sir".equals(title)) || costume;
    if (!given) return false;
    for (String t : FIRST_NAME_TITLES) if (t.equals(title)) return true;
    return false;
  }

  static String actor(Rng rng, boolean female) {
    // Two draws from rng: the given name by sex, then a surname from the shared pool.
    return rng.pick(female ? ACTOR_F : ACTOR_M) + " " + rng.pick(ACTOR_S);
  }

  /**
   * Short upper-case label from a name: drops a leading "the ", and a name longer than ten
   * characters is cut to its last word, or to its first ten characters if it has no space.
   */
  static String tag(String name) {
    // Only a lowercase "the " is stripped. Example: "the Grey Lady of Wenham" leaves 19
    // characters, so it becomes "WENHAM"; "Grimshawesque" has no space and becomes "GRIMSHAWES".
    String t = name.startsWith("the ") ? name.substring(4) : name;
    if (t.length() > 10) {
      int sp = t.lastIndexOf(' ');
      // A space at index 0 counts as none, so the first-ten-characters cut applies. Names of ten
      // characters or fewer are kept whole.
      t = sp > 0 ? t.substring(sp + 1) : t.substring(0, 10);
    }
    // Locale.ROOT keeps the upper-casing the same under every default locale.
    return t.toUpperCase(Locale.ROOT);
  }
}
