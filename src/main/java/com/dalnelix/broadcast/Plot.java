/*
 * Holds the fixed plot data the show is built from: a table of scene steps, each with a story
 * stage, a location code, a mood and a beat script, plus parallel tables for twists and
 * cliffhangers. Callers look up a step by id and call script() to get beats they can play;
 * script() fills in the twist and resume steps from the side tables. stages() splits the six
 * stages into chapters, and cliffsFor() gives the cliffhangers that may end a chapter. Every
 * member is static and the constructor is private, so all users share the same arrays.
 */
package com.dalnelix.broadcast;

// ===================================================================================
// The plot: a fixed table of scenes, each a script of beats separated by '|'.

final class Plot {
  private Plot() {}

  // ---- stages ------------------------------------------------------------

  static final int SETUP = 0;
  /**
   * Stages run from 0 (SETUP) to 5 (RESOLUTION) in story order. stages() and cliffsFor() use them
   * as bare numbers, so renumbering them changes chapter splits and cliffhanger choices.
   */
  static final int COMPLICATION = 1;
  static final int TWIST = 2;
  static final int DARKEST = 3;
  static final int CLIMAX = 4;
  static final int RESOLUTION = 5;

  // ---- locations ---------------------------------------------------------

  static final int AT_HOME = 0;
  /**
   * Location codes fill the where field of STEPS. AT_SAME is given only to FIGHT, RESCUE and
   * RESUME.
   */
  static final int AT_PLACE = 1;
  static final int AT_INSIDE = 2;
  static final int AT_LAIR = 3;
  static final int AT_EXTRA = 4;
  static final int AT_SAME = 5;

  // ---- twists --------------------------------------------------------------

  static final int TW_TRAITOR = 0;
  /**
   * Twist codes 0 to 3 are the indexes into TWIST_SCRIPTS, so that array must keep this order.
   */
  static final int TW_FAKE = 1;
  static final int TW_MASK = 2;
  static final int TW_DOUBLE = 3;

  // ---- cliffhangers ----------------------------------------------------------

  static final int CL_GUN = 0;
  /**
   * Cliffhanger codes 0 to 9 index CLIFF_NAMES, CLIFF_BEATS, RESUME_SCRIPTS and CLIFF_CAST alike.
   * All four arrays therefore need ten entries in this same order.
   */
  static final int CL_SCREAM = 1;
  static final int CL_LOOM = 2;
  static final int CL_DOOR = 3;
  static final int CL_FALL = 4;
  static final int CL_LIGHTS = 5;
  static final int CL_FACELESS = 6;
  static final int CL_LETTER = 7;
  static final int CL_LEAVE = 8;
  static final int CL_FAINT = 9;

  /**
   * Lower-case label for each cliffhanger code, in CL_* order: "gun" is entry 0, matching CL_GUN.
   */
  static final String[] CLIFF_NAMES = {
    "gun", "scream", "loom", "door", "fall", "lights", "faceless", "letter", "leave", "faint"
  };

  // ---- step ids ------------------------------------------------------------

  static final int PHONE = 0;
  /**
   * Step ids 0 to 25 are also positions in STEPS, which step() reads directly. Each id must
   * therefore equal the index of its entry.
   */
  static final int LETTER = 1;
  static final int CLIENT = 2;
  static final int ARRIVE = 3;
  static final int MEETV = 4;
  static final int CLUE = 5;
  static final int GLIMPSE = 6;
  static final int THEFT = 7;
  static final int CHASE = 8;
  static final int EAVES = 9;
  static final int WARN = 10;
  static final int GOSSIP = 11;
  static final int TWISTS = 12;
  static final int SECRET = 13;
  static final int CAPTURE = 14;
  static final int TRAP = 15;
  static final int DEFEAT = 16;
  static final int ROW = 17;
  static final int SCANDAL = 18;
  static final int CONFRONT = 19;
  static final int FIGHT = 20;
  static final int RESCUE = 21;
  static final int SHOWDOWN = 22;
  static final int EXPLAIN = 23;
  static final int FAREWELL = 24;
  static final int RESUME = 25;

  // ---- moods ---------------------------------------------------------------

