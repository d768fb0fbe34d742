/*
 * Shows the current user's published missions in a pull-to-refresh list and lets the user enter an
 * edit mode. onRefresh asks MissionListPresenter for the list, and the presenter answers through
 * the MissionListView callbacks. These fill MissionAdapter2 and pad it with empty slots, or show
 * an error or network view in the adapter's empty area. The title bar's right text toggles edit
 * mode and switches between "edit" and "complete"; its color is set before each new text because
 * the color only applies to text set afterwards. Back leaves edit mode before it closes the
 * screen, and returning with RESULT_OK from an add or edit screen reloads the list.
 */
package com.elveza.modulelive.mission.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.elveza.emlive.sdk.mission.model.PublisherMission;
import com.elveza.emlive.sdk.mission.model.PublisherMissionData;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.TitleBar;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.base.BaseLinearLayoutManager;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulelive.R;
import com.elveza.modulelive.mission.presenter.MissionListPresenter;
import com.elveza.modulelive.mission.presenter.impl.MissionListPresenterImpl;
import com.elveza.modulelive.mission.view.MissionListView;
import com.elveza.modulelive.mission.view.adapter.MissionAdapter2;

import java.util.ArrayList;
import java.util.List;

public class MissionListActivity extends BaseActivity implements SwipeRefreshLayout
        .OnRefreshListener, MissionListView {

    private RecyclerView missionRecyclerView;
    private SwipeRefreshLayout refreshLayout;
    private MissionAdapter2 missionAdapter;
    private MissionListPresenter missionPresenter;
    /**
     * Lower bound on rows shown; shorter lists are padded with nulls up to this size.
     */
    private final int minMissionCount = 3;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_list);
        missionPresenter = new MissionListPresenterImpl(this);
        // The first load starts here, so refreshLayout must already be assigned by initViews and
        // missionAdapter by initData, since the refresh and its callbacks use both.
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        missionPresenter.release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An add or an edit that ends with RESULT_OK reloads the whole list; other results are
        // ignored.
        if (requestCode == MissionAdapter2.REQUEST_ADD && resultCode == RESULT_OK) {
            onRefresh();
        } else if (requestCode == MissionAdapter2.REQUEST_EDIT && resultCode == RESULT_OK) {
            onRefresh();
        }
    }

    @Override
    public void initContent() {
        setTitleRes(R.string.mission);
    }

    /** The title bar's right text: "edit", or "complete" while editing. */
    private TitleBar.TextAction rightAction;

    private void showRightText() {
        if (rightAction != null) {
            addRightAction(rightAction, false);
        }
    }

    /** A text action's label is fixed, so a new text replaces the action. */
    private void setRightText(String text) {
        if (rightAction != null) {
            removeTitleAction(rightAction);
        }
        rightAction = new TitleBar.TextAction(text) {
            @Override
            public void onActionClick(View view) {
                onRightTextClick();
            }
        };
        addRightAction(rightAction, false);
    }

    /** Takes effect for the text set next. */
    private void setRightTextColor(@ColorRes int color) {
        setActionTextColor(color);
    }

    private void onRightTextClick() {
        if (missionAdapter != null) {
            if (missionAdapter.isEditMode()) {
                showRightText();
                // Padding puts nulls in empty slots, so a null first entry means the user has no
                // real missions, and the color then turns gray.
                if (missionAdapter.getData() != null && missionAdapter.getData().get(0)
                        != null) {
                    setRightTextColor(R.color.colorAccent);
                } else {
                    setRightTextColor(R.color.home_gray);
                }
                setRightText(getString(R.string.profile_edit));
                missionAdapter.exitEditMode(missionRecyclerView);
            } else {
                // Edit mode is only entered when the first slot holds a real mission.
                if (missionAdapter.getData() != null && missionAdapter.getData().get(0) != null) {
                    showRightText();
                    setRightText(getString(R.string.complete));
                    missionAdapter.enterEditMode(missionRecyclerView);
                }
            }
        }

    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // The back key is always consumed here, so handleBackKey decides between leaving edit mode
        // and closing.
        boolean handle = false;
        if (i == KeyEvent.KEYCODE_BACK) {
            handleBackKey();
            handle = true;
        } else {
            handle = super.onKeyDown(i, keyEvent);
        }
        return handle;
    }


    private void handleBackKey() {
        // Same exit path as the right-text tap, so back and "complete" leave the title bar in the
        // same state.
        if (missionAdapter.isEditMode()) {
            showRightText();
            if (missionAdapter.getData() != null && missionAdapter.getData().get(0) != null) {
                setRightTextColor(R.color.colorAccent);
            } else {
                setRightTextColor(R.color.home_gray);
            }
            setRightText(getString(R.string.profile_edit));
            missionAdapter.exitEditMode(missionRecyclerView);
        } else {
            super.onBackPressed();
        }

    }


    @Override
    public void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        missionRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    public void initData() {
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
        missionRecyclerView.setLayoutManager(new BaseLinearLayoutManager(this));
        missionRecyclerView.setHasFixedSize(true);
        setupRecyclerView();
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        // Without a logged-in user there is nothing to load, and the network-error view is shown
        // instead.
        if (UserManager.getUser2() != null) {
            missionPresenter.loadMissionList(UserManager.getUser2().getId(), 0L);
        } else {
            onGetMissionListNetworkErr();
        }
    }

    @Override
    public void onGetMissionListSucc(PublisherMissionData publisherMissionData, String tip) {
        refreshLayout.setRefreshing(false);
        LoadMoreEmptyHelper.hideEmptyViews(missionAdapter);
        List<PublisherMission> missions = publisherMissionData.getTaskList();
        missionAdapter.setRecommendMissions(publisherMissionData.getRecommendMissionList());
        // The count is taken before padding, so it reflects real missions only.
        int currentSize = missions.size();
        // Pad with empty slots so the list always shows at least three entries
        if (currentSize < minMissionCount) {
            // With one mission two nulls are added, giving three rows; with three or more missions
            // nothing is added.
            for (int i = 0; i < minMissionCount - currentSize; i++) {
                missions.add(null);
            }
        }
        missionAdapter.setNewData(missions);
        // While editing, the right text must keep saying "complete", so it is only reset outside
        // edit mode.
        if (!missionAdapter.isEditMode()) {
            showRightText();
            // Gray when there are no real missions, accent otherwise; the color is applied before
            // setRightText so the new action uses it.
            if (currentSize <= 0) {
                setRightTextColor(R.color.home_gray);
            } else {
                setRightTextColor(R.color.colorAccent);
            }
            setRightText(getString(R.string.profile_edit));
        }
    }

    @Override
    public void onGetMissonListErr(String errorMsg) {
        refreshLayout.setRefreshing(false);
        showRightText();
        // The server's message goes into the adapter's empty view in place of list rows.
        LoadMoreEmptyHelper.bindEmptyText(missionAdapter, errorMsg, R.drawable.img_content_default, false);
    }

    @Override
    public void onGetMissionListNetworkErr() {
        refreshLayout.setRefreshing(false);
        showRightText();
        LoadMoreEmptyHelper.bindNetworkError(missionAdapter, this);
    }

    private void setupRecyclerView() {
        missionAdapter = new MissionAdapter2(this, new ArrayList<PublisherMission>());
        // The empty view offers its own refresh, which runs the same onRefresh as the pull
        // gesture.
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(missionAdapter, this, missionRecyclerView, new LoadMoreEmptyHelper.RefreshListener() {
            @Override
            public void OnRefresh() {
                onRefresh();
            }
        });
        missionRecyclerView.setAdapter(missionAdapter);
    }


}
