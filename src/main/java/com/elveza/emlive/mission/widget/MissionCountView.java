/*
 * A count badge built entirely in code: the constructor adds one centred, white, 12 dp label over
 * a drawable background, and setCount only rewrites that label's text, e.g. setCount(3) shows 3
 * before a fixed suffix.
 */
package com.elveza.emlive.mission.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.emlive.R;

import java.util.Locale;

public class MissionCountView extends RelativeLayout {

    private static final int SIZE = 12;

    private TextView mCountView;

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
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which switches the centre-in-parent rule on for the label.
        params.addRule(CENTER_IN_PARENT, -1);
        mCountView.setGravity(Gravity.CENTER);
        mCountView.setTextColor(getResources().getColor(R.color.white));
        // The size is in dp, so SIZE means 12 dp whatever the system font scale.
        mCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SIZE);
        addView(mCountView, params);
    }
}
