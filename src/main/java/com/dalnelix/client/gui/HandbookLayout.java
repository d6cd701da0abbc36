package com.dalnelix.client.gui;

import com.dalnelix.item.Handbook;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.ToIntFunction;

/**
 * The handbook's layout without a screen: turns the {@link Handbook} chapters
 * into pages, from nothing but a text-width measure.
 */
final class HandbookLayout {

    static final int LINE = 10;
    /** line height of small text */
    static final int SMALL_LINE = 7;
    /** scale small text is drawn at */
    static final float SMALL = .75f;
    static final int RECIPE_H = 68, ITEM_ROW = 18, BULLET_INDENT = 10, BOX_PAD = 4;

    static final int NORMAL = 0, EMPH = 1, LINK = 2, HEAD = 3, LABEL = 4;

    static final class Run {
        final String text;
        final int style;
        final String link; // the entry this run links to, or null
        final int x;       // offset within its line

        Run(String text, int style, String link, int x) {
            this.text = text;
            this.style = style;
            this.link = link;
            this.x = x;
        }
    }

    /** One settled line: its runs in order, and its bullet if it has one */
    static final class Line {
        final List<Run> runs = new ArrayList<>();
        String marker = "";
    }

    /** One placed element, as much of it as its page holds */
    static final class Block {
        final Handbook.Element element;
        final Handbook.Kind kind;
        final int y, h;
        final List<Line> lines;
        int cols = 1; // columns of an item grid
        List<String> caption = new ArrayList<>();

        /** false for a piece carried over from a previous page */
        boolean first = true;

        Block(Handbook.Element element, Handbook.Kind kind, int y, int h, List<Line> lines) {
            this.element = element;
            this.kind = kind;
            this.y = y;
            this.h = h;
            this.lines = lines;
        }
    }

    static final class Page {
        final int chapter; // -1 outside any chapter, -2 for the closing blank
        final List<Block> blocks = new ArrayList<>();

        Page(int chapter) {
            this.chapter = chapter;
        }
    }

    final List<Page> pages = new ArrayList<>();
    /** page index where each chapter begins */
    final int[] chapterStart;
    /** How to Play's blocks, laid out without page breaks */
    final List<Block> howTo;

    private final ToIntFunction<String> width;
    private final Function<String, String> names;
    private final DiagramHeights diagrams;
    private final int textW, pageH;

    private Page page;
    private int y;
    private final List<Handbook.Element> floating = new ArrayList<>();

    HandbookLayout(List<Handbook.Chapter> chapters, ToIntFunction<String> width,
                   Function<String, String> names, DiagramHeights diagrams, int textW, int pageH) {
        this.width = width;
        this.names = names;
        this.diagrams = diagrams;
        this.textW = textW;
        this.pageH = pageH;
        chapterStart = new int[chapters.size()];

        page = new Page(-1);
        y = 0;
        for (Handbook.Element e : Handbook.howTo().elements()) {
            place(e, null, -1);
        }
        howTo = page.blocks;

        pages.add(new Page(-1));
        pages.add(new Page(-1));

        for (int c = 0; c < chapters.size(); c++) {
            newPage(c);
            chapterStart[c] = pages.size() - 1;
            List<Handbook.Element> els = chapters.get(c).elements();
            for (int i = 0; i < els.size(); i++) {
                place(els.get(i), i + 1 < els.size() ? els.get(i + 1) : null, c);
            }
            while (!floating.isEmpty()) {
                newPage(c); // place the diagrams still waiting
            }
        }

        // pad to an even number of pages
        if (pages.size() % 2 == 1) {
            pages.add(new Page(-2));
        }
    }

    /** The chapter a page belongs to, or -1 */
    int chapterOf(int pageIndex) {
        return pageIndex < 0 || pageIndex >= pages.size() ? -1 : pages.get(pageIndex).chapter;
    }

    private void newPage(int chapter) {
        page = new Page(chapter);
        pages.add(page);
        y = 0;
        List<Handbook.Element> waiting = new ArrayList<>(floating);
        floating.clear();
        for (Handbook.Element e : waiting) {
            place(e, null, chapter); // fresh page, so it is placed whatever its size
        }
    }

    private int room() {
        return pageH - y;
    }

    private void gap(int g) {
        if (y > 0) {
            y += g;
        }
    }

    private void ensure(int h, int chapter) {
        if (y > 0 && h > room()) {
            if (chapter < 0) {
                return; // no page breaks outside chapters
            }
            newPage(chapter);
        }
    }

