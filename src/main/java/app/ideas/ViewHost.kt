package app.ideas

/**
 * The host of the list's scroll animations: it tells where the list's scroller stands.
 * AnimationTarget and AnimationDriver cast hosts to IdeaListViewFragment.
 */
interface ViewHost {
    val visibleRect: ScrollMetrics
}
