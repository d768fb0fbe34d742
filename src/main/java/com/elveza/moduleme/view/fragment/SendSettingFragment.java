/*
 * Runs the push notification settings screen: a system-wide switch, a strangers' direct-message
 * switch, a following-live switch, and below it a paged per-user list. Switch states are first
 * filled from LiveSettingCache. Then presenter.init() loads current values, which return through
 * showSettings and showUserSettings. Each switch change passes through saveSetting, which updates
 * the presenter and queues its settings snapshot to a background SettingSyncTask thread that
 * writes the cache. Presenter and worker exist only when an account is logged in; onDestroy calls
 * apply() and stops the worker.
 */
package com.elveza.moduleme.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.haitunutil.ConnectionUtil;
import com.elveza.android.util.haitunutil.SystemOffDialog;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.calrarex.push.sdk.LiveSettingCache;
import com.elveza.calrarex.push.sdk.model.LiveSettingData;
import com.elveza.calrarex.push.sdk.model.UserInfo;
import com.elveza.calrarex.push.sdk.model.UserSetting;
import com.elveza.live.ui.switchbutton.SwitchButton;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.LivePresenter;
import com.elveza.moduleme.presenter.impl.LiveSettingPresenter;
import com.elveza.moduleme.view.LiveSettingView;
import com.elveza.moduleme.view.adapter.UserSettingAdapter;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SendSettingFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, UserSettingAdapter.OnUserCheckedListener, LiveSettingView {

    private TextView allTitleView;
    private TextView allDescriptionView;
    private TextView unConcernTitleView;
    private TextView concernTitleView;
    private TextView systemOffTipView;
    private SwitchButton allSwitch;
    private SwitchButton unConcernSwitch;
    private SwitchButton concernSwitch;
    protected RecyclerView settingList;
    protected UserSettingAdapter settingAdapter;
    private TextView loadingView;
    private FrameLayout concernLayout;

    /**
     * Stays null without a logged-in account; the switch listeners and the load-more and refresh
     * paths call it without a null check.
     */
    private LivePresenter settingPresenter;
    private RelativeLayout unConcernLayout;
    /**
     * Consumes queued snapshots on its own thread; it is created together with the presenter and
     * is null under the same condition.
     */
    private SettingSyncTask syncTask;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(AccountManager.getAccount2() != null) {
            settingPresenter = new LiveSettingPresenter(this);

            /** 更新统计信息 **/
            sessionData.setSessionOrder("page.tssz");

            // 开启后台更新任务
            syncTask = new SettingSyncTask();
            // One worker thread per fragment instance, ended by stop() in onDestroy.
            EMThreadFactory.newThread(ThreadPriority.NORMAL).start(syncTask);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root layout parameters are not resolved
        // against a container.
        View contentView = inflater.inflate(R.layout.fragment_send_setting, null, false);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupListeners sets the layout manager before setupAdapter attaches the adapter. Cached
        // values are shown, and the loading overlay covers the user list, before the presenter's
        // init() fetches fresh data.
        setupListeners();
        setupAdapter();
        applyCachedSettings();
        addLoadingView();
        if (settingPresenter != null) {
            settingPresenter.init();
        }
    }

    private void addLoadingView() {
        // loadingView is non-null only until hideLoading runs, so the overlay can be added once at
        // most.
        if (loadingView != null){
            concernLayout.addView(loadingView);
        }
    }

    @Override
    public void hideLoading(){
        // Clearing the reference makes repeated calls, and any later addLoadingView, do nothing.
        if (loadingView != null){
            concernLayout.removeView(loadingView);
            loadingView = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is paired: started on resume and ended on pause under the same page name.
        MobclickAgent.onPageStart("page_tssz");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_tssz");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(settingPresenter != null) {
            // Runs apply() before the worker is told to stop.
            settingPresenter.apply();
        }

        if(syncTask != null) {
            // The worker sees the flag after its current poll or sleep, roughly 200 ms at most;
            // snapshots still queued then are not written to the cache.
            syncTask.stop();
            syncTask = null;
        }
    }

    @Override
    public void showSettings(LiveSettingData allSetting, LiveSettingData unConcernSetting, LiveSettingData concernSetting) {
        // 更新显示
        if(allSetting != null) {
            allTitleView.setText(allSetting.getDescribe());
            allDescriptionView.setText(allSetting.getExplain());
            allSwitch.setCheckedImmediately(allSetting.isSwitchOn());
        }

        if(unConcernSetting != null) {
            unConcernTitleView.setText(unConcernSetting.getDescribe());
            unConcernSwitch.setCheckedImmediately(unConcernSetting.isSwitchOn());
            unConcernLayout.setVisibility(View.VISIBLE);
        }
        else {
            unConcernLayout.setVisibility(View.GONE);
        }

        if(concernSetting != null) {
            concernTitleView.setText(concernSetting.getDescribe());
            concernSwitch.setCheckedImmediately(concernSetting.isSwitchOn());
        }
    }

    @Override
    public void showUserSettings(List<UserSetting> settingUsers, String message) {
        // The list is shown or hidden by the following-live switch before its data is set.
        updateConcernListVisibility();
        // Page size 5 matches setAutoLoadMoreSize and the footer in setupAdapter.
        LoadMoreEmptyHelper.setListDataOrDefault(settingPresenter.isEnabled(), settingUsers, 5, settingAdapter,
                message, R.drawable.img_content_default, false, null, null, null);
    }

    @Override
    public void showMessage(String message) {
        LoadMoreEmptyHelper.showFailOrEmpty(settingAdapter, settingPresenter.isEnabled(), message,
                R.drawable.img_content_default);
    }

    @Override
    public void showLoading() {
        LoadMoreEmptyHelper.showFailOrEmptyWithContext(settingAdapter, getContext(), settingPresenter.isEnabled(),
                null);
    }

    @Override
    public void onLoadMoreRequested() {
        // The delay comes from a resource. Load more reloads through init() rather than a separate
        // page call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                settingPresenter.init();
            }
        }, getResources().getInteger(R.integer.load_more_delay));
    }

    private void applyCachedSettings() {
        // The cached type strings are the same ones saveSetting writes, so a change saved earlier
        // shows here on the next open.
        List<LiveSettingData> settings = LiveSettingCache.getCachedSettings();

        if(settings != null && settings.size() != 0) {
            for(LiveSettingData setting : settings) {
                if("system".equals(setting.getType())) {
                    allTitleView.setText(setting.getDescribe());
                    allSwitch.setCheckedImmediately(setting.isSwitchOn());
                }
                else if("stranger_direct_message".equals(setting.getType())) {
                    unConcernTitleView.setText(setting.getDescribe());
                    unConcernSwitch.setCheckedImmediately(setting.isSwitchOn());
                }
                else if("following_live".equals(setting.getType())) {
                    concernTitleView.setText(setting.getDescribe());
                    concernSwitch.setCheckedImmediately(setting.isSwitchOn());
                }
            }
            // The offline tip is set only when the cache held settings; with an empty cache it
            // keeps its layout visibility.
            if (!ConnectionUtil.isNetworkConnected(getContext())) {
                systemOffTipView.setVisibility(View.VISIBLE);
            } else {
                systemOffTipView.setVisibility(View.GONE);
            }
        }
    }

    private void setupAdapter() {
        settingAdapter = new UserSettingAdapter(getContext(), R.layout.item_push_setting);
        settingAdapter.setOnLoadMoreListener(this);
        // Must stay equal to the page size 5 passed in showUserSettings.
        settingAdapter.setAutoLoadMoreSize(5);
        settingAdapter.setLoadMoreView(
                new FooterLoadMoreView().setDataSource(settingAdapter, 5));
        settingAdapter.setOnUserCheckedListener(this);
        setupRefresh();
        settingList.setAdapter(settingAdapter);
    }

    private void setupListeners() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        settingList.setLayoutManager(layoutManager);

        //系统推送总开关
        allSwitch.setOnPreCheckedChangeListener(new SwitchButton.OnPreCheckedChangeListener() {
            @Override
            public void onPreCheckedChange(boolean checked, boolean fromTouchEvent, boolean animate) {
                // switching off goes through a confirmation dialog first
                if (checked) {
                    showSystemOffDialog(!checked, fromTouchEvent, animate);
                } else {
                    StatisticsManager.getInstance().putButtonData("tssz.xxts");
                    saveSetting("system", !checked);
                    allSwitch.applyCheckedChange(fromTouchEvent, animate);
                }
            }


        });
        // The other two switches save their new state directly, with no confirmation.
        unConcernSwitch.setmOnUserCheckedChangeListener(new SwitchButton.OnUserCheckedChangeListener() {
            @Override
            public void onUserCheckedChanged(boolean checkState) {
                StatisticsManager.getInstance().putButtonData("tssz.wgzsx");
                saveSetting("stranger_direct_message", checkState);
            }
        });
        concernSwitch.setmOnUserCheckedChangeListener(new SwitchButton.OnUserCheckedChangeListener() {
            @Override
            public void onUserCheckedChanged(boolean checkState) {
                StatisticsManager.getInstance().putButtonData("tssz.zbxxts");
                saveSetting("following_live", checkState);
                // The per-user list is shown only while following-live is on.
                updateConcernListVisibility();
            }
        });

    }

    private void showSystemOffDialog(final boolean switchOn,
                                     final boolean fromTouchEvent, final boolean animate) {
        // The save and the visual flip happen only inside the dialog's click callback.
        SystemOffDialog.show(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View dialogView) {
                StatisticsManager.getInstance().putButtonData("tssz.xxts");
                saveSetting("system", switchOn);
                allSwitch.applyCheckedChange(fromTouchEvent, animate);
            }
        });
    }

    private void initViews(View contentView) {
        allTitleView = contentView.findViewById(R.id.push_all_title);
        allDescriptionView = contentView.findViewById(R.id.push_all_description);
        unConcernTitleView = contentView.findViewById(R.id.push_un_concern_title);
        concernTitleView = contentView.findViewById(R.id.push_concern_title);
        systemOffTipView = contentView.findViewById(R.id.tv_setting_system_off_tip);
        allSwitch = contentView.findViewById(R.id.button_all_switch);
        unConcernSwitch = contentView.findViewById(R.id.button_un_concern_switch);
        concernSwitch = contentView.findViewById(R.id.button_concern_switch);
        settingList = contentView.findViewById(R.id.concern_list);
        concernLayout = contentView.findViewById(R.id.concern_layout);
        // The loading overlay is built in code: it fills the concern layout with centered 18sp
        // text on a gray background.
        loadingView = new TextView(getContext());
        loadingView.setText(getString(R.string.loading));
        loadingView.setTextSize(18);
        loadingView.setTextColor(ContextCompat.getColor(getContext(),R.color.colorAccent));
        loadingView.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.home_gray));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingView.setLayoutParams(params);
        loadingView.setGravity(Gravity.CENTER);

        unConcernLayout = contentView.findViewById(R.id.view_setting_un_concern);
    }

    private void setupRefresh() {
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(settingAdapter, getContext(), settingList, new LoadMoreEmptyHelper.RefreshListener() {
            @Override
            public void OnRefresh() {

                // Without an active network the refresh does nothing, and the empty view stays as
                // it was.
                if(NetworkUtil.hasActiveNetwork()) {
                    settingPresenter.init();
                }

            }
        });
    }

    private void updateConcernListVisibility() {
        if (!concernSwitch.isChecked()) {
            settingList.setVisibility(View.GONE);
        } else {
            settingList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Records the flag, calls setUser(null, false), then queues the presenter's full settings
     * snapshot. It needs both presenter and syncTask, so it depends on the account check in
     * onCreate.
     */
    public void saveSetting(String type, boolean switchOn) {
        settingPresenter.setFlag(type, switchOn);
        settingPresenter.setUser(null, false);

        syncTask.enqueue(settingPresenter.getSettings());
    }

    @Override
    public void onUserChecked(UserInfo user, boolean checked) {
        // Per-user checks are only recorded in the presenter; unlike switch changes, they are not
        // queued to the worker here.
        settingPresenter.setUser(user, checked);
    }


    /**
     * The UI thread produces snapshots and this thread consumes them. LinkedBlockingQueue makes
     * add and poll thread-safe across the two, and the volatile flag makes stop() visible to the
     * worker.
     */
    private static class SettingSyncTask implements Runnable {
        private LinkedBlockingQueue<List<LiveSettingData>> pendingSettings = new LinkedBlockingQueue<>();
        private volatile boolean running = true;

        void stop() {
            this.running = false;
        }

        void enqueue(List<LiveSettingData> settings) {
            // Null snapshots are dropped, so the worker never writes a null list.
            if(settings != null) {
                pendingSettings.add(settings);
            }
        }

        @Override
        public void run() {
            try {
                while (running) {
                    // poll() waits up to 100 ms for a snapshot, so the loop sees stop() between
                    // waits.
                    List<LiveSettingData> settings = pendingSettings.poll(100, TimeUnit.MILLISECONDS);
                    if(settings != null) {
                        LiveSettingCache.updateSettings(settings);
                    }
                    else {
                        // After an empty poll it sleeps another 100 ms, so an idle cycle takes
                        // about 200 ms.
                        Thread.sleep(100);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
