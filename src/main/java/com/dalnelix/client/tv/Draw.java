package com.dalnelix.client.tv;

import java.util.List;

/**
 * Shared procedural drawing helpers for the scenes: figures, presenters, caption bars,
 * crowds, sky, weather icons and film effects.
 *
 * <p>Coordinates are screen pixels; {@code s} is the body's scale in pixels
 * per figure-unit. Limbs are angles in radians, 0 = hanging down, positive =
 * swinging outward from the body.
 */
final class Draw {

  private Draw() {}


  // ---- the resolution ladder --------------------------------------------

  static final int W = 96, H = 72;

  /** Current tick; times the scrolling text. */
  static long now;

  // ---- house primitives -------------------------------------------------

  /** Deterministic 0..1 noise. */
  static double hash(long a, long b) { return Scenes.hash(a, b); }

  /** Sine shorthand. */
  static double sin(double a) { return Math.sin(a); }

  /** One human body. See class doc for the conventions. */
  static void figure(Canvas c, double x, double y, double s,
                     int body, int skin, double armL, double armR, double walk) {
    // The head centre sits hr below y, so y is the top of the head.
    double hr = 1.6 * s;
    c.circle(x, y + hr, hr, skin);
    // torso
    int tw = (int) Math.max(2, Math.round(3.4 * s));
    // The torso is at least 2 px wide and 3 tall, so tiny figures keep a body.
    int ty = (int) Math.round(y + hr * 2), th = (int) Math.max(3, Math.round(5.0 * s));
    c.rect((int) Math.round(x - tw / 2.0), ty, tw, th, body);
    // arms (pivot at the shoulders, just under the head)
    double sy = ty + 0.6 * s, arm = 4.2 * s;
    limb(c, x - tw / 2.0, sy, -1, armL, arm, body, s);
    // The right shoulder is at x + tw/2 - 1, so it lies on the torso's last column.
    limb(c, x + tw / 2.0 - 1, sy, +1, armR, arm, body, s);
    // legs — doubled at large scale
    double hy = ty + th, leg = 4.6 * s, sw = Math.sin(walk) * 0.45;
    // sw peaks at 0.45 rad, and the two legs swing by opposite amounts.
    c.line(x - 0.6 * s, hy, x - 0.6 * s + Math.sin(sw) * leg,
        hy + Math.cos(sw) * leg, body);
    c.line(x + 0.6 * s, hy, x + 0.6 * s - Math.sin(sw) * leg,
        hy + Math.cos(sw) * leg, body);
    // Same 1.4 threshold that limb uses for thick arms.
    if (s >= 1.4) {
      c.line(x - 0.6 * s + 1, hy, x - 0.6 * s + 1 + Math.sin(sw) * leg,
          hy + Math.cos(sw) * leg, body);
      c.line(x + 0.6 * s + 1, hy, x + 0.6 * s + 1 - Math.sin(sw) * leg,
          hy + Math.cos(sw) * leg, body);
    }
  }

  /** One arm from the shoulder at (x, y); two pixels wide at large scale. */
  private static void limb(Canvas c, double x, double y, int side,
                           double a, double len, int v, double s) {
    // side flips the sine so a positive angle swings outward on either side; angle 0 points
    // straight down.
    double ex = x + side * Math.sin(a) * len, ey = y + Math.cos(a) * len;
    if (s >= 1.4) c.thickLine(x, y, ex, ey, v);
    else c.line(x, y, ex, ey, v);
  }

