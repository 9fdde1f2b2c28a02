/*
 * Stand-in for the easyandroidanimations library (not served by any registry): the listener that
 * an animation calls when it has finished.
 */
package com.easyandroidanimations.library;

public interface AnimationListener {

	public void onAnimationEnd(Animation animation);
}
