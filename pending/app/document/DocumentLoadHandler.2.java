// Piece of app/document/DocumentLoadHandler.java: two constructors of an image-loading library's
// result that the shrinker merged into the class; they return to it when their types compile.
import app.ideas2.IdeaCallback;
import images.DragDelegate;
import images.LoadOrigin;
import streams.DataSource;
import android.graphics.Bitmap;
import java.util.Objects;
    public DocumentLoadHandler(Bitmap bitmap, DataSource source, LoadOrigin metadata, int flags) {
        // Exactly one of bitmap and source must be non-null. Passing both, or neither, throws
        // AssertionError.
        if ((bitmap != null ? 1 : 0) == (source == null ? 0 : 1)) {
            throw new AssertionError();
        }
        this.bitmap = bitmap;
        this.source = source;
        StringBuilder builder = DragDelegate.sharedBuilder;
        this.metadata = metadata;
        this.flags = flags;
    }

    public DocumentLoadHandler(DataSource source, LoadOrigin metadata) {
        // The null check runs before the delegated constructor's assertion.
        this(null, Objects.requireNonNull(source, "source == null"), metadata, 0);
        StringBuilder builder = DragDelegate.sharedBuilder;
    }

