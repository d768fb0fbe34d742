/*
 * A two-part completion panel built in code from the coin amount given to the constructor. The top
 * is a 57 dp box holding two left-indented lines, a fixed finished message and the coin line, and
 * below it sits a full-width banner with the same background. mCoin must be set before init runs,
 * because init formats it straight into the second line; each label is made by createTextView and
 * only its layout params differ.
 */
package com.elveza.emlive.mission.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.R;

import java.util.Locale;

public class MissionFinishView extends LinearLayout {

    private static final int TEXT_SIZE = 12;
    private long mCoin;

    public MissionFinishView(@NonNull Context context, long coin) {
        super(context);
        mCoin = coin;
        init();
    }

    private void init() {
        setOrientation(VERTICAL);

        LinearLayout subLayout = new LinearLayout(getContext());
        // The fixed 57 dp height has to hold both lines: 12 dp and 5 dp top margins plus two 12 dp
        // lines of text.
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(57.0F));
        subLayout.setBackgroundResource(R.drawable.bg_mission_publisher_finish);
        subLayout.setOrientation(VERTICAL);

        addView(subLayout, params);

        TextView textView1 = createTextView();
        textView1.setText(R.string.mission_finished_tip);
        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Indented 10 dp from the left and 12 dp from the top of the box.
        params1.setMargins(DensityUtil.dp2px(10.0F), DensityUtil.dp2px(12.0F), 0, 0);
        subLayout.addView(textView1, params1);

        TextView textView2 = createTextView();
        // The format comes from a string resource, so its specifier must accept the long mCoin,
        // e.g. 200 is written as 200.
        textView2.setText(String.format(Locale.getDefault(), getResources().getString(R.string.mission_add_coin), mCoin));
        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.setMargins(DensityUtil.dp2px(10.0F), DensityUtil.dp2px(5.0F), 0, 0);
        subLayout.addView(textView2, params2);

        TextView textView3 = createTextView();
        // Reuses the box background so the banner matches the box above it, with 5 dp of space
        // between them.
        textView3.setBackgroundResource(R.drawable.bg_mission_publisher_finish);
        textView3.setText(R.string.mission_published);
        int padding = DensityUtil.dp2px(5.0F);
        textView3.setPadding(0, padding, 0, padding);
        LayoutParams params3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params3.setMargins(0, DensityUtil.dp2px(5.0F), 0, 0);
        addView(textView3, params3);
    }

    /**
     * Shared styling for all three labels, namely centred, white and 12 dp; each caller adds its
     * own params and margins.
     */
    private TextView createTextView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE);
        textView.setTextColor(getResources().getColor(R.color.white));
        return textView;
    }
}
