/*
 * Shows push-notification settings: three switches, for the setting types in SYSTEM_KEY,
 * STRANGER_DIRECT_MESSAGE and FOLLOWING_LIVE, above a paged list of UserSetting entries. The
 * switches are filled first from PushSettingManager's local settings, and the presenter may later
 * overwrite them through showSettings. Each toggle the user makes is tracked and passed to the
 * presenter through saveSwitchSetting. The presenter loads the list one page at a time and hands
 * each result to showConcernList; showListError and showNetworkError show either a retry footer or
 * the empty view. onActivityCreated depends on the views that onCreateView bound, and the
 * presenter exists only if an account was present at onCreate.
 */
package com.elveza.emlive.view.fragment;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.NetworkUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.analytics.EventTracker;
import com.elveza.emlive.presenter.impl.SendSettingPresenterImpl;
import com.elveza.emlive.presenter.SendSettingPresenter;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.view.adapter.PushSettingAdapter;
import com.elveza.emlive.view.contract.SendSettingView;
import com.elveza.calrarex.push.sdk.PushSettingManager;
import com.elveza.calrarex.push.sdk.model.LiveSettingData;
import com.elveza.calrarex.push.sdk.model.UserInfo;
import com.elveza.calrarex.push.sdk.model.UserSetting;
import com.elveza.live.ui.switchbutton.SwitchButton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's load-more listener, as the listener for switches in list rows and as the
 * presenter's SendSettingView, so every callback lands back in this fragment.
 */
public class SendSettingFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, PushSettingAdapter.OnSwitchChangeListener, SendSettingView {

    /**
     * Type strings matched against LiveSettingData.getType() in loadLocalSettings and passed as
     * keys to presenter.updateSwitch; each pairs one switch with one setting.
     */
    private static final String SYSTEM_KEY = "system";
    private static final String STRANGER_DIRECT_MESSAGE = "stranger_direct_message";
    private static final String FOLLOWING_LIVE = "following_live";

    protected PushSettingAdapter adapter;
    protected RecyclerView recyclerView;
    private SwitchButton allSwitch;
    private SwitchButton unConcernSwitch;
    private SwitchButton concernSwitch;
    private TextView allTitleView;
    private TextView allDescriptionView;
    private TextView unConcernTitleView;
    private TextView concernTitleView;
    private TextView emptyTextView;
    private ImageView emptyImageView;
    /**
     * Overlay built in code in bindViews. It is set to null once removed, so after that both
     * addLoadingView and removeLoadingView do nothing.
     */
    private TextView loadingView;
    private FrameLayout concernLayout;
    private RelativeLayout unConcernSettingLayout;
    /**
     * Null when no account was present at onCreate; onActivityCreated and onDestroy check for that
     * before using it.
     */
    private SendSettingPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an account no presenter is built, so onActivityCreated starts no list load and
        // onDestroy has nothing to release.
        if (AccountManager.getAccount() != null) {
            presenter = new SendSettingPresenterImpl(this);
            sessionData.setSessionOrder("page.tssz");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view gets no layout params from the container.
        View view = inflater.inflate(R.layout.fragment_send_setting, null, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initListeners sets the layout manager before initAdapter attaches the adapter.
        // loadLocalSettings fills the switches before the overlay goes on and before the first
        // page request starts.
        initListeners();
        initAdapter();
        loadLocalSettings();
        addLoadingView();
        if (presenter != null) {
            presenter.loadConcernList();
        }
    }

    private void addLoadingView() {
        if (loadingView != null) {
            // The overlay matches its parent on both sides, so it covers all of concernLayout
            // until removeLoadingView runs.
            concernLayout.addView(loadingView);
        }
    }

    @Override
    public void removeLoadingView() {
        if (loadingView != null) {
            concernLayout.removeView(loadingView);
            loadingView = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking is paired: it starts in onResume and ends in onPause under the same
        // "page_tssz" name.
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
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void showSettings(LiveSettingData allData, LiveSettingData unConcernData, LiveSettingData concernData) {
        if (allData != null) {
            allTitleView.setText(allData.getDescribe());
            allDescriptionView.setText(allData.getExplain());
            allSwitch.setCheckedImmediately(allData.isSwitchOn());
        }
        if (unConcernData != null) {
            unConcernTitleView.setText(unConcernData.getDescribe());
            unConcernSwitch.setCheckedImmediately(unConcernData.isSwitchOn());
            unConcernSettingLayout.setVisibility(View.VISIBLE);
        } else {
            unConcernSettingLayout.setVisibility(View.GONE);
        }
        if (concernData != null) {
            concernTitleView.setText(concernData.getDescribe());
            concernSwitch.setCheckedImmediately(concernData.isSwitchOn());
        }
    }

    @Override
    public void showConcernList(List<UserSetting> list, String emptyErrorMsg) {
        // Runs before anything else, so the list is hidden whenever concernSwitch is off, whatever
        // the result holds.
        updateConcernListVisibility();

        // First page: a non-empty list hides the empty view and goes to adapter.a. The second call
        // gets true only for exactly 50 items, so 50 gives true and 37 gives false. A null or
        // empty first page shows the empty view only when adapter.e() is null or the adapter has
        // no items, so an existing list is not replaced.
        if (presenter.isFirstPage()) {
            if (list != null && list.size() > 0) {
                hideEmptyView();
                adapter.a(list);
                adapter.a(50, list.size() == 50);
            } else if (adapter.e() == null || adapter.getItemCount() <= 0) {
                adapter.a(new ArrayList<UserSetting>());
                showEmptyView(emptyErrorMsg, R.drawable.img_content_default);
            }
        } else {
            // Later pages: items go to adapter.b(list). A page shorter than 50, e.g. 12 items,
            // passes false to adapter.b(boolean) and hands an item_footer_end view to adapter.c; a
            // full page of 50 passes true and adds no footer.
            if (list != null && list.size() > 0) {
                adapter.b(list);
                if (list.size() < 50) {
                    adapter.b(false);
                    View endView = LayoutInflater.from(getContext()).inflate(R.layout.item_footer_end, (ViewGroup) recyclerView.getParent(), false);
                    adapter.c(endView);
                } else {
                    adapter.b(true);
                }
            } else {
                // An empty later page gets the same end footer, and the list scrolls to its last
                // position so that the footer comes into view.
                adapter.b(false);
                View endView = LayoutInflater.from(getContext()).inflate(R.layout.item_footer_end, (ViewGroup) recyclerView.getParent(), false);
                adapter.c(endView);
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                recyclerView.invalidate();
            }
        }
    }

    @Override
    public void showListError(String errorString) {
        // With no items the message goes into the empty view. Otherwise a tappable error footer is
        // set, and a tap clears it with c(null) before the presenter requests the list again.
        if (adapter.getItemCount() <= 0) {
            showEmptyView(errorString, R.drawable.img_content_default);
        } else {
            adapter.b(false);
            View errorView = LayoutInflater.from(getContext()).inflate(R.layout.item_footer_network_error, recyclerView, false);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.c(null);
                    presenter.loadConcernList();
                }
            });
            adapter.c(errorView);
        }
    }

