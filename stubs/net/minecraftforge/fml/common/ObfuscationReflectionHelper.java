// Stand-in for Forge 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraftforge.fml.common;

import java.lang.reflect.Method;

/** Finds members by the name they carry in this (unobfuscated) host. */
public class ObfuscationReflectionHelper {
    public static Method findMethod(Class<?> clazz, String methodName, Class<?> returnType, Class<?>... parameterTypes) {
        try {
            Method m = clazz.getDeclaredMethod(methodName, parameterTypes);
            if (returnType != null && m.getReturnType() != returnType) {
                throw new NoSuchMethodException(methodName + " returns " + m.getReturnType().getName());
            }
            m.setAccessible(true);
            return m;
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException("Unable to find method " + methodName + " in " + clazz.getName(), e);
        }
    }
}
