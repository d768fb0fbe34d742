/*
 * Plays a staged entrance banner for a daily top user. playDayTopEntrance sets the nickname and
 * click handler, then starts a chain in which each stage's end callback starts the next. The
 * content fades in, the nickname bounces in, the AnimationView light runs around the border, a
 * frame-by-frame bling plays, and then the whole root fades out. mIsPlay is true from show until
 * the fade-out ends or onDestroy runs. The last stage hides the root and posts
 * SpecialUserEntranceEvent.
 */
package com.elveza.modulelive.live.widget.vipentrance;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.im.impl.bean.proto.LvbIM_UserInfo;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.live.ui.AnimationListenerAdapter;
import com.elveza.modulelive.R;

import org.greenrobot.eventbus.EventBus;

public class LiveDayTopView extends RelativeLayout implements AnimationView.AnimationEndListener {

    private SpecialUserClickListener mListener;
    private ImageView mLightBling;
    private View mEnterHintView;
    private TextView mNickName;
    private View mContentView;
    private View mRootLayout;
    private AnimationView mAnimationView;
    private boolean mIsPlay = false;
    /**
     * Only the first AnimationView end callback of a run gets past onAnimationEnd, because
     * AnimationView repeats that callback on every later draw. show clears this flag. onDestroy
     * sets it so that a late callback starts no bling.
     */
    private boolean mIsEnd = false;
    /**
     * Only the bling-to-leave delay is posted here, and both onDestroy and onDetachedFromWindow
     * drop it.
     */
    private Handler mHandler = new Handler();

    public LiveDayTopView(Context context) {
        super(context);
    }

    public LiveDayTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveDayTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views are looked up only after inflation, so the fields stay null until then.
        initView();
    }

    public void onDestroy() {
        clearAnimation();
        mHandler.removeCallbacksAndMessages(null);
        setVisibility(INVISIBLE);
        mIsPlay = false;
        mIsEnd = true;
    }

    /**
     * The sender must be non-null, and setSpecialUserClickListener must have been called before a
     * click, since mListener is used unchecked.
     */
    public void playDayTopEntrance(SpecialUserBean bean) {
        setData(bean.getSender());
        show();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mRootLayout.clearAnimation();
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void initView() {
        mRootLayout = findViewById(R.id.day_top_view);
        mLightBling = (ImageView) findViewById(R.id.light_bling);
        mEnterHintView = findViewById(R.id.day_top_nickname);
        mNickName = (TextView) findViewById(R.id.nick_name);
        mContentView = findViewById(R.id.day_top_content);
        mAnimationView = (AnimationView) findViewById(R.id.animation_view);
    }

    private void setData(final LvbIM_UserInfo user) {
        mNickName.setText(user.Nickname);
        // Each play replaces the click handler, so a click always reports the user currently
        // shown.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onSpecialUserClicked(user);
            }
        });
    }

    public void setSpecialUserClickListener(SpecialUserClickListener listener) {
        this.mListener = listener;
    }

    private void show() {
        mIsPlay = true;
        mIsEnd = false;
        showBg();
    }

    private void showBg() {
        mRootLayout.setVisibility(VISIBLE);
        mRootLayout.setAlpha(1f);
        mContentView.setVisibility(VISIBLE);
        // The bling and the nickname start hidden, and each is revealed only when its own stage
        // begins.
        mLightBling.setVisibility(INVISIBLE);
        mEnterHintView.setVisibility(INVISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(600L);
        mContentView.startAnimation(alphaAnimation);
        // A listener attached right after startAnimation still gets the end event, because the
        // animation only advances on later frames.
        alphaAnimation.setAnimationListener(new BgAlphaListener());
    }

    private void showNickName() {
        mEnterHintView.setVisibility(VISIBLE);
        mEnterHintView.setAlpha(1f);
        // Scales from 1.5x down to 1x about the view centre. fillAfter keeps the final 1x state.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        BounceInterpolator bounceInterpolator = new BounceInterpolator();
        scaleAnimation.setInterpolator(bounceInterpolator);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(800L);
        scaleAnimation.setAnimationListener(new NameScaleListener());
        mEnterHintView.startAnimation(scaleAnimation);
    }

    private void showLightMove() {
        mAnimationView.setVisibility(VISIBLE);
        mAnimationView.setAlpha(1f);
        mAnimationView.setAnimationEndListener(this);
        // The path starts at x=0 and y=14dp and is 256dp wide and 28dp tall, with 45px corner
        // radii.
        mAnimationView.setCoordinate(0, DensityUtil.dpToPx(14), DensityUtil.dpToPx(28), DensityUtil.dpToPx(256));
        mAnimationView.start();
    }

    @Override
    public void onAnimationEnd() {
        if (!mIsEnd) {
            mIsEnd = true;
            showLightBling();
        }
    }

    private void showLightBling() {
        mLightBling.setVisibility(View.VISIBLE);
        mLightBling.setBackgroundResource(R.drawable.bg_day_top_light);
        AnimationDrawable anim = (AnimationDrawable) mLightBling.getBackground();
        // The cast requires bg_day_top_light to be a frame animation drawable.
        anim.start();
        // leave once all frames of the bling have been shown
        Long delay = 0L;
        for (int i = 0; i < anim.getNumberOfFrames(); i++) {
            delay += anim.getDuration(i);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showAlphaLeave();
            }
        }, delay);
    }

    private void showAlphaLeave() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(600L);
        mRootLayout.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                mIsPlay = false;
                // The root is hidden explicitly because the fade does not use fillAfter, so
                // without this the root would jump back to fully visible.
                mRootLayout.setVisibility(INVISIBLE);
                // mIsPlay is already false here, so subscribers that check isPlaying see the
                // banner as free.
                EventBus.getDefault().post(new SpecialUserEntranceEvent());
            }
        });
    }

    public boolean isPlaying() {
        return mIsPlay;
    }

    private class BgAlphaListener extends AnimationListenerAdapter {
        @Override
        public void onAnimationEnd(Animation animation) {
            showNickName();
        }
    }

    private class NameScaleListener extends AnimationListenerAdapter {
        @Override
        public void onAnimationEnd(Animation animation) {
            showLightMove();
        }
    }
}
