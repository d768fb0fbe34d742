/*
 * Shows a mission that is about to start, with a countdown to a start time and a start button. The
 * start time comes from setStartTime, which also stores it in the arguments so onCreate can read
 * it back. initData counts down from that time and dismisses the dialog when time runs out or has
 * already passed. Pressing start cancels the countdown, passes the mission to the StartListener
 * and dismisses.
 */
package com.elveza.modulelive.mission.view.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.mission.model.IncomingMission;
import com.elveza.live.ui.SafeDialogFragment;
import com.elveza.modulelive.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 开始任务弹窗
 */
public class StartMissionDialog extends SafeDialogFragment implements View.OnClickListener {
    private SimpleDraweeView avatarView;//用户
    private TextView nickNameText;//用户名称
    private TextView restTimeText;//时间
    private TextView missionNameText;//任务名称
    private TextView missionCoinText;//任务金额
    private Button startBtn;//开始任务
    private IncomingMission mission;
    private CountDownTimer countDownTimer;//倒计时时间
    /**
     * Epoch milliseconds at which the countdown ends, compared with System.currentTimeMillis.
     */
    private long startTime;//倒计时截止时间


    private StartListener startListener;


    public interface StartListener {
        /**
         * 开始任务按钮点击
         *
         * @param mission 任务
         */

        void onStartMissionClicked(IncomingMission mission);
    }

    public static StartMissionDialog newInstance(IncomingMission mission) {
        Bundle args = new Bundle();
        args.putSerializable("mission", mission);
        StartMissionDialog fragment = new StartMissionDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mission = (IncomingMission) getArguments().getSerializable("mission");
        // Falls back to the field, so without setStartTime it stays 0 and initData dismisses at
        // once.
        startTime = getArguments().getLong("startTime", startTime);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setLayout(ScreenUtils.getScreenWidth() * 650 / 750, ViewGroup
                        .LayoutParams.WRAP_CONTENT);
            }
        }
        View v = inflater.inflate(R.layout.dialog_mission_start, container, false);
        initView(v);
        initData();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        // Runs after onCreateView, so this 340 by 320 dp size replaces the screen-relative width
        // set there.
        window.setLayout(DensityUtil.dip2px(340), DensityUtil.dip2px(320));
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setBackgroundResource(android.R.color.transparent);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.start_mission) {
            // Stop the countdown so its ticks end before the dialog closes.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            if (startListener != null) {
                startListener.onStartMissionClicked(mission);
            }
            dismiss();
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Also covers a dismissal by back press or an outside touch, where onClick never ran.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        startListener = null;
    }

    public void setStartTime(long timeOfCountDown) {
        startTime = timeOfCountDown;
        // Stored in the arguments as well, so onCreate reads the value back when the fragment is
        // recreated.
        getArguments().putLong("startTime", timeOfCountDown);
    }

    public void setStartListener(StartListener listener) {
        startListener = listener;
    }


    public void disableStartButton() {
        // Needs the view to exist, since startBtn is set only in initView.
        startBtn.setEnabled(false);
    }

    public long getActionId() {
        // Returns -1 when no mission was read from the arguments.
        return mission != null ? mission.getActionId() : -1;
    }

    private void initData() {
        avatarView.setImageURI(mission.getFromavatarUrl());
        nickNameText.setText(mission.getFromNickName());
        missionNameText.setText(mission.getTaskName());
        missionCoinText.setText(String.format(Locale.getDefault(), "%d浪花/%d秒", mission.getCoins(), mission
                .getUseTime()));

        // E.g. a start time 12000 ms ahead gives a 12 s countdown; zero or less dismisses without
        // running a timer.
        long restTime = startTime - System.currentTimeMillis();
        if (restTime > 0) {
            countDownTimer = new CountDownTimer(restTime, 1000) {
                @Override
                public void onTick(long l) {
                    restTimeText.setText(formatRestTime(l));
                }

                @Override
                public void onFinish() {
                    restTimeText.setText("准备中:0秒");
                    dismiss();
                }
            };
            countDownTimer.start();
        } else {
            LogUtil.d("em_mission mission is expired when to start");
            dismiss();
        }
    }

    private String formatRestTime(long l) {
        // Shows only the seconds within the current minute, e.g. 75000 ms is 75 s minus 60 s,
        // giving 准备中:15秒.
        return String.format(Locale.getDefault(), "准备中:%02d秒", TimeUnit.MILLISECONDS
                .toSeconds(l) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(l)));
    }

    private void initView(View view) {
        TextView index = (TextView) view.findViewById(R.id.index);
        // The index header shows a fixed string here rather than a page count.
        index.setText(R.string.mission);
        avatarView = (SimpleDraweeView) view.findViewById(R.id.user_image);
        nickNameText = (TextView) view.findViewById(R.id.user_name);
        restTimeText = (TextView) view.findViewById(R.id.rest_time);
        missionNameText = (TextView) view.findViewById(R.id.mission_name);
        missionCoinText = (TextView) view.findViewById(R.id.mission_coin);
        startBtn = (Button) view.findViewById(R.id.start_mission);
        startBtn.setOnClickListener(this);
    }


}
