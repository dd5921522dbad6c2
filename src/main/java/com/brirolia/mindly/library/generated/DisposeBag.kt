package com.brirolia.mindly.library.generated

import app.view.Disposable

/**
 * Keeps disposables until dispose ends them all, in the order they were added.
 */
class DisposeBag {
    val store = Store()

    class Store {
        val items: MutableList<Disposable> = ArrayList()
    }

    /**
     * The bag is empty afterwards and can be filled again.
     */
    fun dispose() {
        val items = store.items.toList()
        store.items.clear()
        for (item in items) {
            item.dispose()
        }
    }
}
