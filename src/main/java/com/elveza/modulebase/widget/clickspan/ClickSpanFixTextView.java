/*
 * Text view that lets pressable spans in spannable text take touches without the whole view
 * reacting. Its movement handling reports through setTouchSpanHint whether a span is under the
 * finger. While that hint is set, the view's own click, long click and pressed feedback are held
 * back, and the pressed state requested meanwhile is replayed once the hint changes. With
 * setShouldConsumeEvent(false), touches return true only when a span was hit, so other touches go
 * to the parent.
 */
package com.elveza.modulebase.widget.clickspan;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.elveza.android.util.haitunutil.LogUtil;

public class ClickSpanFixTextView extends AppCompatTextView {

    private boolean mIsPressedRecord = false;
    private boolean mTouchSpanHint;
    private boolean mShouldConsumeEvent = true;

    private int mMaxLines = 10;

    public ClickSpanFixTextView(Context context) {
        this(context, null);
    }

    public ClickSpanFixTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickSpanFixTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // A transparent highlight keeps the selection placed over a touched span from being
        // painted.
        setHighlightColor(Color.TRANSPARENT);
        setMovementMethod(ClickSpanMovementMethod.getInstance());
    }

    public void setShouldConsumeEvent(boolean shouldConsumeEvent) {
        mShouldConsumeEvent = shouldConsumeEvent;
        setFocusable(shouldConsumeEvent);
        setClickable(shouldConsumeEvent);
        setLongClickable(shouldConsumeEvent);
    }

    /**
     * Runs through post, after layout, because it needs getLayout and a real line count. Example:
     * maxLines 3, where line index 2 ends at offset 90, cuts the text to 87 characters plus …; a
     * negative or too-large cut keeps the whole text.
     */
    public void fixMaxLine(final int maxLines) {

        mMaxLines = maxLines;

        post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("fix maxLine " + maxLines + " lineCount " + getLineCount());
                if (getLineCount() > mMaxLines) {
                    LogUtil.d("fix maxLine  lineCount " + getLineCount() + " max " + maxLines);
                    int lineEnd = getLayout().getLineVisibleEnd(mMaxLines - 1);
                    int substringTo = lineEnd - 3;

                    if (substringTo > getText().toString().length() || substringTo < 0) {
                        substringTo = getText().toString().length();
                    }
                    String newText = getText().toString().substring(0, substringTo);
                    setText(newText + "…");
                    requestLayout();
                }
            }
        });
    }

    /**
     * 重新设置MovementMethod，并保持不消费事件的状态
     */
    public void setMovementMethodCompat(MovementMethod movement) {
        // TextView.setMovementMethod turns focusable and clickable back on, so the non-consuming
        // flags have to be applied again.
        setMovementMethod(movement);
        if (!mShouldConsumeEvent) {
            setShouldConsumeEvent(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!(getText() instanceof Spannable)) {
            return super.onTouchEvent(event);
        }

        // Assume a span is touched; span-aware movement handling run inside super can reset this
        // through setTouchSpanHint.
        mTouchSpanHint = true;
        boolean ret = super.onTouchEvent(event);
        if (!mShouldConsumeEvent)
            ret = mTouchSpanHint;
        return ret;
    }

    public void setTouchSpanHint(boolean hint) {
        if (mTouchSpanHint != hint) {
            mTouchSpanHint = hint;
            setPressed(mIsPressedRecord);
        }
    }

    @Override
    public boolean performClick() {
        // Clicks on the view itself are skipped while a span holds the touch or when the view does
        // not consume events.
        return !mTouchSpanHint && mShouldConsumeEvent && super.performClick();
    }

    @Override
    public boolean performLongClick() {
        return !mTouchSpanHint && mShouldConsumeEvent && super.performLongClick();
    }

    @Override
    public final void setPressed(boolean pressed) {
        mIsPressedRecord = pressed;
        if (!mTouchSpanHint)
            onSetPressed(pressed);
    }

    protected void onSetPressed(boolean pressed) {
        super.setPressed(pressed);
    }

    // 覆盖掉scrollTo方法，禁止TextView自身滚动
    @Override
    public void scrollTo(int x, int y) {
    }

}