  /** A presenter seen from the chest up, with hair and a talking mouth.
   *  {@code woman} switches tie and short hair for beads and longer hair. */
  static void presenter(Canvas c, ProgCtx x, int cx, int cy, int suit, int hair, boolean woman) {
    // Offset by cx so presenters side by side don't bob in step. The amplitude is 0.4 px.
    double bob = sin(x.t / 9.0 + cx) * 0.4;
    c.rect(cx - 13, cy + 8, 27, 20, suit);                    // shoulders/jacket
    c.tri(cx - 4, cy + 8, cx + 4, cy + 8, cx, cy + 15, 225);  // shirt front
    if (!woman) c.rect(cx, cy + 9, 1, 5, 30);                 // little tie
    else { c.circle(cx - 3, cy + 11, 1.0, 235); c.circle(cx, cy + 12, 1.0, 235); c.circle(cx + 3, cy + 11, 1.0, 235); } // necklace beads
    c.ellipse(cx + 0.5, cy + bob, 6.0, 7.0, 205);        // head
    if (woman) {               // hair: crown plus sides
      c.ellipse(cx + 0.5, cy - 5 + bob, 8.0, 4.0, hair);
      c.circle(cx - 6, cy + 1 + bob, 3.0, hair);
      c.circle(cx + 7, cy + 1 + bob, 3.0, hair);
    } else   c.rect(cx - 5, (int) (cy - 7 + bob), 12, 4, hair);
    c.rect(cx - 3, (int) (cy + bob), 2, 1, 40);               // eyes
    c.rect(cx + 3, (int) (cy + bob), 2, 1, 40);
    // The mouth state changes every 3 ticks.
    boolean talking = ((x.t / 3 + cx) % 3) != 0;               // mouth open two beats in three
    c.rect(cx - 1, (int) (cy + 4 + bob), 4, talking ? 2 : 1, 70);   // mouth
  }

  // ---- caption bars -------------------------------------------------------

  /** Dark caption bar along the bottom edge; long text scrolls. */
  static void bar(Canvas c, String text) {
    // The bar covers rows 63..71; 23 glyphs from x = 2 span 92 of the 96 columns.
    c.rect(0, 63, W, 9, 15);
    scrolled(c, text, 2, 65, 23);
  }

  /** Dark title bar along the top edge; short text is centred in the left 84 pixels,
   *  long text scrolls. */
  static void topBar(Canvas c, String text) {
    c.rect(0, 0, W, 9, 15);
    if (text.length() <= 20)
      c.text(text, (W - 12 - PixelFont.width(text, 1)) / 2, 2, 225, 1);
    else scrolled(c, text, 2, 2, 20);              // long names: crawl, don't clip
  }

  /** Reused offscreen strip, so scrolling text doesn't allocate per draw. */
  private static final Canvas SCRATCH = new Canvas(W, 5);

  /** Text in a window {@code fit} glyphs wide. Longer text holds at its start, slides
   *  to its end, holds again and restarts, timed by {@link #now}. */
  static void scrolled(Canvas c, String text, int x, int y, int fit) {
    if (text.length() <= fit) { c.text(text, x, y, 225, 1); return; }
    // over is the slide distance at 4 px per glyph, and the extra 80 ticks hold still 40 before
    // the slide and the rest after it. Example: 30 chars with fit 23 give over 28 and a 108-tick
    // cycle: offset 0 until tick 40, reaching 28 by tick 68, then held until 107.
    int over = (text.length() - fit) * 4, cycle = over + 80;
    // floorMod keeps p in 0..cycle-1 even when now is negative.
    int p = (int) Math.floorMod(now, (long) cycle);
    int off = Math.max(0, Math.min(over, p - 40));
    Canvas tmp = SCRATCH;
    // The strip is shared, so it is cleared before every use.
    tmp.fill(0);
    // Drawing at x - off keeps scratch columns aligned with destination columns; the copy below
    // clips to the window.
    tmp.text(text, x - off, 0, 225, 1);
    // The window stops one pixel short of fit advances, which drops the trailing spacing column.
    // Only lit pixels (above 100) are copied, always in 225, so the bar behind shows through.
    for (int j = 0; j < 5; j++) for (int i = x; i < x + fit * 4 - 1 && i < W; i++)
      if (tmp.get(i, j) > 100) c.set(i, y + j, 225);
  }

