/*
 * Shows a list dialog of drag-and-drop choices, built only from the action fields that are
 * non-null when the dialog is created. A caller sets the Runnable and IdeaTask fields before
 * showing it; DragDialogClickListener receives the label list, and onCancel runs cancelAction when
 * the dialog is canceled.
 */
package com.brirolia.mindly.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.highlights.IdeaTask;
import app.util.Logger;

import java.util.ArrayList;

public final class AcceptDragDialogFragment extends DialogFragment {
    /**
     * Plain fields, not saved in the Bundle, so a recreated fragment sees them all as null.
     */
    public Runnable cancelAction;
    public Runnable copyHereAction;
    public Runnable moveHereAction;
    public Runnable moveInsideAction;
    public Runnable copyInsideAction;
    public IdeaTask linkAction;

    @Override
    public void onCancel(final DialogInterface dialogInterface) {
        Logger.logInfo("SolarSystemViewFragment", "Dialog was canceled");
        final Runnable cancelAction = this.cancelAction;
        if (cancelAction != null) {
            cancelAction.run();
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle bundle) {
        Logger.logInfo("AcceptDragDialog", ">>onCreateDialog");
        final String[] a = new String[0];
        final AlertDialog.Builder setItems = new AlertDialog.Builder(this.getActivity());
        final ArrayList<String> list = new ArrayList<String>();
        // Labels are added in a fixed order (copy here, copy inside, create link, move here, move
        // inside), and the list handed to the click listener keeps that order.
        if (this.copyHereAction != null) {
            list.add(AppGlobals.getLocalString("Choice.CopyHere", "Copy here"));
        }
        if (this.copyInsideAction != null) {
            list.add(AppGlobals.getLocalString("Choice.CopyInside", "Copy inside"));
        }
        if (this.linkAction != null) {
            list.add(AppGlobals.getLocalString("Choice.CreateLink", "Create link"));
        }
        if (this.moveHereAction != null) {
            list.add(AppGlobals.getLocalString("Choice.MoveHere", "Move here"));
        }
        if (this.moveInsideAction != null) {
            list.add(AppGlobals.getLocalString("Choice.MoveInside", "Move inside"));
        }
        // With no non-null action there is nothing to offer, so the fragment dismisses itself and
        // still returns a blank Dialog, because onCreateDialog must return one.
        if (list.size() < 1) {
            Logger.logInfo("AcceptDragDialog", "--onCreateDialog: did not get any actions (this must be a recreation attempt).");
            this.dismiss();
            return new Dialog(this.getActivity());
        }
        setItems.setItems((CharSequence[]) list.toArray(a), new DragDialogClickListener(this, list, 0));
        final Dialog create = setItems.create();
        // An outside touch then cancels the dialog, which reaches onCancel.
        create.setCanceledOnTouchOutside(true);
        return create;
    }
}
