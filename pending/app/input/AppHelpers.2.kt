// Piece of app/input/AppHelpers.kt: library code that the shrinker merged into the file (AppCompat's key dispatch, Material's
// colour and animator helpers, the transport runtime's log tags, the component graph of Firebase's components, okio's options
// trie), which nothing in the app calls, and the list's older hit test (findNearestNode, findItemAt: object AppHelpers in
// ListHitTest.kt does it on the built layout) and section drag auto-scroll (computeAutoScroll: the built list has none).

// imports
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Build
import android.support.v4.media.ListenerStubs
import android.util.Log
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.view.Window
import app.bytes.Buffer2
import app.bytes.ByteString
import app.bytes.ByteStringOptions
import app.graphics.ColorMath
import app.ideas.AutoScroll
import app.ideas.GeometryHelpers
import app.ideas.IdeaListItem
import app.ideas.IdeaListLayout
import app.ideas.PointMath
import app.ideas.PositionedIdea
import app.ideas.SingleIdea
import app.ideas.TimingSpec
import app.injection.ComponentNode
import app.injection.ComponentRegistration
import app.injection.CyclicDependencyException
import app.injection.ProviderKey
import app.runtime.Utils
import app.view.Rect2
import app.view.Size
import app.viewcompat.KeyDispatchHelper
import app.viewcompat.KeyEventComponent
import app.viewcompat.UnhandledKeyTag
import app.viewcompat.ViewStateHelper
import com.brirolia.mindly.crossplatform.generated.IdeaListGV
import com.brirolia.mindly.library.GArrayList
import com.brirolia.mindly.library.generated.GPoint
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import zendesk.commonui.R

// the key dispatch's cached reflection
// Lazily resolved ActionBar.onMenuKeyEvent, looked up at most once.
@JvmField
var menuKeyEventMethodFetched: Boolean = false

/**
 * Stays null when getMethod threw NoSuchMethodException, and dispatchKeyEvent then skips the
 * action bar step; because the flag is set either way, the lookup is never retried.
 */
@JvmField
var menuKeyEventMethod: Method? = null

// Lazily resolved Dialog.mOnKeyListener, looked up at most once.
@JvmField
var onKeyListenerFieldFetched: Boolean = false

/**
 * Stays null when Dialog has no such field; setAccessible is applied once, right after the lookup,
 * so later reads need no further setup.
 */
@JvmField
var onKeyListenerField: Field? = null

// the key dispatch, the colour helpers, the auto-scroll and the older hit test
fun dispatchUnhandledKey(view: View, event: KeyEvent): Boolean {
    // Only below API 28 does anything happen here; on 28 and later the result is always false.
    var handled = false
    if (Build.VERSION.SDK_INT < 28) {
        // The per-view UnhandledKeyTag holds the captured keys and the last event seen; it is
        // created with empty slots on first use and stored back on the view.
        var tag = view.getTag(R.id.tag_unhandled_key_event_manager) as UnhandledKeyTag?
        if (tag == null) {
            tag = UnhandledKeyTag()
            tag.viewsWithListeners = null
            tag.capturedKeys = null
            tag.lastDispatchedEvent = null
            view.setTag(R.id.tag_unhandled_key_event_manager, tag)
        }
        val lastEvent = tag.lastDispatchedEvent
        // Each event is only handled once per view
        if (lastEvent == null || lastEvent.get() !== event) {
            // A weak reference keeps the stored event from holding the KeyEvent alive, and the
            // identity test above makes a second dispatch of the same object return false without
            // touching the captured keys.
            tag.lastDispatchedEvent = WeakReference(event)
            if (tag.capturedKeys == null) {
                tag.capturedKeys = SparseArray()
            }
            val capturedKeys = tag.capturedKeys!!
            var reference: WeakReference<View>? = null
            // A key up takes the captured view for its key code and removes the entry, so the
            // capture ends with the release; a key down only reads the entry through the get
            // below.
            if (event.action == KeyEvent.ACTION_UP) {
                val index = capturedKeys.indexOfKey(event.keyCode)
                if (index >= 0) {
                    reference = capturedKeys.valueAt(index)
                    capturedKeys.removeAt(index)
                }
            }
            if (reference == null) {
                reference = capturedKeys.get(event.keyCode)
            }
            // handled becomes true whenever a captured reference existed, even if its view has
            // since been collected or detached.
            if (reference != null) {
                val target = reference.get()
                if (target != null && ViewStateHelper.isAttachedToWindow(target)) {
                    val listeners = target.getTag(R.id.tag_unhandled_key_listeners) as ArrayList<*>?
                    if (listeners != null) {
                        val last = listeners.size - 1
                        if (last >= 0) {
                            ListenerStubs.invokeUnhandledKeyListener(listeners[last])
                            throw NullPointerException()
                        }
                    }
                }
                handled = true
            }
        }
    }
    return handled
}

