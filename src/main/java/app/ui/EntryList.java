package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * A growing list of entries, read and added to through its items.
 */
public final class EntryList {
    public final List<Object> items = new ArrayList<>();
}
