package com.dalnelix.client.tv;

/** A tiny rasteriser over a 96x72 {@link Canvas}: plots shape primitives in MODEL space through
 *  a camera.
 *
 *  The camera maps model units to pixels linearly: {@code px = (mx - ox) * zoom}.
 *
 *  Rasterisation rule is "pixel centre inside the shape" — no supersampling. */
final class Pen
{
    /**
     * Fixed canvas size, used by the clamps and the hairline bounds check.
     */
    private static final int W = 96, H = 72;
    Canvas c;
    /** model→pixel scale. */
    double zoom = 1;
    /** Model coordinate at the top-left pixel. */
    double ox, oy;
    /** Plot a checkerboard dither, lightened, instead of a flat fill. */
    boolean ghost;
    /** Offset added to every tone after {@link #gain}. */
    int bias;
    /** Scale applied to every tone before {@link #bias}. */
    double gain = 1;

    Pen on(Canvas canvas) { this.c = canvas; return this; }
    /**
     * Puts model point (cx, cy) at the canvas centre. For example, zoom 2 on (48, 36) gives ox=24
     * and oy=18.
     */
    Pen camera(double zoom, double cx, double cy)
    {
        this.zoom = zoom;
        // Centre the focus point in the canvas.
        this.ox = cx - W / 2.0 / zoom;
        this.oy = cy - H / 2.0 / zoom;
        return this;
    }
    /**
     * At zoom 1 centred on (48, 36), ox=oy=0, so model units equal pixels.
     */
    Pen wide() { return camera(1.0, 48.0, 36.0); }
    double sx(double x) { return (x - ox) * zoom; }
    double sy(double y) { return (y - oy) * zoom; }
    /** True once the camera is zoomed in close. */
    boolean close() { return zoom >= 2.6; }

    private int tone(int v)
    {
        // Gain first, then bias, then the ghost's +40 lift; only the lift is capped at 255.
        int t = (int) (v * gain) + bias;
        return ghost ? Math.min(255, t + 40) : t;
    }
    /** A ghost plots every other cell of the underlying shape. */
    private void plot(int i, int j, int v)
    {
        // Skips cells where i+j is odd, a checkerboard tied to the canvas rather than to the
        // shape.
        if (ghost && ((i + j) & 1) != 0) return;
        c.set(i, j, v);
    }

    // ---- primitives: all MODEL coordinates -----------------------------------------------

    void rect(double x, double y, double w, double h, int v)
    {
        // Edges round to the nearest pixel, so a pixel fills when its centre is inside; the far
        // edge is exclusive. A negative width or height fills nothing.
        int x0 = clampX(Math.floor(sx(x) + 0.5)), x1 = clampX(Math.floor(sx(x + w) + 0.5));
        int y0 = clampY(Math.floor(sy(y) + 0.5)), y1 = clampY(Math.floor(sy(y + h) + 0.5));
        // Never collapse to nothing that was asked for: a thin rect on screen still gets one pixel.
        if (x1 == x0 && w > 0 && sx(x) >= 0 && sx(x) < W) x1 = x0 + 1;
        // The one-pixel guarantee applies only when the near edge is on the canvas.
        if (y1 == y0 && h > 0 && sy(y) >= 0 && sy(y) < H) y1 = y0 + 1;
        int t = tone(v);
        for (int j = y0; j < y1; j++) for (int i = x0; i < x1; i++) plot(i, j, t);
    }

    /** Filled ellipse. */
    void ellipse(double cx, double cy, double rx, double ry, int v)
    {
        // Radii floor at half a pixel so the divisions below never see zero.
        double scx = sx(cx), scy = sy(cy), srx = Math.max(0.5, rx * zoom), sry = Math.max(0.5, ry * zoom);
        // Upper bounds are exclusive, hence the +1 past the ceiling.
        int x0 = clampX(Math.floor(scx - srx)), x1 = clampX(Math.ceil(scx + srx) + 1);
        int y0 = clampY(Math.floor(scy - sry)), y1 = clampY(Math.ceil(scy + sry) + 1);
        int t = tone(v);
        for (int j = y0; j < y1; j++)
        {
            double dy = (j + 0.5 - scy) / sry;
            for (int i = x0; i < x1; i++)
            {
                double dx = (i + 0.5 - scx) / srx;
                // Tested at pixel centres; centres exactly on the rim count as inside.
                if (dx * dx + dy * dy <= 1) plot(i, j, t);
            }
        }
    }

