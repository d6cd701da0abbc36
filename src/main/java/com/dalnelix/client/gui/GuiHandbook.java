/*
 * Draws the handbook as a two-page book on a fixed 312 by 196 surface, scaled and centred on the
 * screen, and turns mouse and keyboard input into page turns. Each frame, render clears the click
 * regions and item queue, pushes one transform into book coordinates, then draws the cover, both
 * pages, tabs, ribbon and arrows; items are collected along the way and drawn last in one pass.
 * Clicks are tested against the regions the last frame recorded, converted to book coordinates
 * with the same offset and scale. Page content comes from a HandbookLayout rebuilt on every
 * resize, and the open spread is kept in a static so it survives reopening.
 */
package com.dalnelix.client.gui;

import com.dalnelix.item.Handbook;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.RenderItem;
import net.minecraft.init.SoundEvents;
import net.minecraft.item.ItemStack;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * The handbook, drawn as a book rather than a menu.
 *
 * The whole book is one surface of fixed size, scaled to fit the screen, so the
 * layout never has to reason about the user's resolution. Everything inside it,
 * the text, the diagrams, the two-page spread, the ribbon, the tabs, is drawn in
 * the book's own coordinates, which keeps hit testing a simple conversion.
 */
public class GuiHandbook extends GuiScreen implements HandbookDiagrams.Pen {

    // ---------------------------------------------------------------- page

    // every size is in the book's own pixels, before the screen scale is applied
    static final int BOOK_W = 312, BOOK_H = 196;
    /**
     * The tabs hang off the right edge, so the width used for fitting is BOOK_W + TAB_W, 326 in
     * all.
     */
    static final int TAB_W = 14;
    static final int RIBBON_DROP = 12;
    /**
     * The pages and spine fill the width exactly: 6 + 148 + 4 + 148 + 6 = 312, with the 4 px gap
     * being the spine at 154 to 158.
     */
    static final int PAGE_W = 148, LEFT_PAGE = 6, RIGHT_PAGE = 158;
    static final int PAGE_TOP = 5, PAGE_BOTTOM = 191;
    static final int MARGIN = 10;
    /**
     * With these values TEXT_W is 128, CONTENT_TOP is 25 and CONTENT_H is 191 - 16 - 25 = 150,
     * leaving 16 px at the foot of each page for the number and arrows.
     */
    static final int TEXT_W = PAGE_W - MARGIN * 2;
    static final int CONTENT_TOP = PAGE_TOP + 20;
    static final int CONTENT_H = PAGE_BOTTOM - 16 - CONTENT_TOP;
    static final int TITLE_BLOCK = 60;

    // colours, ARGB
    static final int LEATHER = 0xFF5C3A21;
    static final int LEATHER_DARK = 0xFF3A2414;
    static final int LEATHER_LIGHT = 0xFF7A5232;
    static final int PAPER = 0xFFF3E7C9;
    static final int PAPER_SHADE = 0xFFE6D6B2;
    static final int PAPER_EDGE = 0xFFD6C29A;
    static final int TEXT = 0xFF2F261C;
    static final int HEAD = 0xFF5A3312;
    static final int EMPH = 0xFF9A2A1A;
    static final int LINK = 0xFF1F4E86;
    static final int LINK_HOT = 0xFF2F78C8;
    static final int MUTED = 0xFF8A7556;
    static final int RULE = 0xFFC9B088;
    static final int TIP_FILL = 0xFFE7E5C6, TIP_EDGE = 0xFF6F7F48;
    static final int WARN_FILL = 0xFFF1DCC8, WARN_EDGE = 0xFFA3281C;
    static final int CARD = 0xFFFBF5E4;
    static final int TYPE = 0xFF22314F;

    // the spread to reopen at the next time the handbook is opened
    private static int lastSpread;

    /** Called with whatever a frame throws; the caller decides what to show instead. */
    private final Consumer<Throwable> onFailure;

    /**
     * Rebuilt in func_73866_w_ from the current chapters and font, so page breaks follow the
     * font's own measurements.
     */
    private HandbookLayout layout;
    private HandbookRecipes recipes;
    /**
     * Per-screen cache of stacks by id, so each id is resolved once and the same stack object is
     * reused across frames.
     */
    private final Map<String, ItemStack> stacks = new HashMap<>();

    /** The open spread; its left page is {@code spread * 2}. */
    private int spread;

    /** Book units to screen pixels. */
    private float scale = 1f;
    /** The top-left of the book on the screen. */
    private int ox, oy;

    /** Clickable regions for the current frame, in book coordinates, in drawing order; the last added is on top. */
    private final List<Hot> hots = new ArrayList<>();
    /** Item stacks to draw at the end of the frame, after the rectangles. */
    private final List<Queued> itemQueue = new ArrayList<>();

    /**
     * The mouse in book coordinates for the current frame; over() tests against these.
     */
    private int mouseBX, mouseBY;
    /**
     * Reset every frame; if both a stack and text are hovered, the stack's tooltip wins.
     */
    private ItemStack hoverStack = ItemStack.field_190927_a;
    private List<String> hoverText;

    /** True while the book's transform is on the matrix stack. Queried by the
     *  error handler, because a throw from inside that transform skips the pop
     *  and leaves every later frame drawn at the wrong scale. */
    private boolean pushed;

    /**
     * One timestamp per frame, so every animation and cycling recipe within a frame agrees on the
     * time.
     */
    private long now;

    /**
     * A stack waiting to be drawn at (x, y) in book coordinates, scaled by size; 0.75 gives a 12
     * px icon.
     */
    private static final class Queued {
        final ItemStack stack;
        final int x, y;
        final float size;   // 1 = a 16 pixel slot, 0.75 = the small icons
        Queued(ItemStack stack, int x, int y, float size) {
            this.stack = stack; this.x = x; this.y = y; this.size = size;
        }
    }

