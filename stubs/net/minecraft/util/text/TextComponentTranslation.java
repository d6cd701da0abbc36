// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.util.text;

import net.minecraft.util.text.translation.I18n;

/** Keeps its translation key and arguments; its text is the server's translation of them. */
public class TextComponentTranslation extends TextComponentBase {
    private final String key;
    private final Object[] formatArgs;

    public TextComponentTranslation(String key, Object... args) {
        this.key = key;
        this.formatArgs = args;
    }

    /** getKey */
    public String func_150268_i() {
        return key;
    }

    /** getFormatArgs */
    public Object[] func_150271_j() {
        return formatArgs;
    }

    @Override
    public String func_150261_e() {
        Object[] plain = new Object[formatArgs.length];
        for (int i = 0; i < plain.length; i++) {
            plain[i] = formatArgs[i] instanceof ITextComponent c ? c.func_150260_c() : formatArgs[i];
        }
        return I18n.func_74837_a(key, plain);
    }
}
