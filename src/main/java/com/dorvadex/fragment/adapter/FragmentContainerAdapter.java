/*
 * Builds each of three pager pages on first request and keeps it in a fixed array indexed by the
 * LOGIN_CONTAINER, HOME_FRAGMENT and FEATURES_FRAGMENT constants. Unlike the weakly held pages of
 * the other adapters here, these fragments are held strongly. A page, once built, stays the same
 * instance until setFragment replaces it.
 */
package com.dorvadex.fragment.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.dorvadex.adapters.FragmentAdapter;
import com.dorvadex.fragment.containers.FeaturesContainerFragment;
import com.dorvadex.fragment.containers.LoginContainerFragment;
import com.dorvadex.fragments.HomeFragment;
import com.dorvadex.fragments.SPFragment;

/**
 * Supplies the login container, home and features container fragments to a ViewPager.
 */
public class FragmentContainerAdapter extends FragmentAdapter
{
    /**
     * Strong references in slots 0 to 2, one per constant below; a slot stays null until
     * getFragment or setFragment fills it.
     */
    private Fragment[] FRAGMENTS = new Fragment[3];

    public FragmentContainerAdapter(Context context, FragmentManager fm) {
        super(context, fm);
    }

    @Override
    public Fragment getItem(int pos)
    {
        return getFragment(pos);
    }

    @Override
    public int getCount()
    {
        return (FRAGMENTS.length - 1);
    }

    private Fragment getFragment(int index)
    {
        Fragment fragment;

        switch (index)
        {
            case LOGIN_CONTAINER:
                if (FRAGMENTS[LOGIN_CONTAINER] == null)
                {
                    FRAGMENTS[LOGIN_CONTAINER] = new LoginContainerFragment();
                }

                fragment = FRAGMENTS[LOGIN_CONTAINER];
                break;

            case HOME_FRAGMENT:
                if (FRAGMENTS[HOME_FRAGMENT] == null)
                {
                    FRAGMENTS[HOME_FRAGMENT] = new HomeFragment();
                }

                fragment = FRAGMENTS[HOME_FRAGMENT];
                break;

            case FEATURES_FRAGMENT:
                if (FRAGMENTS[FEATURES_FRAGMENT] == null)
                {
                    FRAGMENTS[FEATURES_FRAGMENT] = new FeaturesContainerFragment();
                }

                fragment = FRAGMENTS[FEATURES_FRAGMENT];
                break;

            default:
                // An unknown index, such as 3 or -1, yields the home page in slot 1 rather than
                // the page in slot 0.
                if (FRAGMENTS[HOME_FRAGMENT] == null)
                    FRAGMENTS[HOME_FRAGMENT] = new HomeFragment();

                fragment = FRAGMENTS[HOME_FRAGMENT];
                break;
        }

        return fragment;
    }

    public static final int LOGIN_CONTAINER = 0;
    public static final int HOME_FRAGMENT = 1;
    public static final int FEATURES_FRAGMENT = 2;

    public void setFragment(int index, SPFragment fragment)
    {
        // Replaces the slot directly without calling the base method, and an index outside 0 to 2
        // throws ArrayIndexOutOfBoundsException.
        FRAGMENTS[index] = fragment;
    }

@Override
public void finishUpdate (ViewGroup container){
        super.finishUpdate(container);
        }

}
