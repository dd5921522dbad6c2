/*
 * Callbacks that LongTapAndDragGestureDetector drives with screen points during a drag.
 */
package com.brirolia.mindly.base;

import android.graphics.Point;

public interface DragDelegate {

    void onDragEnd(Point p);

    void onDragMove(Point p);

    void onDragCancel(Point p);

    IdeaView getDraggedView();
}
