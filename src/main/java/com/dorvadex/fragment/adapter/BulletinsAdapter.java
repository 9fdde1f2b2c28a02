package com.dorvadex.fragment.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dorvadex.adapters.FragmentAdapter;
import com.dorvadex.fragments.BulletinList;
import com.dorvadex.fragments.SPFragment;
import com.dorvadex.fragments.ViewBulletin;

import java.lang.ref.WeakReference;

/**
 * This class supplies fragments for a view pager. This view pager contains
 * a list of bulletins, and allows the user to view details of an individual bulletin
 *
 */
public class BulletinsAdapter extends FragmentAdapter
{
    public static final int BULLETIN_LIST = 0;
    public static final int BULLETIN_DETAIL = 1;

    public BulletinsAdapter(Context context, FragmentManager fm)
    {
        super(context, fm);
    }

    /**
     * Slot i holds the page for the constant with value i, so the array must cover every constant.
     * A weak reference does not keep its fragment alive.
     */
    public WeakReference<SPFragment> mFragments[] = new WeakReference[2];

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    private Fragment getFragment(int index) {

        Fragment fragment;

        // A fragment is created only when its slot is null or its fragment was collected. Any
        // other index, negative ones included, falls back to the bulletin list.
        switch (index) {
            case BULLETIN_LIST:
                if (mFragments[BULLETIN_LIST] == null || mFragments[BULLETIN_LIST].get() == null) {
                    mFragments[BULLETIN_LIST] = new WeakReference<SPFragment>(new BulletinList());
                }

                fragment = mFragments[BULLETIN_LIST].get();
                break;

            case BULLETIN_DETAIL:
                if (mFragments[BULLETIN_DETAIL] == null || mFragments[BULLETIN_DETAIL].get() == null) {
                    mFragments[BULLETIN_DETAIL] = new WeakReference<SPFragment>(new ViewBulletin());
                }

                fragment = mFragments[BULLETIN_DETAIL].get();
                break;

            default:
                if (mFragments[BULLETIN_LIST] == null || mFragments[BULLETIN_LIST].get() == null) {
                    mFragments[BULLETIN_LIST] = new WeakReference<SPFragment>(new BulletinList());
                }

                fragment = mFragments[BULLETIN_LIST].get();
                break;
        }

        return fragment;
    }

    /**
     * The index must be 0 or 1, or the array throws. A fragment set here takes the slot, so
     * getItem returns it instead of creating one.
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
}