/**
 * Dispatch order: no component gives false; API 28 and later hand straight to the component; an
 * Activity or a Dialog callback gets the platform's own steps, and anything else goes to the
 * view's pre-hierarchy listeners and then the component.
 */
fun dispatchKeyEvent(
    component: KeyEventComponent?,
    view: View?,
    callback: Window.Callback?,
    event: KeyEvent
): Boolean {
    if (component == null) {
        return false
    }
    if (Build.VERSION.SDK_INT >= 28) {
        return component.superDispatchKeyEvent(event)
    }
    // The activity is told of user interaction first; then the menu key goes to the action bar,
    // then the window, then the decor view's pre-hierarchy listeners, and finally
    // KeyEvent.dispatch routes it to the activity's own key callbacks.
    if (callback is Activity) {
        callback.onUserInteraction()
        val window = callback.window
        if (window.hasFeature(Window.FEATURE_ACTION_BAR)) {
            val actionBar = callback.actionBar
            if (event.keyCode == KeyEvent.KEYCODE_MENU && actionBar != null) {
                // The method is resolved from the class of the first action bar seen and cached in
                // the globals above, even when the lookup fails.
                if (!menuKeyEventMethodFetched) {
                    try {
                        menuKeyEventMethod = actionBar.javaClass.getMethod("onMenuKeyEvent", KeyEvent::class.java)
                    } catch (e: NoSuchMethodException) {
                    }
                    menuKeyEventMethodFetched = true
                }
                val method = menuKeyEventMethod
                if (method != null) {
                    try {
                        // Exceptions from invoke are swallowed, so a failing action bar call falls
                        // through to the window.
                        if (method.invoke(actionBar, event) as Boolean) {
                            return true
                        }
                    } catch (e: IllegalAccessException) {
                    } catch (e: InvocationTargetException) {
                    }
                }
            }
        }
        if (window.superDispatchKeyEvent(event)) {
            return true
        }
        val decorView = window.decorView
        if (KeyDispatchHelper.dispatchBeforeHierarchy(decorView, event)) {
            return true
        }
        return event.dispatch(callback, decorView?.keyDispatcherState, callback)
    }
    // The dialog's private key listener, read by reflection, sees the key before the window does;
    // if the field cannot be read the listener step is skipped.
    if (callback is Dialog) {
        if (!onKeyListenerFieldFetched) {
            try {
                val field = Dialog::class.java.getDeclaredField("mOnKeyListener")
                onKeyListenerField = field
                field.isAccessible = true
            } catch (e: NoSuchFieldException) {
            }
            onKeyListenerFieldFetched = true
        }
        val field = onKeyListenerField
        val listener: DialogInterface.OnKeyListener? = if (field != null) {
            try {
                field.get(callback) as DialogInterface.OnKeyListener?
            } catch (e: IllegalAccessException) {
                null
            }
        } else {
            null
        }
        if (listener != null && listener.onKey(callback, event.keyCode, event)) {
            return true
        }
        // Throws if the dialog has no window.
        val window = callback.window!!
        if (window.superDispatchKeyEvent(event)) {
            return true
        }
        val decorView = window.decorView
        if (KeyDispatchHelper.dispatchBeforeHierarchy(decorView, event)) {
            return true
        }
        return event.dispatch(callback, decorView?.keyDispatcherState, callback)
    }
    // Because && binds tighter than ||, a null view goes straight to the component's super
    // dispatch.
    return view != null && KeyDispatchHelper.dispatchBeforeHierarchy(view, event) ||
        component.superDispatchKeyEvent(event)
}

