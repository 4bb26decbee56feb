/*
 * Keeps one lazily created ServiceComponent per class in a static map. getInstance builds it with
 * the no-argument constructor and calls onInit before storing it, and releaseAll calls onRelease
 * on each one and empties the map.
 */
package app.card.data;

import java.util.HashMap;

public class ComponentRegistry {

    protected static HashMap instances = new HashMap();

    public ComponentRegistry() {}

    public static <T extends ServiceComponent> T getInstance(Class<T> clz) {
        ServiceComponent component = (ServiceComponent) instances.get(clz);
        if (component == null) {
            try {
                component = clz.newInstance();
                component.onInit();
                instances.put(clz, component);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        return clz.cast(component);
    }

    public static void releaseAll() {
        for (Object component : instances.values()) {
            ((ServiceComponent) component).onRelease();
        }
        instances.clear();
    }

}
