/*
 * Runnable carrying one drag dialog choice. Type 0 cancels the drag on the controller; any other
 * type asks the host to drop the dragged idea, identified by its file URL and idea id.
 */
package com.brirolia.mindly.base;

import app.libraryinfo.ComponentAdapter;
import app.util.Logger;

public final class DragOperationAction implements Runnable {
    public final int actionType;
    public final DragOperationController controller;

    public DragOperationAction(DragOperationController controller, int actionType) {
        this.actionType = actionType;
        this.controller = controller;
    }

    public void run() {
        switch(this.actionType) {
            case 0:
                this.controller.handleDragCancel();
                break;
            default:
                // A choice that arrives after the drag is no longer active is only logged.
                if (!this.controller.isDragActive()) {
                    Logger.logInfo("DragOperationController", "Ignoring deleteAction block - we are not operative");
                } else {
                    final DragHost host = (DragHost)this.controller.ownerRef.get();
                    host.handleIdeaDrop(
                        this.controller.draggedIdeaView.fileURL,
                        this.controller.draggedIdeaView.ideaId,
                            new ComponentAdapter(this, 9));
                }
        }
    }
}
