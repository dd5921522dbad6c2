/*
 * Retained fragment holding a preview Bitmap and its ready flag across activity recreation via
 * setRetainInstance.
 */
package com.brirolia.mindly.highlights;

import android.app.Fragment;
import android.graphics.Bitmap;

public final class BitmapRetainFragment extends Fragment {
    public Bitmap preview;
    public boolean isPreviewReady;

    public BitmapRetainFragment() {
        setRetainInstance(true);
    }
}
