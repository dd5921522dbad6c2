/*
 * Handles a click in one of two drag-related dialogs and runs the matching action held by the
 * dialog fragment. The mode given at construction picks the dialog. Mode 0 casts the fragment to
 * AcceptDragDialogFragment and maps the copy, move and link choices to its actions. Any other mode
 * casts it to DragActionDialogFragment and only knows the delete choice. A choice is found by
 * comparing the clicked item's text, ignoring case, with the localized label, so the item list
 * must hold Strings built from the same AppGlobals lookups.
 */
package com.brirolia.mindly.base;

import android.app.DialogFragment;
import android.content.DialogInterface;

import app.util.Logger;
import com.brirolia.mindly.highlights.AppGlobals;

import java.util.ArrayList;

public final class DragDialogClickListener implements DialogInterface.OnClickListener  {
    public final DialogFragment fragment;
    public final ArrayList items;
    public final int mode;

    public DragDialogClickListener(DialogFragment f, ArrayList items, int mode) {
        super();
        this.mode = mode;
        fragment = f;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        switch(mode) {
            case 0: {
                Logger.logDebug("AcceptDragDialog", "--onCreateDialog(onClick): Selected item " + which
                        + " in dialog");
                Runnable action = null;
                // The label is looked up again for each comparison and the first match wins, so
                // two choices with the same localized text would always resolve to the earlier
                // one.
                if (((String) items.get(which)).equalsIgnoreCase(AppGlobals.getLocalString(
                        "Choice.CopyHere", "Copy here"))) {
                    action =  ((AcceptDragDialogFragment) fragment).copyHereAction;
                } else if (((String) items.get(which)).equalsIgnoreCase(AppGlobals.getLocalString(
                        "Choice.MoveHere", "Move here"))) {
                    action =  ((AcceptDragDialogFragment) fragment).moveHereAction;
                } else if (((String) items.get(which)).equalsIgnoreCase(AppGlobals.getLocalString(
                        "Choice.CopyInside", "Copy inside"))) {
                    action =  ((AcceptDragDialogFragment) fragment).copyInsideAction;
                } else if (((String) items.get(which)).equalsIgnoreCase(AppGlobals.getLocalString(
                        "Choice.MoveInside", "Move inside"))) {
                    action =  ((AcceptDragDialogFragment) fragment).moveInsideAction;
                } else if (((String) items.get(which)).equalsIgnoreCase(AppGlobals.getLocalString(
                        "Choice.CreateLink", "Create link"))) {
                    // The link action runs here and breaks out at once instead of reaching the
                    // shared run call below.
                    action = ((AcceptDragDialogFragment) fragment).linkAction;
                    action.run();
                    break;
                } else {
                    Logger.logDebug("SolarSystemViewFragment", "ERROR: This should not happen!");
                    break;
                }
                action.run();
                break;
            }
            default: {
                Logger.logDebug("DragOperationController", "Selected item " + which + " in dialog");
                if (((String) items.get(which)).equalsIgnoreCase(AppGlobals.getLocalString(
                        "Choice.Delete", "Delete"))) {
                    ((DragActionDialogFragment) fragment).deleteAction.run();
                } else {
                    Logger.logDebug("DragOperationController", "ERROR: This should not happen!");
                }
                return;
            }
        }
    }

}
