/*
 * Tablet variant of the settings activity, inheriting all behavior unchanged.
 */
package com.brirolia.mindly.highlights;

public class SettingsActivityForTablet extends SettingsActivity {
}
