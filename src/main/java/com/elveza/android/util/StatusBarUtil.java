/*
 * Static helpers that change the status bar of an activity's window and shift views so content
 * clears the bar. Most window setters go through setTransparent, which on Lollipop and later lays
 * content out under a transparent bar and on KitKat falls back to the translucent flag. They then
 * optionally set a color, size a placeholder view to the bar height, or switch icon color with
 * setLightMode. The offset helpers read the bar height each time and add it to padding or top
 * margin, so calling one twice on the same view doubles the offset. Many public methods are plain
 * aliases of one another.
 */
package com.elveza.android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * 状态栏：颜色、透明/沉浸、浅色模式（深色图标），以及给内容留出状态栏的高度
 */
public class StatusBarUtil {

    public static int getStatusBarHeight() {
        return getStatusBarHeight(AppContext.getAppContext());
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform dimen status_bar_height by name. If the resource is absent, the
        // identifier is 0 and the height is reported as 0, so callers add no offset.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /** 状态栏颜色，alpha 为叠在上面的黑色的不透明度（0-255） */
    public static void setColor(Activity activity, int color, int alpha) {
        // Below Lollipop the call does nothing. Clearing the translucent flag and adding
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are both needed before setStatusBarColor takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(blend(color, alpha));
        }
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        // An alpha of 0 means no darkening, so the resource color is used unchanged.
        setColor(activity, ContextCompat.getColor(activity, colorRes), 0);
    }

    public static void setDefaultColor(Activity activity) {
        setColor(activity, Color.BLACK, 0);
    }

    /**
     * Darkens each RGB channel by the factor 1 - alpha/255, rounding half up, and keeps the
     * color's own alpha channel. For example, red 200 with alpha 51 gives factor 0.8, then 160.5,
     * truncated to 160; alpha 255 gives black.
     */
    private static int blend(int color, int alpha) {
        float a = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        return Color.argb(Color.alpha(color), red, green, blue);
    }

    /** 内容画到状态栏下面，状态栏透明 */
    public static void setTransparent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // OR-ing keeps flags already set on the decor view, such as the light-status-bar flag,
            // while letting the layout extend under the bar. LAYOUT_STABLE keeps the insets
            // constant when the bars show or hide.
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * setTransparentStatusBar, setTranslucent, setStatusBar and setup are aliases of
     * setTransparent and have the same effect.
     */
    public static void setTransparentStatusBar(Activity activity) {
        setTransparent(activity);
    }

    public static void setTranslucent(Activity activity) {
        setTransparent(activity);
    }

    public static void setStatusBar(Activity activity) {
        setTransparent(activity);
    }

    public static void setup(Activity activity) {
        setTransparent(activity);
    }

    /** 沉浸：隐藏状态栏，内容占满全屏 */
    public static void setImmersive(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // This replaces all earlier system UI flags instead of OR-ing them, so a light-status-bar
        // flag set before is cleared. IMMERSIVE_STICKY lets a swipe show the bar briefly before it
        // hides again.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** 透明状态栏，并让 view 下移一个状态栏高度；alpha 为状态栏上黑色的不透明度 */
    public static void setTranslucentForView(Activity activity, int alpha, View view) {
        setTransparent(activity);
        // An alpha of 0 keeps the bar fully transparent. Otherwise the bar becomes black at that
        // opacity; 112 gives about 44 percent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && alpha > 0) {
            activity.getWindow().setStatusBarColor(Color.argb(alpha, 0, 0, 0));
        }
        // The bar height is added to the view's current top padding, so calling this again on the
        // same view shifts the view down a second time.
        addPadding(activity, view);
    }

    /**
     * 浅色模式：状态栏图标变深色（dark 为 true）或恢复浅色图标；系统不支持时返回 false
     */
    public static boolean setLightMode(Activity activity, boolean dark) {
        // Light status bar icons exist only from Marshmallow on. A false result lets callers
        // choose another color.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        return true;
    }

    /**
     * Alias of setLightMode.
     */
    public static boolean setLightStatusBar(Activity activity, boolean dark) {
        return setLightMode(activity, dark);
    }

