package app.export;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import com.brirolia.mindly.highlights.AppGlobals;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lends the share files (cacheDir/shared, see BaseFormatView.createShareFile) to the apps a share
 * or an open-in intent reaches, read only, as content://<package>.shared/<file name>. Other apps
 * reach it only through the read permission the intent grants.
 */
public final class SharedFileProvider extends ContentProvider {

    public static Uri getUriForFile(File file) {
        return new Uri.Builder().scheme("content").authority(AppGlobals.appContext.getPackageName() + ".shared")
                .appendPath(file.getName()).build();
    }

    /** A name with a separator would leave the folder, so there is no such file. */
    private File fileOf(Uri uri) throws FileNotFoundException {
        String name = uri.getLastPathSegment();
        if (name == null || name.contains("/") || name.equals("..")) {
            throw new FileNotFoundException(String.valueOf(uri));
        }
        return new File(new File(getContext().getCacheDir(), "shared"), name);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /** The type of the format whose extension the name has (".txt" is plain text). */
    @Override
    public String getType(Uri uri) {
        String name = String.valueOf(uri.getLastPathSegment());
        for (ExportFormat format : ExportFormat.values()) {
            if (name.endsWith("." + format.extension)) {
                return format.mimeType;
            }
        }
        return name.endsWith(".txt") ? ExportFormat.TXT.mimeType : "application/octet-stream";
    }

    /** The name and size of the file, which the receiving apps show. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        try {
            file = fileOf(uri);
        } catch (FileNotFoundException e) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
