package com.brirolia.mindly.highlights;

import com.brirolia.mindly.base.CompositeView;

/**
 * Gives the view that an overlay lies over.
 */
public interface ContentViewHost {
    CompositeView getContentView();
}
