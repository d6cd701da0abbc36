// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.client.settings;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.input.Keyboard;

/**
 * A key binding: its key code and the presses not yet taken. The host (or a test) presses keys
 * through the static func_74507_a, as the game's input loop does.
 */
public class KeyBinding {
    private static final List<KeyBinding> ALL = new ArrayList<>();

    private int keyCode;
    private int pressTime;

    public KeyBinding(String description, int keyCode, String category) {
        this.keyCode = keyCode;
        ALL.add(this);
    }

    /** A key went down once: every binding on it gets a press. */
    public static void func_74507_a(int keyCode) {
        for (KeyBinding k : ALL) if (k.keyCode == keyCode) k.pressTime++;
    }

    /** Takes one press, if there is one. */
    public boolean func_151468_f() {
        if (pressTime == 0) return false;
        pressTime--;
        return true;
    }

    public int func_151463_i() { return keyCode; }

    public String getDisplayName() {
        String name = Keyboard.getKeyName(keyCode);
        return name == null ? "NONE" : name;
    }
}
