package com.dalnelix.client.tv;

import com.dalnelix.broadcast.StoryGen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The 3x5 capitals font every programme, panel face and monitor wall draws with. Each glyph is
 * five rows, top to bottom, of three bits with 4 the leftmost column; characters advance 4 px.
 */
public final class PixelFont {

  private static final Map<Character, int[]> GLYPHS = new HashMap<>();

  static {
    def('A', "010", "101", "111", "101", "101");
    def('B', "110", "101", "110", "101", "110");
    def('C', "011", "100", "100", "100", "011");
    def('D', "110", "101", "101", "101", "110");
    def('E', "111", "100", "110", "100", "111");
    def('F', "111", "100", "110", "100", "100");
    def('G', "011", "100", "101", "101", "011");
    def('H', "101", "101", "111", "101", "101");
    def('I', "111", "010", "010", "010", "111");
    def('J', "001", "001", "001", "101", "010");
    def('K', "101", "101", "110", "101", "101");
    def('L', "100", "100", "100", "100", "111");
    def('M', "101", "111", "111", "101", "101");
    def('N', "110", "101", "101", "101", "101");
    def('O', "010", "101", "101", "101", "010");
    def('P', "110", "101", "110", "100", "100");
    def('Q', "010", "101", "101", "110", "011");
    def('R', "110", "101", "110", "101", "101");
    def('S', "011", "100", "010", "001", "110");
    def('T', "111", "010", "010", "010", "010");
    def('U', "101", "101", "101", "101", "111");
    def('V', "101", "101", "101", "101", "010");
    def('W', "101", "101", "111", "111", "101");
    def('X', "101", "101", "010", "101", "101");
    def('Y', "101", "101", "010", "010", "010");
    def('Z', "111", "001", "010", "100", "111");
    def('0', "111", "101", "101", "101", "111");
    def('1', "010", "110", "010", "010", "111");
    def('2', "110", "001", "010", "100", "111");
    def('3', "110", "001", "010", "001", "110");
    def('4', "101", "101", "111", "001", "001");
    def('5', "111", "100", "110", "001", "110");
    def('6', "011", "100", "111", "101", "111");
    def('7', "111", "001", "010", "010", "010");
    def('8', "111", "101", "111", "101", "111");
    def('9', "111", "101", "111", "001", "110");
    def('!', "010", "010", "010", "000", "010");
    def('"', "101", "101", "000", "000", "000");
    def('&', "010", "101", "010", "101", "011");
    def('\'', "010", "010", "000", "000", "000");
    def('(', "001", "010", "010", "010", "001");
    def(')', "100", "010", "010", "010", "100");
    def('*', "000", "101", "010", "101", "000");
    def('+', "000", "010", "111", "010", "000");
    def(',', "000", "000", "000", "010", "100");
    def('-', "000", "000", "111", "000", "000");
    def('.', "000", "000", "000", "000", "010");
    def('/', "001", "001", "010", "100", "100");
    def(':', "000", "010", "000", "010", "000");
    def(';', "000", "010", "000", "010", "100");
    def('=', "000", "111", "000", "111", "000");
    def('?', "110", "001", "010", "000", "010");
    def('°', "010", "101", "010", "000", "000");
  }

  private PixelFont() {}

  private static void def(char c, String... rows) {
    int[] g = new int[5];
    for (int r = 0; r < 5; r++) g[r] = Integer.parseInt(rows[r], 2);
    GLYPHS.put(c, g);
  }

  /** The glyph for {@code c}, lower case drawn as capitals; null where the font has none. */
  public static int[] glyph(char c) {
    return GLYPHS.get(Character.toUpperCase(c));
  }

  /** Inked width of {@code s}: 4 px a character, less the gap after the last one. */
  public static int width(String s, int scale) {
    return Math.max(0, s.length() * 4 * scale - scale);
  }

  /** Stamps {@code s} in grey {@code v}; returns the pen position after the last character. */
  public static int draw(Canvas c, String s, int x, int y, int v, int scale) {
    int cx = x;
    for (int i = 0; i < s.length(); i++) {
      int[] g = glyph(s.charAt(i));
      if (g != null)
        for (int r = 0; r < 5; r++)
          for (int col = 0; col < 3; col++)
            if (((g[r] >> (2 - col)) & 1) != 0)
              for (int dy = 0; dy < scale; dy++)
                for (int dx = 0; dx < scale; dx++)
                  c.set(cx + col * scale + dx, y + r * scale + dy, v);
      cx += 4 * scale;
    }
    return cx;
  }

  /**
   * Greedy word wrap into lines of at most {@code maxChars}, as StoryGen wraps (the spaces at a
   * break are dropped, a longer word is split), and a newline always breaks.
   */
  public static List<String> wrap(String s, int maxChars) {
    List<String> out = new ArrayList<>();
    for (String para : s.split("\n", -1)) out.addAll(StoryGen.wrap(para, maxChars));
    return out;
  }
}
