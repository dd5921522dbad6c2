package app.ideas

import com.brirolia.mindly.library.generated.Action

interface ViewAction : Action {
    /**
     * Adds a timing to what Action requires: the period the change animates over.
     */
    val timing: TimingSpec
}

/**
 * The name actions use for the period their change animates over.
 */
typealias TimingSpec = AnimationPeriod