  private static final int CALM = 0;
  /**
   * Mood codes are private and used only to fill the mood field of the STEPS entries.
   */
  private static final int COMIC = 1;
  private static final int ROMANTIC = 2;
  private static final int TENSE = 3;
  private static final int EERIE = 4;
  private static final int ACTION = 5;

  // ---- =============================================================

  /** One scene of the show. */
  static final class Step {
    /**
     * id repeats the step's index in STEPS. stage is a stage code, or -1 for the resume step.
     * where holds a location code and mood a mood code.
     */
    final int id;
    final String name;
    final int stage;
    final int where;
    final int mood;
    final String script; // null for twist and resume: those come from TWIST_SCRIPTS and RESUME_SCRIPTS

    Step(int id, String name, int stage, int where, int mood, String script) {
      this.id = id;
      this.name = name;
      this.stage = stage;
      this.where = where;
      this.mood = mood;
      this.script = script;
    }
  }

  /**
   * Entries are listed in id order, PHONE first and RESUME last. Each script is a run of beats
   * split on '|'. A beat starts with a verb such as talk, enter or reveal, then cast letters
   * joined by '+' or ':' (as in H+C or V:H), often a key such as home.chat, optional @ and ^ tags,
   * and sometimes a closing ! or ~.
   */
  static final Step[] STEPS = {
    new Step(
        PHONE,
        "PHONE",
        SETUP,
        AT_HOME,
        CALM,
        "establish N narr.home ~|talk C home.chat|talk H home.reply"
            + " ~|phone H ring @PHONE !|talk H hook.phone @PHONE !|talk C go.quip ~|talk H go"),
    new Step(
        LETTER,
        "LETTER",
        SETUP,
        AT_HOME,
        CALM,
        "establish N narr.home ~|talk C home.chat|talk H home.reply"
            + " ~|letter C letter.arrive @LETTER !|reveal N letter.text @LETTER !|talk H go"
            + " !|talk C go.quip ~"),
    new Step(
        CLIENT,
        "CLIENT",
        SETUP,
        AT_HOME,
        CALM,
        "establish N narr.home ~|talk C home.chat ~|knock N knock @DOOR|enter"
            + " G|talk G plea !|talk G hook.client !|talk H accept !|talk C go.quip ~"),
    new Step(
        ARRIVE,
        "ARRIVE",
        SETUP,
        AT_PLACE,
        TENSE,
        "establish N narr.arrive !|walk H+C|talk C arrive.uneasy|enter"
            + " E|talk E warn !|talk H warn.reply ~|exit E ~"),
    new Step(
        MEETV,
        "MEETV",
        COMPLICATION,
        AT_INSIDE,
        CALM,
        "enter V|talk V greet !|talk H greet.reply ~|talk V menace.polite"
            + " !|exit V|talk C dislike"),
    new Step(
        CLUE,
        "CLUE",
        COMPLICATION,
        AT_INSIDE,
        TENSE,
        "discover H clue.find @CLUE|reveal N clue.insert @CLUE !|talk H deduce !|talk C clue.quip ~"),
    new Step(
        GLIMPSE,
        "GLIMPSE",
        COMPLICATION,
        AT_PLACE,
        EERIE,
        "loom V glimpse ^sly !|talk V menace|exit V ~|talk C scared ^fear|talk H steady ~"),
    new Step(
        THEFT,
        "THEFT",
        COMPLICATION,
        AT_INSIDE,
        TENSE,
        "enter R|talk R alarm ^fear !|argue H:R blame|talk H vow !"),
    new Step(
        CHASE,
        "CHASE",
        COMPLICATION,
        AT_EXTRA,
        ACTION,
        "chase H:V !|talk H after.him ~|talk C puff ~|talk H lost.him !"),
    new Step(
        EAVES,
        "EAVES",
        COMPLICATION,
        AT_LAIR,
        EERIE,
        "talk V plan ^sly !|talk E plan.reply|talk V plan.more ^sly"
            + " ~|talk C whisper ^fear !|talk H whisper.reply ~"),
    new Step(
        WARN,
        "WARN",
        COMPLICATION,
        AT_HOME,
        TENSE,
        "talk R warn.off !|argue H:R defy !|talk R sigh ~"),
    new Step(
        GOSSIP,
        "GOSSIP",
        COMPLICATION,
        AT_EXTRA,
        COMIC,
        "talk R gossip !|talk E gossip.reply !|talk R gossip.more ~|laugh R+E ~"),
    new Step(TWISTS, "TWIST", TWIST, AT_INSIDE, EERIE, null),
    new Step(
        SECRET,
        "SECRET",
        TWIST,
        AT_LAIR,
        EERIE,
        "discover H secret.find|reveal N secret.insert @X !|talk C secret.quip"
            + " ^fear|talk H secret.reply ~"),
    new Step(
        CAPTURE,
        "CAPTURE",
        DARKEST,
        AT_INSIDE,
        TENSE,
        "enter V|gun V:C @PISTOL !|scream C ^fear !|talk V gloat ^sly !|exit V+C"),
    new Step(
        TRAP,
        "TRAP",
        DARKEST,
        AT_LAIR,
        TENSE,
        "establish N narr.trap !|talk H trapped ^fear !|talk C trapped.c"
            + " ^fear|faint C ~|talk H hope !"),
    new Step(
        DEFEAT,
        "DEFEAT",
        DARKEST,
        AT_EXTRA,
        ACTION,
        "fight H:E !|faint H !|talk E sneer ^sly ~|exit E ~"),
    new Step(
        ROW,
        "ROW",
        DARKEST,
        AT_HOME,
        TENSE,
        "argue C:H row ^anger !|slap C:H !|talk C leaving ^anger !|exit C ~"),
    new Step(
        SCANDAL,
        "SCANDAL",
        DARKEST,
        AT_INSIDE,
        TENSE,
        "letter R scandal @LETTER !|reveal N scandal.text @LETTER !|talk H scandal.react"
            + " ^surprise !|faint G ~"),
    new Step(
        CONFRONT,
        "CONFRONT",
        CLIMAX,
        AT_LAIR,
        TENSE,
        "enter H|talk H accuse ^anger !|talk V boast ^sly"
            + " !|talk H boast.reply ~|gun V:H @PISTOL ~"),
    new Step(
        FIGHT,
        "FIGHT",
        CLIMAX,
        AT_SAME,
        ACTION,
        "fight H:V !|talk V curse ^anger ~|fall V !|talk H after.fight !"),
    new Step(
        RESCUE,
        "RESCUE",
        CLIMAX,
        AT_SAME,
        ROMANTIC,
        "talk C rescued ^smile !|embrace H:C ~|escape H+C !"),
    new Step(
        SHOWDOWN,
        "SHOWDOWN",
        CLIMAX,
        AT_EXTRA,
        COMIC,
        "enter V|talk H accuse ^anger !|talk V boast ^anger"
            + "|talk C showdown.c ^smile !|exit V !"),
    new Step(
        EXPLAIN,
        "EXPLAIN",
        RESOLUTION,
        AT_HOME,
        CALM,
        "establish N narr.later ~|talk C ask.how !|talk H explain"
            + " ^smile !|talk R tea ~|laugh H+C+R ~"),
    new Step(
        FAREWELL,
        "FAREWELL",
        RESOLUTION,
        AT_PLACE,
        ROMANTIC,
        "enter G|talk G thanks ^smile !|talk H modest ~|talk C final.quip ^smile !|laugh H+C ~"),
    new Step(
        RESUME,
        "RESUME",
        -1,
        AT_SAME,
        TENSE,
        null)
    };

