/*
 * Shows the users who liked a post in a 9-column grid that does not scroll, under a count header
 * that opens the full like list. The presenter is created on attach, so onRefresh loads only after
 * that. Loaded pages and local like or unlike events edit mLikeUsers, which is handed to the
 * adapter and counted for the header, so the header shows the size of this local list. A deleted
 * post keeps the section hidden.
 */
package com.elveza.modulesocial.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.animator.ItemAnimator;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.presenter2.UserLikeListPresenter;
import com.elveza.modulesocial.manager.ScrollControlGridLayoutManager;
import com.elveza.modulesocial.view.adapter.LikeUserAdapter;
import com.elveza.modulesocial.view.LikeListView;

import java.util.ArrayList;
import java.util.List;

public class SocialDetailLikeInfoView extends RelativeLayout implements LikeListView {

    private RecordEntity mRecordEntity;

    private TextView mLikeNum;
    private RecyclerView mLikeRecycler;

    private LikeUserAdapter mLikeAdapter;
    /**
     * The one list that loads, onAddLike and onCancelLike all edit; setNewData passes this same
     * object to the adapter each time.
     */
    private List<UserSimple> mLikeUsers = new ArrayList<>();
    private UserLikeListPresenter mPresenter;

    public SocialDetailLikeInfoView(Context context) {
        super(context);
    }

    public SocialDetailLikeInfoView(Context context, AttributeSet attrs) {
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
        mLikeNum = (TextView) findViewById(R.id.tv_like_num);
        mLikeRecycler = (RecyclerView) findViewById(R.id.rv_like);
        mLikeNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRecordEntity != null) {
                    AppNavigator.openLikeList(getContext(), String.valueOf(mRecordEntity.getId()));
                }
            }
        });
    }

    private void initAdapterView() {
        // 9 columns, vertical, not reversed; scrolling is turned off below.
        ScrollControlGridLayoutManager mGridLayoutManager = new ScrollControlGridLayoutManager(getContext(), 9, GridLayoutManager.VERTICAL, false);
        mGridLayoutManager.setScrollEnabled(false);
        mLikeRecycler.setLayoutManager(mGridLayoutManager);
        mLikeRecycler.setItemAnimator(new ItemAnimator());
        mLikeAdapter = new LikeUserAdapter(getContext(), R.layout.item_like, new ArrayList<UserSimple>(), false);
        mLikeRecycler.setAdapter(mLikeAdapter);
    }

    private void initPresenter() {
        mPresenter = new UserLikeListPresenter(this);
    }

    public void onRefresh(String socialId) {
        // Before attach mPresenter is null and the call is skipped.
        if (mPresenter != null) {
            mPresenter.loadLikeList(socialId, 50);
        }
    }

    public void setData(RecordEntity recordEntity) {
        mRecordEntity = recordEntity;
        if (mRecordEntity.getDelState() == 1) {
            setVisibility(GONE);
        }
    }

    private void setLikeInfos(List<UserSimple> infos) {
        if (infos != null && infos.size() != 0) {
            setVisibility(VISIBLE);
            mLikeUsers.clear();
            mLikeUsers.addAll(infos);
            // Example: a page of 12 users fills one row of 9 and a second row of 3, and the header
            // shows 12.
            mLikeAdapter.setNewData(mLikeUsers);
            mLikeAdapter.notifyDataSetChanged();
            updateLikeCnt();

        } else {
            setVisibility(GONE);
        }


    }

    public void onAddLike() {
        setVisibility(VISIBLE);
        // The current user goes first, which is the entry onCancelLike removes.
        mLikeUsers.add(0, new UserSimple(UserManager.getUser2()));
        mLikeAdapter.setNewData(mLikeUsers);
        mLikeAdapter.notifyDataSetChanged();
        updateLikeCnt();


    }

    public void onCancelLike() {
        // Removes the first entry, where onAddLike places the current user; the list must not be
        // empty here.
        mLikeUsers.remove(0);
        mLikeAdapter.setNewData(mLikeUsers);
        mLikeAdapter.notifyDataSetChanged();
        updateLikeCnt();
        // The section hides once the last like is gone.
        if (mLikeUsers.size() == 0) {
            setVisibility(GONE);
        }
    }

    private void updateLikeCnt() {
        mLikeNum.setText(String.format(getResources().getString(R.string.like_num), mLikeUsers.size()));
    }


    @Override
    public void onGetLikeListSucceed(List<UserSimple> info, String tips, boolean isMore) {
        if (mRecordEntity != null && mRecordEntity.getDelState() == 1) {
            setVisibility(GONE);
        } else {
            // setLikeInfos may hide the section again when the page is empty.
            setVisibility(VISIBLE);
            setLikeInfos(info);
        }
    }

    @Override
    public void onGetLikeListFailed(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onGetLikeListNetworkErr() {
        ToastUtil.showNetworkError();
    }
}