    private void place(Handbook.Element e, Handbook.Element next, int chapter) {
        switch (e.kind) {
            case BREAK:
                if (y > 0 && chapter >= 0) {
                    newPage(chapter); // force a new page and consume this break
                }
                return;

            case HEADING: {
                List<Line> lines = wrap(e.text[0], textW, HEAD);
                int h = lines.size() * LINE + 3;
                gap(4);
                ensure(h + 2 + keepHeight(next), chapter);
                add(new Block(e, e.kind, y, h, lines));
                y += h + 2;
                return;
            }

            case TEXT: {
                gap(1);
                flow(e, wrap(e.text[0], textW, NORMAL), chapter);
                y += 4;
                return;
            }

            case BULLETS:
            case STEPS: {
                gap(1);
                List<Line> lines = new ArrayList<>();
                for (int i = 0; i < e.text.length; i++) {
                    List<Line> item = wrap(e.text[i], textW - BULLET_INDENT, NORMAL);
                    if (!item.isEmpty()) {
                        item.get(0).marker = e.kind == Handbook.Kind.STEPS ? (i + 1) + "." : "*";
                    }
                    lines.addAll(item);
                }
                flow(e, lines, chapter);
                y += 4;
                return;
            }

            case TIP:
            case WARNING: {
                List<Line> lines = boxLines(e);
                int h = lines.size() * LINE + BOX_PAD * 2 - 1;
                gap(2);
                ensure(h, chapter);
                add(new Block(e, e.kind, y, h, lines));
                y += h + 5;
                return;
            }

            case EXAMPLE: {
                List<Line> lines = new ArrayList<>();
                for (String s : e.text) {
                    Line l = new Line();
                    l.runs.add(new Run(s, NORMAL, null, 0));
                    lines.add(l);
                }
                int h = lines.size() * LINE + BOX_PAD * 2 - 2;
                gap(2);
                ensure(h, chapter);
                add(new Block(e, e.kind, y, h, lines));
                y += h + 5;
                return;
            }

            case RECIPE:
                gap(4);
                ensure(RECIPE_H, chapter);
                add(new Block(e, e.kind, y, RECIPE_H, new ArrayList<>()));
                y += RECIPE_H + 2;
                return;

            case ITEMS: {
                int n = e.refs.length;
                int widest = 0;
                for (int i = 0; i < n; i++) {
                    widest = Math.max(widest, width.applyAsInt(label(e, i)));
                }
                int cols = widest + 20 <= textW / 2 - 2 ? 2 : 1;
                int rows = (n + cols - 1) / cols;
                int h = rows * ITEM_ROW;
                gap(2);
                ensure(h, chapter);
                Block b = new Block(e, e.kind, y, h, new ArrayList<>());
                b.cols = cols;
                add(b);
                y += h + 4;
                return;
            }

            case DIAGRAM: {
                List<String> cap = e.text.length == 0 || e.text[0].isEmpty()
                        ? new ArrayList<>() : wrapPlain(e.text[0], (int) (textW / SMALL));
                int h = diagrams.height(e.refs[0])
                        + (cap.isEmpty() ? 0 : 2 + cap.size() * SMALL_LINE);

                if (chapter >= 0 && y > 0 && h + 4 > room() && room() >= 30) {
                    floating.add(e); // placed at the top of the next page
                    return;
                }
                gap(4);
                ensure(h, chapter); // a diagram taller than any page spills - nothing better
                Block b = new Block(e, e.kind, y, h, new ArrayList<>());
                b.caption = cap;
                add(b);
                y += h + 5;
                return;
            }

            default:
                return;
        }
    }

    /** How much of the next element a heading keeps with it on its page */
    private int keepHeight(Handbook.Element next) {
        if (next == null) {
            return 0;
        }
        switch (next.kind) {
            case TEXT:
            case BULLETS:
            case STEPS:
                return LINE * 2 + 1;
            case TIP:
            case WARNING:
                return boxLines(next).size() * LINE + BOX_PAD * 2 + 1;
            case EXAMPLE:
                return next.text.length * LINE + BOX_PAD * 2;
            case RECIPE:
                return RECIPE_H + 4;
            case ITEMS:
                return ITEM_ROW * ((next.refs.length + 1) / 2) + 2;
            default:
                return 0;
        }
    }

    /** A tip or caution box's text, wrapped behind its label */
    private List<Line> boxLines(Handbook.Element e) {
        String label = e.kind == Handbook.Kind.TIP ? "TIP." : "CAUTION.";
        return wrap('\0' + label + '\0' + " " + e.text[0], textW - BOX_PAD * 2 - BOX_PAD, NORMAL);
    }

    String label(Handbook.Element e, int i) {
        String t = i < e.text.length ? e.text[i] : "";
        return t.isEmpty() ? names.apply(e.refs[i]) : t;
    }

