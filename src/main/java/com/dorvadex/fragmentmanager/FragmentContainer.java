package com.dorvadex.fragmentmanager;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvadex.adapters.FragmentAdapter;
import com.dorvadex.fragments.FragmentChildContainer;
import com.dorvadex.fragments.SPFragment;
import com.dorvadex.utilitybelt.R;

import java.util.HashMap;

/**
 *  A Fragment Container holds a fragment Adapter which handles
 *  the Adapting of the Fragments, This Container also
 *  remembers what it's state was
 */
public class FragmentContainer extends LinearLayout implements SPFragment.OnAnimationFinshed {

    private String LOG = "Fragment Container ";
    private FragmentAdapter mAdapter;
    private FragmentManager mFragmentManger;
    private SPFragment mCurrentFragment;

    private View mLoadingView;
    /**
     * When set, pages get this fragment as their context, and gotoFirstFragment leaves their
     * view-state flags untouched.
     */
    private SPFragment InnerFragment;

    private boolean showDebug = false;
    /**
     * Index of the visible adapter page, saved under "PageNumber".
     */
    private int CurrentPage = 0;

    /**
     * When true, setFragmentAdapter creates nothing. onRestoreInstanceState then rebuilds the
     * pages from the saved tags.
     */
    private boolean mSavedState = false;

    public Context mContext;
    public boolean canNavigateToSibilings = true;
    /**
     * gotoFragment's back path never steps onto this page index. The default -1 matches no page,
     * since pages start at 0.
     */
    public int disableFragment = -1;
    /**
     * Maps page index to fragment tag. When null, pages are created fresh; when set, existing
     * fragments are looked up by tag.
     */
    public HashMap<Integer, String> mFragmentMapper;
    private boolean showFragmentOnFirstLoad = false;

    public FragmentContainer(Context context) {
        super(context);
        init(context);
    }

    public FragmentContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FragmentContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public int getCurrentPage() {
        return CurrentPage;
    }

    @SuppressWarnings("deprecation")
    private void init(Context context) {
        LayoutInflater inflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Supplies R.id.fragment_container, which every add transaction targets.
        mLoadingView = inflator.inflate(R.layout.fragment_container, this, true);

        this.setMinimumWidth(100000);
        this.setMinimumHeight(100000);
    }

    /**
     * Set the Top fragments manager
     */
    private void setUpFragmentManager() {

        FragmentTransaction transaction = mFragmentManger.beginTransaction();

        // A mapper is present only after a restore. The fragments already exist in the manager, so
        // they are found by tag and re-wired into the adapter instead of created.
        if (mFragmentMapper != null) {

            for (int i = 0; i <= mAdapter.getCount(); i++) {

                if (mFragmentMapper != null) {
                    Log.d(LOG, "Retrieving Fragment");
                    String ID = mFragmentMapper.get(i);

                    if (ID != null) {

                        // Every saved tag must still be registered in the manager, or the calls
                        // below receive null.
                        SPFragment fragment = (SPFragment) mFragmentManger.findFragmentByTag(ID);

                        /*
						 * Inner Fragment are dependent on the scope of the
						 * Outer Fragment(Container) so specify the outer
						 * Fragment as the context
						 */
                        if (InnerFragment == null)
                            fragment.setContext(getContext());
                        else
                            fragment.setContext(InnerFragment);

                        fragment.setOnAnimationListener(this);
                        mAdapter.setFragment(i, fragment);
                    }
                }
            }
        } else {

            // Fresh start: each page is created, its tag is recorded, and all pages are added in
            // one transaction.
            mFragmentMapper = new HashMap<Integer, String>();

            for (int i = 0; i <= mAdapter.getCount(); i++) {
                Log.d(LOG, "New Fragment");
                SPFragment fragment = (SPFragment) mAdapter.getItem(i);

                /*
				 * Inner Fragment are dependent on the scope of the Outer
				 * Fragment(Container) so specifiy the outer Fragment as the
				 * context
				 */
                if (InnerFragment == null)
                    fragment.setContext(getContext());
                else
                    fragment.setContext(InnerFragment);

                fragment.setOnAnimationListener(this);
                // The recorded tag is what onSaveInstanceState stores and what the restore path
                // looks up.
                mFragmentMapper.put(i, fragment.getFragmentTag());
                transaction.add(R.id.fragment_container, fragment, fragment.getFragmentTag());
            }
        }
        // Commits are queued, so the show/hide transaction from gotoFirstFragment runs after these
        // adds.
        transaction.commit();
        gotoFirstFragment();
    }