    @Override
    public void showNetworkError() {
        // Unlike showListError, this picks the empty view or the footer by whether the presenter
        // is on its first page, not by item count, and it uses the network_error text with the
        // signal image.
        if (presenter.isFirstPage()) {
            showEmptyView(getString(R.string.network_error), R.drawable.img_signal_default);
        } else {
            adapter.b(false);
            View errorView = LayoutInflater.from(getContext()).inflate(R.layout.item_footer_network_error, recyclerView, false);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.c(null);
                    presenter.loadConcernList();
                }
            });
            adapter.c(errorView);
        }
    }

    // load the next page after a short delay
    @Override
    public void onLoadMoreRequested() {
        // The no-argument Handler binds to the calling thread's looper, so the presenter call runs
        // on that thread 1000 ms after the request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadConcernList();
            }
        }, 1000);
    }

    /**
     * Fills titles and switch states from stored settings so they show before the presenter
     * answers. Entries of any other type are ignored, and a null or empty list leaves the layout's
     * defaults. Unlike showSettings, it leaves allDescriptionView and the visibility of the
     * unConcern row unchanged.
     */
    private void loadLocalSettings() {
        List<LiveSettingData> list = PushSettingManager.getLocalSettings();
        if (list != null && list.size() != 0) {
            for (LiveSettingData data : list) {
                if (SYSTEM_KEY.equals(data.getType())) {
                    allTitleView.setText(data.getDescribe());
                    allSwitch.setCheckedImmediately(data.isSwitchOn());
                } else if (STRANGER_DIRECT_MESSAGE.equals(data.getType())) {
                    unConcernTitleView.setText(data.getDescribe());
                    unConcernSwitch.setCheckedImmediately(data.isSwitchOn());
                } else if (FOLLOWING_LIVE.equals(data.getType())) {
                    concernTitleView.setText(data.getDescribe());
                    concernSwitch.setCheckedImmediately(data.isSwitchOn());
                }
            }
        }
    }

    private void initAdapter() {
        // Needs recyclerView from bindViews: it is the parent used for the footer's layout params
        // and the view that receives the adapter.
        adapter = new PushSettingAdapter(getContext(), R.layout.item_push_setting);
        adapter.setOnLoadMoreListener((BaseQuickAdapter.RequestLoadMoreListener) this);
        adapter.a(50, true);
        // This local variable shadows the loadingView field, so the overlay field is left
        // untouched; recyclerView is passed only for layout params, with attach set to false.
        View loadingView = LayoutInflater.from(getContext()).inflate(R.layout.item_footer_loading, recyclerView, false);
        adapter.a(loadingView);
        adapter.setOnSwitchChangeListener((PushSettingAdapter.OnSwitchChangeListener) this);
        // Must run after the adapter exists, because initEmptyView reads its text and image back
        // through adapter.e().
        initEmptyView();
        recyclerView.setAdapter(adapter);
    }

    private void initListeners() {
        // The layout manager is set here, before initAdapter calls setAdapter.
        LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(getActivity());
        recyclerViewLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        // Each listener tracks an event and saves its key. Only the concern switch also re-checks
        // list visibility, so switching it off hides the list at once and switching it on shows
        // it.
        allSwitch.setmOnUserCheckedChangeListener(new SwitchButton.OnUserCheckedChangeListener() {
            @Override
            public void onUserCheckedChanged(boolean checked) {
                EventTracker.getInstance().track("tssz.xxts");
                saveSwitchSetting(SYSTEM_KEY, checked);
            }
        });
        unConcernSwitch.setmOnUserCheckedChangeListener(new SwitchButton.OnUserCheckedChangeListener() {
            @Override
            public void onUserCheckedChanged(boolean checked) {
                EventTracker.getInstance().track("tssz.wgzsx");
                saveSwitchSetting(STRANGER_DIRECT_MESSAGE, checked);
            }
        });
        concernSwitch.setmOnUserCheckedChangeListener(new SwitchButton.OnUserCheckedChangeListener() {
            @Override
            public void onUserCheckedChanged(boolean checked) {
                EventTracker.getInstance().track("tssz.zbxxts");
                saveSwitchSetting(FOLLOWING_LIVE, checked);
                updateConcernListVisibility();
            }
        });
    }

    private void bindViews(View rootView) {
        allTitleView = (TextView) rootView.findViewById(R.id.push_all_title);
        allDescriptionView = (TextView) rootView.findViewById(R.id.push_all_description);
        unConcernTitleView = (TextView) rootView.findViewById(R.id.push_un_concern_title);
        concernTitleView = (TextView) rootView.findViewById(R.id.push_concern_title);
        allSwitch = (SwitchButton) rootView.findViewById(R.id.button_all_switch);
        unConcernSwitch = (SwitchButton) rootView.findViewById(R.id.button_un_concern_switch);
        concernSwitch = (SwitchButton) rootView.findViewById(R.id.button_concern_switch);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.concern_list);
        concernLayout = (FrameLayout) rootView.findViewById(R.id.concern_layout);
        // Built in code rather than found in the layout; addLoadingView attaches it later, in
        // onActivityCreated.
        loadingView = new TextView(getContext());
        loadingView.setText(getString(R.string.loading));
        loadingView.setTextSize(18);
        loadingView.setTextColor(ContextCompat.getColor(getContext(), R.color.haitun_blue));
        loadingView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_gray));
        // LinearLayout's MATCH_PARENT is the same inherited ViewGroup.LayoutParams constant, so
        // the overlay still fills the FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        loadingView.setLayoutParams(params);
        loadingView.setGravity(Gravity.CENTER);
        unConcernSettingLayout = (RelativeLayout) rootView.findViewById(R.id.view_setting_un_concern);
    }

    private void initEmptyView() {
        // recyclerView's parent is passed only for layout params; attach is false.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false);
        adapter.d(emptyView);
        emptyTextView = (TextView) adapter.e().findViewById(R.id.tv_empty);
        emptyImageView = (ImageView) adapter.e().findViewById(R.id.img_empty);

        // A tap on the empty view retries the load only while NetworkUtil reports a network; with
        // no network the tap does nothing.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtil.isNetworkAvailable()) {
                    presenter.loadConcernList();
                }
            }
        });
    }

    private void showEmptyView(String error, int resId) {
        // Counterpart of hideEmptyView, which uses GONE so that the two views take no space while
        // hidden.
        emptyTextView.setText(error);
        emptyImageView.setImageResource(resId);
        emptyTextView.setVisibility(View.VISIBLE);
        emptyImageView.setVisibility(View.VISIBLE);
    }

    private void updateConcernListVisibility() {
        if (!concernSwitch.isChecked()) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmptyView() {
        emptyTextView.setVisibility(View.GONE);
        emptyImageView.setVisibility(View.GONE);
    }

    /**
     * Each toggle makes two presenter calls: updateSwitch gets the key and its new state, then
     * updateUserSetting gets a null user and false.
     */
    public void saveSwitchSetting(String keyName, boolean isOn) {
        presenter.updateSwitch(keyName, isOn);
        presenter.updateUserSetting(null, false);
    }

    @Override
    public void updateUserSetting(UserInfo userInfo, boolean isChecked) {
        presenter.updateUserSetting(userInfo, isChecked);
    }
}
