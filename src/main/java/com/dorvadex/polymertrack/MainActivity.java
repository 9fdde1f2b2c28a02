/*
 * Hosts the page tree in a FragmentContainer and mirrors its state in the options menu. onCreate
 * wires the container to a FragmentContainerAdapter, shows the splash only on a fresh start, and
 * builds two spinners that onCreateOptionsMenu places as action views. Pages turn menu items on
 * and off through the flag setters and register refresh and spinner listeners that the menu
 * handlers call. Each OnFragmentListener call is passed straight on to the container.
 */
package com.dorvadex.polymertrack;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dorvadex.activity.SplashActivity;
import com.dorvadex.fragment.adapter.FragmentContainerAdapter;
import com.dorvadex.fragmentmanager.FragmentContainer;
import com.dorvadex.interfaces.OnFragmentListener;
import com.easyandroidanimations.library.Animation;

/**
 * The launcher: shows the splash, then the page tree (sign-in, Home, features) in its
 * FragmentContainer, and owns the options menu.
 */
public class MainActivity extends SplashActivity implements OnFragmentListener {

	private FragmentContainer mFragmentContainer;
	/**
	 * Read by onPrepareOptionsMenu; one flag governs both the sign-out and the refresh item.
	 */
	private boolean mSignOutVisible = false;
	/**
	 * Governs whether the swing and week spinner items are visible.
	 */
	private boolean mSubcriptionEnabled = false;
	/**
	 * Null until a page registers one; the refresh handler checks for null before calling it.
	 */
	private OnRefreshListener mRefreshListener;
	private AdapterView.OnItemSelectedListener mSpinnerListener;
	/**
	 * Built in onCreate and reused on every menu inflation, so the same spinner views and their
	 * selections persist.
	 */
	private Spinner mSwingSpinner, mWeekSpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mFragmentContainer = (FragmentContainer) findViewById(R.id.mainContainer);
		// Back from Home never steps onto the sign-in page.
		mFragmentContainer.disableFragment = FragmentContainerAdapter.LOGIN_CONTAINER;
		mFragmentContainer.isFromSavedState(savedInstanceState != null);
		mFragmentContainer.setFragmentAdapter(new FragmentContainerAdapter(this, getSupportFragmentManager()),
				getSupportFragmentManager());

		// On a recreate savedInstanceState is non-null, so neither the splash nor onFinshedLoading
		// runs again.
		if (savedInstanceState == null) {
			setSplashView(R.layout.splash);
			// The page tree is set up, so the splash goes once its time is up
			onFinshedLoading();
		}

		// Runs on every create, so a recreated activity gets new spinners back at position 1.
		mSwingSpinner = createSpinner(R.id.sp_swing, R.array.swing_options);
		mWeekSpinner = createSpinner(R.id.sp_week, R.array.week_options);
	}

	/**
	 * Gives the spinner a fixed id so findViewById reaches it once it is an action view, and seeds
	 * its SpinnerReporter with the starting selection.
	 */
	private Spinner createSpinner(int id, int options) {
		Spinner spinner = new Spinner(this);
		spinner.setId(id);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, options,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// 26 weeks, as the chart page starts with
		spinner.setSelection(1);
		// Because the reporter starts at 1, the onItemSelected the framework fires for the initial
		// selection is dropped rather than passed on.
		spinner.setOnItemSelectedListener(new SpinnerReporter(spinner.getSelectedItemPosition()));
		return spinner;
	}

	/**
	 * Reports a choice only when it differs from the last one reported, so that laying the
	 * spinner out again does not ask the chart page again.
	 */
	private class SpinnerReporter implements AdapterView.OnItemSelectedListener {

		/**
		 * Last position passed on, or the seed from createSpinner (1).
		 */
		private int mReported;

		SpinnerReporter(int selected) {
			mReported = selected;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Example: seeded at 1, a layout pass reporting 1 is dropped; choosing 0 is passed on
			// and stores 0. With no listener registered the choice is not stored, so it is passed
			// on once a listener exists.
			if (position != mReported && mSpinnerListener != null) {
				mReported = position;
				mSpinnerListener.onItemSelected(parent, view, position, id);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		super.onAnimationEnd(animation);
		// The splash hid the action bar
		showTitleBar();
	}

	@Override
	public void onBackPressed() {
		// The container's goBack returns false when it has no earlier page; only then does the
		// activity finish.
		if (!mFragmentContainer.goBack()) {
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main, menu);
		// The same spinner instances are attached each time; onPrepareOptionsMenu decides whether
		// they show.
		menu.findItem(R.id.menu_swing).setActionView(mSwingSpinner);
		menu.findItem(R.id.menu_week).setActionView(mWeekSpinner);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Sign-out and refresh share one flag, and both spinners share the other.
		menu.findItem(R.id.menu_sign_out).setVisible(mSignOutVisible);
		menu.findItem(R.id.menu_refresh).setVisible(mSignOutVisible);
		menu.findItem(R.id.menu_swing).setVisible(mSubcriptionEnabled);
		menu.findItem(R.id.menu_week).setVisible(mSubcriptionEnabled);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Up takes exactly the back-key path, including finishing at the root.
		case android.R.id.home:
			onBackPressed();
			return true;
		case R.id.menu_sign_out:
			signOut();
			return true;
		case R.id.menu_refresh:
			if (mRefreshListener != null) {
				mRefreshListener.onRefresh();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Only stores the flag; unlike enableSubcription it does not invalidate the menu, so the
	 * change shows when the menu is next prepared.
	 */
	public void signOutVisability(boolean visible) {
		mSignOutVisible = visible;
	}

	public void enableSubcription() {
		mSubcriptionEnabled = true;
		// Forces onPrepareOptionsMenu to run again so the spinners appear at once.
		supportInvalidateOptionsMenu();
	}

	public void disableSubcription() {
		mSubcriptionEnabled = false;
		supportInvalidateOptionsMenu();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setSpinnerListener(AdapterView.OnItemSelectedListener listener) {
		mSpinnerListener = listener;
	}

	/**
	 * Returns every container to its first page, so the sign-in page shows.
	 */
	public void signOut() {
		mFragmentContainer.signOut();
	}

	@Override
	public void gotoFragment(int index) {
		mFragmentContainer.gotoFragment(index);
	}

	@Override
	public void gotoParentFragment(int index) {
		// Calls the same container method as gotoFragment(int).
		mFragmentContainer.gotoFragment(index);
	}

	@Override
	public void goBack() {
		mFragmentContainer.goBack();
	}

	@Override
	public void gotoFragment(int fragmentContainer, int fragment) {
		mFragmentContainer.gotoFragment(fragmentContainer, fragment);
	}
}
