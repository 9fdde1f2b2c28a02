/*
 * Hosts the login pages inside a FragmentContainer. onFragmentCreated inflates the layout, finds
 * the container and gives it a LoginAdapter built on the child fragment manager. The navigation
 * methods then send page changes and back presses to that container, and send parent-level moves
 * through mCallBack. The container stays null until onFragmentCreated runs, so each navigation
 * method checks it first.
 */
package com.dorvadex.fragment.containers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvadex.fragment.adapter.LoginAdapter;
import com.dorvadex.fragmentmanager.FragmentContainer;
import com.dorvadex.fragments.FragmentChildContainer;
import com.dorvadex.interfaces.OnFragmentListener;
import com.dorvadex.polymertrack.R;

public class LoginContainerFragment extends FragmentChildContainer implements OnFragmentListener {
	
	/*
	 * FragmentAdapter Handles the interface fragment that are displayed to user
	 */
	private LoginAdapter mFragmentAdapter;
		
	/***
	 * Login Container constructor
	 */
    public LoginContainerFragment() {
        super();
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/***
	 * Creates the views and the fragment container.
	 */
	@Override
	public View onFragmentCreated(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		/*
		 * Inflate the Layout
		 */
		mView = inflater.inflate(R.layout.fragment_container_login, container, false);
		mFragmentContainer = (FragmentContainer) mView.findViewById(R.id.fragmentContainer);
		// This must come before setFragmentAdapter. On a restored instance the container skips
		// creating pages, and onRestoreInstanceState later reattaches them from their saved tags.
		mFragmentContainer.isFromSavedState(savedInstanceState != null);
		
		mFragmentAdapter = new LoginAdapter(mView.getContext(), getChildFragmentManager());
		// Passing this makes each page use this fragment as its context, and the trailing true is
		// stored as the container's first-load flag.
		mFragmentContainer.setFragmentAdapter(mFragmentAdapter, getChildFragmentManager(), this, true);
		
		return mView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/***
	 * Interface Method 
	 */
	@Override
	public void goBack() {
	}
	
	
	/*************************************************
	 * 		FRAGMENT PAGER OVERRIDE METHODS			 *
	 ************************************************/
    @Override
    public void gotoFragment(int position) {
    	if (mFragmentContainer != null)
    		mFragmentContainer.gotoFragment(position);
    }
    
    /***
     * Goto Fragment Interface Method
     */
    @Override
    public void gotoParentFragment(int position) {
    	if (mCallBack != null)
    		mCallBack.gotoFragment(position);
    }

	/***
	 * Back button onBackPressed method
	 */
	@Override
	public boolean onBackPressed() {
		// goBack first lets the visible page handle the press, then steps to the previous page,
		// for example from page 2 to page 1. It returns false on page 0, so the host handles the
		// press.
		return (mFragmentContainer != null) ? mFragmentContainer.goBack() : super.onBackPressed();
	}

	@Override
	public void gotoFragment(int fragmentContainer, int fragment) {
		
	}
}
