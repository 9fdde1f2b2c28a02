package com.dorvadex.fragmentmanager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.dorvadex.adapters.FragmentAdapter;
import com.dorvadex.fragments.SPFragment;
import com.dorvadex.utilitybelt.R;

import java.util.HashMap;

/**
 * FrameLayout variant that adds every adapter page when the adapter is attached. It has no restore
 * path through the fragment manager and no hiding of other pages.
 */
public class FragmentViewManager extends FrameLayout {

    private String LOG = "Fragment Container ";
    private FragmentAdapter mAdapter;
    private FragmentManager mFragmentManger;

    private SPFragment InnerFragment;

    private boolean showDebug = false;
    private int CurrentPage = 0;

    public HashMap<Integer, String> mFragmentMapper;

    public FragmentViewManager(Context context) {
        super(context);
        init(context);
    }

    public FragmentViewManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FragmentViewManager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public int getCurrentPage() {
        return CurrentPage;
    }

    @SuppressWarnings("deprecation")
    private void init(Context context) {
        // ViewGroups skip onDraw by default. This flag makes onDraw run.
        this.setWillNotDraw(false);
        LayoutInflater inflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflator.inflate(R.layout.fragment_container, this, true);
    }

    /**
     * Set the Top fragments manager
     */
    private void setUpFragmentManager() {
        FragmentTransaction transaction = mFragmentManger.beginTransaction();
        // Always starts a new mapper and new fragments, so tags from an earlier restore are
        // replaced when the adapter is attached.
        mFragmentMapper = new HashMap<Integer, String>();

        for (int i = 0; i <= mAdapter.getCount(); i++) {

            Log.d(LOG, "New Fragment");
            SPFragment fragment = (SPFragment) mAdapter.getItem(i);

			/*
			 * Inner Fragment are dependent on the scope of the Outer
			 * Fragment(Container) so specifiy the outer Fragment as the context
			 */
            if (InnerFragment == null)
                fragment.setContext(getContext());
            else
                fragment.setContext(InnerFragment);

            // The tag is saved so onSaveInstanceState can write it out.
            mFragmentMapper.put(i, fragment.getFragmentTag());
            transaction.add(R.id.fragment_container, fragment, fragment.getFragmentTag());
        }
        transaction.commit();
    }

    /**
     * Attach a fragment Adapter to the container
     *
     * @param adapter
     * @param manager
     */
    public void setFragmentAdapter(FragmentAdapter adapter, FragmentManager manager, SPFragment fragment) {

        this.InnerFragment = fragment;
        LOG = LOG + adapter.getClass().toString();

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

        setUpFragmentManager();
    }

    /**
     * Show the Page you want to go To
     *
     * @param index
     */
    public void gotoFragment(int index) {

        // getCount() is the last page's index, so indexes past it are ignored, as is a call made
        // before an adapter is attached.
        if (mAdapter != null && index <= mAdapter.getCount()) {

            // Looks up the fragment the manager holds under the adapter item's tag. The result is
            // null if none was added.
            final SPFragment fragment = (SPFragment) mFragmentManger.findFragmentByTag(mAdapter.getItem(index).getTag());

            // Shows the page only if it was found and has been added. Otherwise nothing changes.
            if (fragment != null && fragment.isAdded()) {
                FragmentTransaction transaction = mFragmentManger.beginTransaction();
                transaction.show(fragment);
                transaction.commit();
                CurrentPage = index;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setColor(Color.RED);

        canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), paint);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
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
     * Restores the current page and the saved fragment tags.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {

        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            // Keeps the current page if the key is absent.
            CurrentPage = bundle.getInt("PageNumber", CurrentPage);
            final Parcelable parcelable = bundle.getParcelable("instanceState");

			/*
			 * loop through the top level fragments and restore their tags
			 */
            final int fragmentCount = bundle.getInt("Fragment Count");
            // Only the tags are restored here. No fragments are re-attached.
            mFragmentMapper = new HashMap<Integer, String>();

            for (int i = 0; i <= fragmentCount; i++) {
                mFragmentMapper.put(i, bundle.getString("Fragment Saved " + Integer.toString(i)));
            }

			// Base FrameLayout state is restored after the tags.
			super.onRestoreInstanceState(parcelable);
        } else {
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
        }
    }

}
