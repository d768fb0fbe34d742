/*
 * Plays a timed entrance banner for a ranked top user. The banner's background and one-loop
 * animated image depend on the rank and on the event type. playWeekTopEntrance stores the data and
 * schedules two steps on a Handler: at 500ms the view appears with only the animated image, and at
 * 1300ms the content slides in. When the fast slide ends, a slow drift, a light sweep and a star
 * pulse start together. When the drift ends, the content slides off to the left. The final
 * listener then hides the view, clears mIsPlay and posts SpecialUserEntranceEvent.
 */
package com.elveza.modulelive.live.widget.vipentrance;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.im.impl.bean.proto.LvbIM_UserInfo;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.DeviceUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.live.ui.AnimatorAdapter;
import com.elveza.modulebase.util.LiveBgResources;
import com.elveza.modulelive.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;

import org.greenrobot.eventbus.EventBus;

public class LiveWeekTopView extends RelativeLayout {

    private SimpleDraweeView mWeekTopGif;
    private TextView mWeekTopName;
    private View mWeekTopLight;
    private View mContentView;
    private ImageView mStarLeft;
    private ImageView mStarRight;
    /**
     * mDis is the translationX where the fast slide stops. mDisSlow is where the slow drift stops
     * and the leave slide begins.
     */
    private float mDis;
    private float mDisSlow;
    private SpecialUserClickListener mListener;
    private View mBgView;
    private boolean mIsPlay = false;
    /**
     * The rank is stored because initGif runs later from the Handler and picks the image from it.
     */
    private int mTopNum;
    private Handler mHandler = new Handler();

    public LiveWeekTopView(Context context) {
        super(context);
    }

    public LiveWeekTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveWeekTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * setSpecialUserClickListener must be called before any click, since the click handler uses
     * mListener unchecked.
     */
    void playWeekTopEntrance(SpecialUserBean specialUserBean, int topNum) {
        setData(specialUserBean.getSender(), topNum, specialUserBean.getType());
        show();
    }

    public void onDestroy() {
        clearAnimation();
        mWeekTopGif.clearAnimation();
        // This drops any pending showGif or showContentView steps posted by show.
        mHandler.removeCallbacksAndMessages(null);
        setVisibility(View.INVISIBLE);
        mIsPlay = false;
    }

    void setSpecialUserClickListener(SpecialUserClickListener listener) {
        mListener = listener;
    }

    boolean isPlaying() {
        return mIsPlay;
    }

    private void initViews() {
        mWeekTopGif = (SimpleDraweeView) findViewById(R.id.week_top_gif);
        mWeekTopName = (TextView) findViewById(R.id.week_top_name);
        mWeekTopLight = findViewById(R.id.week_top_light);
        mContentView = findViewById(R.id.content_view);
        mStarLeft = (ImageView) findViewById(R.id.week_top_star_left);
        mStarRight = (ImageView) findViewById(R.id.week_top_star_right);
        mBgView = findViewById(R.id.bg_view);
    }

