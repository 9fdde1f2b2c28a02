/*
 * Stand-in for the easyandroidanimations library (not served by any registry): the base of an
 * animation of one view.
 */
package com.easyandroidanimations.library;

import android.view.View;

public abstract class Animation {

	protected View view;
	protected long duration = 500;
	protected AnimationListener listener;

	public abstract void animate();
}
