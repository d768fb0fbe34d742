/*
 * Lists shell missions and lets the user claim rewards. The list reloads on every resume and on
 * pull-to-refresh through the presenter's loadMissions, and the presenter answers through the
 * ShareView callbacks. showMissions flattens daily and official tasks into one list, and
 * showReward reloads, updates the cached user's shell count and shows a tip. onMissionClick
 * decides per task whether to navigate or request a reward. A WeakHandler hides the tip after two
 * seconds and is cleared in onDestroy together with the presenter.
 */
package com.elveza.moduleme.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;

import com.elveza.android.util.WeakHandler;
import com.elveza.emlive.sdk.shell.modle.RewardData;
import com.elveza.emlive.sdk.shell.modle.ShellMissionData;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.ShellMission;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.live.ui.MsgView;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.CounterPresenter;
import com.elveza.moduleme.presenter.impl.ShellMissionPresenter;
import com.elveza.moduleme.view.ShareView;
import com.elveza.moduleme.view.adapter.ShellMissionAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShellMissionListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
  ShellMissionAdapter.OnMissionClickListener, ShareView {
	private SwipeRefreshLayout swipeRefreshLayout;
	private RecyclerView recyclerView;
	private ShellMissionAdapter adapter;
	/**
	 * Reused across loads: cleared and refilled in showMissions, then handed to the adapter.
	 */
	private List<ShellMission> missions = new ArrayList();
	private MsgView tipsView;
	private CounterPresenter presenter;
	private WeakHandler handler = new WeakHandler();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_shell_mission_list);
		// The presenter must exist before onResume, which calls onRefresh right away.
		this.presenter = new ShellMissionPresenter(this);
	}

	protected void onResume() {
		super.onResume();
		// Reloads each time the screen comes back to the foreground, including the first time it
		// is shown.
		this.onRefresh();
	}

	protected void onDestroy() {
		super.onDestroy();
		if (this.presenter != null) {
			this.presenter.release();
		}

		if (this.handler != null) {
			this.handler.removeCallbacksAndMessages(null);
		}

	}

	public void initContent() {
		this.setTitleRes(R.string.shell_mission_list);
	}

	public void initViews() {
		this.swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_refresh_layout);
		this.recyclerView = (RecyclerView) this.findViewById(R.id.rv_shell_mission);
		this.tipsView = (MsgView) this.findViewById(R.id.tv_shell_tips);
	}

	public void initData() {
		this.swipeRefreshLayout.setColorSchemeResources(new int[]{R.color.colorAccent});
		this.swipeRefreshLayout.setOnRefreshListener(this);
		this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// The adapter starts empty; real data arrives through setNewData.
		this.adapter = new ShellMissionAdapter(R.layout.item_shell_mission, new ArrayList());
		this.adapter.setMissionClickListener(this);
		this.recyclerView.setAdapter(this.adapter);
	}

	public void onRefresh() {
		this.presenter.loadMissions();
	}

	/**
	 * Receives the mission data. The first entry of each non-empty task list is marked to show a
	 * section title.
	 */
	public void showMissions(ShellMissionData missionsData) {
		// Stops the refresh indicator whether the load came from a swipe or from onResume.
		this.swipeRefreshLayout.setRefreshing(false);
		if (!missionsData.getDailyTasks().isEmpty()) {
			missionsData.getDailyTasks().get(0).setShowTitle(true);
		}
		if (!missionsData.getOfficialTasks().isEmpty()) {
			missionsData.getOfficialTasks().get(0).setShowTitle(true);
		}
		Iterator iterator = missionsData.getDailyTasks().iterator();

		ShellMission mission;
		while (iterator.hasNext()) {
			mission = (ShellMission) iterator.next();
			// The daily flag drives onMissionClick: daily items navigate, and the others are
			// matched by task number.
			mission.setDaily(true);
		}

		iterator = missionsData.getOfficialTasks().iterator();

		while (iterator.hasNext()) {
			mission = (ShellMission) iterator.next();
			mission.setDaily(false);
		}

		this.missions.clear();
		// Daily tasks come first, so with 3 daily and 2 official tasks, positions 0 to 2 are daily
		// and 3 to 4 official, and the first item of each group shows its title.
		this.missions.addAll(missionsData.getDailyTasks());
		this.missions.addAll(missionsData.getOfficialTasks());
		this.adapter.setNewData(this.missions);
	}

	public void showMissionsError(String message) {
		this.swipeRefreshLayout.setRefreshing(false);
		ToastUtil.show(message);
	}

	public void showReward(int index, RewardData data) {
		// Reloads first so the claimed task gets its new status; shellNum from the reply
		// overwrites the local count.
		this.onRefresh();
		this.updateShellNum(data.getShellNum());
		// The reward name and count are formatted into an HTML string resource, then parsed into
		// styled text.
		this.showTips(Html.fromHtml(String.format(this.getResources().getString(R.string.send_gift_reward_tips),
		  data.getRewardName(), data.getRewardNum())));
	}

	private void updateShellNum(int shellNum) {
		User user = UserManager.getUser2();
		// With no cached user the count is not stored, but the tip is still shown.
		if (user != null) {
			user.setShellNum(shellNum);
			UserManager.updateUser();
		}

	}

	public void showRewardError(String message) {
		ToastUtil.show(message);
	}

	public void onNetworkError() {
		ToastUtil.showError();
	}

	/**
	 * Every daily task opens the home page. Official tasks 1 to 4 with status 1 call getReward
	 * with taskNo - 1, so task 3 calls getReward(2). Otherwise task 1 opens pay, task 2 calls
	 * openNothing, and tasks 3 and 4 do nothing.
	 */
	public void onMissionClick(ShellMission mission) {
		if (mission.isDaily()) {
			AppNavigator.openHomeFromH5((Context) this);
		} else {
			if (mission.getTaskNo() == 1) {
				if (mission.getTaskStatus() == 1) {
					this.presenter.getReward(0);
				} else {
					AppNavigator.openPayFromContext((Context) this);
				}
			} else if (mission.getTaskNo() == 2) {
				if (mission.getTaskStatus() == 1) {
					this.presenter.getReward(1);
				} else {
					AppNavigator.openNothing(this);
				}
			} else if (mission.getTaskNo() == 3) {
				if (mission.getTaskStatus() == 1) {
					this.presenter.getReward(2);
				}
			} else if (mission.getTaskNo() == 4 && mission.getTaskStatus() == 1) {
				this.presenter.getReward(3);
			}

		}
	}

	protected void showTips(Spanned tips) {
		this.tipsView.setText(tips);
		// 0 is View.VISIBLE; the 8 below is View.GONE.
		this.tipsView.setVisibility(0);
		// Each call posts its own hide, so a second tip shown within two seconds can be hidden by
		// the first call's pending runnable.
		this.handler.postDelayed(new Runnable() {
			public void run() {
				ShellMissionListActivity.this.tipsView.setVisibility(8);
			}
		}, 2000L);
	}
}
