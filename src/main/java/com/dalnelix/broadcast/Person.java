/*
 * Holds one generated character as immutable final fields: four strings for naming and display, a
 * sex flag and integer look codes. The package-private constructor stores each argument as given
 * with no range check, so code reading the look codes must cope with values outside the constant
 * sets below.
 */
package com.dalnelix.broadcast;

/** One generated character: names and looks. */
public final class Person {
  /**
   * Hat codes run from 0 to 15 with no gaps. Because HAT_NONE is 0, a zero hat field means no hat.
   */
  public static final int HAT_NONE = 0;
  public static final int HAT_BOWLER = 1;
  public static final int HAT_TRILBY = 2;
  public static final int HAT_CAP = 3;
  public static final int HAT_TOPPER = 4;
  public static final int HAT_POLICE = 5;
  public static final int HAT_TRICORNE = 6;
  public static final int HAT_SPACE = 7;
  public static final int HAT_LADY = 8;
  public static final int HAT_SCARF = 9;
  public static final int HAT_CROWN = 10;
  public static final int HAT_HOOD = 11;
  public static final int HAT_NURSE = 12;
  public static final int HAT_PEAKED = 13;
  public static final int HAT_FEATHER = 14;
  public static final int HAT_VEIL = 15;
  /**
   * Hair codes run from 0 to 8. As with the tache and specs sets, code 0 is the bare or absent
   * choice.
   */
  public static final int HAIR_BALD = 0;
  public static final int HAIR_SHORT = 1;
  public static final int HAIR_PARTED = 2;
  public static final int HAIR_WAVY = 3;
  public static final int HAIR_BOB = 4;
  public static final int HAIR_BUN = 5;
  public static final int HAIR_LONG = 6;
  public static final int HAIR_CURLS = 7;
  public static final int HAIR_WILD = 8;
  public static final int TACHE_NONE = 0;
  public static final int TACHE_PENCIL = 1;
  public static final int TACHE_WALRUS = 2;
  public static final int TACHE_BEARD = 3;
  public static final int TACHE_GOATEE = 4;
  public static final int SPECS_NONE = 0;
  public static final int SPECS_ROUND = 1;
  public static final int SPECS_MONOCLE = 2;
  public static final int SPECS_DARK = 3;
  /**
   * Coat codes run from 0 to 7. Unlike the sets above, they have no "none" value, so 0 is a suit.
   */
  public static final int COAT_SUIT = 0;
  public static final int COAT_LONG = 1;
  public static final int COAT_DRESS = 2;
  public static final int COAT_UNIFORM = 3;
  public static final int COAT_CLOAK = 4;
  public static final int COAT_APRON = 5;
  public static final int COAT_SPACESUIT = 6;
  public static final int COAT_GOWN = 7;
  /** Full name. */
  public final String name;
  /** How another character would address them. */
  public final String call;
  /** Short upper-case label drawn from the name. */
  public final String tag;
  /** The actor who plays them. */
  public final String actor;
  public final boolean female;
  public final int hat;
  public final int hair;
  /**
   * The tone, skin, height and build values have no named constants, so whoever builds the Person
   * sets their range.
   */
  public final int hairTone;
  public final int tache;
  public final int specs;
  public final int coat;
  public final int coatTone;
  public final int skin;
  public final int height;
  public final int build;
  public final boolean uncanny;

  /**
   * Only code in this package can build a Person. Many int parameters sit side by side, so a
   * swapped pair still compiles.
   */
  Person(
      String name,
      String call,
      String tag,
      String actor,
      boolean female,
      int hat,
      int hair,
      int hairTone,
      int tache,
      int specs,
      int coat,
      int coatTone,
      int skin,
      int height,
      int build,
      boolean uncanny) {
    this.name = name;
    this.call = call;
    this.tag = tag;
    this.actor = actor;
    this.female = female;
    this.hat = hat;
    this.hair = hair;
    this.hairTone = hairTone;
    this.tache = tache;
    this.specs = specs;
    this.coat = coat;
    this.coatTone = coatTone;
    this.skin = skin;
    this.height = height;
    this.build = build;
    this.uncanny = uncanny;
  }

  /**
   * Prints only the full name, so string concatenation and logging show just that.
   */
  @Override
  public String toString() {
    return name;
  }
}
