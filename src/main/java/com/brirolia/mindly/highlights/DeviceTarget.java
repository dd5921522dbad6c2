package com.brirolia.mindly.highlights;

/**
 * The kind of device the layouts are made for.
 */
public final class DeviceTarget {
    private DeviceTarget() {
    }

    /**
     * True on the tablet layout (AppGlobals.isTabletLayout).
     */
    public static boolean isTablet() {
        return AppGlobals.isTabletLayout();
    }
}
