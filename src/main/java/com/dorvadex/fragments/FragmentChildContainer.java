/*
 * Holds a container of child fragments and passes lifecycle and sign-out calls down to it.
 * isResumed is set by onFragmentResume and cleared by onFragmentPause; when Android resumes the
 * fragment, that flag decides whether the children are shown and resumed or kept paused. A null
 * container means nothing is passed on.
 */
package com.dorvadex.fragments;

import com.dorvadex.fragmentmanager.FragmentContainer;
import com.dorvadex.interfaces.OnFragmentListener;

public class FragmentChildContainer extends SPFragment implements OnFragmentListener{

	//Container holding the child fragments
	public FragmentContainer mFragmentContainer;
	public boolean isResumed = false;
	
    @Override
    public void onResume() {
    	super.onResume();
    	
    	if(mFragmentContainer != null){
    		// Android resumes every page the pager keeps alive, so only the page last marked
    		// resumed shows its children.
    		if(isResumed){
    			mFragmentContainer.showCurrentFragment();
    			mFragmentContainer.onFragmentResume();    			
    		}else{
    			mFragmentContainer.onFragmentPause();
    		}
    	}
    }

    @Override
    public void onFragmentResume() {
            super.onFragmentResume();
            isResumed = true;
            
            if(mFragmentContainer != null){
            	mFragmentContainer.showCurrentFragment();
    			mFragmentContainer.onFragmentResume();
    		}
    }
    
    @Override
    public void onFragmentPause() {
            super.onFragmentPause();
            isResumed = false;
            
            if(mFragmentContainer != null){
    			mFragmentContainer.onFragmentPause();
    		}
    }
    
    public void signOut(){
    	if(mFragmentContainer != null){
			mFragmentContainer.signOut();
		}
    }

	/**
	 * The navigation callbacks do nothing here.
	 */
	@Override
	public void gotoFragment(int index) {}

	@Override
	public void gotoParentFragment(int index) {}

	@Override
	public void goBack() {}

	@Override
	public void gotoFragment(int fragmentContainer, int fragment) {}
}
