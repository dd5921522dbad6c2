package app.view

/**
 * Sealed base type for animation specs, subclassed here by NoOpAction and animate.
 */
sealed class AnimationSpec
