/*
 * Shows a post's reward total and up to three reward entries, and opens the full reward list when
 * the header or the root is tapped. Views and the adapter are set up after inflation and the
 * presenter on attach, so onRefresh loads only after attach. Results go through setRewardList,
 * which trims the list to three and hides the section when it is empty, and a deleted post stays
 * hidden. onRewardSucceed updates the stored post after the current user gives a reward, then
 * reloads when the shown entries may change.
 */
package com.elveza.modulesocial.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.social.model.RewardInfo;
import com.elveza.emlive.sdk.social.model.RewardUserInfo;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.live.ui.CustomLinearLayoutManager;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.animator.ItemAnimator;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.CommentEventPoster;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.presenter2.RewardListPresenter;
import com.elveza.modulesocial.view.adapter.RewardUserAdapter;
import com.elveza.modulesocial.view.RewardListView;

import java.util.ArrayList;
import java.util.List;

public class SocialDetailGiftInfoView extends RelativeLayout implements View.OnClickListener, RewardListView {

    /**
     * The adapter is built on this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<RewardUserInfo> mGiftInfos = new ArrayList<>();
    private RecordEntity mRecordEntity;
    private RewardUserAdapter mGiftAdapter;

    private RewardListPresenter mPresenter;

    private TextView mGiftNum;

    private RecyclerView mGiftRecycler;

    private View mRootView;

    public SocialDetailGiftInfoView(Context context) {

        super(context);
    }

    public SocialDetailGiftInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findView();
        initAdapterView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initPresenter();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mPresenter.toggleFullScreen();
    }

    private void findView() {
        mGiftNum = (TextView) findViewById(R.id.tv_gift_num);
        mGiftRecycler = (RecyclerView) findViewById(R.id.rv_gift);
        mRootView = findViewById(R.id.rl_gift_info_view);
        mGiftNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRecordEntity != null) {
                    AppNavigator.openRewardList(getContext(), String.valueOf(mRecordEntity.getId()));
                }
            }
        });

    }

    private void initAdapterView() {
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Scrolling is off; the list holds at most three rows.
        layoutManager.setScrollEnabled(false);
        mGiftRecycler.setLayoutManager(layoutManager);
        mGiftRecycler.setItemAnimator(new ItemAnimator());
        mGiftAdapter = new RewardUserAdapter(getContext(), R.layout.item_reward, mGiftInfos);
        mGiftRecycler.setAdapter(mGiftAdapter);
    }

    private void initPresenter() {
        mPresenter = new RewardListPresenter(this);
    }

    public void onRefresh(String socialId) {
        // Before attach mPresenter is null and the call is skipped.
        if (mPresenter != null) {
            mPresenter.loadRewardListByType(socialId, 50);
        }
    }

    public void onRewardSucceed(RewardInfo rewardInfo) {
        // Posts the reward amount with the post id through CommentEventPoster, then puts the
        // current user first in the post's reward users.
        CommentEventPoster.postCommentEvent(rewardInfo.getRewardCnt(), String.valueOf(mRecordEntity.getId()));
        List<UserSimple> userSimples = new ArrayList<>();
        userSimples.add(new UserSimple(UserManager.getUser2()));
        // Earlier reward users follow the new one; if the list is null, the new one is the only
        // entry.
        if (mRecordEntity.getRewardUser() != null) {
            userSimples.addAll(mRecordEntity.getRewardUser());
        }
        mRecordEntity.setRewardUser(userSimples);
        // The header reads getRewardCnt from the entity, which this method does not change.
        updateGiftCnt();
        setVisibility(VISIBLE);
        // With three entries shown, it reloads only if the new amount is larger than some entry's
        // giftNum times diamond. For example, with entries worth 10, 20 and 30, a reward of 15
        // reloads and a reward of 5 does not. With fewer than three entries, any reward reloads.
        if (mGiftInfos.size() >= 3) {
            for (RewardUserInfo gift : mGiftInfos) {
                if (rewardInfo.getRewardCnt() > gift.getGiftNum() * gift.getDiamond()) {
                    mPresenter.loadRewardListByType(String.valueOf(mRecordEntity.getId()), 50);
                    break;
                }
            }
        } else {
            mPresenter.loadRewardListByType(String.valueOf(mRecordEntity.getId()), 50);
        }

    }

    /**
     * The root click and the adapter's room id both depend on the post, so this must run before a
     * reward event or a tap on the root.
     */
    public void setData(RecordEntity recordEntity) {
        mRecordEntity = recordEntity;
        mRootView.setOnClickListener(this);
        mGiftAdapter.setRoomId(String.valueOf(recordEntity.getId()));
        updateGiftCnt();
        if (mRecordEntity.getDelState() == 1) {
            setVisibility(GONE);
        }
    }

    private void setRewardList(List<RewardUserInfo> info) {
        if (info != null && info.size() != 0) {
            setVisibility(VISIBLE);
            mGiftInfos.clear();
            // Example: a page of 5 keeps items 0 to 2, and a page of 2 is shown whole.
            if (info.size() > 3) {
                mGiftInfos.addAll(info.subList(0, 3));
            } else {
                mGiftInfos.addAll(info);
            }
            mGiftAdapter.notifyDataSetChanged();
        } else {
            setVisibility(GONE);
        }


    }

    private void updateGiftCnt() {
        mGiftNum.setText(String.format(getResources().getString(R.string.gift_num), mRecordEntity.getRewardCnt()));
    }

    @Override
    public void onGetRewardListSucceed(List<RewardUserInfo> info, int totalCount, String tips, boolean isMore) {
        // A deleted post stays hidden whatever the server returns.
        if (mRecordEntity != null && mRecordEntity.getDelState() == 1) {
            setVisibility(GONE);
        } else {
            setRewardList(info);
        }
    }

    @Override
    public void onGetRewardListFailed(String msg) {
        ToastUtil.showToast(msg);

    }

    @Override
    public void onGetRewardListNetworkErr() {
        ToastUtil.showNetworkError();
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == mRootView.getId()) {
            AppNavigator.openRewardList(getContext(), String.valueOf(mRecordEntity.getId()));
        }
    }
}
