/*
 * Pager adapter backed by a fragments list, from which the count, items and ids all come. Before
 * each data-change notification it removes from the fragment manager every fragment the manager
 * holds that is no longer in the list. Every item is reported as POSITION_NONE, so the pager
 * treats each page as changed on each notification.
 */
package com.elveza.android.ui.view.sliding.v2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AbFragmentPagerAdapterV2 extends FragmentPagerAdapterV2 {
    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments;

    @Override
    public void notifyDataSetChanged() {
        removeStaleFragments();
        super.notifyDataSetChanged();
    }

    /**
     * Any fragment the manager holds that is absent from fragments is added to a remove
     * transaction, which is then committed, and taken out of the list getFragments returned.
     */
    public void removeStaleFragments() {
        if (fragmentManager != null) {
            List<Fragment> list = fragmentManager.getFragments();
            if (list != null) {
                FragmentTransaction trans = fragmentManager.beginTransaction();
                for (Iterator<Fragment> it = list.iterator(); it.hasNext(); ) {
                    Fragment f = it.next();
                    if (!fragments.contains(f)) {
                        trans.remove(f);
                        it.remove();
                    }
                }
                trans.commit();
            }
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A position at or past the end returns the first fragment; for example, position 5 with
        // three fragments gives fragments.get(0).
        return position < fragments.size() ? fragments.get(position) : fragments.get(0);
    }

    @Override
    public int getItemPosition(Object object) {
        return AbFragmentPagerAdapterV2.POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the fragment's hashCode, so they follow the fragment object rather than its
        // position.
        return fragments.get(position).hashCode();
    }
}
