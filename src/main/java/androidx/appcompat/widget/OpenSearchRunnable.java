package androidx.appcompat.widget;

import com.brirolia.mindly.highlights.MenuState;
import com.brirolia.mindly.highlights.SolarMenuDelegate;

/**
 * One runnable for several small jobs; kind picks the job and what target holds.
 * 0: target is the home screen's MenuState; the menu's search field was tapped: the menu closes
 * and the search opens.
 * 1: target is the solar system menu's SolarMenuDelegate; its search field opens the search.
 */
public final class OpenSearchRunnable implements Runnable {

    public final Object target;
    public final int kind;

    public OpenSearchRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                ((SolarMenuDelegate) target).fragment.openSearch();
                break;
            default:
                ((MenuState) target).openSearch();
                break;
        }
    }
}
