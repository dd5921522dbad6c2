// Piece of com/brirolia/mindly/highlights/SolarSystemView.java: what stays out of the class. The imports and the class
// header under the names the class now uses otherwise (IdeaAnimation for IndexedAnimation, FrameTarget for FlingTarget,
// ButtonListener for ButtonDelegate); one layout line whose place in the layout methods is lost.

import com.brirolia.mindly.base.FlingAnimation;

import com.brirolia.mindly.base.FlingTarget;

import com.brirolia.mindly.base.IdeaListener;

import com.brirolia.mindly.base.IndexedAnimation;

import com.brirolia.mindly.base.SolarAppearanceView;
import com.brirolia.mindly.base.SolarDrillMovieView;

import tasks.IndexedRunnable;

public final class SolarSystemView extends CompositeView implements DragHost, ButtonDelegate,
        IdeaAdderDelegate, IdeaListener, FlingTarget, ParentIdeaDelegate {

// Lines of the layout (onMeasure, onDraw, applyLayout, updateLayout, insertIdea, removeIdea) that place the parent view,
// the buttons and the idea adders, keep the orbit turned after an insertion, and play the extension movie;
// the annotations of isReady and getFragmentManager, which implement the drag host.

            refreshShadowStatus();

