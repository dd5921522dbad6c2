package app.ideas;

import com.brirolia.mindly.library.generated.Action;

public interface ViewAction extends Action {
    /**
     * Adds a timing to what Action requires.
     */
    TimingSpec getTiming();
}
