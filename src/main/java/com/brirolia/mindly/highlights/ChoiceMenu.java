package com.brirolia.mindly.highlights;

import java.util.ArrayList;

/**
 * The items of a menu, in the order they were added, and the listener that gets the chosen one.
 */
public final class ChoiceMenu {

    /** Gets the identifier of the item chosen in the menu. */
    public interface Listener {
        void onChoice(int identifier);
    }

    /** One item: its identifier, its title and its icon, plain and pressed. */
    public static final class Item {
        public final int identifier;
        public final String title;
        public final IconAsset icon;
        public final IconAsset activeIcon;

        Item(int identifier, String title, IconAsset icon, IconAsset activeIcon) {
            this.identifier = identifier;
            this.title = title;
            this.icon = icon;
            this.activeIcon = activeIcon;
        }
    }

    public final ArrayList<Item> items = new ArrayList<>();

    private Listener delegate;

    public void setDelegate(Listener delegate) {
        this.delegate = delegate;
    }

    /** Adds an item below the ones already added. */
    public void addItem(int identifier, String title, IconAsset icon, IconAsset activeIcon) {
        items.add(new Item(identifier, title, icon, activeIcon));
    }

    /** Passes the chosen item's identifier to the listener; without a listener nothing happens. */
    public void choose(int identifier) {
        if (delegate != null) {
            delegate.onChoice(identifier);
        }
    }
}
