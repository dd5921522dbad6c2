package app.view

/**
 * The home list's layout state as the list was left: the store tree of its last layout (the
 * scroll offset and the grid mode among its states), which a new list resumes from.
 */
class RestorationNode(private val snapshot: ViewStore) : AppState {
    fun snapshot(): ViewStore = snapshot

    override fun value(): Any = this
}
