/*
 * One page of the incoming-mission pager. It shows the sender's avatar and nickname, the mission
 * name, the coins and time, and a countdown to the mission's expiry time. When the countdown ends
 * it marks the mission out of time and passes the page position given through setOutTimeListener
 * to the OutTimeListener. Wealth missions get an underlined, tappable stock code after the name,
 * which opens a stock page.
 */
package com.elveza.modulelive.mission.view.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.mission.model.IncomingMission;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.LiveUrlBuilder;
import com.elveza.modulelive.R;
import com.elveza.modulelive.mission.widget.OutTimeListener;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Locale;

/**
 * 多个小任务的弹窗的fragment
 */

public class PublisherMissionSelectFragment extends Fragment {
    private IncomingMission mission;
    private SimpleDraweeView avatarView;//用户头像
    private TextView nickNameText;//昵称
    private TextView restTimeText;//剩余时间
    private TextView missionNameText;//任务名称
    private TextView missionCoinText;//任务金额
    private CountDownTimer countDownTimer;//倒计时时间

    private OutTimeListener outTimeListener;
    /**
     * Page index passed back in onOutTime; it is only meaningful after setOutTimeListener has been
     * called.
     */
    private int position;

    public static PublisherMissionSelectFragment newInstance(IncomingMission mission) {
        Bundle args = new Bundle();
        args.putSerializable("mission", mission);
        PublisherMissionSelectFragment fragment = new PublisherMissionSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mission = (IncomingMission) getArguments().getSerializable("mission");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_publisher_mission_select, container, false);
        initView(v);
        initData();
        return v;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            // Stops the ticks and onFinish from touching views or the listener after the fragment
            // is gone.
            countDownTimer.cancel();
        }
    }

    public void setOutTimeListener(OutTimeListener listener, int index) {
        outTimeListener = listener;
        position = index;
    }

    private void initData() {
        avatarView.setImageURI(mission.getFromavatarUrl());
        nickNameText.setText(mission.getFromNickName());
        if (mission.isWealth()) {
            showWealthMission();
        } else {
            missionNameText.setText(mission.getTaskName());
        }
        LogUtil.d("em_mission set coins:" + mission.getCoins() + ", 浪花：" + mission.getUseTime());
        missionCoinText.setText(String.format(Locale.getDefault(), "%d浪花/%d秒", mission.getCoins(), mission
                .getUseTime()));
        // Milliseconds left until expiry; an expiry already past shows 0 and starts no timer, so
        // onOutTime is not fired for that page.
        long restTime = mission.getExpiredTime() - System.currentTimeMillis();
        if (restTime <= 0) {
            setRestTime(0);
        } else {
            startCountDown(restTime);
        }
    }

    private void startCountDown(long restTime) {
        // Cancel any earlier timer so only one countdown updates the text.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks every 1000 ms; once 30000 ms or less remain the text turns red and stays red, e.g.
        // with 45000 ms left it turns red on the tick at 30000.
        countDownTimer = new CountDownTimer(restTime, 1000) {
            @Override
            public void onTick(long l) {
                // 剩余30秒内倒计时文字变红
                if (l <= 30000) {
                    restTimeText.setTextColor(0xffff0000);
                }
                setRestTime(l);
            }

            @Override
            public void onFinish() {
                // Marks this fragment's mission and tells the pager, which hides the buttons if
                // this position is on screen.
                mission.setOutTime(true);
                if (outTimeListener != null) {
                    outTimeListener.onOutTime(position);
                }
                setRestTime(0);
                restTimeText.setVisibility(View.INVISIBLE);
            }
        };
        countDownTimer.start();
    }


    private void initView(View view) {
        avatarView = (SimpleDraweeView) view.findViewById(R.id.user_image);
        nickNameText = (TextView) view.findViewById(R.id.user_name);
        restTimeText = (TextView) view.findViewById(R.id.rest_time);
        missionNameText = (TextView) view.findViewById(R.id.mission_name);
        missionCoinText = (TextView) view.findViewById(R.id.mission_coin);
    }


    private void setRestTime(long l) {
        restTimeText.setText(IncomingMission.getRestTime(l));
    }

    private void showWealthMission() {
        SpannableString spannableString = new SpannableString(mission.getTaskName() + " " + mission.getStockCode());
        // Both spans run from the end of the task name to the end of the text, covering the space
        // and the stock code; e.g. name ABC and code XYZ give the range 3 to 7.
        spannableString.setSpan(new UnderlineSpan(), mission.getTaskName().length(), spannableString.length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens a page whose address is built from the stock code and room id.
                AppNavigator.openAdH5(getContext(), LiveUrlBuilder.getInstance().buildStockUrl(mission
                        .getStockCode(), mission.getRoomId()), false, true);
            }
        }, mission.getTaskName().length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets the ClickableSpan receive taps.
        missionNameText.setMovementMethod(LinkMovementMethod.getInstance());
        missionNameText.setText(spannableString);
    }

}
