package app.ui

import app.view.Disposable

/**
 * Sends each value to the current subscribers, in the order they subscribed. Nothing is kept for
 * subscribers that come later.
 */
class SignalChannel<T> {
    private val subscribers = LinkedHashMap<Int, (T) -> Unit>()
    private val nextId = createIDGenerator()

    /**
     * Disposing the result ends the subscription.
     */
    fun subscribe(subscriber: (T) -> Unit): Disposable {
        val id = nextId()
        subscribers[id] = subscriber
        return Disposable { subscribers.remove(id) }
    }

    fun send(value: T) {
        for (subscriber in subscribers.values.toList()) {
            subscriber(value)
        }
    }
}
