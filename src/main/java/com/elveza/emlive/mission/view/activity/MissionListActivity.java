/*
 * Shows the current user's missions in a swipe-to-refresh RecyclerView and switches the adapter
 * between normal and edit mode from the title bar and the back key. onRefresh asks the presenter
 * for the list, and the presenter answers through one of three MissionListView callbacks; each
 * stops the spinner and shows content, an error or a network-error state. Successful data is
 * padded with nulls to at least three rows before it reaches the adapter. The title button's label
 * and colour follow whether the list has any missions and whether editing is on.
 */
package com.elveza.emlive.mission.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import cn.jiajixin.nuwa.Hack;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.base.BaseLinearLayoutManager;
import com.elveza.emlive.common.adapter.AdapterHelper;
import com.elveza.emlive.mission.presenter.MissionListPresenter;
import com.elveza.emlive.mission.presenter.impl.MissionListPresenterImpl;
import com.elveza.emlive.mission.view.MissionListView;
import com.elveza.emlive.mission.view.adapter.MissionAdapter;
import com.elveza.emlive.sdk.mission.model.PublisherMission;
import com.elveza.emlive.sdk.mission.model.PublisherMissionData;
import com.elveza.emlive.sdk.user.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务管理列表的页面
 */
public class MissionListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, MissionListView {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MissionAdapter adapter;
    private MissionListPresenter presenter;
    /**
     * Minimum number of rows the adapter receives. Missing rows are filled with null entries.
     */
    private final int minCount = 3;

    public MissionListActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_list);
        presenter = new MissionListPresenterImpl(this);
        // The presenter is assigned on the line above because onRefresh uses it at once.
        // refreshLayout must also already be bound when this call runs.
        onRefresh(); // 创建阶段初始化数据
    }

    @Override
    protected void onDestroy() {
        // The presenter is destroyed before super.onDestroy so it is released while the activity
        // still exists.
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK for either request code 28 or 29 reloads the list. Any other result,
        // including a cancel, leaves the list as it is.
        if (requestCode == 28 && resultCode == RESULT_OK) {
            onRefresh();
        } else if (requestCode == 29 && resultCode == RESULT_OK) {
            onRefresh();
        }
    }

    @Override
    public void initListener() {
        setTitleRes(R.string.mission);
    }

    @Override
    protected void onTitleActionClicked() {
        // Nothing happens before setupAdapter has run.
        if (adapter == null) {
            return;
        }

        // 若当前处于编辑状态，需要改成普通状态
        if (adapter.isEditing()) {
            removeTitleActions();
            // Padding only appends nulls at the end, so a non-null first row means at least one
            // real mission. An empty list becomes [null, null, null], and the button is then gray.
            if (adapter.getData() != null && adapter.getData().get(0) != null) {
                setTitleActionColor(R.color.colorAccent);
            } else {
                setTitleActionColor(R.color.home_gray);
            }
            addTitleButton(getString(R.string.profile_edit));

            adapter.exitEditMode(recyclerView);
        } else if (adapter.getData() != null && adapter.getData().get(0) != null) {
            removeTitleActions();
            addTitleButton(getString(R.string.complete));

            adapter.enterEditMode(recyclerView);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here. handleBack decides whether the page actually
        // closes.
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    private void handleBack() {
        // 若当前处于编辑状态，需要改成普通状态
        if (adapter.isEditing()) {
            removeTitleActions();
            if (adapter.getData() != null && adapter.getData().get(0) != null) {
                setTitleActionColor(R.color.colorAccent);
            } else {
                setTitleActionColor(R.color.home_gray);
            }
            addTitleButton(getString(R.string.profile_edit));

            adapter.exitEditMode(recyclerView);
        } else {
            super.onTitleBarBack();
        }
    }

    @Override
    public void initView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    public void initData() {
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new BaseLinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        setupAdapter();
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        // Loads the list for the logged-in user's id from UserManager.
        presenter.loadMissionList(UserManager.getUser().getId(), 0L);
    }

    @Override
    public void onGetMissionListSucc(PublisherMissionData missionData, String toast) {
        refreshLayout.setRefreshing(false);

        AdapterHelper.showContent(adapter);

        // This list object is padded in place below before the adapter receives it.
        List<PublisherMission> maxMissionList = missionData.getTaskList();
        adapter.setRecommendList(missionData.getRecommendMissionList());

        // 不够3个就补null，补足3个
        int missionCount = maxMissionList.size();
        // Example: with 1 mission the loop runs 3 − 1 = 2 times, giving [m, null, null]. With 5
        // missions no nulls are added.
        if (missionCount < minCount) {
            for (int i = 0; i < minCount - missionCount; i++) {
                maxMissionList.add(null);
            }
        }

        adapter.setData(maxMissionList);

        // While editing, the title keeps its complete button so a refresh does not drop the user
        // out of edit mode.
        if (!adapter.isEditing()) {
            removeTitleActions();
            // missionCount was taken before padding, so the nulls added above do not make an empty
            // list look non-empty.
            if (missionCount <= 0) {
                setTitleActionColor(R.color.home_gray);
            } else {
                setTitleActionColor(R.color.colorAccent);
            }
            addTitleButton(getString(R.string.profile_edit));
        }
    }

    @Override
    public void onGetMissonListErr(String errMsg) {
        refreshLayout.setRefreshing(false);
        // The title button is removed on error, so edit mode cannot be entered while no list is
        // shown.
        removeTitleActions();

        AdapterHelper.showEmpty(adapter, errMsg, R.drawable.img_content_default, false);
    }

    @Override
    public void onGetMissionListNetworkErr() {
        refreshLayout.setRefreshing(false);
        removeTitleActions();

        AdapterHelper.showNetworkError(adapter, this);
    }

    private void setupAdapter() {
        // The adapter starts empty. The AdapterHelper callback below lets its error and empty
        // states trigger the same onRefresh reload.
        adapter = new MissionAdapter(this, new ArrayList<PublisherMission>());
        AdapterHelper.init(adapter, this, recyclerView, new AdapterHelper.ListRefreshCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void OnRefresh() {
                onRefresh();
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
