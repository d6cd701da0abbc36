// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.util.text.translation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

/** The server's translation: assets/dalnelix/lang/en_us.lang from the classpath (UTF-8, key=value lines). */
public class I18n {
    private static Map<String, String> table;

    private static synchronized Map<String, String> table() {
        if (table == null) {
            table = new HashMap<>();
            try (InputStream in = I18n.class.getClassLoader().getResourceAsStream("assets/dalnelix/lang/en_us.lang")) {
                if (in != null) {
                    BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                    for (String line; (line = r.readLine()) != null; ) {
                        if (line.isEmpty() || line.charAt(0) == '#') continue;
                        int eq = line.indexOf('=');
                        // Values are stored as written; the game's LanguageMap rewrites %d and %f
                        // placeholders to %s while loading, so numeric formats behave differently
                        // here.
                        if (eq > 0) table.put(line.substring(0, eq), line.substring(eq + 1));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read the lang file", e);
            }
        }
        return table;
    }

    /** translateToLocal: the key itself when it has no translation */
    public static String func_74838_a(String key) {
        return table().getOrDefault(key, key);
    }

    /** translateToLocalFormatted */
    public static String func_74837_a(String key, Object... args) {
        String s = func_74838_a(key);
        try {
            return String.format(s, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + s;
        }
    }
}
