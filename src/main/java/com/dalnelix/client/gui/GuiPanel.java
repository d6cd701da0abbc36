package com.dalnelix.client.gui;

import com.dalnelix.net.PacketHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.init.SoundEvents;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * The base for every device screen: a device-shaped <b>chassis</b> with a name
 * plate and corner screws, mouse hit-testing, themed widgets (buttons, toggle
 * switches, indicator lamps, <b>dial meters</b> with animated needles,
 * bars, <b>sliders</b>, tabs, list rows, readout screens) and text fields.
 *
 * <p>The panel opens immediately and shows a warm-up screen until the first
 * data arrives; after that {@link #drawPanel(float)} redraws every frame.
 *
 * <p>Coordinates inside {@code drawPanel} and the click handlers are
 * panel-local; the GUI origin is already applied.</p>
 */
public abstract class GuiPanel extends GuiScreen {

    // palette
    public static final int BAKELITE     = 0xFF231A12;
    public static final int PANEL        = 0xFF3B2D20;   // panel face
    public static final int PANEL_LIGHT  = 0xFF4E3C2B;
    public static final int BRASS        = 0xFFB89558;   // hardware / name plate
    public static final int BRASS_DARK   = 0xFF7A6136;
    public static final int CREAM        = 0xFFEFE4C6;   // labels
    public static final int CREAM_DIM    = 0xFFB8AE92;
    public static final int SCREEN       = 0xFF0B160D;   // readout glass
    public static final int PHOSPHOR     = 0xFF8CF08C;   // green readout text
    public static final int PHOSPHOR_DIM = 0xFF3F7A42;
    public static final int RED          = 0xFFE8402F;
    public static final int AMBER        = 0xFFF2A930;
    public static final int GREEN        = 0xFF55D25A;
    public static final int BLUE         = 0xFF5AA8E8;
    public static final int OFF          = 0xFF2E2620;

    protected final BlockPos pos;
    /** Synced data; empty until the first packet lands. */
    protected NBTTagCompound data = new NBTTagCompound();
    protected boolean hasData;

    protected int pw = 340;
    protected int ph = 220;
    protected int left;
    protected int top;
    /** The active page tab. */
    protected int tab;

    protected int mouseX;
    protected int mouseY;
    protected int ticks;

    /** A clickable region; later additions are on top and win on overlap. */
    private static final class Hit {
        final String id;
        final int x, y, w, h;
        /** Drag hotspot reporting a 0..1 position across its width. */
        final boolean slider;
        Hit(String id, int x, int y, int w, int h, boolean slider) {
            this.id = id; this.x = x; this.y = y; this.w = w; this.h = h; this.slider = slider;
        }
    }

    private final List<Hit> hits = new ArrayList<Hit>();
    private final List<Hit> lastHits = new ArrayList<Hit>();
    /**
     * Insertion order fixes the order in which fields are drawn, clicked and given keys.
     */
    private final Map<String, GuiTextField> fields = new LinkedHashMap<String, GuiTextField>();

    /** Smoothed needle positions per meter id, so changing values sweep. */
    private final Map<String, Float> needles = new HashMap<String, Float>();
    private String dragging;
    private String tooltip;

    protected GuiPanel(BlockPos pos) {
        this.pos = pos;
    }

    /** Stores fresh data and notifies {@link #onData()}. */
    public void setData(NBTTagCompound d) {
        // Data is stored and flagged before onData runs, so the hook can read it.
        this.data = d;
        this.hasData = true;
        onData();
    }

    /** Hook: new {@link #data} just arrived. */
    protected void onData() {}

    public BlockPos getPos() {
        return pos;
    }

    @Override
    public void func_73866_w_() {
        Keyboard.enableRepeatEvents(true);
        // The panel is centred and recomputed whenever the screen is initialised, including on
        // resize.
        left = (this.field_146294_l - pw) / 2;
        top = (this.field_146295_m - ph) / 2;
    }

    @Override
    public void func_146281_b() {
        Keyboard.enableRepeatEvents(false);
        // The server is told the panel closed, using the reserved "_close" action.
        PacketHandler.sendPanelAction(pos, "_close", new NBTTagCompound());
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }

    @Override
    public void func_73876_c() {
        ticks++;
        for (GuiTextField f : fields.values()) {
            f.func_146178_a();
        }
    }

    /** Draw the machine - panel-local coordinates. */
    protected abstract void drawPanel(float partialTicks);

    /** Handle a hit id. */
    protected abstract void onClick(String id, int button);

    /** A slider was pressed or released at {@code value} in 0..1. */
    protected void onSlider(String id, float value) {}

    /** A text field was submitted with Enter. */
    protected void onFieldEnter(String id, String text) {}

    /** Name plate title. */
    protected abstract String title();

    @Override
    public void func_73863_a(int mx, int my, float partialTicks) {
        // The mouse is stored panel-local so over() compares it directly with widget coordinates.
        mouseX = mx - left;
        mouseY = my - top;
        tooltip = null;

        this.func_146276_q_();  //#drawDefaultBackground

        hits.clear();
        // The shown set is rebuilt by field() calls during this draw.
        shown.clear();
        chassis();
        if (!hasData) {
            screen(10, 30, pw - 20, ph - 44);
            // The warm-up text alternates brightness every 10 ticks.
            centred("WARMING UP...", pw / 2, ph / 2 - 4, (ticks / 10 % 2) == 0 ? PHOSPHOR : PHOSPHOR_DIM);
        } else {
            drawPanel(partialTicks);
        }

        // A field that drawPanel did not declare this frame loses focus, so keystrokes cannot go
        // into a field that is not visible.
        for (Map.Entry<String, GuiTextField> e : fields.entrySet()) {
            if (shown.contains(e.getKey())) {
                e.getValue().func_146194_f();
            } else {
                e.getValue().func_146195_b(false);
            }
        }

        // tooltip last, on top of everything
        if (tooltip != null) {
            // The tooltip uses screen coordinates, not panel-local ones.
            drawTip(tooltip, mx + 8, my - 4);
        }
        // Snapshot the finished frame's regions. Input handlers run between draws and must never
        // see the half-built hits list.
        lastHits.clear();
        lastHits.addAll(hits);
    }

    private final Set<String> shown = new HashSet<String>();

    // chassis colours; subclasses may change them to match their own cabinet
    protected int skinBody = PANEL;
    protected int skinLight = PANEL_LIGHT;
    protected int skinTrim = BRASS_DARK;
    protected int skinPlate = BRASS;
    protected int skinPlateText = 0xFF2A1E10;

    /** Device shell: body, highlight, trim line, name plate, screws. */
    private void chassis() {
        // drop shadow
        rect(-4, -4, pw + 8, ph + 8, BAKELITE);
        // body
        rect(0, 0, pw, ph, skinBody);
        // top/left highlight
        rect(0, 0, pw, 1, skinLight);
        rect(0, 0, 1, ph, skinLight);
        // inner trim line
        frame(2, 2, pw - 4, ph - 4, skinTrim);
        // name plate, top centre
        int tw = this.field_146289_q.func_78256_a(title()) + 16;
        rect(pw / 2 - tw / 2, 6, tw, 14, skinPlate);
        frame(pw / 2 - tw / 2, 6, tw, 14, skinTrim);
        centred(title(), pw / 2, 9, skinPlateText);
        // corner screws
        screw(7, 7);
        screw(pw - 9, 7);
        screw(7, ph - 9);
        screw(pw - 9, ph - 9);
    }

    private void screw(int x, int y) {
        rect(x - 2, y - 2, 4, 4, BRASS_DARK);
        rect(x - 1, y - 1, 2, 2, BRASS);
        rect(x - 2, y, 4, 1, BRASS_DARK);   // driver slot
    }

    // ---------- primitives (panel-local) ----------

    protected void rect(int x, int y, int w, int h, int argb) {
        // Non-positive sizes are skipped, so callers can pass values such as w - 2 on tiny widgets
        // without drawing an inverted rectangle.
        if (w > 0 && h > 0) Gui.func_73734_a(left + x, top + y, left + x + w, top + y + h, argb);
    }

    protected void frame(int x, int y, int w, int h, int argb) {
        rect(x, y, w, 1, argb);
        rect(x, y + h - 1, w, 1, argb);
        rect(x, y, 1, h, argb);
        rect(x + w - 1, y, 1, h, argb);
    }

    protected void text(String s, int x, int y, int argb) {
        this.field_146289_q.func_78276_b(s, left + x, top + y, argb);
    }

    /** Half-scale text - the instrument legend. */
    protected void small(String s, int x, int y, int argb) {
        // The push/pop pair keeps the half scale and translation from leaking into later drawing.
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(left + x, top + y, 0);
        GlStateManager.func_179152_a(0.5F, 0.5F, 1F);
        this.field_146289_q.func_78276_b(s, 0, 0, argb);
        GlStateManager.func_179121_F();
    }

    protected void centred(String s, int cx, int y, int argb) {
        text(s, cx - this.field_146289_q.func_78256_a(s) / 2, y, argb);
    }

    protected int textWidth(String s) {
        return this.field_146289_q.func_78256_a(s);
    }

    protected String fit(String s, int w) {
        if (s == null) return "";
        if (this.field_146289_q.func_78256_a(s) <= w) return s;
        // The truncated text leaves room for the ellipsis. Math.max(0, ...) covers widths narrower
        // than "..." itself, which leaves only the ellipsis.
        return this.field_146289_q.func_78269_a(s, Math.max(0, w - this.field_146289_q.func_78256_a("...")))
                + "...";
    }

    // ---------- instrument widgets ----------

    /** A readout screen with scanlines. */
    protected void screen(int x, int y, int w, int h) {
        rect(x - 1, y - 1, w + 2, h + 2, BAKELITE);     // bezel
        rect(x, y, w, h, SCREEN);
        frame(x, y, w, h, 0xFF16301A);
        // scanlines
        for (int yy = y + 2; yy < y + h - 1; yy += 3) {
            rect(x + 1, yy, w - 2, 1, 0x22000000);
        }
    }

    /** Page heading with an underline. */
    protected void heading(String s, int x, int y, int w) {
        text(s, x, y, CREAM);
        rect(x, y + 9, w, 1, BRASS_DARK);
    }

    /** Hover tooltip for a region (panel-local rectangle). */
    protected void tip(int x, int y, int w, int h, String text) {
        if (over(x, y, w, h)) {
            tooltip = text;
        }
    }

    /** Tooltip popup in screen coordinates. */
    private void drawTip(String s, int x, int y) {
        int w = this.field_146289_q.func_78256_a(s) + 6;
        // The popup is pushed left to stay 2 px inside the screen's right edge. Only x is
        // adjusted.
        int sx = Math.min(x, this.field_146294_l - w - 2);
        Gui.func_73734_a(sx, y - 2, sx + w, y + 10, 0xF0100C08);
        // hairline along the top of the popup
        Gui.func_73734_a(sx, y - 2, sx + w, y - 1, BRASS);
        this.field_146289_q.func_78276_b(s, sx + 3, y, CREAM);
    }

    protected boolean over(int x, int y, int w, int h) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    /**
     * A pushbutton: key-cap with bevel; drawn lit while {@code lit}.
     */
    protected void button(String id, int x, int y, int w, int h, String label, boolean enabled, boolean lit) {
        boolean hover = enabled && over(x, y, w, h);
        int face = !enabled ? 0xFF2C241C : lit ? BRASS : (hover ? 0xFF6A5640 : 0xFF57452F);
        rect(x, y, w, h, BAKELITE);
        rect(x + 1, y + 1, w - 2, h - 2, face);
        if (!lit) {
            rect(x + 1, y + 1, w - 2, 1, 0x30FFFFFF);   // top bevel
            rect(x + 1, y + h - 2, w - 2, 1, 0x40000000);
        }
        int col = !enabled ? 0xFF6B6150 : (lit ? 0xFF22180C : CREAM);
        centred(fit(label, w - 4), x + w / 2, y + (h - 8) / 2, col);
        if (enabled) {
            hits.add(new Hit(id, x, y, w, h, false));
        }
    }

    /**
     * A toggle switch: lever up is {@code ON}.
     */
    protected void toggle(String id, int x, int y, boolean on, String label, boolean enabled) {
        // plate
        rect(x, y, 14, 20, BAKELITE);
        rect(x + 1, y + 1, 12, 18, 0xFF5E5040);
        // socle - the slot it lives in
        rect(x + 5, y + 8, 4, 4, 0xFF9A9A9A);
        // actuator, drawn full-up or full-down
        if (on) {
            rect(x + 6, y + 2, 2, 7, 0xFFDADADA);
            rect(x + 5, y + 1, 4, 3, 0xFFF0F0F0);   // toggle head
        } else {
            rect(x + 6, y + 11, 2, 7, 0xFFDADADA);
            rect(x + 5, y + 16, 4, 3, 0xFFF0F0F0);
        }
        // state legend beside the lever: ON above, OFF below
        small(on ? "ON" : "OFF", x + 15, y + (on ? 2 : 14), on ? GREEN : CREAM_DIM);
        if (label != null) {
            // Label width is halved because small() draws at half scale. The label is then centred
            // on the lever at x + 7.
            int lw = this.field_146289_q.func_78256_a(label) / 2;
            small(label, x + 7 - lw / 2, y + 22, CREAM);
        }
        if (enabled) {
            hits.add(new Hit(id, x, y, 14, 20, false));
        }
    }

    /** Indicator lamp: a lens that glows. {@code blink} pulses it. */
    protected void lamp(int x, int y, int colour, boolean on, boolean blink, String label) {
        // A blinking lamp is lit for 6 ticks and dark for 6. A lamp that is off stays dark
        // regardless of blink.
        boolean lit = on && (!blink || ticks / 6 % 2 == 0);
        rect(x, y, 9, 9, BAKELITE);
        rect(x + 1, y + 1, 7, 7, lit ? colour : dim(colour));
        if (lit) {
            rect(x + 2, y + 2, 2, 2, 0xCCFFFFFF);       // lens glint
            // cheap glow: a faint larger halo
            rect(x - 1, y - 1, 11, 11, (colour & 0x00FFFFFF) | 0x28000000);
        }
        if (label != null) {
            text(label, x + 12, y + 1, lit ? CREAM : CREAM_DIM);
        }
    }

    private static int dim(int argb) {
        // Each channel is divided by 5 and the result is forced opaque. For example, RED 0xE8402F
        // becomes 0x2E0C09.
        int r = ((argb >> 16) & 0xFF) / 5;
        int g = ((argb >> 8) & 0xFF) / 5;
        int b = (argb & 0xFF) / 5;
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * A dial meter: painted scale, animated needle, red zone. {@code value} is
     * 0..1 across the sweep; the needle eases toward it so changing readings
     * sweep rather than jump.
     */
    protected void meter(String id, int x, int y, int w, float value, String label, String reading,
                         float redFrom) {
        // Dial height is two thirds of the width and the arc radius is 40% of the width. For
        // example, w = 60 gives h = 40 and r = 24.
        int h = w * 2 / 3;
        // face
        rect(x, y, w, h, BAKELITE);
        rect(x + 2, y + 2, w - 4, h - 4, 0xFFE9DDBC);   // ivory dial
        double cx = x + w / 2.0;
        double cy = y + h - 6;
        double r = w * 0.40;
        // scale arc, traced dot by dot, with longer marks every tenth step
        for (int i = 0; i <= 40; i++) {
            double f = i / 40.0;
            // The sweep runs from 210 to 330 degrees. Screen y grows downward, so the arc bows
            // above the hub.
            double a = Math.toRadians(210 + 120 * f);
            int col = f >= redFrom ? 0xFFC0281C : 0xFF2A2018;
            dot(cx + Math.cos(a) * r, cy + Math.sin(a) * r, col);
            if (i % 10 == 0) {
                dot(cx + Math.cos(a) * (r - 2), cy + Math.sin(a) * (r - 2), col);
                dot(cx + Math.cos(a) * (r - 3), cy + Math.sin(a) * (r - 3), col);
            }
        }
        // needle, eased toward target
        float target = Math.max(0f, Math.min(1.05f, value));
        Float cur = needles.get(id);
        // A meter id seen for the first time snaps straight to its target. After that the needle
        // closes 18% of the remaining gap each frame. From 0 toward 1 that gives 0.18, then
        // 0.3276.
        float now = cur == null ? target : cur + (target - cur) * 0.18f;
        needles.put(id, now);
        double a = Math.toRadians(210 + 120 * Math.min(1.05, now));
        // Half-pixel steps leave no gaps in the needle at steep angles.
        for (double t = 0; t <= r + 1; t += 0.5) {
            dot(cx + Math.cos(a) * t, cy + Math.sin(a) * t, 0xFF111111);
        }
        rect((int) cx - 2, (int) cy - 1, 4, 3, 0xFF333333);  // hub
        // legend: label on the dial face, live reading below the dial
        if (label != null) small(label, x + 4, y + h - 8, 0xFF3A2C1C);
        if (reading != null) centred(reading, x + w / 2, y + h + 2, PHOSPHOR);
    }

    private void dot(double x, double y, int argb) {
        int ix = (int) Math.round(x);
        int iy = (int) Math.round(y);
        rect(ix, iy, 1, 1, argb);
    }

    /** Bar with a fill and nine divider marks. */
    protected void bar(int x, int y, int w, int h, float value, int colour) {
        rect(x, y, w, h, BAKELITE);
        // The fill spans the inner w - 2 pixels, and the value is clamped so it never overruns the
        // bezel.
        int fill = (int) ((w - 2) * Math.max(0f, Math.min(1f, value)));
        rect(x + 1, y + 1, fill, h - 2, colour);
        for (int i = 1; i < 10; i++) {
            rect(x + (w * i) / 10, y + 1, 1, h - 2, 0x30000000);
        }
    }

    /**
     * A sliding fader between {@code x} and {@code x + w}: narrow channel,
     * tick marks below, and a cap at {@code value}. Reports its value to
     * {@link #onSlider} on press and on release.
     */
    protected void slider(String id, int x, int y, int w, float value, String label) {
        rect(x, y + 4, w, 4, BAKELITE);             // channel
        rect(x + 1, y + 5, w - 2, 2, 0xFF1A140E);
        for (int i = 0; i <= 10; i++) {
            // Ticks are spread over w - 1 so the eleventh tick lands on the last pixel. Ticks 0, 5
            // and 10 are longer.
            rect(x + (w - 1) * i / 10, y + 10, 1, i % 5 == 0 ? 3 : 2, CREAM_DIM);
        }
        // Cap travel is w - 6 because the cap is 6 wide, so a value of 1 sits flush at the right
        // end.
        int kx = x + (int) ((w - 6) * Math.max(0f, Math.min(1f, value)));
        rect(kx, y, 6, 12, BAKELITE);               // cap
        rect(kx + 1, y + 1, 4, 10, 0xFFD9D2C0);
        rect(kx + 1, y + 5, 4, 2, RED);             // centre line
        if (label != null) small(label, x, y - 5, CREAM);
        // Sliders always register a hit with no enabled flag. The 14 px height covers both the cap
        // and the ticks.
        hits.add(new Hit(id, x, y, w, 14, true));
    }

    // ---------- navigation ----------

    /** Page tabs across the top; switching clears the text fields. */
    protected void tabs(String[] names, int x, int y, int w) {
        // Each tab gets an equal share of w. An empty names array would divide by zero, so at
        // least one tab is required.
        int each = w / names.length;
        for (int i = 0; i < names.length; i++) {
            boolean sel = i == tab;
            int tx = x + i * each;
            rect(tx, y, each - 2, 13, sel ? BRASS : 0xFF4A3A28);
            centred(fit(names[i], each - 6), tx + (each - 2) / 2, y + 3, sel ? 0xFF22180C : CREAM);
            hits.add(new Hit("tab:" + i, tx, y, each - 2, 13, false));
        }
        rect(x, y + 13, w - 2, 1, BRASS);
    }

    /**
     * A selectable list row. {@code selected} paints a highlight bar across it.
     */
    protected void row(String id, int x, int y, int w, String s, boolean selected, int colour) {
        if (selected) {
            rect(x, y - 1, w, 10, PHOSPHOR_DIM);
        } else if (over(x, y - 1, w, 10)) {
            rect(x, y - 1, w, 10, 0x2232FF32);
        }
        text(fit(s, w - 2), x + 1, y, selected ? 0xFF061008 : colour);
        hits.add(new Hit(id, x, y - 1, w, 10, false));
    }

    /** A plain clickable hotspot over already-painted content. */
    protected void hotspot(String id, int x, int y, int w, int h) {
        hits.add(new Hit(id, x, y, w, h, false));
    }

    /**
     * A panel-local text field at {@code (x, y)}. Fields are declared during
     * {@link #drawPanel} so they only render while their view is active; the
     * same id returns the same field across frames (state preserved).
     */
    protected GuiTextField field(String id, int x, int y, int w, int maxLen) {
        GuiTextField f = fields.get(id);
        if (f == null) {
            // The position is set below on every call, so the constructor only needs the size.
            f = new GuiTextField(fields.size(), this.field_146289_q, 0, 0, w, 12);
            f.func_146203_f(maxLen);
            f.func_146193_g(PHOSPHOR);
            fields.put(id, f);
        }
        // Position is reapplied every frame because left and top are recomputed when the screen is
        // resized.
        f.field_146209_f = left + x;
        f.field_146210_g = top + y;
        f.field_146218_h = w;
        shown.add(id);
        return f;
    }

    /** Forget all field state (page change). */
    protected void clearFields() {
        fields.clear();
    }

    protected GuiTextField getField(String id) {
        return fields.get(id);
    }

    // ---------- input ----------

    @Override
    protected void func_73864_a(int mx, int my, int button) throws IOException {
        super.func_73864_a(mx, my, button);
        boolean inField = false;
        // The |= sends the click to every shown field, where || would stop at the first field that
        // reports a hit. Any field hit swallows the click before hotspots are checked.
        for (Map.Entry<String, GuiTextField> e : fields.entrySet()) {
            if (shown.contains(e.getKey())) {
                inField |= e.getValue().func_146192_a(mx, my, button);
            }
        }
        if (inField) {
            return;
        }

        int px = mx - left;
        int py = my - top;
        // Hit-testing walks backwards because later hits are drawn on top and must win on overlap.
        // It uses lastHits, the previous complete frame, because hits is cleared and rebuilt
        // during every draw.
        for (int i = lastHits.size() - 1; i >= 0; i--) {
            Hit h = lastHits.get(i);
            if (px >= h.x && px < h.x + h.w && py >= h.y && py < h.y + h.h) {
                click();
                if (h.slider) {
                    dragging = h.id;
                    // Slider position is (px - x) / (w - 1), clamped to 0..1. For example, w = 101
                    // and px - x = 50 gives 0.5. Math.max(1, ...) stops a divide by zero when a
                    // slider is one pixel wide or less.
                    onSlider(h.id, Math.max(0f, Math.min(1f, (float) (px - h.x) / Math.max(1, h.w - 1))));
                } else if (h.id.startsWith("tab:")) {
                    // A malformed tab number falls back to the current tab, which leaves the page
                    // unchanged.
                    int t = parse(h.id.substring(4), tab);
                    if (t != tab) {
                        tab = t;
                        // Changing page drops all field text. New fields then get ids counted from
                        // zero again, because ids come from fields.size().
                        clearFields();
                    }
                } else {
                    onClick(h.id, button);
                }
                return;
            }
        }
    }

    @Override
    protected void func_146273_a(int mx, int my, int button, long time) {
        // slider drag
        if (dragging == null) return;
        for (Hit h : lastHits) {
            // A drag only reports while the dragged slider was drawn in the last frame. A slider
            // that has disappeared is ignored silently.
            if (h.id.equals(dragging)) {
                onSliderDrag(h.id, Math.max(0f, Math.min(1f, (float) (mx - left - h.x) / Math.max(1, h.w - 1))));
                return;
            }
        }
    }

    @Override
    protected void func_146286_b(int mx, int my, int state) {
        if (dragging != null) {
            for (Hit h : lastHits) {
                if (h.id.equals(dragging)) {
                    onSlider(h.id, Math.max(0f, Math.min(1f, (float) (mx - left - h.x) / Math.max(1, h.w - 1))));
                }
            }
            // Dragging is cleared even when the slider has vanished, so a later slider cannot
            // inherit the drag.
            dragging = null;
        }
    }

    /** Live drag position (for immediate feedback); default ignores it. */
    protected void onSliderDrag(String id, float value) {}

    @Override
    public void func_146274_d() throws IOException {
        super.func_146274_d();
        int wheel = Mouse.getEventDWheel();
        if (wheel != 0) {
            // A positive wheel delta is reported as -1 (up); magnitude is discarded.
            onScroll(wheel > 0 ? -1 : 1);
        }
    }

    /** Mouse wheel: -1 for wheel up, +1 for wheel down. */
    protected void onScroll(int dir) {}

    @Override
    protected void func_73869_a(char c, int key) throws IOException {
        for (Map.Entry<String, GuiTextField> e : fields.entrySet()) {
            GuiTextField f = e.getValue();
            // The first focused field in declaration order takes every key. Enter submits and
            // unfocuses it, and Escape only unfocuses it, so the panel stays open.
            if (f.func_146206_l()) {
                if (key == Keyboard.KEY_RETURN) {
                    onFieldEnter(e.getKey(), f.func_146179_b());
                    f.func_146195_b(false);
                    return;
                }
                if (key == Keyboard.KEY_ESCAPE) {
                    f.func_146195_b(false);
                    return;
                }
                f.func_146201_a(c, key);
                return;
            }
        }
        super.func_73869_a(c, key);
        // The Escape key is excluded because super already handles it. Checking it here would
        // close the panel a second time.
        if (key != Keyboard.KEY_ESCAPE && field_146297_k != null && field_146297_k.field_71474_y != null
                && key == field_146297_k.field_71474_y.field_151445_Q.func_151463_i()) {
            // the inventory key closes the panel too
            field_146297_k.func_147108_a(null);
        }
    }

    // ---------- actions + helpers ----------

    private void click() {
        if (field_146297_k != null && field_146297_k.func_147118_V() != null) {
            field_146297_k.func_147118_V().func_147682_a(
                    PositionedSoundRecord.func_184371_a(SoundEvents.field_187909_gi, 1.6F));
        }
    }

    protected void send(String action) {
        send(action, new NBTTagCompound());
    }

    protected void send(String action, NBTTagCompound args) {
        PacketHandler.sendPanelAction(pos, action, args);
    }

    protected void sendInt(String action, int value) {
        NBTTagCompound t = new NBTTagCompound();
        t.func_74768_a("v", value);
        send(action, t);
    }

    protected void sendString(String action, String value) {
        NBTTagCompound t = new NBTTagCompound();
        t.func_74778_a("v", value);
        send(action, t);
    }

    protected static int parse(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Shared game-time clock formatting (24000-tick day, 6:00 at tick 0). */
    protected static String clock(long worldTime) {
        // floorMod keeps negative world times in 0..23999, and the 6000-tick shift puts 06:00 at
        // tick 0. For example, tick 18000 gives (18000 + 6000) % 24000 = 0, so 00:00; tick 1000
        // gives 7000 * 1440 / 24000 = 420 minutes, so 07:00.
        int mins = (int) (((Math.floorMod(worldTime, 24000L) + 6000L) % 24000L) * 1440L / 24000L);
        return String.format("%02d:%02d", mins / 60, mins % 60);
    }
}