    /** Filled circle. */
    void circle(double cx, double cy, double r, int v) { ellipse(cx, cy, r, r, v); }

    /** Upper half of an ellipse. {@code cy} is the bottom edge. */
    void dome(double cx, double cy, double rx, double ry, int v)
    {
        double scx = sx(cx), scy = sy(cy), srx = Math.max(0.5, rx * zoom), sry = Math.max(0.5, ry * zoom);
        int x0 = clampX(Math.floor(scx - srx)), x1 = clampX(Math.ceil(scx + srx) + 1);
        // Rows are scanned only while their pixel centres lie on or above cy, so the lower half is never filled.
        int y0 = clampY(Math.floor(scy - sry)), y1 = clampY(Math.floor(scy + 0.5));
        int t = tone(v);
        for (int j = y0; j < y1; j++)
        {
            double dy = (j + 0.5 - scy) / sry;
            for (int i = x0; i < x1; i++)
            {
                double dx = (i + 0.5 - scx) / srx;
                if (dx * dx + dy * dy <= 1) plot(i, j, t);
            }
        }
    }

    /** Solid triangle. Points in model coordinates, any winding. */
    void tri(double x0, double y0, double x1, double y1, double x2, double y2, int v)
    {
        double ax = sx(x0), ay = sy(y0), bx = sx(x1), by = sy(y1), cx = sx(x2), cy = sy(y2);
        int minX = clampX(Math.floor(Math.min(ax, Math.min(bx, cx))));
        int maxX = clampX(Math.ceil(Math.max(ax, Math.max(bx, cx))) + 1);
        int minY = clampY(Math.floor(Math.min(ay, Math.min(by, cy))));
        int maxY = clampY(Math.ceil(Math.max(ay, Math.max(by, cy))) + 1);
        int t = tone(v);
        for (int j = minY; j < maxY; j++)
        {
            double py = j + 0.5;
            for (int i = minX; i < maxX; i++)
            {
                double px = i + 0.5;
                // Edge functions for the three sides. A pixel is inside unless their signs
                // disagree, so either winding works and centres on an edge are included.
                double d1 = (px - bx) * (ay - by) - (ax - bx) * (py - by);
                double d2 = (px - cx) * (by - cy) - (bx - cx) * (py - cy);
                double d3 = (px - ax) * (cy - ay) - (cx - ax) * (py - ay);
                boolean neg = d1 < 0 || d2 < 0 || d3 < 0, pos = d1 > 0 || d2 > 0 || d3 > 0;
                if (!(neg && pos)) plot(i, j, t);
            }
        }
    }

    /** Solid quad as two triangles. */
    void quad(double x0, double y0, double x1, double y1,
              double x2, double y2, double x3, double y3, int v)
    {
        // Splits along the 0-2 diagonal, so the corners must go round the outline in order.
        tri(x0, y0, x1, y1, x2, y2, v);
        tri(x0, y0, x2, y2, x3, y3, v);
    }

