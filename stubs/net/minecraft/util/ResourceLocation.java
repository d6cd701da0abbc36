// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.util;

import java.util.Locale;

public class ResourceLocation {
    protected final String field_110626_a;
    protected final String field_110625_b;

    public ResourceLocation(String name) {
        this(domainOf(name), name.substring(name.indexOf(':') + 1));
    }

    public ResourceLocation(String domain, String path) {
        this.field_110626_a = (domain == null || domain.isEmpty() ? "minecraft" : domain).toLowerCase(Locale.ROOT);
        this.field_110625_b = path.toLowerCase(Locale.ROOT);
    }

    /**
     * Any domain of one or more characters is kept here, so "a:b" gets domain a; the game's 1.12.2
     * class keeps a domain only from two characters, giving minecraft:b.
     */
    private static String domainOf(String name) {
        int i = name.indexOf(':');
        return i > 0 ? name.substring(0, i) : "minecraft";
    }

    /** getResourcePath */
    public String func_110623_a() {
        return field_110625_b;
    }

    /** getResourceDomain */
    public String func_110624_b() {
        return field_110626_a;
    }

    @Override
    public String toString() {
        return field_110626_a + ":" + field_110625_b;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation r && r.field_110626_a.equals(field_110626_a) && r.field_110625_b.equals(field_110625_b);
    }

    @Override
    public int hashCode() {
        return 31 * field_110626_a.hashCode() + field_110625_b.hashCode();
    }
}
