/*
 * Draws one burnt, partly illegible document page, chosen by the page number given at construction
 * and centred on the screen. Every random choice comes from a single Random rebuilt from the page
 * number on each frame. Edge burns, scorch marks and missing words therefore come out the same
 * every frame, as long as the draws happen in the same order. Adding, removing or reordering any
 * nextInt call reshuffles everything drawn after it. The title and body come from translation keys
 * built from the page number, and the body is split into paragraphs and wrapped to the page width.
 */
package com.dalnelix.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;

public class GuiBurntPage extends GuiScreen {

    private static final int PAPER = 0xFFE4D6AE;
    private static final int INK = 0xFF2C241C;
    private static final int STAMP = 0xFF9E2A20;

    private final int page;

    public GuiBurntPage(int page) {
        this.page = page;
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();

        int w = 200;
        // The page is at most 230 tall but shrinks on small screens: a screen 200 high gives a
        // page of 180.
        int h = Math.min(230, field_146295_m - 20);
        int x0 = field_146294_l / 2 - w / 2;
        int y0 = field_146295_m / 2 - h / 2;

        //seeded by the page, so the same damage is drawn every frame
        Random random = new Random(page * 7919L + 17);

        //the page
        func_73734_a(x0, y0, x0 + w, y0 + h, PAPER);

        //char: ragged fire damage eating inward from the edges, a scorched rim
        //first, then the hole
        for (int i = 0; i < 70; i++) {
            // Sides 0 to 3 are the top, bottom, left and right edges. Each bite starts at a random
            // point along its edge. The seed above gives page 3, for instance, 3 * 7919 + 17 =
            // 23774.
            int side = random.nextInt(4);
            int len = 4 + random.nextInt(14);
            // Every seventh bite (i = 0, 7, ... 63, ten in all) can reach 23 deep instead of at
            // most 9, which gives a few deep notches among the shallow ones.
            int depth = 2 + random.nextInt(i % 7 == 0 ? 22 : 8);
            int px, py, pw, ph;
            switch (side) {
                case 0:
                    px = x0 + random.nextInt(w); py = y0;
                    pw = len; ph = depth;
                    break;
                case 1:
                    // Bottom and right bites are shifted back by their depth so they eat inward
                    // from the far edges.
                    px = x0 + random.nextInt(w); py = y0 + h - depth;
                    pw = len; ph = depth;
                    break;
                case 2:
                    px = x0; py = y0 + random.nextInt(h);
                    pw = depth; ph = len;
                    break;
                default:
                    px = x0 + w - depth; py = y0 + random.nextInt(h);
                    pw = depth; ph = len;
                    break;
            }
            // The rim is drawn one pixel larger all round before the dark core goes on top. The
            // right and bottom ends of both are clamped to the page, so a bite near those edges is
            // cut off instead of overhanging.
            func_73734_a(px - 1, py - 1, Math.min(x0 + w, px + pw + 1), Math.min(y0 + h, py + ph + 1), 0xFF6B4A24);
            func_73734_a(px, py, Math.min(x0 + w, px + pw), Math.min(y0 + h, py + ph), 0xFF140C06);
        }
        //scattered scorch marks inside the page
        for (int i = 0; i < 12; i++) {
            // Mark origins keep 10 clear of the left and right edges and start at least 20 below
            // the top. The bound h - 30 must stay positive, which needs a screen more than 50
            // high, or nextInt throws.
            int bx = x0 + 10 + random.nextInt(w - 20);
            int by = y0 + 20 + random.nextInt(h - 30);
            int bw = 6 + random.nextInt(18);
            int bh = 4 + random.nextInt(10);
            func_73734_a(bx, by, bx + bw, by + bh, 0x40301808);
        }
        field_146289_q.func_78276_b("MOST SECRET", x0 + w - 74, y0 + 10, STAMP);

        String title = I18n.func_135052_a("dalnelix.ruin.page." + page + ".title", new Object[0]);
        field_146289_q.func_78276_b(title, x0 + 12, y0 + 12, INK);
        func_73734_a(x0 + 12, y0 + 22, x0 + w - 12, y0 + 23, 0x60201810);

        //text: paragraphs are separated by '|' in the translation
        String raw = I18n.func_135052_a("dalnelix.ruin.page." + page + ".text", new Object[0]);
        List<String> lines = new ArrayList<String>();
        // Each '|' starts a new paragraph. Every paragraph is wrapped to w - 26 = 174 pixels and
        // followed by a blank line, the last one included.
        for (String para : raw.split("\\|")) {
            lines.addAll(field_146289_q.func_78271_c(para.trim(), w - 26));
            lines.add("");
        }
        int y = y0 + 30;
        for (String line : lines) {
            // The page has no scrolling, so lines beyond the space left at the bottom are simply
            // dropped.
            if (y > y0 + h - 14) {
                break;
            }
            StringBuilder out = new StringBuilder();
            for (String word : line.split(" ")) {
                //a whole word missing rather than a scattered letter
                boolean lost = random.nextInt(9) == 0;
                if (out.length() > 0) {
                    out.append(' ');
                }
                // A lost word keeps its character count as spaces, so a gap shows where it stood.
                // Every word, even the single empty one on a blank line, takes one draw, and about
                // one in nine is lost.
                out.append(lost ? word.replaceAll(".", " ") : word);
            }
            field_146289_q.func_78276_b(out.toString(), x0 + 13, y, INK);
            y += 10;
        }

        func_73734_a(x0 + w / 2 - 30, y0 + h - 10, x0 + w / 2 + 30, y0 + h - 9, 0x30201810);

        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
}
