/*
 * Builds a vertical card in code to announce a finished mission. A panel of fixed height holds a
 * finished-tip line and a coin-amount line. Outside secret channels a full-width banner follows
 * the panel. Each constructor stores its values before calling init, because init reads them to
 * build the rows.
 */
package com.elveza.modulelive.mission.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.modulelive.R;

import java.util.Locale;

public class MissionFinishView extends LinearLayout {
    private long mCoin;
    private boolean mIsSecretChannel;
    private static final int TEXT_SIZE = 12;

    /**
     * mIsSecretChannel stays false here, so this form always adds the banner.
     */
    public MissionFinishView(@NonNull Context context, long coin) {
        super(context);
        mCoin = coin;
        init();
    }

    public MissionFinishView(@NonNull Context context, long coin, boolean isSecretChannel) {
        super(context);
        mIsSecretChannel = isSecretChannel;
        mCoin = coin;
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        LinearLayout linearLayout = new LinearLayout(getContext());
        // The inner panel has a fixed 57dp height to hold both 12dp text lines with their 12dp and
        // 5dp top margins.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(57.0F));
        linearLayout.setBackgroundResource(R.drawable.bg_mission_publisher_finish);
        linearLayout.setOrientation(VERTICAL);
        addView(linearLayout, params);
        TextView textView1 = createTextView();
        textView1.setText(R.string.mission_finished_tip);
        LayoutParams params1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.setMargins(DensityUtil.dp2px(10.0F), DensityUtil.dp2px(12.0F), 0, 0);
        linearLayout.addView(textView1, params1);

        TextView textView2 = createTextView();
        // The mission_add_coin resource must contain a format specifier that accepts a long, since
        // mCoin is the only argument passed.
        textView2.setText(String.format(Locale.getDefault(), getResources().getString(R.string.mission_add_coin), mCoin));
        LayoutParams params2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.setMargins(DensityUtil.dp2px(10.0F), DensityUtil.dp2px(5.0F), 0, 0);
        linearLayout.addView(textView2, params2);
        // In a secret channel the banner row is skipped entirely, leaving only the panel.
        if (!mIsSecretChannel) {
            TextView textView3 = createTextView();
            textView3.setBackgroundResource(R.drawable.bg_mission_publisher_finish);
            textView3.setText(R.string.mission_published);
            int padding = DensityUtil.dp2px(5.0F);
            textView3.setPadding(0, padding, 0, padding);
            LayoutParams params3 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params3.setMargins(0, DensityUtil.dp2px(5.0F), 0, 0);
            addView(textView3, params3);
        }
    }

    /**
     * Gives every row the same styling: centred white text at 12dp.
     */
    private TextView createTextView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE);
        textView.setTextColor(getResources().getColor(R.color.white));
        return textView;
    }

}
