package com.brirolia.mindly.base;

/**
 * Marker for the object that runs a drag of an idea view. DragOperationController implements it,
 * and users cast back to DragOperationController to call it.
 */
public interface AnimationHost {
}
