package com.brirolia.mindly.crossplatform.generated

import app.ideas.SingleIdea

/**
 * One idea cell: the idea, the style it is drawn in, whether it is shown as a shadow, and its scale
 * (1.0 is full size).
 */
data class IdeaViewDef(
    val idea: SingleIdea,
    val style: Any,
    val shadowMode: Boolean,
    val scale: Double,
)
