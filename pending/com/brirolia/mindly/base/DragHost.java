package com.brirolia.mindly.base;

import android.app.FragmentManager;
import android.graphics.Point;

import app.color.Idea;
import app.util.BooleanCallback;
import app.util.ResultCallback;

public interface DragHost {

    public void setLocked(boolean locked);

    public void setDragDelegate(boolean enabled);

    public float getScaleAt(Point p);

    public DeleteAreaView getDeleteArea();

    public boolean isReady();

    public DockAreaView getDockArea();

    public void loadIdea(String ideaId, ResultCallback rcb);

    public void moveDragView(Point point);

    public void deleteIdea(String ideaId, String parentIdeaId, BooleanCallback bcb);

    public FragmentManager getFragmentManager();

    public Point toScreenPoint(Point p);

    public void finishDrag();

    public void saveIdea(String ideaId, Idea i, BooleanCallback rcb);

    public Point createDragView(String ideaId, String parentIdeaId, CompositeView v);
}
