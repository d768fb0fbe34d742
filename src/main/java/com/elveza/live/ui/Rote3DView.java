/*
 * Lays every child over the full area, then draws only the current page and, while it is dragged,
 * one neighbour. Each is rotated about a vertical edge, so the pair looks like two faces of a
 * turning cube. Touch handling turns a horizontal drag into mOffset. On release, settle animates
 * the offset to zero or to a full width, and the animation end steps mCurrent by one and sets
 * mOffset back to zero. Drags stop at the first and last page. With fewer than two children, or
 * with interception switched off, the view ignores touches.
 */
package com.elveza.live.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pages side by side on the faces of a cube: a horizontal drag turns the cube to the next or the
 * previous page. The listener hears when a turn starts (with the page being left) and when a new
 * page has settled.
 */
public class Rote3DView extends ViewGroup {

  private static final long SETTLE_DURATION = 250;
  /**
   * The angle a face reaches when dragged a full width.
   */
  private static final float MAX_ANGLE = 90f;

  /**
   * Index of the shown page; only the settle animation's end and reset change it.
   */
  private int mCurrent;
  /** How far the current page is dragged, in px: negative towards the next page. */
  private float mOffset;
  private boolean mIsInterceptScroll = true;
  private boolean mDragging;
  private float mDownX;
  private float mDownY;
  private float mLastX;
  private final int mTouchSlop;
  private final int mMinFlingVelocity;
  private VelocityTracker mVelocityTracker;
  private ValueAnimator mSettleAnimator;
  private OnRotePageChangeListener mOnRotePageChangeListener;
  private final Camera mCamera = new Camera();
  private final Matrix mMatrix = new Matrix();

  public Rote3DView(Context context) {
    this(context, null);
  }

  public Rote3DView(Context context, AttributeSet attrs) {
    super(context, attrs);
    ViewConfiguration configuration = ViewConfiguration.get(context);
    mTouchSlop = configuration.getScaledTouchSlop();
    // In px per second, four times the system minimum; a release counts as a fling only above
    // this.
    mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;

  }

  public void setOnRotePageChangeListener(OnRotePageChangeListener listener) {
    mOnRotePageChangeListener = listener;
  }

  /** False leaves horizontal drags to the pages' own views. */
  public void setIsInterceptScroll(boolean isInterceptScroll) {
    mIsInterceptScroll = isInterceptScroll;
  }

