/*
 * Draws a survey held in an NBT compound as a square paper sheet. The sheet shows a title, a grid,
 * a bearing line from each reading, a ring around the fix if there is one, numbered reading
 * markers, the fix text or NO FIX, and a north marker. The draw method first finds the bounds of
 * all readings and the fix. From them it derives left, top and scale, which every later pass uses
 * to turn world x and z into screen pixels. Bearing lines and the fix ring are clipped with a GL
 * scissor test, which is switched off before the markers and text are drawn.
 */
package com.dalnelix.client.gui;

import java.util.Locale;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.util.Constants;

import org.lwjgl.opengl.GL11;

/**
 * Draws a survey stored in NBT: every bearing taken, the line it was seen
 * on, and the fix where the lines cross, if there is one.
 */
public class GuiSurveyMap extends GuiScreen {

    /**
     * Packed ARGB colours, with the top byte as alpha. GRID's low alpha keeps the grid lines
     * faint.
     */
    private static final int PAPER = 0xFFEDE3C8,
                             PAPER_EDGE = 0xFFC9B98F,
                             GRID = 0x30402010,
                             INK = 0xFF2A2018,
                             RED = 0xFFB01818;

    /**
     * The keys read are day, time, bearings, fx, fz, err, cx and cz. The compound is held as given
     * and only read.
     */
    private final NBTTagCompound survey;