    /**
     * A clickable rectangle, half open: x0 and y0 inclusive, x1 and y1 exclusive.
     */
    private static final class Hot {
        final int x0, y0, x1, y1;
        final Runnable action;
        Hot(int x0, int y0, int x1, int y1, Runnable action) {
            this.x0 = x0; this.y0 = y0; this.x1 = x1; this.y1 = y1; this.action = action;
        }
    }

    /**
     * onFailure receives every RuntimeException thrown while drawing a frame.
     */
    public GuiHandbook(Consumer<Throwable> onFailure) {
        this.onFailure = onFailure;
    }

    // ---------------------------------------------------------------- lifecycle

    @Override
    public void func_73866_w_() {
        // shrink to fit a small screen, tabs and ribbon included; never enlarge
        float fw = (field_146294_l - 8f) / (BOOK_W + TAB_W);
        // Example: a 427 by 240 screen gives fw = 419 / 326 ≈ 1.29 and fh = 232 / 208 ≈ 1.12, so
        // scale is capped at 1; a 320 wide screen gives fw = 312 / 326 ≈ 0.957, and that becomes
        // the scale.
        float fh = (field_146295_m - 8f) / (BOOK_H + RIBBON_DROP);
        scale = Math.min(1f, Math.min(fw, fh));
        // Centres the scaled book; for 427 by 240 at scale 1, ox = round(101 / 2) = 51 and oy =
        // round(32 / 2) = 16.
        ox = Math.round((field_146294_l - (BOOK_W + TAB_W) * scale) / 2f);
        oy = Math.round((field_146295_m - (BOOK_H + RIBBON_DROP) * scale) / 2f);

        // The recipe lookup is built once per screen, but the layout is rebuilt each time this
        // runs.
        if (recipes == null) recipes = new HandbookRecipes();
        layout = new HandbookLayout(
                Handbook.chapters(),
                field_146289_q::func_78256_a,
                this::itemName,
                HandbookDiagrams::height,
                TEXT_W, CONTENT_H);
        // Restores the spread from the static; with fewer than two pages spreads() - 1 is -1, and
        // the clamp still yields 0.
        spread = Math.max(0, Math.min(lastSpread, spreads() - 1));
    }

    /**
     * Integer half of the page count, since each spread shows two pages.
     */
    private int spreads() {
        return layout.pages.size() / 2;
    }

    /**
     * Clamps to the valid range and returns before the sound when the spread would not change, so
     * pressing past either end is silent.
     */
    private void turnTo(int s) {
        s = Math.max(0, Math.min(s, spreads() - 1));
        if (s == spread) return;
        spread = s;
        lastSpread = s;
        // The sound is played only when both the client and its sound handler are present.
        if (field_146297_k != null && field_146297_k.func_147118_V() != null) {
            field_146297_k.func_147118_V().func_147682_a(
                    PositionedSoundRecord.func_184371_a(SoundEvents.field_187909_gi, 1.4f));
        }
    }

    /**
     * Indices from Handbook.indexOf can be -1 for an unknown link; the range check makes such a
     * click do nothing.
     */
    private void openChapter(int chapter) {
        if (chapter < 0 || chapter >= layout.chapterStart.length) return;
        // a link sends the reader to the spread in which that chapter begins
        turnTo(layout.chapterStart[chapter] / 2);
    }

    /**
     * Sets the spread directly, with no sound and without updating lastSpread, so a later
     * func_73866_w_ goes back to lastSpread.
     */
    void showPage(int page) {
        spread = Math.max(0, Math.min(page / 2, spreads() - 1));
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // Left, A and Page Up go back one spread; the matching right-hand keys go forward; Home
        // and End jump to the ends.
        if (keyCode == Keyboard.KEY_LEFT || keyCode == Keyboard.KEY_A || keyCode == Keyboard.KEY_PRIOR) {
            turnTo(spread - 1);
        } else if (keyCode == Keyboard.KEY_RIGHT || keyCode == Keyboard.KEY_D || keyCode == Keyboard.KEY_NEXT) {
            turnTo(spread + 1);
        } else if (keyCode == Keyboard.KEY_HOME) {
            turnTo(0);
        } else if (keyCode == Keyboard.KEY_END) {
            turnTo(spreads() - 1);
        } else {
            // ESC is handled here; dropping it would trap the reader in the book
            super.func_73869_a(typedChar, keyCode);
        }
    }

    @Override
    public void func_146274_d() throws IOException {
        // The superclass runs first, then the wheel: scrolling up (positive) goes back one spread,
        // down goes forward.
        super.func_146274_d();
        int wheel = Mouse.getEventDWheel();
        if (wheel != 0) turnTo(spread + (wheel > 0 ? -1 : 1));
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        // Uses the regions recorded by the last render; left button only.
        super.func_73864_a(mouseX, mouseY, mouseButton);
        if (mouseButton != 0) return;
        int bx = toBookX(mouseX), by = toBookY(mouseY);
        // Scans from the end because later regions were drawn on top, and stops at the first hit
        // so only one action runs.
        for (int i = hots.size() - 1; i >= 0; i--) {
            Hot h = hots.get(i);
            if (bx >= h.x0 && bx < h.x1 && by >= h.y0 && by < h.y1) {
                h.action.run();
                return;
            }
        }
    }

    /**
     * Floors rather than truncates, so positions left of or above the book map to negative
     * coordinates. Example: mouseX 200, ox 4, scale 0.957 gives 196 / 0.957 ≈ 204.8, so 204.
     */
    private int toBookX(int mouseX) { return (int) Math.floor((mouseX - ox) / scale); }
    private int toBookY(int mouseY) { return (int) Math.floor((mouseY - oy) / scale); }

