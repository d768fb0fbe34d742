/*
 * A RelativeLayout that shows a mission count as centred white text on the publisher count
 * background; setCount formats the number into the label using the default locale.
 */
package com.elveza.modulelive.mission.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.modulelive.R;

import java.util.Locale;

public class MissionCountView extends RelativeLayout {
    private TextView mCountView;
    private static final int SIZE = 12;

    public MissionCountView(Context context) {
        super(context);
        init();
    }

    public void setCount(int count) {
        mCountView.setText(String.format(Locale.getDefault(), "%d个小任务", count));
    }

    private void init() {
        setBackgroundResource(R.drawable.bg_mission_publisher_count);
        mCountView = new TextView(getContext());
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, the value addRule expects in order to switch on centring.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        mCountView.setGravity(Gravity.CENTER);
        mCountView.setTextColor(getResources().getColor(R.color.white));
        // The size is in dp units, so it does not scale with the user's font setting as sp would.
        mCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SIZE);
        addView(mCountView, params);
    }
}