    public GuiSurveyMap(NBTTagCompound survey) {
        this.survey = survey;
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();

        // Side of the square sheet: 220, or the smaller screen dimension less 30 if that is
        // smaller. For example, a 427x240 screen gives min(220, 210) = 210.
        int size = Math.min(220, Math.min(field_146294_l, field_146295_m) - 30);
        int x0 = field_146294_l / 2 - size / 2;
        // Shifted down 6 because the sheet's edge reaches 18 pixels above y0 to make room for the
        // title row.
        int y0 = field_146295_m / 2 - size / 2 + 6;

        // paper, on its little edge
        func_73734_a(x0 - 4, y0 - 18, x0 + size + 4, y0 + size + 4, PAPER_EDGE);
        func_73734_a(x0 - 3, y0 - 17, x0 + size + 3, y0 + size + 3, PAPER);

        // Shows the stored day plus one, so a stored 0 reads as DAY 1.
        String title = String.format(Locale.ROOT, "SURVEY - DAY %d, %s",
            survey.func_74763_f("day") + 1, survey.func_74779_i("time"));
        field_146289_q.func_78276_b(title, x0, y0 - 14, INK);

        NBTTagList bearings = survey.func_150295_c("bearings", Constants.NBT.TAG_COMPOUND);
        // Only fx is checked; fz and err are read whenever fx is present.
        boolean hasFix = survey.func_74764_b("fx");

        // bounds, so every reading and the fix are on the page
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE,
               minZ = Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
        for (int i = 0; i < bearings.func_74745_c(); i++) {
            NBTTagCompound b = bearings.func_150305_b(i);
            minX = Math.min(minX, b.func_74762_e("x"));
            maxX = Math.max(maxX, b.func_74762_e("x"));
            minZ = Math.min(minZ, b.func_74762_e("z"));
            maxZ = Math.max(maxZ, b.func_74762_e("z"));
        }
        if (hasFix) {
            minX = Math.min(minX, survey.func_74762_e("fx"));
            maxX = Math.max(maxX, survey.func_74762_e("fx"));
            minZ = Math.min(minZ, survey.func_74762_e("fz"));
            maxZ = Math.max(maxZ, survey.func_74762_e("fz"));
        }
        // This is reached only with no bearings and no fix, when the bounds are still at their
        // start values. The view then centres on cx, cz with zero spread.
        if (minX > maxX) {
            minX = maxX = survey.func_74762_e("cx");
            minZ = maxZ = survey.func_74762_e("cz");
        }
        // Takes the wider of the two spreads, scales it by 1.4 and adds a 24-block margin, with a
        // floor of 64. For example, a spread of 100 gives 164, and on a 210 sheet that is about
        // 1.28 pixels per block.
        double span = Math.max(64, Math.max(maxX - minX, maxZ - minZ) * 1.4 + 24);
        double cx = (minX + maxX) / 2, cz = (minZ + maxZ) / 2;
        double scale = size / span;

        // grid lines on multiples of the step, every other one labelled
        int step = span > 400 ? 64 : span > 160 ? 32 : 16;
        // World coordinates of the sheet's top-left corner. Every projection below is x0 + (world
        // - left) * scale.
        double left = cx - span / 2, top = cz - span / 2;
        // Starts at the first multiple of step at or after left. For example, left = -37 with step
        // 32 gives ceil(-1.16) * 32 = -32.
        for (int gx = (int) Math.ceil(left / step) * step; gx <= left + span; gx += step) {
            int sx = x0 + (int) Math.round((gx - left) * scale);
            func_73734_a(sx, y0, sx + 1, y0 + size, GRID);
            // Java's remainder keeps the sign, so -32 (-1 % 2 = -1) goes unlabelled while -64 and
            // 0 are labelled.
            if (gx / step % 2 == 0) small(String.valueOf(gx), sx + 1, y0 + size - 5, 0xFF7A6136);
        }
        for (int gz = (int) Math.ceil(top / step) * step; gz <= top + span; gz += step) {
            int sy = y0 + (int) Math.round((gz - top) * scale);
            func_73734_a(x0, sy, x0 + size, sy + 1, GRID);
            if (gz / step % 2 == 0) small(String.valueOf(gz), x0 + 1, sy + 1, 0xFF7A6136);
        }

        // the lines are clipped to the sheet
        ScaledResolution res = new ScaledResolution(field_146297_k);
        int scaleFactor = res.func_78325_e();
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        // glScissor counts y from the framebuffer's bottom in real pixels. So the sheet's bottom
        // edge, scaled by the GUI factor, is subtracted from field_71440_d.
        GL11.glScissor(x0 * scaleFactor,
            field_146297_k.field_71440_d - (y0 + size) * scaleFactor,
            size * scaleFactor, size * scaleFactor);

        GlStateManager.func_179090_x(); // strokes only
        GlStateManager.func_179147_l();
        GL11.glLineWidth(2f);

        // a bearing line from each reading
        BufferBuilder buffer = Tessellator.func_178181_a().func_178180_c();
        buffer.func_181668_a(GL11.GL_LINES, DefaultVertexFormats.field_181706_f);
        for (int i = 0; i < bearings.func_74745_c(); i++) {
            NBTTagCompound b = bearings.func_150305_b(i);
            double sx = x0 + (b.func_74762_e("x") - left) * scale;
            double sy = y0 + (b.func_74762_e("z") - top) * scale;
            // A bearing of 0 points up the sheet (negative z) and 90 points right (positive x).
            double a = Math.toRadians(b.func_74760_g("b"));
            double dx = Math.sin(a), dz = -Math.cos(a);
            buffer.func_181662_b(sx, sy, 0).func_181666_a(0.69f, 0.09f, 0.09f, 0.9f).func_181675_d();
            // Each line runs twice the sheet's side, so from any reading it crosses the whole
            // sheet; the scissor trims the excess.
            buffer.func_181662_b(sx + dx * size * 2, sy + dz * size * 2, 0)
                  .func_181666_a(0.69f, 0.09f, 0.09f, 0.9f).func_181675_d();
        }
        Tessellator.func_178181_a().func_78381_a();

        if (hasFix) {
            double fx = x0 + (survey.func_74762_e("fx") - left) * scale;
            double fz = y0 + (survey.func_74762_e("fz") - top) * scale;
            // The error radius in blocks, scaled to pixels, with at least 3 pixels so a tiny error
            // still shows a ring. For example, err 5 at scale 0.5 gives 2.5, which is raised to 3.
            double r = Math.max(3, survey.func_74762_e("err") * scale);
            buffer.func_181668_a(GL11.GL_LINE_LOOP, DefaultVertexFormats.field_181706_f);
            // A 32-sided loop stands in for the circle; the loop mode closes it back to the first
            // vertex.
            for (int i = 0; i < 32; i++) {
                double a = i * Math.PI * 2 / 32;
                buffer.func_181662_b(fx + Math.cos(a) * r, fz + Math.sin(a) * r, 0)
                      .func_181666_a(0.16f, 0.12f, 0.08f, 0.9f).func_181675_d();
            }
            Tessellator.func_178181_a().func_78381_a();
        }

        GlStateManager.func_179084_k();
        GlStateManager.func_179098_w();
        // Clipping ends here so the markers, labels and header text are drawn in full.
        GL11.glDisable(GL11.GL_SCISSOR_TEST);

        // the readings, numbered in order
        for (int i = 0; i < bearings.func_74745_c(); i++) {
            NBTTagCompound b = bearings.func_150305_b(i);
            // Rounded to whole pixels for the rectangles, so each marker sits on its line's origin
            // to within a pixel.
            int sx = x0 + (int) Math.round((b.func_74762_e("x") - left) * scale);
            int sy = y0 + (int) Math.round((b.func_74762_e("z") - top) * scale);
            // A 5x5 square centred on the reading.
            func_73734_a(sx - 2, sy - 2, sx + 3, sy + 3, INK);
            small(String.valueOf(i + 1), sx + 3, sy - 6, INK);
        }

        // the plot itself
        if (hasFix) {
            int fx = x0 + (int) Math.round((survey.func_74762_e("fx") - left) * scale);
            int fz = y0 + (int) Math.round((survey.func_74762_e("fz") - top) * scale);
            // A red cross with 9-pixel arms on the fix.
            func_73734_a(fx - 4, fz, fx + 5, fz + 1, RED);
            func_73734_a(fx, fz - 4, fx + 1, fz + 5, RED);
            String fix = String.format(Locale.ROOT, "FIX %d, %d  +/- %d",
                survey.func_74762_e("fx"), survey.func_74762_e("fz"),
                survey.func_74762_e("err"));
            // Right-aligned to the sheet's right edge by subtracting the text's measured width.
            field_146289_q.func_78276_b(fix, x0 + size - field_146289_q.func_78256_a(fix), y0 - 14, RED);
        } else {
            String fix = "NO FIX";
            field_146289_q.func_78276_b(fix, x0 + size - field_146289_q.func_78256_a(fix), y0 - 14, 0xFF7A6136);
        }

        // a small north marker
        int nx = x0 + size - 12, ny = y0 + 6;
        func_73734_a(nx, ny + 3, nx + 1, ny + 14, INK);
        field_146289_q.func_78276_b("N", nx - 2, ny - 6, RED);

        // The base class's drawing runs last, on top of the map.
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    /**
     * The 0.5 scale is applied after moving to (x, y), so the text starts at x, y at half size.
     * The save and restore around it keep the transform local to this text.
     */
    private void small(String s, int x, int y, int colour) {
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(x, y, 0);
        GlStateManager.func_179152_a(0.5f, 0.5f, 1);
        field_146289_q.func_78276_b(s, 0, 0, colour);
        GlStateManager.func_179121_F();
    }
}
