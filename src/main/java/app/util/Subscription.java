/*
 * Pairs the target that unregister matches by reference with the handler each event is given to.
 */
package app.util;

public final class Subscription {
    public final Object target;
    public final EventHandler dispatch;

    public Subscription(Object target, EventHandler dispatch)
    {
        this.target = target;
        this.dispatch = dispatch;
    }
}
