package com.dorvadex.fragmentmanager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerNoSwipe extends ViewPager {

	private boolean hasSwiping = false;
	private float mPreviousX;
	public boolean disableFirstFragment = false;
	private boolean isAllowedSwipe; 
	String LOG ="View Pager";


	public ViewPagerNoSwipe(Context context) {
		super(context);
	}

	public ViewPagerNoSwipe(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isHasSwiping() {
		return hasSwiping;
	}

	public void setHasSwiping(boolean hasSwiping){
		this.hasSwiping = hasSwiping;
	}    

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		super.onInterceptTouchEvent(event);
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		//Allow swiping unless the check below disables it
		isAllowedSwipe = true;

		//Check we need to disable page swiping
		if(disableFirstFragment){
			switch(ev.getAction()){
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				float x1 = ev.getX();
				//Compare x with the previous one
				//if x has increased (ie. swiped to the right) and the current view is the second view
				//then disable swiping back to the first view
				if (x1 > mPreviousX && getCurrentItem() == 1){
					isAllowedSwipe = false;
				}

				mPreviousX = x1;
				break;          
			}
		}

		if(hasSwiping && isAllowedSwipe){
			super.onTouchEvent(ev);
		}

		return hasSwiping;
	}
}
