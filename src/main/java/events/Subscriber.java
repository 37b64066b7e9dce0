package events;

import java.util.concurrent.Executor;

/**
 * Delivers events to handlers by event type.
 */
public interface Subscriber {

    /**
     * Calls handler on executor for each event of type published from now on.
     */
    void subscribe(Class type, Executor executor, EventHandler handler);
}
