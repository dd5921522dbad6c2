package com.brirolia.mindly.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.brirolia.mindly.highlights.AppGlobals;

import app.util.Logger;

/**
 * Shows simple alerts: a text and an OK button. Each alert is a DialogFragment, so it survives a
 * configuration change. It is added with commitAllowingStateLoss, so showing one after the
 * activity saved its state does not throw; the alert is then not restored.
 */
public final class AlertDialogs {
    private static final String TAG = "AlertDialogs";
    private static final String DIALOG_TAG = "AlertDialogs.Alert";

    private AlertDialogs() {
    }

    /**
     * Shows message with an OK button. Does nothing without a fragment manager.
     */
    public static void show(FragmentManager fragmentManager, String message) {
        if (fragmentManager == null) {
            Logger.logWarning(TAG, "--show: no fragment manager for message [" + message + "]");
            return;
        }
        Logger.logInfo(TAG, ">>show: [" + message + "]");
        AlertFragment fragment = new AlertFragment();
        Bundle arguments = new Bundle();
        arguments.putString(AlertFragment.MESSAGE_KEY, message);
        fragment.setArguments(arguments);
        fragmentManager.beginTransaction().add(fragment, DIALOG_TAG).commitAllowingStateLoss();
    }

    /**
     * The same as show.
     */
    public static void showMessage(FragmentManager fragmentManager, String message) {
        show(fragmentManager, message);
    }

    /**
     * Shows error, or the generic "Something went wrong" text when error is null or empty.
     */
    public static void showErrorDialog(FragmentManager fragmentManager, String error) {
        String message = error;
        if (message == null || message.isEmpty()) {
            message = AppGlobals.localStrings != null
                    ? AppGlobals.getLocalString("GenericErrorSituation:Message", "Something went wrong")
                    : "Something went wrong";
        }
        show(fragmentManager, message);
    }

    /**
     * The alert itself. The framework recreates it from its arguments, so it must stay public
     * with a no-argument constructor.
     */
    public static final class AlertFragment extends DialogFragment {
        static final String MESSAGE_KEY = "message";

        public AlertFragment() {
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle arguments = getArguments();
            String message = arguments != null ? arguments.getString(MESSAGE_KEY) : null;
            return new AlertDialog.Builder(getActivity())
                    .setMessage(message != null ? message : "")
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }
    }
}