    /** Thick segment. Width is in model units. */
    void line(double x0, double y0, double x1, double y1, double width, int v)
    {
        double ax = sx(x0), ay = sy(y0), bx = sx(x1), by = sy(y1), sw = width * zoom;
        int t = tone(v);
        // Hairlines are stepped pixel by pixel rather than tested against a radius.
        if (sw <= 1.2)
        {
            // The step count is the larger axis span in pixels, so there are no gaps. It is capped
            // at 400 to bound very long lines.
            int n = (int) Math.max(1, Math.ceil(Math.max(Math.abs(bx - ax), Math.abs(by - ay))));
            if (n > 400) n = 400;
            // k runs to n inclusive, so both end points are plotted.
            for (int k = 0; k <= n; k++)
            {
                double f = k / (double) n;
                int i = (int) Math.floor(ax + (bx - ax) * f), j = (int) Math.floor(ay + (by - ay) * f);
                if (i >= 0 && j >= 0 && i < W && j < H) plot(i, j, t);
            }
            return;
        }
        // Each pixel centre is tested by its distance to the segment. Clamping f to 0..1 rounds
        // the ends.
        double r = sw / 2;
        int minX = clampX(Math.floor(Math.min(ax, bx) - r)), maxX = clampX(Math.ceil(Math.max(ax, bx) + r) + 1);
        int minY = clampY(Math.floor(Math.min(ay, by) - r)), maxY = clampY(Math.ceil(Math.max(ay, by) + r) + 1);
        // The 1e-6 floor stops a zero-length segment from dividing by zero; such a segment draws a
        // disc.
        double dx = bx - ax, dy = by - ay, len2 = Math.max(1e-6, dx * dx + dy * dy);
        for (int j = minY; j < maxY; j++) for (int i = minX; i < maxX; i++)
        {
            double px = i + 0.5 - ax, py = j + 0.5 - ay;
            double f = Math.max(0, Math.min(1, (px * dx + py * dy) / len2));
            double ex = px - f * dx, ey = py - f * dy;
            if (ex * ex + ey * ey <= r * r) plot(i, j, t);
        }
    }

    /** Circle outline. Band is in model units. */
    void ring(double cx, double cy, double r, double width, int v)
    {
        // The band is at least 1 px wide and centred on the radius.
        double scx = sx(cx), scy = sy(cy), sr = r * zoom, sw = Math.max(1, width * zoom);
        int x0 = clampX(Math.floor(scx - sr - sw)), x1 = clampX(Math.ceil(scx + sr + sw) + 1);
        int y0 = clampY(Math.floor(scy - sr - sw)), y1 = clampY(Math.ceil(scy + sr + sw) + 1);
        int t = tone(v);
        for (int j = y0; j < y1; j++) for (int i = x0; i < x1; i++)
        {
            double d = Math.hypot(i + 0.5 - scx, j + 0.5 - scy);
            if (Math.abs(d - sr) <= sw / 2) plot(i, j, t);
        }
    }

    /** Full-width vertical ramp between two model heights. */
    void gradient(double y0, double y1, int top, int bottom)
    {
        // Ignores the x camera: every row spans the full width.
        int j0 = clampY(Math.floor(sy(y0))), j1 = clampY(Math.ceil(sy(y1)));
        double span = Math.max(1e-6, sy(y1) - sy(y0));
        for (int j = j0; j < j1; j++)
        {
            // The ramp position is measured at each row's pixel centre and clamped to 0..1.
            double f = Math.max(0, Math.min(1, (j + 0.5 - sy(y0)) / span));
            // The tone passes through gain, bias and ghost like any other shape.
            int t = tone((int) (top + (bottom - top) * f));
            for (int i = 0; i < W; i++) plot(i, j, t);
        }
    }

    // ---- points and text -----------------------------------------------------------------

    void dot(double x, double y, int v)
    {
        // Floors rather than rounds, unlike rect().
        int i = (int) Math.floor(sx(x)), j = (int) Math.floor(sy(y));
        if (i >= 0 && j >= 0 && i < W && j < H) plot(i, j, tone(v));
    }

    void text(String s, double x, double y, int v)
    {
        // Glyph scale follows the rounded zoom, so text grows with the camera.
        int scale = (int) Math.max(1, Math.round(zoom)); // never below 1
        PixelFont.draw(c, s, (int) Math.round(sx(x)), (int) Math.round(sy(y)), tone(v), scale);
    }

    /**
     * Clamped to 0..W (or 0..H) inclusive, so the results work as exclusive loop bounds.
     */
    private static int clampX(double v) { return (int) Math.max(0, Math.min(W, v)); }
    private static int clampY(double v) { return (int) Math.max(0, Math.min(H, v)); }
}
