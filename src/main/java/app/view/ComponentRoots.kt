package app.view

/**
 * The tree of root components, as hosted by a GViewGroup.
 */
object ComponentRoots : ComponentCompanion
