/*
 * Circular-style countdown badge: a title line over a large number counting down in whole seconds.
 * startTimer cancels any running timer before starting a new one, so at most one CountDownTimer
 * updates the count at a time. When time runs out, the listener passed to startTimer is called
 * once; cancelTimer stops the countdown without calling it.
 */
package com.elveza.modulelive.mission.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.modulelive.R;

public class MissionWaitView extends LinearLayout {

    /**
     * Text sizes are in dp, applied with COMPLEX_UNIT_DIP in init.
     */
    private static final int TITLE_SZIE = 12;
    private static final int COUNT_SIZE = 25;

    private static final int TITLE_COLOR = Color.WHITE;
    private static final int COUNT_COLOR = 0xFFFFC219;

    private TextView mTitleView;
    private TextView mCountView;
    private CountDownTimer mTimer;

    public MissionWaitView(Context context) {
        super(context);
        init();
    }

    /**
     * time is in milliseconds and ticks come every 1000 ms. Each tick shows the remaining time
     * truncated to whole seconds, and onFinish leaves the last tick's value on screen.
     */
    public void startTimer(@NonNull TimerFinishListener listener, long time) {
        mTitleView.setText("等待接受");
        mCountView.setVisibility(VISIBLE);
        // Without this cancel, an earlier timer would keep writing into the same count view.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mCountView.setText(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                cancel();
                listener.onFinish();
            }
        };
        mTimer.start();
    }

    /**
     * Does nothing if no timer was started, and leaves the title and last count on screen.
     */
    public void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Views are created here rather than inflated; the title sits 2dp above the count, and both
     * are centered.
     */
    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.bg_mission_player_wait);

        mTitleView = new TextView(getContext());
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.bottomMargin = DensityUtil.dp2px(2.0F);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_SZIE);
        mTitleView.setTextColor(TITLE_COLOR);

        mCountView = new TextView(getContext());
        LayoutParams countParames = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mCountView.setGravity(Gravity.CENTER);
        mCountView.setTextColor(COUNT_COLOR);
        mCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, COUNT_SIZE);

        addView(mTitleView, titleParams);
        addView(mCountView, countParames);

    }

    public interface TimerFinishListener {
        void onFinish();
    }
}
