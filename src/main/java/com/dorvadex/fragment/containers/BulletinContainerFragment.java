package com.dorvadex.fragment.containers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvadex.fragment.adapter.BulletinsAdapter;
import com.dorvadex.fragmentmanager.FragmentContainer;
import com.dorvadex.fragments.FragmentChildContainer;
import com.dorvadex.interfaces.OnFragmentListener;
import com.dorvadex.polymertrack.R;

/**
 * Container fragment for bulletin screens. Its child pages come from BulletinsAdapter and are
 * managed by the FragmentContainer in its layout.
 */
public class BulletinContainerFragment extends FragmentChildContainer implements OnFragmentListener {
	
	private BulletinsAdapter mFragmentAdapter;
		
	/***
	 * Default Constructor for the Bulletin Container Fragment.
	 */
    public BulletinContainerFragment() {
        super();
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
		
	/***
	 * Called after the fragment has been created. This will create and setup 
	 * all the views.
	 */
	@Override
	public View onFragmentCreated(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		/*
		 * Inflate the Layout
		 */
		mView = inflater.inflate(R.layout.fragment_container_bulletin, container, false);
		mFragmentContainer = (FragmentContainer) mView.findViewById(R.id.fragmentContainer);
		// Must run before setFragmentAdapter. On a restore the container does not add fragments
		// here; it rebuilds them later from its own saved state.
		mFragmentContainer.isFromSavedState(savedInstanceState != null);
		
		mFragmentAdapter = new BulletinsAdapter(mView.getContext(), getChildFragmentManager());
		// The child fragment manager keeps the inner pages in this fragment's scope. Passing this
		// makes the container the context for every page.
		mFragmentContainer.setFragmentAdapter(mFragmentAdapter, getChildFragmentManager(), this);
		
		return mView;
	}
	
	/*************************************************
	 * 			FRAGMENT NAVIGATION METHODS			 *
	 ************************************************/	
	
	@Override
	public boolean onBackPressed() {
		// The container consumes back when it can move to an earlier page. Otherwise the parent
		// implementation decides.
		return (mFragmentContainer != null) ? mFragmentContainer.goBack() : super.onBackPressed();
	}

	@Override
	public void goBack() {}
	
	@Override
	public void gotoFragment(int position) {
		if (mFragmentContainer != null)
			mFragmentContainer.gotoFragment(position);
	}
	
	/**
	 * Goto Fragment Method that calls back to the parent through the
	 * callback, so the parent changes fragments.
	 */
	@Override
	public void gotoParentFragment(int position) {
		// With no callback attached, the request is dropped.
		if (mCallBack != null)
			mCallBack.gotoFragment(position);
	}

	@Override
	public void gotoFragment(int fragmentContainer, int fragment) {
		
	}
}
