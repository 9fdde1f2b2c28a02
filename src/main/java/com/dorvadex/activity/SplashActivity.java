/*
 * Shows a splash view over the shared layout and fades it out once two things have happened: a
 * fixed timeout has passed and the subclass has reported that loading is finished. Each of these
 * events sets its own flag and checks the other's, so the removal runs from whichever event comes
 * second.
 */
package com.dorvadex.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.easyandroidanimations.library.Animation;
import com.easyandroidanimations.library.AnimationListener;
import com.easyandroidanimations.library.FadeOutAnimation;

public class SplashActivity extends SPActivity implements AnimationListener {

	public View mSplashView;

	private boolean hasFinishedLoading = false;
	private boolean hasHandlerFinished = false;
	public int SPLASH_TIME_OUT = 5000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance starts no timer, so its splash is never faded by the timeout path.
		if (savedInstanceState == null) {
			this.hideTitleBar();
			/*
			 * Showing splash screen with a timer.
			 */

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// This runs when the timer has elapsed
					hasHandlerFinished = true;
					if (hasFinishedLoading) {
						removeLoading();
					}
				}
			}, SPLASH_TIME_OUT);
		}
	}

	public void setSplashView(int viewID) {
		mSplashView = View.inflate(this, viewID, null);
		// mMainView exists only after setContentView, so this must be called after it.
		mMainView.addView(mSplashView);

	}

	// Marks loading as finished and removes the splash if the timeout has already passed
	public void onFinshedLoading() {
		hasFinishedLoading = true;
		if (hasHandlerFinished) {
			removeLoading();
		}
	}

	public void removeLoading() {
		if (mSplashView != null) {
			new FadeOutAnimation(mSplashView).setDuration(400).setListener(SplashActivity.this).animate();
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		mMainView.removeView(mSplashView);
	}

}
