package u1;

import android.content.DialogInterface;

/**
 * The OK button of an alert that only informs: the dialog closes itself, nothing else happens.
 */
public final class DialogOkListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
