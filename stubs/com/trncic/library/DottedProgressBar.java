// Stand-in for the dotted progress bar widget (not served): a row of dots, one lit at a time, stepping while in progress.
package com.trncic.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DottedProgressBar extends View {

    private static final int DOTS = 3;
    private static final long STEP_MS = 300;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mInProgress;
    private int mActiveDot;

    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            if (mInProgress) {
                mActiveDot = (mActiveDot + 1) % DOTS;
                invalidate();
                postDelayed(this, STEP_MS);
            }
        }
    };

    public DottedProgressBar(Context context) {
        super(context);
    }

    /**
     * The attributes only reach View: unlike the library, whose dot colours, size, spacing and
     * speed are set through XML attributes, this stub reads none of them and always draws three
     * grey dots stepping every 300 ms.
     */
    public DottedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DottedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startProgress() {
        if (!mInProgress) {
            mInProgress = true;
            mActiveDot = 0;
            postDelayed(mStep, STEP_MS);
            invalidate();
        }
    }

    public void stopProgress() {
        mInProgress = false;
        removeCallbacks(mStep);
        invalidate();
    }

    public boolean isInProgress() {
        return mInProgress;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mStep);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float slot = getWidth() / (float) DOTS;
        float radius = Math.min(slot, getHeight()) / 4f;
        for (int i = 0; i < DOTS; i++) {
            mPaint.setColor(mInProgress && i == mActiveDot ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(slot * i + slot / 2f, getHeight() / 2f, radius, mPaint);
        }
    }
}
