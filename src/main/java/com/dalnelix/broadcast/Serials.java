package com.dalnelix.broadcast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;

/**
 * The catalogue of serials. Two kinds:
 * <ul>
 *   <li><b>Library serials</b> - fixed entries, each with a title and a genre.</li>
 *   <li><b>The home-made serial</b> - a custom one, read from a written-book or
 *       book-and-quill script: title, genre, cast and places.</li>
 * </ul>
 */
public final class Serials {
  private Serials() {}

  /** A library serial. */
  private static final class Def {
    final String id;
    final String title;
    final int genre;

    Def(String id, String title, int genre) {
      this.id = id;
      this.title = title;
      this.genre = genre;
    }
  }

  /** Genre index 0-6 into {@link Genre}; -1 = one-off plays of any genre. */
  private static final Def[] DEFS = {
      new Def("fogstreet", "The Fog Street Mysteries", 0),
      new Def("moonjourney", "Journey Beyond the Moon", 1),
      new Def("highway", "The King's Highway", 2),
      new Def("paradiserow", "Number Nine, Paradise Row", 3),
      new Def("shadows", "Shadows at Midnight", 4),
      new Def("nightingale", "Operation Nightingale", 5),
      new Def("window", "The Set in the Window", 6),
      new Def("playhouse", "Lantern Playhouse", -1),
  };

  private static final List<String> IDS;
  static {
    List<String> ids = new ArrayList<>();
    for (Def d : DEFS) ids.add(d.id);
    // The order follows DEFS. The list includes the playhouse but not CUSTOM.
    IDS = Collections.unmodifiableList(ids);
  }

  /**
   * This must equal the playhouse id in DEFS.
   */
  public static final String PLAYHOUSE = "playhouse";

  /** Sentinel id for the writer's own serial. */
  public static final String CUSTOM = "custom";

  @Nullable
  private static Def def(String id) {
    for (Def d : DEFS) if (d.id.equals(id)) return d;
    return null;
  }

  public static List<String> ids() {
    return IDS;
  }

  /** Is this a known serial? The library ids plus {@link #CUSTOM}. */
  public static boolean exists(String id) {
    return def(id) != null || CUSTOM.equals(id);
  }

  /** Display title of a serial; unknown ids are returned as they are. */
  public static String title(String id) {
    Def d = def(id);
    return d != null ? d.title : CUSTOM.equals(id) ? "Home-Made Serial" : id;
  }

  /** Display text for a serial's genre. */
  public static String genre(String id) {
    Def d = def(id);
    if (d == null) return CUSTOM.equals(id) ? "From your script book" : "";
    return d.genre < 0 ? "One-off plays, any genre" : Genre.get(d.genre).name;
  }

  /** Theme name for the serial's genre. */
  public static String theme(String id) {
    // The playhouse's -1 falls to "drama", while custom and unknown ids give 0, which is "police".
    switch (genreIndex(id)) {
      case 0: return "police";
      case 1: return "serial";
      case 2: return "pirates";
      case 3: return "variety";
      case 4: return "ghoststory";
      case 5: return "noir";
      case 6: return "horror";
      default: return "drama";
    }
  }

  /** Genre index of a serial, or 0 for any id not in the library. */
  static int genreIndex(String id) {
    Def d = def(id);
    return d == null ? 0 : d.genre;
  }

  /** A writer's own serial: its title, genre, cast and places. */
  public static final class Custom {
    public final String title;
    public final int genre;
    public final String[] cast; // players, up to six
    public final String[] places; // up to four

    public Custom(String title, int genre, String[] cast, String[] places) {
      String t = trim(title, 30);
      this.title = t.isEmpty() ? "Home-Made Serial" : t;
      // floorMod keeps the genre in 0-6 even for negative or large input, so -1 becomes 6 and 9
      // becomes 2.
      this.genre = Math.floorMod(genre, Genre.COUNT);
      this.cast = clean(cast, 6);
      this.places = clean(places, 4);
    }

    private static String[] clean(String[] in, int max) {
      List<String> out = new ArrayList<>();
      for (String s : in) {
        String t = trim(s, 16);
        // Entries that trim to empty are dropped before they count toward max, and order and
        // duplicates are kept.
        if (!t.isEmpty() && out.size() < max) out.add(t);
      }
      return out.toArray(new String[0]);
    }

    /** Identity string of this serial: title, genre, cast and places. */
    public String key() {
      // Fields cannot hold '/', because trim strips it, but cast and place entries may hold
      // commas.
      return title + "/" + genre + "/" + String.join(",", cast) + "/" + String.join(",", places);
    }

    public NBTTagCompound toNBT() {
      NBTTagCompound t = new NBTTagCompound();
      t.func_74778_a("name", title);
      t.func_74768_a("genre", genre);
      NBTTagList c = new NBTTagList();
      for (String s : cast) c.func_74742_a(new NBTTagString(s));
      t.func_74782_a("cast", c);
      NBTTagList p = new NBTTagList();
      for (String s : places) p.func_74742_a(new NBTTagString(s));
      t.func_74782_a("places", p);
      return t;
    }