    /**
     * Place a run of lines, carving them across pages if they will not fit.
     * Only the first piece is marked as opening the element.
     */
    private void flow(Handbook.Element e, List<Line> lines, int chapter) {
        int i = 0;
        boolean first = true;
        while (i < lines.size()) {
            int left = lines.size() - i;
            int fit = Math.max(0, room() / LINE);

            if (fit >= left || chapter < 0) {
                Block b = new Block(e, e.kind, y, left * LINE, new ArrayList<>(lines.subList(i, lines.size())));
                b.first = first;
                add(b);
                y += left * LINE;
                return;
            }

            // Take what fits, keeping at least two lines on each side, and
            // prefer to break just before a line that opens a new item.
            int take = fit;
            if (left - take < 2) {
                take = left - 2;
            }
            for (int back = 0; back <= 3 && take - back >= 2; back++) {
                if (!lines.get(i + take - back).marker.isEmpty()) {
                    take -= back;
                    break;
                }
            }
            if (take < 2) {
                take = 0;
            }

            if (take > 0) {
                Block b = new Block(e, e.kind, y, take * LINE, new ArrayList<>(lines.subList(i, i + take)));
                b.first = first;
                add(b);
                first = false;
                i += take;
            }
            newPage(chapter);
        }
    }

    // ---- wrapping: "two *plans* of [[entry|the way]]" ---------------------

    private void add(Block b) {
        page.blocks.add(b);
    }

    private static final class Piece {
        final String text;
        final int style;
        final String link;
        final boolean spaceBefore;

        Piece(String text, int style, String link, boolean spaceBefore) {
            this.text = text;
            this.style = style;
            this.link = link;
            this.spaceBefore = spaceBefore;
        }
    }

    static List<Piece> parse(String s, int base) {
        List<Piece> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int style = base;
        String link = null;
        boolean space = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == ' ' || c == '\n') {
                flush(out, cur, style, link, space);
                space = true;
                continue;
            }
            if (c == '*' && link == null) {
                space = flush(out, cur, style, link, space) ? false : space;
                style = style == EMPH ? base : EMPH;
                continue;
            }
            if (c == '\u0000') {
                space = flush(out, cur, style, link, space) ? false : space;
                style = style == LABEL ? base : LABEL;
                continue;
            }
            if (s.startsWith("[[", i) && link == null) {
                int end = s.indexOf("]]", i);
                if (end > 0) {
                    space = flush(out, cur, style, link, space) ? false : space;
                    String inner = s.substring(i + 2, end);
                    int bar = inner.indexOf('|');
                    String target = bar < 0 ? inner : inner.substring(0, bar);
                    String label = bar < 0 ? inner : inner.substring(bar + 1);
                    int prev = style;
                    for (String w : label.split(" ")) {
                        if (!w.isEmpty()) {
                            out.add(new Piece(w, LINK, target, space));
                            space = true;
                        }
                    }
                    space = false;
                    style = prev;
                    i = end + 1;
                    continue;
                }
            }
            cur.append(c);
        }
        flush(out, cur, style, link, space);
        return out;
    }

    private static boolean flush(List<Piece> out, StringBuilder cur, int style, String link, boolean space) {
        if (cur.length() == 0) {
            return false;
        }
        out.add(new Piece(cur.toString(), style, link, space));
        cur.setLength(0);
        return true;
    }

    List<Line> wrap(String text, int w, int base) {
        List<Piece> pieces = parse(text, base);
        List<Line> lines = new ArrayList<>();
        int spaceW = width.applyAsInt(" ");
        Line line = new Line();
        int x = 0;

        int i = 0;
        while (i < pieces.size()) {
            int j = i + 1;
            while (j < pieces.size() && !pieces.get(j).spaceBefore) {
                j++;
            }
            int ww = 0;
            for (int k = i; k < j; k++) {
                ww += width.applyAsInt(pieces.get(k).text);
            }
            int lead = line.runs.isEmpty() ? 0 : spaceW;

            if (!line.runs.isEmpty() && x + lead + ww > w) {
                lines.add(line);
                line = new Line();
                x = 0;
                lead = 0;
            }
            x += lead;

            for (int k = i; k < j; k++) {
                Piece p = pieces.get(k);
                String t = p.text;
                while (x + width.applyAsInt(t) > w && t.length() > 1) {
                    int n = t.length() - 1;
                    while (n > 1 && x + width.applyAsInt(t.substring(0, n)) > w) {
                        n--;
                    }
                    line.runs.add(new Run(t.substring(0, n), p.style, p.link, x));
                    lines.add(line);
                    line = new Line();
                    x = 0;
                    t = t.substring(n);
                }
                line.runs.add(new Run(t, p.style, p.link, x));
                x += width.applyAsInt(t);
            }
            i = j;
        }
        if (!line.runs.isEmpty()) {
            lines.add(line);
        }
        return lines;
    }

    /** Captions drop emphasis: plain words, wrapped */
    List<String> wrapPlain(String text, int w) {
        List<String> out = new ArrayList<>();
        for (Line l : wrap(text.replace("*", ""), w, NORMAL)) {
            StringBuilder b = new StringBuilder();
            int end = 0;
            for (Run r : l.runs) {
                b.append(b.length() > 0 && r.x > end ? " " : "").append(r.text);
                end = r.x + width.applyAsInt(r.text);
            }
            out.add(b.toString());
        }
        return out;
    }

    /** The drawn height of each diagram, by reference */
    interface DiagramHeights {
        int height(String ref);
    }
}
