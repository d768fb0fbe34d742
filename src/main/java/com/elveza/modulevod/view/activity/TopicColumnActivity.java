/*
 * Shows one topic column in a TopicColumnFragment, with the title in the title bar and a share
 * icon for a share scene built from intent extras. onCreate reads the topic id, title and share
 * fields, builds the scene, adds the fragment and records a session order. onResume and onPause
 * report the start and end of the page using the title, and onResume also records a button event
 * with the topic id.
 */
package com.elveza.modulevod.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elveza.live.ui.TitleBar;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.statistics.UmengAnalytics;
import com.elveza.modulevod.R;
import com.elveza.modulevod.view.fragment.TopicColumnFragment;
import com.vellebex.android.socialsdk.SocialSdk;
import com.vellebex.android.socialsdk.model.SocialShareScene;

public class TopicColumnActivity extends BaseActivity {
    private String topicId;
    private String title;
    private SocialShareScene shareScene;
    private String shareType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing title or topic id is null and shows up as the text null in the statistics keys
        // built below.
        topicId = getIntent().getStringExtra("topic_column_topic_id");
        title = getIntent().getStringExtra("topic_column_title");
        shareType = getIntent().getStringExtra("share_type");
        String shareTitle = getIntent().getStringExtra("share_app_title");
        String shareDesc = getIntent().getStringExtra("share_app_desc");
        String shareUrl = getIntent().getStringExtra("share_app_url");
        String shareImgUrl = getIntent().getStringExtra("share_app_img");
        int shareDataType = getIntent().getIntExtra("share_data_type", 0);
        // The scene uses the app name and the share extras; shareDataType defaults to 0 when its
        // extra is missing.
        shareScene = new SocialShareScene(9, getString(R.string.app_name), 0, shareTitle, shareDesc, shareImgUrl, shareUrl, shareDataType);
        shareScene.setMergeTitleDesc(true);

        setContentView(R.layout.activity_comm_container);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        TopicColumnFragment fragment = TopicColumnFragment.newInstance(topicId);
        transaction.replace(R.id.container, fragment);
        transaction.commitAllowingStateLoss();
        // The key is the fixed prefix followed directly by the title, so a title of News gives
        // page.yyxspNews.
        sessionData.setSessionOrder("page.yyxsp" + title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsManager.getInstance().putButtonData("xspyy." + topicId);
        // pageStart and the pageEnd in onPause use the same key, which stays matched because title
        // is set only in onCreate.
        UmengAnalytics.pageStart("page_yyxsp" + title);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.pageEnd("page_yyxsp" + title);
    }

    @Override
    public void initContent() {
        setTitleText(title);
        addIconAction(new TitleBar.IconAction(R.drawable.btn_nav_share_normal) {
            @Override
            public void onActionClick(View v) {
                // A share type of all passes null as the type argument; any other value, including
                // null, is passed through as it is.
                if("all".equals(shareType)) {
                    SocialSdk.shareContent(TopicColumnActivity.this, shareScene, null, null);
                }else {
                    SocialSdk.shareContent(TopicColumnActivity.this, shareScene, shareType, null);
                }
            }
        });
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

}
