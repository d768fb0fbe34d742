/*
 * Shows, hides and looks up support-library Fragments by tag. The full showFragment builds one
 * transaction that hides every other visible fragment in the same container, then shows the tagged
 * fragment or creates it from its class. showExistingFragment does the same switch but never
 * creates a fragment. All changes are committed with commitAllowingStateLoss, so a change made
 * after the state was saved can be lost on restore. The show-by-tag and hide-by-tag methods do not
 * touch other fragments.
 */
package com.elveza.android.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * 在容器里显示、隐藏和查找 Fragment；同一容器里同时只显示一个
 */
public class FragmentUtils {

    public static Fragment showFragment(FragmentManager fm, int containerId, Class<? extends Fragment> clazz, String tag) {
        // A shortcut with no animations and no back stack entry.
        return showFragment(fm, containerId, clazz, tag, -1, -1, false);
    }

    /**
     * 有这个 tag 的 Fragment 时显示它，没有时新建一个加进容器；容器里的其他 Fragment 隐藏。
     * enter/exit 为 -1 时不用动画，addToBackStack 时放进返回栈。
     */
    public static Fragment showFragment(FragmentManager fm, int containerId, Class<? extends Fragment> clazz, String tag,
                                        int enter, int exit, boolean addToBackStack) {
        FragmentTransaction ft = fm.beginTransaction();
        // Animations are set only when both ids are given; -1 for either one means no animation.
        if (enter != -1 && exit != -1) {
            ft.setCustomAnimations(enter, exit);
        }
        // The hides are queued in the same transaction as the show or add below, so both take
        // effect in one commit.
        hideOthers(fm, ft, containerId, tag);
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            try {
                // newInstance needs a public no-argument constructor. Any failure is rethrown as
                // an IllegalArgumentException that names the class.
                fragment = clazz.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("cannot create fragment " + clazz.getName(), e);
            }
            // The new fragment is added under the tag, so the next call with the same tag finds it
            // and reuses it.
            ft.add(containerId, fragment, tag);
        } else {
            ft.show(fragment);
        }
        if (addToBackStack) {
            // The tag also serves as the name of the back stack entry.
            ft.addToBackStack(tag);
        }
        // The commit runs later on the main thread, but the returned object is the fragment that
        // will be shown.
        ft.commitAllowingStateLoss();
        return fragment;
    }

    private static void hideOthers(FragmentManager fm, FragmentTransaction ft, int containerId, String tag) {
        // A null fragment list means there is nothing to hide.
        if (fm.getFragments() == null) {
            return;
        }
        for (Fragment f : fm.getFragments()) {
            // Hides only visible fragments in this container whose tag differs; null entries are
            // skipped. tag must not be null, because tag.equals is called on it.
            if (f != null && f.getId() == containerId && !tag.equals(f.getTag()) && !f.isHidden()) {
                ft.hide(f);
            }
        }
    }

    public static Fragment showFragmentByTag(FragmentManager fm, String tag) {
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment != null) {
            // Shows the fragment in whatever container it is in, without hiding any other
            // fragment.
            fm.beginTransaction().show(fragment).commitAllowingStateLoss();
        }
        return fragment;
    }

    /** 只显示容器里已有的这个 Fragment（其他的隐藏）；没有时为 null */
    public static Fragment showExistingFragment(FragmentManager fm, int containerId, String tag) {
        // Matches the tag only within the given container; a fragment with this tag elsewhere
        // gives null, and nothing changes.
        Fragment fragment = findFragment(fm, containerId, tag);
        if (fragment != null) {
            FragmentTransaction ft = fm.beginTransaction();
            hideOthers(fm, ft, containerId, tag);
            ft.show(fragment).commitAllowingStateLoss();
        }
        return fragment;
    }

    public static Fragment hideFragmentByTag(FragmentManager fm, String tag) {
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment != null) {
            fm.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
        return fragment;
    }

    /**
     * Like hideFragmentByTag, but only for a fragment in containerId.
     */
    public static Fragment hideFragment(FragmentManager fm, int containerId, String tag) {
        Fragment fragment = findFragment(fm, containerId, tag);
        if (fragment != null) {
            fm.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
        return fragment;
    }

    public static Fragment findFragmentByTag(FragmentManager fm, String tag) {
        return fm.findFragmentByTag(tag);
    }

    /** 这个容器里有这个 tag 的 Fragment */
    public static Fragment findFragment(FragmentManager fm, int containerId, String tag) {
        Fragment fragment = fm.findFragmentByTag(tag);
        // For a fragment added to a container, getId returns that container's id, which is what
        // this compares.
        return fragment != null && fragment.getId() == containerId ? fragment : null;
    }
}
