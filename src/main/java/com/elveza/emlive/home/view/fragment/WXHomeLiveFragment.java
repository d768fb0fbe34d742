/*
 * Hosts the home live page: a Weex-rendered view inside a title layout with a left message button
 * and a right menu button. onCreate registers for EventBus events and creates the message
 * presenter. onCreateView inflates the layout and picks the starting tab index, and
 * onActivityCreated wires up the container and the buttons. When the Weex view arrives in
 * onViewCreated, it replaces any earlier one in the container and receives the start index through
 * a global event. Unread-message state comes back as DirectMessageEvent, which switches the left
 * icon between its normal and badge images.
 */
package com.elveza.emlive.home.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.WxBaseFragment;
import com.elveza.emlive.common.tracking.EventTracker;
import com.elveza.emlive.common.util.StatusBarUtil;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.home.view.activity.HomeActivity;
import com.elveza.emlive.privatemsg.presenter.MessagePresenter;
import com.elveza.emlive.privatemsg.presenter.impl.MessagePresenterImpl;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.taobao.weex.WXSDKInstance;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页-直播Fragment
 */
public class WXHomeLiveFragment extends WxBaseFragment implements View.OnClickListener {
    /**
     * Session order key passed to sessionTracker in onCreate.
     */
    public static final String PAGE_ID_HOME_LIVE = "page.sy";

    private ViewGroup container;
    private ImageView leftMenuView;
    private ImageView rightMenuView;
    private View statusBar;
    /**
     * Tab index sent to the Weex page as "index"; resolveStartIndex sets it before the view
     * exists, and it defaults to 0.
     */
    private int currentIndex = 0;
    /**
     * Last Weex view added to container, kept so a later render can remove it first.
     */
    private View weexView;

    private MessagePresenter presenter;

    public WXHomeLiveFragment() {
        // Nuwa hotfix reference; never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; without this registration the onEventMainThread
        // handler never receives DirectMessageEvent.
        EventBus.getDefault().register(this);
        sessionTracker.setSessionOrder(PAGE_ID_HOME_LIVE);
        presenter = new MessagePresenterImpl();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks unread messages each time the page comes back to the foreground, so the badge
        // stays current.
        presenter.checkUnreadMessage();
        MobclickAgent.a("page_sy");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.b("page_sy");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent and not attached; the returned view is attached by the fragment
        // machinery itself.
        View view = inflater.inflate(R.layout.fragment_home_live_wx, null, false);
        initViews(view);
        // Runs here, before onViewCreated can fire, so the index is ready when the Weex view is
        // attached.
        resolveStartIndex();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        buildRenderParams();
    }

    private void initViews(View view) {
        // Assigns the inherited contentView to the title layout.
        contentView = view.findViewById(R.id.layout_title);

        // 设置状态栏高度
        statusBar = view.findViewById(R.id.status_bar);
        // The status bar view is optional in the layout; when present, its height is fitted to the
        // device status bar.
        if (statusBar != null) {
            StatusBarUtil.fitStatusBar(getActivity(), statusBar);
        }

        leftMenuView = (ImageView) view.findViewById(R.id.iv_left_menu);
        rightMenuView = (ImageView) view.findViewById(R.id.iv_right_menu);

        // WEEX容器
        container = (ViewGroup) view.findViewById(R.id.container);
    }

    private void buildRenderParams() {
        // Needs container from initViews, so this must run after onCreateView.
        addLayoutListener(container);

        leftMenuView.setOnClickListener(this);
        rightMenuView.setOnClickListener(this);
    }

    @Override
    protected String getPageName() {
        return "WXHomeLiveFragment";
    }

    @Override
    protected String getBundlePath() {
        return "home/home-live.js";
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        LogUtil.i("WXHomeLiveFragment", "weex onViewCreated");
        // Removes the previously attached Weex view only if it is still a child of container, so a
        // repeated render replaces it instead of stacking a second one.
        if (weexView != null && container != null) {
            if (weexView.getParent() == container) {
                container.removeView(weexView);
            }
        }
        if (container != null) {
            weexView = view;
            container.addView(view);
            container.requestLayout();
            Map<String, Object> map = new HashMap<>();
            map.put("index", currentIndex);
            // Tells the Weex page which tab to show, e.g. {"index": 1} when the activity was
            // opened with type "hot_life".
            wxInstance.fireGlobalEventCallback("setCurrentIndex", map);
            LogUtil.i("WXHomeLiveFragment", "weex renderSuccess");
        }
    }

    private void resolveStartIndex() {
        Activity activity = getActivity();
        // Only a HomeActivity's intent is read; any other host leaves currentIndex at 0.
        if (activity != null && activity instanceof HomeActivity) {
            String pageType = null;
            String index = null;
            Intent intent = activity.getIntent();
            if (intent != null) {
                pageType = intent.getStringExtra("page");
                index = intent.getStringExtra("type");
            }

            // A "home_live_hot" page extra selects the tab from "type": "hot" gives 0, "hot_life"
            // 1, "hot_money" 2, and any other type keeps the current value. Without that page
            // extra, the "home_page" preference is used, defaulting to 0.
            if ("home_live_hot".equals(pageType)) {
                if ("hot".equals(index)) {
                    currentIndex = 0;
                } else if ("hot_life".equals(index)) {
                    currentIndex = 1;
                } else if ("hot_money".equals(index)) {
                    currentIndex = 2;
                }
            } else {
                currentIndex = PreferenceUtil.getInt("home_page", 0);
            }
        }
    }

    private void updateMenuIcon(boolean hasUnread) {
        if (hasUnread) {
            leftMenuView.setImageResource(R.drawable.btn_home_message_badge);
        } else {
            // show normal background
            leftMenuView.setImageResource(R.drawable.btn_home_message_normal);
        }
    }

    /**
     * EventBus calls this on the main thread, so views can be touched directly. Type 12 carries a
     * boolean unread flag in data, type 100 asks for a fresh check, and other types are ignored.
     */
    public void onEventMainThread(DirectMessageEvent event) {
        switch (event.type) {
            case 12:
                // The cast unboxes data, so for this type data must be a non-null Boolean.
                updateMenuIcon((boolean) event.data);
                break;

            case 100:
                presenter.checkUnreadMessage();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each button opens its page and then records its own tracking key.
        switch (v.getId()) {
            case R.id.iv_left_menu:
                Navigator.openMessagePage(getContext());
                EventTracker.getInstance().trackEvent("sy.xx");
                break;
            case R.id.iv_right_menu:
                Navigator.openRightMenuPage(getContext());
                EventTracker.getInstance().trackEvent("sy.ss");
                break;
        }
    }
}
