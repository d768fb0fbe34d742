/*
 * Draws a horizontal seek bar split at an offset into two coloured parts, plus a small marker at a
 * separate progress value and an optional thumb centred on the split. Offsets and progress are
 * integers in 0..mMax, scaled to the padded width when drawn. Touch moves a temporary drag offset
 * that is capped at mMaxDrag and reported through OnTrackListener while the finger is down.
 * Releasing the finger commits that position to both the offset and the progress. onMeasure must
 * run before touches are handled, since it sets the width that the touch mapping divides by.
 */
package com.elveza.modulevod.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.util.haitunutil.LogUtil;

public class BGMSeekBar extends View {
    /**
     * Bar thickness in pixels; the bar is centred vertically in the view.
     */
    private int mProgressHeight = 10;
    private Drawable mThumb;
    private int mProgressTintWidth = 10; //偏移点游标宽度 px
    private int mProgressTop, mProgressBottom, mMiddleHeight;

    private int mMax = 100;
    /**
     * Upper limit for offsets chosen by touch. It starts equal to mMax through field order, and
     * setMax and setMaxDrag keep it within 0..mMax.
     */
    private int mMaxDrag = mMax;
    private int mProgress = 0;
    private int mOffset = 0;
    /**
     * Offset followed while the finger is down; onDraw uses it instead of mOffset until the drag
     * ends.
     */
    private int mDragOffset = 0;
    private int mInvalidColor = Color.GRAY;
    private int mValidColor = Color.YELLOW;
    private int mProgressTintColor = Color.RED;

    private boolean mIsDragging = false;
    private Paint mPaint;
    private OnTrackListener mOnTrackListener;

    private int mWidthWithoutPadding; //进度条实际显示宽度

    public BGMSeekBar(Context context) {
        super(context);

        init();
    }

    public BGMSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public BGMSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    @TargetApi(21)
    public BGMSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Example: a 40 px tall view with a 10 px bar gives middle 20, top 15, bottom 25. The
        // bar's top and bottom are recomputed only here.
        mWidthWithoutPadding = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        mMiddleHeight = getMeasuredHeight() >> 1;
        mProgressTop = mMiddleHeight - (mProgressHeight >> 1);
        mProgressBottom = mProgressTop + mProgressHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int offset = mIsDragging ? mDragOffset : mOffset;

        // 绘制无效部分
        mPaint.setColor(mInvalidColor);
        // Multiplies before dividing so integer division keeps precision: 200 px width, max 100,
        // offset 25 gives paddingLeft + 50.
        int w = getPaddingLeft() + offset * mWidthWithoutPadding / mMax;
        canvas.drawRect(getPaddingLeft(), mProgressTop, w, mProgressBottom, mPaint);

        // 绘制有效部分
        mPaint.setColor(mValidColor);
        canvas.drawRect(w, mProgressTop, getPaddingLeft() + mWidthWithoutPadding, mProgressBottom, mPaint);

        // 绘制偏移点
        if (!mIsDragging) {
            // The progress marker is hidden during a drag and drawn again once the drag ends.
            mPaint.setColor(mProgressTintColor);
            int w1 = getPaddingLeft() + mWidthWithoutPadding * mProgress / mMax;
            canvas.drawRect(w1, mProgressTop, w1 + mProgressTintWidth, mProgressBottom, mPaint);
        }

        // 绘制游标
        if (mThumb != null) {
            int w2 = mThumb.getIntrinsicWidth() >> 1;
            int h = mThumb.getIntrinsicHeight() >> 1;
            // The thumb is centred on the split point w, horizontally and vertically.
            mThumb.setBounds(w - w2, mMiddleHeight - h, w + w2, mMiddleHeight + h);
            mThumb.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startDrag(event);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (mIsDragging) {
                        trackTouchEvent(event);
                        onStopTrackingTouch();
                        setPressed(false);
                    } else {
                        // UP or CANCEL with no drag in progress runs start, track and stop in one
                        // step, so the listener still gets a matching onStartTrack and
                        // onStopTrack.
                        onStartTrackingTouch();
                        trackTouchEvent(event);
                        onStopTrackingTouch();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mIsDragging) {
                        trackTouchEvent(event);
                    }
                    break;
                default:
                    break;
            }