    /***
     * Set the first fragment to be seen
     */
    private void gotoFirstFragment() {

        FragmentTransaction transaction = mFragmentManger.beginTransaction();
        for (int i = 0; i <= mAdapter.getCount(); i++) {
            // A failure on one page is logged and skipped, so the remaining pages are still shown
            // or hidden.
            try {
                SPFragment currentFragment = (SPFragment) mAdapter.getItem(i);

                // is this the curren page
                if (i == CurrentPage) {
                    transaction.show(currentFragment);

                    // View-state flags are set only for a top-level container, one with no
                    // InnerFragment.
                    if (InnerFragment == null)
                        currentFragment.setFragmentViewState(true);
                } else {
                    transaction.hide(currentFragment);

                    if (InnerFragment == null)
                        currentFragment.setFragmentViewState(false);
                }

            } catch (Exception e) {
                Log.e("Fragment Container", e.toString());
            }
        }

        transaction.commit();
    }

    /**
     * Allows you to move to a fragment within an inner container
     *
     * @param tag            The Tag id of the Inner Container
     * @param innerfragement The Inner fragment Id within the container
     */
    public void gotoFragment(int tag, int innerfragement) {
        /**
         * sets the internal fragment and call it on the onGotoFrgmentMethod
         */
        mCurrentFragment = (SPFragment) mAdapter.getItem(tag);
        // Passing false only shows and hides, without touching view-state flags. The page's own
        // fragment then receives the inner index.
        gotoFragment(tag, false);
        mCurrentFragment.onGotoFragment(innerfragement);
    }

    /**
     * GOTO the Fragment with the given Tag, Override if you want to extend
     * this method
     *
     * @param tag The Tag Id of the fragment you want to goto
     */
    public void gotoFragment(int tag) {
        FragmentTransaction transaction = mFragmentManger.beginTransaction();
        // Every page switch goes on the manager's back stack.
        transaction.addToBackStack(null);
        SPFragment currentFragment = (SPFragment) mAdapter.getItem(tag);
        SPFragment previousFragment = (SPFragment) mAdapter.getItem(CurrentPage);


        transaction.show(currentFragment);
        ((SPFragment) mAdapter.getItem(tag)).setFragmentViewState(true);

        if (CurrentPage != tag || !currentFragment.equals(previousFragment) || currentFragment != previousFragment) {
            transaction.hide(previousFragment);
            ((SPFragment) mAdapter.getItem(CurrentPage)).setFragmentViewState(false);
        }
        transaction.commit();
        // Updated only after commit, so the code above sees the previous page.
        CurrentPage = tag;
    }

    /**
     * GOTO the Fragment with the given Tag, Override if you want to extend
     * this method
     *
     * @param tag The Tag Id of the fragment you want to goto
     */
    public void gotoFragment(int tag, boolean show) {
        FragmentTransaction transaction = mFragmentManger.beginTransaction();
        transaction.addToBackStack(null);

        transaction.show(mAdapter.getItem(tag));

        if (show)
            ((SPFragment) mAdapter.getItem(tag)).setFragmentViewState(true);

        // Switching to the page already shown only re-shows it and hides nothing.
        if (CurrentPage != tag) {
            transaction.hide(mAdapter.getItem(CurrentPage));

            if (show)
                ((SPFragment) mAdapter.getItem(CurrentPage)).setFragmentViewState(false);
        }
        transaction.commit();
        CurrentPage = tag;
    }

    /**
     * Go back to the Previous fragment
     *
     * @return True if you move to the previous fragment, false means the page
     * is 0.
     */
    public boolean goBack() {
        // Returns true when the current page consumed back or the container moved one page back.
        // Returns false with no manager, on page 0, with sibling navigation off, or when the
        // previous page is disableFragment.
        boolean handled = false;

        if (mFragmentManger != null) {

            // The visible page gets the first chance to handle back.
            if (!((SPFragment) mAdapter.getItem(CurrentPage)).onBackPressed()) {
                if (canNavigateToSibilings && CurrentPage > 0) {
                    if (disableFragment != (CurrentPage - 1)) {
                        // true keeps the view-state flags of both pages in step with the switch.
                        gotoFragment(CurrentPage - 1, true);
                        handled = true;
                    }
                }
            } else {
                handled = true;
            }
        }
        return handled;
    }

