/*
 * A callable that, when invoked, removes observer id from its owner StateBag.
 */
package app.ui

class RemoveObserverTask(val owner: StateBag, val id: Int) : () -> Unit {
    override fun invoke() {
        owner.removeObserverForId(id)
    }
}