  /** Word-wrapped text, at most {@code maxLines} lines; returns the y below the last line drawn. */
  static int para(Canvas c, String text, int x, int y, int maxChars, int maxLines, int v) {
    List<String> lines = PixelFont.wrap(text, maxChars);
    int i = 0;
    // Lines are 7 px apart; if no lines are drawn, the result is y.
    for (; i < lines.size() && i < maxLines; i++) c.text(lines.get(i), x, y + i * 7, v, 1);
    return y + i * 7;
  }

  /** Typewriter prefix of {@code s}: one more character every {@code perChar} ticks. */
  static String typed(String s, long ticks, int perChar) {
    // A perChar of 0 or less counts as 1; negative ticks give an empty string.
    int n = (int) Math.max(0, Math.min(s.length(), ticks / Math.max(1, perChar)));
    return s.substring(0, n);
  }

  // ---- crowds ------------------------------------------------------------

  /** Rows of simple heads and bodies from {@code y} down, each row offset from the one
   *  above. When {@code cheering} they bob and about 30% raise an arm. Deterministic in t. */
  static void crowd(Canvas c, ProgCtx x, int y, int rows, int base, boolean cheering) {
    for (int r = 0; r < rows; r++) {
      int ry = y + r * 5;
      // Odd rows start 3 px left, half the 6 px spacing, and each row runs past both edges.
      for (int i = -(r % 2) * 3; i < W + 6; i += 6) {
        // Only the upward half of the sine is used, up to 1.5 px.
        double jump = cheering ? Math.max(0, sin(x.t / 2.0 + i * 1.7 + r)) * 1.5 : 0;
        // Shade varies base ± 20 per column and row and stays stable across frames. Heads are 30
        // lighter.
        int v = base + (int) (hash(i, r) * 40) - 20;
        c.circle(i, ry - jump, 2.2, v + 30);                 // head
        c.rect(i - 3, (int) (ry + 2 - jump), 6, 4, v);       // body
        if (cheering && hash(i, r + 7) < 0.3)                // ~30% wave an arm
          c.line(i - 2, ry - jump, i - 4, ry - 4 - jump, v + 30);
      }
    }
  }

  /** A twinkling starfield above {@code y1}. */
  static void stars(Canvas c, ProgCtx x, int y1, int count) {
    for (int k = 0; k < count; k++) {
      // Positions depend only on k, so stars stay put while brightness twinkles between 130 and
      // 210.
      int sx = (int) (hash(k, 91) * W), sy = (int) (hash(k, 92) * y1);
      int tw = (int) (sin(x.t / 6.0 + k) * 40);
      c.set(sx, sy, 170 + tw);
    }
  }
  // ---- sky, weather, clouds, trains --------------------------------------

  /** A moon with craters and a phase shadow. {@code phase} is taken mod 8: 0 is full,
   *  4 is new; the shadow is filled in {@code sky + 12}. */
  static void moon(Canvas c, double cx, double cy, double r, int phase, int sky) {
    c.circle(cx, cy, r, 225);                                    // the lit body
    // craters
    c.circle(cx - r * 0.3, cy - r * 0.2, r * 0.22, 200);
    c.circle(cx + r * 0.35, cy + r * 0.3, r * 0.16, 205);
    int p = Math.floorMod(phase, 8);
    if (p == 0) return;                       // full moon: no shadow
    // Fraction dark. Phases 1..4 darken from the right, 5..7 from the left.
    // The terminator is the curve x = half*(1-2k), drawn per pixel.
    double k = p <= 4 ? p / 4.0 : (8 - p) / 4.0;
    boolean darkRight = p <= 4;
    for (int j = (int) (cy - r - 1); j <= cy + r + 1; j++)
      for (int i = (int) (cx - r - 1); i <= cx + r + 1; i++) {
        double dx = (i + 0.5 - cx) / r, dy = (j + 0.5 - cy) / r;
        if (dx * dx + dy * dy > 1) continue;
        double half = Math.sqrt(1 - dy * dy);
        double term = half * (1 - 2 * k);     // +half = fully lit, -half = fully dark
        boolean dark = darkRight ? dx > term : dx < -term;
        // set clamps, so any sky above 243 gives 255.
        if (dark) c.set(i, j, sky + 12);      // just above sky — enough to separate
      }
  }

