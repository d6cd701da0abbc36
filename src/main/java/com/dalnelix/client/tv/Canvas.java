package com.dalnelix.client.tv;

import java.util.Arrays;

/**
 * A small raster. Each pixel is either a grey level 0..255, tagged with the {@link #GREY}
 * bit, or an untagged 24-bit RGB colour. {@link #toARGB} turns the buffer into screen
 * pixels with a CRT look.
 */
public final class Canvas {
  public static final int W = 96;
  public static final int H = 72;

  public final int w, h;
  /**
   * Row-major, index y*w + x. Grey pixels carry the GREY bit, so grey
   * level 0 and RGB black (0) are stored differently.
   */
  final int[] px;          // grey pixels carry the GREY bit; RGB pixels are plain 0xRRGGBB

  /** Frame counter kept with the canvas. */
  public int frames;

  /** Tag bit marking a pixel as a grey level rather than an RGB colour. */
  private static final int GREY = 0x0100_0000;

  public Canvas() { this(W, H); }

  public Canvas(int w, int h) {
    this.w = w;
    this.h = h;
    this.px = new int[w * h];
  }

  // ---- primitives -------------------------------------------------------

  public void fill(int v) { Arrays.fill(px, GREY | clamp(v)); }

  public void set(int x, int y, int v) {
    if (x < 0 || y < 0 || x >= w || y >= h) return;
    px[y * w + x] = GREY | clamp(v);
  }

  /** Stamp a raw RGB value (the top byte is dropped). */
  public void rgb(int x, int y, int rgb) {
    if (x < 0 || y < 0 || x >= w || y >= h) return;
    px[y * w + x] = rgb & 0x00FF_FFFF;
  }

  public int get(int x, int y) {
    if (x < 0 || y < 0 || x >= w || y >= h) return 0;
    // Out-of-range reads return 0. Example: RGB (255, 0, 0) reads back as 85, with the division
    // truncating.
    int p = px[y * w + x];
    // RGB pixels read back as the average of their channels.
    return (p & GREY) != 0 ? p & 0xff : ((p >> 16 & 0xff) + (p >> 8 & 0xff) + (p & 0xff)) / 3;
  }

  /** Read back a pixel exactly as stored. Out of range reads back as grey black ({@link #GREY}). */
  int raw(int x, int y) {
    // Unlike get, which returns 0 here.
    return x < 0 || y < 0 || x >= w || y >= h ? GREY : px[y * w + x];
  }

  /** Store a pixel value as is. Bounds-checked like {@link #set}; out-of-range stamps are dropped. */
  void setRaw(int x, int y, int raw) {
    if (x < 0 || y < 0 || x >= w || y >= h) return;
    // No clamp or tag is added, so callers must keep the tag convention themselves.
    px[y * w + x] = raw;
  }

  public void rect(int x, int y, int rw, int rh, int v) {
    // Clipped to the canvas; zero or negative rw or rh draws nothing.
    for (int j = Math.max(0, y); j < Math.min(h, y + rh); j++)
      for (int i = Math.max(0, x); i < Math.min(w, x + rw); i++)
        px[j * w + i] = GREY | clamp(v);
  }

  /** Fill a rect with a raw RGB colour. */
  public void rgbRect(int x, int y, int rw, int rh, int rgb) {
    for (int j = Math.max(0, y); j < Math.min(h, y + rh); j++)
      for (int i = Math.max(0, x); i < Math.min(w, x + rw); i++)
        px[j * w + i] = rgb & 0x00FF_FFFF;
  }

  public void frame(int x, int y, int rw, int rh, int v) {
    rect(x, y, rw, 1, v); rect(x, y + rh - 1, rw, 1, v);
    rect(x, y, 1, rh, v); rect(x + rw - 1, y, 1, rh, v);
  }

  public void circle(double cx, double cy, double r, int v) {
    for (int j = (int) Math.floor(cy - r); j <= Math.ceil(cy + r); j++)
      for (int i = (int) Math.floor(cx - r); i <= Math.ceil(cx + r); i++) {
        // Coverage is tested at pixel centres (i + 0.5); ring, ellipse and tri use the same
        // convention.
        double dx = i + 0.5 - cx, dy = j + 0.5 - cy;
        if (dx * dx + dy * dy <= r * r) set(i, j, v);
      }
  }

  public void ring(double cx, double cy, double r, double thick, int v) {
    // The scan box reaches only r + 1 from the centre, so a band is drawn whole only while thick
    // is about 2 or less.
    for (int j = (int) Math.floor(cy - r - 1); j <= Math.ceil(cy + r + 1); j++)
      for (int i = (int) Math.floor(cx - r - 1); i <= Math.ceil(cx + r + 1); i++) {
        double d = Math.sqrt((i + 0.5 - cx) * (i + 0.5 - cx) + (j + 0.5 - cy) * (j + 0.5 - cy));
        if (Math.abs(d - r) <= thick / 2) set(i, j, v);
      }
  }

