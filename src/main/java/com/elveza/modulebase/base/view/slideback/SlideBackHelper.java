/*
 * Lets a swipe from the left drag an activity's content sideways and close the activity. attach
 * moves the decor view's first child into a SlideFrame, with a gradient shadow layered beneath it,
 * and records the helper in a static map. The frame takes over a gesture once it moves far enough
 * right from a valid start. Each move shifts the content, shades the shadow and reports progress.
 * On release the activity either finishes or springs back. The static hooks let the activity
 * lifecycle reset helpers and drop them from the map.
 */
package com.elveza.modulebase.base.view.slideback;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc : 滑动返回的处理：拖动内容并在超过阈值时关闭页面
 */
public class SlideBackHelper {

    /**
     * Attached helpers by the hash code of their activity.
     */
    private static final Map<Integer, SlideBackHelper> helpers = new HashMap<>();

    private final SlideBack slideBack;

    private final SlideBackListener listener;

    private SlideFrame slideFrame;

    private View contentView;

    private GradientShadowView shadowView;

    /**
     * True from the move that starts a drag until release. While it is true, onTouchEvent consumes
     * every event.
     */
    private boolean sliding;

    /**
     * X of the latest ACTION_DOWN in frame coordinates. Every drag offset is measured from it.
     */
    private float downX;

    SlideBackHelper(SlideBack slideBack, SlideBackListener listener) {
        this.slideBack = slideBack;
        this.listener = listener;
    }

    void attach() {
        Activity activity = slideBack.getActivity();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // With no child there is nothing to move, so the helper is not registered and its views
        // stay null.
        if (decor.getChildCount() == 0) {
            return;
        }
        contentView = decor.getChildAt(0);
        // The content must leave the decor before joining the frame, since a view has one parent.
        // The shadow is added first so it draws under the content.
        decor.removeView(contentView);
        slideFrame = new SlideFrame(activity);
        shadowView = new GradientShadowView(activity);
        slideFrame.addView(shadowView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        slideFrame.addView(contentView);
        decor.addView(slideFrame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        helpers.put(activity.hashCode(), this);
    }

    /**
     * The activity left the stack: its helper is dropped.
     */
    public static void onActivityRemoved(Activity activity, int hashCode) {
        SlideBackHelper helper = helpers.remove(hashCode);
        if (helper != null) {
            helper.reset();
        }
    }

    /**
     * A new activity came on top without animation: any slide still running below ends.
     */
    public static void onActivityPushed() {
        for (SlideBackHelper helper : helpers.values()) {
            helper.reset();
        }
    }

    /**
     * The activity finishes: its content goes back in place and the helper is dropped.
     */
    public static void onActivityFinishing(Context context) {
        SlideBackHelper helper = helpers.remove(context.hashCode());
        if (helper != null) {
            helper.reset();
        }
    }

    private void reset() {
        sliding = false;
        if (contentView != null) {
            // Returns the content to its resting position.
            contentView.setTranslationX(0);
        }
        if (shadowView != null) {
            shadowView.setProgress(0);
        }
    }

    private boolean canStart(float x) {
        SlideConfig config = slideBack.getConfig();
        if (config.isLock()) {
            return false;
        }
        // With edgeOnly set, the drag must start within the left edgePercent of the frame width.
        // For example, width 1080 and 0.1 allow downX up to 108.
        return !config.isEdgeOnly() || x <= slideFrame.getWidth() * config.getEdgePercent();
    }

    private void onMove(float x) {
        int width = slideFrame.getWidth();
        // A drag to the left of the start point clamps to 0, so the content never moves left of
        // its resting place.
        float offset = Math.max(0, x - downX);
        contentView.setTranslationX(offset);
        // For example, width 1000 and offset 250 give progress 0.25 and shadow progress 0.75. A
        // zero width yields 0 instead of dividing by zero.
        float progress = width == 0 ? 0 : Math.min(1f, offset / width);
        shadowView.setProgress(1 - progress);
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    private void onRelease(float x) {
        sliding = false;
        int width = slideFrame.getWidth();
        float offset = Math.max(0, x - downX);
        if (listener != null) {
            listener.onSlideEnd();
        }
        // For example, with width 1000 and slideOutPercent 0.4, an offset of 401 finishes the
        // activity and 400 springs back. overridePendingTransition(0, 0) keeps a window animation
        // from playing after the slide.
        if (width > 0 && offset / width > slideBack.getConfig().getSlideOutPercent()) {
            Activity activity = slideBack.getActivity();
            activity.finish();
            activity.overridePendingTransition(0, 0);
        } else {
            reset();
        }
    }

    private class SlideFrame extends FrameLayout {

        SlideFrame(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Every new gesture starts out not sliding, from this X.
                downX = ev.getX();
                sliding = false;
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !sliding
                    && canStart(downX) && ev.getX() - downX > 24) {
                // Interception needs a move more than 24 px right of downX, and canStart checks
                // the starting point rather than the current one. Returning true sends the rest of
                // the gesture to onTouchEvent.
                sliding = true;
                if (listener != null) {
                    listener.onSlideBegin();
                }
                return true;
            }
            return super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // When not sliding, touches that reach the frame get the normal FrameLayout handling.
            if (!sliding) {
                return super.onTouchEvent(event);
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    onMove(event.getX());
                    break;
                // Cancel ends the drag the same way as up, so a cancelled gesture dragged far
                // enough still finishes the activity.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    onRelease(event.getX());
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
