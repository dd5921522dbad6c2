/*
 * Contract with two callbacks, one on activation and one on deactivation.
 */
package com.brirolia.mindly.base;

public interface Activatable {
    abstract void onActivate();
    abstract void onDeactivate();
}