  /** Name for a phase (0..7), for captions. */
  public static String moonName(int phase) {
    // The names match the drawing: phase 2 darkens the right half. Default covers phase 4.
    return switch (Math.floorMod(phase, 8)) {
      case 0 -> "FULL MOON"; case 1, 7 -> "GIBBOUS"; case 2 -> "LAST QUARTER";
      case 3, 5 -> "CRESCENT"; case 6 -> "FIRST QUARTER"; default -> "NEW MOON";
    };
  }

  /** Small weather icon at (x, y). {@code kind}: 0 sun, 7 sun over wavy lines,
   *  1 sun behind a cloud, 6 crescent moon, 2 rain, 3 dark cloud with rain and lightning,
   *  4 falling flakes, 5 cloud with "?"; anything else a plain cloud. */
  static void wx(Canvas c, int x, int y, int kind, long t) {
    // Kinds 0, 7 and 6 return early with no cloud; kind 1 falls through, so the cloud is drawn
    // over its sun.
    switch (kind) {
      case 0:
      case 7:
        c.circle(x, y, 4.0, 240);
        for (int k = 0; k < 8; k++) {                        // turning rays
          double a = k * Math.PI / 4 + t / 20.0;
          c.line(x + Math.cos(a) * 5, y + Math.sin(a) * 5, x + Math.cos(a) * 7, y + Math.sin(a) * 7, 240);
        }
        if (kind == 7)
          for (int k = 0; k < 3; k++) {                      // wavy lines below
            int yy = y + 8 + k * 2;
            for (int i = -5; i <= 5; i++)
              c.set(x + i, yy + (int) Math.round(Math.sin((i + t / 3.0 + k) * 0.9)), 200);
          }
        return;
      case 1:
        c.circle(x + 3, y - 2, 3.0, 240);                    // sun behind the cloud
        break;
      case 6:
        c.circle(x, y, 4.0, 230);
        c.circle(x + 2, y - 1, 3.5, 25);                     // bite out of the disc
        return;
      default:
        break;
    }
    int shade = kind == 3 ? 150 : 225;
    c.ellipse(x, y, 6.0, 3.5, shade);
    c.circle(x - 2, y - 2, 3.0, shade);
    c.circle(x + 2, y - 3, 3.0, shade);
    if (kind == 2 || kind == 3) {
      for (int k = 0; k < 3; k++) {                          // falling rain streaks
        // t/2 is integer division, so the streaks step every two ticks through six offsets.
        int dy = (int) ((t / 2 + k * 3) % 6);
        c.line(x - 3 + k * 3, y + 4 + dy, x - 4 + k * 3, y + 6 + dy, 200);
      }
    }
    // Lightning is hidden for one 4-tick beat out of every 20.
    if (kind == 3 && t / 4 % 5 != 1) {                       // lightning, off one beat in five
      c.line(x, y + 3, x - 2, y + 7, 255);
      c.line(x - 2, y + 7, x + 1, y + 7, 255);
      c.line(x + 1, y + 7, x - 1, y + 11, 255);
    }
    if (kind == 4) {
      for (int k = 0; k < 4; k++) {                          // drifting flakes
        // Flakes fall 8 px, then wrap back to the top.
        double fy = y + 5 + (t / 3.0 + k * 2.5) % 8.0;
        double fx = x - 4 + k * 3 + Math.sin(t / 5.0 + k) * 1.2;
        c.set((int) fx, (int) fy, 250);
        c.set((int) fx + 1, (int) fy, 200);
      }
    }
    if (kind == 5) c.text("?", x - 1, y - 2, 30, 1);
  }

