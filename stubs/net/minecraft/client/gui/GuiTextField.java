// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.client.gui;

/** A one-line text box: text, focus, length limit and the keys that edit it; drawing shows its text. */
public class GuiTextField {
    private final FontRenderer font;
    public int field_146209_f;
    public int field_146210_g;
    public int field_146218_h;
    public int field_146219_i;
    private String text = "";
    private int maxLength = 32;
    private boolean focused;
    private boolean enabled = true;

    public GuiTextField(int id, FontRenderer font, int x, int y, int width, int height) {
        this.font = font;
        this.field_146209_f = x;
        this.field_146210_g = y;
        this.field_146218_h = width;
        this.field_146219_i = height;
    }

    public void func_146180_a(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public String func_146179_b() { return text; }

    public void func_146203_f(int length) {
        maxLength = length;
        if (text.length() > length) text = text.substring(0, length);
    }

    public void func_146193_g(int colour) {}

    public void func_146195_b(boolean focused) { this.focused = focused; }

    public boolean func_146206_l() { return focused; }

    public void func_146184_c(boolean enabled) { this.enabled = enabled; }

    public void func_146196_d() {}

    public void func_146178_a() {}

    public boolean func_146192_a(int mouseX, int mouseY, int button) {
        boolean in = mouseX >= field_146209_f && mouseX < field_146209_f + field_146218_h
                && mouseY >= field_146210_g && mouseY < field_146210_g + field_146219_i;
        func_146195_b(in);
        return in;
    }

    public boolean func_146201_a(char c, int keyCode) {
        if (!focused) return false;
        if (!enabled) return true;
        // Only backspace and appending at the end are handled here; the real field edits at its
        // cursor and also handles arrows, delete, home, end and the copy and paste shortcuts.
        if (keyCode == 14) {
            if (!text.isEmpty()) text = text.substring(0, text.length() - 1);
        } else if (c >= ' ' && c != 127 && c != '\u00a7') {
            if (text.length() < maxLength) text = text + c;
        } else {
            return false;
        }
        return true;
    }

    public void func_146194_f() { font.func_78276_b(text, field_146209_f, field_146210_g, -1); }
}
