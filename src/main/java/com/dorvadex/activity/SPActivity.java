/*
 * Base activity that wraps each screen in a shared layout, manages the action bar and an overlay
 * loading indicator, and runs an analytics session. onCreate requests the action bar feature, may
 * lock the orientation and registers the activity with the application. setContentView inflates
 * the base layout first and places the caller's layout inside its content container, which is also
 * where the loading indicator is attached later. onStart reads an ID from manifest meta-data and
 * starts a Flurry session when one is present, and onStop ends that session.
 */
package com.dorvadex.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.flurry.android.FlurryAgent;
import com.dalnomex.applicationstorage.ApplicationDataUtils;
import com.dorvadex.application.SPApplication;
import com.dorvadex.utilitybelt.R;

public class SPActivity extends SherlockFragmentActivity {

	public RelativeLayout mMainView;
	private ViewGroup mRootView;
	private View innner_view;
	private int Orientation;
	public ActionBar mActionBar;
	public String FlurryAgentID = "";
	private boolean hasFlurry = false;

	private boolean canBeLandscape = false;
	private boolean bHideTitleBar = false;

	public static final int LOADING_BAR_CIRCLE = 0;
	public static final int LOADING_BAR_TOPBAR = 1;
	public static final int LOADING_BAR_BOTH = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, so this runs before
		// setContentView.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		// The orientation at creation time is kept so that lockOrientation holds the screen as it
		// was first shown.
		Orientation = getResources().getConfiguration().orientation;
		canBeLandscape = getResources().getBoolean(R.bool.canLandscape);
		if (!canBeLandscape) {
			this.lockOrientation();
		}
		((SPApplication) this.getApplicationContext()).setAppContext(this);
		// mActionBar may be null, which is why the title bar helpers below check it before use.
		mActionBar = this.getSupportActionBar();
	}

	public void lockOrientation() {
		// Any orientation other than landscape, including undefined or square, locks to portrait.
		setRequestedOrientation(Orientation == Configuration.ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public void hideTitleBar() {
		if (mActionBar != null) {
			mActionBar.hide();
		}
	}

	public void showTitleBar() {
		if (mActionBar != null) {
			mActionBar.show();
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// The caller's layout is never set directly. The base layout always becomes the content
		// view, and the requested layout is inflated into its content container, so mMainView and
		// mRootView exist for overlays.
		super.setContentView(R.layout.base_view);
		mMainView = (RelativeLayout) findViewById(R.id.main_view);
		mRootView = (ViewGroup) findViewById(R.id.content);
		innner_view = getLayoutInflater().inflate(layoutResID, mRootView);
	}

	@Override
	public void setTitle(int titleId) {
		if (mActionBar != null) {
			mActionBar.setTitle(titleId);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		if (mActionBar != null) {
			mActionBar.setTitle(title);
		}
	}

	public void setTitleBarColor(Drawable drawable) {
		if (mActionBar != null) {
			mActionBar.setBackgroundDrawable(drawable);
		}
	}

	public void setCustomTitleBar(int resId) {
		if (mActionBar != null) {
			mActionBar.setCustomView(resId);
		}
	}

	public void setIcon(int resId) {
		if (mActionBar != null) {
			mActionBar.setIcon(resId);
		}
	}

	public void showIndeterminateProgressBar(boolean hideBackground) {
		this.showIndeterminateProgressBar();

	}

	/**
	 * Has an effect only after the indicator has been shown once, because mLoadingBar is created
	 * lazily.
	 */
	public void setIndeterminateProgressBarText(String text) {
		if (mLoadingBar != null) {
			TextView loadingText = (TextView) mLoadingBar.findViewById(R.id.loading_hint);
			loadingText.setText(text);
		}
	}

	/**
	 * Requires setContentView to have run, because the indicator is added to mRootView. It is
	 * inflated once and afterwards only shown or hidden.
	 */
	public void showIndeterminateProgressBar() {
		if (mLoadingBar == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Passing the parent with attachToRoot false keeps the layout's own layout params, and
			// addView does the attaching.
			mLoadingBar = inflater.inflate(R.layout.loading_view, mRootView, false);
			mRootView.addView(mLoadingBar);
		}
		mLoadingBar.setVisibility(View.VISIBLE);
	}

	public void hideIndeterminateProgressBar() {
		if (mLoadingBar != null) {

			mLoadingBar.setVisibility(View.GONE);
		}
	}

	private View mLoadingBar;

	public int getActionBarHeight() {
		TypedValue tv = new TypedValue();
		int actionBarHeight = 0;
		// actionBarSize (the platform's from Honeycomb on, ActionBarSherlock's before) is resolved
		// and converted to pixels. For example, 48dp at density 2.0 gives 96 px. The result is 0 if
		// the attribute does not resolve.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
				actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		} else if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		}
		return actionBarHeight;

	}

	@SuppressWarnings("deprecation")
	public void setLoadingBackground(Drawable background) {
		if (mLoadingBar != null) {

			// setBackground exists only from Jelly Bean on, so older versions use the deprecated
			// setter.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				mLoadingBar.setBackgroundDrawable(background);
			} else {
				mLoadingBar.setBackground(background);
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		try {
			ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);

			if (appInfo != null) {
				if (appInfo.metaData != null) {
					// Reads the Flurry_ID entry from the application's manifest meta-data.
					// FlurryAgentID stays empty when there is no meta-data.
					FlurryAgentID = (String) appInfo.metaData.get("Flurry_ID");
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (FlurryAgentID != null && !FlurryAgentID.isEmpty()) {
			hasFlurry = true;
			FlurryAgent.onStartSession(this, FlurryAgentID);

			// The stored UUID becomes the Flurry user ID, or "NONE" if no UUID was ever saved.
			FlurryAgent.setUserId(ApplicationDataUtils.getUUID(this));
		} else {
			Log.e("Flurry Agent", "Please Provide Flury Agent ID");
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The session is ended only if onStart started one.
		if (hasFlurry) {
			FlurryAgent.onEndSession(this);
		}
	}

}
