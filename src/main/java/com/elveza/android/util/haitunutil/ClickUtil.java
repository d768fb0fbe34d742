/*
 * Throttles clicks by disabling a view and re-enabling it after a delay posted to the view, and
 * adds press feedback and silent check-state changes. Every throttle method, whatever its name,
 * ends in disable with either its own delay in milliseconds or the 500 ms default. A second call
 * before re-enabling posts another runnable and the earliest one wins: calls at 0 and 300 ms with
 * 500 ms each re-enable the view at 500 ms.
 */
package com.elveza.android.util.haitunutil;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.CompoundButton;

/**
 * 防止重复点击：点击后让控件在一段时间内不可用，到时自动恢复
 */
public class ClickUtil {

    /** 没有给出时长时的默认间隔 */
    public static final int DEFAULT_INTERVAL = 500;

    private static void disable(final View view, long millis) {
        // A null view is ignored, so callers need not check for it.
        if (view == null) {
            return;
        }
        view.setEnabled(false);
        // The re-enable runs on the UI thread through the view's handler and sets enabled to true
        // unconditionally, even if other code disabled the view in the meantime.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, millis);
    }

    /**
     * Overloads without a delay use DEFAULT_INTERVAL; from here to checkFastClick every method
     * only calls disable.
     */
    public static void preventRepeatClick(View view, int millis) {
        disable(view, millis);
    }

    public static void preventRepeatClick(View view) {
        disable(view, DEFAULT_INTERVAL);
    }

    public static void preventRepeatClickFor(View view, int millis) {
        disable(view, millis);
    }

    public static void preventRepeatedClick(View view, int millis) {
        disable(view, millis);
    }

    public static void preventDoubleClick(View view, int millis) {
        disable(view, millis);
    }

    public static void preventDoubleClick(View view) {
        disable(view, DEFAULT_INTERVAL);
    }

    public static void preventFastClick(View view, int millis) {
        disable(view, millis);
    }

    public static void preventFastClick(View view) {
        disable(view, DEFAULT_INTERVAL);
    }

    /**
     * throttle, throttleClick and debounce also just disable the view for the given time; none of
     * them delays or merges the click itself.
     */
    public static void throttle(View view, int millis) {
        disable(view, millis);
    }

    public static void throttleClick(View view, int millis) {
        disable(view, millis);
    }

    public static void debounce(View view, int millis) {
        disable(view, millis);
    }

    public static void blockRepeatClick(View view, int millis) {
        disable(view, millis);
    }

    public static void disableFor(View view, int millis) {
        disable(view, millis);
    }

    public static void disableView(View view, int millis) {
        disable(view, millis);
    }

    public static void disableClickFor(View view, int millis) {
        disable(view, millis);
    }

    public static void disableTemporarily(View view, int millis) {
        disable(view, millis);
    }

    /**
     * When called inside an onClick handler the current click still runs in full; only taps during
     * the window are blocked.
     */
    public static void handleClick(View view, int millis) {
        disable(view, millis);
    }

    public static void handleClick(View view) {
        disable(view, DEFAULT_INTERVAL);
    }

    public static void disableShortly(View view) {
        disable(view, DEFAULT_INTERVAL);
    }

    public static void disableBriefly(View view) {
        disable(view, DEFAULT_INTERVAL);
    }

    public static void recordClick(View view) {
        disable(view, DEFAULT_INTERVAL);
    }

    /**
     * Only disables the view for the default interval, as checkClick and checkFastClick below do.
     */
    public static void onClick(View view) {
        disable(view, DEFAULT_INTERVAL);
    }

    public static void checkClick(View view) {
        disable(view, DEFAULT_INTERVAL);
    }

    public static void checkFastClick(View view) {
        disable(view, DEFAULT_INTERVAL);
    }

    /** 按下时变暗，抬起或取消时恢复 */
    public static void applyClickEffect(View view) {
        // Replaces any touch listener already set on the view.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.6f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1.0f);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's normal click handling
                // still runs after the alpha change.
                return false;
            }
        });
    }

    /** 点击时轻微缩小再复原，同时挡住重复点击 */
    public static void playClickAnimation(View view) {
        // Scales to 95% around the view's centre.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 0.95f, 1.0f, 0.95f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(100);
        // One reverse repeat plays the 100 ms shrink back out, 200 ms in all, well inside the 500
        // ms disable that follows.
        animation.setRepeatCount(1);
        animation.setRepeatMode(ScaleAnimation.REVERSE);
        view.startAnimation(animation);
        disable(view, DEFAULT_INTERVAL);
    }

    /** 改变选中状态而不通知监听者，之后把监听者放回去 */
    public static void setCheckedSilently(CompoundButton button, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        // The listener is cleared first so setChecked fires no callback; the one passed in is then
        // installed, replacing whatever listener was set before.
        button.setOnCheckedChangeListener(null);
        button.setChecked(checked);
        button.setOnCheckedChangeListener(listener);
    }

    /**
     * Both methods forward to setCheckedSilently.
     */
    public static void setCheckedWithoutNotify(CompoundButton button, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        setCheckedSilently(button, checked, listener);
    }

    public static void setChecked(CompoundButton button, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        setCheckedSilently(button, checked, listener);
    }
}
