// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

/** Plain fixed-width metrics (6 px a character, formatting codes none); keeps every string it draws. */
public class FontRenderer {
    public final List<String> drawn = new ArrayList<>();

    public int func_78276_b(String text, int x, int y, int colour) {
        drawn.add(text);
        return x + func_78256_a(text);
    }

    public int func_175063_a(String text, float x, float y, int colour) {
        drawn.add(text);
        return (int) x + func_78256_a(text) + 1;
    }

    public int func_78256_a(String text) {
        if (text == null) return 0;
        int width = 0;
        // Every character other than a formatting code counts 6 px here, whereas the real font
        // measures each glyph's own width, so narrow letters such as i measure less there.
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7') i++;
            else width += 6;
        }
        return width;
    }

    public String func_78269_a(String text, int width) {
        int end = 0;
        while (end < text.length() && func_78256_a(text.substring(0, end + 1)) <= width) end++;
        return text.substring(0, end);
    }

    public List<String> func_78271_c(String text, int width) {
        List<String> lines = new ArrayList<>();
        for (String para : text.split("\n", -1)) {
            String line = "";
            for (String word : para.split(" ", -1)) {
                String next = line.isEmpty() ? word : line + " " + word;
                if (func_78256_a(next) <= width || line.isEmpty()) {
                    line = next;
                } else {
                    lines.add(line);
                    line = word;
                }
                while (func_78256_a(line) > width && line.length() > 1) {
                    String head = func_78269_a(line, width);
                    if (head.isEmpty()) head = line.substring(0, 1);
                    lines.add(head);
                    line = line.substring(head.length());
                }
            }
            lines.add(line);
        }
        return lines;
    }
}
