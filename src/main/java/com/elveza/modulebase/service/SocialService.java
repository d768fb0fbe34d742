/*
 * Contract served from /social/service. It attaches social content to a BaseFragment, optionally
 * with a FragmentListener, and shows, hides or refreshes a fragment. This is a different type from
 * the SDK SocialService event used by the comment presenters.
 */
package com.elveza.modulebase.service;

import android.support.v4.app.Fragment;

import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.module.callback.FragmentListener;

/**
 * 社交相关服务的接口
 *
 */
public interface SocialService extends ModuleService {

    void attachSocial(BaseFragment fragment);

    void attachSocialWithListener(BaseFragment abstractLive, FragmentListener emAdListener);

    int getSocialCount();

    int getSocialType();

    void showSocialFragment(Fragment content);

    void hideSocialFragment(Fragment fragment);

    void refreshSocialFragment(Fragment fragment);
}
