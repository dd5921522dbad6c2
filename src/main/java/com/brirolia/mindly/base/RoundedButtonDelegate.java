/*
 * Marker type accepted by RoundedButton.setDelegate; it declares no methods.
 */
package com.brirolia.mindly.base;

public interface RoundedButtonDelegate {
}
