package com.brirolia.mindly.crossplatform.components

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.content.res.Resources
import app.ideas2.imageDefFor

/**
 * The natives' images by name: the bitmap imageDefFor gives for the name, or null for a name it
 * does not know.
 */
internal fun bitmapNamed(name: String): Bitmap? = try {
    imageDefFor(name).bitmap
} catch (e: IllegalArgumentException) {
    null
}

/**
 * A drawable showing the image named activeName while pressed and the one named name otherwise.
 * An unknown active name shows the plain image in both states.
 */
internal fun pressableImage(resources: Resources, name: String, activeName: String): Drawable {
    val plain = bitmapNamed(name)
    val active = bitmapNamed(activeName) ?: plain
    val drawable = StateListDrawable()
    if (active != null) {
        drawable.addState(intArrayOf(android.R.attr.state_pressed), BitmapDrawable(resources, active))
    }
    if (plain != null) {
        drawable.addState(intArrayOf(), BitmapDrawable(resources, plain))
    }
    return drawable
}
