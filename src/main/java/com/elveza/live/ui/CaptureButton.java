/*
 * Draws a round shutter control and turns touches into picture and recording events for a
 * CaptureListener. A touch moves the state from idle to pressed; if it lasts 200 ms, LongPressTask
 * grows the circles over 100 ms and starts recording when that animation ends. In picture modes an
 * earlier release takes a picture, and a release while recording reports the progress and returns
 * to idle. The caller feeds progress through setProgress, which onDraw draws as an arc, and calls
 * reset or setChecked(false) to leave the finished state.
 */
package com.elveza.live.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;

/**
 * 拍照/录像按钮
 */
public class CaptureButton extends View {

    /**
     * States run IDLE, PRESS, then LONG_PRESS and RECORDING for a hold, or FINISH after a picture;
     * only IDLE accepts a new touch.
     */
    private static final int STATE_IDLE = 0x01;
    private static final int STATE_PRESS = 0x02;
    private static final int STATE_LONG_PRESS = 0x03;
    private static final int STATE_RECORDING = 0x04;
    private static final int STATE_FINISH = 0x05;


    // tap takes a picture
    private static final int FEATURE_SHORT_PRESS = 0x101;
    // hold records
    private static final int FEATURE_LONG_PRESS = 0x102;
    // tap takes a picture, hold records
    private static final int FEATURE_ALL = 0x103;

    /**
     * Milliseconds a press must last before it counts as a hold.
     */
    private static final int GESTURE_DELAY = 200;

    private int state = STATE_IDLE;

    private Paint paint;

    private float idleRadius, recordRadius;
    private float circleRadius;

    private float idleInnerRadius, recordInnerRadius;
    private float innerCircleRadius;

    private float centerX, centerY;

    private float strokeWidth;

    /**
     * Last value from setProgress, drawn as a fraction of maxDuration and reported in onRecordEnd.
     */
    private int progress;
    private RectF progressBounds;
    private RectF arcBounds;


    private int buttonFeatures = FEATURE_ALL;

    private LongPressTask longPressTask;

    private int progressColor = 0xFF0096FF;
    private int ringColor = 0xFFF1F1F2;
    private int trackColor = 0x4D333333;


    LinearGradient progressGradient;

    private CaptureListener captureListener;


    /**
     * Milliseconds; maxDuration is the progress value that draws a full circle.
     */
    private int maxDuration = 10000;
    private int minDuration = 1500;

    public CaptureButton(Context context) {
        super(context);
        initPaint();
    }