fun getThemedColor(view: View, resId: Int): Int {
    return Utils.resolveOrThrow(view.context, resId, view.javaClass.canonicalName)
}

/**
 * The colour counts as light when its relative luminance (the Y of CIE XYZ, scaled 0 to 100) is
 * above 50; alpha is ignored and 0 returns false at once. White gives Y 100, so true; 0xFF808080
 * gives a linear channel of about 0.216, so Y is about 21.6 and the result is false.
 */
fun isLightColor(color: Int): Boolean {
    if (color != 0) {
        // The scratch array from ColorMath.tempArray is created once when absent and reused on
        // later calls.
        val tempArray = ColorMath.tempArray
        var xyz = tempArray.get()
        if (xyz == null) {
            xyz = DoubleArray(3)
            tempArray.set(xyz)
        }
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        // Guards against a cached array of another length.
        if (xyz.size != 3) {
            throw IllegalArgumentException("outXyz must have a length of 3.")
        }
        // sRGB to linear components
        var sr = red / 255.0
        // Below 0.04045 the sRGB curve is linear; above it the gamma expansion applies. Each
        // channel follows the same rule.
        sr = if (sr < 0.04045) sr / 12.92 else Math.pow((sr + 0.055) / 1.055, 2.4)
        var sg = green / 255.0
        sg = if (sg < 0.04045) sg / 12.92 else Math.pow((sg + 0.055) / 1.055, 2.4)
        var sb = blue / 255.0
        sb = if (sb < 0.04045) sb / 12.92 else Math.pow((sb + 0.055) / 1.055, 2.4)
        // Only xyz[1] feeds the decision; X and Z are written to the scratch array but not read
        // here.
        xyz[0] = (0.1805 * sb + (0.3576 * sg + 0.4124 * sr)) * 100.0
        xyz[1] = (0.0722 * sb + (0.7152 * sg + 0.2126 * sr)) * 100.0
        xyz[2] = (sb * 0.9505 + (sg * 0.1192 + sr * 0.0193)) * 100.0
        // Y component is the relative luminance
        if (xyz[1] / 100.0 > 0.5) {
            return true
        }
    }
    return false
}

/**
 * The colour's own alpha is multiplied by alpha before compositing over background; an alpha of
 * 200 with factor 0.5 becomes 100.
 */
fun withAlphaFactor(background: Int, color: Int, alpha: Float): Int {
    return ColorMath.compositeColors(
        ColorMath.setAlphaComponent(color, Math.round(Color.alpha(color) * alpha)),
        background
    )
}

/**
 * Returns null while the pointer, converted to content coordinates, is within 80 of the drop
 * point. Otherwise the velocity depends on the pointer's y in view coordinates: above 90 it uses
 * the distance to the bottom edge, otherwise the negated value for the distance to the top.
 */
