/*
 * Hosts the news pages. onFragmentCreated builds a FragmentContainer backed by a NewsAdapter on
 * the child fragment manager, and the navigation methods pass page changes and back presses to it.
 * Moves at the parent level go out through mCallBack instead.
 */
package com.dorvadex.fragment.containers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvadex.fragment.adapter.NewsAdapter;
import com.dorvadex.fragmentmanager.FragmentContainer;
import com.dorvadex.fragments.FragmentChildContainer;
import com.dorvadex.interfaces.OnFragmentListener;
import com.dorvadex.polymertrack.R;

public class NewsContainerFragment extends FragmentChildContainer implements OnFragmentListener {
	
	private NewsAdapter mFragmentAdapter;
		
	/***
	 * News Container constructor
	 */
    public NewsContainerFragment() {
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
		mView = inflater.inflate(R.layout.fragment_container_news, container, false);
		mFragmentContainer = (FragmentContainer) mView.findViewById(R.id.fragmentContainer);
		// This is set before the adapter, so a restored instance skips creating new pages. The
		// container then reattaches the fragments found under its saved tags.
		mFragmentContainer.isFromSavedState(savedInstanceState != null);
		
		mFragmentAdapter = new NewsAdapter(mView.getContext(), getChildFragmentManager());
		// The three-argument form makes this fragment the pages' context. It then shows the
		// current page, which is page 0 on first creation, and hides the rest.
		mFragmentContainer.setFragmentAdapter(mFragmentAdapter, getChildFragmentManager(), this);
		
		return mView;
	}
	
	/*************************************************
	 * 			FRAGMENT NAVIGATION METHODS			 *
	 ************************************************/	
	@Override
	public boolean onBackPressed() {
		return (mFragmentContainer != null) ? mFragmentContainer.goBack() : super.onBackPressed();
	}
	
	
	@Override
	public void goBack() {}

	@Override
	public void gotoFragment(int position) {
		// This is null until onFragmentCreated runs. The container's gotoFragment shows the page,
		// hides the previous one and records the change on the back stack.
		if (mFragmentContainer != null)
			mFragmentContainer.gotoFragment(position);
	}
    
	/**
	 * Goto Fragment Method that calls back to the parent through the
	 * callback, so the parent changes fragments.
	 */
	@Override
	public void gotoParentFragment(int position) {
		if (mCallBack != null)
			mCallBack.gotoFragment(position);
	}

	@Override
	public void gotoFragment(int fragmentContainer, int fragment) {
		
	}
}
