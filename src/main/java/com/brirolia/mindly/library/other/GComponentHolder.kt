package com.brirolia.mindly.library.other

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.ui.ComponentRegistry
import app.ui.Path2
import app.ui.RemoveObserverTask
import app.ui.StateBag
import app.ui.ViewHost
import app.util.Logger
import app.view.ClipView
import app.view.ContentProvider
import app.view.Disposable
import app.view.Rect2
import app.view.Size
import app.view.ViewContext
import app.view.ViewStore
import com.brirolia.mindly.highlights.AppGlobals
import com.brirolia.mindly.library.GComponent
import com.brirolia.mindly.library.GNativeComponent
import com.brirolia.mindly.library.components.ClipNative
import com.brirolia.mindly.library.generated.ClipGV
import com.brirolia.mindly.library.generated.GPoint
import com.brirolia.mindly.library.generated.GView
import com.brirolia.mindly.library.generated.GViewNode
import com.brirolia.mindly.library.generated.GestureDetectorGV
import com.brirolia.mindly.library.generated.WrapperGV

/**
 * The reconciler: turns a tree of GView placements into real Android views and keeps them
 * between layouts.
 *
 * Each element gets one real view. A ContentProvider gets a GNodeGroup holding the views of the
 * elements its buildViews returns; a ClipView gets the native registered in ComponentRegistry
 * under the componentKey of its context; WrapperGV, ClipGV and GestureDetectorGV get
 * WrapperNative, ClipNative and GestureDetectorNative, which hold their content's view. A native
 * is made with its (Context) constructor and shown through GComponent.update.
 *
 * On each update the views are matched to the previous layout's by key within their parent: the
 * path of the element's context, or for a modifier its kind and its content's key, or else the
 * position among its siblings. A view of the same key and kind is kept and updated; any other is
 * made new, and the views whose key is gone are taken out. Sizes are the GView frame's size, or
 * else the element's own (a modifier's from its content); positions are the GView's centre in the
 * parent's coordinates. Layout points become pixels by AppGlobals.toPixels.
 */
class GComponentHolder {
    private var parent: ViewGroup? = null

    /**
     * The node of the root element after the last update.
     */
    var rootNode: GViewNode? = null
        private set

    /**
     * The area the tree was last shown in, in layout points.
     */
    var bounds: Rect2? = null
        private set

    /**
     * The real view of the root element, a child of the attached parent.
     */
    val view: View?
        get() = rootNode?.realView

    /**
     * The root element's view goes into parent, which also gives the Context natives are made
     * with.
     */
    fun attach(parent: ViewGroup) {
        this.parent = parent
    }

    /**
     * Shows component's content, centred at component.position in the parent's coordinates, and
     * brings the real views up to date. block is the root element's store; the stores of the
     * elements below are linked under their parent's store by path (ViewStore.children), so the
     * next layout's ViewContext.resolve finds them. Views of identified wrappers are registered
     * in host.entries.
     */
    fun update(component: GView, block: ViewStore?, host: ViewHost, bounds: Rect2) {
        val parent = this.parent ?: throw IllegalStateException("GComponentHolder is not attached")
        this.bounds = bounds
        val walk = Walk(host, parent.context)
        val element = component.content
        val size = component.frame?.size() ?: intrinsicSize(element)
        val key = keyOf(element, 0)
        val old = rootNode
        val node = render(old?.takeIf { it.key == key }, key, element, size, component.position, walk)
        if (old != null && old !== node) {
            (old.realView.parent as? ViewGroup)?.removeView(old.realView)
            release(old)
        }
        val real = node.realView
        if (real.parent !== parent) {
            (real.parent as? ViewGroup)?.removeView(real)
            parent.addView(real)
        }
        val frame = pixelFrame(node.view.size, node.view.center)
        GNodeGroup.frameParams(real, frame[0], frame[1], frame[2], frame[3])
        real.forceLayout()
        real.alpha = (component.alpha * opacityOf(element)).toFloat()
        rootNode = node
        linkStores(block, walk.contexts)
    }

    private class Walk(val host: ViewHost, val context: Context) {
        val contexts = ArrayList<ViewContext>()
    }

