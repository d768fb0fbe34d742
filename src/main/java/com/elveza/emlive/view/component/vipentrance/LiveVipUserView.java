/*
 * Plays one VIP entrance banner in a container supplied by the caller. playVipEntrance binds the
 * user's name and level. A chain of animator listeners then runs a fast slide in from the right, a
 * slow drift with a light sweep and star pulses, and a quick exit to the left. isPlay is true from
 * the start of show until the exit ends, when a VipEntranceEvent is posted on the default EventBus
 * so a subscriber can start the next entrance. Tapping the banner reports the bound user through
 * VipClickListener, but only when that user's integrated system user ID is not empty.
 */
package com.elveza.emlive.view.component.vipentrance;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.im.bean.proto.NewProtoEntity;
import com.elveza.android.util.ScreenUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.R;
import com.elveza.live.ui.SimpleAnimatorListener;

import de.greenrobot.event.EventBus;

public class LiveVipUserView {

    private Activity mActivity;
    /**
     * Resting translationX after the fast slide. mDisSlow is where the slow drift ends and the
     * exit begins.
     */
    private float mDis;
    private float mDisSlow;
    private RelativeLayout mRelativeLayout;
    private TextView mVipLevel;
    private TextView mVipName;
    private VipClickListener vipClickListener;
    private ImageView mEntranceLight;
    private ImageView mStarLeft, mStarRight;
    private View mRootView;
    /**
     * Set in show and cleared only by LeaveListener, so it stays true through the slide, the drift
     * and the exit.
     */
    private boolean isPlay = false;
    private NewProtoEntity.LvbIM_UserInfo mVipUser;

    public LiveVipUserView(Activity activity, RelativeLayout relativeLayout) {
        mActivity = activity;
        mRelativeLayout = relativeLayout;
        initViews();
    }

    private void initViews() {
        mRootView = LayoutInflater.from(mActivity).inflate(R.layout.partial_live_vip, null, false);
        mVipLevel = (TextView) mRootView.findViewById(R.id.vip_level);
        mVipName = (TextView) mRootView.findViewById(R.id.vip_name);
        mEntranceLight = (ImageView) mRootView.findViewById(R.id.vip_light);
        mStarLeft = (ImageView) mRootView.findViewById(R.id.vip_star_left);
        mStarRight = (ImageView) mRootView.findViewById(R.id.vip_star_right);
        mRelativeLayout.addView(mRootView);
    }

