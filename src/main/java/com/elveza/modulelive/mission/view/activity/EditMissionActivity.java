/*
 * Edits a published mission's reward coins and time, starting from the PublisherMission passed in
 * the intent. Two plus/minus buttons report counts through listeners, which copy them into the
 * coins and useTime fields only when they fall within fixed ranges. The save action sends those
 * fields with the mission's original name and id to MissionEditor. When the presenter reports
 * back, the screen sets RESULT_OK and closes, so the caller can reload.
 */
package com.elveza.modulelive.mission.view.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.elveza.emlive.sdk.mission.model.PublisherMission;
import com.elveza.live.ui.DialogUtil;
import com.elveza.live.ui.TitleBar;
import com.elveza.live.ui.animshopbutton.IOnAddDelListener;
import com.elveza.live.ui.animshopbutton.IOnAddDelListener.FailType;
import com.elveza.live.ui.plus_minus_btn.PlusMinusBtn;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulelive.R;
import com.elveza.modulelive.mission.presenter.MissionEditor;
import com.elveza.modulelive.mission.presenter.impl.MissionEditPresenterImpl;
import com.elveza.modulelive.mission.view.MissionEditView;

public class EditMissionActivity extends BaseActivity implements MissionEditView {
    private TextView nameView;
    private PlusMinusBtn useTimeButton;
    private PlusMinusBtn coinsButton;

    /**
     * Null when the intent carries no such extra; then initData leaves both counts at 0 and the
     * save action does nothing.
     */
    private PublisherMission publisherMission;
    /**
     * Last accepted time, kept between 30 and 180 by the listeners; it starts as the mission's own
     * value.
     */
    private int useTime;
    /**
     * Last accepted coin count, kept between 500 and 10000 by the listeners.
     */
    private int coins;

    private MissionEditor presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        publisherMission = getIntent().getParcelableExtra("mission_publisher");
        presenter = new MissionEditPresenterImpl(this);
        setContentView(R.layout.activity_edit_mission);
    }

    @Override
    public void initContent() {
        setTitleRes(R.string.edit_mission);
        addRightAction(new TitleBar.TextAction(getResources().getString(R.string.profile_save)) {
            @Override
            public void onActionClick(View v) {
                // Without a mission there is no task id to edit, so the tap is ignored.
                if (publisherMission != null) {
                    presenter.saveMission(publisherMission.getTaskName()
                            , coins, useTime, publisherMission.getTaskId());
                }
            }
        }, false);
    }

    @Override
    public void initViews() {
        nameView = (TextView) findViewById(R.id.mission_name);
        useTimeButton = (PlusMinusBtn) findViewById(R.id.mission_time);
        coinsButton = (PlusMinusBtn) findViewById(R.id.mission_price);

    }

    @Override
    public void initData() {
        // The fields are seeded from the mission so that saving without touching the buttons
        // resends its current values.
        if (publisherMission != null) {
            nameView.setText(publisherMission.getTaskName());
            useTimeButton.setCurrentCount(publisherMission.getUseTime());
            coins = publisherMission.getCoins();
            coinsButton.setCurrentCount(publisherMission.getCoins());
            useTime = publisherMission.getUseTime();
        }
        useTimeButton.setAddDelListener(new IOnAddDelListener() {
            @Override
            public void onAddSuccess(int i) {
                // Counts outside 30..180 are dropped: a count of 20 leaves useTime at its previous
                // value, while 60 becomes the new one.
                if (i >= 30 && i <= 180) {
                    useTime = i;
                }
            }

            @Override
            public void onAddFailed(int i, FailType failType) {

            }

            @Override
            public void onDelSuccess(int i) {
                if (i >= 30 && i <= 180) {
                    useTime = i;
                }
            }

            @Override
            public void onDelFaild(int i, FailType failType) {

            }
        });
        coinsButton.setAddDelListener(new IOnAddDelListener() {
            @Override
            public void onAddSuccess(int i) {
                // Same rule for coins with the range 500..10000: a count of 400 is ignored and
                // 1500 is kept.
                if (i >= 500 && i <= 10000) {
                    coins = i;
                }
            }

            @Override
            public void onAddFailed(int i, FailType failType) {

            }

            @Override
            public void onDelSuccess(int i) {
                if (i >= 500 && i <= 10000) {
                    coins = i;
                }
            }

            @Override
            public void onDelFaild(int i, FailType failType) {

            }
        });
    }

    @Override
    public void onSubmitResult(boolean b, String tip) {
        // The success flag is not read here: the caller always gets RESULT_OK and the screen
        // closes after showing the tip.
        setResult(RESULT_OK, null);
        DialogUtil.showToast(tip);
        finish();
    }

    @Override
    public void showToast(String msg) {
        DialogUtil.showToast(msg);
    }

    @Override
    public void hideProgress() {
        DialogUtil.dismissLoading();
    }
}
