/*
 * Supplies a ViewPager with the polymer type selector and the chart viewer. getItem hands every
 * request to getFragment, which looks in the two-slot mFragments array of weak references. It
 * creates the fragment when the slot is empty or its referent has been collected, so the pager may
 * receive a fresh instance for a page it saw before. setFragment lets a caller install a specific
 * fragment in either slot.
 */
package com.dorvadex.fragment.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dorvadex.adapters.FragmentAdapter;
import com.dorvadex.fragments.SPFragment;
import com.dorvadex.fragments.SelectPolymerTypeFragment;
import com.dorvadex.fragments.ViewChartFragment;

import java.lang.ref.WeakReference;

/**
 * I am the ViewPager Adapter for prices, which holds:
 *  1. The polymer type selector
 *  2. The chart viewer
 *
 */
public class PricesAdapter extends FragmentAdapter
{
    public static final int SELECT_POLYMER = 0;
    public static final int VIEW_CHART_FRAGMENT = 1;


    public PricesAdapter(Context context, FragmentManager fm)
    {
        super(context, fm);
    }

    /**
     * Slot 0 holds the selector and slot 1 the chart, matching SELECT_POLYMER and
     * VIEW_CHART_FRAGMENT.
     */
    public WeakReference<SPFragment> mFragments[] = new WeakReference[2];

    private Fragment getFragment(int index)
    {
        Fragment fragment;

        // A fragment is created only when its slot is null or its fragment was collected. Any
        // other index, negative ones included, falls back to the polymer type selector.
        switch (index)
        {
            case SELECT_POLYMER:
                if (mFragments[SELECT_POLYMER] == null || mFragments[SELECT_POLYMER].get() == null)
                {
                    mFragments[SELECT_POLYMER] = new WeakReference<SPFragment>(new SelectPolymerTypeFragment());
                }

                fragment = mFragments[SELECT_POLYMER].get();
                break;

            case VIEW_CHART_FRAGMENT:
                if (mFragments[VIEW_CHART_FRAGMENT] == null || mFragments[VIEW_CHART_FRAGMENT].get() == null)
                {
                    mFragments[VIEW_CHART_FRAGMENT] = new WeakReference<SPFragment>(new ViewChartFragment());
                }

                fragment = mFragments[VIEW_CHART_FRAGMENT].get();
                break;

            default:
                if (mFragments[SELECT_POLYMER] == null || mFragments[SELECT_POLYMER].get() == null)
                {
                    mFragments[SELECT_POLYMER] = new WeakReference<SPFragment>(new SelectPolymerTypeFragment());
                }

                fragment = mFragments[SELECT_POLYMER].get();
                break;
        }

        return fragment;
    }

    /**
     * The base call does nothing, and the slot then holds only a weak reference. Unless something
     * else keeps the fragment, it can be collected and getFragment will later build a new one. An
     * index outside 0 or 1 throws ArrayIndexOutOfBoundsException.
     */
    public void setFragment(int index, SPFragment fragment)
    {
        super.setFragment(index, fragment);
        mFragments[index] = new WeakReference<SPFragment>(fragment);
    }


    /**
     * Position 1, for example, returns the chart viewer, and position 0 or any unknown position
     * returns the selector.
     */
    @Override
    public Fragment getItem(int position)
    {
        return getFragment(position);
    }

    @Override
    public int getCount()
    {
        return mFragments.length - 1;
    }
}
