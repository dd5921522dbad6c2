/*
 * Passes the outcome of an ExportTask to the BooleanCallback stored in the task's label field.
 * Mode 0 reports success with true, and every other mode reports failure with false, each after
 * logging which path ran.
 */
package app.document;

import app.menu.ExportTask;
import app.util.BooleanCallback;
import app.util.Logger;

public final class CompletionNotifier implements Runnable
{
    public final int mode;
    public final ExportTask task;

    public CompletionNotifier(ExportTask task, int mode)
    {
        this.mode = mode;
        this.task = task;
    }

    @Override
    public final void run()
    {
        // Only 0 counts as success; any other value takes the error path.
        switch(mode) {
        case 0:
            Logger.logInfo("IndexDocument", "Running completion block in main queue");
            ((BooleanCallback)task.label).onResult(true);
            return;

        default:
            Logger.logInfo("IndexDocument", "Running completion block (for error) in main queue");
            ((BooleanCallback)task.label).onResult(false);
            return;
        }
    }
}
