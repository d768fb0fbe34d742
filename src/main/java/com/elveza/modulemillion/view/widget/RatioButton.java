/*
 * Draws everything itself in onDraw. It uses a state code, a title and, for result states, a fill
 * ratio and pick count that setResultState derives. The background colour depends on the state.
 * The coloured fill appears only in states 2, 3 and 6 with a positive ratio, and the count text
 * only in those same states. mTouchEnable is stored and returned here but plays no part in
 * drawing.
 */
package com.elveza.modulemillion.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.elveza.modulemillion.model.ElapsedCounter;

/**
 * Answer button of a question. States: 0 open, 1 closed, 2 correct, 3 wrong, 4 pressed while
 * closed, 5 pressed while open, 6 result of another option. In a result state the share of picks
 * fills the button from the left and the pick count shows at the right.
 */
public class RatioButton extends View {
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    private String mTitleText = "";
    private String mCountText = "";
    private int mState;
    private float mRatio;
    private boolean mTouchEnable = true;

    public RatioButton(Context context) {
        this(context, null);
    }

    public RatioButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                getResources().getDisplayMetrics()));
        mTextPaint.setColor(Color.parseColor("#333333"));
    }

    public void setTitleText(String titleText) {
        // A null title becomes an empty string, so drawText always gets a string.
        mTitleText = titleText == null ? "" : titleText;
        invalidate();
    }

    public int getState() {
        return mState;
    }

    /**
     * Any int is accepted. Codes outside 0..6 draw the plain white background with no fill and no
     * count.
     */
    public void setState(int state) {
        mState = state;
        invalidate();
    }

    public boolean isTouchEnable() {
        return mTouchEnable;
    }

    public void setTouchEnable(boolean touchEnable) {
        mTouchEnable = touchEnable;
    }

    /**
     * counter carries the result state (count) and the option's picks (time); allCount is the
     * picks of all options.
     */
    public void setResultState(ElapsedCounter counter, long allCount, int answerCntOption) {
        // The ratio is this option's picks over all picks; for example, 30 of 120 gives 0.25. With
        // allCount at 0 the ratio is 0 and nothing fills.
        mRatio = allCount > 0 ? (float) counter.getTime() / allCount : 0f;
        mCountText = String.valueOf(counter.getTime());
        // The state is set last, so the redraw it triggers already sees the new ratio and count.
        setState(counter.getCount());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        mRect.set(0, 0, getWidth(), getHeight());
        // Pressed states 4 and 5 get the darkest grey, closed state 1 a light grey, and every
        // other code white.
        mBgPaint.setColor(mState == 4 || mState == 5 ? Color.parseColor("#DDDDDD")
                : mState == 1 ? Color.parseColor("#F2F2F2") : Color.WHITE);
        canvas.drawRoundRect(mRect, radius, radius, mBgPaint);

        boolean result = mState == 2 || mState == 3 || mState == 6;
        if (result && mRatio > 0) {
            mFillPaint.setColor(mState == 2 ? Color.parseColor("#2EC46B")
                    : mState == 3 ? Color.parseColor("#E8453C") : Color.parseColor("#CCCCCC"));
            // The fill is at least as wide as the view is high, so its rounded ends form a full
            // pill. Example: a ratio of 0.05 on a 400 by 60 view gives a width of 60, not 20.
            mRect.set(0, 0, Math.max(getHeight(), getWidth() * mRatio), getHeight());
            canvas.drawRoundRect(mRect, radius, radius, mFillPaint);
        }

        // Ascent is negative, so this puts the baseline where the text is vertically centred.
        float baseline = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        // Starting the title at the corner radius keeps it clear of the rounded left end.
        canvas.drawText(mTitleText, radius, baseline, mTextPaint);
        if (result) {
            canvas.drawText(mCountText, getWidth() - radius - mTextPaint.measureText(mCountText),
                    baseline, mTextPaint);
        }
    }
}
