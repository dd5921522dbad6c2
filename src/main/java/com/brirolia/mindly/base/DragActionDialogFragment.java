/*
 * Dialog listing the actions for a dragged idea, offering Delete only when a delete action is set.
 * A chosen item goes through DragDialogClickListener, and dismissing the dialog by cancel runs
 * cancelAction. With no action set, as when the fragment is recreated without its fields, the
 * dialog dismisses itself.
 */
package com.brirolia.mindly.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import app.util.Logger;
import com.brirolia.mindly.highlights.AppGlobals;

import java.util.ArrayList;

public final class DragActionDialogFragment extends DialogFragment {
    public DragOperationAction cancelAction;
    public DragOperationAction deleteAction;

    public Dialog onCreateDialog(Bundle bundle) {
        String[] emptyItems = new String[0];
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        ArrayList<CharSequence> items = new ArrayList<>();
        if (null != this.deleteAction) {
            items.add(AppGlobals.getLocalString("Choice.Delete", "Delete"));
        }

        if (items.size() < 1) {
            Logger.logInfo("DragOperationController", "--onCreateDialog: did not get any actions (this must be a recreation attempt).");
            this.dismiss();
            // A bare Dialog is still returned because onCreateDialog has to return a dialog.
            return new Dialog(this.getActivity());
        } else {
            builder.setItems(items.toArray(emptyItems), new DragDialogClickListener(this, items, 1));
            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
    }

    public void onCancel(DialogInterface dialogInterface) {
        Logger.logInfo("DragOperationController", "Dialog was canceled");
        if (null != this.cancelAction) {
            this.cancelAction.run();
        }

    }
}
