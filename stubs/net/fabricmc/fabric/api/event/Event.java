// Stand-in for Fabric API's Event (host stand-in, see README): keeps its listeners, the invoker calls them in order.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final Class<T> type;
    private final Function<T[], T> factory;
    private T invoker;

    Event(Class<T> type, Function<T[], T> factory) {
        this.type = type;
        this.factory = factory;
        update();
    }

    @SuppressWarnings("unchecked")
    private void update() { invoker = factory.apply(listeners.toArray((T[]) java.lang.reflect.Array.newInstance(type, 0))); }

    public void register(T listener) {
        listeners.add(listener);
        update();
    }

    public T invoker() { return invoker; }
}
