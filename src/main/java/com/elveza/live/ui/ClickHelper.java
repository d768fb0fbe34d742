/*
 * Splits the raw touches on a view into separate single-click and double-click callbacks.
 * listenClick builds a GestureDetector, adds a double-tap listener that forwards to the two
 * abstract methods, and installs a touch listener that passes every event to the detector.
 */
package com.elveza.live.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class ClickHelper {
    public abstract void onSingleClick();

    public abstract void onDoubleClick();

    public static void listenClick(View view, final ClickHelper listener) {
        final GestureDetector detector = new GestureDetector(view.getContext().getApplicationContext(), new GestureDetector.OnGestureListener() {
            // onDown has to return true, or the detector ignores the rest of the gesture and no
            // tap callback fires.
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
            @Override
            public void onShowPress(MotionEvent e) {

            }
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return true;
            }
        });
        detector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            // This fires only after the double-tap timeout passes with no second tap. So a single
            // click arrives late, and the first tap of a double tap never reports a single click.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                listener.onSingleClick();
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                listener.onDoubleClick();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });

        // The listener returns whatever the detector returns. Events the detector handles,
        // starting with every down, are consumed, and the view's own touch and click handling does
        // not see them.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }
}
