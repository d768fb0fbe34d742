/*
 * Hosts the add-mission screen: one fragment in a container, built from the recommended-mission
 * list passed in the intent, plus a save action in the title bar that asks that fragment to
 * publish. The fragment is looked up by its tag first, so when the activity is recreated the
 * restored fragment is reused instead of a second one being added.
 */
package com.elveza.modulelive.mission.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elveza.live.ui.TitleBar;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulelive.R;
import com.elveza.modulelive.mission.view.fragment.AddMissionFragment;

public class AddMissionActivity extends BaseActivity {

    private AddMissionFragment missionFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_container);
        // Reuses the fragment the manager restored under this tag; missionFragment must end up
        // non-null because the save action and onActivityResult both call it.
        missionFragment = (AddMissionFragment) getSupportFragmentManager().findFragmentByTag("AddMission");
        if (missionFragment == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            missionFragment = AddMissionFragment.newInstance(getIntent().getParcelableArrayListExtra
                    ("mission_recommend_list"));
            transaction.add(R.id.container, missionFragment, "AddMission");
            transaction.commit();
        }
    }

    @Override
    public void initContent() {
        setTitleRes(R.string.add_mission);
        addRightAction(new TitleBar.TextAction(getResources().getString(R.string.profile_save)) {
            @Override
            public void onActionClick(View v) {
                missionFragment.publishMission();
            }
        }, false);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to the fragment without filtering by request code.
        missionFragment.onActivityResult(requestCode, resultCode, data);
    }
}
