/*
 * Finishes a drag operation when its animation stops. A normal end and a cancel take the same
 * path: they refresh the dock area view unless the controller's drag source is 2, then end the
 * drag on the shared controller. Start events are only logged, and repeats are ignored.
 */
package com.brirolia.mindly.base;

import android.animation.Animator;

import app.util.Logger;

public final class AnimatorEndListener implements Animator.AnimatorListener {
    public final DragOperationController controller;

    public AnimatorEndListener(DragOperationController controller) {
        this.controller = controller;
    }

    public final void handleEnd(Animator animator) {
        Logger.logInfo("AnimatorEndListener", ">>onAnimationEnd");
        // Because end and cancel run identical steps, endDragOperation runs however the animation
        // stops.
        if (controller.dragSource != 2) {
            controller.updateDockAreaViewContents();
        }

        controller.endDragOperation();
    }

    public final void handleCancel(Animator animator) {
        Logger.logInfo("AnimatorEndListener", ">>onAnimationCancel");
        if (controller.dragSource != 2) {
            controller.updateDockAreaViewContents();
        }

        controller.endDragOperation();
    }

    public void onAnimationCancel(Animator animator) {
        this.handleCancel(animator);
    }

    public void onAnimationEnd(Animator animator) {
        this.handleEnd(animator);
    }

    public void onAnimationRepeat(Animator animator) {
    }

    public final void handleStart(Animator animator) {
        Logger.logInfo("AnimatorEndListener", ">>onAnimationStart");
    }

    public void onAnimationStart(Animator animator) {
        this.handleStart(animator);
    }
}
