/*
 * Builds each requested class once by reflection and returns that same object until releaseAll.
 * releaseAll drops every instance, so the next get builds a fresh one, while earlier holders keep
 * the old one.
 */
package registry;

import java.util.HashMap;
import java.util.Map;

/**
 * One lazily made instance per class (by its no-argument constructor), for the in-memory state
 * objects: ReaderRegistry, GroupService, CardStateComponent.
 */
public class ServiceLocator {

    private static final Map<Class<?>, Object> services = new HashMap<>();

    public static synchronized <T> T get(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            try {
                service = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                // A missing or inaccessible no-argument constructor, or one that throws, ends up
                // here; nothing is cached, so the next get tries again.
                throw new IllegalStateException(e);
            }
            services.put(type, service);
        }
        return type.cast(service);
    }

    public static synchronized void releaseAll() {
        services.clear();
    }
}