    public CaptureButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CaptureButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes come from the measured width alone and are recomputed on every measure pass.
        layoutSizes(getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ringColor);
        // Filled outer disc in the ring color; its radius grows from idle to record size during a
        // hold.
        canvas.drawCircle(centerX, centerY, circleRadius, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        // In picture-capable modes an inner stroked circle is drawn; in hold-only mode, once
        // touched, a full gradient ring is stroked instead.
        if (buttonFeatures != FEATURE_LONG_PRESS) {
            paint.setColor(trackColor);
            canvas.drawCircle(centerX,centerY,innerCircleRadius,paint);
        }else if(state!=STATE_IDLE){
            paint.setColor(progressColor);
            paint.setShader(progressGradient);
            // Inset by half the stroke so the stroke's outer edge matches the disc edge instead of
            // spilling past it.
            float rad  = circleRadius - strokeWidth / 2f;
            arcBounds.left = centerX - rad;
            arcBounds.top = centerY - rad;
            arcBounds.right = centerX + rad;
            arcBounds.bottom = centerY + rad;
            canvas.drawArc(arcBounds,-90,360,false,paint);
            paint.setShader(null);
        }
        if(buttonFeatures != FEATURE_LONG_PRESS&&state == STATE_RECORDING){
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            if (progress>=0) {
                paint.setColor(progressColor);
                // Progress 2500 with maxDuration 10000 sweeps 90 degrees clockwise from the top.
                float sweepAngle = (float) progress / maxDuration * 360;
                canvas.drawArc(progressBounds, -90,  sweepAngle, false, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.i("state = " + state);
                // A second finger, or a touch while not idle, is ignored so that one gesture runs
                // at a time.
                if (event.getPointerCount() > 1 || state != STATE_IDLE) break;
                state = STATE_PRESS;
                if(buttonFeatures==FEATURE_LONG_PRESS||buttonFeatures==FEATURE_ALL){
                    // Only the hold-capable modes schedule the hold; in picture-only mode the
                    // release alone decides.
                    postDelayed(longPressTask, GESTURE_DELAY);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled press takes no picture; a started hold ends as on release.
                if (state == STATE_PRESS) {
                    removeCallbacks(longPressTask);
                    state = STATE_IDLE;
                    break;
                }
            case MotionEvent.ACTION_UP:
                onTouchUp();
                break;
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    private void initPaint() {
        strokeWidth = DensityUtil.dpToPx(2);
        paint = new Paint();
        paint.setAntiAlias(true);
        longPressTask = new LongPressTask();
    }


    private void layoutSizes(int width) {
        // Width 200 gives halfW 100: outer radius 75 idle and 100 recording, inner 50 idle and 25
        // recording, center (100, 100). The height is not used, so the drawing assumes a square
        // view.
        int halfW = width >> 1;

        idleRadius = halfW * 0.75f;
        recordRadius = halfW * 1.0f;

        idleInnerRadius = halfW * 0.5f;
        recordInnerRadius = halfW * 0.25f;

        circleRadius = idleRadius;
        innerCircleRadius = idleInnerRadius;
        progress = 0;
        centerX = centerY = halfW;

        float halfStrokeWidth = strokeWidth / 2f;
        // Inset by half the stroke so the progress arc stays inside the view.
        progressBounds = new RectF(halfStrokeWidth, halfStrokeWidth, width - halfStrokeWidth, width - halfStrokeWidth);
        arcBounds = new RectF();
        progressGradient = new LinearGradient(0f,0f,idleRadius,idleRadius,Color.parseColor("#ea6147"),Color.parseColor("#e39748"), Shader.TileMode.CLAMP);
    }

    private void onTouchUp() {
        // Cancels a pending hold so a quick tap never reaches LongPressTask through the timer.
        removeCallbacks(longPressTask);
        switch (state) {
            // Release before the hold delay: picture modes take a picture and wait in FINISH,
            // while hold-only mode starts the grow animation at once.
            case STATE_PRESS:
                if(captureListener!=null){
                    if(buttonFeatures==FEATURE_SHORT_PRESS||buttonFeatures==FEATURE_ALL){
                        captureListener.onTakePicture();
                        state = STATE_FINISH;
                    }else if(buttonFeatures==FEATURE_LONG_PRESS){
                        longPressTask.run();
                    }
                }
                break;
            // Release while the grow animation is still running; going back to IDLE makes the
            // animation-end callback call startCapture instead of starting the recording directly.
            case STATE_LONG_PRESS:
                state = STATE_IDLE;
                break;
            case STATE_RECORDING:
                finishRecording();
                break;
        }
    }

    private void finishRecording() {
        // Copied first because reset sets progress to 0.
        int recordedProgress = progress;
        reset();
        resetRadii();
        if (captureListener != null) {
            captureListener.onRecordEnd(recordedProgress);
        }
    }

    private void resetRadii() {
        // Shrinks only if the radii were grown, and always animates from the record sizes.
        if (circleRadius != idleRadius) {
            animateRadii(recordRadius, idleRadius, recordInnerRadius, idleInnerRadius, null);
        }
    }

    /**
     * Reached from the animation-end callback after an early release; in hold-only mode it still
     * starts recording, so a short tap there records.
     */
    private void startCapture() {
        if(buttonFeatures==FEATURE_SHORT_PRESS||buttonFeatures==FEATURE_ALL){
            captureListener.onTakePicture();
            state = STATE_FINISH;
        }else if(buttonFeatures==FEATURE_LONG_PRESS){
            captureListener.onRecordStart();
            state = STATE_RECORDING;
        }
    }

    private class LongPressTask implements Runnable {

        @Override
        public void run() {
            // Marks the hold before the grow animation; onTouchUp may switch the state to IDLE
            // while it runs, and onAnimationEnd reads the state to decide.
            state = STATE_LONG_PRESS;
            animateRadii(idleRadius, recordRadius, idleInnerRadius, recordInnerRadius, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (state == STATE_LONG_PRESS) {
                        if (captureListener != null) {
                            captureListener.onRecordStart();
                        }
                        state = STATE_RECORDING;
                    } else if (state == STATE_IDLE ) {
                        resetRadii();
                        startCapture();
                    }
                }
            });
        }
    }

    /**
     * Animates the outer and inner radii together over 100 ms, redrawing on each frame; the
     * listener is attached to the set, so it fires once after both finish.
     */
    private void animateRadii(float startOuter, float endOuter, float startInner, float endInner, AnimatorListenerAdapter listener) {

        ValueAnimator outerAnim = ValueAnimator.ofFloat(startOuter, endOuter);
        ValueAnimator innerAnim = ValueAnimator.ofFloat(startInner, endInner);
        outerAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                circleRadius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        innerAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                innerCircleRadius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.playTogether(outerAnim, innerAnim);
        animatorSet.setDuration(100);
        animatorSet.start();
    }


    public void setProgress(int progress) {
        // Ignored unless recording, so updates that arrive after release do not redraw the arc.
        if(state == STATE_RECORDING){
            this.progress = progress;
            invalidate();
        }
    }

    public int getProgress() {
        return progress;
    }

    public boolean isBusy() {
        return !isIdle();
    }

    /**
     * Only false has an effect, returning to idle and clearing progress; true does nothing.
     */
    public void setChecked(boolean checked) {
        if (!checked) {
            reset();
        }
    }

    public void setDuration(int duration) {
        this.maxDuration = duration;
    }


    public void setMinDuration(int minDuration) {
        this.minDuration = minDuration;
    }

    public void setCaptureListener(CaptureListener captureListener) {
        this.captureListener = captureListener;
    }

    public void setButtonFeatures(int buttonFeatures) {
        this.buttonFeatures = buttonFeatures;
    }

    public boolean isIdle(){
        return state == STATE_IDLE;
    }

    /**
     * Returns to IDLE and clears progress but leaves the radii as they are.
     */
    public void reset(){
        state =STATE_IDLE;
        progress =0;
        invalidate();
    }


    public interface CaptureListener {
        void onTakePicture();

        /**
         * Receives the progress value held when the touch ended.
         */
        void onRecordEnd(long time);

        void onRecordStart();
    }
}
