/*
 * Numeric and collection helpers. ForceConstants' companion gains abs, 2^v and a signum that gives
 * 1.0 for zero. Sizes interpolate as points, and orderByKeys rebuilds a list in the order of a key
 * list.
 */
package app.input

import app.ideas.ForceConstants
import app.view.Size
import com.brirolia.mindly.library.GArrayList
import com.brirolia.mindly.library.generated.GPoint
import java.util.ArrayList
import java.util.LinkedHashMap

fun ForceConstants.Companion.abs(v: Double): Double = Math.abs(v)

fun ForceConstants.Companion.signum(v: Double): Double = if (v < 0.0) -1.0 else 1.0

fun ForceConstants.Companion.exp2(v: Double): Double = Math.pow(2.0, v)

fun interpolatePoint(from: Size, to: Size, t: Double): Size {
    val f = GPoint(from.width, from.height)
    val t2 = GPoint(to.width, to.height)
    val i = f.lerp(t2, t)
    return Size(i.x, i.y)
}

/**
 * A later item with the same key replaces an earlier one. Keys with no item, and items whose key
 * is absent from keys, are left out.
 */
fun <T> orderByKeys(list: GArrayList<T>, keys: GArrayList<*>, keyOf: (T) -> Any?): GArrayList<T> {
    val byKey = LinkedHashMap<Any?, T>()
    for (item in list.items) {
        byKey[keyOf(item)] = item
    }
    val ordered = ArrayList<T>()
    val keyItems = keys.items
    val size = keyItems.size
    for (i in 0 until size) {
        val item = byKey[keyItems[i]]
        if (item != null) {
            ordered.add(item)
        }
    }
    return GArrayList(ordered)
}
