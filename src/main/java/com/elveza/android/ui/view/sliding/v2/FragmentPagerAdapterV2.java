/*
 * Pager adapter that keeps pages as fragments. startUpdate takes the FragmentManager lazily from
 * the container's activity. instantiateItem and destroyItem add, attach or detach fragments in one
 * pending transaction, which finishUpdate commits. Fragments are found again by the tag built from
 * the pager id and getItemId. setPrimaryItem turns menu visibility and the user-visible hint on
 * for the current page only.
 */
package com.elveza.android.ui.view.sliding.v2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment pager adapter that takes its FragmentManager from the pager's activity, so it needs
 * none at construction. Pages are kept attached or detached by the tag made of the pager id and
 * getItemId.
 */
public abstract class FragmentPagerAdapterV2 extends PagerAdapter {
    private FragmentManager mFragmentManager;
    /**
     * Pending transaction shared by instantiateItem and destroyItem until finishUpdate commits it.
     */
    private FragmentTransaction mCurTransaction;
    private Fragment mCurrentPrimaryItem;

    /**
     * Called only when no fragment with the page's tag exists yet.
     */
    public abstract Fragment getItem(int position);

    /**
     * Part of the tag, so it must stay stable for a page: pager id 5, item id 3 gives
     * "android:switcher:5:3".
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        if (mFragmentManager == null) {
            // The container's context must be a FragmentActivity; any other context throws
            // ClassCastException here.
            mFragmentManager = ((FragmentActivity) container.getContext()).getSupportFragmentManager();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        String name = "android:switcher:" + container.getId() + ":" + getItemId(position);
        // Finds a fragment detached earlier or restored with the activity, so its state is reused
        // rather than rebuilt.
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            mCurTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            mCurTransaction.add(container.getId(), fragment, name);
        }
        // Non-current pages start hidden from the menu and marked not visible until setPrimaryItem
        // picks them.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // Detaching keeps the fragment in the manager, which lets the tag lookup reattach it
        // later.
        mCurTransaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Only acts on a change of page, so repeated calls for the same page do nothing.
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // Commits synchronously so fragment views exist when isViewFromObject runs; allowing
            // state loss avoids an exception after onSaveInstanceState.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches when the view is the fragment's root view.
        return ((Fragment) object).getView() == view;
    }
}