  /** Back to the first page, unturned: the listener hears that it has settled. */
  public void reset() {
    if (mSettleAnimator != null) {
      // Cancelling runs the animator's end listener, which may step mCurrent and notify; the
      // fields set below override that.
      mSettleAnimator.cancel();
    }
    mCurrent = 0;
    mOffset = 0;
    mDragging = false;
    invalidate();
    if (getChildCount() > 0 && mOnRotePageChangeListener != null) {
      mOnRotePageChangeListener.onRotePageChange(mCurrent);
    }
  }


  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);
    // Takes the given size whatever the spec's mode, and measures every child exactly to it.
    setMeasuredDimension(width, height);
    int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
    int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
    for (int i = 0; i < getChildCount(); i++) {
      getChildAt(i).measure(childWidth, childHeight);
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    for (int i = 0; i < getChildCount(); i++) {
      // All pages occupy the same place; drawChild decides which of them show and how they are
      // turned.
      getChildAt(i).layout(0, 0, r - l, b - t);
    }
  }

  @Override
  protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
    int index = indexOfChild(child);
    int width = getWidth();
    // Before layout the width is zero; drawing nothing avoids dividing by it below.
    if (width == 0) {
      return false;
    }
    float fraction = mOffset / width;
    // The sign chooses the neighbour: a negative offset brings in the next page, a positive one
    // the previous.
    int neighbour = mOffset < 0 ? mCurrent + 1 : mCurrent - 1;
    // At offset zero only the current page draws; otherwise only the current page and the chosen
    // neighbour draw.
    if (index != mCurrent && (mOffset == 0 || index != neighbour)) {
      return false;
    }
    // The current face turns away from its edge by the drag; the neighbour comes in from 90°.
    float angle;
    float pivotX;
    float translate;
    if (index == mCurrent) {
      // Width 1000 and offset -250 give fraction -0.25 and angle -22.5°, pivoting on the right
      // edge, with the page slid 250 px left.
      angle = MAX_ANGLE * fraction;
      pivotX = mOffset < 0 ? width : 0;
      translate = mOffset;
    } else if (mOffset < 0) {
      // Same drag: the angle is 67.5° about the left edge and the slide is 750 px, so this face's
      // left edge meets the current face's right edge.
      angle = MAX_ANGLE * (1 + fraction);
      pivotX = 0;
      translate = width + mOffset;
    } else {
      // Offset +250 gives an angle of -67.5° about the right edge and a slide of -750 px,
      // mirroring the case above.
      angle = -MAX_ANGLE * (1 - fraction);
      pivotX = width;
      translate = mOffset - width;
    }
    mCamera.save();
    mCamera.rotateY(-angle);
    mCamera.getMatrix(mMatrix);
    mCamera.restore();
    float pivotY = getHeight() / 2f;
    // The camera matrix rotates about the origin, so the pivot is moved there first and then back,
    // with the slide added.
    mMatrix.preTranslate(-pivotX, -pivotY);
    mMatrix.postTranslate(pivotX + translate, pivotY);
    // The transform applies only to this child and is undone before the next one draws.
    canvas.save();
    canvas.concat(mMatrix);
    boolean result = super.drawChild(canvas, child, drawingTime);
    canvas.restore();
    return result;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (!mIsInterceptScroll || getChildCount() < 2) {
      return false;
    }
    switch (ev.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        mDownX = ev.getX();
        mDownY = ev.getY();
        mLastX = mDownX;
        // A touch that lands while a turn is settling is claimed at once.
        mDragging = mSettleAnimator != null && mSettleAnimator.isRunning();
        break;
      case MotionEvent.ACTION_MOVE:
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        // Only a move beyond the slop that is more horizontal than vertical claims the gesture;
        // vertical drags stay with the pages.
        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
          mDragging = true;
          // Starting from here keeps the first drag step from jumping by the slop distance.
          mLastX = ev.getX();
        }
        break;
      default:
        break;
    }
    // True takes the gesture from the child, so the following events arrive at onTouchEvent.
    return mDragging;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    if (!mIsInterceptScroll || getChildCount() < 2) {
      return false;
    }
    if (mVelocityTracker == null) {
      mVelocityTracker = VelocityTracker.obtain();
    }
    mVelocityTracker.addMovement(ev);
    switch (ev.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        mDownX = ev.getX();
        mLastX = mDownX;
        if (mSettleAnimator != null) {
          // Cancelling runs the end listener, which completes the pending turn at once, so the new
          // drag starts from a settled page.
          mSettleAnimator.cancel();
        }
        return true;
      case MotionEvent.ACTION_MOVE:
        // Adds only the step since the last event to the current offset.
        float offset = mOffset + ev.getX() - mLastX;
        mLastX = ev.getX();
        // No page before the first or after the last.
        if (mCurrent == 0 && offset > 0 || mCurrent == getChildCount() - 1 && offset < 0) {
          offset = 0;
        }
        // Fires once per turn, when the offset first leaves zero.
        if (mOffset == 0 && offset != 0 && mOnRotePageChangeListener != null) {
          mOnRotePageChangeListener.onRotePagePreChange(mCurrent);
        }
        // Clamped to one width, so at most one neighbour is ever involved.
        mOffset = Math.max(-getWidth(), Math.min(getWidth(), offset));
        invalidate();
        return true;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // 1000 gives px per second; the tracker is recycled and cleared so the next gesture
        // obtains a fresh one.
        mVelocityTracker.computeCurrentVelocity(1000);
        float velocity = mVelocityTracker.getXVelocity();
        mVelocityTracker.recycle();
        mVelocityTracker = null;
        mDragging = false;
        settle(velocity);
        return true;
      default:
        return true;
    }
  }

  private void settle(float velocity) {
    int width = getWidth();
    float target = 0;
    // With width 900, offset -350 passes -300 and turns to the next page; offset -100 turns only
    // if the velocity is below -mMinFlingVelocity.
    if (mOffset < 0 && (mOffset < -width / 3f || velocity < -mMinFlingVelocity)) {
      target = -width;
    } else if (mOffset > 0 && (mOffset > width / 3f || velocity > mMinFlingVelocity)) {
      target = width;
    }
    final float end = target;
    // A release at offset zero changes no page, so it sends no notification.
    final boolean wasTurned = mOffset != 0;
    mSettleAnimator = ValueAnimator.ofFloat(mOffset, end);
    mSettleAnimator.setDuration(SETTLE_DURATION);
    mSettleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        mOffset = (float) animation.getAnimatedValue();
        invalidate();
      }
    });
    mSettleAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        // At the end the offset equals ±width; zeroing it together with the page step draws the
        // new page flat.
        mOffset = 0;
        if (end < 0) {
          mCurrent++;
        } else if (end > 0) {
          mCurrent--;
        }
        invalidate();
        // A turn that springs back settles on the page it started from.
        if (wasTurned && mOnRotePageChangeListener != null) {
          mOnRotePageChangeListener.onRotePageChange(mCurrent);
        }
      }
    });
    mSettleAnimator.start();
  }

  public interface OnRotePageChangeListener {
    /** The page at currentPosition has settled. */
    void onRotePageChange(int currentPosition);

    /** A turn away from the page at position starts. */
    void onRotePagePreChange(int position);
  }
}
