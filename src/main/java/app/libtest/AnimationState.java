/*
 * Per-animation fields that FrameCallback reads each frame and reposts against.
 */
package app.libtest;

import android.view.View;

public final class AnimationState {
	public double targetTime;
	public FrameListener listener;
	public volatile FrameCallback pendingFrame;
	public View view;

	public AnimationState() {
	}
}