fun computeAutoScroll(pt: GPoint, contentSpaceF: IdeaListLayout): AutoScroll? {
    val r3 = contentSpaceF.basic
    val contentPoint = r3.coordinateSpace.toContent(pt)
    val nearDropPoint = PointMath.distance(contentPoint, r3.dropPoint) < 80.0
    // The visible size is needed only for the distance to the bottom edge.
    val r9 = r3.coordinateSpace.visibleRect.size()
    if (nearDropPoint) return null
    val y = pt.y
    val diff: Double
    if (y > 90.0) {
        diff = GeometryHelpers.inverseLerp(r9.height - y, 90.0, 18.0)
    } else {
        diff = -GeometryHelpers.inverseLerp(y, 90.0, 18.0)
    }
    // Squaring removes the sign and signum restores it, so a diff of 0.5 gives 450 and a diff of
    // -0.5 gives -450.
    val velo = GeometryHelpers.signum(diff) * (1800.0 * diff * diff)
    val visibleRect = r3.coordinateSpace.visibleRect
    // Content 1200 high in an 800-high view allows 400 of scroll; content shorter than the view
    // clamps to 0.
    val maxScroll = Math.max(0.0, contentSpaceF.contentHeight - visibleRect.size().height)
    return AutoScroll(
        velo,
        maxScroll,
        TimingSpec(5.0).asTiming()
    )
}

/**
 * Ideas from all sections are flattened in order, and item i is assumed to match
 * layout.ideaPath(i). A linear scan keeps the closest item point, and strict < keeps the first on
 * ties. Returns null when there are no ideas, and throws through !! if the layout lacks the
 * section's frame or map entry.
 */
fun findNearestNode(gv: IdeaListGV, at: GPoint): PositionedIdea? {
    val f = gv.layout
    val sections = gv.content.sections
    val allItems = ArrayList<IdeaListItem>()
    val sectionCount = sections.items.size
    for (i in 0 until sectionCount) {
        val ideas = sections.items[i].ideas
        if (ideas != null) {
            allItems.addAll(ideas.items)
        }
    }
    val items = GArrayList(allItems).items
    val count = items.size

    var distance: Double = Double.MAX_VALUE
    var nearest: SingleIdea? = null
    var bounds: Rect2? = null
    for (i in 0 until count) {
        val item = items[i]
        val node = f.ideaPath(i)
        val sectionFrame = f.sectionFrames.frameFor(node.section)!!
        val v = sectionFrame.origin()

        val sectionView = f.sectionMap.byKey[node.section]!!
        val sectionLayout = sectionView.layout
        // The item's point is its offset in the section, shifted by the section layout's origin
        // and then by the section frame's origin.
        val itemPoint = sectionLayout.itemOffsets.offsetOf(node.index)
            .plus(sectionLayout.frame.origin())
            .plus(v)

        val delta = PointMath.distance(at, itemPoint)
        if (delta < distance) {
            nearest = item.idea
            // The highlight frame is centred on the item point, so its centre is the point that
            // findItemAt measures against.
            bounds = f.metrics.style.highlight.frameTemplate().centeredAt(itemPoint)
            distance = delta
        }
    }
    if (nearest != null && bounds != null) {
        val result = PositionedIdea()
        result.rect = bounds
        result.idea = nearest
        return result
    }
    return null
}

/**
 * The point is moved into content space by subtracting the content offset. The nearest idea counts
 * only if its highlight centre lies within hitRadius: with a radius of 40, a distance of 30 is a
 * hit and 45 is not.
 */
fun findItemAt(gv: IdeaListGV, at: GPoint): SingleIdea? {
    val contentPoint = at.minus(gv.content.offset)
    val hit = findNearestNode(gv, contentPoint)
    if (hit != null) {
        val center = hit.rect.center()
        if (PointMath.distance(center, contentPoint) < gv.layout.metrics.hitRadius) {
            return hit.idea
        }
    }
    return null
}

// Pads the set with an empty animator spanning the longest delay plus duration.
fun playTogetherWithDelay(set: AnimatorSet, animators: ArrayList<Animator>) {
    // Animators with duration 300 and delay 100, and duration 200 and delay 250, give 450.
    var longestAnimation = 0L
    for (a in animators) {
        longestAnimation = Math.max(longestAnimation, a.duration + a.startDelay)
    }

    val delay = ValueAnimator.ofInt(0, 0).apply {
        duration = longestAnimation
    }
    // Inserting at index 0 changes the caller's list as well as the set.
    animators.add(0, delay)
    set.playTogether(animators)
}