  // Scripts for the TWISTS step, indexed by TW_*.
  static final String[] TWIST_SCRIPTS = {
    "enter V+G|talk V twist.traitor.v ^sly !|talk G twist.traitor.g"
        + " ^sad !|talk H twist.traitor.h ^surprise !",
    "discover H twist.fake.find @X|reveal N twist.fake.insert"
        + " @X !|talk H twist.fake.h ^surprise !|talk C twist.fake.c ~",
    "talk E twist.mask.e ^sly !|loom V twist.mask.reveal ^sly !|talk H twist.mask.h ^surprise !",
    "talk V twist.double.v ^sly !|talk H twist.double.h ^surprise !"
        + "|talk C twist.double.c ^fear ~"
  };

  // The closing beat of a chapter, indexed by CL_*.
  static final String[] CLIFF_BEATS = {
    "gun V:H cliff.gun @PISTOL ^sly !",
    "scream C cliff.scream ^fear !",
    "loom V cliff.loom ^sly !",
    "knock N cliff.door @DOOR !",
    "fall H:C cliff.fall ^fear !",
    "lights N cliff.lights !",
    "faceless G cliff.faceless !",
    "reveal N cliff.letter @TELEGRAM !",
    "talk C cliff.leave ^anger !",
    "faint R cliff.faint !"
  };
  // How the next chapter picks up after each cliffhanger, indexed by CL_*.
  static final String[] RESUME_SCRIPTS = {
    "fight H:V !|talk H resume.gun ^anger !|exit V|talk C phew ~",
    "talk H resume.scream !|talk C phew ^fear ~",
    "talk H resume.loom ^anger !|exit V !|talk C phew ~",
    "enter R|talk R resume.door.r ^smile !|talk H resume.door ^surprise ~",
    "talk C resume.fall ^fear !|talk H phew !",
    "talk H resume.lights !|talk C phew ^fear ~",
    "scream C ^fear|talk H resume.faceless !",
    "talk H resume.letter ^anger !|talk G phew ~",
    "talk H resume.leave ^sad !|talk R tea ~",
    "talk H resume.faint !|talk R phew ~"
  };
  // Cast letters for each cliffhanger, indexed by CL_*.
  static final String[] CLIFF_CAST = {
    "HCV", "HC", "HCV", "HC", "HC", "HCG", "HCG", "HCG", "HCR", "HCR"
  };