    @SuppressWarnings("deprecation")
    public void setFragmentAdapter(FragmentAdapter adapter, FragmentManager manager, SPFragment fragment, boolean show) {

        // Stored before delegating, so it is set by the time the pages are created.
        this.showFragmentOnFirstLoad = show;
        this.InnerFragment = fragment;

        // The adapter class name is appended for logging, again on every call.
        this.LOG = this.LOG + adapter.getClass().toString();
        setFragmentAdapter(adapter, manager);
    }

    /**
     * Sets the adapter
     *
     * @param adapter
     * @param manager
     * @param fragment
     */
    @SuppressWarnings("deprecation")
    public void setFragmentAdapter(FragmentAdapter adapter, FragmentManager manager, SPFragment fragment) {
        this.InnerFragment = fragment;
        this.LOG = this.LOG + adapter.getClass().toString();

        setFragmentAdapter(adapter, manager);
    }

    /**
     * Attach a fragment Adapter to the container
     *
     * @param adapter
     * @param manager
     */
    public void setFragmentAdapter(FragmentAdapter adapter, FragmentManager manager) {

        mAdapter = adapter;
        mFragmentManger = manager;

        // Relies on isFromSavedState having been called first. Otherwise the pages would be added
        // here and again on restore.
        if (!mSavedState)
            setUpFragmentManager();
    }

    public void isFromSavedState(boolean state) {
        mSavedState = state;
    }

    public void onFragmentResume() {
        ((SPFragment) mAdapter.getItem(CurrentPage)).onFragmentResume();
    }

    public void onFragmentPause() {
        ((SPFragment) mAdapter.getItem(CurrentPage)).onFragmentPause();
    }

    /*
     *
	 *            HANDLES ANIMATION OF THE FRAGMENTS
	 *
	 */

    @Override
    public void onAnimationFinshed() {
    }

    public void showCurrentFragment() {

    }

    /*
     * 				SAVING STATE
     */
    @Override
    public Parcelable onSaveInstanceState() {

		/*
		 * create a bundle that will hold the state of all the Fragments
		 */
        Bundle bundle = new Bundle();
        // Key names must match those read in onRestoreInstanceState.
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putInt("PageNumber", CurrentPage);

        // Without an adapter, only the page and super state are saved, and a restore reads a count
        // of 0.
        if (mAdapter != null) {
			/*
			 * Loops Through the fragments and adds them to a dictionary
			 */
            bundle.putInt("Fragment Count", mAdapter.getCount());
            for (int i = 0; i <= mAdapter.getCount(); i++) {
                bundle.putString("Fragment Saved " + Integer.toString(i), mFragmentMapper.get(i));
            }

            return bundle;
        }

        return bundle;
    }

    /**
     * Restores the current page and the saved fragment tags, then attaches
     * the fragments found under those tags back to the adapter.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {

        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            // Keeps the current page if the key is absent.
            CurrentPage = bundle.getInt("PageNumber", CurrentPage);
            final Parcelable parcelable = bundle.getParcelable("instanceState");

            /*
			 * loop through the top level fragments and restore them back into the
			 * manager
			 */
            final int fragmentCount = bundle.getInt("Fragment Count");
            mFragmentMapper = new HashMap<Integer, String>();

            for (int i = 0; i <= fragmentCount; i++) {
                mFragmentMapper.put(i, bundle.getString("Fragment Saved " + Integer.toString(i)));
            }

            // Needs setFragmentAdapter to have run already, since this uses mAdapter and
            // mFragmentManger. The pages are rebuilt before the LinearLayout state is restored.
            setUpFragmentManager();
            super.onRestoreInstanceState(parcelable);
        } else {
            // A non-Bundle state restores only empty base state and leaves the page and tags
            // unchanged.
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
        }
    }

    public void onResumeChildFragment() {
    }

    /**
     * Loop through all the fragments and call the sign out method
     * if it is apart of another adapter
     */
    public void signOut() {

        if (mAdapter != null) {

            for (int i = 0; i <= mAdapter.getCount(); i++) {
                Log.d(LOG, "New Fragment");
                SPFragment fragment = (SPFragment) mAdapter.getItem(i);

                // Only nested containers are signed out. Plain pages are skipped.
                if (fragment instanceof FragmentChildContainer) {
                    FragmentChildContainer fr = (FragmentChildContainer) fragment;
                    fr.signOut();
                }
            }
        }
        // Returns to the first page, which also pushes a back-stack entry.
        gotoFragment(0);
    }
}
