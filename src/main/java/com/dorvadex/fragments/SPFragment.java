package com.dorvadex.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.easyandroidanimations.library.Animation;
import com.easyandroidanimations.library.AnimationListener;
import com.dalnomex.applicationstorage.ApplicationDataUtils;
import com.dorvadex.interfaces.OnFragmentListener;

import java.util.UUID;

public class SPFragment extends SherlockFragment implements AnimationListener {

	public String mFragmentTag;

	private Animation mAnimateIn, mAnimateOut;
	private OnAnimationFinshed mListener;
	public OnFragmentListener mCallBack;
	SparseArray<Parcelable> mSavedViewState;

	public interface OnAnimationFinshed {
		public void onAnimationFinshed();
	}


	private boolean debuggerOn 		= true;
	private String LOG 			= "SPFragment";
	private boolean hasBeenShownOnce = false;
	public View mView;
	public boolean doesViewChange = false;


	/**
	 * SPFragment Constructor
	 */
	public SPFragment() {
		this.LOG += getClass().toString();
	}

	/**
	 * getFragmentTag()
	 * 
	 * Get the Fragment Tag
	 * 
	 * @return Fragment Tag String
	 */
	public String getFragmentTag() {
		return this.mFragmentTag;
	}



	/**
	 * setFragmentTag(String fragmentTag)
	 * 
	 * Set the Fragment Tag
	 * 
	 * @param Fragment Tag String
	 */
	public void setFragmentTag(String fragmentTag) {
		this.mFragmentTag = fragmentTag;
	}


	/* (non-Javadoc)
	 * @see android.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		if (debuggerOn) {
			Log.d(LOG, "Registered Receiver " + getClass().getName());
		}
	} 

	/**
	 * Override onAttach() & create and register broadcast receiver
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		mReceiver = new FragmentBroadcastReceiver();

		IntentFilter filter = new IntentFilter(getClass().getName());
		getActivity().registerReceiver(mReceiver, filter);

		if (debuggerOn) {
			Log.d(LOG, "Attached");
		}
	}


	/**
	 * Override onCreateView()
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mView == null || doesViewChange == true) {
			mView = onFragmentCreated(inflater, container, savedInstanceState);
		} 
		return mView;
	}

	/**
	 * To be overridden by sub classes()
	 */
	public View onFragmentCreated(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	/**
	 * Set Listener to message when animation finished
	 * @param listener 
	 */
	public void setOnAnimationListener(OnAnimationFinshed listener){
		mListener = listener;
	}

	/* (non-Javadoc)
	 * @see android.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		hasBeenShownOnce = true;

		if (debuggerOn) {
			Log.d(LOG, "Resumed");
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Fragment#onPause()
	 */
	@Override 
	public void onPause() {
		super.onPause();

		if (debuggerOn) {
			Log.d(LOG, "Paused");
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Fragment#onHiddenChanged(boolean)
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}


	/**
	 * setFragmentViewState(boolean isFragmentVisable)
	 * 
	 * Set the state of the Fragment
	 * 
	 * @param isFragmentVisable
	 */
	public void setFragmentViewState(final boolean isFragmentVisable) {
		
		if (isFragmentVisable) {
			onFragmentResume();
		} else {
			if (mAnimateOut == null) {
				onFragmentPause();
			}
		}

		if (debuggerOn) {
			Log.d(LOG, isFragmentVisable ? "Is Visible" : "Is Not Visible");
		}
	}


	/**
	 * onFragmentBufferResume()
	 * 
	 * Pre onFragmentResume State
	 * 
	 */
	public void onFragmentBufferResume() {
		if (debuggerOn) {
			Log.d(LOG, "Fragment Buffer Resume");
		}
	}


	/**
	 * onFragmentResume()
	 * 
	 * post onFragmentBufferResume
	 * 
	 */
	public void onFragmentResume() {
		if (debuggerOn) {
			Log.d(LOG, "Fragment Resumed");
		}
	}


	/**
	 * onFragmentBufferPause()
	 * 
	 * Pre onFragmentPause State
	 * 
	 */
	public void onFragmentBufferPause() {
		if (debuggerOn) {
			Log.d(LOG, "Fragment Buffer Paused");
		}
	}


	/**
	 * onFragmentPause()
	 * 
	 * post onFragmentBufferPause
	 * 
	 */
	public void onFragmentPause() {
		if (debuggerOn) {
			Log.d(LOG, "Fragment Paused");
		}
	}

	/**
	 * Set the Animation for Show
	 * @param animation
	 */
	public void setFragmentAnimateIn(Animation animation) {
		mAnimateIn = animation;
	}

	/**
	 * Animate In All Views Contained in Fragment
	 */
	public void animateIn() {
		if (mAnimateIn != null) {
			mAnimateIn.animate();
		}
	}

	/**
	 * Set the Animation for Hide
	 * @param animation
	 */
	public void setFragmentAnimateOut(Animation animation) {
		mAnimateOut = animation;
	}

	/**
	 * Animate Out All Views Contained in Fragment
	 */
	public void animateOut() {
		if (mAnimateOut != null) {
			mAnimateOut.animate();
		}
	}

	/**
	 * onDetach()
	 * 
	 * Override onDetach
	 * 
	 */
	@Override
	public void onDetach() {
		super.onDetach();

		if (debuggerOn) {
			Log.d(LOG, "Dettached");
		}
	}


	/**
	 * Override onDestroy() & unregister broadcast receiver
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (debuggerOn) {
			Log.d(LOG, "Destroyed");
		}

		if(mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	/**
	 * Destroys the View
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (mView != null) {
			ViewGroup parentViewGroup = (ViewGroup) mView.getParent();
			if (parentViewGroup != null) {
				parentViewGroup.removeView(mView);
			}
		}

		if (debuggerOn) {
			Log.d(LOG, "View Destoryed");
		}
	}


	/**
	 * onGotoFragment(final int index)
	 * 
	 * Navigate to a fragment by position
	 * 
	 * @param final int index
	 */
	public void onGotoFragment(final int index) {
	}

	/**
	 * Call Back Methods
	 */
	public void setContext(Context context) {
		if (mFragmentTag == null || mFragmentTag.isEmpty()) {
			mFragmentTag = UUID.randomUUID().toString();
		}

		if (context instanceof OnFragmentListener) {
			mCallBack = (OnFragmentListener) context;
		}

		if (debuggerOn) {
			Log.d(LOG, "Context Created");
		}
	}

	/**
	 * Call Back Methods
	 */
	public void setContext(Fragment fragment) {
		if (mFragmentTag == null || mFragmentTag.isEmpty()) {
			mFragmentTag = UUID.randomUUID().toString();
		}

		if (fragment instanceof OnFragmentListener) {
			mCallBack = (OnFragmentListener) fragment;
		}
	}

	/**
	 * onBackPressed
	 * 
	 * Override and Return true if back button is handled
	 * 
	 * @return true if handled
	 */
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation.equals(mAnimateIn)) {
			onFragmentResume();
		} else if(animation.equals(mAnimateOut)) {
			onFragmentPause();
		}
	}

