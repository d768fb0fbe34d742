/*
 * Two-line status badge showing a mission name and its remaining time, built entirely in code.
 * Calling setPreparing, setOngoing or setOnPlaying picks the format template, background and icon
 * for that state. setProcess then fills the template with the remaining time in whole seconds.
 * Until one of those three has run, the template is empty and setProcess changes nothing.
 * Switching state does not redraw the text; it only takes effect on the next setProcess.
 */
package com.elveza.modulelive.mission.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.modulelive.R;

import java.util.Locale;

/**
 * 显示任务名称与进度的视图
 */
public class MissionStatusView extends LinearLayout {

    private TextView mMissionName;

    private TextView mProcessView;

    private String mTextTemplate;

    public MissionStatusView(Context context) {
        super(context);
        init();
    }

    public void setName(String missionName) {
        mMissionName.setText(missionName);
    }

    /**
     * The three state setters differ only in the template string, background and icon; each uses
     * the same 3dp gap between icon and text.
     */
    public void setPreparing() {
        mTextTemplate = this.getResources().getString(R.string.mission_preparing);
        this.setBackgroundResource(R.drawable.bg_mission_publisher_preparing);
        mProcessView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_prepare_task, 0, 0, 0);
        mProcessView.setCompoundDrawablePadding(DensityUtil.dp2px(3.0F));
    }

    public void setOngoing() {
        mTextTemplate = this.getResources().getString(R.string.mission_recording);
        this.setBackgroundResource(R.drawable.bg_mission_publisher_ongoing);
        mProcessView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_recording_task, 0, 0, 0);
        mProcessView.setCompoundDrawablePadding(DensityUtil.dp2px(3.0F));
    }

    public void setOnPlaying() {
        mTextTemplate = this.getResources().getString(R.string.mission_playing);
        this.setBackgroundResource(R.drawable.bg_mission_player_onplaying);
        mProcessView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_ongoing_task, 0, 0, 0);
        mProcessView.setCompoundDrawablePadding(DensityUtil.dp2px(3.0F));
    }

    /**
     * time is in milliseconds. The template gets a single string argument, the seconds text from
     * getRestTime.
     */
    public void setProcess(long time) {
        if (!TextUtils.isEmpty(mTextTemplate)) {
            mProcessView.setText(String.format(Locale.getDefault(), mTextTemplate, getRestTime(time)));
        }
    }

    /**
     * Vertical stack of a single-line name, ellipsized at the end, over the progress line; both
     * are indented 10dp, with top margins of 12dp and 5dp.
     */
    private void init() {
        this.setOrientation(LinearLayout.VERTICAL);
        mMissionName = new TextView(getContext());
        mProcessView = new TextView(getContext());
        mMissionName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mMissionName.setTextColor(this.getResources().getColor(R.color.white));
        mMissionName.setSingleLine();
        mMissionName.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParams.setMargins(DensityUtil.dp2px(10.0F), DensityUtil.dp2px(12.0F), 0, 0);
        mProcessView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        mProcessView.setTextColor(this.getResources().getColor(R.color.white));
        LayoutParams processParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        processParams.setMargins(DensityUtil.dp2px(10.0F), DensityUtil.dp2px(5.0F), 0, 0);
        this.addView(mMissionName, nameParams);
        this.addView(mProcessView, processParams);
    }

    /**
     * Integer division truncates, so 12999 ms gives 12 followed by the fixed suffix.
     */
    private String getRestTime(long time) {
        return String.format(Locale.getDefault(), "%d秒", time / 1000);
    }
}
