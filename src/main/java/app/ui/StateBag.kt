package app.ui

import com.brirolia.mindly.library.generated.Action

/**
 * The action channel of a store: dispatch hands an action to every observer, in the order they
 * were added. An observer added or removed during a dispatch takes effect from the next one.
 */
class StateBag {
    private val observers = LinkedHashMap<Int, (Action) -> Unit>()
    private val nextId = createIDGenerator()

    /**
     * Returns the id that removeObserverForId takes.
     */
    fun addObserver(observer: (Action) -> Unit): Int {
        val id = nextId()
        observers[id] = observer
        return id
    }

    fun dispatch(action: Action) {
        for (observer in observers.values.toList()) {
            observer(action)
        }
    }

    /**
     * An unknown id is ignored.
     */
    fun removeObserverForId(id: Int) {
        observers.remove(id)
    }
}
