/*
 * Declares no methods, so it works only as a marker type.
 */
package com.brirolia.mindly.base;

public interface ViewCallback {
}
