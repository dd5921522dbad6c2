/*
 * Delivers the result of an ExportTask to the CompletionCallback in its state field. Mode 0 passes
 * the task's payload as the loaded IndexDocument; any other mode passes null to signal failure.
 */
package app.document;

import app.menu.ExportTask;
import app.util.CompletionCallback;

public final class ResultNotifier implements Runnable
{
    public final int mode;
    public final ExportTask task;

    public ResultNotifier(ExportTask task, int mode)
    {
        this.mode = mode;
        this.task = task;
    }

    @Override
    public final void run()
    {
        switch(mode) {
        case 0:
            ((CompletionCallback)task.state).onComplete((IndexDocument)task.payload);
            return;

        default:
            ((CompletionCallback)task.state).onComplete(null);
            return;
        }
    }
}
