/*
 * Marker interface with no methods; FlingAnimation casts its FrameTarget to SolarSystemView.
 */
package com.brirolia.mindly.base;

public interface FrameTarget {
}