/**
 * Level 6 is Log.ERROR and 3 is Log.DEBUG; in logDebug the message is only formatted after
 * isLoggable passes.
 */
fun logError(tag: String, s: String, e: Exception) {
    val buildLogTag = buildLogTag(tag)
    if (Log.isLoggable(buildLogTag, 6)) {
        Log.e(buildLogTag, s, e)
    }
}

fun logDebug(tag: String, s: String, arg: Any?) {
    val buildLogTag = buildLogTag(tag)
    if (Log.isLoggable(buildLogTag, 3)) {
        Log.d(buildLogTag, String.format(s, arg))
    }
}

/**
 * The prefix is 9 characters, so a tag of 15 makes 24 and, below API 26, is cut to 23.
 */
fun buildLogTag(tag: String): String {
    val prefix = "TRuntime."
    // Log tags were limited to 23 characters before API 26
    if (Build.VERSION.SDK_INT < 26) {
        val result = prefix + tag
        return if (result.length > 23) result.substring(0, 23) else result
    }
    return prefix + tag
}

// Orders components so that every dependency comes before its dependents; throws on cycles.
fun resolveGraph(nodes: ArrayList<ComponentRegistration>) {
    // Providers are grouped by interface and by whether they contribute to a set (kind != 0).
    // Several set contributors may share a key, but a second plain provider throws. Each
    // registration gets one node, shared by all its interfaces.
    val keyToProviders = HashMap<ProviderKey, HashSet<ComponentNode>>(nodes.size)
    for (node in nodes) {
        val component = ComponentNode(node)
        for (anInterface in node.providedInterfaces) {
            val isSet = node.kind != 0
            val providerKey = ProviderKey(anInterface, isSet)
            if (!keyToProviders.containsKey(providerKey)) {
                keyToProviders[providerKey] = HashSet()
            }
            val providers = keyToProviders[providerKey]!!
            if (providers.isNotEmpty() && !isSet) {
                throw IllegalArgumentException(String.format("Multiple components provide %s.", anInterface))
            }
            providers.add(component)
        }
    }

    for (entry in keyToProviders.values) {
        for (node in entry) {
            // Only dependencies with injection 0 create edges; kind 2 looks up the set key, and an
            // interface with no provider is skipped.
            for (dependency in node.registration.dependencies) {
                if (dependency.injection == 0) {
                    val dependencyKey = ProviderKey(dependency.anInterface, dependency.kind == 2)
                    val depNodes = keyToProviders[dependencyKey] ?: continue
                    for (depNode in depNodes) {
                        node.dependencies.add(depNode)
                        depNode.dependents.add(node)
                    }
                }
            }
        }
    }

    // The set removes duplicates, because a node registered under several keys appears in several
    // provider sets.
    val total = HashSet<ComponentNode>()
    for (value in keyToProviders.values) {
        total.addAll(value)
    }

    // The worklist starts with nodes nobody depends on. Removing a node deletes it from each
    // dependency's dependents, and a dependency joins the worklist once none remain. Nodes leave
    // dependents first.
    val initialized = HashSet<ComponentNode>()
    for (entry in total) {
        if (entry.dependents.isEmpty()) {
            initialized.add(entry)
        }
    }

    var count = 0
    while (initialized.isNotEmpty()) {
        val node = initialized.iterator().next()
        initialized.remove(node)
        count++

        for (other in node.dependencies) {
            other.dependents.remove(node)
            if (other.dependents.isEmpty()) {
                initialized.add(other)
            }
        }
    }
    // When A and B depend on each other, neither starts with empty dependents, so count stays 0
    // against 2 and both are reported. The list holds nodes that still have both dependents and
    // dependencies.
    if (count != nodes.size) {
        val list = ArrayList<ComponentRegistration>()
        for (node in total) {
            if (node.dependents.isNotEmpty() && node.dependencies.isNotEmpty()) {
                list.add(node.registration)
            }
        }
        throw CyclicDependencyException(list)
    }
}

