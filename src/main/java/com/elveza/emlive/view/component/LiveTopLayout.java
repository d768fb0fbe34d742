/*
 * A custom RelativeLayout that inflates the top bar of a live room and fills it from a Channel or
 * Anchor: avatar and level, id, nickname, viewer count and ticket total. Callers wire click
 * listeners, feed later viewer and ticket counts, and slide the bar in or out with view animations
 * or drags. It also runs a looping hand animation over an ad spot. That loop passes between
 * animation end listeners and a nested Handler through the shared fields mHandAnimCount,
 * mHandAnimIndex and mIsAdAnimStop, and stopAdHandAnim ends it.
 */
package com.elveza.emlive.view.component;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.PrefUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.live.ui.AnimationEndListener;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Every constructor calls init(), so all view fields are bound once construction returns.
 */
public class LiveTopLayout extends RelativeLayout {
   private static final String TAG = LiveTopLayout.class.getSimpleName();

   /**
    * Message obj value that marks one step of the ad fade loop; it is boxed into an Integer when
    * sent.
    */
   private static final int ALPHA_ANIM = 1;
   private static final long OBJ_ANIMATION_TIME = 250;
   private AnimationSet mHandAnim;
   /**
    * How many runs of mHandAnim have played in the current round; a fade-out starts once it
    * reaches 3.
    */
   private int mHandAnimCount = 0;
   private AlphaAnimHandler mHandler;
   /**
    * Round counter for the fade loop; it starts at 1, so the first cycle gets only two more rounds
    * before the pause.
    */
   private int mHandAnimIndex = 1;
   private AnimationSet mHandAlphaAnimShow;
   private AnimationSet mHandAlphaAnimHide;
   /**
    * Set by stopAdHandAnim; every animation step checks it before starting. Nothing in this class
    * sets it back to false.
    */
   private boolean mIsAdAnimStop = false;

   private View mTopView;
   private View mPublisherView;
   private AvatarLevelViewFresco mPublisherAvatar;
   private LoadingButton mUserFollowBtn;
   private TextView mPublisherNickName;
   private TextView mViewerCountView;
   private TextView mTicketInfoView;
   private TextView mPublisherIdView;
   /**
    * Highest ticket total shown so far; setTicket compares against it.
    */
   private int mTickets;
   private RecyclerView mViewerListView;
   private ImageView mScreenshotLogoView;
   private ImageView mAdHand;
   private View mAdHandView;

   public LiveTopLayout(Context context) {
      super(context);
      init();
   }

