/*
 * A checkbox that turns touch gestures into start and stop calls on a ToggleListener and leaves
 * the checked state to the caller. While unchecked, a tap or a long press calls onStart; while
 * checked, a tap calls onStop, and so does lifting the finger after a long press, so holding can
 * start and releasing can stop. After each call the button disables itself for a second, and
 * setChecked cancels that wait and enables it again at once.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.elveza.android.util.AppContext;

/**
 * A checkable image button.
 *
 * Start: long press to start OR click and unclick to toggle
 * Stop: click to stop
 */
public class ToggleImageButton extends AppCompatCheckBox {

    private ToggleListener toggleListener;
    private boolean longPressed = false;
    /**
     * Carries the delayed re-enable so setChecked can cancel it.
     */
    private Handler handler = new Handler();

    /**
     * Receives every touch that onTouchEvent lets through; none of these callbacks changes the
     * checked state.
     */
    private GestureDetector gestureDetector = new GestureDetector(AppContext.getAppContext(), new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            Log.d("ToggleImageButton", "onDown: " + e);
            longPressed = false;
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.d("ToggleImageButton", "onSingleTapUp: " + e);
            if (!isChecked()) {
                Log.e("ToggleImageButton", "click start " + isChecked());
                if (toggleListener != null) {
                    toggleListener.onStart();
                    disableTemporarily();
                }
            } else {
                Log.e("ToggleImageButton", "click stop " + isChecked());
                if (toggleListener != null) {
                    toggleListener.onStop();
                    disableTemporarily();
                }
            }

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.d("ToggleImageButton", "onLongPress: " + e);
            // Marks the gesture as a long press so that the matching ACTION_UP in onTouchEvent can
            // call onStop.
            longPressed = true;
            if (!isChecked()) {
                Log.e("ToggleImageButton", "onLongPress start " + isChecked());
                if (toggleListener != null) {
                    toggleListener.onStart();
                    disableTemporarily();
                }
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }
    });

    public ToggleImageButton(Context context) {
        super(context);
    }

    public ToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        Log.d("ToggleImageButton", "onTouch: " + e);

        // Consume touches while the button is disabled so it cannot be clicked
        if (!isEnabled()) {
            Log.d("ToggleImageButton", "onTouch not handle");
            return true;
        }

        // Runs before the detector sees the event; onDown clears longPressed at the start of the
        // next gesture.
        if (isChecked() && longPressed && e.getAction() == MotionEvent.ACTION_UP) {

            Log.e("ToggleImageButton", "long press / click stop " + isChecked());
            if (toggleListener != null) {
                toggleListener.onStop();
                disableTemporarily();
            }
        }

        return gestureDetector.onTouchEvent(e);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    public void setToggleListener(ToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // handler is still null if the superclass constructor calls setChecked before the field
        // initializers run.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        setEnabled(true);
    }

    /**
     * Disable button for 1 second to prevent multiple clicks to the button.
     */
    private void disableTemporarily() {
        // Each call posts its own one-second re-enable and does not cancel the earlier ones.
        setEnabled(false);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ToggleImageButton.this.setEnabled(true);
            }
        }, 1000);
    }

    public interface ToggleListener {

        void onStart();

        void onStop();

    }

}
