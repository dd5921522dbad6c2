package app.ideas

/**
 * A task whose end the list waits for, known by its identity: a result is applied only while the
 * list still waits for the same identity.
 */
interface TaskCompletion {
    val identity: IdentityValue
}
