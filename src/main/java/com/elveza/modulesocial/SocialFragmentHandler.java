/*
 * Implements SocialService by forwarding each call to a social fragment when the passed fragment
 * has the matching concrete type, and doing nothing otherwise. Detail-page calls reach
 * SocialDetailFragment, while show, hide and refresh calls reach HomeSocialFragment; init only
 * stores the context.
 */
package com.elveza.modulesocial;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.module.callback.FragmentListener;
import com.elveza.modulebase.service.SocialService;
import com.elveza.modulesocial.view.fragment.HomeSocialFragment;
import com.elveza.modulesocial.view.fragment.SocialDetailFragment;

/**
 * SocialFragment处理层
 */
public class SocialFragmentHandler implements SocialService {
    private Context context;

    /**
     * Returns the detail fragment's commentLayoutShown flag; null or any other fragment type
     * yields false.
     */
    public boolean isSocialDetailFlagSet(BaseFragment baseFragment) {
        if (baseFragment != null && baseFragment instanceof SocialDetailFragment) {
            return ((SocialDetailFragment) baseFragment).commentLayoutShown;
        }
        return false;
    }

    @Override
    public void attachSocial(BaseFragment baseFragment) {
        // The comment layout is hidden only when it is reported as shown, so the cast below is
        // reached only for a SocialDetailFragment.
        if (isSocialDetailFlagSet(baseFragment)) {
            ((SocialDetailFragment) baseFragment).hideCommentLayout();
        }
    }

    @Override
    public void attachSocialWithListener(BaseFragment baseFragment, FragmentListener fragmentListener) {
        // Other fragment types never receive the close listener.
        if (baseFragment != null && baseFragment instanceof SocialDetailFragment) {
            ((SocialDetailFragment) baseFragment).setVodDetailCloseListener(fragmentListener);
        }
    }

    @Override
    public int getSocialType() {
        return 101;
    }

    @Override
    public int getSocialCount() {
        return 140;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void showSocialFragment(Fragment fragment) {
        // Showing the home fragment calls pauseConcern on it, and hideSocialFragment calls
        // resumeConcern; any other fragment type is left untouched.
        if (fragment != null && fragment instanceof HomeSocialFragment) {
            ((HomeSocialFragment) fragment).pauseConcern();
        }
    }

    @Override
    public void hideSocialFragment(Fragment fragment) {
        if (fragment != null && fragment instanceof HomeSocialFragment) {
            ((HomeSocialFragment) fragment).resumeConcern();
        }
    }

    @Override
    public void refreshSocialFragment(Fragment fragment) {
        // refreshConcern is called only for a HomeSocialFragment; null fails the instanceof check
        // and is skipped.
        if (fragment != null && fragment instanceof HomeSocialFragment) {
            ((HomeSocialFragment) fragment).refreshConcern();
        }
    }
}
