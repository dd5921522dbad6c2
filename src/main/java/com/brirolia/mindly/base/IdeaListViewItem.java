package com.brirolia.mindly.base;

import android.content.Context;

import app.document.IdeaProxy;

/**
 * One item of the idea list: an IdeaView showing a document's main idea plus a SmallDockView that
 * is shown only in docking mode. Subclasses create both views, lay them out and decide what else
 * the item shows.
 */
public abstract class IdeaListViewItem extends CompositeView {

    /**
     * Key under which the list keeps this item; the list uses the document's file URL.
     */
    public String key;

    public IdeaListViewItem(Context context) {
        super(context);
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * The entry shown, or null before setIdeaProxy.
     */
    public abstract IdeaProxy getIdeaProxy();

    /**
     * Shows the entry, its idea included.
     */
    public abstract void setIdeaProxy(IdeaProxy proxy);

    public abstract IdeaView getIdeaView();

    public abstract SmallDockView getDockView();

    /**
     * Shows the dock view while docking and hides it otherwise.
     */
    public abstract void setDockingMode(boolean docking);
}
