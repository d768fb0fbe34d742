/*
 * Pager of recommended people with a line indicator underneath, whose follow buttons feed back
 * through a follow presenter. Views are bound and the adapter wired in onFinishInflate. The
 * presenter is created on attach and unregistered on detach. When an item asks to follow,
 * onAddFollowConcernItem hands the ID to the presenter, and onFollowSucceed marks that user as
 * followed in the adapter. Each setRecmdData call replaces the items and moves one page forward,
 * except the first call after creation or resetInit, which starts at page 0.
 */
package com.elveza.modulesocial.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.sdk.near.model.NearPersonEntity;
import com.elveza.live.ui.indicator.LineIndicator;
import com.elveza.modulebase.presenter.FollowPresenter2;
import com.elveza.modulebase.view.FollowView;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.adapter.ConcernRecommendPagerAdapter;
import com.elveza.modulesocial.listener.OnAddFollowConcernListener;

import java.util.List;

public class ConcernRecommendView extends RelativeLayout implements FollowView,
        OnAddFollowConcernListener {

    private ConcernRecommendViewPager mRecmdViewPager;
    private LineIndicator mIndicator;
    private ConcernRecommendPagerAdapter mRecmdPagerAdapter;
    /**
     * True until the first setRecmdData call. resetInit sets it again so the next data set opens
     * on page 0.
     */
    private boolean mInit = true;
    private FollowPresenter2 mFollowPresenter;

    public ConcernRecommendView(Context context) {
        super(context);
    }

    public ConcernRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRecmdViewPager = (ConcernRecommendViewPager) findViewById(R.id.recommend_view_pager);
        mIndicator = (LineIndicator) findViewById(R.id.recommend_dot_view);
        initViewPager();
        intLineIndicator();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Follow requests need the view to have been attached, since the presenter exists only
        // from here on.
        mFollowPresenter = new FollowPresenter2(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mFollowPresenter != null) {
            mFollowPresenter.unregister();
        }
    }

    public void resetInit() {
        mInit = true;
    }

    private void intLineIndicator() {
        mIndicator.setIndicatorRadius(DensityUtil.dpToPx(2));
        mIndicator.setIndicatorMargin(DensityUtil.dpToPx(6));
        mIndicator.setIndicatorBackground(ContextCompat.getColor(getContext(), R.color
                .gray_indicator_color));
        mIndicator.setIndicatorSelectedBackground(ContextCompat.getColor(getContext(), R.color
                .colorAccent));
        mIndicator.setViewPager(mRecmdViewPager);
    }

    public void setRecmdData(List<NearPersonEntity> nearList) {
        // On each refresh after the first, advance to the next page
        int currentIdx = mInit ? -1 : mRecmdViewPager.getCurrentItem();
        mInit = false;
        // The indicator shows at most 9 dots: 12 people give 9 dots, 4 people give 4.
        mIndicator.setDefaultSize(Math.min(9, nearList.size
                ()));
        mRecmdPagerAdapter.replaceItems(nearList);
        // First call: -1 + 1 gives page 0. Later, on page 2 of 5 it moves to 3, and on page 4 of 5
        // it wraps to (4 + 1) % 5 = 0.
        mRecmdViewPager.setCurrentItem((currentIdx + 1) % mRecmdPagerAdapter.getCount(), true);
    }

    private void initViewPager() {
        mRecmdPagerAdapter = new ConcernRecommendPagerAdapter(getContext());
        mRecmdPagerAdapter.setListener(this);
        mRecmdViewPager.setAdapter(mRecmdPagerAdapter);

    }


    @Override
    public void onFollowSucceed(String userId) {
        mRecmdPagerAdapter.markFollowed(userId);
    }

    /**
     * Follow failures and unfollow results leave the pager unchanged.
     */
    @Override
    public void onFollowFailed(String userId, String msg) {

    }

    @Override
    public void onCancelFollowSucceed(String userId) {

    }

    @Override
    public void onCancelFollowFailed(String userId, String msg) {

    }

    @Override
    public void onAddFollowConcernItem(String userID) {
        mFollowPresenter.follow(userID, -1);
    }
}