    /** 透明状态栏，给出的 view 当作状态栏的占位，状态栏图标用深色 */
    public static void setLightStatusBar(Activity activity, View statusBarView) {
        // Unlike setStatusBarView, this leaves the placeholder's background unchanged and always
        // asks for dark icons.
        setTransparent(activity);
        fitStatusBarHeight(activity, statusBarView);
        setLightMode(activity, true);
    }

    /**
     * 用一个占位 view 当作状态栏：透明状态栏后占位 view 取状态栏高度和 color。
     * 系统做不到透明状态栏时占位 view 用 fallbackColor，并返回 false。
     */
    public static boolean setStatusBarColor(Activity activity, View statusBarView, int color, int fallbackColor, boolean dark) {
        // Uses the same Marshmallow cutoff as setLightMode, below which dark icons are
        // unavailable. There the window is left unchanged and only the placeholder gets
        // fallbackColor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            statusBarView.setBackgroundColor(fallbackColor);
            return false;
        }
        setStatusBarView(activity, statusBarView, color, dark);
        return true;
    }

    public static boolean applyStatusBar(Activity activity, View statusBarView, int color, int fallbackColor, boolean dark) {
        return setStatusBarColor(activity, statusBarView, color, fallbackColor, dark);
    }

    /**
     * The window is made transparent first, then the placeholder is sized to the bar and colored.
     * setLightMode runs last on the flags setTransparent has just set, and its result is dropped
     * here.
     */
    public static void setStatusBarView(Activity activity, View statusBarView, int color, boolean dark) {
        setTransparent(activity);
        fitStatusBarHeight(activity, statusBarView);
        statusBarView.setBackgroundColor(color);
        setLightMode(activity, dark);
    }

    /** view 的高度设为状态栏高度 */
    public static void fitStatusBarHeight(Context context, View view) {
        if (view == null) {
            return;
        }
        // A view with no layout params yet is left unchanged. The height is assigned rather than
        // added, so repeated calls give the same result.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = getStatusBarHeight(context);
            view.setLayoutParams(params);
        }
    }

    /** 刘海屏（有 DisplayCutout）；还拿不到窗口信息时返回 defaultValue */
    public static boolean isNotchScreen(Activity activity, boolean defaultValue) {
        // DisplayCutout exists from API 28, so older devices always report false. The root insets
        // are null until the decor view is attached to a window, and in that case defaultValue is
        // returned.
        if (Build.VERSION.SDK_INT < 28) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (insets == null) {
            return defaultValue;
        }
        return insets.getDisplayCutout() != null;
    }

    /** 在顶部加上状态栏高度的内边距 */
    private static void addPadding(Context context, View view) {
        if (view == null) {
            return;
        }
        // With a 72 px bar, a top padding of 16 px becomes 88 px.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(context),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /** 在顶部外边距上加状态栏高度 */
    private static void addMargin(Context context, View view) {
        // Only views whose layout params support margins are shifted; any other view is skipped
        // silently.
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin += getStatusBarHeight(context);
        view.setLayoutParams(params);
    }

    /**
     * A null array throws NullPointerException; null elements are skipped by addMargin.
     */
    public static void fitStatusBar(Context context, View[] views) {
        for (View view : views) {
            addMargin(context, view);
        }
    }

    /**
     * adjustViews, adjustForStatusBar and applyStatusBarOffset all shift views by top margin. The
     * setStatusBarPadding family and apply use top padding instead.
     */
    public static void adjustViews(Context context, View[] views) {
        fitStatusBar(context, views);
    }

    public static void adjustForStatusBar(Context context, View... views) {
        fitStatusBar(context, views);
    }

    public static void applyStatusBarOffset(Context context, View view) {
        addMargin(context, view);
    }

    /**
     * Padding counterpart of fitStatusBar: null elements are skipped, and a null array throws
     * NullPointerException.
     */
    public static void setStatusBarPadding(Context context, View[] views) {
        for (View view : views) {
            addPadding(context, view);
        }
    }

    public static void addStatusBarPadding(Context context, View[] views) {
        setStatusBarPadding(context, views);
    }

    public static void applyStatusBarPadding(Context context, View... views) {
        setStatusBarPadding(context, views);
    }

    public static void apply(Context context, View view) {
        addPadding(context, view);
    }
}
