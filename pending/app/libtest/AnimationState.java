package app.libtest;

import android.view.View;

public final class AnimationState {
	public double endTime;
	public FrameListener listener;
	/**
	 * Volatile: FrameCallback compares itself with this field on every frame.
	 */
	public volatile FrameCallback frameTask;
	public View view;

	public AnimationState() {
	}
}
