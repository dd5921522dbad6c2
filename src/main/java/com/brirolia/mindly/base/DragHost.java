/*
 * Lists what a drag controller needs from the screen that hosts the drag. That covers showing or
 * hiding the delete and dock areas, converting points and creating the drag view. It also covers
 * providing, accepting or dropping ideas by file URL and idea id, with the outcome reported
 * through callbacks.
 */
package com.brirolia.mindly.base;

import android.app.FragmentManager;
import android.graphics.Point;

import app.color.Idea;
import app.util.BooleanCallback;
import app.util.ResultCallback;

public interface DragHost {

    public void setDeleteAreaVisible(boolean toShow);

    public void setDockAreaVisible(boolean toShow);

    public float focusNearestIdea(Point screenPoint);

    public DeleteAreaView getDeleteAreaView();

    public boolean isReady();

    public DockAreaView getDockArea();

    public void provideIdea(String srcFileUrl, ResultCallback rcb);

    public void onDragNearDock(Point point);

    public void handleIdeaDrop(String srcFileUrl, String ideaId, BooleanCallback bcb);

    public FragmentManager getFragmentManager();

    public Point toScreenPoint(Point p);

    public void dragOperationEnded();

    public void acceptDraggedIdea(String srcFileUrl, Idea i, BooleanCallback rcb);

    public Point createDragView(String fileUrl, String ideaId, CompositeView v);
}
