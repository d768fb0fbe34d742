/*
 * Hosts a bottom tab bar built from the bottom-menu config, with one lazily created web fragment
 * per tab shown in the content area. onCreate picks an image suffix from the screen density and
 * loads the config in initScreenSize. reportLoginSession then builds the tab views, wires their
 * clicks, schedules creation of every tab fragment, adds the current tab's fragment and marks its
 * tab selected. A tab switch hides the old fragment and shows or adds the new one, and
 * currentIndex tracks the visible tab. A TradeLiteAppConfig posted on the EventBus removes the
 * existing fragments, saves the new config and rebuilds everything from tab 0. Whenever the window
 * gains focus and the disclaimer has not been confirmed, a disclaimer alert is shown.
 */
package com.elveza.android.tradelite;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.tradelite.bean.TabInfo;
import com.elveza.android.tradelite.bean.TradeLiteAppConfig;
import com.elveza.android.tradelite.util.ConfigStore;
import com.elveza.android.tradelite.widget.BottomMenuItemView;
import com.elveza.android.util.log.DebugLog;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.List;

public class TradeLiteMainActivity extends BaseActivity {


    private LinearLayout bottomMenuContainer;
    /**
     * Number of tab views, read from the container in removeProgressBar. selectTab and
     * isMultiWindowEnabled loop up to it.
     */
    private int tabCount;
    /**
     * One slot per menu entry, filled on demand by getFragment. buildUserInfo replaces the array
     * whenever it runs with a non-empty menu.
     */
    private TradeLiteWebViewFragment[] fragments;
    /**
     * Index of the tab whose fragment is visible. switchFragment sets it, and a config change
     * resets it to 0.
     */
    private int currentIndex;
    /**
     * Main-thread handler that defers fragment pre-creation until after the current message.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected TradeLiteAppConfig config;
    /**
     * Weight 1 with MATCH_PARENT gives every tab an equal share of the container.
     */
    private LinearLayout.LayoutParams tabItemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT, 1);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_lite_activity_main);
        EventBus.getDefault().register(this);
        DebugLog.setEnabled(true);
        requestStoragePermissions();
        // The config must be loaded by initScreenSize before reportLoginSession builds the tabs
        // and fragments from it.
        initScreenSize();
        reportLoginSession();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Checked on every focus gain. The flag is written only by the confirm button's listener,
        // so until it is pressed, each regained focus shows the alert again.
        if (hasFocus && !ConfigStore.getBoolean(Constants.KEY_DISCLAIMER_CONFIRMED)) {
            String title = getResources().getString(R.string.trade_lite_string_disclaime_title);
            String content = getResources().getString(R.string.trade_lite_string_disclaime_content);
            String right = getResources().getString(R.string.trade_lite_string_disclaime_button_confirm);
            TradeLiteAlertDialogFragment dialogFragment = TradeLiteAlertDialogFragment.newInstance(title, content, right,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ConfigStore.putBoolean(Constants.KEY_DISCLAIMER_CONFIRMED, true);
                        }
                    }
            );
            dialogFragment.showAlert(getSupportFragmentManager());
        }
    }

    /**
     * 配置修改后重建页面
     */
    public void onEvent(TradeLiteAppConfig config) {
        // Fragments are removed only when the new config has menu entries. The removal runs
        // immediately so that reportLoginSession can add a fresh fragment to the same container.
        // The posted config is then saved through ConfigStore and the UI is rebuilt from tab 0.
        this.config = config;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        List<TradeLiteAppConfig.BottommenuconfigBean.ContentBean> contentBeans = this.config.bottommenuconfig.content;
        if (contentBeans != null && contentBeans.size() > 0) {
            int size = fragments.length;
            for (int i = 0; i < size; i++) {
                if (fragments[i] != null)
                    transaction.remove(fragments[i]);
            }
        }
        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
        ConfigStore.saveConfig(this.config);
        currentIndex = 0;
        reportLoginSession();
    }


    private void initScreenSize() {
        // Requires the launching intent to carry extras. The config_data extra is saved as the
        // default config. A stored config JSON, if present, takes priority over it; otherwise the
        // extra is also saved as the current config.
        config = (TradeLiteAppConfig) getIntent().getExtras().getSerializable("config_data");
        ConfigStore.saveDefaultConfig(this.config);
        String json = ConfigStore.getConfigJson();
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            this.config = gson.fromJson(json, TradeLiteAppConfig.class);
        } else {
            ConfigStore.saveConfig(this.config);
        }
    }

    private void reportLoginSession() {
        // Order matters. buildUserInfo creates the tab views and the fragments array.
        // removeProgressBar counts and wires the tabs. isMultiWindowEnabled posts pre-creation of
        // all fragments. Then the current fragment is added, and executePendingTransactions runs
        // the add at once rather than on a later loop.
        buildUserInfo();
        removeProgressBar();
        isMultiWindowEnabled();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.tab_main_content, getFragment(currentIndex))
                .commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
        selectTab(currentIndex);
    }

    private void buildUserInfo() {
        bottomMenuContainer = (LinearLayout) findViewById(R.id.trade_lite_home_bottommenu_container);
        // Old tab views are cleared first, so a rebuild after a config change keeps no stale tabs.
        // The container stays hidden when there is no config or no menu entry.
        bottomMenuContainer.removeAllViews();
        bottomMenuContainer.setVisibility(View.GONE);

        if (config != null) {
            List<TradeLiteAppConfig.BottommenuconfigBean.ContentBean> contentBeans = this.config.bottommenuconfig.content;
            if (contentBeans == null || contentBeans.size() == 0) {
                return;
            }
            fragments = new TradeLiteWebViewFragment[contentBeans.size()];
            Context context = this;
            int length = contentBeans.size();

            for (int i = 0; i < length; i++) {
                TabInfo entity = new TabInfo();
                entity.title = contentBeans.get(i).title;
                entity.jumpUrl = contentBeans.get(i).jumpweburl;
                entity.imageUrl1 = contentBeans.get(i).imageurl1;
                entity.imageUrl2 = contentBeans.get(i).imageurl2;
                BottomMenuItemView bottomTabView = new BottomMenuItemView(context, entity);
                bottomMenuContainer.addView(bottomTabView, i, tabItemParams);
            }
            bottomMenuContainer.setVisibility(View.VISIBLE);
        }
    }

    private void removeProgressBar() {
        tabCount = bottomMenuContainer.getChildCount();
        // tabIndex is a final copy so each listener keeps its own position. Clicking a tab that is
        // already selected does nothing. Otherwise the tab is marked and the fragments are
        // switched, with currentIndex still holding the old index when switchFragment is called.
        for (int i = 0; i < tabCount; i++) {
            final int tabIndex = i;
            ((BottomMenuItemView) bottomMenuContainer.getChildAt(i)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!((BottomMenuItemView) bottomMenuContainer.getChildAt(tabIndex)).selected) {
                        selectTab(tabIndex);
                        switchFragment(currentIndex, tabIndex);
                    }
                }
            });
        }
    }

    private void selectTab(int index) {
        // Deselects every tab, then selects the one at index, which must be below tabCount.
        for (int i = 0; i < tabCount; ++i) {
            ((BottomMenuItemView) bottomMenuContainer.getChildAt(i)).deselect();
        }
        ((BottomMenuItemView) bottomMenuContainer.getChildAt(index)).select();
    }

    private void switchFragment(int oldIndex, int newIndex) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        TradeLiteWebViewFragment oldFragment = getFragment(oldIndex);
        TradeLiteWebViewFragment newFragment = getFragment(newIndex);
        // A fragment that has not been added yet is added while the old one is only hidden, so
        // tabs keep their page state. Example: going from tab 0 to tab 2 the first time hides
        // fragment 0 and adds fragment 2; going back hides 2, shows 0 and calls onResume on 0.
        // onPause and onResume are called directly because hide and show do not change a
        // fragment's lifecycle state.
        if (!newFragment.isAdded()) {
            transaction.hide(oldFragment).add(R.id.tab_main_content, newFragment).commitAllowingStateLoss();
            oldFragment.onPause();
        } else {
            transaction.hide(oldFragment).show(newFragment).commitAllowingStateLoss();
            oldFragment.onPause();
            newFragment.onResume();
        }
        currentIndex = newIndex;
        getSupportFragmentManager().executePendingTransactions();
    }

    private TradeLiteWebViewFragment getFragment(int index) {
        // Creates and caches the fragment on first use. index must lie inside the fragments array.
        if (fragments[index] == null)
            fragments[index] = createFragment(index);

        return fragments[index];
    }

    /**
     * 预先创建所有标签页的Fragment
     */
    public void isMultiWindowEnabled() {
        // Posting defers the loop until the current message is done, by which point tabCount is
        // set. The fragments are only created and cached here, not added.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < tabCount; i++) {
                    getFragment(i);
                }
            }
        });
    }

    public TradeLiteWebViewFragment createFragment(int position) {
        TradeLiteWebViewFragment tabFragment = new TradeLiteWebViewFragment();
        Bundle arguments = new Bundle();
        // The tab's jumpweburl is passed both as the page URL and as the root URL that
        // TradeLiteWebViewFragment compares pages against. contenttype becomes that fragment's
        // page type.
        arguments.putString("url", config.bottommenuconfig.content.get(position).jumpweburl);
        arguments.putBoolean("isShowTitle", true);
        arguments.putString("lefttitle", "");
        arguments.putString("leftbtn", "");
        arguments.putString("rightbtn", "刷新");
        arguments.putString("leftbtn", "关闭");
        arguments.putInt(Constants.KEY_CONTENT_TYPE, config.bottommenuconfig.content.get(position).contenttype);
        arguments.putString(Constants.KEY_ROOT_URL, config.bottommenuconfig.content.get(position).jumpweburl);

        tabFragment.setArguments(arguments);
        return tabFragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the activity is not finishing, D-pad left/right, menu and search are consumed
        // without action. Back goes to the visible fragment's handleBackPressed when that fragment
        // exists, and every other key gets default handling. While finishing, every key is
        // consumed.
        if (!this.isFinishing()) {
            if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT &&
                    keyCode != KeyEvent.KEYCODE_DPAD_LEFT &&
                    keyCode != KeyEvent.KEYCODE_MENU &&
                    keyCode != KeyEvent.KEYCODE_SEARCH) {
                if (keyCode == KeyEvent.KEYCODE_BACK && fragments != null && fragments.length > currentIndex &&
                        fragments[currentIndex] != null)
                    fragments[currentIndex].handleBackPressed();
                else
                    return super.onKeyDown(keyCode, event);
            }
        }
        return true;
    }


    private void requestStoragePermissions() {
        // A densityDpi of 480 or more picks "@3x", 320 to 479 picks "@2x", and anything lower gets
        // no suffix. For example, 420 dpi gives "@2x".
        int densityDpi = getDensityDpi();
        if (densityDpi >= 480) Constants.imageSuffix = "@3x";
        else if (densityDpi >= 320) Constants.imageSuffix = "@2x";
        else Constants.imageSuffix = "";
    }

    private int getDensityDpi() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return displayMetrics.densityDpi;
    }

}
