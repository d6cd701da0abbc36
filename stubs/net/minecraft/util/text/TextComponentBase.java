// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.util.text;

public abstract class TextComponentBase implements ITextComponent {
    private final Style style = new Style();

    @Override
    public Style func_150256_b() {
        return style;
    }

    @Override
    public String func_150260_c() {
        return func_150261_e();
    }

    @Override
    public String toString() {
        return func_150260_c();
    }
}