            // Consuming every event while enabled keeps the MOVE and UP events of the gesture
            // coming to this view.
            return true;
        }

        return false;
    }

    private void startDrag(MotionEvent event) {
        setPressed(true);
        onStartTrackingTouch();
        trackTouchEvent(event);
    }

    private void trackTouchEvent(MotionEvent event) {
        // Touches are ignored before the first measure, which also prevents division by zero in
        // the mapping below.
        if (mWidthWithoutPadding > 0) {
            final int x = Math.round(event.getX());
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (x < getPaddingLeft()) {
                        mDragOffset = 0;
                    } else {
                        // Example: padding 20, width 200, max 100, x = 120 gives (100 * 100) / 200
                        // = 50; with mMaxDrag 40 the result is 40. Touches left of the padding
                        // give 0.
                        mDragOffset = Math.min((x - getPaddingLeft()) * mMax / mWidthWithoutPadding, mMaxDrag);
                    }
                    if (mOnTrackListener != null) {
                        mOnTrackListener.onDragOffset(mDragOffset);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (x < getPaddingLeft()) {
                        mDragOffset = 0;
                    } else {
                        mDragOffset = Math.min((x - getPaddingLeft()) * mMax / mWidthWithoutPadding, mMaxDrag);
                    }
                    if (mOnTrackListener != null) {
                        mOnTrackListener.onDragOffset(mDragOffset);
                    }
                    invalidate();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (x < getPaddingLeft()) {
                        mOffset = 0;
                    } else {
                        mOffset = Math.min((x - getPaddingLeft()) * mMax / mWidthWithoutPadding, mMaxDrag);
                    }
                    // Only release commits a touch position: offset and progress both take it, and
                    // onStopTrackingTouch reports that offset.
                    mProgress = mOffset;
                    invalidate();
                    break;
                default:
                    break;
            }
        }
    }

    private void onStartTrackingTouch() {
        mIsDragging = true;

        if (mOnTrackListener != null) {
            mOnTrackListener.onStartTrack();
        }
    }

    private void onStopTrackingTouch() {
        mIsDragging = false;

        if (mOnTrackListener != null) {
            mOnTrackListener.onStopTrack(mOffset);
        }
    }

    public void setMax(int max, int maxDrag) {
        // Non-positive maxima are only logged and ignored, because onDraw and the touch mapping
        // divide by mMax.
        if (max <= 0) {
            LogUtil.e("max not set: " + max + ", " + maxDrag);
        } else {
            LogUtil.d(max + ", " + maxDrag);
            // Clamps maxDrag into 0..max: setMax(100, 150) stores 100 and setMax(100, -5) stores
            // 0.
            maxDrag = Math.max(0, Math.min(max, maxDrag));
            LogUtil.d(max + ", " + maxDrag);

            mMax = max;
            mMaxDrag = maxDrag;

            invalidate();
        }
    }

    public int getMax() {
        return mMax;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        // Stored as given, without clamping to 0..mMax.
        mProgress = progress;
        invalidate();
    }

    public int getOffset() {
        return mOffset;
    }

    public void setOffset(int offset) {
        LogUtil.d(offset + "");
        // Stored as given, without clamping to 0..mMax or mMaxDrag.
        mOffset = offset;
        invalidate();
    }

    public void setInvalidColor(int invalidColor) {
        mInvalidColor = invalidColor;
        invalidate();
    }

    public void setProgressTintColor(int progressTintColor) {
        mProgressTintColor = progressTintColor;
        invalidate();
    }

    public void setProgressTintWidth(int progressTintWidth) {
        mProgressTintWidth = progressTintWidth;
    }

    public void setValidColor(int validColor) {
        mValidColor = validColor;
        invalidate();
    }

    public void setThumb(Drawable thumb) {
        mThumb = thumb;
        invalidate();
    }

    public void setProgressHeight(int progressHeight) {
        // The bar's top and bottom come from onMeasure, so a new height shows after the next
        // measure pass.
        mProgressHeight = progressHeight;
        invalidate();
    }

    public void setMaxDrag(int maxDrag) {
        if (maxDrag <= 0) {
            maxDrag = 0;
        }
        if (maxDrag > mMax) {
            maxDrag = mMax;
        }

        mMaxDrag = maxDrag;
        invalidate();
    }

    public void setOnTrackListener(OnTrackListener onTrackListener) {
        mOnTrackListener = onTrackListener;
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * onStartTrack fires when a touch begins, onDragOffset with each DOWN and MOVE position, and
     * onStopTrack with the committed offset on release.
     */
    public interface OnTrackListener {
        void onStartTrack();

        void onStopTrack(int progress);

        void onDragOffset(int dragOffset);
    }
}
