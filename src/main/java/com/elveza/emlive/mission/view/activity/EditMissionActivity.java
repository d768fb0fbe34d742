/*
 * Edits the time and coin values of one PublisherMission passed in the intent as
 * "mission_publisher" and submits them through an EditMissionPresenter. initData seeds the name
 * label, both plus/minus buttons and the coins and useTime fields from the mission. The button
 * listeners then copy new counts into those fields only when the counts are in range. Save sends
 * the unchanged name, the two fields and the mission id to the presenter, which answers through
 * the EditMissionView callbacks; success sets RESULT_OK and closes the page.
 */
package com.elveza.emlive.mission.view.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.mission.presenter.EditMissionPresenter;
import com.elveza.emlive.mission.presenter.impl.EditMissionPresenterImpl;
import com.elveza.emlive.mission.view.EditMissionView;
import com.elveza.emlive.sdk.mission.model.PublisherMission;
import com.elveza.live.ui.TitleBar;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.animshopbutton.IOnAddDelListener;
import com.elveza.live.ui.plus_minus_btn.PlusMinusBtn;

/**
 * 任务管理编辑单个任务的页面
 */
public class EditMissionActivity extends BaseActivity implements EditMissionView {
    /**
     * Null when the intent lacks the extra. In that case no values are shown and the save action
     * does nothing.
     */
    private PublisherMission mission;
    private TextView nameView;
    private PlusMinusBtn timeButton;
    private PlusMinusBtn priceButton;
    /**
     * coins and useTime hold the last accepted values. They start from the mission, or stay 0 when
     * there is no mission.
     */
    private int coins;
    private int useTime;
    private EditMissionPresenter presenter;

    public EditMissionActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mission = getIntent().getParcelableExtra("mission_publisher");
        // The presenter is given this activity as its view, so its results come back through
        // onMissionUpdated, onUpdateFailed and onNetworkError.
        presenter = new EditMissionPresenterImpl(this);

        setContentView(R.layout.activity_edit_mission);
    }

    @Override
    public void initListener() {
        setTitleRes(R.string.edit_mission);
        addTitleAction(new TitleBar.TextAction(getResources().getString(R.string.profile_save)) {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void performAction(View v) {
                if (mission != null) {
                    // The name cannot be edited on this page, so the mission's original name is
                    // resent together with the last in-range coins and useTime.
                    presenter.updateMission(mission.getTaskName(), coins, useTime, mission.getTaskId());
                }
            }
        });
    }

    @Override
    public void initView() {
        nameView = (TextView) findViewById(R.id.mission_name);
        timeButton = (PlusMinusBtn) findViewById(R.id.mission_time);
        priceButton = (PlusMinusBtn) findViewById(R.id.mission_price);
    }

    @Override
    public void initData() {
        if (mission != null) {
            nameView.setText(mission.getTaskName());
            timeButton.setCurrentCount(mission.getUseTime());
            coins = mission.getCoins();
            priceButton.setCurrentCount(mission.getCoins());
            useTime = mission.getUseTime();
        }

        timeButton.setOnAddDelListener(new IOnAddDelListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onAddSuccess(int number) {
                // Only counts from 30 to 180 inclusive are kept. For example, if the button
                // reaches 185, useTime stays at its previous value, such as 180, even though the
                // button shows 185.
                if (number >= 30 && number <= 180) {
                    useTime = number;
                }
            }

            @Override
            public void onAddFailed(int number, FailType failType) {
            }

            @Override
            public void onDelSuccess(int number) {
                if (number >= 30 && number <= 180) {
                    useTime = number;
                }
            }

            @Override
            public void onDelFaild(int number, FailType failType) {

            }
        });

        priceButton.setOnAddDelListener(new IOnAddDelListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onAddSuccess(int number) {
                // Only counts from 500 to 10000 inclusive are kept. A count of 450 leaves coins at
                // its earlier value, and that earlier value is what save sends.
                if (number >= 500 && number <= 10000) {
                    coins = number;
                }
            }

            @Override
            public void onAddFailed(int number, FailType failType) {
            }

            @Override
            public void onDelSuccess(int number) {
                if (number >= 500 && number <= 10000) {
                    coins = number;
                }
            }

            @Override
            public void onDelFaild(int number, FailType failType) {

            }
        });
    }

    @Override
    public void onMissionUpdated(String msg) {
        // No data intent is returned, so a caller learns of the update only from RESULT_OK.
        this.setResult(RESULT_OK, null);
        ToastUtil.showToast(msg);
        finish();
    }

    @Override
    public void onUpdateFailed(String msg) {
        // On failure the page stays open and the current values are kept, so the user can save
        // again.
        ToastUtil.showToast(msg);
    }

    @Override
    public void onNetworkError() {
        ToastUtil.showNetworkError();
    }
}
