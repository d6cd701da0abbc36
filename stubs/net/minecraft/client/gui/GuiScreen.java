// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.client.gui;

import java.io.IOException;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.item.ItemStack;

/** A screen: its size, the game and font it was opened with, and the hooks the game calls. */
public class GuiScreen extends Gui {
    public Minecraft field_146297_k;
    protected FontRenderer field_146289_q;
    public int field_146294_l;
    public int field_146295_m;

    public void func_146280_a(Minecraft mc, int width, int height) {
        this.field_146297_k = mc;
        this.field_146289_q = mc.field_71466_p;
        this.field_146294_l = width;
        this.field_146295_m = height;
        func_73866_w_();
    }

    /** Host side: a key typed while this screen is open, as the game's input loop passes it on. */
    public void keyPress(char typedChar, int keyCode) throws IOException {
        func_73869_a(typedChar, keyCode);
    }

    /** Host side: a click (press, then release) at a place on this screen. */
    public void mouseClick(int mouseX, int mouseY, int mouseButton) throws IOException {
        func_73864_a(mouseX, mouseY, mouseButton);
        func_146286_b(mouseX, mouseY, mouseButton);
    }

    public void func_73866_w_() {}

    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {}

    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == 1) field_146297_k.func_147108_a(null);
    }

    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {}

    protected void func_146273_a(int mouseX, int mouseY, int button, long time) {}

    protected void func_146286_b(int mouseX, int mouseY, int state) {}

    public void func_146274_d() throws IOException {}

    public void func_146281_b() {}

    public boolean func_73868_f() { return true; }

    public void func_73876_c() {}

    public void func_146276_q_() {}

    protected void func_146285_a(ItemStack stack, int x, int y) {
        field_146289_q.func_175063_a(stack.func_82833_r(), x, y, -1);
    }

    public void func_146283_a(List<String> lines, int x, int y) {
        for (String line : lines) field_146289_q.func_175063_a(line, x, y, -1);
    }
}
