package com.dorvadex.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorvadex.fragments.SPFragment;

/**
 * Common superclass of the app's fragment pager adapters, so that code can work
 * with any of them through one type.
 */
public class FragmentAdapter extends FragmentPagerAdapter
{
    private Context mContext;

    public Context getContext() {
        return this.mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the context for subclasses. The pages themselves are handed to the FragmentManager
     * passed to the pager adapter.
     */
    public FragmentAdapter(Context context, FragmentManager fm)
    {
        super(fm);
        setContext(context);
    }

    /**
     * These defaults give an empty pager with zero pages and no items. Subclasses override both.
     */
    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        return null;
    }

    /**
     * Does nothing here, so subclasses can call it before filling their own slots.
     */
    public void setFragment(int index, SPFragment fragment)
    {

    }

}