  /** A puff of cloud: a few overlapping ellipses, {@code s} = overall scale. */
  static void cloud(Canvas c, double x, double y, double s, int v) {
    c.ellipse(x, y, 7 * s, 2.5 * s, v);
    c.circle(x - 2 * s, y - 1.5 * s, 3 * s, v);
    c.circle(x + 2.5 * s, y - 2 * s, 3.5 * s, v);
  }

  /** Old-film look: {@code amount} specks of grain and, sometimes, a broken vertical
   *  scratch. Deterministic per frame. */
  static void filmLook(Canvas c, ProgCtx x, int amount) {
    for (int k = 0; k < amount; k++) {                    // fine grain
      // Seeding by tick and index shows the same grain for a given frame; offsets 500 and 900 give
      // separate streams for y and shade.
      int px = (int) (hash(x.t, k) * W), py = (int) (hash(x.t, k + 500) * H);
      c.set(px, py, hash(x.t, k + 900) < 0.5 ? 30 : 230);
    }
    // Decided once per 3 ticks, so a scratch holds for three frames. It breaks into 6-row
    // segments, each present about 80% of the time.
    if (hash(x.t / 3, 7) < 0.4) {                         // a vertical scratch
      int sx = (int) (hash(x.t / 3, 8) * W);
      for (int j = 0; j < H; j++)
        if (hash(j / 6, x.t / 3) < 0.8) c.set(sx, j, 200);
    }
  }

  /** Silent-film title card: dark card, double frame, corner dots and centred wrapped text. */
  static void intertitle(Canvas c, String text) {
    c.fill(12);                                           // dark card
    c.frame(4, 4, W - 8, H - 8, 200);                     // thin rule
    c.frame(6, 6, W - 12, H - 12, 120);
    // k%2 picks left or right, and k < 2 picks top or bottom.
    for (int k = 0; k < 4; k++)                         // corner dots
      c.circle(k % 2 == 0 ? 8 : W - 9, k < 2 ? 8 : H - 9, 2.0, 200);
    // 19 glyphs are 76 px, which fits inside the inner frame.
    List<String> lines = PixelFont.wrap(text, 19);
    // Example: three lines start at 36 - 10 = 26.
    int y0 = (H / 2 - lines.size() * 7 / 2);
    for (int i = 0; i < lines.size(); i++) c.textCentered(lines.get(i), y0 + i * 7, 225, 1);
  }

  /** A side-on steam engine whose right end is at {@code fx}, running on row {@code y}:
   *  boiler, cab with window, funnel, running board, four turning wheels and steam puffs. */
  static void train(Canvas c, ProgCtx x, double fx, int y, int v) {
    // Every part is measured back from fx; the running board reaches to fx + 1.
    c.rect((int) fx - 26, y - 9, 20, 9, v);                   // boiler
    c.rect((int) fx - 8, y - 14, 8, 14, v);                   // cab
    c.rect((int) fx - 7, y - 12, 3, 3, 200);                  // cab window
    c.rect((int) fx - 24, y - 14, 3, 5, v);                   // funnel
    c.rect((int) fx - 28, y - 3, 30, 3, v - 10);              // running board
    // wheels, each with a mark circling as it turns
    for (int k = 0; k < 4; k++) {
      c.circle(fx - 24 + k * 6, y + 1, 2.4, 20);              // wheel
      // All wheel marks share one phase, turning 0.5 rad per tick.
      c.set((int) (fx - 24 + k * 6 + Math.cos(x.t / 2.0) * 1.5),
            (int) (y + 1 + Math.sin(x.t / 2.0) * 1.5), 200);
    }
    // steam out of the funnel, drifting up-and-back and fading as it ages
    for (int k = 0; k < 5; k++) {
      // age runs 0..1 over 30 ticks, with puffs 6 ticks apart. Each puff moves 14 right and 12 up,
      // grows from radius 2 to 6 and fades from 200 to 140.
      double age = ((x.t + k * 6) % 30) / 30.0;
      c.circle(fx - 23 + age * 14, y - 16 - age * 12, 2.0 + age * 4, 200 - (int) (age * 60));
    }
  }

}
