/*
 * Programmatic two-line status card: a single-line mission name above a progress line with an
 * icon. One of setPreparing, setOngoing or setOnPlaying must be called first to pick the text
 * template, background and icon. After that, each setProcess call formats the remaining time into
 * that template. Until a state is chosen, setProcess leaves the progress text unchanged.
 */
package com.elveza.emlive.mission.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.R;

import java.util.Locale;

/**
 * 任务显示，任务success和failed不在这里显示
 */

public class MissionStatusView extends LinearLayout {

    private TextView mMissionName;
    private TextView mProcessView;

    /**
     * Format string from resources, which receives the remaining-time string from getRestTime as
     * its one argument.
     */
    private String mTextTemplate;


    public MissionStatusView(Context context) {
        super(context);
        init();
    }

    public void setName(String name){
        mMissionName.setText(name);
    }

    /**
     * The state setters change only the template, background and icon. The visible text updates on
     * the next setProcess call.
     */
    public void setPreparing(){
        mTextTemplate = getResources().getString(R.string.mission_preparing);

        setBackgroundResource(R.drawable.bg_mission_publisher_preparing);

        mProcessView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_prepare_task,0,0,0);
        mProcessView.setCompoundDrawablePadding(DensityUtil.dipToPx(3));
    }

    public void setOngoing(){
        mTextTemplate = getResources().getString(R.string.mission_recording);

        setBackgroundResource(R.drawable.bg_mission_publisher_ongoing);

        mProcessView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_recording_task,0,0,0);
        mProcessView.setCompoundDrawablePadding(DensityUtil.dipToPx(3));
    }

    public void setOnPlaying(){
        mTextTemplate = getResources().getString(R.string.mission_playing);

        setBackgroundResource(R.drawable.bg_mission_player_onplaying);

        mProcessView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_ongoing_task,0,0,0);
        mProcessView.setCompoundDrawablePadding(DensityUtil.dipToPx(3));
    }



    public void setProcess(long duration){
        if (!TextUtils.isEmpty(mTextTemplate)){
            // The format uses the default locale, as getRestTime does.
            mProcessView.setText(String.format(Locale.getDefault(), mTextTemplate, getRestTime(duration)));
        }
    }

    private void init(){

        this.setOrientation(VERTICAL);
        mMissionName = new TextView(getContext());
        mProcessView = new TextView(getContext());

        mMissionName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mMissionName.setTextColor(getResources().getColor(R.color.white));
        // The name is kept to one line and ellipsized at the end, so long names do not push the
        // progress line down.
        mMissionName.setSingleLine();
        mMissionName.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams missionNameParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        missionNameParams.setMargins(DensityUtil.dipToPx(10), DensityUtil.dipToPx(12), 0, 0);

        mProcessView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        mProcessView.setTextColor(getResources().getColor(R.color.white));

        LayoutParams processParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        processParams.setMargins(DensityUtil.dipToPx(10), DensityUtil.dipToPx(5), 0, 0);

        addView(mMissionName,missionNameParams);
        addView(mProcessView,processParams);
    }

    private String getRestTime(long mills){
        // Converts milliseconds to whole seconds by integer division: 45600 gives "45秒", and
        // anything under 1000 gives "0秒".
        return String.format(Locale.getDefault(),"%d秒",mills/1000L);
    }


}
