/*
 * Stacks entries top to bottom, recording each entry's offset and size and keeping a running
 * offset for the next one.
 */
package app.ideas;

import app.ui.EntryList;
import app.view.Size;
import helpers.Checks;

import java.util.List;

public final class VerticalLayout {
    public double currentOffset;
    public final EntryList entries = new EntryList();
    public final double spacing;

    public VerticalLayout() {
        this.spacing = 20.0;
    }

    /**
     * The 20-unit spacing goes only between entries. Heights 100 then 50 give offsets 0 and 120,
     * leaving currentOffset at 170.
     */
    public final void addEntry(SectionKey key, Size size) {
        Checks.checkParameterNotNull(size, "size");
        EntryList entryList = this.entries;
        if (!((List) entryList.items).isEmpty()) {
            this.currentOffset += this.spacing;
        }
        double entryOffset = this.currentOffset;
        VerticalLayoutEntry entry = new VerticalLayoutEntry();
        entry.path = key;
        entry.offset = entryOffset;
        entry.size = size;
        ((List) entryList.items).add(entry);
        this.currentOffset += size.getHeight();
    }
}
