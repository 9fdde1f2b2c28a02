/*
 * Hosts the price pages. onFragmentCreated inflates the prices layout and attaches a PricesAdapter
 * to its FragmentContainer through the child fragment manager. After that, back presses and page
 * changes are handed to the container, and moves at the parent level go out through mCallBack.
 */
package com.dorvadex.fragment.containers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvadex.fragment.adapter.PricesAdapter;
import com.dorvadex.fragmentmanager.FragmentContainer;
import com.dorvadex.fragments.FragmentChildContainer;
import com.dorvadex.interfaces.OnFragmentListener;
import com.dorvadex.polymertrack.R;

public class ViewPricesContainerFragment extends FragmentChildContainer implements OnFragmentListener, View.OnClickListener {
		
	private PricesAdapter mFragmentAdapter;
		
	/***
	 * View Prices Container constructor
	 */
    public ViewPricesContainerFragment() {
        super();
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onFragmentCreated(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		/*
		 * Inflate the Layout
		 */
		mView = inflater.inflate(R.layout.fragment_container_prices, container, false);
		mFragmentContainer = (FragmentContainer) mView.findViewById(R.id.fragmentContainer);
		// This must run before setFragmentAdapter, which creates the pages only when this flag is
		// false.
		mFragmentContainer.isFromSavedState(savedInstanceState != null);

		mFragmentAdapter = new PricesAdapter(mView.getContext(), getChildFragmentManager());
		mFragmentContainer.setFragmentAdapter(mFragmentAdapter, getChildFragmentManager(), this);
				
		return mView;
	}
	
	@Override
	public void onClick(View v) {
	}
	
	
	/*************************************************
	 * 			FRAGMENT NAVIGATION METHODS			 *
	 ************************************************/	
	@Override
	public boolean onBackPressed() {
		// Returns true if the visible page consumes the press or the container steps back one
		// page. On page 0 it returns false, letting the press reach the host.
		return (mFragmentContainer != null) ? mFragmentContainer.goBack() : super.onBackPressed();
	}
	
	@Override
	public void goBack() {}

	@Override
	public void gotoFragment(int position) {
		if (mFragmentContainer != null)
			mFragmentContainer.gotoFragment(position);
	}
    
    @Override
    public void gotoParentFragment(int position) {
    	// Moves the outer container rather than this one. With no callback set, the call is
    	// dropped.
    	if (mCallBack != null)
    		mCallBack.gotoFragment(position);
    }

	@Override
	public void gotoFragment(int fragmentContainer, int fragment) {

		
	}
}
