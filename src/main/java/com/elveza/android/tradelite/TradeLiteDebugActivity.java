package com.elveza.android.tradelite;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.tradelite.bean.TradeLiteAppConfig;
import com.elveza.android.tradelite.util.ConfigStore;
import com.elveza.android.tradelite.util.ConfigTextUtil;
import com.elveza.android.tradelite.widget.AppConfigItemView;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.List;

public class TradeLiteDebugActivity extends BaseActivity implements View.OnClickListener {
    private TextView contentTextView;
    private LinearLayout backKeyLayout;
    private TextView rightButtonView;
    private TextView titleView, urlTextView;
    private Button sureButton;

    private Button cancelButton;
    private LinearLayout contentLayout;
    /**
     * currentConfig is edited in place and posted. defaultConfig only feeds the reset button.
     */
    private TradeLiteAppConfig currentConfig, defaultConfig;
    private List<TradeLiteAppConfig.BottommenuconfigBean.ContentBean> menuItems;
    private LinearLayout.LayoutParams itemLayoutParams =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
    /**
     * Set by buildUserInfo from menuItems.size(). It bounds the loops over contentLayout's
     * children.
     */
    private int itemCount;
    /**
     * Set by the confirm handler when at least one URL was accepted, and cleared again before
     * finishing.
     */
    private boolean isChangeConfig = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_lite_activity_debug);

        // Registration lets EventBus find this class's onEvent method. It is undone in onDestroy.
        EventBus.getDefault().register(this);
        isMultiWindowEnabled();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume rebuilds the item views from the stored config, so edits that
        // were never confirmed are discarded.
        initScreenSize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
        currentConfig = null;
        defaultConfig = null;
        menuItems = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back calls finish and still passes the key on to the superclass.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Subscriber method that EventBus finds when register is called in onCreate. It takes no
     * action.
     */
    public void onEvent(TradeLiteDebugActivity loginEvent) {
    }

    private void isMultiWindowEnabled() {
        urlTextView = (TextView) findViewById(R.id.trade_lite_app_config_tv1);
        contentTextView = (TextView) findViewById(R.id.trade_lite_app_config_tv2);
        backKeyLayout = (LinearLayout) findViewById(R.id.trade_lite_app_config_backKey_ll);
        rightButtonView = (TextView) findViewById(R.id.trade_lite_app_config_right_btn);
        titleView = (TextView) findViewById(R.id.trade_lite_app_config_title);
        contentLayout = (LinearLayout) findViewById(R.id.trade_lite_app_config_ll_content);
        sureButton = (Button) findViewById(R.id.trade_lite_app_config_sureBtn);
        cancelButton = (Button) findViewById(R.id.trade_lite_app_config_cancelBtn);
        backKeyLayout.setOnClickListener(this);
        rightButtonView.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Both JSON strings are parsed with Gson on each call. A null or empty current JSON yields a
     * null currentConfig, and buildUserInfo then leaves the list hidden.
     */
    private void initScreenSize() {
        titleView.setText("配置信息");
        String json = ConfigStore.getConfigJson();
        String json2 = ConfigStore.getDefaultConfigJson();
        urlTextView.setText("http://appconfig.example/android_app_1.0_index.view.txt");
        contentTextView.setText(ConfigTextUtil.format(json));
        Gson gson = new Gson();
        currentConfig = gson.fromJson(json, TradeLiteAppConfig.class);
        defaultConfig = gson.fromJson(json2, TradeLiteAppConfig.class);
        buildUserInfo();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.trade_lite_app_config_cancelBtn) {
            finish();
        } else if (v.getId() == R.id.trade_lite_app_config_backKey_ll) {
            finish();
        } else if (v.getId() == R.id.trade_lite_app_config_right_btn) {
            reportLoginSession();
        } else if (v.getId() == R.id.trade_lite_app_config_sureBtn) {
            // With no item views the button just closes the screen. Otherwise item view i is
            // paired with menuItems entry i.
            if (itemCount > 0) {
                for (int i = 0; i < itemCount; i++) {
                    AppConfigItemView appConfigItemView = (AppConfigItemView) contentLayout.getChildAt(i);
                    if (appConfigItemView.isUrlChanged()) {
                        TradeLiteAppConfig.BottommenuconfigBean.ContentBean bottomBean = menuItems.remove(i);
                        if (!TextUtils.isEmpty(appConfigItemView.getEditTextUrl())
                                && (appConfigItemView.getEditTextUrl().startsWith("http://")
                                || appConfigItemView.getEditTextUrl().startsWith("https://"))) {
                            bottomBean.jumpweburl = appConfigItemView.getEditTextUrl();
                            menuItems.add(i, bottomBean);
                            isChangeConfig = true;
                        } else {
                            menuItems.add(i, bottomBean);
                            Toast.makeText(this, appConfigItemView.getTextTag() + "配置有误，请修改配置", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                // Without an accepted change the activity stays open so the flagged items can be
                // corrected. The whole config is posted to subscribers such as
                // TradeLiteMainActivity.onEvent.
                if (isChangeConfig) {
                    currentConfig.bottommenuconfig.content = menuItems;
                    EventBus.getDefault().post(currentConfig);
                    isChangeConfig = false;
                    this.finish();
                }
            } else {
                finish();
            }
        }

    }

    /**
     * Expects the default config to list at least itemCount entries in the same order, and refills
     * each item view from the default entry at its position. menuItems and currentConfig are not
     * touched here.
     */
    private void reportLoginSession() {
        for (int i = 0; i < itemCount; i++) {
            AppConfigItemView appConfigItemView = (AppConfigItemView) contentLayout.getChildAt(i);
            appConfigItemView.setUrl(defaultConfig.bottommenuconfig.content.get(i));
        }
    }

    private void buildUserInfo() {
        // The list is hidden and emptied first, and shown again only after at least one item view
        // has been added.
        contentLayout.setVisibility(View.GONE);
        contentLayout.removeAllViews();
        if (currentConfig != null) {
            menuItems = currentConfig.bottommenuconfig.content;
            if (menuItems == null || menuItems.size() == 0) {
                return;
            }
            itemCount = menuItems.size();
            Context context = this;

            for (int i = 0; i < itemCount; i++) {
                AppConfigItemView appConfigItemView = new AppConfigItemView(context, menuItems.get(i));
                // Each view goes in at index i, so child i matches menuItems entry i; both click
                // handlers rely on this.
                contentLayout.addView(appConfigItemView, i, itemLayoutParams);
            }
            contentLayout.setVisibility(View.VISIBLE);
        }
    }
}