// Writes the trie node for list[firstIndex until lastIndex] at byte position depth into sink.
fun encodeTrie(
    nodeOffset: Long,
    sink: Buffer2,
    depth: Int,
    list: List<ByteString>,
    firstIndex: Int,
    lastIndex: Int,
    indexes: List<Int>
) {
    var from = firstIndex
    // The list is sorted, so strings sharing a byte at depth are contiguous.
    require(from < lastIndex)

    for (i in from until lastIndex) {
        require(list[i].size() >= depth)
    }

    var leadingEncoder = list[from]
    val tagEncoder = list[lastIndex - 1]
    var prefixIndex = -1
    // A string exactly depth long ends at this node. Sorting puts it first, so its option index
    // becomes the node's prefix index and it leaves the range.
    if (depth == leadingEncoder.size()) {
        prefixIndex = indexes[from]
        from++
        leadingEncoder = list[from]
    }
    val childNodes: Buffer2
    // In sorted order, the first and last strings differ at depth only when the range holds more
    // than one distinct byte there.
    if (leadingEncoder.getByte(depth) != tagEncoder.getByte(depth)) {
        // Select node: one branch per distinct byte at this depth
        var selectChoiceCount = 1
        for (i in from + 1 until lastIndex) {
            if (list[i - 1].getByte(depth) != list[i].getByte(depth)) {
                selectChoiceCount++
            }
        }
        // A select node is [count, prefixIndex, count bytes, count child refs], so children start
        // 2 + 2*count ints after this node's start (nodeOffset plus ints already in sink). With 3
        // choices, an empty sink and nodeOffset 0, that is 8.
        val childNodesOffset = selectChoiceCount * 2 + (sink.size / 4L + nodeOffset + 2)
        sink.writeInt(selectChoiceCount)
        sink.writeInt(prefixIndex)
        for (i in from until lastIndex) {
            val rangeByte = list[i].getByte(depth)
            if (i == from || rangeByte != list[i - 1].getByte(depth)) {
                sink.writeInt(rangeByte.toInt() and 0xff)
            }
        }
        childNodes = Buffer2()
        var rangeStart = from
        while (rangeStart < lastIndex) {
            val rangeByte = list[rangeStart].getByte(depth)
            var rangeEnd = lastIndex
            for (i in rangeStart + 1 until lastIndex) {
                if (rangeByte != list[i].getByte(depth)) {
                    rangeEnd = i
                    break
                }
            }
            // A lone string that ends right after this byte stores its option index directly.
            // Otherwise a negated position points to a child node, and the sign tells the two
            // apart.
            if (rangeStart + 1 == rangeEnd && depth + 1 == list[rangeStart].size()) {
                sink.writeInt(indexes[rangeStart])
            } else {
                sink.writeInt((childNodes.size / 4L + childNodesOffset).toInt() * -1)
                encodeTrie(childNodesOffset, childNodes, depth + 1, list, rangeStart, rangeEnd, indexes)
            }
            rangeStart = rangeEnd
        }
    } else {
        // Scan node: shared prefix of all strings in the range
        var prefixTrieLength = 0
        // Comparing only the first and last strings suffices, because sorting makes every string
        // between them share the same leading bytes.
        val min = Math.min(leadingEncoder.size(), tagEncoder.size())
        var i = depth
        while (i < min && leadingEncoder.getByte(i) == tagEncoder.getByte(i)) {
            prefixTrieLength++
            i++
        }
        // A scan node is [-length, prefixIndex, length bytes, then one index or child ref], so a
        // shared prefix "ab" writes -2 and its children start 2+2+1 ints after the node's start.
        val childNodesOffset = sink.size / 4L + nodeOffset + 2 + prefixTrieLength + 1L
        sink.writeInt(-prefixTrieLength)
        sink.writeInt(prefixIndex)
        val prefixEnd = depth + prefixTrieLength
        for (j in depth until prefixEnd) {
            sink.writeInt(leadingEncoder.getByte(j).toInt() and 0xff)
        }
        // With one string left it must end exactly at the prefix, and its option index ends the
        // node.
        if (from + 1 == lastIndex) {
            check(prefixEnd == list[from].size())
            sink.writeInt(indexes[from])
            return
        }
        childNodes = Buffer2()
        sink.writeInt((childNodes.size / 4L + childNodesOffset).toInt() * -1)
        encodeTrie(childNodesOffset, childNodes, prefixEnd, list, from, lastIndex, indexes)
    }
    // Children follow their parent, matching the offsets computed above.
    sink.writeAll(childNodes)
}

