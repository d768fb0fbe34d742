/*
 * On/off switch drawn from four resource bitmaps and sized exactly to the frame bitmap. onTouch
 * records the gesture and invalidates. onDraw turns the touch or the stored state into a
 * horizontal slider offset, then composites background, mask, frame and slider in an offscreen
 * layer. A tap flips the state, a drag sets it from where the finger last moved, and a registered
 * listener hears either result.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.base.R;
import com.elveza.android.util.log.AppLog;

public class UISwitch extends View implements View.OnTouchListener {

    /**
     * Index 6 is DST_IN, the only entry onDraw uses.
     */
    private static final Xfermode[] xfermodes = new Xfermode[] {
        new PorterDuffXfermode(PorterDuff.Mode.CLEAR),
        new PorterDuffXfermode(PorterDuff.Mode.SRC),
        new PorterDuffXfermode(PorterDuff.Mode.DST),
        new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER),
        new PorterDuffXfermode(PorterDuff.Mode.DST_OVER),
        new PorterDuffXfermode(PorterDuff.Mode.SRC_IN),
        new PorterDuffXfermode(PorterDuff.Mode.DST_IN),
        new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT),
        new PorterDuffXfermode(PorterDuff.Mode.DST_OUT),
        new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP),
        new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP),
        new PorterDuffXfermode(PorterDuff.Mode.XOR),
        new PorterDuffXfermode(PorterDuff.Mode.DARKEN),
        new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN),
        new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY),
        new PorterDuffXfermode(PorterDuff.Mode.SCREEN)
    };


    private Bitmap backgroundBitmap;
    private Bitmap maskBitmap;
    private Bitmap frameBitmap;
    private Bitmap sliderBitmap;
    
    private boolean touching = false;
    private boolean switchOn = false;
    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();
    
    private float touchDownX;
    private float currentX;
    
    /**
     * Left offset at which both the background strip and the slider are drawn: 0 when on, frame
     * width minus slider width when off.
     */
    private float slideX = 0.0f;
    
    private SwitchStateListener stateListener;
    private boolean hasListener = false;

    public UISwitch(Context context) {
        super(context);
        initBitmaps(context);
    }

    public UISwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBitmaps(context);
    }

    private void initBitmaps(Context context) {
        frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_slider_frame);
        maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_slider_mask);
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_slider_background);
        sliderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_slider_controler);
        setOnTouchListener(this);
    }

    /**
     * Only stores the state: nothing is redrawn and no listener is told, so the slider moves on
     * the next onDraw.
     */
    public void setSwitchState(boolean checked) {
        this.switchOn = checked;
    }

    public boolean getSwitchState() {
        return switchOn;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int sc;
 
        // While touching, the slider is centred on the finger, except past the frame's right edge,
        // where it jumps to 0. Example: with a slider of 40, a finger at 30 gives 10, and a finger
        // at 10 gives -10, which is clamped to 0 below.
        if (touching) {
            if (currentX > frameBitmap.getWidth()) {
                slideX = 0;
            } else {
                slideX = currentX - sliderBitmap.getWidth() / 2;
            }
        } else {
            if (switchOn) {
                slideX = 0;
            } else {
                slideX = frameBitmap.getWidth() - sliderBitmap.getWidth();
            }
        }

        // Clamps slideX to the range from 0 up to frame minus slider. With a frame of 100 and a
        // slider of 40, that is 0..60.
        if (slideX < 0) {
            slideX = 0;
        } else if (slideX > frameBitmap.getWidth() - sliderBitmap.getWidth()) {
            slideX = frameBitmap.getWidth() - sliderBitmap.getWidth();
        }

        // The offscreen layer lets DST_IN clip only what was drawn into it, so the background
        // outside the mask turns transparent without erasing anything behind the view.
        sc = canvas.saveLayer(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        canvas.drawBitmap(backgroundBitmap, slideX, 0f, paint);

        // DST_IN keeps the background only where the mask is opaque; the frame and slider then
        // draw normally on top.
        paint.setXfermode(xfermodes[6]);
        canvas.drawBitmap(maskBitmap, matrix, paint);
        paint.setXfermode(null);
        canvas.drawBitmap(frameBitmap, matrix, paint);

        canvas.drawBitmap(sliderBitmap, slideX, 0, paint);
        AppLog.debugEastmoney("leftSlipBtn = " + slideX);
        canvas.restoreToCount(sc);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(frameBitmap.getWidth(), frameBitmap.getHeight());
    }

    /**
     * Set on each move from which half of the frame the finger is in; read when a drag is
     * released.
     */
    boolean pendingOn = false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch starting right of or below the frame returns false, so this view does
                // not take the gesture and nothing redraws.
                if (event.getX() > frameBitmap.getWidth() || event.getY() > frameBitmap.getHeight()) {
                    return false;
                }

                touching = true;
                touchDownX = event.getX();
                currentX = touchDownX;
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = event.getX();

                // Example: with a frame 100 wide, a move at x 50 or more sets pendingOn true, and
                // a move below 50 sets it false.
                if (event.getX() >= frameBitmap.getWidth() / 2) {
                    pendingOn = true;
                } else {
                    pendingOn = false;
                }

                break;
            case MotionEvent.ACTION_UP:
                touching = false;

                // Less than 5 px between down and up counts as a tap and toggles the state;
                // otherwise the state becomes pendingOn. Both paths notify the listener when one
                // has been set.
                if (Math.abs(touchDownX - event.getX()) < 5) {

                    switchOn = !switchOn;
                    if (hasListener) stateListener.onSwitchChanged(switchOn);
                } else {
                    switchOn = pendingOn;

                    if (hasListener) stateListener.onSwitchChanged(switchOn);
                }
                break;
            // A cancelled gesture ends the drag and keeps the current state.
            case MotionEvent.ACTION_CANCEL:
                touching = false;

                break;
        }
        // Returning true keeps the rest of the gesture coming to this view, and every handled
        // event triggers a redraw.
        invalidate();
        return true;
    }

    public void setOnUISwitchDelegate(SwitchStateListener stateListener) {
        this.stateListener = stateListener;
        hasListener = true;
    }

    public interface SwitchStateListener {
        public void onSwitchChanged(boolean on);
    }
}
