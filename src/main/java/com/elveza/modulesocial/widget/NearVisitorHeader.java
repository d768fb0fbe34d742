/*
 * Banner header of user cards that snaps page by page, turns automatically and hides itself when
 * there is nothing to show. A UserBannerPresenter created in initView reports back through
 * onGetUserBannerSucc and onGetUserBannerErr. These fill the adapter and start the turn animation,
 * or collapse the header. onBaseResume and onBasePause are forwarded to the adapter and the
 * recycler view.
 */
package com.elveza.modulesocial.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlifecycle_api.LifeCycleEvent;
import com.elveza.emlive.sdk.user.model.UserBanner;
import com.elveza.modulebase.widget.RecyclerTurnShowView;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.presenter2.UserBannerPresenter;
import com.elveza.modulesocial.presenter.SocialView;
import com.elveza.modulesocial.view.UserBannerView;
import com.elveza.modulesocial.view.adapter.BannerAdapter;

import java.util.ArrayList;
import java.util.List;

public class NearVisitorHeader extends ConstraintLayout implements LifeCycleEvent, UserBannerView {

    private BannerAdapter mAdapter;
    private RecyclerTurnShowView mRecyclerView;

    /**
     * Created in initView with this header as its callback target, so it exists as soon as the
     * constructor returns.
     */
    public SocialView mPresenter;

    public NearVisitorHeader(Context context) {
        this(context, null);
    }

    public NearVisitorHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NearVisitorHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_near_visitor_header, this, true);
        mRecyclerView = (RecyclerTurnShowView) findViewById(R.id.recycler_view);
        mAdapter = new BannerAdapter(new ArrayList<UserBanner>());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setPagerSnapHelper();
        mRecyclerView.initDefaultTurn();
        mRecyclerView.changeLayoutManager();
        mRecyclerView.setHasFixedSize(true);
        mPresenter = new UserBannerPresenter(this);
    }

    public void onRefresh() {
        if (mPresenter != null) {
            mPresenter.showError();
        }
    }

    public void onBaseDestroy() {
        mPresenter.toggleFullScreen();
    }

    public void onBaseResume() {
        if (mAdapter != null) {
            mAdapter.resetLoop();
        }
        if (mRecyclerView != null) {
            mRecyclerView.onBaseResume();
        }
    }

    public void onBasePause() {
        if (mRecyclerView != null) {
            mRecyclerView.onBasePause();
        }
    }

    // Collapses the header to 1px when hidden so it takes no room in the list
    private void setAllChildVisible(int visibility) {
        mRecyclerView.setVisibility(visibility);
        findViewById(R.id.divider).setVisibility(visibility);
        // Layout params are null until the header is added to a parent. In that case only the
        // children's visibility changes and the height is left as is.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            if (visibility == VISIBLE) {
                layoutParams.height = DensityUtil.dpToPx(80.0F);
            } else {
                layoutParams.height = 1;
            }

            setLayoutParams(layoutParams);
        }
    }

    /**
     * A null or empty result collapses the header, even if earlier banners were showing.
     */
    @Override
    public void onGetUserBannerSucc(List<UserBanner> userBanners, String count) {
        if (userBanners != null && userBanners.size() > 0) {
            setAllChildVisible(VISIBLE);
            mAdapter.setNewData(userBanners);
            mRecyclerView.startTurnAndLoadAnimation();
        } else {
            setAllChildVisible(GONE);
        }
    }

    @Override
    public void onGetUserBannerErr() {
        // Unlike an empty success, an error keeps banners already loaded. The header collapses
        // only when the adapter holds none.
        if (mAdapter.getData() == null || mAdapter.getData().size() <= 0) {
            setAllChildVisible(GONE);
        }
    }

}