    @Nullable
    public static Custom fromNBT(@Nullable NBTTagCompound t) {
      if (t == null || !t.func_74764_b("name")) return null;
      // 8 is the NBT string tag type, so a missing key or a list of another type reads as empty.
      NBTTagList c = t.func_150295_c("cast", 8);
      NBTTagList p = t.func_150295_c("places", 8);
      String[] cast = new String[c.func_74745_c()];
      String[] places = new String[p.func_74745_c()];
      for (int i = 0; i < cast.length; i++) cast[i] = c.func_150307_f(i);
      for (int i = 0; i < places.length; i++) places[i] = p.func_150307_f(i);
      // Stored values go back through the constructor, so they are trimmed and clamped again.
      return new Custom(t.func_74779_i("name"), t.func_74762_e("genre"), cast, places);
    }
  }

  private static String trim(String s, int max) {
    // Null becomes "". Characters outside letters, digits, space and . , ' & ! ? - are removed and
    // whitespace runs collapse to one space.
    String t = s == null ? "" : s.replaceAll("[^A-Za-z0-9 .,'&!?-]", "").replaceAll("\\s+", " ").trim();
    // The text is cut to max and trimmed again, so a cut never leaves a trailing space.
    return t.length() > max ? t.substring(0, max).trim() : t;
  }

  // ---- reading a writer's script book (book-and-quill or written book) ----

  /**
   * Read a script book into a serial, or null when the book isn't one. A script
   * has a <b>SERIAL:</b> book title, or page one whose first line is one -
   * followed by optional CAST:, PLACE:, and GENRE: lines and the story itself.
   * Names are picked out of the writing (see {@link #parseScript}); the book is
   * only read, never consumed.
   */
  @Nullable
  public static Custom readScript(ItemStack book) {
    if (book == null || book.func_190926_b()) return null;
    if (book.func_77973_b() != Items.field_151164_bB && book.func_77973_b() != Items.field_151099_bA)
      return null;
    NBTTagCompound tag = book.func_77978_p();
    List<String> pages = new ArrayList<>();
    if (tag != null) {
      NBTTagList l = tag.func_150295_c("pages", 8);
      // Only the first 16 pages are read.
      for (int i = 0; i < l.func_74745_c() && i < 16; i++)
        pages.add(Content.plain(l.func_150307_f(i))); // format codes stripped
    }
    // A written book's title tag comes first, then a custom display name, and otherwise "".
    String title = tag != null && tag.func_74764_b("title") ? tag.func_74779_i("title")
        : book.func_82837_s() ? book.func_82833_r() : "";
    // If the book has no script title, the first line of page one may still be one.
    if (!isScriptTitle(title) && !pages.isEmpty()) {
      String first = pages.get(0).split("\n", 2)[0];
      if (isScriptTitle(first)) title = first;
    }
    if (!isScriptTitle(title)) return null; // a book, not a script
    // The text after the first colon is the name. The title line stays in the pages, but
    // parseScript skips it.
    return parseScript(title.substring(title.indexOf(':') + 1).trim(), String.join("\n", pages));
  }

  static boolean isScriptTitle(String t) {
    return t != null && t.trim().toUpperCase(Locale.ROOT).startsWith("SERIAL:");
  }

  /**
   * Parse a script's lines into a serial. A line opening with CAST:/STARRING:,
   * PLACE:/PLACES:/SETTING: or GENRE: is read as a header; anything else is story
   * text, scanned for genre words and the names it mentions (capitalised words
   * after AT/IN/TO/FROM become places; other capitalised non-stopwords become
   * players). Headers win over the scan.
   */
  public static Custom parseScript(String name, String text) {
    List<String> cast = new ArrayList<>();
    List<String> places = new ArrayList<>();
    int genre = -1;
    StringBuilder loose = new StringBuilder();
    for (String raw : text.split("\n")) {
      String line = raw.trim();
      String up = line.toUpperCase(Locale.ROOT);
      if (up.startsWith("SERIAL:")) continue; // the title line itself
      if (up.startsWith("CAST:") || up.startsWith("STARRING:")) {
        // The first colon ends the header, so names may contain further colons.
        split(line.substring(line.indexOf(':') + 1), cast);
      } else if (up.startsWith("PLACE:") || up.startsWith("PLACES:") || up.startsWith("SETTING:")) {
        split(line.substring(line.indexOf(':') + 1), places);
      } else if (up.startsWith("GENRE:")) {
        // 6 is the length of "GENRE:". A header naming no known genre leaves -1, so the scan below
        // still runs.
        genre = genreOf(line.substring(6));
      } else {
        loose.append(line).append(' ');
      }
    }
    String story = loose.toString();
    if (genre < 0) genre = genreOf(name + " " + story); // guess from the title and story words
    // The long floorMod keeps a negative hash in 0-6.
    if (genre < 0) genre = (int) Math.floorMod(Rng.hash(name), (long) Genre.COUNT); // no hint: a fixed pick from the name
    // Only a list with no header entries is scanned. Passing null leaves that list alone.
    if (cast.isEmpty() || places.isEmpty()) scanNames(story, cast.isEmpty() ? cast : null, places.isEmpty() ? places : null);
    String title = name.isEmpty() ? "Home-Made Serial" : titleCase(name);
    return new Custom(title, genre, cast.toArray(new String[0]), places.toArray(new String[0]));
  }

