package com.dorvadex.fragment.containers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvadex.fragment.adapter.FeaturesAdapter;
import com.dorvadex.fragmentmanager.FragmentContainer;
import com.dorvadex.fragments.FragmentChildContainer;
import com.dorvadex.interfaces.OnFragmentListener;
import com.dorvadex.polymertrack.R;

/**
 * Features Container Fragment acts as a container for the features
 * fragments. Navigation between sibling fragments through back is disabled.
 */
public class FeaturesContainerFragment extends FragmentChildContainer implements OnFragmentListener {
	
	/*
	 * FragmentAdapter Handles the interface fragment that are displayed to user
	 */
	private FeaturesAdapter mFragmentAdapter;
		
	/***
	 * Default constructor for the Features Container Fragment
	 */
    public FeaturesContainerFragment() {
        super();
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	/***
	 * Creates and sets up the views. Initializes the default Fragment to be 
	 * displayed.
	 */
	@Override
	public View onFragmentCreated(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		/*
		 * Inflate the Layout
		 */
		mView = inflater.inflate(R.layout.fragment_container_home, container, false);
		
		mFragmentContainer = (FragmentContainer) mView.findViewById(R.id.fragmentContainer);
		// Must be set before setFragmentAdapter, which is where the pages are created or left for
		// a later restore.
		mFragmentContainer.isFromSavedState(savedInstanceState != null);
		
		mFragmentAdapter = new FeaturesAdapter(mView.getContext(), getChildFragmentManager());
		// Set before the adapter is attached. Back then never steps to the previous sibling page,
		// so it is handled only when the current page consumes it.
		mFragmentContainer.canNavigateToSibilings = false;
		mFragmentContainer.setFragmentAdapter(mFragmentAdapter, getChildFragmentManager(), this);
		
		return mView;
	}
	
	
	/*************************************************
	 * 			FRAGMENT NAVIGATION OVERRIDES		 *
	 ************************************************/
    @Override
    public void gotoFragment(int position) {
    	if (mFragmentContainer != null)
    		mFragmentContainer.gotoFragment(position);
    }
    
    @Override
    public void gotoParentFragment(int position) {
    	if (mCallBack != null)
    		mCallBack.gotoFragment(position);
    }

	@Override
	public boolean onBackPressed() {
		// Returns false when the current page does not consume back, because sibling navigation is
		// off.
		return (mFragmentContainer != null) ? mFragmentContainer.goBack() : super.onBackPressed();
	}
	
	@Override
	public void goBack() {}

	@Override
	public void gotoFragment(int fragmentContainer, int fragment) {
		if(mFragmentContainer != null) {
			// Switches the outer page, then asks that page's fragment to move to its own inner
			// page.
			mFragmentContainer.gotoFragment(fragmentContainer, fragment);
		}
	}
	
	@Override
	public void onGotoFragment(int position) {
		// Lets a parent container that targets this page also pick the page shown inside it.
		super.onGotoFragment(position);
	
		if (mFragmentContainer != null)
    		mFragmentContainer.gotoFragment(position);
	}
}
