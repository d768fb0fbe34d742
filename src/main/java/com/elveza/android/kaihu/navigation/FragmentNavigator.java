/*
 * Drives a linear sequence of screens inside R.id.kaihu_fragment_container through one shared
 * instance. open stores the FragmentManager and builds fragmentStack as the tail of
 * fragmentClasses, starting at the offset chosen by mapStartOffset. currentIndex then walks that
 * stack; it starts at -1, so the first nextFragment shows the first entry. Each step replaces the
 * shown fragment through FragmentUtils and writes the class's simple name to
 * DefaultConfig.pendingValue. open must be called before any navigation, since it is the only
 * place fragmentManager is set.
 */
package com.elveza.android.kaihu.navigation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.elveza.android.kaihu.common.DefaultConfig;
import com.elveza.android.kaihu.fragment.HomeFragment;
import com.elveza.android.kaihu.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.fragment.KaihuStatusFragment;
import com.elveza.android.kaihu.fragment.ModifyIdInfoFragment;
import com.elveza.android.kaihu.fragment.ResultFragment;
import com.elveza.android.kaihu.fragment.ReturnVisitQuestionnaireFragment;
import com.elveza.android.kaihu.fragment.RiskAssessmentFragment;
import com.elveza.android.kaihu.fragment.SetPwdFragment;
import com.elveza.android.kaihu.fragment.TakeVideoFragment;
import com.elveza.android.kaihu.fragment.ThirdPartyDepositoryFragment;
import com.elveza.android.kaihu.fragment.UploadPaperFragment;
import com.elveza.android.util.FragmentUtils;
import com.elveza.kaihu.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentNavigator {
    private FragmentManager fragmentManager;
    /**
     * -1 means nothing has been shown yet; other values index fragmentStack.
     */
    private int currentIndex = -1;
    /**
     * Fixed order of the flow. Every stack built by initStack is a suffix of this array.
     */
    private Class[] fragmentClasses = {HomeFragment.class, KaihuStatusFragment.class, UploadPaperFragment.class,
            ModifyIdInfoFragment.class, SetPwdFragment.class, RiskAssessmentFragment.class,
            ReturnVisitQuestionnaireFragment.class, ThirdPartyDepositoryFragment.class, TakeVideoFragment.class,
            ResultFragment.class};

    /**
     * Holds the classes reachable in this run. reset clears it and initStack rebuilds it.
     */
    private List<Class<? extends KaihuBaseFragment>> fragmentStack = new ArrayList<Class<? extends KaihuBaseFragment>>();

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialisation
     * makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final FragmentNavigator INSTANCE = new FragmentNavigator();
    }

    public static FragmentNavigator getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private FragmentNavigator() {
    }

    /**
     * Ignores a negative index. Otherwise it clears the stack and copies each class from the
     * mapped offset onward. For example, index 2 maps to 3, giving the 7 classes from
     * ModifyIdInfoFragment to ResultFragment.
     */
    public void initStack(int index) {
        if (index < 0) {
            return;
        }
        reset();
        int startIndex = mapStartOffset(index);
        for (int i = 0; i < fragmentClasses.length; i++) {
            if (i >= startIndex) {
                fragmentStack.add(fragmentClasses[i]);
            }
        }
    }

    /**
     * Maps 0 to 8 onto index plus one, so a stack built from those values never holds
     * HomeFragment. Values of 9 and above fall to the default of 0, which keeps the whole array
     * including HomeFragment.
     */
    private int mapStartOffset(int index) {
        int startOffset = 0;
        switch (index) {
            case 0:
                startOffset = 1;
                break;
            case 1:
                startOffset = 2;
                break;
            case 2:
                startOffset = 3;
                break;
            case 3:
                startOffset = 4;
                break;
            case 4:
                startOffset = 5;
                break;
            case 5:
                startOffset = 6;
                break;
            case 6:
                startOffset = 7;
                break;
            case 7:
                startOffset = 8;
                break;
            case 8:
                startOffset = 9;
                break;
            default:
                break;
        }
        return startOffset;
    }

    /**
     * Moves forward one step and shows that class, sliding in from the right when animator is true
     * and with no animation otherwise. Returns null when the stack is empty, when currentIndex is
     * below -1, or when the end is reached and HomeFragment is not in the stack.
     */
    public KaihuBaseFragment nextFragment(boolean animator) {
        KaihuBaseFragment fragment = null;
        if (fragmentStack.size() == 0 || currentIndex < -1) {
            return fragment;
        }
        if (currentIndex >= fragmentStack.size() - 1) {
            // At the end, a stack holding HomeFragment wraps round: currentIndex returns to -1 and
            // the recursive call shows the first entry again.
            if (fragmentStack.contains(HomeFragment.class)) {
                currentIndex = -1;
                fragment = nextFragment(animator);
            }
        } else {
            currentIndex++;
            Class<? extends Fragment> fragmentClass = fragmentStack.get(currentIndex);
            if (animator) {
                fragment = (KaihuBaseFragment) replaceFragment(fragmentClass,
                        fragmentClass.getSimpleName(), R.anim.fragment_slide_right_enter,
                        R.anim.fragment_slide_left_exit);
            } else {
                fragment = (KaihuBaseFragment) replaceFragment(fragmentClass,
                        fragmentClass.getSimpleName(), 0, 0);
            }
        }
        return fragment;
    }

    /**
     * Skips one entry. This increment plus the one in nextFragment shows the class two places on,
     * for example from 1 to 3, and an overshoot falls to nextFragment's end-of-stack rule.
     */
    public KaihuBaseFragment advanceFragment(boolean animator) {
        currentIndex++;
        return nextFragment(animator);
    }

    /**
     * Skips backwards the same way: currentIndex drops by two before the fragment is shown, for
     * example from 3 to 1. From 1 it drops to 0, and previousFragment returns null without showing
     * anything.
     */
    public KaihuBaseFragment backFragment() {
        currentIndex--;
        return previousFragment();
    }

    public KaihuBaseFragment showNextFragment() {
        return nextFragment(true);
    }

    /**
     * Returns null with an empty stack or at the first entry. Otherwise it shows the class one
     * step back, sliding in from the left.
     */
    public KaihuBaseFragment previousFragment() {
        KaihuBaseFragment fragment = null;
        if (fragmentStack.size() == 0 || currentIndex <= 0) {
            return fragment;
        }
        currentIndex--;
        Class<? extends Fragment> fragmentClass = fragmentStack.get(currentIndex);
        fragment = (KaihuBaseFragment) replaceFragment(fragmentClass, fragmentClass.getSimpleName(),
                R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit);
        return fragment;
    }

    private Fragment replaceFragment(Class<? extends Fragment> fragment, String tag, int enter, int exit) {
        DefaultConfig.pendingValue = tag;
        return FragmentUtils
                .showFragment(fragmentManager, R.id.kaihu_fragment_container, fragment, tag, enter, exit, true);
    }

    /**
     * Leaves fragmentManager untouched, so a later initStack navigates with the manager from the
     * last open.
     */
    public void reset() {
        fragmentStack.clear();
        currentIndex = -1;
    }

    /**
     * A null manager or a negative index leaves the previous manager and stack in place.
     */
    public void open(FragmentManager fm, int index) {
        if (fm == null || index < 0) {
            return;
        }
        this.fragmentManager = fm;
        initStack(index);
    }
}
