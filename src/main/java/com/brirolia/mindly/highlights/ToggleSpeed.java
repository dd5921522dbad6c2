/*
 * Three toggle speeds: normal, fast and slow.
 */
package com.brirolia.mindly.highlights;

public enum ToggleSpeed {
    NORMAL,
    FAST_TOGGLE,
    SLOW_TOGGLE;
}
