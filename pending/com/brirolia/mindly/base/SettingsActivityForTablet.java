package com.brirolia.mindly.base;

/**
 * Settings activity used on tablets.
 */
public class SettingsActivityForTablet extends SettingsActivity
{
}
