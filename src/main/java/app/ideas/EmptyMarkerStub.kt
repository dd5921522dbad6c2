package app.ideas

/**
 * Has no members and carries no state or behaviour; the constructor's argument is not read.
 */
class EmptyMarkerStub(marker: Any?)
