/*
 * Checks that GViewGroup turns the tree a layout function returns into Android views, and that a
 * later layout updates those same views in place. The function builds a Scene from the resolver
 * and size it receives. The Scene holds a label node and returns one padded, coloured wrapper
 * positioned by its centre. The test lays out twice, with a new height and new text, and checks
 * pixel frames at scale 2, the identity of each view, and that both scenes got the same stores.
 */
package app.ui

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ideas.LabelView
import app.view.ClipView
import app.view.ContentProvider
import app.view.EdgeInsets
import app.view.GColor
import app.view.Size
import app.view.ViewResolver
import com.brirolia.mindly.highlights.MainActivity
import com.brirolia.mindly.crossplatform.generated.LabelDef
import com.brirolia.mindly.highlights.AppGlobals
import com.brirolia.mindly.library.GArrayList
import com.brirolia.mindly.library.generated.GPoint
import com.brirolia.mindly.library.generated.GView
import com.brirolia.mindly.library.generated.WrapperGV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GViewGroupTest {
    private var savedScale = 0.0

    /**
     * A root of the given size holding one label of 80 x 20 points, wrapped in a red background
     * with 5 points of padding and centred at (60, 40).
     */
    class Scene(resolver: ViewResolver, override val size: Size, text: String) : ClipView, ContentProvider {
        /**
         * Resolves the root node with two nulls; the label's node is resolved from it under
         * "title". The final assertions check that a second Scene gets the same stores through
         * these calls.
         */
        override val node = resolver.resolve(null, null)
        val label = LabelView(node.resolve("title"), LabelDef.create(text, "Avenir-Book", 12.0, GColor(0.0, 0.0, 0.0, 1.0)), Size(80.0, 20.0))

        override fun buildViews(): GArrayList<GView> {
            // The wrapper is the label plus padding on each side: 80 + 5 + 5 = 90 by 20 + 5 + 5 =
            // 30 points.
            val wrapped = GView(WrapperGV(label, padding = EdgeInsets(5.0, 5.0, 5.0, 5.0), backgroundColor = GColor(1.0, 0.0, 0.0, 1.0)))
            // The position is the wrapper's centre, so its left is 60 - 45 = 15 and its top is 40
            // - 15 = 25 points. That is 30 and 50 pixels at scale 2.
            wrapped.position = GPoint(60.0, 40.0)
            return GArrayList(listOf(wrapped))
        }
    }

    @Before
    fun setUp() {
        savedScale = AppGlobals.layoutScale
        AppGlobals.layoutScale = 2.0
        MainActivity.registerNativeComponents()
    }

    @After
    fun tearDown() {
        AppGlobals.layoutScale = savedScale
    }

    /**
     * Measures exactly at the given size and places the view at the origin, as a parent would, so
     * the layout function runs for that size.
     */
    private fun layOut(view: View, width: Int, height: Int) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, width, height)
    }

    @Test
    fun treeBecomesViewsThatALaterLayoutUpdatesInPlace() {
        val group = GViewGroup(Robolectric.buildActivity(Activity::class.java).setup().get())
        var text = "Hello"
        val scenes = ArrayList<Scene>()
        // The lambda reads text each time it runs, so changing text before the second layout
        // changes the label. Each Scene built is kept for the store checks.
        group.layoutFunction = { resolver, size -> Scene(resolver, size, text).also { scenes.add(it) } }
        layOut(group, 400, 300)

        // 200 x 150 points at scale 2; the wrapper is 90 x 30 points centred at (60, 40).
        val root = group.getChildAt(0) as ViewGroup
        val wrapper = root.getChildAt(0) as ViewGroup
        assertEquals(listOf(0, 0, 400, 300), listOf(root.left, root.top, root.width, root.height))
        // These are the points doubled: 15 x 2 = 30, 25 x 2 = 50, 90 x 2 = 180, 30 x 2 = 60.
        assertEquals(listOf(30, 50, 180, 60), listOf(wrapper.left, wrapper.top, wrapper.width, wrapper.height))
        // GColor(1, 0, 0, 1) becomes opaque red, 0xFFFF0000 in ARGB.
        assertEquals(0xFFFF0000.toInt(), (wrapper.background as GradientDrawable).color!!.defaultColor)
        val label = wrapper.getChildAt(0) as TextView
        assertEquals("Hello", label.text.toString())
        // The label sits 5 points inside the wrapper: 30 + 10 = 40 and 50 + 10 = 60 pixels. Its 80
        // x 20 points are 160 x 40 pixels.
        assertEquals(listOf(40, 60, 160, 40), listOf(wrapper.left + label.left, wrapper.top + label.top, label.width, label.height))

        // A new size rebuilds the tree; every view is kept and updated, and the stores are reused.
        text = "World"
        // Only the height changes, from 300 to 320 pixels, which makes the layout function run
        // again and build a second Scene.
        layOut(group, 400, 320)
        assertEquals(1, group.childCount)
        assertSame(root, group.getChildAt(0))
        assertEquals(1, root.childCount)
        assertSame(wrapper, root.getChildAt(0))
        assertEquals(1, wrapper.childCount)
        assertSame(label, wrapper.getChildAt(0))
        assertEquals("World", label.text.toString())
        assertEquals(listOf(0, 0, 400, 320), listOf(root.left, root.top, root.width, root.height))
        // The label keeps its place because the wrapper's centre is fixed in points, not relative
        // to the root's height.
        assertEquals(listOf(40, 60), listOf(wrapper.left + label.left, wrapper.top + label.top))
        // The stores of the root and label nodes survive the rebuild as the same objects.
        assertSame(scenes[0].node.store, scenes[1].node.store)
        assertSame(scenes[0].label.node.store, scenes[1].label.node.store)
    }
}
