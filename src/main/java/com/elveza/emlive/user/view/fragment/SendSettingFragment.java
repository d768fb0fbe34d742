/*
 * Shows three push-notification switches and a list of per-user settings. The switches are first
 * filled from LiveSettingManager's cached settings, then overwritten by whatever the presenter
 * delivers through the SendSettingView callbacks. When a user is signed in, onCreate builds the
 * presenter and starts a background PushSettingSaver. onActivityCreated then wires listeners,
 * builds the adapter, applies the cached settings, covers the list with a loading overlay and asks
 * the presenter to load. Each user toggle goes through setSwitchState, which updates the presenter
 * and queues the presenter's full settings list for the saver thread to persist in queue order.
 */
package com.elveza.emlive.user.view.fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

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

import com.elveza.android.util.NetworkUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.base.DefaultLoadMoreView;
import com.elveza.emlive.common.c.EventTracker;
import com.elveza.emlive.common.d.AdapterHelper;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.user.presenter.SendSettingPresenter;
import com.elveza.emlive.user.presenter.impl.SendSettingPresenterImpl;
import com.elveza.emlive.user.view.SendSettingView;
import com.elveza.emlive.user.view.adapter.PushSettingAdapter;
import com.elveza.calrarex.push.sdk.LiveSettingManager;
import com.elveza.calrarex.push.sdk.model.LiveSettingData;
import com.elveza.calrarex.push.sdk.model.UserInfo;
import com.elveza.calrarex.push.sdk.model.UserSetting;
import com.elveza.live.ui.switchbutton.SwitchButton;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SendSettingFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener,
        PushSettingAdapter.Callback, SendSettingView {

    private TextView allTitle;
    private TextView allDescription;
    private TextView unConcernTitle;
    private TextView concernTitle;
    private SwitchButton allSwitch;
    private SwitchButton unConcernSwitch;
    private SwitchButton concernSwitch;
    protected RecyclerView concernList;
    private TextView loadingView;
    private FrameLayout concernLayout;
    private RelativeLayout unConcernLayout;

    protected PushSettingAdapter adapter;
    /**
     * Stays null when AccountManager had no user info during onCreate; onActivityCreated and
     * onDestroy check for that before using it.
     */
    private SendSettingPresenter presenter;
    /**
     * Created alongside the presenter and owned by this fragment; onDestroy clears its flag and
     * drops the reference.
     */
    private PushSettingSaver pushSaver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter, session order and saver are set up only for a signed-in user, so without
        // one no data is loaded and nothing is saved.
        if (AccountManager.getUserInfo() != null) {
            this.presenter = new SendSettingPresenterImpl(this);
            sessionData.setSessionOrder("page.tssz");
            this.pushSaver = new PushSettingSaver();
            // The saver runs on its own thread from here until onDestroy, so queued settings are
            // written off the main thread.
            EMThreadFactory.newThread(ThreadPriority.NORMAL).start(this.pushSaver);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes are not resolved against a
        // container.
        View view = inflater.inflate(R.layout.fragment_send_setting, null, false);
        bindViews(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners (which also set the layout manager) come before the adapter, and cached
        // settings are applied before loadData, so the rows show stored values until the presenter
        // calls showSettings.
        initListeners();
        initAdapter();
        applyPushSettings();
        init();
        if (presenter != null) {
            presenter.loadData();
        }
    }

    private void init() {
        if (loadingView != null) {
            // The overlay fills concernLayout until removeLoadingView takes it out. The field is
            // null after that call, which is why it is checked.
            concernLayout.addView(loadingView);
        }
    }

    @Override
    public void removeLoadingView() {
        // Nulling the field after removal makes any later call do nothing.
        if (loadingView != null) {
            concernLayout.removeView(loadingView);
            loadingView = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.a("page_tssz");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.b("page_tssz");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
        if (pushSaver != null) {
            // stop() only clears the flag. The worker reads it again after its next poll()
            // returns.
            pushSaver.stop();
            pushSaver = null;
        }
    }

    @Override
    public void showSettings(LiveSettingData all, LiveSettingData unConcern,
            LiveSettingData concern) {
        // Each argument may be null. A null all or concern leaves those rows as they were, for
        // example with the cached values from applyPushSettings, while a null unConcern hides its
        // whole row.
        if (all != null) {
            allTitle.setText(all.getDescribe());
            allDescription.setText(all.getExplain());
            allSwitch.setCheckedImmediately(all.isSwitchOn());
        }

        if (unConcern != null) {
            unConcernTitle.setText(unConcern.getDescribe());
            unConcernSwitch.setCheckedImmediately(unConcern.isSwitchOn());
            unConcernLayout.setVisibility(View.VISIBLE);
        } else {
            unConcernLayout.setVisibility(View.GONE);
        }

        if (concern != null) {
            concernTitle.setText(concern.getDescribe());
            concernSwitch.setCheckedImmediately(concern.isSwitchOn());
        }
    }

    @Override
    public void showConcernList(List<UserSetting> list, String message) {
        // The list's visibility follows the concern switch before data is set, so with that switch
        // off the list stays hidden even when items arrive.
        updateConcernVisibility();
        // presenter.isRefresh() tells the helper whether this page replaces the list or extends
        // it.
        AdapterHelper.setListData(presenter.isRefresh(), list, 5, adapter, message,
                R.drawable.img_content_default, false, null, null, null);
    }

    @Override
    public void showMessage(String message) {
        AdapterHelper.showMessage(adapter, presenter.isRefresh(), message, R.drawable.img_content_default);
    }

    @Override
    public void showEmpty() {
        AdapterHelper.showEmpty(adapter, getContext(), presenter.isRefresh(), null);
    }

    // Load more: reloads the data after the configured delay
    @Override
    public void onLoadMoreRequested() {
        // new Handler() binds to the calling thread's looper, and the reload runs after the delay
        // from the load_more_delay resource.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadData();
            }
        }, getResources().getInteger(R.integer.load_more_delay));
    }

    /**
     * Matches each cached setting to a row by its type key and ignores unknown types. If a type
     * repeats, the last one wins. A null or empty list leaves the layout's defaults. The
     * explanation text is set only by showSettings.
     */
    private void applyPushSettings() {
        List<LiveSettingData> settings = LiveSettingManager.getSettings();
        if (settings == null || settings.size() == 0) {
            return;
        }

        for (LiveSettingData setting : settings) {
            if ("system".equals(setting.getType())) {
                allTitle.setText(setting.getDescribe());
                allSwitch.setCheckedImmediately(setting.isSwitchOn());
            } else if ("stranger_direct_message".equals(setting.getType())) {
                unConcernTitle.setText(setting.getDescribe());
                unConcernSwitch.setCheckedImmediately(setting.isSwitchOn());
            } else if ("following_live".equals(setting.getType())) {
                concernTitle.setText(setting.getDescribe());
                concernSwitch.setCheckedImmediately(setting.isSwitchOn());
            }
        }
    }

    private void initAdapter() {
        adapter = new PushSettingAdapter(getContext(), R.layout.item_push_setting);
        adapter.setOnLoadMoreListener((BaseQuickAdapter.RequestLoadMoreListener) this);
        adapter.c(5);
        adapter.a(new DefaultLoadMoreView());
        adapter.setCallback(this);
        // Pull-to-refresh is set up on concernList before the adapter is attached to it.
        initRefresh();
        concernList.setAdapter(adapter);
    }

    private void initListeners() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // The layout manager is set here because initListeners runs before initAdapter attaches
        // the adapter.
        concernList.setLayoutManager(manager);

        // Each switch records its tracking event and passes the same type key used by
        // applyPushSettings, plus the new state, to setSwitchState.
        allSwitch.setmOnUserCheckedChangeListener(new SwitchButton.OnUserCheckedChangeListener() {
            @Override
            public void onUserCheckedChanged(boolean z) {
                EventTracker.getInstance().track("tssz.xxts");
                setSwitchState("system", z);
            }
        });

        unConcernSwitch.setmOnUserCheckedChangeListener(
                new SwitchButton.OnUserCheckedChangeListener() {
                    @Override
                    public void onUserCheckedChanged(boolean z) {
                        EventTracker.getInstance().track("tssz.wgzsx");
                        setSwitchState("stranger_direct_message", z);
                    }
                });

        concernSwitch.setmOnUserCheckedChangeListener(
                new SwitchButton.OnUserCheckedChangeListener() {
                    @Override
                    public void onUserCheckedChanged(boolean z) {
                        EventTracker.getInstance().track("tssz.zbxxts");
                        setSwitchState("following_live", z);
                        // Only this switch also changes the layout: turning it off hides the list
                        // of followed users.
                        updateConcernVisibility();
                    }
                });
    }

    private void bindViews(View view) {
        allTitle = (TextView) view.findViewById(R.id.push_all_title);
        allDescription = (TextView) view.findViewById(R.id.push_all_description);
        unConcernTitle = (TextView) view.findViewById(R.id.push_un_concern_title);
        concernTitle = (TextView) view.findViewById(R.id.push_concern_title);

        allSwitch = (SwitchButton) view.findViewById(R.id.button_all_switch);
        unConcernSwitch = (SwitchButton) view.findViewById(R.id.button_un_concern_switch);
        concernSwitch = (SwitchButton) view.findViewById(R.id.button_concern_switch);

        concernList = (RecyclerView) view.findViewById(R.id.concern_list);
        concernLayout = (FrameLayout) view.findViewById(R.id.concern_layout);

        // The loading overlay is built in code rather than inflated. With MATCH_PARENT size and
        // centered text, it covers the whole list area once init adds it.
        loadingView = new TextView(getContext());
        loadingView.setText(getString(R.string.loading));
        loadingView.setTextSize(18);
        loadingView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        loadingView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_gray));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingView.setLayoutParams(params);
        loadingView.setGravity(Gravity.CENTER);

        // showSettings shows or hides this row depending on whether the presenter supplied that
        // setting.
        unConcernLayout = (RelativeLayout) view.findViewById(R.id.view_setting_un_concern);
    }

    private void initRefresh() {
        AdapterHelper.setupRefresh(adapter, getContext(), concernList,
                new AdapterHelper.ListRefreshCallback() {
                    @Override
                    public void OnRefresh() {
                        // A pull-to-refresh with no network requests nothing.
                        if (NetworkUtil.isNetworkAvailable()) {
                            presenter.loadData();
                        }
                    }
                });
    }

    private void updateConcernVisibility() {
        if (!concernSwitch.isChecked()) {
            concernList.setVisibility(View.GONE);
        } else {
            concernList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs the presenter and saver from onCreate. The switch is updated first so getSettings
     * includes the new value, and only then is the list queued for saving.
     */
    public void setSwitchState(String str, boolean z) {
        presenter.updateSwitch(str, z);
        presenter.updateUserInfo(null, false);
        pushSaver.enqueue(presenter.getSettings());
    }

    @Override
    public void updateUserInfo(UserInfo userInfo, boolean isDelete) {
        presenter.updateUserInfo(userInfo, isDelete);
    }

    // Saves queued push settings on a background thread
    private static class PushSettingSaver implements Runnable {

        /**
         * An unbounded FIFO: add never blocks, and lists are saved in the order they were
         * enqueued.
         */
        private LinkedBlockingQueue<List<LiveSettingData>> pendingLists;

        /**
         * Volatile so the worker thread sees a stop() made on the main thread.
         */
        private volatile boolean running;

        private PushSettingSaver() {
            pendingLists = new LinkedBlockingQueue<>();
            running = true;
        }

        void stop() {
            running = false;
        }

        void enqueue(List<LiveSettingData> list) {
            pendingLists.add(list);
        }

        /**
         * Waits on poll() for a list, rechecking the flag between waits, then saves each list one
         * at a time on this thread.
         */
        @Override
        public void run() {
            try {
                while (running) {
                    // poll waits at most 100 ms, then the empty branch sleeps another 100 ms, so
                    // the flag is rechecked about every 200 ms while idle. Lists still queued when
                    // the flag clears are not saved.
                    List<LiveSettingData> list = pendingLists.poll(100, TimeUnit.MILLISECONDS);
                    if (list != null) {
                        LiveSettingManager.saveSettings(list);
                    } else {
                        Thread.sleep(100);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
