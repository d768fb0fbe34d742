/*
 * Shows short profile tips: a distance label and three badges for location, age and college. Each
 * one is filled when data exists and hidden otherwise. Each filled item is revealed by a delayed
 * runnable on one shared WeakHandler, then plays a fade-and-slide-in followed by a fade-out. Child
 * views and the handler are set up only in onFinishInflate, so the view must come from XML.
 * closeHandle drops every reveal still pending.
 */
package com.elveza.modulebase.widget.live;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.DateTimeUtil;
import com.elveza.android.util.NumberFormatUtil;
import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.live.ui.AnimatorAdapter;
import com.elveza.live.ui.MsgView;
import com.elveza.modulebase.R;
import com.elveza.modulebase.util.LocationUtil;

public class UserInfoTipsView extends LinearLayout {

  private MsgView mLocation;

  private MsgView mAge;

  private MsgView mCollege;

  private TextView mTvDistance;

  /**
   * Created in init; every delayed reveal in this class is posted here, which lets closeHandle
   * cancel them all at once.
   */
  private WeakHandler handler;

  public UserInfoTipsView(Context context) {
    super(context);
  }

  public UserInfoTipsView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public UserInfoTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Lookups happen here rather than in the constructors because the children exist only after
   * inflation finishes.
   */
  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    init();
  }

  private void init() {
    handler = new WeakHandler();
    mTvDistance = (TextView) findViewById(R.id.tv_info_tips_diatance);

    mLocation = (MsgView) findViewById(R.id.mv_location);
    mAge = (MsgView) findViewById(R.id.mv_age);
    mCollege = (MsgView) findViewById(R.id.mv_college);
  }

  public void closeHandle(){
      if(handler != null){
          handler.removeCallbacksAndMessages(null);
      }
  }

  public void showDistance(boolean showAnchorDis, String anchorUid, String anchorDis) {
    // The label hides when there is no distance text, when the caller turns it off, or when the
    // anchor is the current user.
    if (TextUtils.isEmpty(anchorDis) || !showAnchorDis || UserManager.getUser2().getId().equals(anchorUid)) {
      mTvDistance.setVisibility(GONE);
    } else {
      mTvDistance.setText(anchorDis);
      // Drops the last two characters before parsing, e.g. "3.5km" becomes "3.5".
      String distance = anchorDis.substring(0, anchorDis.length() - 2);
      // If the rest is not numeric, the text is set but no icon is added and no reveal is
      // scheduled, so the label keeps its prior visibility.
      if (NumberFormatUtil.isNumeric(distance)) {
        double anchorDistance = Double.valueOf(distance);
        Drawable drawable = LocationUtil.getTransportIcon(getContext(), anchorDistance);
        mTvDistance.setCompoundDrawablePadding(DensityUtil.dp2px(4f));
        mTvDistance.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            showAnchorDistanceTip();
          }
        }, 1000);
      }
    }
  }

  /**
   * Alpha goes from 0.5 to 1 while the label slides from -100 to -10 px, over 500 ms with
   * overshoot. fadeOut then starts 2000 ms after that ends, so the label is fully transparent
   * about 3000 ms after the reveal starts but is still VISIBLE.
   */
  private void showAnchorDistanceTip() {
    mTvDistance.setVisibility(VISIBLE);
    final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(mTvDistance, "alpha", 1.0f, 0.0F);
    fadeOut.setDuration(500);
    ObjectAnimator fadeIn = ObjectAnimator.ofFloat(mTvDistance, "alpha", 0.5f, 1.0f);
    ObjectAnimator slideIn = ObjectAnimator.ofFloat(mTvDistance, "translationY", -100f, -10f);
    slideIn.setInterpolator(new OvershootInterpolator());

    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.play(fadeIn).with(slideIn);
    animatorSet.setDuration(500);
    animatorSet.addListener(new AnimatorAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        fadeOut.setStartDelay(2000);
        fadeOut.start();
      }
    });
    animatorSet.start();
  }

  /**
   * Reveals are staggered at 1000, 1500 and 2000 ms, so location, age and college appear one after
   * another. A hidden badge posts nothing.
   */
  public void showForMeet(User user) {
    if (TextUtils.isEmpty(user.getPosition())) {
      mLocation.setVisibility(GONE);
    } else {
      mLocation.setText(user.getPosition() + " " + NumberFormatUtil.formatDistance(user.getDistance()));

      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          showTipsAnim(mLocation);
        }
      }, 1000);
    }

    // The age badge hides when the birthday is empty or the age computed from it is empty.
    // Otherwise it shows the age and zodiac separated by a space.
    if (TextUtils.isEmpty(user.getBirthday()) || TextUtils.isEmpty(DateTimeUtil.getAge(user.getBirthday()))) {
      mAge.setVisibility(GONE);
    } else {
      mAge.setText(DateTimeUtil.getAge(user.getBirthday()) + " " + DateTimeUtil.getZodiac(user.getBirthday()));

      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          showTipsAnim(mAge);
        }
      }, 1500);
    }

    if (TextUtils.isEmpty(user.getCollege())) {
      mCollege.setVisibility(GONE);
    } else {
      mCollege.setText(user.getCollege());
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          showTipsAnim(mCollege);
        }
      }, 2000);
    }
  }

  /**
   * Same timing as showAnchorDistanceTip, applied to whichever badge is passed in.
   */
  private void showTipsAnim(MsgView msgView) {
    msgView.setVisibility(VISIBLE);
    final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(msgView, "alpha", 1.0f, 0.0F);
    fadeOut.setDuration(500);
    ObjectAnimator fadeIn = ObjectAnimator.ofFloat(msgView, "alpha", 0.5f, 1.0f);
    ObjectAnimator slideIn = ObjectAnimator.ofFloat(msgView, "translationY", -100f, -10f);
    slideIn.setInterpolator(new OvershootInterpolator());

    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.play(fadeIn).with(slideIn);
    animatorSet.setDuration(500);
    animatorSet.addListener(new AnimatorAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        fadeOut.setStartDelay(2000);
        fadeOut.start();
      }
    });
    animatorSet.start();
  }
}
