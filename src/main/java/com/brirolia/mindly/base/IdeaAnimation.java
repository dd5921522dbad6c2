/*
 * One animation class that serves three kinds of target, chosen by type. Type 0 pulses an
 * IdeaView's scale. Type 1 rotates a SolarSystemView from a FlingState's startValue to its limit.
 * Any other type slides a SlideUpPresenter by moving its slideOffset from 1 to 0. Only the slide
 * case does work when the animation stops. The target is cast without checks, so it must match the
 * type.
 */
package com.brirolia.mindly.base;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.brirolia.mindly.highlights.SlideUpCompletion;
import com.brirolia.mindly.highlights.SlideUpPresenter;
import com.brirolia.mindly.highlights.SolarSystemView;

import util.MindmapUtils;
import app.util.Logger;

public final class IdeaAnimation extends ViewAnimation {
    public final int type;
    public final Object target;

    public IdeaAnimation(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onStop(boolean didEndNormally) {
        switch (type) {
            case 0:
                Logger.logInfo("IdeaView", "--startTapAnimation: onAnimationEnd, didEndNormally=" + didEndNormally);
                break;
            case 1:
                // Nothing to do when the rotation ends
                break;
            default:
                SlideUpPresenter slideUpPresenter = (SlideUpPresenter) this.target;

                Logger.logInfo("SlideUpPresenter", "--startTapAnimation: onAnimationEnd, didEndNormally=" + didEndNormally);
                // animating is cleared whether the animation ended normally or was cancelled.
                slideUpPresenter.animating = false;
                SlideUpCompletion completion = slideUpPresenter.completion;
                // The completion is cleared after it runs, so it fires once per animation, whether
                // or not the animation ended normally.
                if (completion != null) {
                    completion.onComplete();
                    slideUpPresenter.completion = null;
                }
        }
    }

    @Override
    public final void onFrame(float interpolatedTime) {
        IdeaView owner;

        switch (type) {
            case 0:
                owner = (IdeaView) this.target;
                // A decelerating curve front-loads the tap pulse.
                float f = (new DecelerateInterpolator()).getInterpolation(interpolatedTime);
                // The first half of the eased time moves the scale from 0.99 toward 0.95, and the
                // second half moves it from 0.95 toward 1.0. For example, f=0.25 and f=0.75 each
                // pass t=0.5 to their lerp.
                owner.setScale(f < 0.5f ? MindmapUtils.lerp(0.99f, 0.95f, f * 2f) : MindmapUtils.lerp(0.95f, 1.0f, (f - 0.5f) * 2f));
                break;
            case 1:
                FlingState flingState = (FlingState) this.target;

                double progress = interpolatedTime;
                // Linear blend from startValue to limit. For example, start 0, limit 90 and
                // progress 0.5 give 45.
                double angle = (flingState.limit - flingState.startValue) * progress + flingState.startValue;
                Logger.logInfo("SolarRotationAnimator", "--calculateCurrentAngleFromProgress: progress=" + progress + " resulting angle=" + angle + " mAngleTarget=" + flingState.limit + " mAngleBefore=" + flingState.startValue);
                // The angle is stored on the FlingState before the view is updated, so position
                // always holds the last applied angle.
                flingState.position = angle;
                SolarSystemView solarSystemView = (SolarSystemView) flingState.target.get();
                solarSystemView.updateAngle((float) flingState.position);
                break;
            default:
                SlideUpPresenter slideUpPresenter = (SlideUpPresenter) this.target;

                // The offset runs from 1 at the start to 0 at the end; the linear interpolator
                // leaves time unchanged.
                float offset = 1 - (new LinearInterpolator()).getInterpolation(interpolatedTime);
                slideUpPresenter.slideOffset = offset;
                // Requesting layout makes the presenter reposition itself with the new offset.
                slideUpPresenter.requestLayout();
        }
    }
}
