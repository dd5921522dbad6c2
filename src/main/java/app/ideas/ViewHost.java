package app.ideas;

/**
 * Has no members. AnimationTarget and AnimationDriver cast hosts to IdeaListViewFragment.
 */
public interface ViewHost {
}
