// Stand-in for Forge 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Dispatches events to @SubscribeEvent methods: register(Object) takes an object's instance
 * methods, register(Class) a class's static ones. post() runs the handlers whose parameter type
 * the event is an instance of, highest priority first, skipping canceled events for handlers
 * that do not receiveCanceled, and tells whether the event ended canceled.
 */
public class EventBus {
    private record Listener(Object target, Method method, Class<?> eventType, Type genericArg,
                            EventPriority priority, boolean receiveCanceled, int order) {
        void invoke(Event event) {
            try {
                method.invoke(target, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException r) throw r;
                if (cause instanceof Error err) throw err;
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private final List<Listener> listeners = new ArrayList<>();
    private final Set<Object> registered = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Map<Class<?>, List<Listener>> byEvent = new HashMap<>();

    public synchronized void register(Object target) {
        if (!registered.add(target)) return;
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        // Handlers are found among the declared methods of each superclass, so non-public handlers
        // are registered too. Forge takes only public methods, and also honours the annotation
        // when it is declared on an interface.
        for (Method m : allMethods(cls)) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(m.getModifiers()) != statics) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent but does not take one Event");
            }
            m.setAccessible(true);
            Type generic = null;
            if (GenericEvent.class.isAssignableFrom(m.getParameterTypes()[0])
                    && m.getGenericParameterTypes()[0] instanceof ParameterizedType p) {
                generic = p.getActualTypeArguments()[0];
                if (generic instanceof ParameterizedType gp) generic = gp.getRawType();
            }
            listeners.add(new Listener(statics ? null : target, m, m.getParameterTypes()[0], generic,
                    sub.priority(), sub.receiveCanceled(), listeners.size()));
        }
        byEvent.clear();
    }

    public boolean post(Event event) {
        List<Listener> list;
        synchronized (this) {
            list = byEvent.computeIfAbsent(event.getClass(), c -> {
                List<Listener> found = new ArrayList<>();
                for (Listener l : listeners) if (l.eventType.isAssignableFrom(c)) found.add(l);
                found.sort(Comparator.comparing(Listener::priority).thenComparingInt(Listener::order));
                return found;
            });
        }
        Type generic = event instanceof GenericEvent<?> g ? g.getGenericType() : null;
        for (Listener l : list) {
            if (l.genericArg != null && generic != null && !l.genericArg.equals(generic)) continue;
            if (event.isCanceled() && !l.receiveCanceled) continue;
            l.invoke(event);
        }
        return event.isCanceled();
    }

    /** The methods declared by the class and its superclasses, each signature once. */
    private static List<Method> allMethods(Class<?> cls) {
        List<Method> out = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isSynthetic() || m.isBridge()) continue;
                if (seen.add(m.getName() + Arrays.toString(m.getParameterTypes()))) out.add(m);
            }
        }
        return out;
    }
}