    /**
     * Half-open test against the mouse position stored for this frame.
     */
    private boolean over(int x0, int y0, int x1, int y1) {
        return mouseBX >= x0 && mouseBX < x1 && mouseBY >= y0 && mouseBY < y1;
    }

    // ---------------------------------------------------------------- drawing

    // func_73863_a is drawScreen
    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Only RuntimeExceptions are caught; the flag tells whether the book's push needs a
        // matching pop.
        try {
            render(mouseX, mouseY);
        } catch (RuntimeException e) {
            // undo the book's transform before handing the error on
            if (pushed) { GlStateManager.func_179121_F(); pushed = false; }
            onFailure.accept(e);
        }
    }

    /** Draws one frame of the book. */
    private void render(int mouseX, int mouseY) {
        // Sampled once here so every element in this frame uses the same time.
        now = System.currentTimeMillis();

        // start from a known GL state
        RenderHelper.func_74518_a();
        GlStateManager.func_179140_f();
        GlStateManager.func_179097_i();
        GlStateManager.func_179131_c(1f, 1f, 1f, 1f);

        func_146276_q_();   // dim the world behind the book, the way every other screen does

        // Regions, items and hover state are rebuilt from scratch each frame, so anything not
        // drawn this frame cannot be clicked or hovered.
        hots.clear();
        itemQueue.clear();
        hoverStack = ItemStack.field_190927_a;
        hoverText = null;
        mouseBX = toBookX(mouseX);
        mouseBY = toBookY(mouseY);

        // Everything between here and the pop is drawn in book coordinates; pushed is set right
        // after the push so the error handler knows whether to pop.
        GlStateManager.func_179094_E();
        pushed = true;
        GlStateManager.func_179109_b(ox, oy, 0f);
        GlStateManager.func_179152_a(scale, scale, 1f);

        drawBinding();

        // Pages 2s and 2s + 1 form spread s; e.g. spread 3 shows pages 6 and 7, numbered 7 and 8.
        int left = spread * 2;
        drawPage(left, LEFT_PAGE);
        drawPage(left + 1, RIGHT_PAGE);

        // The tabs, ribbon and arrows come after the pages so their regions sit on top of any page
        // links they overlap.
        drawTabs();
        drawRibbon();
        drawArrows();

        flushItems();        // items last, so they sit over the rectangles

        // Popped before the tooltips, which take raw screen coordinates, not book ones.
        GlStateManager.func_179121_F();
        pushed = false;

        // An item tooltip takes precedence over a text tooltip set in the same frame.
        if (!hoverStack.func_190926_b()) {
            func_146285_a(hoverStack, mouseX, mouseY);
        } else if (hoverText != null) {
            func_146283_a(hoverText, mouseX, mouseY);
        }

        // leave every global the way minecraft expects to find it
        GlStateManager.func_179140_f();
        GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
    }

    /**
     * The two overlapping rectangles leave each corner pixel uncovered, rounding the cover's
     * corners.
     */
    private void drawBinding() {
        func_73734_a(1, 0, BOOK_W - 1, BOOK_H, LEATHER);
        func_73734_a(0, 1, BOOK_W, BOOK_H - 1, LEATHER);
        func_73734_a(1, 1, BOOK_W - 1, 2, LEATHER_LIGHT);
        func_73734_a(1, BOOK_H - 2, BOOK_W - 1, BOOK_H - 1, LEATHER_DARK);

        // the spine
        func_73734_a(BOOK_W / 2 - 2, 0, BOOK_W / 2 + 2, BOOK_H, LEATHER_DARK);

        // each page as a soft sheet of paper lying on the cover
        for (int i = 1; i <= 2; i++) {
            // Two strips below each page, the second one step darker and lower; the left one
            // shifts right and the right one shortens, so each shadow falls away from the spine.
            int shadow = i == 1 ? PAPER_EDGE : 0xFFC4AE84;
            func_73734_a(LEFT_PAGE + i, PAGE_BOTTOM, LEFT_PAGE + PAGE_W, PAGE_BOTTOM + i, shadow);
            func_73734_a(RIGHT_PAGE, PAGE_BOTTOM, RIGHT_PAGE + PAGE_W - i, PAGE_BOTTOM + i, shadow);
        }
        // The sheets are drawn after their shadows, so the shadows show only below PAGE_BOTTOM.
        func_73734_a(LEFT_PAGE, PAGE_TOP, LEFT_PAGE + PAGE_W, PAGE_BOTTOM, PAPER);
        func_73734_a(RIGHT_PAGE, PAGE_TOP, RIGHT_PAGE + PAGE_W, PAGE_BOTTOM, PAPER);

        // and where the two papers meet, shadowed instead of exposed
        int[] in = { 0xFFC9B48A, 0xFFD9C59E, PAPER_SHADE, 0xFFECDDBC };
        // Strip i sits i px from the seam on both sides, left page from x = 153 outward and right
        // page from x = 158, darkest at the spine.
        for (int i = 0; i < in.length; i++) {
            func_73734_a(RIGHT_PAGE - 5 - i, PAGE_TOP, RIGHT_PAGE - 4 - i, PAGE_BOTTOM, in[i]);
            func_73734_a(RIGHT_PAGE + i, PAGE_TOP, RIGHT_PAGE + i + 1, PAGE_BOTTOM, in[i]);
        }

        // a darker edge on the outer side of each page
        func_73734_a(LEFT_PAGE, PAGE_TOP, LEFT_PAGE + 1, PAGE_BOTTOM, PAPER_EDGE);
        // Both outer edges are one pixel wide, at x 6 and x 305.
        func_73734_a(RIGHT_PAGE + PAGE_W - 1, PAGE_TOP, RIGHT_PAGE + PAGE_W, PAGE_BOTTOM, PAPER_EDGE);
    }

    /**
     * Pages beyond the last are skipped, so a spread's right page can be blank; the title page
     * returns before the page number is drawn.
     */
    private void drawPage(int index, int px) {
        if (index >= layout.pages.size()) return;
        int x = px + MARGIN;

        if (index == 0) {
            drawTitlePage(px);
            return;
        } else if (index == 1) {
            drawContents(px);
        } else {
            HandbookLayout.Page page = layout.pages.get(index);
            // A chapter of -2 marks the notes page; any other value indexes Handbook.chapters().
            if (page.chapter == -2) {
                // the notes page
                drawNotesPage(px);
            } else {
                Handbook.Chapter ch = Handbook.chapters().get(page.chapter);
                // Chapter numbers count from 1, followed by two spaces and the title.
                String title = (page.chapter + 1) + ".  " + ch.title;
                header(px, title);
                for (HandbookLayout.Block b : page.blocks) {
                    // Block y values are relative to CONTENT_TOP, so the layout never needs the
                    // page's x or y.
                    drawBlock(b, x, CONTENT_TOP + b.y);
                }
            }
        }

        // page number, with a short rule each side
        String n = String.valueOf(index + 1);
        // Number centred on the page with 5 px rules set 3 px off each side of it.
        int nw = field_146289_q.func_78256_a(n);
        field_146289_q.func_78276_b(n, px + PAGE_W / 2 - nw / 2, PAGE_BOTTOM - 11, MUTED);
        func_73734_a(px + PAGE_W / 2 - nw / 2 - 8, PAGE_BOTTOM - 7,
                px + PAGE_W / 2 - nw / 2 - 3, PAGE_BOTTOM - 6, RULE);
        func_73734_a(px + PAGE_W / 2 + nw / 2 + 3, PAGE_BOTTOM - 7,
                px + PAGE_W / 2 + nw / 2 + 8, PAGE_BOTTOM - 6, RULE);
    }

    private void header(int px, String title) {
        // Cut to 6 px less than the text width so the appended "..." still fits on the page.
        if (field_146289_q.func_78256_a(title) > TEXT_W) {
            title = field_146289_q.func_78269_a(title, TEXT_W - 6) + "...";
        }
        int w = field_146289_q.func_78256_a(title);
        field_146289_q.func_78276_b(title, px + PAGE_W / 2 - w / 2, PAGE_TOP + 5, HEAD);
        // A double rule under the title: a HEAD-coloured line, a one-pixel gap, then a RULE line.
        func_73734_a(px + MARGIN, PAGE_TOP + 15, px + PAGE_W - MARGIN, PAGE_TOP + 16, HEAD);
        func_73734_a(px + MARGIN, PAGE_TOP + 17, px + PAGE_W - MARGIN, PAGE_TOP + 18, RULE);
    }

    private void drawTitlePage(int px) {
        int cx = px + PAGE_W / 2;
        centred("THE ENGINEER'S", cx, PAGE_TOP + 9, HEAD);
        // the title word at twice the size, centred on the page
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(cx, PAGE_TOP + 20, 0f);
        GlStateManager.func_179152_a(2f, 2f, 1f);
        String big = "HANDBOOK";
        field_146289_q.func_78276_b(big, -field_146289_q.func_78256_a(big) / 2, 0, EMPH);
        GlStateManager.func_179121_F();
        func_73734_a(px + MARGIN + 10, PAGE_TOP + 39, px + PAGE_W - MARGIN - 10, PAGE_TOP + 40, HEAD);
        smallCentred("ISSUED BY MAGPIE ELECTRICALS", cx, PAGE_TOP + 43, MUTED);
        smallCentred("FOR LICENSED TELEVISION ENGINEERS", cx, PAGE_TOP + 50, MUTED);

        // end tracks the lowest bottom edge among the how-to blocks, starting at y when there are
        // none.
        int y = PAGE_TOP + 62;
        int end = y;
        for (HandbookLayout.Block b : layout.howTo) {
            drawBlock(b, px + MARGIN, y + b.y);
            end = Math.max(end, y + b.y + b.h);
        }

        // the emblem fills the room left below the how-to text, if there is enough
        int room = PAGE_BOTTOM - 16 - end;
        int eh = HandbookDiagrams.height("emblem");
        if (room >= eh + 4) {
            HandbookDiagrams.draw(this, "emblem", px + MARGIN, end + (room - eh) / 2, TEXT_W, now);
        }
    }

    private void drawContents(int px) {
        header(px, "Contents");
        List<Handbook.Chapter> chapters = Handbook.chapters();
        // Rows shrink to fit the chapters into CONTENT_H: 15 chapters give 150 / 15 = 10, fewer
        // than 13 keep 12; max guards an empty list.
        int rowH = Math.min(12, CONTENT_H / Math.max(1, chapters.size()));

        for (int i = 0; i < chapters.size(); i++) {
            Handbook.Chapter c = chapters.get(i);
            int x = px + MARGIN;
            int y = CONTENT_TOP + i * rowH;
            final int chapter = i;
            // The highlight and the click region share one rectangle, 2 px wider than the text
            // each side and starting 1 px above the row.
            boolean hot = over(x - 2, y - 1, px + PAGE_W - MARGIN + 2, y + rowH - 1);
            if (hot) func_73734_a(x - 2, y - 1, px + PAGE_W - MARGIN + 2, y + rowH - 1, PAPER_SHADE);

            hots.add(new Hot(x - 2, y - 1, px + PAGE_W - MARGIN + 2, y + rowH - 1,
                    () -> openChapter(chapter)));

            // The icon is queued at 0.75 scale, so it covers 12 px and is drawn after this frame's
            // rectangles.
            queueItem(stack(c.icon), x, y - 1, 0.75f);

            // Shows the printed page number (page index + 1) of the chapter's first page.
            String num = String.valueOf(layout.chapterStart[i] + 1);
            int nw = field_146289_q.func_78256_a(num);
            String title = c.title;
            // Space for the title is what is left between the icon column and the page number: 107
            // - nw, e.g. 101 for a 6 px number.
            int room = px + PAGE_W - MARGIN - nw - 6 - (x + 15);
            if (field_146289_q.func_78256_a(title) > room) {
                title = field_146289_q.func_78269_a(title, room);
            }
            field_146289_q.func_78276_b(title, x + 15, y + 1, hot ? EMPH : TEXT);

            // leaders from the title to the page number
            int from = x + 15 + field_146289_q.func_78256_a(title) + 3;
            // Dots every 3 px, stepping from just left of the number towards the title and
            // stopping 3 px past its end.
            for (int dx = px + PAGE_W - MARGIN - nw - 4; dx > from; dx -= 3) {
                func_73734_a(dx, y + 7, dx + 1, y + 8, RULE);
            }
            field_146289_q.func_78276_b(num, px + PAGE_W - MARGIN - nw, y + 1, MUTED);
        }
    }

    private void drawNotesPage(int px) {
        header(px, "Notes");
        // Ruled lines every 10 px from 34 down to the last one above 175.
        for (int y = CONTENT_TOP + 9; y < PAGE_BOTTOM - 16; y += 10) {
            func_73734_a(px + MARGIN, y, px + PAGE_W - MARGIN, y + 1, 0xFFE0CDA6);
        }
    }

    // ---------------------------------------------------------------- blocks

    private void drawBlock(HandbookLayout.Block b, int x, int y) {
        switch (b.kind) {
            case HEADING:
                drawLines(b.lines, x, y, 0);
                // The heading's rule sits 3 px above the block's bottom, inside its height.
                func_73734_a(x, y + b.h - 3, x + TEXT_W, y + b.h - 2, RULE);
                break;
            case TEXT:
                drawLines(b.lines, x, y, 0);
                break;
            case BULLETS:
            case STEPS:
                drawLines(b.lines, x, y, HandbookLayout.BULLET_INDENT);
                break;
            case TIP:
            case WARNING: {
                boolean tip = b.kind == Handbook.Kind.TIP;
                int fill = tip ? TIP_FILL : WARN_FILL;
                int edge = tip ? TIP_EDGE : WARN_EDGE;
                // The fill is drawn first and the edges over it; text is inset 6 px across and 4
                // px down so it clears the 2 px bar.
                func_73734_a(x, y, x + TEXT_W, y + b.h, fill);
                // a thick rule on the left and a thin frame round the rest
                func_73734_a(x, y, x + 2, y + b.h, edge);
                func_73734_a(x + 2, y, x + TEXT_W, y + 1, edge);
                func_73734_a(x + 2, y + b.h - 1, x + TEXT_W, y + b.h, edge);
                func_73734_a(x + TEXT_W - 1, y, x + TEXT_W, y + b.h, edge);
                // Labels inside a tip or warning take the box's edge colour instead of EMPH.
                drawLines(b.lines, x + 4 + 2, y + 4, 0, edge);
                break;
            }
            case EXAMPLE:
                drawExample(b, x, y);
                break;
            case RECIPE:
                drawRecipe(b.element, x, y);
                break;
            case ITEMS:
                drawItems(b, x, y);
                break;
            case DIAGRAM: {
                String id = b.element.refs[0];
                HandbookDiagrams.draw(this, id, x, y, TEXT_W, now);
                // Captions start 2 px under the diagram's own height and step by SMALL_LINE per
                // line.
                int cy = y + HandbookDiagrams.height(id) + 2;
                for (String line : b.caption) {
                    smallCentred(line, x + TEXT_W / 2, cy, MUTED);
                    cy += HandbookLayout.SMALL_LINE;
                }
                break;
            }
            default:
                break;
        }
    }

    /** minecraft's fontRenderer has one colour argument and no style channels, so
     *  inline styling is done by chunking the line and moving x across it. */
    private void drawLines(List<HandbookLayout.Line> lines, int x, int y, int indent) {
        // Label runs default to EMPH.
        drawLines(lines, x, y, indent, EMPH);
    }

    /** {@code labelColour} colours the label runs; tips and warnings pass their
     *  edge colour, everything else {@link #EMPH}. */
    private void drawLines(List<HandbookLayout.Line> lines, int x, int y, int indent,
                           int labelColour) {
        for (int i = 0; i < lines.size(); i++) {
            HandbookLayout.Line line = lines.get(i);
            // Line spacing is fixed at HandbookLayout.LINE; a line's runs already carry their x
            // offsets from the layout.
            int ly = y + i * HandbookLayout.LINE;

            // a square bullet, the way a typeset book marks an item
            if ("*".equals(line.marker)) {
                func_73734_a(x + 2, ly + 3, x + 5, ly + 6, HEAD);
            } else if (!line.marker.isEmpty()) {
                field_146289_q.func_78276_b(line.marker,
                        x + indent - 2 - field_146289_q.func_78256_a(line.marker), ly, HEAD);
            }

            for (int k = 0; k < line.runs.size(); k++) {
                HandbookLayout.Run r = line.runs.get(k);
                HandbookLayout.Run after = k + 1 < line.runs.size() ? line.runs.get(k + 1) : null;
                int rx = x + indent + r.x;
                int colour;
                switch (r.style) {
                    case HandbookLayout.EMPH:
                        colour = EMPH; break;
                    case HandbookLayout.LINK: {
                        // a link
                        int w = field_146289_q.func_78256_a(r.text);
                        // The hover area pads the run by a pixel each side and reaches 10 px down
                        // to cover the underline.
                        boolean hot = over(rx - 1, ly - 1, rx + w + 1, ly + 10);
                        colour = hot ? LINK_HOT : LINK;
                        // the underline runs on into the next run when both belong
                        // to the same link
                        int uw = after != null && r.link.equals(after.link)
                                ? after.x - r.x : w;
                        func_73734_a(rx, ly + 8, rx + uw, ly + 9, colour);
                        // Looked up every frame; a target of -1 leaves the run clickable but
                        // openChapter ignores it, and no tooltip is shown.
                        int target = Handbook.indexOf(r.link);
                        hots.add(new Hot(rx - 1, ly - 1, rx + w + 1, ly + 10,
                                () -> openChapter(target)));
                        if (hot && target >= 0) {
                            hoverText = Collections.singletonList(
                                    "Turn to page " + (layout.chapterStart[target] + 1));
                        }
                        break;
                    }
                    case HandbookLayout.HEAD: colour = HEAD; break;
                    case HandbookLayout.LABEL: colour = labelColour; break;
                    default: colour = TEXT; break;
                }
                field_146289_q.func_78276_b(r.text, rx, ly, colour);
            }
        }
    }

    private void drawExample(HandbookLayout.Block b, int x, int y) {
        func_73734_a(x + 2, y, x + TEXT_W - 2, y + b.h, CARD);
        // ruled in, like a written slip
        HandbookDiagrams.dashed(this, x + 2, y, x + TEXT_W - 3, y, MUTED, 2, 2);
        HandbookDiagrams.dashed(this, x + 2, y + b.h - 1, x + TEXT_W - 3, y + b.h - 1, MUTED, 2, 2);
        for (int i = 0; i < b.lines.size(); i++) {
            HandbookLayout.Line l = b.lines.get(i);
            // the worked examples arrive as rows with columns split by "|"; draw
            // them as a small table, the last column right aligned
            String s = l.runs.get(0).text;
            int ly = y + 3 + i * HandbookLayout.LINE;
            String[] cols = s.split("\\|");
            field_146289_q.func_78276_b(cols[0], x + 6, ly, TYPE);
            if (cols.length > 1) {
                String last = cols[cols.length - 1];
                field_146289_q.func_78276_b(last,
                        x + TEXT_W - 6 - field_146289_q.func_78256_a(last), ly,
                        last.equals(last.toUpperCase()) && last.matches(".*[A-Z].*") ? EMPH : TYPE);
            }
            if (cols.length > 2) {
                String mid = cols[1];
                field_146289_q.func_78276_b(mid, x + 92 - field_146289_q.func_78256_a(mid), ly, TYPE);
            }
        }
    }

    private void drawItems(HandbookLayout.Block b, int x, int y) {
        Handbook.Element e = b.element;
        // Columns split TEXT_W evenly, so b.cols must be at least 1; with 2 columns each is 64 px
        // and labels are clipped to 64 - 22 = 42 px.
        int colW = TEXT_W / b.cols;
        for (int i = 0; i < e.refs.length; i++) {
            int cx = x + (i % b.cols) * colW;
            int cy = y + (i / b.cols) * HandbookLayout.ITEM_ROW;
            ItemStack s = stack(e.refs[i]);
            // An 18 px slot with the 16 px item set 1 px in; the label sits 3 px to its right.
            slot(cx, cy, 18);
            queueItem(s, cx + 1, cy + 1, 1f);
            String label = layout.label(e, i);
            if (field_146289_q.func_78256_a(label) > colW - 22) {
                label = field_146289_q.func_78269_a(label, colW - 22);
            }
            field_146289_q.func_78276_b(label, cx + 21, cy + 5, TEXT);
        }
    }

    // ---------------------------------------------------------------- recipes

    /** One inventory style slot, {@code size} pixels square. */
    private void slot(int x, int y, int size) {
        // Dark outer square, then a light fill shifted down-right, then the base colour one pixel
        // in, leaving dark top and left edges and light bottom and right edges.
        func_73734_a(x, y, x + size, y + size, 0xFF8B7355);
        func_73734_a(x + 1, y + 1, x + size, y + size, 0xFFFFF8E8);
        func_73734_a(x + 1, y + 1, x + size - 1, y + size - 1, 0xFFD9C79F);
    }

    private void drawRecipe(Handbook.Element e, int x, int y) {
        String id = e.refs[0];
        ItemStack out = stack(id);
        // Falls back to the id's pretty name when the id does not resolve to a stack.
        String name = out.func_190926_b() ? Handbook.prettyName(id) : out.func_82833_r();
        field_146289_q.func_78276_b(name, x, y, HEAD);
        func_73734_a(x, y + 9, x + TEXT_W, y + 10, RULE);

        List<HandbookRecipes.View> views = recipes.find(id);
        int gy = y + 13;
        // With no recipe views the item is shown alone, with a note wrapped to the space right of
        // its slot.
        if (views.isEmpty()) {
            slot(x + 4, gy + 18, 18);
            queueItem(out, x + 5, gy + 19, 1f);
            String note = id.endsWith("magpie_television")
                    ? "Not made at the bench. Sold by the TV Repairman for one to three emeralds."
                    : "No crafting recipe: it is found or traded, not made.";
            List<HandbookLayout.Line> lines = layout.wrap(note, TEXT_W - 28, HandbookLayout.NORMAL);
            drawLines(lines, x + 28, gy + 14, 0);
            return;
        }

        // Cycles through the recipes every 2 seconds and through each cell's alternatives every
        // second. Example: now = 7300 ms with 3 views gives 3 % 3 = 0, the first view; tick 7 with
        // 2 options shows options[1].
        HandbookRecipes.View v = views.get((int) ((now / 2000) % views.size()));
        int tick = (int) (now / 1000);
        for (int i = 0; i < 9; i++) {
            // A 3 by 3 grid of 18 px slots, filled row by row from cell 0.
            int sx = x + 4 + (i % 3) * 18, sy = gy + (i / 3) * 18;
            slot(sx, sy, 18);
            ItemStack[] options = v.cells[i];
            if (options.length > 0) queueItem(options[tick % options.length], sx + 1, sy + 1, 1f);
        }
        // the arrow, and the output
        int ax = x + 64, ay = gy + 23;
        func_73734_a(ax, ay + 2, ax + 14, ay + 6, MUTED);
        for (int i = 0; i < 5; i++) {
            // The arrowhead is five columns, each one pixel shorter at top and bottom than the
            // last.
            func_73734_a(ax + 14 + i, ay - 1 + i, ax + 15 + i, ay + 9 - i, MUTED);
        }
        if (v.shapeless) smallCentred("ANY SHAPE", ax + 9, ay + 12, MUTED);
        int ox2 = x + 88, oy2 = gy + 16;
        // The output slot is 22 px and its item sits 3 px in, centring the 16 px icon.
        slot(ox2, oy2, 22);
        queueItem(v.output, ox2 + 3, oy2 + 3, 1f);
        if (views.size() > 1) {
            // Uses the same arithmetic as the view choice above, so the counter always names the
            // recipe on show, counting from 1.
            smallCentred((int) ((now / 2000) % views.size()) + 1 + " OF " + views.size(),
                    ox2 + 11, oy2 + 25, MUTED);
        }
    }

    // ---------------------------------------------------------------- chrome

    static final int[] TAB_COLOURS = {
            0xFFC2A46E, 0xFFA9B07E, 0xFF9DB0B8, 0xFFC49A8A, 0xFFB7A0BC, 0xFFC7B477,
    };

    private void drawTabs() {
        List<Handbook.Chapter> chapters = Handbook.chapters();
        // The chapters on the open spread's two pages; their tabs are drawn as open.
        int left = layout.chapterOf(spread * 2);
        int right = layout.chapterOf(spread * 2 + 1);
        // Tab height shrinks to fit 180 px: 15 chapters give 12 px each, 12 or fewer keep 14.
        int pitch = Math.min(14, 180 / Math.max(1, chapters.size()));

        for (int i = 0; i < chapters.size(); i++) {
            int y0 = PAGE_TOP + 3 + i * pitch;
            int y1 = y0 + pitch - 1;
            boolean open = i == left || i == right;
            // The hover and click area is the full tab width, whatever width the tab is drawn at
            // this frame.
            boolean hot = over(BOOK_W - 2, y0, BOOK_W + TAB_W, y1);

            // Colours repeat every six chapters.
            int colour = open ? PAPER : TAB_COLOURS[i % TAB_COLOURS.length];
            // a tab belonging to the open spread reaches further under the cover,
            // and an open tab or one under the mouse sticks out to its full width
            int x0 = BOOK_W - (open ? 3 : 1);
            int x1 = BOOK_W + TAB_W - (!open && !hot ? 2 : 0);

            func_73734_a(x0, y0, x1, y1, colour);
            func_73734_a(x1 - 1, y0 + 1, x1, y1 - 1, open ? PAPER_EDGE : LEATHER_DARK);
            // A shade along the bottom edge; closed tabs use a translucent black so the tab colour
            // shows through.
            func_73734_a(x0, y1 - 1, x1 - 1, y1, open ? PAPER_EDGE : 0x60000000);

            // The icon is tied to the tab's right end, so it moves with the tab as it grows and
            // shrinks.
            queueItem(stack(chapters.get(i).icon), x1 - 13, y0 + (pitch - 13) / 2, 0.75f);

            final int chapter = i;
            hots.add(new Hot(BOOK_W - 2, y0, BOOK_W + TAB_W, y1, () -> openChapter(chapter)));
            if (hot) {
                hoverText = Collections.singletonList((i + 1) + ". " + chapters.get(i).title);
            }
        }
    }

    private void drawRibbon() {
        int x0 = 132, x1 = 139;
        // The ribbon runs from y 193 to 208, and 208 is BOOK_H + RIBBON_DROP, the extra height
        // allowed for when the book is scaled to fit.
        int y0 = BOOK_H - 3;
        int y1 = y0 + 15;
        boolean hot = over(x0, y0, x1, y1);
        int c = hot ? 0xFFC8392A : WARN_EDGE;
        // a strip of ribbon with a notched end, hanging below the book
        func_73734_a(x0, y0, x1, y1 - 3, c);
        // Two 3 px feet at the bottom corners with a one-row bridge between them cut a notch into
        // the centre.
        func_73734_a(x0, y1 - 3, x0 + 3, y1, c);
        func_73734_a(x1 - 3, y1 - 3, x1, y1, c);
        func_73734_a(x0 + 3, y1 - 3, x1 - 3, y1 - 2, c);
        func_73734_a(x1 - 1, y0, x1, y1 - 3, 0xFF6E1A12);

        hots.add(new Hot(x0, y0, x1, y1, () -> turnTo(0)));
        if (hot) hoverText = Collections.singletonList("Contents");
    }

    private void drawArrows() {
        int y = PAGE_BOTTOM - 13;
        // Each arrow is drawn and clickable only when there is a spread in that direction.
        if (spread > 0) {
            int x = LEFT_PAGE + MARGIN;
            boolean hot = over(x - 2, y - 2, x + 20, y + 12);
            arrow(x, y, -1, hot ? EMPH : MUTED);
            // The action reads spread when clicked, not when the frame was drawn.
            hots.add(new Hot(x - 2, y - 2, x + 20, y + 12, () -> turnTo(spread - 1)));
        }
        if (spread < spreads() - 1) {
            int x = RIGHT_PAGE + PAGE_W - MARGIN - 18;
            boolean hot = over(x - 2, y - 2, x + 20, y + 12);
            arrow(x, y, 1, hot ? EMPH : MUTED);
            hots.add(new Hot(x - 2, y - 2, x + 20, y + 12, () -> turnTo(spread + 1)));
        }
    }

    /**
     * Both directions span 18 px: a 12 px shaft, 2 px thick, and a head of columns shrinking by 2
     * px per step, mirrored for dir < 0.
     */
    private void arrow(int x, int y, int dir, int c) {
        if (dir > 0) {
            func_73734_a(x, y + 4, x + 12, y + 6, c);
            for (int i = 0; i < 6; i++) {
                func_73734_a(x + 12 + i, y + i, x + 13 + i, y + 10 - i, c);
            }
        } else {
            func_73734_a(x + 6, y + 4, x + 18, y + 6, c);
            for (int i = 0; i < 6; i++) {
                func_73734_a(x + 5 - i, y + i, x + 6 - i, y + 10 - i, c);
            }
        }
    }

    // ---------------------------------------------------------------- text

    private void centred(String s, int cx, int y, int colour) {
        field_146289_q.func_78276_b(s, cx - field_146289_q.func_78256_a(s) / 2, y, colour);
    }

    /** Text drawn at 0.75 size, centred on {@code cx}. */
    private void smallCentred(String s, int cx, int y, int colour) {
        // Offset is half the width after scaling by SMALL; e.g. a 40 px string at 0.75 shifts left
        // by 15.
        text(s, cx - Math.round(field_146289_q.func_78256_a(s) * HandbookLayout.SMALL / 2f), y, colour, true);
    }

    // ---------------------------------------------------------------- items

    private ItemStack stack(String id) {
        // Also serves the layout's name lookups through itemName, so measuring and drawing share
        // the cached stacks.
        return stacks.computeIfAbsent(id, HandbookRecipes::stack);
    }

    private String itemName(String id) {
        ItemStack s = stack(id);
        return s.func_190926_b() ? Handbook.prettyName(id) : s.func_82833_r();
    }

    private void queueItem(ItemStack s, int x, int y, float size) {
        // Null and empty stacks are dropped, so unresolved ids draw nothing and set no hover.
        if (s == null || s.func_190926_b()) return;
        itemQueue.add(new Queued(s, x, y, size));
        // Hover is checked at queue time against the scaled size, 12 px at 0.75; the last queued
        // item under the mouse wins.
        int px = Math.round(16 * size);
        if (over(x, y, x + px, y + px)) hoverStack = s;
    }

    private void flushItems() {
        if (itemQueue.isEmpty()) return;
        // Item lighting and depth are turned on only for this pass, then switched back off so
        // later rectangles draw as before.
        RenderItem ri = field_146297_k.func_175599_af();
        GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
        RenderHelper.func_74520_c();
        GlStateManager.func_179091_B();
        GlStateManager.func_179126_j();
        float z = ri.field_77023_b;
        // The previous value is saved in z and restored after the loop, so the shared renderer is
        // left as it was found.
        ri.field_77023_b = 100f;      // above the slot, below the cursor

        for (Queued q : itemQueue) {
            GlStateManager.func_179094_E();
            GlStateManager.func_179109_b(q.x, q.y, 0f);
            GlStateManager.func_179152_a(q.size, q.size, 1f);
            ri.func_180450_b(q.stack, 0, 0);
            // The count overlay is drawn only for stacks of more than one.
            if (q.stack.func_190916_E() > 1) {
                ri.func_180453_a(field_146289_q, q.stack, 0, 0, null);
            }
            GlStateManager.func_179121_F();
        }

        ri.field_77023_b = z;
        GlStateManager.func_179101_C();
        RenderHelper.func_74518_a();
        GlStateManager.func_179140_f();
        GlStateManager.func_179097_i();
        GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
    }

    // ---------------------------------------------------------------- pen

    @Override
    public void rect(int x0, int y0, int x1, int y1, int colour) {
        // The diagrams draw through these four methods, so their shapes share the book's transform
        // and current frame.
        func_73734_a(x0, y0, x1, y1, colour);
    }

    @Override
    public void text(String s, int x, int y, int colour, boolean small) {
        // Small text is scaled by HandbookLayout.SMALL about its own top-left corner, inside a
        // push and pop so the book's transform is unchanged afterwards.
        if (!small) {
            field_146289_q.func_78276_b(s, x, y, colour);
            return;
        }
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(x, y, 0f);
        GlStateManager.func_179152_a(HandbookLayout.SMALL, HandbookLayout.SMALL, 1f);
        field_146289_q.func_78276_b(s, 0, 0, colour);
        GlStateManager.func_179121_F();
    }

    @Override
    public int width(String s) {
        return field_146289_q.func_78256_a(s);
    }

    @Override
    public void item(String id, int x, int y) {
        // Diagram items join the same end-of-frame queue at full size, so they draw over the
        // diagram's rectangles and can show a tooltip.
        queueItem(stack(id), x, y, 1f);
    }
}
