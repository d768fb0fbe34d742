/*
 * Full-screen overlay that lets the user pick between camera and screen live streaming. show()
 * binds the buttons, blurs a snapshot of a reference view as the background, then fades the
 * overlay in while sliding both choice buttons up. Any button click runs animDismiss(), which
 * slides the buttons down and hides the overlay. Only after the hide animation ends does the
 * chosen action run, using the activity and location stored by show().
 */
package com.elveza.emlive.live.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.R;
import com.elveza.emlive.common.animation.FloatEvaluator;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.common.image.BitmapBlurUtils;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.live.ui.AnimationEndAdapter;
import com.elveza.live.ui.ToastUtil;

public class LivePushTypeChooseView extends FrameLayout implements View.OnClickListener {
    /**
     * Durations in milliseconds: buttons slide out faster (200) than they slide in (300).
     */
    private static final long ANIM_DOWN_DURATION = 200;
    private static final long ANIM_UP_DURATION = 300;

    /**
     * Set by show() and read later inside the post-animation click callbacks, so show() must run
     * before any button is clicked.
     */
    private Activity mActivity;
    private String mLocation;

    private View mBtnClose;
    private View mBtnScreenPush;
    private View mBtnCameraPush;

    public LivePushTypeChooseView(Context context) {
        super(context);
    }

    public LivePushTypeChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LivePushTypeChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Consumes every touch so that, while the overlay is visible, taps never reach the views
     * underneath it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * init() must come first because dismiss() dereferences the button fields, which are null
     * until init() looks them up. dismiss() then clears any running view animations and resets
     * visibility before the overlay is shown again. init() runs on every call, so the button
     * lookups and listeners are redone each time.
     */
    public void show(Activity activity, View snapshotReferenceView, String location) {
        init();

        dismiss();

        // Falls back to a fixed drawable when no drawing cache could be captured from the
        // reference view.
        Bitmap bitmap = blur(snapshotReferenceView);
        if (bitmap != null) {
            setBackgroundDrawable(new BitmapDrawable(bitmap));
        } else {
            // 默认背景
            setBackgroundResource(R.drawable.img_video_bg);
        }

        mActivity = activity;
        mLocation = location;
        setVisibility(VISIBLE);

        Animation animation = AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.live_push_type_choose_show);
        startAnimation(animation);

        // Both buttons start moving at the same moment; with delay 0, showViewUp sets no start
        // delay.
        showViewUp(mBtnScreenPush, 0);
        showViewUp(mBtnCameraPush, 0);
    }

    /**
     * The caller's listener is only told about the end of the overlay's hide animation, and only
     * after dismiss() has already set the view to GONE. A null listener just hides the overlay.
     */
    public void animDismiss(final Animation.AnimationListener animationListener) {
        Animation animation = AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.live_push_type_choose_hide);
        animation.setAnimationListener(new AnimationEndAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
                if (animationListener != null) {
                    animationListener.onAnimationEnd(animation);
                }
            }
        });
        startAnimation(animation);

        dismissViewDown(mBtnCameraPush, 0, null);
        dismissViewDown(mBtnScreenPush, 0, null);
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view against the ids of the three buttons bound in init(); other
        // views are ignored.
        int viewId = v.getId();

        if (viewId == mBtnClose.getId()) {
            animDismiss(null);
        } else if (viewId == mBtnCameraPush.getId()) {
            animDismiss(new AnimationEndAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Passing true opens the camera push flow; the screen branch below passes
                    // false.
                    Navigator.openPush(mActivity, true, mLocation, null);
                }
            });
        } else if (viewId == mBtnScreenPush.getId()) {
            // Records a fixed statistics event key before the screen-push dismiss starts, so the
            // event is logged even on devices that then only show the toast.
            EventTracker.getInstance().track("fqzb.xzlp");
            animDismiss(new AnimationEndAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Screen pushing is only opened on API 21 (Lollipop) or higher; older versions
                    // get a toast and no navigation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Navigator.openPush(mActivity, false, mLocation, null);
                    } else {
                        ToastUtil.show(R.string.live_push_type_screen_tip_not_support);
                    }
                }
            });
        }
    }

    private void init() {
        mBtnClose = findViewById(R.id.close);
        mBtnScreenPush = findViewById(R.id.push_type_screen);
        mBtnCameraPush = findViewById(R.id.push_type_camera);

        mBtnClose.setOnClickListener(this);
        mBtnScreenPush.setOnClickListener(this);
        mBtnCameraPush.setOnClickListener(this);
    }

    /**
     * Animates translationY from 300dp down to 0, so the view rises into its laid-out position. On
     * a density of 3 this runs from 900px to 0 over 300 ms, paced by the custom FloatEvaluator
     * with offset 150.
     */
    private void showViewUp(View view, long delayMills) {
        ValueAnimator animator = ObjectAnimator.ofFloat(view, "translationY", new float[]{
                ScreenUtils.dp2px(300f), 0});
        animator.setDuration(ANIM_UP_DURATION);

        FloatEvaluator evaluator = new FloatEvaluator();
        evaluator.setOffset(150);
        animator.setEvaluator(evaluator);

        if (delayMills > 0) {
            animator.setStartDelay(delayMills);
        }
        animator.start();
    }

    /**
     * Mirror of showViewUp that moves translationY from 0 to 300dp over 200 ms. It uses evaluator
     * offset 100 and attaches the listener only when one is given.
     */
    private void dismissViewDown(View view, long delayMills, Animator.AnimatorListener listener) {
        ValueAnimator animator = ObjectAnimator.ofFloat(view, "translationY", new float[]{
                0, ScreenUtils.dp2px(300f)});
        animator.setDuration(ANIM_DOWN_DURATION);

        FloatEvaluator evaluator = new FloatEvaluator();
        evaluator.setOffset(100);
        animator.setEvaluator(evaluator);

        if (delayMills > 0) {
            animator.setStartDelay(delayMills);
        }
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * Hides the overlay immediately, without animation, after stopping any Animation on the
     * buttons and on the overlay itself.
     */
    private void dismiss() {
        mBtnScreenPush.clearAnimation();
        mBtnCameraPush.clearAnimation();
        clearAnimation();

        setVisibility(GONE);
    }

    private Bitmap blur(View view) {
        Bitmap result = null;

        // Forces a drawing cache so the view's current contents can be read as a bitmap.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        Bitmap cache = view.getDrawingCache();
        // Copies the cache before caching is turned off, because disabling the drawing cache
        // releases it.
        Bitmap bkg = cache != null ? Bitmap.createBitmap(cache) : null;
        view.setDrawingCacheEnabled(false);

        if (bkg != null) {
            float scaleFactor = 8;
            // Draws the snapshot at one eighth of its size before blurring, which is cheaper. For
            // example, 1080x1920 becomes 135x240.
            Bitmap overlay = Bitmap.createBitmap((int) (bkg.getWidth() / scaleFactor),
                    (int) (bkg.getHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(overlay);
            canvas.scale(1 / scaleFactor, 1 / scaleFactor);
            Paint paint = new Paint();
            // Bitmap filtering smooths the downscale instead of just dropping pixels.
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(bkg, 0, 0, paint);
            // The downscaled bitmap goes to BitmapBlurUtils.blur with arguments 10 and true. Its
            // result becomes the overlay background.
            result = BitmapBlurUtils.blur(overlay, (int) 10F, true);
        }
        return result;
    }
}
