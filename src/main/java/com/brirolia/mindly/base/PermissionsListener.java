/*
 * Adapts a Dexter multi-permission check to a BooleanCallback, reporting true only when every
 * requested permission was granted.
 */
package com.brirolia.mindly.base;

import app.util.BooleanCallback;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

public final class PermissionsListener implements MultiplePermissionsListener {
    public final BooleanCallback callback;

    public PermissionsListener(BooleanCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        boolean allPermissionsGranted = report.areAllPermissionsGranted();
        callback.onResult(allPermissionsGranted);
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List permissions, PermissionToken token) {
        // No rationale is shown, and the request simply continues.
        token.continuePermissionRequest();
    }
}