  /**
   * Uses the id as a plain array index, which works only while STEPS stays in id order. An id
   * outside 0 to 25 throws ArrayIndexOutOfBoundsException.
   */
  static Step step(int id) {
    return STEPS[id];
  }

  /** The script a step plays; the twist and resume steps look theirs up by index. */
  static String script(Step step, int twist, int prevCliff) {
    // Tests the step id rather than a null script. For the twist step, twist must be 0 to 3 or the
    // lookup throws, and prevCliff is ignored.
    if (step.id == TWISTS) return TWIST_SCRIPTS[twist];
    // prevCliff is the CL_* code of the previous chapter's cliffhanger. For example, CL_LETTER (7)
    // gives the script in which H reacts and G answers.
    if (step.id == RESUME) return RESUME_SCRIPTS[prevCliff];
    // Every other step returns its own script, which is non-null for each of them in STEPS.
    return step.script;
  }

  /** The stages each chapter covers when the show is split into the given number of parts. */
  static int[][] stages(int parts) {
    // Each call builds new arrays, so a caller may change the result without affecting later
    // calls. Stages 4 and 5 always close the last chapter together, so no split gives the
    // resolution a chapter of its own.
    switch (parts) {
      case 1:
        return new int[][] {{0, 1, 2, 3, 4, 5}};
      case 2:
        return new int[][] {{0, 1, 2}, {3, 4, 5}};
      case 3:
        return new int[][] {{0, 1}, {2, 3}, {4, 5}};
      case 4:
        // Four parts keep setup and darkest alone and pair the rest: {SETUP}, {COMPLICATION,
        // TWIST}, {DARKEST}, {CLIMAX, RESOLUTION}.
        return new int[][] {{0}, {1, 2}, {3}, {4, 5}};
      case 5:
        return new int[][] {{0}, {1}, {2}, {3}, {4, 5}};
      // Any other count, including zero, negatives or more than five, gives six chapters, and the
      // complication stage fills both the second and the third.
      default:
        return new int[][] {{0}, {1}, {1}, {2}, {3}, {4, 5}};
    }
  }

  /** The cliffhangers that may end a chapter at the given stage. */
  static int[] cliffsFor(int stage) {
    // Each call returns a new array of CL_* codes. For example, stage 0 allows door, scream,
    // lights, loom, letter and faceless, but never gun.
    switch (stage) {
      case 0:
        return new int[] {3, 1, 5, 2, 7, 6};
      case 1:
        // Only stages 1 and 2 may end on the faint cliffhanger (9).
        return new int[] {0, 1, 2, 5, 7, 9, 6};
      case 2:
        return new int[] {2, 0, 3, 8, 6, 9};
      // Stages 3 and above, and any negative stage such as the resume step's -1, share this list.
      // Fall (4) appears only here, and leave (8) only here and at stage 2.
      default:
        return new int[] {4, 0, 1, 5, 8, 6};
    }
  }
}