   public LiveTopLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
      init();
   }

   public LiveTopLayout(Context context, AttributeSet attrs,
                        int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      init();
   }

   @TargetApi(21)
   public LiveTopLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
      init();
   }

   /**
    * Besides filling the views, this sets mTickets, the baseline below which later setTicket calls
    * are ignored.
    */
   public void setPublisherView(Channel channel) {
      mPublisherAvatar.setIdentityLevel(channel.getAnchor().getIdentify(), true, channel.getAnchor().getLevel());
      String avatarUrl = channel.getAnchor().getAvatarUrl();
      mPublisherAvatar.setAvatarUrl(avatarUrl);
      mPublisherIdView.setText(
         String.format(getResources().getString(R.string.haitun_num), channel.getAnchor().getEmid()));
      mPublisherNickName.setText(channel.getAnchor().getNickname());
      mViewerCountView
         .setText(String.format(getResources().getString(R.string.live_viewer_count), channel.getViewerCount()));
      mTicketInfoView.setVisibility(VISIBLE);
      int ticket = channel.getAnchor().getTicket();
      mTicketInfoView
         .setText(Html.fromHtml(String.format(getResources().getString(R.string.live_ticket_info), ticket)));
      mTickets = ticket;
   }

   /**
    * Unlike the Channel overload, this leaves the viewer count and mTickets unchanged.
    */
   public void setPublisherView(Anchor anchor) {
      mPublisherNickName.setText(anchor.getNickname());
      mPublisherAvatar.setIdentityLevel(anchor.getIdentify(), true, anchor.getLevel());
      mPublisherAvatar.setAvatarUrl(anchor.getAvatarUrl());
      mPublisherIdView
         .setText(String.format(getResources().getString(R.string.haitun_num), anchor.getEmid()));
      mTicketInfoView.setText(
         Html.fromHtml(String.format(AppContextHolder.getContext().getString(R.string.live_ticket_info),
            anchor.getTicket())));
   }

   public LoadingButton getUserFollowButton() {
      return mUserFollowBtn;
   }

   public void setUserFollowButtonClickListener(OnClickListener listener) {
      mUserFollowBtn.setOnClickListener(listener);
   }

   public void showFollowLoading() {
      mUserFollowBtn.showLoading();
   }

   public void setPublisherClickListener(OnClickListener listener) {
      mPublisherView.setOnClickListener(listener);
      mPublisherAvatar.setOnClickListener(listener);
   }

   public void setFollowButtonVisibility(int visibility) {
      mUserFollowBtn.setVisibility(visibility);
   }

   public void setFollowButtonText(@StringRes int textResId) {
      mUserFollowBtn.setButtonText(textResId);
   }

   public void setViewerCount(int count) {
      mViewerCountView.setText(String.format(getResources().getString(R.string.live_viewer_count), count));
   }

   /**
    * Only lets the total grow: with mTickets at 120, setTicket(100) does nothing and
    * setTicket(150) shows 150 and stores it.
    */
   public void setTicket(int ticketCount) {
      if (ticketCount > mTickets) {
         mTicketInfoView
            .setText(Html.fromHtml(String.format(getResources().getString(R.string.live_ticket_info), ticketCount)));
         mTickets = ticketCount;
      }
   }

   /**
    * setCompoundDrawables draws nothing for a drawable without bounds, so the arrow is first sized
    * to 6 by 12 dp and placed on the right.
    */
   public void setTicketArrow() {
      Drawable arrow =
         ContextCompat.getDrawable(getContext(), R.drawable.img_disclosure_arrow);
      if (arrow != null) {
         arrow.setBounds(0, 0, DensityUtil.dpToPx(6.0F), DensityUtil.dpToPx(12.0F));
         mTicketInfoView.setCompoundDrawables(null, null, arrow, null);
      }
   }

   public void setTicketViewClickListener(OnClickListener listener) {
      mTicketInfoView.setOnClickListener(listener);
   }

   public void setViewerAdapter(RecyclerView.Adapter adapter) {
      mViewerListView.setAdapter(adapter);
   }

   public void animateToHide() {
      // Slides the ticket view left by its own width and the top view up by its own height.
      animateTop(0, -mTicketInfoView.getWidth(), 0, -mTopView.getHeight());
   }

   public void animateToShow() {
      if (mTicketInfoView != null) {
         animateTop(-mTicketInfoView.getWidth(), 0, -mTopView.getHeight(), 0);
      }
   }

   /**
    * These are view animations, so fillAfter only keeps the final picture; the views' layout
    * bounds and touch areas do not move.
    */
   private void animateTop(float ticketFromX, float ticketToX, float fromY, float toY) {
      TranslateAnimation ticketAnimation =
         new TranslateAnimation(ticketFromX, ticketToX, 0, 0);
      TranslateAnimation userAnimation = new TranslateAnimation(0, 0, fromY, toY);
      ticketAnimation.setDuration(OBJ_ANIMATION_TIME);
      userAnimation.setDuration(OBJ_ANIMATION_TIME);
      ticketAnimation.setFillAfter(true);
      userAnimation.setFillAfter(true);
      mTicketInfoView.startAnimation(ticketAnimation);
      mTopView.startAnimation(userAnimation);
   }

   /**
    * The translationX animators are returned unstarted, so the caller decides how to play them.
    */
   public List<Animator> getClearAnimators(float from, float to) {
      List<Animator> animators = new ArrayList<>(2);
      animators.add(ObjectAnimator.ofFloat(mTicketInfoView, "translationX", from, to));
      animators.add(ObjectAnimator.ofFloat(mTopView, "translationX", from, to));
      animators.add(ObjectAnimator.ofFloat(mAdHand, "translationX", from, to));
      return animators;
   }

   /**
    * Moves the three views by dox in absolute X and clamps each at 0, so a leftward drag stops at
    * the parent's left edge; for example, x of 10 plus dox of -30 gives 0.
    */
   public void setTranslation(float dox) {

      if (mTicketInfoView.getX() + dox < 0) {
         mTicketInfoView.setX(0);
      } else {
         mTicketInfoView.setX(mTicketInfoView.getX() + dox);
      }

      if (mTopView.getX() + dox < 0) {
         mTopView.setX(0);
      } else {
         mTopView.setX(mTopView.getX() + dox);
      }

      if (mAdHand.getX() + dox < 0) {
         mAdHand.setX(0);
      } else {
         mAdHand.setX(mAdHand.getX() + dox);
      }
   }

   public void reset() {
      mViewerCountView.setText(String.format(getResources().getString(R.string.live_viewer_count), 0));
      mPublisherNickName.setText("");
      mPublisherAvatar.setAvatarRes(R.drawable.avatar_default);
   }

   private void init() {
      // With attachToRoot true the returned view is this layout, so the lookups below search the
      // inflated children.
      View view = LayoutInflater.from(getContext()).inflate(R.layout.partial_rtmp_top, this, true);
      mHandler = new AlphaAnimHandler(this);
      mTopView = view.findViewById(R.id.user_view);
      mPublisherView = view.findViewById(R.id.shape_host_top_layout);
      mPublisherAvatar = (AvatarLevelViewFresco) view.findViewById(R.id.avatar_publisher);
      mUserFollowBtn = (LoadingButton) view.findViewById(R.id.user_follow_btn);
      mPublisherNickName = (TextView) view.findViewById(R.id.publisher_nick_name);
      mViewerCountView = (TextView) view.findViewById(R.id.publisher_watchers_num);
      mTicketInfoView = (TextView) view.findViewById(R.id.publisher_ticket_view);
      mPublisherIdView = (TextView) view.findViewById(R.id.publisher_id_view);
      mViewerListView = (RecyclerView) view.findViewById(R.id.avatar_list_player);
      mScreenshotLogoView = (ImageView) view.findViewById(R.id.screenshot_logo);
      mAdHand = (ImageView)view.findViewById(R.id.ad_anim);
      mAdHandView = view.findViewById(R.id.ad_anim_view);
      // The viewer avatars scroll in one horizontal row.
      LinearLayoutManager manager = new LinearLayoutManager(getContext());
      manager.setOrientation(LinearLayoutManager.HORIZONTAL);
      mViewerListView.setLayoutManager(manager);

      mPublisherIdView.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            ClipboardManager clipboard =
               (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // 去掉前缀后复制主播号
            ClipData clipData =
               ClipData.newPlainText(null, mPublisherIdView.getText().toString().substring(4));
            clipboard.setPrimaryClip(clipData);
            ToastUtil.show(getResources().getString(R.string.alreay_copy_em_id));
         }
      });
   }

   /**
    * Hides the viewer list and shows the screenshot logo in its place right away.
    */
   public void hideViewerList() {
      mViewerListView.setVisibility(INVISIBLE);
      mScreenshotLogoView.setVisibility(VISIBLE);
   }

   public void showViewerList() {
      // The swap back runs 50 ms later, so a hideViewerList call made inside that window is undone
      // when the runnable fires.
      postDelayed(new Runnable() {
         @Override
         public void run() {
            mViewerListView.setVisibility(VISIBLE);
            mScreenshotLogoView.setVisibility(GONE);
         }
      }, 50);
   }

   /**
    * Hit-tests the event against the top view's on-screen rectangle with strict bounds; with the
    * view at y 50 and 100 px tall, y of 50 or 150 misses and 100 hits.
    */
   public boolean isChannelViewerFocus(MotionEvent event) {
      int[] leftTop = { 0, 0 };
      //获取顶部视图在屏幕上的位置
      mTopView.getLocationOnScreen(leftTop);
      int left = leftTop[0];
      int top = leftTop[1];
      int bottom = top + mTopView.getHeight();
      int right = left + mTopView.getWidth();
      return event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom;
   }

   // ---------------------------------定栈广告动画---------------------------------------
   public void startHandAnim(){
      // A stored value of 0 turns the ad animation off; when the key is unset, the default of 1
      // keeps it on.
      if(PrefUtil.getInt("ad_view_anim_op",1) == 0){
         return;
      }else{
         mHandAnim = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.anim_ad_view_set);
         // The listener below chains runs by hand: three runs of this set make one round, and the
         // hide fade then hands control to the handler.
         mHandAnim.setRepeatCount(1);
         mAdHandView.setVisibility(View.VISIBLE);
         if(!mIsAdAnimStop) {
            mAdHand.startAnimation(mHandAnim);
            mHandAnimCount++;
            // The listener stays on mHandAnim, so when the handler restarts the set after
            // resetting the count, the same three-run logic applies again.
            mHandAnim.setAnimationListener(new AnimationEndListener() {
               @Override
               public void onAnimationEnd(Animation animation) {

                  if(mHandAnimCount >= 3){
                     //播放淡入淡出
                     mHandAlphaAnimHide = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.ad_view_alpha_hide);
                     if(!mIsAdAnimStop) {
                        mAdHand.startAnimation(mHandAlphaAnimHide);
                        mHandAlphaAnimHide.setAnimationListener(new AnimationEndListener() {
                           @Override
                           public void onAnimationEnd(Animation animation) {
                              // Sending through the handler, rather than starting the next step
                              // here, lets it apply the one-second and three-minute delays.
                              Message message = new Message();
                              message.obj = ALPHA_ANIM;
                              mHandler.sendMessage(message);
                           }
                        });
                     }
                  }else{
                     if(!mIsAdAnimStop) {
                        mAdHand.startAnimation(mHandAnim);
                        mHandAnimCount++;
                     }
                  }
               }
            });
         }
      }
   }



   public void stopAdHandAnim(){
      // Uses the same flag as startHandAnim, so when the animation is off this does nothing and
      // the views keep their state.
      if(PrefUtil.getInt("ad_view_anim_op", 1) == 0){
         return;
      }else {
         mIsAdAnimStop = true;
         mAdHand.clearAnimation();
         mAdHandView.setVisibility(View.GONE);
         if(mHandler != null) {
            // The handler's delayed runnables are posted to it as well, so this also drops a
            // pending fade-in or three-minute restart.
            mHandler.removeCallbacksAndMessages(null);
         }
         if(mHandAnim != null) {
            mHandAnim.cancel();
            mHandAnim = null;
         }
         if (mHandAlphaAnimShow != null) {
            mHandAlphaAnimShow.cancel();
            mHandAlphaAnimShow = null;
         }
         if (mHandAlphaAnimHide != null) {
            mHandAlphaAnimHide.cancel();
            mHandAlphaAnimHide = null;
         }
      }
   }


   /**
    * Holds the layout only weakly, so queued messages, which can wait three minutes, do not keep a
    * detached layout in memory.
    */
   private static class AlphaAnimHandler extends Handler{
      WeakReference<LiveTopLayout> mReference;

      AlphaAnimHandler(LiveTopLayout tipsView){
         mReference = new WeakReference<>(tipsView);
      }

      @Override
      public void handleMessage(Message msg) {
         final LiveTopLayout tipsView = mReference.get();
         if(tipsView == null){
            // Once the layout has been collected, any queued work is dropped and the loop ends.
            removeCallbacksAndMessages(null);
            return;
         }
         if (!tipsView.mIsAdAnimStop) {
            switch ((Integer) msg.obj) {
               case ALPHA_ANIM:
                  // With fewer than three rounds, the next one waits one second, fades the hand
                  // in, then restarts mHandAnim with the count reset to 0.
                  if (tipsView.mHandAnimIndex < 3) {
                     tipsView.mHandAnimIndex++;
                     postDelayed(new Runnable() {
                        @Override
                        public void run() {
                           tipsView.mHandAlphaAnimShow =
                              (AnimationSet) AnimationUtils.loadAnimation(tipsView.getContext(),
                                 R.anim.ad_view_alpha_show);
                           tipsView.mAdHand.startAnimation(tipsView.mHandAlphaAnimShow);
                           tipsView.mHandAlphaAnimShow.setAnimationListener(new AnimationEndListener() {
                              @Override
                              public void onAnimationEnd(Animation animation) {
                                 // mHandAnim is checked because stopAdHandAnim may have cleared it
                                 // during the fade-in.
                                 if (tipsView != null && tipsView.mAdHand != null
                                    && tipsView.mHandAnim != null) {
                                    tipsView.mHandAnimCount = 0;
                                    tipsView.mAdHand.startAnimation(tipsView.mHandAnim);
                                 }
                              }
                           });
                        }
                     }, 1000);
                  } else {
                     // After three rounds the counter returns to 0 and the loop pauses for three
                     // minutes before sending ALPHA_ANIM again. From 0 the counter then steps to
                     // 1, 2 and 3, so each later cycle also has three rounds.
                     tipsView.mHandAnimIndex = 0;
                     final Message msgRestart = new Message();
                     msgRestart.obj = ALPHA_ANIM;
                     postDelayed(new Runnable() {
                        @Override
                        public void run() {
                           sendMessage(msgRestart);
                        }
                     }, 3 * 60 * 1000);
                  }
                  break;
            }
         }
      }
   }
}
