/*
 * Shows nearby community posts below a rotating red-packet banner, filling the hooks of
 * BaseSocialFragment: getLayoutId, bindViews, initData, refreshData and loadMoreData. refreshData
 * gets the location and asks NearSocialPresenterImpl for posts. The presenter's callbacks stop the
 * spinner and hand posts to LoadMoreEmptyHelper with a page size of 20. The banner rotates only
 * between onResume and onPause, and the two links kept from responses are used when its right menu
 * is clicked.
 */
package com.elveza.modulesocial.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.social.model.NearSocialRedPacketInfo;
import com.elveza.modulebase.likeimage.LocationHelper;
import com.elveza.modulebase.navigation.Navigator;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.util.LocationUtil;
import com.elveza.modulebase.util.PageNavigator2;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.presenter.NearSocialPresenter;
import com.elveza.modulesocial.presenter.impl.NearSocialPresenterImpl;
import com.elveza.modulesocial.view.NearSocialView;
import com.elveza.modulesocial.widget.RedPacketTurnShowView;
import com.umeng.analytics.MobclickAgent;

public class NearSocialFragment extends BaseSocialFragment
        implements NearSocialView, RedPacketTurnShowView.OnTurnShowRightMenuClickListener {

    private RedPacketTurnShowView redPacketView;
    private String andUrl;
    private String weexUrl;

    private NearSocialPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionData.setSessionOrder("page.fjdt");
        setPageName("fjdt");
    }


    @Override
    public void onResume() {
        super.onResume();
        // Rotation starts on resume and stops on pause, so the banner turns only while the page is
        // in the foreground.
        if (redPacketView != null) {
            redPacketView.startAutoRotatePage();
        }
        MobclickAgent.onPageStart("page_fjdt");
    }


    @Override
    public void onPause() {
        super.onPause();
        if (redPacketView != null) {
            redPacketView.stopAutoRotatePage();
        }
        MobclickAgent.onPageEnd("page_fjdt");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released here, which is why onResume and onPause check for null.
        redPacketView = null;
    }

    @Override
    protected void initHeader() {
    }

    @Override
    protected void refreshData() {
        //获取位置信息
        LocationHelper.getInstance().requestLocation(new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(double latitude, double longitude) {
                // 若定位不成功，提醒用户
                boolean isPermit = LocationUtil.relocateIfZero(latitude, longitude, getActivity());
                // isPermit is true when the location is unavailable. The spinner stops and the "no
                // location permission" empty view is shown, and no request goes out.
                if (isPermit) {
                    swipeRefreshLayout.setRefreshing(false);
                    LoadMoreEmptyHelper.bindEmptyText(adapter, "无定位权限", R.drawable.img_content_default, false);
                }

                if (!isPermit) {
                    presenter.requestNearSocial(latitude, longitude);
                }
                // Recorded on both branches, inside the location callback, so it happens only once
                // a location answer arrives.
                StatisticsManager.getInstance().putButtonData("fjdt.re");
            }
        });
    }

    @Override
    protected void loadMoreData() {
        presenter.loadMore();
    }


    // 初始化============================================================================
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_near_social;
    }

    @Override
    protected void bindViews(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        redPacketView = (RedPacketTurnShowView) view.findViewById(R.id.redpacket_turn);
        // A click on the banner's right menu comes back to onTurnRightMenuClick.
        redPacketView.setOnTurnShowRightMenuClickListener(this);
    }

    @Override
    protected void initData() {
        // Assigned before super.initData() so that refreshData and loadMoreData find a presenter
        // if the base class's initialization leads to them.
        presenter = new NearSocialPresenterImpl(this);
        super.initData();
    }


    // 网络请求============================================================================

    @Override
    public void onNearSocialLoaded(NearSocialRedPacketInfo info, String msg, boolean refresh) {
        swipeRefreshLayout.setRefreshing(false);
        // links
        if (info != null && !TextUtils.isEmpty(info.getAndUrl())) {
            // Each link is replaced only by a non-empty value, so a response lacking one keeps the
            // earlier link.
            andUrl = info.getAndUrl();
        }
        if (info != null && !TextUtils.isEmpty(info.getWeexUrl())) {
            weexUrl = info.getWeexUrl();
        }
        // post infos
        LoadMoreEmptyHelper.setListData(refresh, presenter.isFirstPage(), info.getCommunitities(), 20, adapter, msg, R.drawable.img_video_default, false, inflater, recyclerView);

        // post banner
        redPacketView.setRedpacketMsgData(info.getScrollData(), info.getImage());
    }

    @Override
    public void onNearSocialFailed(String msg) {
        swipeRefreshLayout.setRefreshing(false);
        LoadMoreEmptyHelper.resetOrFail(adapter, presenter.isFirstPage(), msg, R.drawable.img_video_default);
    }

    @Override
    public void onNearSocialNetworkError() {
        swipeRefreshLayout.setRefreshing(false);
        // Network errors go through a context-based helper with a null message, rather than
        // through resetOrFail.
        LoadMoreEmptyHelper.showFailOrEmptyWithContext(adapter, getContext(), presenter.isFirstPage(), null);
    }

    @Override
    public void onTurnRightMenuClick() {
        // Uses the last non-empty links kept by onNearSocialLoaded; both stay null until a
        // response supplies them.
        PageNavigator2.openPageAsUser(getContext(), weexUrl, andUrl);
    }

    @Override
    public void onRecordItemClick(View v, final RecordEntity item) {
        // 点击查看详情
        openRecord(item, 33);
    }

    @Override
    public void onRecordSelected(RecordEntity item) {
        Navigator.toRecordDetail(item, 33);
    }

}
