/*
 * Builds an IdeaListViewBinder from two sections and installs it as the layout function of a
 * GViewGroup. Measuring and laying out the group at 640 x 1600 pixels runs the binder. The test
 * then checks which section titles and idea views exist, and that a tap on one idea reaches the
 * first callback. The helpers flatten the view tree and map a view's centre into the group's
 * coordinates, so the synthetic touch lands where the idea is drawn. setUp changes the global
 * layout scale to 2.0 and tearDown restores it, because every test in the process shares that
 * global.
 */
package app.ideas2

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.color.DispatchHolder
import app.ideas.ContentType
import app.ideas.IdeaListItem
import app.ideas.IdeaListSection
import app.ideas.LayoutMode
import app.ideas.SingleIdea
import app.ui.GViewGroup
import com.brirolia.mindly.crossplatform.components.IdeaViewNative
import com.brirolia.mindly.crossplatform.components.TextFieldNative
import com.brirolia.mindly.crossplatform.generated.IdeaListViewInput
import com.brirolia.mindly.highlights.AppGlobals
import com.brirolia.mindly.library.GArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import com.brirolia.mindly.highlights.MainActivity
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class IdeaListViewBinderTest {
    /**
     * Holds the layout scale found before each test, so tearDown can put it back for other tests
     * that read the same global.
     */
    private var savedScale = 0.0

    @Before
    fun setUp() {
        savedScale = AppGlobals.layoutScale
        // Sets 2 pixels per layout point, so the 640 x 1600 pixels below are 320 x 800 points.
        AppGlobals.layoutScale = 2.0
        // Registers the native components before any layout runs. The assertions below expect
        // layout to yield IdeaViewNative and TextFieldNative views.
        MainActivity.registerNativeComponents()
    }

    @After
    fun tearDown() {
        AppGlobals.layoutScale = savedScale
    }

    /**
     * The document identifier is "doc-" plus the id, so the idea with id "b" is expected to be
     * reported as "doc-b" when tapped.
     */
    private fun idea(id: String, text: String) =
        IdeaListItem(SingleIdea(docIdentifier = "doc-$id", identifier = id, text = text, itemCount = 1, hasNote = false, hasWebLink = false), false)

    /**
     * Depth-first pre-order: the view itself, then each child's subtree in child index order. A
     * view that is not a group yields only itself.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /** The centre of view in the coordinates of group, in pixels. */
    private fun centreIn(group: View, view: View): Pair<Float, Float> {
        var x = view.width / 2f
        var y = view.height / 2f
        var v: View = view
        // Walks up by reference identity, adding each ancestor's left, top and translation until
        // it reaches group, which must be an ancestor of view. Example: a 100 x 40 view at left
        // 20, inside a child at left 30, gives x = 50 + 20 + 30 = 100.
        while (v !== group) {
            x += v.left + v.translationX
            y += v.top + v.translationY
            v = v.parent as View
        }
        return Pair(x, y)
    }

    @Test
    fun showsSectionsAndReportsTappedIdea() {
        // The activity supplies a real context and display metrics for the globals the binder
        // reads.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AppGlobals.appContext = activity.applicationContext
        AppGlobals.displayMetrics = activity.resources.displayMetrics
        // A strings holder left by an earlier test in the same process is reused rather than
        // replaced.
        if (AppGlobals.localStrings == null) {
            AppGlobals.localStrings = DispatchHolder(activity.applicationContext, Locale.getDefault(), false)
        }
        val tapped = ArrayList<String>()
        // The first section is built with an empty string and null, the second with "Work" twice.
        // Only "Work" is later expected as a title field.
        val input = IdeaListViewInput(
            ContentType.temp,
            GArrayList(listOf(
                IdeaListSection(GArrayList(listOf(idea("a", "Alpha"))), "", null),
                IdeaListSection(GArrayList(listOf(idea("b", "Beta"), idea("c", "Gamma"))), "Work", "Work"),
            )),
            LayoutMode.listOrGrid, {}, {}, {},
        )
        // Only the first callback records anything: it appends whatever string the binder reports
        // for a tapped idea.
        val binder = IdeaListViewBinder(input, { tapped.add(it) }, {}, {}, {}, {}, {}, {})
        val group = GViewGroup(activity)
        // With the binder as layout function, the measure and layout calls that follow build the
        // section and idea views.
        group.layoutFunction = binder
        group.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        group.layout(0, 0, 640, 1600)

        // Exactly one text field is expected, so the section given an empty string shows no title.
        assertEquals(listOf("Work"), views(group).filterIsInstance<TextFieldNative>().map { it.text.toString() })
        val ideas = views(group).filterIsInstance<IdeaViewNative>()
        // The texts are sorted because the tree order of the idea views is not part of what is
        // checked.
        assertEquals(listOf("Alpha", "Beta", "Gamma"), ideas.map { it.def!!.idea.text }.sorted())

        val beta = ideas.single { it.def!!.idea.text == "Beta" }
        val (x, y) = centreIn(group, beta)
        val down = SystemClock.uptimeMillis()
        // Down and up come 50 ms apart at Beta's centre, in the group's coordinates, because the
        // events are dispatched to the group.
        group.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        group.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0))
        // Advances the main looper's clock by 500 ms so any delayed tap handling runs before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        // The callback gets the document identifier, not the idea's id or text, and gets it
        // exactly once.
        assertEquals(listOf("doc-b"), tapped)
    }
}
