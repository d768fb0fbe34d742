/*
 * Shows a user's social posts in a SocialListFragment for the "user_id" extra. If that id is the
 * current user's, the title uses the "my" string and a title action logs an event and opens the
 * history screen. For other users a non-empty "user_name" becomes the title. Both back paths ask
 * the fragment to set its refresh result before leaving.
 */
package com.elveza.emlive.social.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.c.EventTracker;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.social.view.fragment.SocialListFragment;
import com.elveza.live.ui.TitleBar;

/**
 * 动态列表界面（查看我的直播动态和他人动态）
 *
 */
public class SocialListActivity extends BaseActivity {

    /**
     * Kept after onCreate because both back handlers call into it.
     */
    private SocialListFragment listFragment;

    // 用户id
    private String userId;
    // 昵称
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userId = getIntent().getStringExtra("user_id");
        userName = getIntent().getStringExtra("user_name");

        setContentView(R.layout.activity_social_list);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        listFragment = SocialListFragment.newInstance(userId);
        transaction.add(R.id.activity_social_list, listFragment);
        transaction.commit();

    }

    @Override
    public void initListener() {
        // An empty or missing user id leaves the default title and adds no action.
        if (!TextUtils.isEmpty(userId)) {
            if (userId.equals(UserManager.getCurrentUser().getId())) {
                setTitleText(getString(R.string.my_langke));

                addTitleAction(new TitleBar.TitleAction(getResources().getString(R.string.history_social_info)) {
                    @Override
                    public void onClick(View v) {
                        // The event is logged before navigation starts.
                        EventTracker.getInstance().track("wdlkq.lsxx");
                        Navigator.openHistorySocial(SocialListActivity.this);
                    }
                });
            } else {
                if (!TextUtils.isEmpty(userName)) {
                    setTitleText(userName);
                }

            }
        }

    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onBackPressed() {
        // Both exits call listFragment.setRefreshResult() before leaving; keep onBackPressed and
        // onTitleBarBack in step.
        listFragment.setRefreshResult();

        super.onBackPressed();
    }

    @Override
    protected void onTitleBarBack() {
        // The title-bar back finishes directly instead of going through onBackPressed, so it
        // repeats the setRefreshResult call.
        listFragment.setRefreshResult();

        finish();
    }


}