    private class Child(val element: Any, val size: Size, val center: GPoint, val alpha: Double)

    private fun render(existing: GViewNode?, key: String, element: Any, size: Size, center: GPoint, walk: Walk): GViewNode {
        val kind = kindOf(element)
        val node = if (existing != null && existing.kind == kind) existing else create(key, kind, element, walk.context)
        if (existing != null && existing !== node) {
            release(existing)
        }
        val context = contextOf(element)
        if (context != null) {
            walk.contexts.add(context)
        }
        val previousProps = node.view.props
        node.context = context
        node.view = GViewNode.Placement(size, center, context?.store?.props ?: previousProps)
        observeStore(node, previousProps)
        val real = node.realView
        if (real is ClipNative) {
            real.bounds = node.view.bounds()
        }
        if (real is GComponent) {
            real.update(element, size)
        }
        if (element is WrapperGV && element.identifier != null) {
            walk.host.entries.entries[element.identifier] = real
        }
        node.children = renderChildren(node, childrenOf(element, size), walk)
        return node
    }

    private fun renderChildren(node: GViewNode, children: List<Child>, walk: Walk): Map<String, GViewNode> {
        val group = node.realView as? GNodeGroup
        if (group == null) {
            node.children.values.forEach { release(it) }
            return emptyMap()
        }
        val old = node.children
        val next = LinkedHashMap<String, GViewNode>()
        children.forEachIndexed { index, child ->
            var key = keyOf(child.element, index)
            // Siblings of the same key are told apart by their position.
            if (next.containsKey(key)) {
                key = "$key#$index"
            }
            val childNode = render(old[key], key, child.element, child.size, child.center, walk)
            next[key] = childNode
            val frame = pixelFrame(childNode.view.size, childNode.view.center)
            group.placeChild(childNode.realView, index, frame[0], frame[1], frame[2], frame[3])
            childNode.realView.alpha = (child.alpha * opacityOf(child.element)).toFloat()
        }
        for (stale in old.values) {
            if (next[stale.key] !== stale) {
                group.removeChild(stale.realView)
                release(stale)
            }
        }
        return next
    }

    /**
     * Makes the node's real view: a GNodeGroup for a composite, else the native registered under
     * kind. A kind with no native registered gets an empty view, with an error logged, and is
     * tried again on the next layout.
     */
    private fun create(key: String, kind: String, element: Any, context: Context): GViewNode {
        if (element is ContentProvider) {
            return GViewNode(key, kind, GNodeGroup(context))
        }
        val type = ComponentRegistry.instance.componentType(kind)
        if (type == null) {
            Logger.logError(TAG, "No native registered for `$kind` (${element.javaClass.name})")
            return GViewNode(key, MISSING_PREFIX + kind, View(context))
        }
        val view = type.java.getConstructor(Context::class.java).newInstance(context) as View
        return GViewNode(key, kind, view)
    }

    /**
     * A native that observes actions hears those of its element's store while it is shown.
     */
    private fun observeStore(node: GViewNode, previousProps: StateBag) {
        val native = node.realView as? GNativeComponent ?: return
        val props = node.view.props
        if (node.registration != null && previousProps === props) {
            return
        }
        node.registration?.dispose()
        val id = props.addObserver { native.observe(it) }
        val removal = RemoveObserverTask(props, id)
        node.registration = Disposable { removal() }
    }

    private fun release(node: GViewNode) {
        node.registration?.dispose()
        node.registration = null
        node.children.values.forEach { release(it) }
        node.children = emptyMap()
    }

    private fun linkStores(block: ViewStore?, contexts: List<ViewContext>) {
        val byPath = LinkedHashMap<Path2, ViewStore>()
        for (context in contexts) {
            byPath[context.path] = context.store
        }
        block?.children?.map?.clear()
        for (store in byPath.values) {
            store.children.map.clear()
        }
        for ((path, store) in byPath) {
            val parentPath = path.parent
            val parentStore = (if (parentPath != null) byPath[parentPath] else null) ?: block
            if (parentStore != null && parentStore !== store) {
                parentStore.children.map[path.lastKey] = store
            }
        }
    }