  private static void split(String list, List<String> out) {
    // " and " needs spaces on both sides and is case-sensitive, so names like "Sandy" are not
    // split.
    for (String s : list.split("[,;/]| and ")) {
      String t = s.trim();
      if (!t.isEmpty()) out.add(t);
    }
  }

  private static final String[][] GENRE_WORDS = {
      {"murder", "inspector", "detective", "police", "crime", "clue", "killer", "body", "scotland yard"},
      {"space", "rocket", "planet", "moon", "star", "mars", "alien", "robot", "galaxy"},
      {"king", "queen", "sword", "castle", "knight", "highway", "pirate", "duke", "prince"},
      {"landlady", "lodger", "wedding", "rent", "street", "neighbour", "love", "pub", "family"},
      {"ghost", "haunt", "spirit", "phantom", "grave", "spook", "curse", "hall"},
      {"spy", "agent", "secret", "code", "embassy", "cipher", "traitor", "microfilm"},
      {"television", "telly", "wire", "screen", "face", "aerial", "faceless", "set", "magpie"},
  };

  private static int genreOf(String text) {
    String t = " " + text.toLowerCase(Locale.ROOT) + " ";
    int best = -1;
    int bestHits = 0;
    for (int g = 0; g < GENRE_WORDS.length; g++) {
      int hits = 0;
      // Each genre word counts once, however often it appears. contains is a substring test, so
      // "star" also matches "start".
      for (String w : GENRE_WORDS[g]) if (t.contains(w)) hits++;
      // The strict > means a tie goes to the lower genre index.
      if (hits > bestHits) {
        best = g;
        bestHits = hits;
      }
    }
    return best; // -1 when no genre word appears
  }

  private static final List<String> NOT_NAMES = Arrays.asList(
      "The", "A", "An", "And", "But", "Then", "When", "In", "On", "At", "To", "Of", "It",
      "He", "She", "They", "We", "I", "You", "His", "Her", "Their", "Our", "My", "This",
      "That", "There", "Part", "Episode", "Serial", "Cast", "Place", "Places", "Genre",
      "Who", "What", "Where", "Mr", "Mrs", "Miss", "Dr", "Sir", "Lady", "Once", "One",
      "Night", "Day", "Story", "Chapter", "Starring", "With", "From");

  /** Pick players and places out of free prose - capitalised words that follow AT/IN/TO/FROM are places. */
  private static void scanNames(String story, @Nullable List<String> cast, @Nullable List<String> places) {
    // Apostrophes stay inside words. A leading separator gives an empty first word, which fails
    // the length test.
    String[] words = story.split("[^A-Za-z']+");
    String prev = "";
    for (String w : words) {
      // Words must be 3+ letters, capitalised and not all caps, so shouted words such as headers
      // are skipped. NOT_NAMES is matched case-sensitively.
      if (w.length() >= 3 && Character.isUpperCase(w.charAt(0)) && !NOT_NAMES.contains(w)
          && !w.equals(w.toUpperCase(Locale.ROOT))) {
        boolean place = prev.equalsIgnoreCase("at") || prev.equalsIgnoreCase("in")
            || prev.equalsIgnoreCase("to") || prev.equalsIgnoreCase("from");
        List<String> into = place ? places : cast;
        // Both lists stop at six here, and Custom later cuts places to four.
        if (into != null && !into.contains(w) && into.size() < 6) into.add(w);
      }
      // prev moves on for every word, including rejected ones.
      prev = w;
    }
  }

  /** "the locket" -> "The Locket". */
  static String titleCase(String s) {
    StringBuilder b = new StringBuilder();
    boolean start = true;
    for (char c : s.toCharArray()) {
      // Only the first character and characters after a space are raised. The rest keep their
      // case.
      b.append(start ? Character.toUpperCase(c) : c);
      start = c == ' ';
    }
    return b.toString();
  }

  /** Stable seed for a script, from its {@link Custom#key()}. */
  public static long scriptSeed(Custom c) {
    // Any change to title, genre, cast or places changes the seed.
    return Rng.hash(c.key());
  }

  /** Generated episode content for a script book, or null when the book isn't a script. */
  @Nullable
  public static NBTTagCompound fromScriptBook(ItemStack book, int episode) {
    Custom c = readScript(book);
    return c == null ? null : Content.generated(CUSTOM, scriptSeed(c), episode, c);
  }
}