    private void setData(NewProtoEntity.LvbIM_UserInfo msgVipUserEntrance) {
        mVipName.setText(msgVipUserEntrance.getNickname());
        Spannable spannable = new SpannableString(String.format(mActivity.getString(R.string.vip_level), msgVipUserEntrance.getLevel()));
        // Both spans cover every character except the last, so the final character of the
        // formatted level string keeps its normal size and weight.
        spannable.setSpan(new RelativeSizeSpan(1.8f), 0, spannable.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, spannable.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mVipLevel.setText(spannable);
        // Kept in a field so the click listener reads the latest user. Each call also sets a new
        // listener, which replaces the previous one.
        mVipUser = msgVipUserEntrance;

        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is ignored when no user is bound, the user's ID is empty, or no
                // VipClickListener has been set.
                if(null != mVipUser && !TextUtils.isEmpty(mVipUser.getIntegratedSysUserID())){
                    if(null != vipClickListener){
                        vipClickListener.onVipClicked(mVipUser);
                    }
                }
            }
        });
    }

    public boolean isPlaying() {
        return isPlay;
    }

    public void playVipEntrance(NewProtoEntity.LvbIM_UserInfo msgVipUserEntrance) {
        setData(msgVipUserEntrance);
        show();
    }

    public void show() {
        mRootView.setVisibility(View.VISIBLE);
        // Resets star alpha to 0.8, the value the star alpha pulse in starAnim starts from.
        mStarLeft.setAlpha(0.8f);
        mStarRight.setAlpha(0.8f);
        isPlay = true;
        // If the container is centred in a parent as wide as the screen, this shift leaves its
        // left edge 18dp from the screen's left side. For example, with a 1080px screen, 18dp
        // equal to 54px and a 600px-wide container: -(1080 - 108 - 600) / 2 = -186.
        mDis = -(ScreenUtil.getScreenWidth(mActivity) - DensityUtil.dip2px(18.0f) * 2 - mRelativeLayout.getMeasuredWidth()) / 2;
        // Accelerates in over 500 ms from one container width to the right of its rest position,
        // for example from +600 to -186.
        ObjectAnimator animator = getTransAnimator(mRelativeLayout, 1.0f * mRelativeLayout.getMeasuredWidth(), mDis, 500, new AccelerateInterpolator());
        animator.start();
        // When the fast slide ends, FastListener starts the drift, the light sweep and the star
        // pulses together.
        animator.addListener(new FastListener(mRelativeLayout));
    }

    private void showSlow(RelativeLayout vipUserView) {
        // Decelerates a further 9dp to the left over 2.5 s. For example, if 9dp is 27px, it moves
        // from -186 to -213.
        mDisSlow = mDis - DensityUtil.dip2px(9.0f);
        ObjectAnimator animator = getTransAnimator(vipUserView, mDis, mDisSlow, 2500, new DecelerateInterpolator());
        animator.start();
        animator.addListener(new SlowAnimatorListener(vipUserView));
    }

    private class SlowAnimatorListener extends SimpleAnimatorListener {
        private RelativeLayout vipUserView;

        public SlowAnimatorListener(RelativeLayout v) {
            vipUserView = v;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            showLeaveAnim(vipUserView);
        }
    }

    private void lightAnim(RelativeLayout vipUserView) {
        mEntranceLight.setVisibility(View.VISIBLE);
        // The light moves from 0.2 × mDis (about -37 when mDis is -186) to the container's width
        // while fading from 1 to 0. Each animation lasts 800 ms and plays twice, so the sweep
        // finishes in 1.6 s, inside the 2.5 s drift.
        ObjectAnimator transAnimator = getTransAnimator(mEntranceLight, 0.2f * mDis, vipUserView.getWidth(), 800, new DecelerateInterpolator());
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mEntranceLight, "alpha", 1.0f, 0f);
        alphaAnimator.setDuration(800);
        alphaAnimator.setRepeatCount(1);
        alphaAnimator.setRepeatMode(ValueAnimator.RESTART);
        transAnimator.setRepeatCount(1);
        transAnimator.setRepeatMode(ValueAnimator.RESTART);
        transAnimator.start();
        alphaAnimator.start();
    }

    private void starAnim() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Each star scales from 1 to 0.5 and back over 1.6 s, and its alpha goes from 0.8 to 1 and
        // back over 1 s. A repeat count of 1 with REVERSE supplies the return leg.
        ObjectAnimator scaleXLeftA = getScaleAnimator(mStarLeft, "scaleX", 1.0f, 0.5f, 800, 1, ValueAnimator.REVERSE);
        ObjectAnimator scaleXRightA = getScaleAnimator(mStarRight, "scaleX", 1.0f, 0.5f, 800, 1, ValueAnimator.REVERSE);
        ObjectAnimator scaleYLeftA = getScaleAnimator(mStarLeft, "scaleY", 1.0f, 0.5f, 800, 1, ValueAnimator.REVERSE);
        ObjectAnimator scaleYRightA = getScaleAnimator(mStarRight, "scaleY", 1.0f, 0.5f, 800, 1, ValueAnimator.REVERSE);
        ObjectAnimator scaleALeft = getAlpahAnimator(mStarLeft, 0.8f, 1.0f, 500, 1, ValueAnimator.REVERSE);
        ObjectAnimator scaleARight = getAlpahAnimator(mStarRight, 0.8f, 1.0f, 500, 1, ValueAnimator.REVERSE);
        animatorSet.playTogether(scaleXLeftA, scaleXRightA, scaleYLeftA, scaleYRightA, scaleALeft, scaleARight);
        animatorSet.start();
    }

    private void showLeaveAnim(RelativeLayout vipUserView) {
        // Exits in 300 ms from where the drift ended to twice the container width to the left.
        ObjectAnimator leaveAnimator = ObjectAnimator.ofFloat(vipUserView, "translationX", mDisSlow, -2 * vipUserView.getWidth());
        leaveAnimator.setDuration(300);
        leaveAnimator.setInterpolator(new AccelerateInterpolator());
        leaveAnimator.start();
        leaveAnimator.addListener(new LeaveListener());
    }

    private class LeaveListener extends SimpleAnimatorListener {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Cleared before the event is posted, so a subscriber that checks isPlaying sees false
            // and can start the next entrance.
            isPlay = false;
            EventBus.getDefault().post(new VipEntranceEvent());
        }
    }

    private class FastListener extends SimpleAnimatorListener {
        RelativeLayout vipUserView;

        public FastListener(RelativeLayout relativeLayout) {
            vipUserView = relativeLayout;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            showSlow(vipUserView);
            lightAnim(vipUserView);
            starAnim();
        }
    }

    private ObjectAnimator getTransAnimator(View view, float startX, float endX, long duration, TimeInterpolator interpolator) {
        ObjectAnimator transAnimator = ObjectAnimator.ofFloat(view, "translationX", startX, endX);
        transAnimator.setDuration(duration);
        transAnimator.setInterpolator(interpolator);
        return transAnimator;
    }

    /**
     * restartOnce and repeatmodeRestart are passed through as the repeat count and repeat mode.
     * starAnim passes 1 and REVERSE.
     */
    private ObjectAnimator getAlpahAnimator(View mStarLeft, float startAlpha, float endAlpha, long duration, int restartOnce, int repeatmodeRestart) {
        ObjectAnimator starLeftA = ObjectAnimator.ofFloat(mStarLeft, "alpha", startAlpha, endAlpha);
        starLeftA.setDuration(duration);
        starLeftA.setRepeatCount(restartOnce);
        starLeftA.setRepeatMode(repeatmodeRestart);
        return starLeftA;
    }

    /**
     * The property name comes from the scaleX parameter, so this one helper builds both the scaleX
     * and the scaleY animators.
     */
    private ObjectAnimator getScaleAnimator(View mStarLeft, String scaleX, float startScale, float endScale, long duration, int restartOnce, int repeatmodeRestart) {
        ObjectAnimator starLeftA = ObjectAnimator.ofFloat(mStarLeft,scaleX, startScale, endScale);
        starLeftA.setDuration(duration);
        starLeftA.setRepeatCount(restartOnce);
        starLeftA.setRepeatMode(repeatmodeRestart);
        return starLeftA;
    }

    public void setVipClickListener(VipClickListener vipClickListener) {
        this.vipClickListener = vipClickListener;
    }

    public interface VipClickListener {
        void onVipClicked(NewProtoEntity.LvbIM_UserInfo userInfo);
    }
}
