/*
 * Horizontal bar of three text views built in code: a left button, a centered title and a right
 * button. They are sized by weights 1:2:1, so the title takes half the width. The view itself
 * listens for clicks on both buttons and forwards them to up to two listeners set by callers. The
 * right button starts invisible, keeping its space, until setRightButton gives it content.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 开户页面标题栏：左侧返回按钮、标题、右侧按钮
 */
public class TitleBarView extends LinearLayout implements View.OnClickListener {

    public static final int TYPE_LEFT = 0;
    public static final int TYPE_RIGHT = 1;

    public interface TitleBarClickListener {
        void onTitleBarClick(View v, int type);
    }

    private TextView mLeftButton;
    private TextView mTitleView;
    private TextView mRightButton;
    private View.OnClickListener mLeftClickListener;
    private TitleBarClickListener mTitleBarClickListener;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mLeftButton = createText(context, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mTitleView = createText(context, Gravity.CENTER);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mRightButton = createText(context, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // INVISIBLE rather than GONE keeps the right slot's weight, so the title stays centered.
        mRightButton.setVisibility(INVISIBLE);
        addView(mLeftButton, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(mTitleView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 2));
        addView(mRightButton, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
    }

    private TextView createText(Context context, int gravity) {
        TextView textView = new TextView(context);
        textView.setGravity(gravity);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Converts 12 dp to pixels: at density 2.0 this gives 24 px, and the cast drops any
        // fraction.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, 0, padding, 0);
        return textView;
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setLeftButtonText(String text) {
        mLeftButton.setText(text);
    }

    public void setLeftButtonClickListener(View.OnClickListener listener) {
        mLeftClickListener = listener;
    }

    /**
     * Sets the same field as setLeftButtonClickListener, so whichever is called last wins.
     */
    public void setBackClickListener(View.OnClickListener listener) {
        setLeftButtonClickListener(listener);
    }

    /**
     * @param bgResId   背景，0 不设置
     * @param iconResId 左侧图标，0 不设置
     * @param text      按钮文字
     */
    public void setRightButton(int bgResId, int iconResId, String text) {
        if (bgResId != 0) {
            mRightButton.setBackgroundResource(bgResId);
        }
        // Always called, so an iconResId of 0 removes any earlier start icon, whereas a bgResId of
        // 0 keeps the old background.
        mRightButton.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        mRightButton.setText(text);
        mRightButton.setVisibility(VISIBLE);
    }

    public void setTitleBarClickListener(TitleBarClickListener listener) {
        mTitleBarClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // A left tap reaches the plain listener first, then the bar listener with TYPE_LEFT. A
        // right tap reaches only the bar listener, with TYPE_RIGHT. The title view has no click
        // listener.
        if (v == mLeftButton) {
            if (mLeftClickListener != null) {
                mLeftClickListener.onClick(v);
            }
            if (mTitleBarClickListener != null) {
                mTitleBarClickListener.onTitleBarClick(v, TYPE_LEFT);
            }
        } else if (v == mRightButton) {
            if (mTitleBarClickListener != null) {
                mTitleBarClickListener.onTitleBarClick(v, TYPE_RIGHT);
            }
        }
    }
}
