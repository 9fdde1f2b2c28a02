package com.dorvadex.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.dorvadex.adapter.PolymerTypeGridAdapter;

/**
 * Grid of polymer cells. It hands its own height to the adapter, which sizes the cells from it.
 */
public class PolymerTypeGridView extends GridView {

	private int mHeight;

	public PolymerTypeGridView(Context context) {
		super(context);
	}

	public PolymerTypeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PolymerTypeGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// A new height rebinds the cells, so they take their share of it.
		if (getAdapter() instanceof PolymerTypeGridAdapter && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED
				&& height != mHeight) {
			mHeight = height;
			PolymerTypeGridAdapter adapter = (PolymerTypeGridAdapter) getAdapter();
			adapter.setHeight(height);
			adapter.notifyDataSetChanged();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
