// Stand-in for Forge 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraftforge.fml.relauncher;

import java.lang.reflect.Field;

/** Finds a declared field under the first of its names that exists. */
public class ReflectionHelper {
    public static class UnableToFindFieldException extends RuntimeException {
        public UnableToFindFieldException(String[] names, Exception cause) {
            super("None of " + String.join(", ", names), cause);
        }
    }

    public static Field findField(Class<?> clazz, String... fieldNames) {
        Exception failed = null;
        for (String name : fieldNames) {
            try {
                Field f = clazz.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                failed = e;
            }
        }
        throw new UnableToFindFieldException(fieldNames, failed);
    }
}
