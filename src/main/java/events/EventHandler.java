/*
 * Callback that Subscriber.subscribe runs on its executor for each matching event.
 */
package events;

/**
 * Receives each event of the type it subscribed to.
 */
public interface EventHandler {
    void handle(Object event);
}
