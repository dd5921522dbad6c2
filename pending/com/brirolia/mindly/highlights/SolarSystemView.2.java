// Piece of com/brirolia/mindly/highlights/SolarSystemView.java: the buttons and their taps, the parent view and the
// idea adders, rotation by touch and keys, drag and drop and the dock, and the drill movies; they return to the class
// when what they use compiles.


import com.brirolia.mindly.base.FlingAnimation;

import com.brirolia.mindly.base.FlingTarget;

import com.brirolia.mindly.base.IdeaListener;

import com.brirolia.mindly.base.IndexedAnimation;

import com.brirolia.mindly.base.SolarAppearanceView;
import com.brirolia.mindly.base.SolarDrillMovieView;



import tasks.IndexedRunnable;

public final class SolarSystemView extends CompositeView implements DragHost, ButtonDelegate,
        IdeaAdderDelegate, IdeaListener, FlingTarget, ParentIdeaDelegate {














    /**
     * Held weakly, so this returns null once the fragment is collected; isReady checks for that.
     */











    // In acceptDraggedIdea, after the dialog's cancel action is set; they wait until pictures load from the
    // attachment store:
        draggedIdea.ensureLoaded();
        frag.mainIdea.getRoot().ensureLoaded();

// Lines of the layout (onMeasure, onDraw, applyLayout, updateLayout, insertIdea, removeIdea) that place the parent view,
// the buttons and the idea adders, keep the orbit turned after an insertion, and play the extension movie;
// the annotations of isReady and getFragmentManager, which implement the drag host.





            refreshShadowStatus();








