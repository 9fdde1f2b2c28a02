/*
 * Fades in each non-null drawable passed to setImageDrawable: alpha drops to 0, then animates to 1
 * over FADE_DURATION (300 ms).
 */
package com.dorvadex.UI;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that fades in every image set on it.
 */
public class FadeInImageView extends ImageView {

	private static final int FADE_DURATION = 300;

	public FadeInImageView(Context context) {
		super(context);
	}

	public FadeInImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FadeInImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A null drawable leaves alpha untouched, so the view keeps whatever alpha it had.
		if (drawable != null) {
			setAlpha(0f);
			animate().alpha(1f).setDuration(FADE_DURATION);
		}
	}
}
