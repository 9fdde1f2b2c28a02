/*
 * Supplies the login and registration pages to a ViewPager. getItem passes each request to
 * getFragment, which creates a page lazily and holds it only through a WeakReference in
 * mFragments. A page that has been collected is rebuilt as a new instance on the next request.
 * setFragment lets a caller put its own fragment in a slot instead.
 */
package com.dorvadex.fragment.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dorvadex.adapters.FragmentAdapter;
import com.dorvadex.fragments.LoginFragment;
import com.dorvadex.fragments.RegisterFragment;
import com.dorvadex.fragments.SPFragment;

import java.lang.ref.WeakReference;

public class LoginAdapter extends FragmentAdapter
{
    public static final int LOGIN_FRAGMENT = 0;
    public static final int REGISTER_FRAGMENT = 1;


    public LoginAdapter(Context context, FragmentManager fm)
    {
        super(context, fm);
    }

    /**
     * Two slots, indexed by LOGIN_FRAGMENT and REGISTER_FRAGMENT; these weak references do not
     * keep a page alive on their own.
     */
    public WeakReference<SPFragment> mFragments[] = new WeakReference[2];

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }



    private Fragment getFragment(int index) {

        Fragment fragment;

        // A fragment is created only when its slot is null or its fragment was collected. Any
        // other index, negative ones included, falls back to the login page.
        switch (index) {
            case LOGIN_FRAGMENT:
                if (mFragments[LOGIN_FRAGMENT] == null || mFragments[LOGIN_FRAGMENT].get() == null) {
                    mFragments[LOGIN_FRAGMENT] = new WeakReference<SPFragment>(new LoginFragment());
                }

                fragment = mFragments[LOGIN_FRAGMENT].get();
                break;

            case REGISTER_FRAGMENT:
                if (mFragments[REGISTER_FRAGMENT] == null || mFragments[REGISTER_FRAGMENT].get() == null) {
                    mFragments[REGISTER_FRAGMENT] = new WeakReference<SPFragment>(new RegisterFragment());
                }

                fragment = mFragments[REGISTER_FRAGMENT].get();
                break;

            default:
                if (mFragments[LOGIN_FRAGMENT] == null || mFragments[LOGIN_FRAGMENT].get() == null) {
                    mFragments[LOGIN_FRAGMENT] = new WeakReference<SPFragment>(new LoginFragment());
                }

                fragment = mFragments[LOGIN_FRAGMENT].get();
                break;
        }

        return fragment;
    }

    /**
     * Wraps the given fragment in a new weak reference after the base call, which does nothing. An
     * index other than 0 or 1 throws ArrayIndexOutOfBoundsException.
     */
    public void setFragment(int index, SPFragment fragment)
    {
        super.setFragment(index, fragment);
        mFragments[index] = new WeakReference<SPFragment>(fragment);
    }


    @Override
    public int getCount() {
        return (mFragments.length - 1);
    }
}
