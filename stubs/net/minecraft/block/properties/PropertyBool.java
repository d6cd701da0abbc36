// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.block.properties;

import java.util.Collection;
import java.util.List;

public class PropertyBool extends PropertyHelper<Boolean> {
    private static final List<Boolean> VALUES = List.of(true, false);

    protected PropertyBool(String name) {
        super(name, Boolean.class);
    }

    public static PropertyBool func_177716_a(String name) {
        return new PropertyBool(name);
    }

    @Override
    public Collection<Boolean> func_177700_c() {
        return VALUES;
    }

    @Override
    public String func_177702_a(Boolean value) {
        return value.toString();
    }
}
