/*
 * Hosts a single ConcernSocialFragment inside social_container, forwards activity results and
 * refresh or video pause/resume requests to it, and offers a search button. onCreate attaches the
 * child or reuses a restored one, and onCreateView wires the search button and offsets it under a
 * translucent status bar. Each forwarding method does nothing while concernFragment is null.
 */
package com.elveza.modulesocial.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elveza.android.util.StatusBarUtil;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.helper.home.HomeStatusBarHelper;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulesocial.R;
import com.umeng.analytics.MobclickAgent;

public class HomeSocialFragment extends BaseFragment implements View.OnClickListener {

    private ConcernSocialFragment concernFragment;
    private ImageView searchButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reuses a restored child instance if present. commit() is asynchronous, so the child may
        // not be attached yet when the forwarding methods run.
        addConcernFragment();

        // The session order is set after the child fragment has been requested.
        sessionData.setSessionOrder("page.gz");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_socail, container, false);
        initViews(view);
        updateSearchVisibility();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("page_gz");
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("page_gz");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //处理社区内的界面返回
        if (concernFragment!=null) {
            // Every result is passed down so the child can handle its own request codes, such as
            // the 5001 camera capture.
            concernFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void addConcernFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        // Looking up the container first reuses a child restored after recreation instead of
        // adding a second ConcernSocialFragment on top of it.
        Fragment existing = fragmentManager.findFragmentById(R.id.social_container);
        if (existing instanceof ConcernSocialFragment) {
            concernFragment = (ConcernSocialFragment) existing;
            return;
        }
        concernFragment = new ConcernSocialFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.social_container, concernFragment);
        transaction.commit();
    }

    private void initViews(View view) {
        searchButton = (ImageView) view.findViewById(R.id.search_btn);
        searchButton.setOnClickListener(this);
    }

    private void updateSearchVisibility() {
        // The offset is applied only for a translucent status bar, keeping the search button clear
        // of it.
        boolean needHideTitle = HomeStatusBarHelper.isTranslucentStatusBar(getActivity());
        if (needHideTitle) {
            StatusBarUtil.applyStatusBarOffset(getContext(), searchButton);
        }
    }

    @Override
    public void onClick(View v) {
        // Opens search and then records the gz.ss statistics code.
        if (v.getId() == searchButton.getId()) {
            AppNavigator.openSearchPage(getContext());
            StatisticsManager.getInstance().putButtonData("gz.ss");
        }
    }

    public void refreshConcern() {
        if (concernFragment != null) {
            // Leads to the child's setupScrollListeners, which refreshes and jumps to the top
            // unless a refresh is already running.
            concernFragment.setupScrollListeners();
        }
    }

    public void pauseConcern() {
        if (concernFragment != null) {
            // Only forwards; the video handling itself lives in the child.
            concernFragment.pauseVideo();
        }
    }

    public void resumeConcern() {
        if (concernFragment != null) {
            concernFragment.resumeVideo();
        }
    }
}
