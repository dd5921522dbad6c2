package app.util;

/**
 * Receives the events that the app's event bus delivers for the payload class it registered for.
 */
public interface EventHandler {
    void handleEvent(Object event);
}
