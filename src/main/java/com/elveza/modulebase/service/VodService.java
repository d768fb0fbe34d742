/*
 * Contract served from /vodmodule/service. It opens a RecordEntity, shows or hides content in a
 * BaseFragment, and checks any Fragment through isVodFragment.
 */
package com.elveza.modulebase.service;

import android.support.v4.app.Fragment;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.modulebase.base.BaseFragment;

/**
 * 回播的相关接口
 *
 */
public interface VodService extends ModuleService {

    void openVodRecord(RecordEntity videoData);

    void showVodFragment(BaseFragment fragment);

    void hideVodFragment(BaseFragment fragment);

    boolean isVodFragment(Fragment fragment);
}
