/*
 * Named item sizes, each backed by a DimensionProvider kind from 0 to 7. size holds the base value
 * and scaledSize the dpToPx result. Both are computed once when the enum initialises, so the
 * layout checks run at that moment.
 */
package com.brirolia.mindly.base;

import app.util.Sizable;

import com.brirolia.mindly.highlights.AppGlobals;

public enum ItemSize
{

    DRAG(new DimensionProvider(0)),
    NORMAL(new DimensionProvider(1)),
    CENTRAL(new DimensionProvider(2)),
    HOME_TABLET(new DimensionProvider(3)),
    HOME_PHONE_LAND(new DimensionProvider(4)),
    HOME_PHONE_VERT(new DimensionProvider(5)),
    MINI(new DimensionProvider(6)),
    EDIT_PREVIEW(new DimensionProvider(7));
	

    private ItemSize(DimensionProvider sizeprovider)
    {
        scaledSize = AppGlobals.dpToPx(size = (sizeprovider.getSize()));
        this.sizeProvider = sizeprovider;
    }

    public int size;
    public int scaledSize;
    public final Sizable sizeProvider;
    
}
