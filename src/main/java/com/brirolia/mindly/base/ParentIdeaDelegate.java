package com.brirolia.mindly.base;

/**
 * Marker type accepted by ParentIdeaView.setDelegate; it declares no methods. The view's tap
 * handling casts the delegate to the solar view that holds it.
 */
public interface ParentIdeaDelegate {
}