fun buildOptions(vararg byteStrings: ByteString): ByteStringOptions {
    // No options give the two ints [0, -1]: a select node with no choices and no prefix index.
    if (byteStrings.isEmpty()) {
        val intArray = IntArray(2)
        intArray[0] = 0
        intArray[1] = -1
        return ByteStringOptions(arrayOf<ByteString>(), intArray)
    }
    var nextIndex = 0
    val sortedByteStringIteratorArr = byteStrings.toMutableList()
    if (sortedByteStringIteratorArr.size > 1) {
        Collections.sort(sortedByteStringIteratorArr)
    }
    val intTree = byteStrings.map { -1 }.toTypedArray()
    // After the loop below, entry i holds the original position of sorted element i; for inputs
    // ["b", "a"] the sorted list is ["a", "b"] and the entries are [1, 0].
    val binarySearchEntries = mutableListOf(*intTree)

    // Remember the original position of each sorted option
    for (index in byteStrings.indices) {
        val position = sortedByteStringIteratorArr.binarySearch(byteStrings[index])
        binarySearchEntries[position] = nextIndex
        nextIndex++
    }

    val firstIndex = sortedByteStringIteratorArr[0]
    // Sorting puts an empty string first, so checking index 0 is enough.
    require(firstIndex.size() > 0) { "the empty byte string is not a supported option" }

    // Drop options that can never match because an earlier option is their prefix
    var i5 = 0
    while (i5 < sortedByteStringIteratorArr.size) {
        val prefix = sortedByteStringIteratorArr[i5]
        var i6 = i5 + 1
        while (i6 < sortedByteStringIteratorArr.size) {
            val byteString = sortedByteStringIteratorArr[i6]
            // A string carrying this prefix sorts right after it, so the inner loop stops at the
            // first string that doesn't.
            if (!byteString.rangeEquals(prefix, prefix.size())) {
                break
            }
            require(byteString.size() != prefix.size()) { "duplicate option: " + byteString }
            // A longer string is dropped only when it was given later than its prefix; for inputs
            // ["abc", "ab"] both stay, and for ["ab", "abc"] "abc" is removed.
            if (binarySearchEntries[i6] > binarySearchEntries[i5]) {
                sortedByteStringIteratorArr.removeAt(i6)
                binarySearchEntries.removeAt(i6)
            } else {
                i6++
            }
        }
        i5++
    }
    val buffer = Buffer2()
    encodeTrie(
        0L,
        buffer,
        0,
        sortedByteStringIteratorArr,
        0,
        sortedByteStringIteratorArr.size,
        binarySearchEntries
    )
    // The encoded trie is read back four bytes per int, and the options keep the caller's original
    // order.
    val intArray2 = IntArray((buffer.size / 4).toInt())
    var i7 = 0
    while (!buffer.exhausted()) {
        intArray2[i7] = buffer.readInt()
        i7++
    }
    return ByteStringOptions(byteStrings.copyOf(), intArray2)
}
