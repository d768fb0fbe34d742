/*
 * Shows one user's social posts through SocialListFragment, created with the user_id extra. The
 * title bar depends on whose list it is: the logged-in user gets the my_langke title and a more
 * icon that opens a bottom menu, and another user gets user_name when present. Leaving by the
 * system back key or the title-bar back both call setResultNeedRefresh on the fragment first.
 * Activity results are forwarded to the fragment while it is added.
 */
package com.elveza.modulesocial.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.TitleBar;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.widget.BottomMenuDialog;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.view.fragment.SocialListFragment;

/**
 * 轮播列表(目前指社区)
 */
public class SocialListActivity extends BaseActivity {
    private SocialListFragment fragment;
    /**
     * Both are read from the intent in onCreate and are null when the extras are missing.
     */
    private String userId;
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra("user_id");
        userName = getIntent().getStringExtra("user_name");
        setContentView(R.layout.activity_social_list);
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The fragment is created through newInstance with the extra user id.
            fragment = SocialListFragment.newInstance(userId);
            ft.add(R.id.activity_social_list, fragment);
            ft.commit();
        } else {
            // A recreated screen keeps the fragment that the manager restored.
            fragment = (SocialListFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.activity_social_list);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null && fragment.isAdded()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void initContent() {

    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // A missing or empty user id skips both branches, and a foreign id without a name also
        // leaves the title as the base class set it.
        if (!TextUtils.isEmpty(userId)) {
            // Comparing against the logged-in user's id decides whether this is the user's own
            // list.
            if (userId.equals(UserManager.getUser2().getId())) {
                setTitleText(getString(R.string.my_langke));
                addIconAction(new TitleBar.IconAction(R.drawable.btn_circle_detail_more) {
                    @Override
                    public void onActionClick(View v) {
                        showMoreMenu();
                    }
                });
            } else if (!TextUtils.isEmpty(userName)) {
                setTitleText(userName);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // setResultNeedRefresh runs before leaving by either the system back or the title back.
        fragment.setResultNeedRefresh();
        super.onBackPressed();
    }

    @Override
    protected void onBackClick() {
        fragment.setResultNeedRefresh();
        // finish() is called directly; going through onBackPressed would run setResultNeedRefresh
        // a second time.
        finish();
    }

    /**
     * The menu's labels and item ids come from paired string and id arrays, and the listener
     * receives the chosen item's id. Id 0 records a statistics button event, closes the menu and
     * opens the history messages; any other id only closes the menu.
     */
    private void showMoreMenu() {
        final BottomMenuDialog dialog = new BottomMenuDialog();
        dialog.setItems(R.array.social_action_type);
        dialog.setItemsIds(R.array.social_action_ids);
        dialog.setListener(new BottomMenuDialog.BottomMenuItemClickListener() {
            @Override
            public void onItemClick(int resId) {
                if (resId == 0) {
                    StatisticsManager.getInstance().putButtonData("wdlkq.lsxx");
                    dialog.dismiss();
                    AppNavigator.openHistoryMsg(SocialListActivity.this);
                } else {
                    dialog.dismiss();
                }
            }
        });
        // The tag names the dialog inside the fragment manager.
        dialog.show(getSupportFragmentManager(), "report_menu_dialog");
    }
}
