package com.dorvadex.fragment.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dorvadex.adapters.FragmentAdapter;
import com.dorvadex.fragment.containers.BulletinContainerFragment;
import com.dorvadex.fragment.containers.NewsContainerFragment;
import com.dorvadex.fragment.containers.ViewPricesContainerFragment;
import com.dorvadex.fragments.SPFragment;

import java.lang.ref.WeakReference;

/**
 * Supplies the prices, news and bulletin container fragments to a ViewPager.
 */
public class FeaturesAdapter extends FragmentAdapter
{

    public FeaturesAdapter(Context context, FragmentManager fm)
    {
        super(context, fm);
    }

    @Override
    public Fragment getItem(int index)
    {
        return getFragment(index);
    }

    @Override
    public int getCount()
    {
        return  (mFragments.length - 1);
    }


    /**
     * Slot i holds the container for the constant with value i. A weak reference does not keep its
     * fragment alive.
     */
    public WeakReference<SPFragment> mFragments[] = new WeakReference[3];

    /**
     * Get and optionally create a new Fragment for this class
     * @param index The index position of the requested fragment
     * @return An instance of Fragment requested by the caller
     */
    public Fragment getFragment(int index)
    {

        Fragment fragment;

        // A container is created only when its slot is null or its fragment was collected. Any
        // other index, negative ones included, falls back to the prices container.
        switch (index)
        {
            case VIEW_PRICES_CONTAINER:
                if (mFragments[VIEW_PRICES_CONTAINER] == null || mFragments[VIEW_PRICES_CONTAINER].get() == null) {
                    mFragments[VIEW_PRICES_CONTAINER] = new WeakReference<SPFragment>(new ViewPricesContainerFragment());
                }

                fragment = mFragments[VIEW_PRICES_CONTAINER].get();
                break;

            case NEWS_CONTAINER:
                if (mFragments[NEWS_CONTAINER] == null || mFragments[NEWS_CONTAINER].get() == null) {
                    mFragments[NEWS_CONTAINER] = new WeakReference<SPFragment>(new NewsContainerFragment());
                }

                fragment = mFragments[NEWS_CONTAINER].get();
                break;

            case BULLETIN_CONTAINER:
                if (mFragments[BULLETIN_CONTAINER] == null || mFragments[BULLETIN_CONTAINER].get() == null) {
                    mFragments[BULLETIN_CONTAINER] = new WeakReference<SPFragment>(new BulletinContainerFragment());
                }

                fragment = mFragments[BULLETIN_CONTAINER].get();
                break;

            default:
                if (mFragments[VIEW_PRICES_CONTAINER] == null || mFragments[VIEW_PRICES_CONTAINER].get() == null) {
                    mFragments[VIEW_PRICES_CONTAINER] = new WeakReference<SPFragment>(new ViewPricesContainerFragment());
                }

                fragment = mFragments[VIEW_PRICES_CONTAINER].get();
                break;
        }

        return fragment;
    }


    /**
     * These values are also the indices into mFragments. They must stay distinct and within 0..2.
     */
    public static final int VIEW_PRICES_CONTAINER = 0;
    public static final int NEWS_CONTAINER = 1;
    public static final int BULLETIN_CONTAINER = 2;


    /**
     * The index must be 0, 1 or 2, or the array throws. The fragment set here replaces whatever
     * getItem would create for that slot.
     */
    @Override
    public void setFragment(int index, SPFragment fragment)
    {
        super.setFragment(index, fragment);
        mFragments[index] = new WeakReference<SPFragment>(fragment);
    }
}
