/*
 * Centred vertical panel that shows a fixed waiting title over a large countdown in seconds.
 * startTimer replaces any running CountDownTimer with a new one that ticks every second and calls
 * the given listener when time runs out. cancelTimer stops the countdown without changing the
 * texts.
 */
package com.elveza.emlive.mission.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.R;

public class MissionWaitView extends LinearLayout {

    /**
     * ARGB colour values, with a fully opaque alpha byte.
     */
    private static final int COUNT_COLOR = 0xffffc219;
    private static final int COUNT_SIZE = 25;

    private static final int TITLE_SZIE = 12;
    private static final int TITLE_COLOR = 0xffffffff;

    private TextView mTitleView;
    private TextView mCountView;

    private CountDownTimer mTimer;

    public MissionWaitView(Context context) {
        super(context);
        init();
    }

    /**
     * countInterval is the total countdown length in milliseconds, not the tick interval, which is
     * fixed at 1000 ms.
     */
    public void startTimer(@NonNull final TimerFinishListener timerFinishListener,long countInterval){
        mTitleView.setText("等待接受");
        mCountView.setVisibility(View.VISIBLE);

        // Cancels the previous timer so that an earlier listener cannot fire after a restart.
        if (mTimer != null){
            mTimer.cancel();
        }

        mTimer = new CountDownTimer(countInterval, 1000) {
            @Override
            public void onTick(long l) {
                // Integer division truncates, so 9999 ms left shows "9".
                mCountView.setText(String.valueOf(l/1000L));
            }

            @Override
            public void onFinish() {
                this.cancel();
                timerFinishListener.onFinish();
            }
        };
        mTimer.start();
    }

    /**
     * Leaves the title and the last count on screen. Only startTimer resets them.
     */
    public void cancelTimer(){
        if (mTimer != null){
            mTimer.cancel();
        }
    }

    private void init(){
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.bg_mission_player_wait);

        mTitleView = new TextView(getContext());
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        titleParams.bottomMargin = DensityUtil.dipToPx(2);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TITLE_SZIE);
        mTitleView.setTextColor(TITLE_COLOR);

        mCountView = new TextView(getContext());
        LayoutParams countParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        mCountView.setGravity(Gravity.CENTER);
        mCountView.setTextColor(COUNT_COLOR);
        mCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,COUNT_SIZE);

        addView(mTitleView,titleParams);
        addView(mCountView,countParams);
    }

    public interface TimerFinishListener{
        void onFinish();
    }
}
