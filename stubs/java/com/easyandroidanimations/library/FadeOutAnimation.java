/*
 * Stand-in for the easyandroidanimations library (not served by any registry): fades a view out
 * over the duration, leaves it invisible, then calls the listener.
 */
package com.easyandroidanimations.library;

import android.view.View;

public class FadeOutAnimation extends Animation {

	public FadeOutAnimation(View view) {
		this.view = view;
	}

	public FadeOutAnimation setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	public FadeOutAnimation setListener(AnimationListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	public void animate() {
		view.animate().alpha(0f).setDuration(duration).withEndAction(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(View.INVISIBLE);
				view.setAlpha(1f);
				if (listener != null) {
					listener.onAnimationEnd(FadeOutAnimation.this);
				}
			}
		});
	}
}
