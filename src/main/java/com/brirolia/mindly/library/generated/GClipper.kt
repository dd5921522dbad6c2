package com.brirolia.mindly.library.generated

import app.view.Rect2

/**
 * Where a clipping view goes in its parent's coordinates (layout points): its size is the visible
 * part of the content. Null bounds leave the placement to the view's node.
 */
class GClipper(@JvmField val bounds: Rect2?)
