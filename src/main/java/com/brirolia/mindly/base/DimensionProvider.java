/*
 * Gives integer base sizes, which ItemSize converts with dpToPx, for a kind number fixed at
 * construction, picking larger values on tablet or phablet layouts.
 */
package com.brirolia.mindly.base;

import app.util.Sizable;

import com.brirolia.mindly.highlights.AppGlobals;

public class DimensionProvider implements Sizable
{

    public int getSize()
    {
        // Kinds 0 and 1 give identical values, and kind 3 ignores the layout. Kinds 4 to 6 and the
        // default test for a phablet layout rather than a tablet one. Any kind outside 0 to 6,
        // such as 7, gives 48 or 34.
        switch (type)
        {
        case 0: // '\0'
            return AppGlobals.isTabletLayout() ? 56 : 40;

        case 1: // '\001'
            return AppGlobals.isTabletLayout() ? 56 : 40;

        case 2: // '\002'
            return AppGlobals.isTabletLayout() ? 76 : 57;

        case 3: // '\003'
            return 68;

        case 4: // '\004'
            return AppGlobals.isPhabletLayout() ? 51 : 44;

        case 5: // '\005'
            return AppGlobals.isPhabletLayout() ? 47 : 40;

        case 6: // '\006'
            return AppGlobals.isPhabletLayout() ? 14 : 10;
            
        default:
        	return AppGlobals.isPhabletLayout() ? 48 : 34;
        }
        
    }

    public final int type;

    public DimensionProvider(int i)
    {
        type = i;
    }
}
