// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.util.text;

public interface ITextComponent {
    /** getStyle */
    Style func_150256_b();

    /** getUnformattedComponentText: this component's own text */
    String func_150261_e();

    /** getUnformattedText */
    String func_150260_c();

    class Serializer {
        /** componentToJson */
        public static String func_150696_a(ITextComponent c) {
            // The component's style (color, bold, italic) never reaches the JSON here, nor that of
            // nested arguments, unlike the game's serializer, which writes a non-empty style.
            if (!(c instanceof TextComponentTranslation t)) return "{\"text\":" + quote(c.func_150261_e()) + "}";
            StringBuilder sb = new StringBuilder("{\"translate\":").append(quote(t.func_150268_i()));
            Object[] args = t.func_150271_j();
            if (args.length > 0) {
                sb.append(",\"with\":[");
                for (int i = 0; i < args.length; i++) {
                    if (i > 0) sb.append(',');
                    sb.append(args[i] instanceof ITextComponent a ? func_150696_a(a) : quote(String.valueOf(args[i])));
                }
                sb.append(']');
            }
            return sb.append('}').toString();
        }

        private static String quote(String s) {
            StringBuilder sb = new StringBuilder("\"");
            for (char ch : s.toCharArray()) {
                switch (ch) {
                    case '"' -> sb.append("\\\"");
                    case '\\' -> sb.append("\\\\");
                    case '\n' -> sb.append("\\n");
                    default -> {
                        if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
                        else sb.append(ch);
                    }
                }
            }
            return sb.append('"').toString();
        }
    }
}
