/*
 * Hosts the mission-adding form fragment in a shared container layout and routes the title bar's
 * save action and all activity results to that fragment. onCreate reuses the fragment registered
 * under the "AddMission" tag, or creates one from the recommended-mission list in the launching
 * intent. The save action and onActivityResult both call through the stored fragment field, so
 * they rely on onCreate having set it first.
 */
package com.elveza.emlive.mission.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.mission.view.fragment.AddMissionFragment;
import com.elveza.live.ui.TitleBar;

public class AddMissionActivity extends BaseActivity {
    private AddMissionFragment fragment;

    public AddMissionActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_container);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Looking the fragment up by tag first reuses one that the FragmentManager restored after
        // the activity was recreated, so a second copy is not added on top of it.
        fragment = (AddMissionFragment) fragmentManager.findFragmentByTag("AddMission");
        if (fragment == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // If the launching intent has no "mission_recommend_list" extra, newInstance receives
            // null.
            fragment = AddMissionFragment.newInstance(getIntent().getParcelableArrayListExtra("mission_recommend_list"));
            transaction.add(R.id.container, fragment, "AddMission");
            transaction.commit();
        }
    }

    @Override
    public void initListener() {
        setTitleRes(R.string.add_mission);
        addTitleAction(new TitleBar.TextAction(getResources().getString(R.string.profile_save)) {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void performAction(View v) {
                // Saving is done entirely by the fragment obtained in onCreate.
                fragment.save();
            }

        });
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is passed to the fragment unchanged, with its original request code, so the
        // fragment can react to results delivered to this activity.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onTitleActionClicked() {
        super.onTitleActionClicked();
    }
}
