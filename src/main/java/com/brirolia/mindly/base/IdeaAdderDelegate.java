/*
 * Marker type that IdeaAdderButton accepts as its weakly held delegate; it declares no methods.
 */
package com.brirolia.mindly.base;

public interface IdeaAdderDelegate {
}