    private void setData(final LvbIM_UserInfo weekTopUser, int topNum, int type) {
        mTopNum = topNum;
        mWeekTopName.setText(weekTopUser.Nickname);
        // A result of -1 means the type is not 5, 8, 9 or 10, and in that case the current
        // background is kept.
        if (-1 != getResByTopNum(topNum, type)) {
            mBgView.setBackgroundResource(getResByTopNum(topNum, type));
        }
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onSpecialUserClicked(weekTopUser);
            }
        });
    }

    private void show() {
        mIsPlay = true;
        // The animated image plays alone for about 800ms before the text slides in at 1300ms.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showGif();
            }
        }, 500L);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showContentView();
            }
        }, 1300L);
    }

    private void showGif() {
        setVisibility(VISIBLE);
        // The content stays hidden during the image-only phase, and showContentView reveals it.
        mContentView.setVisibility(INVISIBLE);
        initGif();
    }

    private void showContentView() {
        setVisibility(VISIBLE);
        mContentView.setVisibility(VISIBLE);
        // On API 16 and later the image alpha is on a 0–255 scale, and 204 equals 0.8 × 255. Older
        // versions fall back to view alpha 0.8.
        if (Build.VERSION.SDK_INT >= 16) {
            mStarLeft.setImageAlpha(204);
            mStarRight.setImageAlpha(204);
        } else {
            mStarLeft.setAlpha(0.8f);
            mStarRight.setAlpha(0.8f);
        }
        // This takes half the gap between the screen width, less an 18dp margin on each side, and
        // this view's width, then negates it. For a 1080px screen, 54px margins and a 900px view,
        // mDis is -(1080 - 108 - 900)/2 = -36.
        mDis = -(DeviceUtil.getScreenWidth(AppContext.getAppContext()) - DensityUtil.dpToPx(18) * 2 - this.getMeasuredWidth()) / 2;
        // The content starts one content-width to the right and accelerates to mDis over 500ms.
        ObjectAnimator objectAnimator = getTransAnimator(mContentView, 1.0f * mContentView.getMeasuredWidth(), mDis, 500, new AccelerateInterpolator());
        objectAnimator.start();
        objectAnimator.addListener(new FastListener(mContentView));
    }

    private void showSlow(View view) {
        // The content drifts a further 9dp left. With mDis = -36 and 9dp = 27px, mDisSlow is -63.
        mDisSlow = mDis - DensityUtil.dpToPx(9);
        // The 2500ms drift sets the on-screen time, and its end starts the leave slide.
        ObjectAnimator objectAnimator = getTransAnimator(view, mDis, mDisSlow, 2500, new DecelerateInterpolator());
        objectAnimator.start();
        objectAnimator.addListener(new SlowAnimatorListener(view));
    }

    private void starAnim() {
        AnimatorSet starAnimatorSet = new AnimatorSet();
        // Each scale goes from 1 to 0.5 and back over 1600ms. Each alpha goes from 0.8 to 1 and
        // back over 1000ms, so both stars end at their starting values.
        ObjectAnimator invisible_star_left_x = getScaleAnimator(mStarLeft, "scaleX", 1.f, 0.5f, 800, 1, ValueAnimator.REVERSE);
        ObjectAnimator invisible_star_left_y = getScaleAnimator(mStarLeft, "scaleY", 1.f, 0.5f, 800, 1, ValueAnimator.REVERSE);
        ObjectAnimator invisible_star_right_x = getScaleAnimator(mStarRight, "scaleX", 1.f, 0.5f, 800, 1, ValueAnimator.REVERSE);
        ObjectAnimator invisible_star_right_y = getScaleAnimator(mStarRight, "scaleY", 1.f, 0.5f, 800, 1, ValueAnimator.REVERSE);
        ObjectAnimator invisible_star_left_alpha = getAlphaAnimator(mStarLeft, 0.8f, 1.f, 500, 1, ValueAnimator.REVERSE);
        ObjectAnimator invisible_star_right_alpha = getAlphaAnimator(mStarRight, 0.8f, 1.f, 500, 1, ValueAnimator.REVERSE);
        starAnimatorSet.playTogether(invisible_star_left_x, invisible_star_right_x, invisible_star_left_y, invisible_star_right_y, invisible_star_left_alpha, invisible_star_right_alpha);
        starAnimatorSet.start();
    }

    private void lightAnim(View view) {
        mWeekTopLight.setVisibility(View.VISIBLE);
        // The light sweeps from 0.2 × mDis to the content width and runs twice. Alpha fades from 1
        // to 0 on each 800ms pass, so the light ends fully transparent while still VISIBLE.
        ObjectAnimator weekTopAnimator = getTransAnimator(mWeekTopLight, 0.2f * mDis, view.getWidth(), 800, new DecelerateInterpolator());
        ObjectAnimator weekTopLightAnimator1 = ObjectAnimator.ofFloat(mWeekTopLight, "alpha", new float[] { 1.f, 0.f });
        weekTopLightAnimator1.setDuration(800);
        weekTopLightAnimator1.setRepeatCount(1);
        weekTopLightAnimator1.setRepeatMode(ValueAnimator.RESTART);
        weekTopAnimator.setRepeatCount(1);
        weekTopAnimator.setRepeatMode(ValueAnimator.RESTART);
        weekTopAnimator.start();
        weekTopLightAnimator1.start();
    }

    /**
     * Maps the event type to a background lookup by rank. Unlisted types return -1.
     */
    private int getResByTopNum(int topNum, int type) {
        int res = -1;
        switch (type) {
        case 5:
            res = LiveBgResources.getWeekBgRes(topNum);
            break;
        case 8:
            res = LiveBgResources.getMonthBgRes(topNum);
            break;
        case 9:
            res = LiveBgResources.getTotalBgRes(topNum);
            break;
        case 10:
            res = LiveBgResources.getDayBgRes(topNum);
            break;
        }

        return res;
    }

    /**
     * Ranks 1 to 3 get their own image, and every other rank reuses the first one.
     */
    private int getGifByTopNum(int topNum) {
        int res = -1;
        switch (topNum) {
        case 1:
            res = R.drawable.week_001;
            break;
        case 2:
            res = R.drawable.week_002;
            break;
        case 3:
            res = R.drawable.week_003;
            break;
        default:
            res = R.drawable.week_001;
            break;
        }
        return res;
    }

    private void initGif() {
        // Fresco loads an app resource through a res URI whose path is the resource id.
        Uri uri = new Uri.Builder().scheme("res").path(String.valueOf(getGifByTopNum(mTopNum))).build();

        // play the gif through one loop, then stop it
        BaseControllerListener controllerListener = new BaseControllerListener<Object>() {
            @Override
            public void onFinalImageSet(String id, @Nullable final Object imageInfo, @Nullable Animatable animatable) {
                if (animatable != null) {
                    final AnimatedDrawable2 drawable = (AnimatedDrawable2) animatable;
                    drawable.start();
                    mWeekTopGif.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            drawable.stop();
                        }
                    }, drawable.getLoopDurationMs());
                }
            }
        };

        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(false).setControllerListener(controllerListener).build();

        mWeekTopGif.setController(controller);
    }

    private void showLeaveAnim(View view) {
        // The content slides from mDisSlow to minus twice its width, which puts it fully off the
        // left edge within 300ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", new float[] { mDisSlow, -2 * view.getWidth() });
        objectAnimator.setDuration(300);
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        objectAnimator.start();
        objectAnimator.addListener(new LeaveListener());
    }

    private ObjectAnimator getTransAnimator(View view, float start, float end, long duration, TimeInterpolator timeInterpolator) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", new float[] { start, end });
        objectAnimator.setDuration(duration);
        objectAnimator.setInterpolator(timeInterpolator);
        return objectAnimator;
    }

    private ObjectAnimator getAlphaAnimator(View view, float start, float end, long duration, int repeatCount, int repeatMode) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", new float[] { start, end });
        objectAnimator.setDuration(duration);
        objectAnimator.setRepeatCount(repeatCount);
        objectAnimator.setRepeatMode(repeatMode);
        return objectAnimator;
    }

    private ObjectAnimator getScaleAnimator(View view, String s, float start, float end, long duration, int repeatCount, int repeatMode) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, s, new float[] { start, end });
        objectAnimator.setDuration(duration);
        objectAnimator.setRepeatCount(repeatCount);
        objectAnimator.setRepeatMode(repeatMode);
        return objectAnimator;
    }

    private class FastListener extends AnimatorAdapter {
        View weekTopUser;

        FastListener(View w) {
            weekTopUser = w;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // The drift, sweep and star pulse all start at the same moment, once the content has
            // reached mDis.
            super.onAnimationEnd(animator);
            showSlow(weekTopUser);
            lightAnim(weekTopUser);
            starAnim();
        }
    }

    private class SlowAnimatorListener extends AnimatorAdapter {
        private View weekTopUser;

        SlowAnimatorListener(View w) {
            weekTopUser = w;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            super.onAnimationEnd(animator);
            showLeaveAnim(weekTopUser);
        }
    }

    private class LeaveListener extends AnimatorAdapter {
        @Override
        public void onAnimationEnd(Animator animator) {
            super.onAnimationEnd(animator);
            // This is the end of the chain. The view is hidden and marked idle before the event is
            // posted.
            mIsPlay = false;
            setVisibility(View.INVISIBLE);
            EventBus.getDefault().post(new SpecialUserEntranceEvent());
        }
    }
}
