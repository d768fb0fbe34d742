// Stand-in for the over-scroll bounce library (not served): a list dragged past its start or end follows the finger
// at half the distance and bounces back on release, reporting its states (see IOverScrollStateListener).
package me.everything.android.ui.overscroll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

public class OverScrollDecoratorHelper {

    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAG_START_SIDE = 1;
    public static final int STATE_DRAG_END_SIDE = 2;
    public static final int STATE_BOUNCE_BACK = 3;

    public static IOverScrollDecor setUpOverScroll(RecyclerView recyclerView, int orientation) {
        return new Decor(recyclerView, orientation == ORIENTATION_HORIZONTAL);
    }

    private static final class Decor implements IOverScrollDecor, View.OnTouchListener {
        private final RecyclerView mView;
        private final boolean mHorizontal;
        private IOverScrollStateListener mListener;
        private int mState = STATE_IDLE;
        private float mLast;

        Decor(RecyclerView view, boolean horizontal) {
            mView = view;
            mHorizontal = horizontal;
            view.setOnTouchListener(this);
        }

        @Override
        public View getView() {
            return mView;
        }

        @Override
        public void setOverScrollStateListener(IOverScrollStateListener listener) {
            mListener = listener;
        }

        private void setState(int state) {
            int old = mState;
            mState = state;
            if (old != state && mListener != null) {
                mListener.onOverScrollStateChange(this, old, state);
            }
        }

        private float offset() {
            return mHorizontal ? mView.getTranslationX() : mView.getTranslationY();
        }

        private void setOffset(float offset) {
            if (mHorizontal) {
                mView.setTranslationX(offset);
            } else {
                mView.setTranslationY(offset);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float pos = mHorizontal ? event.getRawX() : event.getRawY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mLast = pos;
                    return false;
                case MotionEvent.ACTION_MOVE: {
                    float delta = pos - mLast;
                    mLast = pos;
                    boolean atStart = mHorizontal ? !mView.canScrollHorizontally(-1) : !mView.canScrollVertically(-1);
                    boolean atEnd = mHorizontal ? !mView.canScrollHorizontally(1) : !mView.canScrollVertically(1);
                    float offset = offset();
                    if (mState == STATE_DRAG_START_SIDE || (mState == STATE_IDLE && atStart && delta > 0)) {
                        // Each move shifts the list by half the finger's travel in either
                        // direction, unlike the library, which by default resists a drag away from
                        // the edge more (about a third) than one back toward it.
                        setOffset(Math.max(0, offset + delta / 2));
                        setState(offset() > 0 ? STATE_DRAG_START_SIDE : STATE_IDLE);
                        return true;
                    }
                    if (mState == STATE_DRAG_END_SIDE || (mState == STATE_IDLE && atEnd && delta < 0)) {
                        setOffset(Math.min(0, offset + delta / 2));
                        setState(offset() < 0 ? STATE_DRAG_END_SIDE : STATE_IDLE);
                        return true;
                    }
                    return false;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mState == STATE_DRAG_START_SIDE || mState == STATE_DRAG_END_SIDE) {
                        setState(STATE_BOUNCE_BACK);
                        // The bounce back always takes a fixed 200 ms and resets both axes, while
                        // the library's bounce depends on the speed at release.
                        mView.animate().translationX(0).translationY(0).setDuration(200)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        setState(STATE_IDLE);
                                    }
                                }).start();
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }
    }
}
