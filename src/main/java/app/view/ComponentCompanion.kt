package app.view

/**
 * Receiver of the store look-ups (MindmapUtils.getBlock): it tells which tree a look-up is for and
 * carries no state.
 */
interface ComponentCompanion
