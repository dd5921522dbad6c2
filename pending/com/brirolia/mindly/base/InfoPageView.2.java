// Piece of com/brirolia/mindly/base/InfoPageView.java: the mind map page (mode 3), which needs the mind map view and
// its fragment (issue 9); the lines return to the class when those build.

// imports of the mind map
import com.brirolia.mindly.mindmap.MindmapView;
import com.brirolia.mindly.mindmap.MindmapViewFragment;

// constructors, after InfoPageView(HelpViewFragment)
    public InfoPageView(final MindmapViewFragment mindmapViewFragment) {
        super(AppGlobals.appContext);
        mode = 3;
        this.host = mindmapViewFragment;

        header = new CloseBar();
        header.setDelegate(mindmapViewFragment);
        header.setTitle(AppGlobals.getLocalString("MindMapView:Title", "Mindmap"));

        addView(header);
    }

// onMeasure, default branch (mode 3): after setChildPosition(header, 0, statusBarHeight)
                // The body is null in mode 3 unless assigned after construction, so it is only
                // measured when present.
                if (body != null) {
                    measureChild((MindmapView) body, width, height - getChildBottom(header));
                    setChildPosition((MindmapView) body, 0, getChildBottom(header));
                }

