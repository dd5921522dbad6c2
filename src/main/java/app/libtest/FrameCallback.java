package app.libtest;

import android.view.View;

import app.ui.GViewGroup;

import util.MindmapUtils;

public final class FrameCallback implements Runnable {
	public final AnimationState state;

	public FrameCallback(AnimationState animationState) {
		this.state = animationState;
	}

	public final void run() {
		AnimationState state = this.state;
		// A replaced or cleared task stops here, so only the current pendingFrame keeps reposting.
		if (state.pendingFrame != this) {
			return;
		}
		double now = MindmapUtils.currentTimeSeconds();
		FrameListener listener = state.listener;
		if (listener != null) {
			((GViewGroup) listener).onFrame(now);
		}
		// Reposts every frame until targetTime passes, then clears pendingFrame.
		if (state.targetTime > now) {
			View view = state.view;
			view.postOnAnimation(this);
			return;
		}
		state.pendingFrame = null;
	}
}
