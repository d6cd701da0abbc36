// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.block.properties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.minecraft.util.IStringSerializable;

public class PropertyEnum<T extends Enum<T> & IStringSerializable> extends PropertyHelper<T> {
    private final List<T> values;

    protected PropertyEnum(String name, Class<T> valueClass, Collection<T> allowed) {
        super(name, valueClass);
        if (allowed.isEmpty()) throw new IllegalArgumentException("No values for " + name);
        // Duplicate value names are accepted here; the game's enum property throws
        // IllegalArgumentException on them.
        values = Collections.unmodifiableList(new ArrayList<>(allowed));
    }

    public static <T extends Enum<T> & IStringSerializable> PropertyEnum<T> func_177709_a(String name, Class<T> clazz) {
        return new PropertyEnum<>(name, clazz, Arrays.asList(clazz.getEnumConstants()));
    }

    @Override
    public Collection<T> func_177700_c() {
        return values;
    }

    @Override
    public String func_177702_a(T value) {
        return value.func_176610_l();
    }
}
