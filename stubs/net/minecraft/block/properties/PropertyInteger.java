// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.block.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Unlike the game's class, which compares name and values, equals here is by identity only.
 */
public class PropertyInteger extends PropertyHelper<Integer> {
    private final List<Integer> values;

    protected PropertyInteger(String name, int min, int max) {
        super(name, Integer.class);
        if (min < 0 || max <= min) throw new IllegalArgumentException("Bad range for " + name + ": " + min + ".." + max);
        List<Integer> v = new ArrayList<>();
        for (int i = min; i <= max; i++) v.add(i);
        values = Collections.unmodifiableList(v);
    }

    public static PropertyInteger func_177719_a(String name, int min, int max) {
        return new PropertyInteger(name, min, max);
    }

    @Override
    public Collection<Integer> func_177700_c() {
        return values;
    }

    @Override
    public String func_177702_a(Integer value) {
        return value.toString();
    }
}
