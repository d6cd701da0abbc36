// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.world;

import java.util.HashMap;
import java.util.Map;

/** Named rules, kept as strings. */
public class GameRules {
    private final Map<String, String> rules = new HashMap<>();

    public GameRules() {
        rules.put("doDaylightCycle", "true");
        rules.put("doWeatherCycle", "true");
    }

    public boolean func_82766_b(String name) {
        return Boolean.parseBoolean(rules.get(name));
    }
}
