/*
 * Keeps an ExportFormat and a Uri together in two final fields typed Object.
 */
package app.util;

import android.net.Uri;

import app.export.ExportFormat;

public final class PairHolder {
    public final Object first;
    public final Object second;

    public PairHolder(ExportFormat exportFormat, Uri uri) {
        this.first = exportFormat;
        this.second = uri;
    }
}