  public void ellipse(double cx, double cy, double rx, double ry, int v) {
    for (int j = (int) Math.floor(cy - ry); j <= Math.ceil(cy + ry); j++)
      for (int i = (int) Math.floor(cx - rx); i <= Math.ceil(cx + rx); i++) {
        double dx = (i + 0.5 - cx) / rx, dy = (j + 0.5 - cy) / ry;
        if (dx * dx + dy * dy <= 1) set(i, j, v);
      }
  }

  public void line(double x0, double y0, double x1, double y1, int v) {
    // Steps along the longer axis, rounded up and at least 1, so a zero-length line plots one
    // pixel and t never divides by zero. Example: (0,0) to (5,2) gives n = 5 and six points,
    // floored rather than rounded.
    int n = (int) Math.max(1, Math.ceil(Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0))));
    for (int k = 0; k <= n; k++) {
      double t = k / (double) n;
      set((int) Math.floor(x0 + (x1 - x0) * t), (int) Math.floor(y0 + (y1 - y0) * t), v);
    }
  }

  public void thickLine(double x0, double y0, double x1, double y1, int v) {
    line(x0, y0, x1, y1, v);
    // The second pass is shifted one pixel right, so only horizontal width is added; a flat line
    // stays one pixel tall.
    line(x0 + 1, y0, x1 + 1, y1, v);
  }

  /** Solid triangle: a pixel is filled when its centre is on the inner side of all three edges. */
  public void tri(double x0, double y0, double x1, double y1, double x2, double y2, int v) {
    int minX = (int) Math.floor(Math.min(x0, Math.min(x1, x2)));
    int maxX = (int) Math.ceil(Math.max(x0, Math.max(x1, x2)));
    int minY = (int) Math.floor(Math.min(y0, Math.min(y1, y2)));
    int maxY = (int) Math.ceil(Math.max(y0, Math.max(y1, y2)));
    for (int j = minY; j <= maxY; j++)
      for (int i = minX; i <= maxX; i++) {
        double px = i + 0.5, py = j + 0.5;
        // Edge functions of the pixel centre against each side. A pixel is skipped only when the
        // signs disagree, so either winding fills and pixels exactly on an edge count as inside.
        double d1 = (px - x1) * (y0 - y1) - (x0 - x1) * (py - y1);
        double d2 = (px - x2) * (y1 - y2) - (x1 - x2) * (py - y2);
        double d3 = (px - x0) * (y2 - y0) - (x2 - x0) * (py - y0);
        boolean neg = d1 < 0 || d2 < 0 || d3 < 0, pos = d1 > 0 || d2 > 0 || d3 > 0;
        if (!(neg && pos)) set(i, j, v);
      }
  }

  /** Vertical gradient from {@code top} to {@code bottom} between two y rows. */
  public void gradient(int y0, int y1, int top, int bottom) {
    for (int j = y0; j < y1; j++) {
      // Dividing by the span less one makes the last row, y1 - 1, land exactly on bottom, and
      // max(1, ...) covers a one-row span. Example: y0 0, y1 5, top 0, bottom 200 gives 0, 50,
      // 100, 150, 200.
      int v = top + (bottom - top) * (j - y0) / Math.max(1, y1 - y0 - 1);
      rect(0, j, w, 1, v);
    }
  }

  public int text(String s, int x, int y, int v, int scale) {
    return PixelFont.draw(this, s, x, y, v, scale);
  }

  public void textCentered(String s, int y, int v, int scale) {
    text(s, (w - PixelFont.width(s, scale)) / 2, y, v, scale);
  }

  /** Draw pixel-font text (3x5 glyphs, 4 px advance) in a full RGB colour. */
  public void rgbText(String s, int x, int y, int rgb) {
    // Glyph rows hold 3 bits, with bit 2 as the leftmost column. This is always scale 1.
    int cx = x;
    for (int i = 0; i < s.length(); i++) {
      int[] g = PixelFont.glyph(s.charAt(i));
      if (g != null)
        for (int r = 0; r < 5; r++)
          for (int col = 0; col < 3; col++)
            if (((g[r] >> (2 - col)) & 1) != 0) rgb(cx + col, y + r, rgb);
      // Characters without a glyph still advance 4 px.
      cx += 4;
    }
  }

  /** Text with a one-pixel outline in {@code shadow} all around it. */
  public void caption(String s, int x, int y, int v, int shadow) {
    // The shadow is stamped at all eight neighbouring offsets first, so the final pass in v lands
    // on top.
    for (int dx = -1; dx <= 1; dx++) {
      for (int dy = -1; dy <= 1; dy++) {
        if (dx != 0 || dy != 0) PixelFont.draw(this, s, x + dx, y + dy, shadow, 1);
      }
    }
    PixelFont.draw(this, s, x, y, v, 1);
  }

  public void captionCentered(String s, int y, int v, int shadow) {
    caption(s, (w - PixelFont.width(s, 1)) / 2, y, v, shadow);
  }

  /** Darken every pixel in place: {@code amount} 1..3 steps to 3/4, 1/2 or 1/4 brightness.
   *  Handles both grey and RGB pixels (same tag-bit test as {@link #get}). */
  public void darken(int amount) {
    if (amount <= 0) return;
    for (int i = 0; i < px.length; i++) {
      int p = px[i];
      // Integer scaling truncates: grey 200 becomes 150 at amount 1 and 50 at amount 3.
      if ((p & GREY) != 0) px[i] = GREY | (p & 0xff) * (4 - amount) / 4;
      else {
        int r = (p >> 16 & 0xff) * (4 - amount) / 4, g = (p >> 8 & 0xff) * (4 - amount) / 4,
            b = (p & 0xff) * (4 - amount) / 4;
        px[i] = (r << 16) | (g << 8) | b;
      }
    }
  }

  /** Nearest-neighbour scale of another buffer into this one. */
  public void blit(Canvas src) {
    for (int j = 0; j < h; j++) {
      // Integer index scaling picks the source pixel. Example: a 96-wide source into 192 columns
      // means column 5 reads source column 2. Tags are copied along with the pixels.
      int sy = j * src.h / h;
      for (int i = 0; i < w; i++) {
        px[j * w + i] = src.px[sy * src.w + i * src.w / w];
      }
    }
  }

  /** Copy another canvas's pixels into this one in place; only the overlapping length is copied. */
  void copyFrom(Canvas src) { System.arraycopy(src.px, 0, px, 0, Math.min(px.length, src.px.length)); }

  static int clamp(int v) { return v < 0 ? 0 : v > 255 ? 255 : v; }
  // ---- the tube: tint, scan lines, vignette, corner rounding -------------

  /** Convert to ARGB with the CRT treatment. */
  public void toARGB(int[] out) {
    // Dark scan lines fall on every other band of h/72 rows: every odd row at h = 72, every other
    // pair of rows at h = 144.
    int lineEvery = Math.max(1, h / H);
    // At W wide the corner radius is 7 px.
    double corner = 7.0 * w / W;   // corner radius scales with resolution
    for (int j = 0; j < h; j++) {
      double vy = (j - (h - 1) / 2.0) / (h / 2.0);
      boolean dark = (j / lineEvery) % 2 == 1;
      for (int i = 0; i < w; i++) {
        // vignette: brightness falls off towards the corners
        double vx = (i - (w - 1) / 2.0) / (w / 2.0);
        // Vignette: the centre works out to 1.12 and is clamped to 1.0, so the middle stays at
        // full brightness out to vx² + vy² of about 0.29. The far corners fall to about 0.28,
        // never below the 0.25 floor. Scan-line rows then drop to 84% of that.
        double vig = 1.12 - 0.42 * (vx * vx + vy * vy);
        vig = Math.max(0.25, Math.min(1.0, vig));
        if (dark) vig *= 0.84;

        int r, g, b;
        int p = px[j * w + i];
        if ((p & GREY) != 0) {
          // Grey pixel: given a faint cool tint.
          int v = p & 0xff;
          // Tint example: grey level 200 becomes r 168, g 184, b 208 before the vignette, and
          // black keeps a faint blue of 8.
          r = (int) (v * 0.84);
          g = (int) (v * 0.92);
          b = Math.min(255, v + 8);
        } else {
          // Full-colour RGB pixel: used as is.
          r = (p >> 16) & 0xff;  g = (p >> 8) & 0xff;  b = p & 0xff;
        }
        r = clamp((int) (r * vig));
        g = clamp((int) (g * vig));
        b = clamp((int) (b * vig));

        // rounded corners
        double cx = Math.max(0, Math.abs(i - (w - 1) / 2.0) - (w / 2.0 - corner));
        // cx and cy measure how far the pixel lies past the inner straight edges.
        double cy = Math.max(0, Math.abs(j - (h - 1) / 2.0) - (h / 2.0 - corner));
        // Beyond a quarter circle of radius corner, the pixel is forced to 12, with no tint or
        // vignette.
        if (cx * cx + cy * cy > corner * corner) { r = g = b = 12; }

        // out must hold at least w*h entries, laid out like px.
        out[j * w + i] = 0xFF00_0000 | (r << 16) | (g << 8) | b;
      }
    }
  }
}