    companion object {
        const val TAG = "GComponentHolder"
        private const val GROUP_KIND = "group"
        private const val MISSING_PREFIX = "missing:"

        private fun kindOf(element: Any): String = when (element) {
            is ContentProvider -> GROUP_KIND
            is WrapperGV -> "WrapperNative"
            is ClipGV -> "ClipNative"
            is GestureDetectorGV -> "GestureDetectorNative"
            is ClipView -> element.node.componentKey ?: ""
            else -> element.javaClass.name
        }

        private fun contextOf(element: Any): ViewContext? = when (element) {
            is ContentProvider -> element.node
            is ClipView -> element.node
            else -> null
        }

        private fun keyOf(element: Any, index: Int): String = when (element) {
            is ContentProvider -> "@" + element.node.path
            is ClipView -> "@" + element.node.path
            is WrapperGV -> "wrapper/" + keyOf(element.content, index)
            is ClipGV -> "clip/" + keyOf(element.content, index)
            is GestureDetectorGV -> "gesture/" + keyOf(element.content, index)
            else -> "#$index"
        }

        /**
         * A wrapper's opacity multiplies the alpha of its placement.
         */
        private fun opacityOf(element: Any): Double =
            (element as? WrapperGV)?.opacity ?: 1.0

        /**
         * The element's own size: a modifier's comes from its content; a wrapper adds its
         * padding and is at least its minSize; a clip is its rect's size.
         */
        private fun intrinsicSize(element: Any): Size = when (element) {
            is ContentProvider -> element.size
            is ClipView -> element.size
            is WrapperGV -> {
                val inner = intrinsicSize(element.content)
                val padding = element.padding
                var width = inner.width + (padding?.left ?: 0.0) + (padding?.right ?: 0.0)
                var height = inner.height + (padding?.top ?: 0.0) + (padding?.bottom ?: 0.0)
                val minSize = element.minSize
                if (minSize != null) {
                    width = maxOf(width, minSize.width)
                    height = maxOf(height, minSize.height)
                }
                Size(width, height)
            }
            is ClipGV -> element.rect.size()
            is GestureDetectorGV -> intrinsicSize(element.content)
            else -> Size(0.0, 0.0)
        }

        /**
         * The elements shown inside element at size: a composite's built views at their GView
         * placement; a wrapper's content filling it inside the padding; a clip's content at its
         * own size, moved so rect's origin is at the clip's corner; a gesture detector's content
         * filling it.
         */
        private fun childrenOf(element: Any, size: Size): List<Child> = when (element) {
            is ContentProvider -> element.buildViews().items.map { gview ->
                Child(gview.content, gview.frame?.size() ?: intrinsicSize(gview.content), gview.position, gview.alpha)
            }
            is WrapperGV -> {
                val left = element.padding?.left ?: 0.0
                val top = element.padding?.top ?: 0.0
                val width = maxOf(0.0, size.width - left - (element.padding?.right ?: 0.0))
                val height = maxOf(0.0, size.height - top - (element.padding?.bottom ?: 0.0))
                listOf(Child(element.content, Size(width, height), GPoint(left + width * 0.5, top + height * 0.5), 1.0))
            }
            is ClipGV -> {
                val contentSize = intrinsicSize(element.content)
                val center = GPoint(contentSize.width * 0.5 - element.rect.minX, contentSize.height * 0.5 - element.rect.minY)
                listOf(Child(element.content, contentSize, center, 1.0))
            }
            is GestureDetectorGV -> listOf(Child(element.content, size, size.center(), 1.0))
            else -> emptyList()
        }

        /**
         * Left, top, width and height in pixels of a frame of size centred at center, placed as
         * CompositeView.setChildCenter places: the centre in pixels less half the pixel size.
         * Negative sizes count as 0.
         */
        private fun pixelFrame(size: Size, center: GPoint): IntArray {
            val width = maxOf(0, AppGlobals.toPixels(size.width))
            val height = maxOf(0, AppGlobals.toPixels(size.height))
            val left = AppGlobals.toPixels(center.x) - width / 2
            val top = AppGlobals.toPixels(center.y) - height / 2
            return intArrayOf(left, top, width, height)
        }
    }
}
