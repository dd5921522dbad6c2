/*
 * A Robolectric test that lays out a GViewGroup at exactly 640 by 92 pixels. Its layout function
 * builds one SectionHeaderView titled "Work". The test then walks the resulting Android view tree
 * and checks that the header shows one text field with the title, one image with a def and one
 * rect. setUp sets the global layoutScale to 2.0 and registers the native components; tearDown
 * puts the old scale back, because the value is shared with other tests.
 */
package app.ideas

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.brirolia.mindly.highlights.MainActivity
import app.ui.GViewGroup
import app.view.ClipView
import app.view.ContentProvider
import app.view.Size
import app.view.ViewResolver
import com.brirolia.mindly.library.GArrayList
import com.brirolia.mindly.library.generated.GPoint
import com.brirolia.mindly.library.generated.GView
import com.brirolia.mindly.crossplatform.components.ImageNative
import com.brirolia.mindly.crossplatform.components.RectNative
import com.brirolia.mindly.crossplatform.components.TextFieldNative
import com.brirolia.mindly.highlights.AppGlobals
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SectionHeaderViewTest {
    /**
     * Holds the global scale so tearDown can restore it for other tests.
     */
    private var savedScale = 0.0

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
     * A root of the given size showing a header titled "Work" across its width, at the top.
     */
    class Root(resolver: ViewResolver, override val size: Size) : ClipView, ContentProvider {
        /**
         * The root node is resolved with no parent or key, and the header is resolved below it
         * under "header".
         */
        override val node = resolver.resolve(null, null)

        override fun buildViews(): GArrayList<GView> {
            val header = SectionHeaderView(node.resolve("header"), SectionHeaderViewDef("s1", "Work", SectionEditState.enabled), size.width)
            val view = GView(header)
            // The position is the centre of the header, so a header of width w and height h is
            // placed at (w/2, h/2), which puts its top-left corner at the origin.
            view.position = GPoint(header.size.width * 0.5, header.size.height * 0.5)
            return GArrayList(listOf(view))
        }
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    @Test
    fun headerShowsItsTitleInATextField() {
        // The activity supplies the context and display metrics the layout reads through
        // AppGlobals.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AppGlobals.appContext = activity.applicationContext
        AppGlobals.displayMetrics = activity.resources.displayMetrics
        val group = GViewGroup(activity)
        group.layoutFunction = { resolver, size -> Root(resolver, size) }
        group.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(92, View.MeasureSpec.EXACTLY))
        // The header takes the full 640-pixel width, because Root passes its own width to
        // SectionHeaderView.
        group.layout(0, 0, 640, 92)

        // Exactly one text field is expected, and it holds the title from the def.
        val fields = views(group).filterIsInstance<TextFieldNative>()
        assertEquals(1, fields.size)
        assertEquals("Work", fields[0].text.toString())
        assertNotNull(views(group).filterIsInstance<ImageNative>().single().def)
        assertEquals(1, views(group).filterIsInstance<RectNative>().size)
    }
}
