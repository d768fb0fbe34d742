/*
 * Shows an incoming mission in a dialog with the sender's avatar and name, the mission name, its
 * coins and duration, and counts down to the mission's start time. The mission comes in through
 * the fragment arguments from newInstance and the start time through setStartTime; onCreate reads
 * both back, so they survive recreation. Once the views are bound, startCountdown fills them and
 * runs a one-second timer that dismisses the dialog at zero, or dismisses at once if the start
 * time has passed. Pressing start cancels the timer, hands the mission to the listener and
 * dismisses; any dismissal also cancels the timer and drops the listener.
 */
package com.elveza.emlive.mission.view.fragment;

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
import com.elveza.emlive.R;
import com.elveza.emlive.sdk.mission.model.IncomingMission;
import com.elveza.live.ui.SafeDialogFragment;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class StartMissionDialog extends SafeDialogFragment implements View.OnClickListener {

    private OnStartMissionClickListener listener;
    private TextView restTimeView;
    private SimpleDraweeView avatarView;
    private TextView userNameView;
    private TextView missionNameView;
    private TextView coinView;
    private Button startButton;

    /**
     * Read from the arguments in onCreate, so it is null before that and getActionId returns -1.
     */
    private IncomingMission mission;
    private CountDownTimer countDownTimer;

    /**
     * Epoch milliseconds, because it is compared with System.currentTimeMillis(). If setStartTime
     * was never called it stays 0, the remaining time is negative and the dialog dismisses itself
     * as soon as its view is built.
     */
    private long startTime;

    /**
     * Only the mission goes into the bundle here; setStartTime adds the start time later under its
     * own key.
     */
    public static StartMissionDialog newInstance(IncomingMission mission) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("mission", mission);
        StartMissionDialog dialog = new StartMissionDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mission = (IncomingMission) getArguments().getSerializable("mission");
        // The current field value is the default, so a missing key leaves startTime unchanged.
        startTime = getArguments().getLong("startTime", startTime);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                // Width is 650/750 of the screen, e.g. 936 px on a 1080 px screen; onResume later
                // replaces this size.
                dialog.getWindow().setLayout(ScreenUtils.getScreenWidth() * 650 / 750, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        final View view = inflater.inflate(R.layout.dialog_mission_start, container, false);
        // Views must be bound before startCountdown, which writes into them and may dismiss right
        // away.
        findViews(view);
        startCountdown();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView, so the final window is 340 x 320 dp, centred, with a
        // transparent background behind the layout.
        Window window = getDialog().getWindow();
        window.setLayout(DensityUtil.dp2px(340.0F), DensityUtil.dp2px(320.0F));
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setBackgroundResource(android.R.color.transparent);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.start_mission) {
            if (countDownTimer != null) {
                // Cancelling first keeps onTick and onFinish from running after the mission has
                // been handed on.
                countDownTimer.cancel();
            }
            if (listener != null) {
                listener.onStartMissionClicked(mission);
            }
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Dropping the listener means a later click or callback cannot reach the host once the
        // dialog is gone.
        listener = null;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
        // Also stored in the arguments so onCreate restores it when the fragment is recreated; the
        // arguments must exist, which newInstance guarantees.
        getArguments().putLong("startTime", startTime);
    }

    public void setOnStartMissionClickListener(OnStartMissionClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only valid once onCreateView has bound startButton; before that the field is null.
     */
    public void disableStartButton() {
        startButton.setEnabled(false);
    }

    public long getActionId() {
        return mission != null ? mission.getActionId() : -1;
    }

    private void startCountdown() {
        avatarView.setImageURI(mission.getFromavatarUrl());
        userNameView.setText(mission.getFromNickName());
        missionNameView.setText(mission.getTaskName());
        coinView.setText(String.format(Locale.getDefault(), "%d浪花/%d秒", mission.getCoins(), mission.getUseTime()));

        // Example: a start time 5300 ms ahead gives a 5300 ms timer whose first tick shows 05
        // seconds; zero or less skips the timer.
        long restTime = startTime - System.currentTimeMillis();
        if (restTime > 0) {
            countDownTimer = new CountDownTimer(restTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    restTimeView.setText(formatCountdown(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    restTimeView.setText("准备中:0秒");
                    dismiss();
                }
            };
            countDownTimer.start();
        } else {
            LogUtil.d("em_mission mission is expired when to start");
            dismiss();
        }
    }

    /**
     * Keeps only the seconds within the current minute: 42000 ms gives 42 - 0 = 42, and 75000 ms
     * gives 75 - 60 = 15, each zero-padded to two digits.
     */
    private String formatCountdown(long millis) {
        return String.format(Locale.getDefault(), "准备中:%02d秒",
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    private void findViews(View view) {
        ((TextView) view.findViewById(R.id.index)).setText(R.string.mission);
        avatarView = (SimpleDraweeView) view.findViewById(R.id.user_image);
        userNameView = (TextView) view.findViewById(R.id.user_name);
        restTimeView = (TextView) view.findViewById(R.id.rest_time);
        missionNameView = (TextView) view.findViewById(R.id.mission_name);
        coinView = (TextView) view.findViewById(R.id.mission_coin);
        startButton = (Button) view.findViewById(R.id.start_mission);

        // The fragment itself handles clicks and filters them by view id in onClick.
        startButton.setOnClickListener(this);
    }

    public interface OnStartMissionClickListener {
        void onStartMissionClicked(IncomingMission mission);
    }

}
