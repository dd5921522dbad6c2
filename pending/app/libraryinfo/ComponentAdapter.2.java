// Piece of app/libraryinfo/ComponentAdapter.java: its other roles (the delete area's completion, and library code
// merged into the class) return to it when what they use
// compiles. Class declaration there:
// public final class ComponentAdapter implements j3_2,         ValueExtractor, ViewCommand,         BooleanCallback, ResultCallback, DragDelegate, IdeaCallback,         NodeVisitor, CompletionCallback,         StorageClient, ContentInfoSource, Continuation {
// ComponentAdapter(int), kind 6:
            case 6:
                int version = Build.VERSION.SDK_INT;
                if (version >= 30) {
                    target = new InsetsBuilderApi30();
                } else if (version >= 29) {
                    target = new InsetsBuilderApi29();
                } else {
                    target = new InsetsBuilderBase();
                }
                break;

import android.content.ClipData;
import android.content.ClipDescription;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

import androidx.appcompat.widget.j3_2;

import app.contentcompat.ContentInfoSource;
import app.crashreport.ReportResult;
import app.entries.ValueEntry;
import app.extractor.ValueExtractor;
import app.fallback.FallbackContent;
import app.inputcontent.PlatformInputContent;
import app.reportfiles.ReportFileStore;
import app.reportfiles.ReportNameFilter;
import app.storage.PersistenceController;
import app.util.IdeaCallback;
import app.util.ResultCallback;
import app.viewcompat.InsetsBuilderApi29;
import app.viewcompat.InsetsBuilderApi30;
import app.viewcompat.InsetsBuilderBase;
import app.viewcompat.InsetsSnapshot;
import app.viewcompat.KeyDispatchHelper;
import app.viewcompat.ViewCommand;

import com.brirolia.mindly.base.AnimationHost;
import com.brirolia.mindly.base.DragDelegate;
import com.brirolia.mindly.base.DragOperationAction;
import com.brirolia.mindly.base.DragOperationController;
import com.brirolia.mindly.base.IdeaView;
import com.brirolia.mindly.base.IdeaViewOwner;
import com.brirolia.mindly.dropbox.DropboxClient;
import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.highlights.DeleteAreaView;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.firebase.components.ComponentDiscoveryService;

import java.io.File;
import java.util.List;

    @Override
    public void onComplete(Object result) {
        // Every kind is taken to wrap a DeleteAreaView (kind 12, a PictureViewFragment, is handleEvent in the class).
        switch (kind) {
            default:
                ((DeleteAreaView) target).onComplete();
                break;
        }
    }


    @Override
    public ClipData getClip() {
        return ((ContentInfo) target).getClip();
    }

    @Override
    public boolean perform(View view) {
        if (((SwipeDismissBehavior) target).a(view)) {
            boolean isRtl = (KeyDispatchHelper.getLayoutDirection(view) == 1);
            int swipeDirection = ((SwipeDismissBehavior) target).d;
            // Layout direction 1 is right-to-left. The view leaves to the left for swipe direction
            // 0 in right-to-left layouts or direction 1 in left-to-right ones; otherwise it leaves
            // to the right.
            final boolean dismissToLeft = swipeDirection == 0 && isRtl || swipeDirection == 1 && !isRtl;

            final int originalOffset = view.getWidth();
            // The view moves by its full width. For example, width 300 gives -300 when dismissing
            // left and +300 otherwise.
            final int newOffset = dismissToLeft ? -originalOffset : originalOffset;
            view.offsetLeftAndRight(newOffset);

            view.setAlpha(0);

            if (((SwipeDismissBehavior) target).b != null) {
                ((SwipeDismissBehavior) target).b.onDismiss(view);
            }
            return true;
        }
        return false;
    }



    @Override
    public int getSource() {
        return ((ContentInfo) target).getSource();
    }




    @Override
    public int getIntValue(Object lp) {
        return ((ValueEntry) lp).intValue;
    }

    @Override
    public boolean isFlagSet(Object lp) {
        return ((ValueEntry) lp).flag;
    }

    @Override
    public int getFlags() {
        return ((ContentInfo) target).getFlags();
    }

    @Override
    public ContentInfo getContentInfo() {
        return (ContentInfo) target;
    }

    public Void handleTaskCompletion(Task task) {
        // Kind 25 ignores the task. Every other kind copies the task's result or exception to the
        // completion source reached through target.
        switch (kind) {
            case 25:
                break;

            default:
                if (task.isSuccessful()) {
                    ((TaskCompletionSource) ((androidx.appcompat.widget.j_2) target).d).setResult(task.getResult());
                } else {
                    ((TaskCompletionSource) ((androidx.appcompat.widget.j_2) target).d).setException(task.getException());
                }
                break;
        }
        return null;
    }

    @Override
    public Object then(Task task) {
        switch (kind) {
            case 25:
                handleTaskCompletion(task);
                return null;
            case 27:
                // Kind 27 deletes every report file matching the id in the open, complete and
                // managed folders. It returns true whenever the task succeeded, whatever the
                // deletions return, and false after only logging a failure.
                DropboxClient client = (DropboxClient) target;
                boolean didReportUpload = false;
                if (task.isSuccessful()) {
                    ReportResult reportEvent = (ReportResult) task.getResult();
                    String message = "Crashlytics report successfully enqueued to DataTransport: " + reportEvent.reportId;
                    if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                        Log.d("FirebaseCrashlytics", message, null);
                    }
                    ReportFileStore reportDeleteManager = (ReportFileStore) client.store;

                    ReportNameFilter filter = new ReportNameFilter(reportEvent.reportId);
                    List openReports = ReportFileStore.listFiles(reportDeleteManager.openReportsDir, filter);
                    List completeReports = ReportFileStore.listFiles(reportDeleteManager.completeReportsDir, filter);
                    didReportUpload = true;
                    List manageReports = ReportFileStore.listFiles(reportDeleteManager.managedReportsDir, filter);

                    ArrayList<File> allReports = (ArrayList<File>) ReportFileStore.combine(
                            new List[] {openReports, completeReports, manageReports});

                    for (File file : allReports) {
                        file.delete();
                    }
                } else {
                    Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.getException());
                }

                return didReportUpload;
            default:
                handleTaskCompletion(task);
                return null;
        }
    }

    /**
     * The no-argument form wraps the ComponentDiscoveryService class object under kind 24.
     */
    public ComponentAdapter() {
        this(ComponentDiscoveryService.class, 24);
    }

    /**
     * Makes the same SDK choice as kind 6, but seeded from an existing snapshot.
     */
    public ComponentAdapter(InsetsSnapshot insets) {
        this.kind = 6;
        int version = Build.VERSION.SDK_INT;
        if (version >= 30) {
            target = new InsetsBuilderApi30(insets);
        } else if (version >= 29) {
            target = new InsetsBuilderApi29(insets);
        } else {
            target = new InsetsBuilderBase(insets);
        }
    }

    public ComponentAdapter(Uri uri, ClipDescription clipDescription, Uri uri2) {
        this.kind = 7;
        int version = Build.VERSION.SDK_INT;
        // SDK 25 and up use the platform-backed content; older versions get the fallback.
        if (version >= 25) {
            target = new PlatformInputContent(uri, clipDescription, uri2);
        } else {
            target = new FallbackContent(uri, clipDescription, uri2, 5, 0);
        }
    }
}
