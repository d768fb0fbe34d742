/*
 * Hosts a single GroupMemberSocialFragment for the group id passed in the intent, and adds a
 * title-bar icon that opens a SocialRightMenuPopup built around that fragment. The activity keeps
 * a reference to the fragment so it can forward activity results to it and hand it an image path
 * chosen from the popup. The popup is created on the first tap, reused after that, and its photo
 * callback is cleared when the activity is destroyed.
 */
package com.elveza.modulesocial.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.elveza.android.util.haitunutil.DisplayUtil;
import com.elveza.live.ui.TitleBar;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.social.SocialRightMenuPopup;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.view.fragment.GroupMemberSocialFragment;

public class GroupMemberSocialActivity extends BaseActivity {
    private int mGroupId;
    private GroupMemberSocialFragment fragment;
    private SocialRightMenuPopup morePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing "group_id" extra yields 0, which is passed to the fragment unchanged.
        mGroupId = intent.getIntExtra("group_id", 0);
        setContentView(R.layout.activity_group_member_socia);
        // Only a fresh start adds the fragment; after recreation the fragment manager has already
        // restored one into the container, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            fragment = GroupMemberSocialFragment.newInstance(mGroupId);
            FragmentTransaction beginTransaction = getSupportFragmentManager()
                    .beginTransaction();
            beginTransaction.add(R.id.activity_group_member_social, fragment);
            beginTransaction.commit();
        } else {
            // A recreated screen keeps the fragment that the manager restored.
            fragment = (GroupMemberSocialFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.activity_group_member_social);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only to a fragment attached to this activity, since the field can
        // be null if the lookup found nothing or not yet added before the transaction runs.
        if (fragment != null && fragment.isAdded()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The popup exists only if the more icon was tapped at least once, so there is nothing to
        // clear otherwise.
        if (morePopup != null) {
            morePopup.clearPhotoCallback();
        }
    }


    @Override
    public void initContent() {
        setTitleRes(R.string.group_member_social);
        addIconAction(new TitleBar.IconAction(R.drawable.icon_nav_more_normal) {
            @Override
            public void onActionClick(View v) {
                // Built once and reused on later taps, so the share listener below is registered a
                // single time and keeps pointing at the current fragment field.
                if (morePopup == null) {
                    morePopup = new SocialRightMenuPopup(fragment, GroupMemberSocialActivity.this,
                            LayoutInflater.from(GroupMemberSocialActivity.this));
                    morePopup.setListener(new SocialRightMenuPopup.ShareSelectListener() {
                        @Override
                        public void onSharePathSelected(String imagePath) {
                            fragment.setCameraPath(imagePath);
                        }
                    });
                }
                // The dp offsets are converted to pixels for this screen, shifting the popup 95 dp
                // to the left of the icon and 4 dp below it.
                morePopup.showAsDropDown(v, -DisplayUtil.dpToPx(95.0F), DisplayUtil.dpToPx(4.0F));
                // One button statistic is recorded for every tap, whether or not the popup was
                // newly built.
                StatisticsManager.getInstance().putButtonData("gz.fb");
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
