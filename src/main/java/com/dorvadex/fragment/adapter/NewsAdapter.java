package com.dorvadex.fragment.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dorvadex.adapters.FragmentAdapter;
import com.dorvadex.fragments.NewListingFragment;
import com.dorvadex.fragments.NewsStoryFragment;
import com.dorvadex.fragments.SPFragment;

import java.lang.ref.WeakReference;

/**
 * I am a FragmentAdapter for news.
 * This ViewPager ONLY delivers a listing of news articles, or a News article itself.
 *
 */
public class NewsAdapter extends FragmentAdapter
{

    public NewsAdapter(Context context, FragmentManager fm)
    {
        super(context, fm);
    }

    /**
     * Slot i holds the page for NEWS_LISTING or NEWS_STORY. A weak reference does not keep its
     * fragment alive.
     */
    public WeakReference<SPFragment> mFragments[] = new WeakReference[2];

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    private Fragment getFragment(int index) {

        Fragment fragment;

        // A fragment is created only when its slot is null or its fragment was collected. Any
        // other index, negative ones included, falls back to the news listing.
        switch (index) {
            case NEWS_LISTING:
                if (mFragments[NEWS_LISTING] == null || mFragments[NEWS_LISTING].get() == null) {
                    mFragments[NEWS_LISTING] = new WeakReference<SPFragment>(new NewListingFragment());
                }

                fragment = mFragments[NEWS_LISTING].get();
                break;

            case NEWS_STORY:
                if (mFragments[NEWS_STORY] == null || mFragments[NEWS_STORY].get() == null) {
                    mFragments[NEWS_STORY] = new WeakReference<SPFragment>(new NewsStoryFragment());
                }

                fragment = mFragments[NEWS_STORY].get();
                break;

            default:
                if (mFragments[NEWS_LISTING] == null || mFragments[NEWS_LISTING].get() == null) {
                    mFragments[NEWS_LISTING] = new WeakReference<SPFragment>(new NewListingFragment());
                }

                fragment = mFragments[NEWS_LISTING].get();
                break;
        }

        return fragment;
    }

    /**
     * The index must be 0 or 1, or the array throws. The fragment set here replaces the one
     * getItem would create.
     */
    public void setFragment(int index, SPFragment fragment)
    {
        super.setFragment(index, fragment);
        mFragments[index] = new WeakReference<SPFragment>(fragment);
    }


    @Override
    public int getCount() {
        return mFragments.length - 1;
    }

    /**
     * These values are also the indices into mFragments, so they must stay distinct and below its
     * length.
     */
    public static final int NEWS_LISTING = 0;
    public static final int NEWS_STORY = 1;
}
