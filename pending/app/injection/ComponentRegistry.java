/*
 * Keeps scope instances grouped by marker class, each group a concurrent map from key to scope.
 * registerDefault puts one default key-to-scope entry into the Scoped group.
 */
package app.injection;

import app.component.Component;
import app.component.ComponentRegistrar;
import app.marker.Scoped;
import app.scoping.ComponentKey;
import app.scoping.ComponentScope;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class ComponentRegistry implements ComponentRegistrar, Component {

    // Guarded by this.
    public final HashMap<Class<?>, ConcurrentHashMap<ComponentKey, ComponentScope>> scopedInstances = new HashMap<>();

    public ArrayDeque<Component> pending = new ArrayDeque<>();

    /**
     * Registers the default scope instance under the {@link Scoped} marker.
     */
    public void registerDefault() {
        ComponentKey scopedKey = ComponentKey.INSTANCE;

        ComponentScope scopedInstance = ComponentScope.INSTANCE;

        // A plain HashMap is not thread-safe, so finding or creating a group and then inserting
        // into it share one lock; only the inner maps are concurrent.
        synchronized (this) {
            // The group is created only on the first call, so repeated calls reuse it and just
            // write the same key again.
            if (!scopedInstances.containsKey(Scoped.class)) {
                scopedInstances.put(Scoped.class, new ConcurrentHashMap<ComponentKey, ComponentScope>());
            }
            scopedInstances.get(Scoped.class).put(scopedKey, scopedInstance);
        }
    }

}