	/**
	 * sendMessage(Bundle message, String fragmentClassName)
	 * 
	 * send a message to a fragment
	 * 
	 * @param message
	 * @param fragmentClassName
	 */
	public void sendMessage(Bundle message, String fragmentClassName) {
		Intent intent = new Intent(fragmentClassName);
		intent.putExtra("BUNDLE", message);
		getActivity().sendBroadcast(intent);
	}

	/**
	 * onReceiveMessage
	 * 
	 * Override and received broadcast from a Fragment or Activity
	 * 
	 */
	public void onReceiveMessage(Bundle message) {
	}

	/**
	 * onNetworkRequestFinished(String URLRequest)
	 * 
	 * URL Request Completed
	 * 
	 * @param String URLRequest
	 */
	public void onNetworkRequestFinished(String URLRequest) {
	}


	/**
	 * onError = Error Message from the Service
	 * 
	 * @param String errorMessage
	 */
	public void onError(String errorMessage) {

	}





	/**
	 * retryLogin
	 * 
	 * Override and perform class-specific processes to retry login
	 * 
	 */
	public void retryLogin() {

	}
	/**
	 * retryRequest
	 * 
	 * Override and perform class-specific processes to retry request
	 * 
	 */
	public void retryRequest() {

	}

	/**
	 * 
	 * startActivity
	 * 
	 * start MainActivity
	 */
	public void startActivity() {
		Intent i = new Intent();

		i.setClassName("com.dorvadex.polymertrack", "com.dorvadex.polymertrack.MainActivity");
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		getActivity().startActivity(i);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Broadcast Receiver Class 
	 *
	 */
	private FragmentBroadcastReceiver mReceiver;

	public class FragmentBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent != null) {

				String 	url 			= intent.getStringExtra("URL");
				String 	errorMessage 	= intent.getStringExtra("Message");
				boolean isLogoutErroe 	= intent.getBooleanExtra("ErrrorMessage", false);
				String 	ErrorMessage 	= intent.getStringExtra("ErrorMessage");

				Bundle 	message 	    = intent.getBundleExtra("BUNDLE");

				if (isLogoutErroe == true && ErrorMessage != null && ErrorMessage.equals("User is not logged in")) {
					boolean remember = ApplicationDataUtils.getUserDataBoolean(getActivity(), "REMEMBER");
					if (remember == true) {
						retryLogin();
					} else {
						startActivity();
					}
				}

				if (url != null && url.isEmpty() == false) {
					onNetworkRequestFinished(url);
				} else if (errorMessage != null && errorMessage.isEmpty() == false) {
					if (errorMessage.equals("HIDE")) {
						onError("");
					} else {
						onReceiveMessage(message);
					}
				} else if (message != null) {
					onReceiveMessage(message);
				}

			}
		}
	}
}
