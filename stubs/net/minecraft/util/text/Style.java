// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.util.text;

public class Style {
    private TextFormatting color;
    private Boolean bold;
    private Boolean italic;

    /** setColor */
    public Style func_150238_a(TextFormatting color) {
        this.color = color;
        return this;
    }

    /** setBold */
    public Style func_150227_a(Boolean bold) {
        this.bold = bold;
        return this;
    }

    /** setItalic */
    public Style func_150217_b(Boolean italic) {
        this.italic = italic;
        return this;
    }
}
