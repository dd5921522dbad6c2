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
		// A replaced or cleared task stops here, so only the current frameTask keeps reposting.
		if (state.frameTask != this) {
			return;
		}
		double now = MindmapUtils.currentTimeSeconds();
		FrameListener listener = state.listener;
		if (listener != null) {
			((GViewGroup) listener).onFrame(now);
		}
		// Reposts every frame until endTime passes, then clears frameTask.
		if (state.endTime > now) {
			View view = state.view;
			view.postOnAnimation(this);
			return;
		}
		state.frameTask = null;
	}
}
