/*
 * Builds two kinds of animation. Morph animates a view's layout width between its full width and
 * its height while fading it. A shared weak map keeps the width each view had before its first
 * shrink, so a later expand returns to it; the entry is dropped when an expand ends.
 * RevealAnimator adds an overlay view to the activity's content frame and grows a circle on it
 * until the farthest corner is covered, then calls its listener unless cancel came first.
 */
package com.elveza.live.ui.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import java.util.WeakHashMap;

/**
 * The loading animations of the sign-in screens: a button shrinks into a circle (the progress
 * wheel shows in its place) and expands back; a colour spreads as a circle from a view until it
 * covers the screen, and then the next screen opens.
 */
public class AnimHelper {

  /**
   * Both durations are in milliseconds.
   */
  private static final long MORPH_DURATION = 300;
  private static final long REVEAL_DURATION = 400;
  /** The width each button had before its first shrink. */
  private static final WeakHashMap<View, Integer> sFullWidths = new WeakHashMap<>();

  public static Morph shrink(View button) {
    return new Morph(button, true);
  }

  public static Morph expand(View button) {
    return new Morph(button, false);
  }

  public static RevealAnimator revealFrom(Activity activity, View from) {
    return new RevealAnimator(activity, from);
  }

  /**
   * Called once when a run finishes; a cancelled reveal does not call it.
   */
  public interface AnimListener {
    void onAnimationEnd();
  }

  /** Shrinks a button to a circle as wide as it is high and hides it, or brings it back. */
  public static class Morph {
    private final View mButton;
    private final boolean mShrink;
    private AnimListener mListener;

    Morph(View button, boolean shrink) {
      mButton = button;
      mShrink = shrink;
    }

    public Morph listener(AnimListener listener) {
      mListener = listener;
      return this;
    }

    public void start() {
      // Only the first start stores a width, so a second shrink of an already shrunk button still
      // expands later to the original width. An expand with no entry takes the current width as
      // its target.
      Integer full = sFullWidths.get(mButton);
      if (full == null) {
        full = mButton.getWidth();
        sFullWidths.put(mButton, full);
      }
      // For a 600x120 button, shrink animates the width from 600 to 120 and expand from 120 to
      // 600.
      int from = mShrink ? full : mButton.getHeight();
      int to = mShrink ? mButton.getHeight() : full;
      // Shrink ends with the button INVISIBLE, so expand must make it visible before its fade-in
      // can show.
      if (!mShrink) {
        mButton.setVisibility(View.VISIBLE);
      }
      ValueAnimator animator = ValueAnimator.ofInt(from, to);
      animator.setDuration(MORPH_DURATION);
      animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          ViewGroup.LayoutParams params = mButton.getLayoutParams();
          // Without layout params, only the alpha changes.
          if (params != null) {
            params.width = (int) animation.getAnimatedValue();
            mButton.setLayoutParams(params);
          }
          // The alpha follows the animated fraction: 1 to 0 on shrink, 0 to 1 on expand.
          mButton.setAlpha(mShrink ? 1f - animation.getAnimatedFraction() : animation.getAnimatedFraction());
        }
      });
      animator.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          if (mShrink) {
            mButton.setVisibility(View.INVISIBLE);
          } else {
            // The layout's own width comes back, so the button follows later size changes again.
            sFullWidths.remove(mButton);
          }
          if (mListener != null) {
            mListener.onAnimationEnd();
          }
        }
      });
      animator.start();
    }
  }

  /** Spreads a colour over the activity as a growing circle centred on a view. */
  public static class RevealAnimator {
    private final Activity mActivity;
    private final View mFrom;
    /**
     * A colour resource id, not a colour value; start resolves it, so color must be called before
     * start.
     */
    private int mColorRes = android.R.color.white;
    private ValueAnimator mAnimator;
    private RevealView mRevealView;

    RevealAnimator(Activity activity, View from) {
      mActivity = activity;
      mFrom = from;
    }

    public RevealAnimator color(int colorRes) {
      mColorRes = colorRes;
      return this;
    }

    public void start(final AnimListener listener) {
      final ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
      int[] contentLocation = new int[2];
      int[] fromLocation = new int[2];
      content.getLocationInWindow(contentLocation);
      mFrom.getLocationInWindow(fromLocation);
      // The centre of from is found in the content frame's coordinates by subtracting window
      // positions: content at (0,75) and a 200x100 view at (100,500) give (200,475).
      float cx = fromLocation[0] - contentLocation[0] + mFrom.getWidth() / 2f;
      float cy = fromLocation[1] - contentLocation[1] + mFrom.getHeight() / 2f;
      mRevealView = new RevealView(mActivity, cx, cy, ContextCompat.getColor(mActivity, mColorRes));
      content.addView(mRevealView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT));
      // The distance to the farthest corner: in a 1080x1920 frame with centre (200,475), it is
      // hypot(880,1445), about 1692.
      float radius = (float) Math.hypot(Math.max(cx, content.getWidth() - cx), Math.max(cy, content.getHeight() - cy));
      mAnimator = ValueAnimator.ofFloat(0, radius);
      mAnimator.setDuration(REVEAL_DURATION);
      mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          mRevealView.setRadius((float) animation.getAnimatedValue());
        }
      });
      mAnimator.addListener(new AnimatorListenerAdapter() {
        // onAnimationEnd also follows a cancel, so this flag keeps a cancelled reveal from
        // reporting its end.
        private boolean mCancelled;

        @Override
        public void onAnimationCancel(Animator animation) {
          mCancelled = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          if (!mCancelled && listener != null) {
            listener.onAnimationEnd();
          }
        }
      });
      // After the reveal ends, the overlay stays in the content frame; only cancel removes it.
      mAnimator.start();
    }

    /** Stops the reveal and takes the colour off the screen; the listener is not called. */
    public void cancel() {
      if (mAnimator != null) {
        mAnimator.cancel();
      }
      // Calling this before start, or a second time, removes nothing, because mRevealView is null.
      if (mRevealView != null && mRevealView.getParent() instanceof ViewGroup) {
        ((ViewGroup) mRevealView.getParent()).removeView(mRevealView);
      }
      mRevealView = null;
    }
  }

  /**
   * A view that fills the content frame and paints one circle. Being clickable, it takes touches
   * that land on it, so the views beneath do not get them.
   */
  private static class RevealView extends View {
    private final float mCx;
    private final float mCy;
    private float mRadius;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    RevealView(Context context, float cx, float cy, int color) {
      super(context);
      mCx = cx;
      mCy = cy;
      mPaint.setColor(color);
      setClickable(true);
    }

    void setRadius(float radius) {
      mRadius = radius;
      invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
      canvas.drawCircle(mCx, mCy, mRadius, mPaint);
    }
  }
}
