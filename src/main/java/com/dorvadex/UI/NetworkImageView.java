/*
 * A compound view that inflates a layout holding a fading image view and a progress spinner, then
 * loads a remote image into the image view with Picasso. Each constructor leads into init, which
 * binds the two child views. init also reads an optional URL from the NetworkImageView styleable,
 * so a layout can set the image declaratively. Attaching to a window binds the child references
 * again, and detaching drops them.
 */
package com.dorvadex.UI;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dorvadex.utilitybelt.R;
import com.squareup.picasso.Picasso;

public class NetworkImageView extends LinearLayout {

	private FadeInImageView mImageView;
	private ProgressBar mSpinner;

	public NetworkImageView(Context context) {
		super(context);
		init(null);
	}

	public NetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	/**
	 * With a null attribute set, as from the code-only constructor, the styled attributes hold no
	 * values, so url is null and nothing loads.
	 */
	private void init(AttributeSet attrs) {
		LayoutInflater inflator = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflator.inflate(R.layout.loading_layout, this);
		
		mImageView = (FadeInImageView) view.findViewById(R.id.loader_img);
		mSpinner = (ProgressBar) view.findViewById(R.id.spinner);

		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.NetworkImageView, 0, 0);

		String url = typedArray.getString(R.styleable.NetworkImageView_setURL);

		// The URL is read before recycling, because the array must not be used once it has been
		// recycled.
		typedArray.recycle();

		if (url != null && !url.isEmpty()) {
			setURL(url);

		}
	}

	public void setURL(String url) {
		Picasso.with(this.getContext()).load(url).into(mImageView);
	}

	public ImageView getImageView() {
		return mImageView;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// The references dropped on detach are looked up again, so setURL works after a re-attach.
		mImageView = (FadeInImageView) findViewById(R.id.loader_img);
		mSpinner = (ProgressBar) findViewById(R.id.spinner);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// View references are dropped on detach, so getImageView returns null until the view is
		// attached again.
		mImageView = null;
		mSpinner = null;
	}

}
