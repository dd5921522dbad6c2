/*
 * Animation whose type selects its behavior. Type 0 drives a SolarAppearanceView's appear or close
 * movement. Types 1 and 2 pass progress to a SolarDrillMovieView or a SolarExtensionMovieView. Any
 * other type fades a CompositeView out. For types 0 to 2, target is a BooleanCallback that is told
 * on stop whether the run ended normally. For other types, target is the faded view. Owner and
 * target are cast without checks, so they must match the type.
 */
package com.brirolia.mindly.base;

import android.graphics.Point;

import util.MindmapUtils;
import app.util.BooleanCallback;

public final class TypedAnimation extends ViewAnimation {
    public final int type;
    public final Object owner;
    public final Object target;

    public TypedAnimation(int type, Object owner, Object target) {
        this.type = type;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void onStop(boolean didEndNormally) {
        switch (type) {
            case 0:
                ((BooleanCallback) target).onResult(didEndNormally);
                break;
            case 1:
                ((BooleanCallback) target).onResult(didEndNormally);
                break;
            case 2:
                ((BooleanCallback) target).onResult(didEndNormally);
                break;
            // The view is removed even when the fade is cancelled.
            default:
                ((CompositeView) target).removeFromSuperview();
        }
    }

    @Override
    public final void onFrame(float progress) {
        switch (type) {
            case 0:
                SolarAppearanceView owner = (SolarAppearanceView) this.owner;
                // When the owner's opening flag is set, progress runs backward from 1 to 0, so the
                // same mapping plays in reverse.
                progress = owner.opening ? 1 - progress : progress;

                Point c = owner.centerPoint;
                IdeaView childView = owner.centerView;
                owner.setChildCenter(childView, c);

                // The angle runs from pi to 2pi, so cos goes from -1 to 1 and linearProgress
                // follows an ease-in-out curve from 0 to 1. For example, progress 0.5 gives
                // cos(1.5pi) = 0, so linearProgress is 0.5.
                double angle = (progress + 1.0f) * Math.PI;
                float linearProgress = (float) (Math.cos(angle) / 2.0) + 0.5f;
                // The center view is hidden on every frame.
                childView.setHidden(true);
                if (owner.childView != null) {
                    ParentIdeaView editView = owner.childView;

                    editView.setHidden(true);
                    // The child view moves from fromPoint to toPoint along the eased curve.
                    owner.setChildCenter(editView, (int) MindmapUtils.lerp(owner.fromPoint.x, owner.toPoint.x, linearProgress), (int) MindmapUtils.lerp(owner.fromPoint.y, owner.toPoint.y, linearProgress));
                }

                owner.radius = MindmapUtils.lerp(owner.startRadius, owner.endRadius, linearProgress);
                for (int index = 0; index < owner.ideaViews.size(); ++index) {
                    IdeaView ideaView = (IdeaView) owner.ideaViews.get(index);
                    // angles holds Double values in radians that match ideaViews by index and are
                    // measured about startPoint.
                    angle = (float) ((Double) owner.angles.get(index)).doubleValue();
                    double startX = owner.startPoint.x;
                    // For example, angle 0 with a radius of 100 places the view 100px to the right
                    // of startPoint.
                    int x = (int) (Math.cos(angle) * owner.radius + startX);

                    double startY = owner.startPoint.y;
                    int y = (int) (Math.sin(angle) * owner.radius + startY);

                    owner.setChildCenter(ideaView, x, y);
                    // The ideas grow from half scale to full scale as they move outward.
                    ideaView.setScale(MindmapUtils.lerp(.5f, 1.0f, linearProgress));
                }

                // The whole overlay fades in along the same curve.
                owner.setAlpha(MindmapUtils.lerp(0.0f, 1.0f, linearProgress));
                owner.requestLayout();
                break;
            case 1:
                SolarDrillMovieView solarDrillMovieView = (SolarDrillMovieView) this.owner;
                solarDrillMovieView.applyProgress(progress);

                solarDrillMovieView.requestLayout();
                break;
            case 2:
                SolarExtensionMovieView solarExtensionMovieView = (SolarExtensionMovieView) this.owner;
                solarExtensionMovieView.applyProgress(progress);

                solarExtensionMovieView.requestLayout();
                break;

            default: {
                CompositeView undeleteNodeView = (CompositeView) target;
                // Fades linearly from opaque to clear. For example, progress 0.25 gives alpha
                // 0.75.
                undeleteNodeView.setAlpha(1 - progress);
            }
        }

    }
}
