/*
 * Builds and drives the top bar of a live room: publisher avatar, name, ID, viewer count, ticket
 * total, follow button, a horizontal viewer list, and short drop-in tips for the anchor's distance
 * and height. Callers fill it through the setPublisherView overloads and the setters, then move it
 * with the hide/show, clear-screen and drag translation methods. The ad-hand hint runs as a loop
 * shared between startHandAnim's listeners and AlphaAnimHandler, which read and write the count,
 * index and stop fields of the layout. stopAdHandAnim ends that loop and leaves the stop flag set,
 * since nothing in this class clears it, so later calls to startHandAnim show the hint view
 * without animating it.
 */
package com.elveza.emlive.live.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.common.widget.LoadingButton;
import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.AnimationEndAdapter;
import com.elveza.live.ui.AnimatorEndAdapter;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LiveTopLayout extends RelativeLayout {
    /**
     * Tag put in msg.obj, boxed as an Integer, to ask AlphaAnimHandler for the next fade-in round
     * of the hand hint.
     */
    private static final int ALPHA_ANIM =1;
    /**
     * Duration in milliseconds shared by both halves of animateTop, so the ticket slide and the
     * bar slide start and end together.
     */
    private static final long OBJ_ANIMATION_TIME = 250;
    private TextView mPublisherWatchersNumView;
    private TextView mPublisherNickName;
    private AvatarLevelViewFresco mPublisherAvatar;
    private RecyclerView mViewerListView;
    private View mPublisherView;
    private RelativeLayout mRootView;
    private View mTopView;
    private View mMissionCountDownLayout;
    private AnimationSet mHandAnim;
    private AnimationSet mHandAlphaAnimShow;
    private AnimationSet mHandAlphaAnimHide;
    private View mAdHandView;
    private ImageView mAdHand;
    private ImageView mScreenshotLogoView;
    private TextView mPublisherTicketView;
    /**
     * Set by showDistance and by the height check in setPublisherView(Channel); the delayed task
     * there reads both to pick which tip animation plays.
     */
    private boolean isShowDis;
    private boolean isShowHeight;

    private TranGradientDecoration mTranGradientDecoration;
    private AlphaAnimHandler mHandler;
    private ViewStub mMissionCountDownViewStub;
    private LoadingButton mUserFollowBtn;
    private TextView mPublisherIdView;
    private TextView mtvAnchorHeightTip;
    private TextView mTvDistance;
    /**
     * Number of times the hand set has started in the current round; at 3 the round ends with the
     * hide fade, and the handler resets it to 0 before the next round.
     */
    private int mHandAnimCount = 0;
    /**
     * Round counter toward the long pause; it starts at 1 because the first round comes from
     * startHandAnim itself, and the handler pauses for 180 s once it reaches 3.
     */
    private int mHandAnimIndex = 1;
    /**
     * Largest ticket total shown so far; setTicket ignores any value not above it.
     */
    private long mTotalTicket;
    /**
     * Once true, the listeners and handler steps of the hand loop stop scheduling further work.
     */
    private boolean mIsAdAnimStop = false;
    /**
     * True between animateToHide and the next animateToShow, so show only runs after a hide and
     * does not slide a bar that is already in place.
     */
    private boolean mIsTopAnim = false;

    /**
     * Each constructor calls init, which inflates the layout into this view and binds every child
     * field, so all setters assume construction has finished.
     */
    public LiveTopLayout(Context context) {
        super(context);
        init();
    }

    public LiveTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveTopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LiveTopLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Overrides View.getRootView to return the inflated live_top_root container rather than the
     * top of the window hierarchy; callers of getRootView on this type get that child.
     */
    @Override
    public RelativeLayout getRootView() {
        return mRootView;
    }

    /**
     * Fills every publisher field from the channel and records its ticket total as the baseline
     * for setTicket. Distance and height tips only qualify when alreadyRefresh is true and the
     * anchor is not the current user; height also needs both height and weight above zero. The
     * chosen tip plays one second later: distance only runs showAnchorDistanceTip, both run
     * showDisAndHeightAnim, neither plays nothing.
     */
    public void setPublisherView(Channel channel, boolean alreadyRefresh) {
        mPublisherNickName.setText(channel.getAnchor().getNickname());
        mPublisherAvatar.setAvatarInfo(channel.getAnchor().getIdentify(), true, channel.getAnchor().getLevel());
        String avatarUrl = channel.getAnchor().getAvatarUrl();
        mPublisherAvatar.setAvatarUrl(avatarUrl);
        mPublisherIdView.setText(String.format(getResources().getString(R.string.haitun_num), channel.getAnchor().getEmid()));
        mPublisherWatchersNumView.setText(String.format(getResources().getString(R.string.live_viewer_count), channel.getViewerCount()));
        mPublisherTicketView.setVisibility(VISIBLE);
        long tickets = channel.getAnchor().getTicket();
        mPublisherTicketView.setText(Html.fromHtml(String.format(getResources().getString(R.string.live_ticket_info), tickets)));
        showDistance(alreadyRefresh, channel.getAnchor().getId(), channel.getDistance());
        // Text is set here but the view keeps its visibility until showAnchorAnimTip makes it
        // visible; for example height 170 and weight 55 give 170CM | 55KG.
        if ((channel.getAnchor().getHeight() > 0 && channel.getAnchor().getWeight() > 0) && alreadyRefresh && !UserManager.getCurrentUser().getId().equals(channel.getAnchor().getId())) {
            mtvAnchorHeightTip.setText(channel.getAnchor().getHeight() + "CM | " + channel.getAnchor().getWeight() + "KG");
            isShowHeight = true;
        } else {
            isShowHeight = false;
            mtvAnchorHeightTip.setVisibility(GONE);
        }
        // The Handler binds to the calling thread's looper, so this method must run on a looper
        // thread such as the main thread.
        new Handler().postDelayed(new Runnable() {
                                      @Override
                                      public void run() {
                                               if (isShowDis && isShowHeight){
                                                   showDisAndHeightAnim();
                                               } else if (isShowDis && !isShowHeight){
                                                   showAnchorDistanceTip();
                                               }else if (!isShowDis && isShowHeight){
                                                   showAnchorAnimTip();
                                               }
                                      }
                                  },1000);

        mTotalTicket = tickets;
    }

    /**
     * The distance text must end in two unit characters; everything before them is parsed as a
     * number to pick the icon: up to 10 gives the bike, above 10 up to 300 the car, above 300 up
     * to 1000 the train, anything larger the air icon. For example a leading 12.5 picks the car.
     * The text itself is shown unchanged, and a non-numeric prefix makes Double.valueOf throw
     * NumberFormatException.
     */
    public void showDistance(boolean alreadyRefresh, String AnchorId, String distance) {
        if (!TextUtils.isEmpty(distance) && alreadyRefresh && !UserManager.getCurrentUser().getId().equals(AnchorId)) {
            isShowDis = true;
            mTvDistance.setText(distance);
            double disStr = Double.valueOf(distance.substring(0, distance.length() - 2));
            Drawable img = null;
            if (disStr <= 10){
                img = getResources().getDrawable(R.drawable.icon_information_bike);
            }else if (disStr > 10 && disStr <= 300){
                img = getResources().getDrawable(R.drawable.icon_information_car);
            }else if (disStr > 300 && disStr <= 1000){
                img = getResources().getDrawable(R.drawable.icon_information_train);
            }else{
                img = getResources().getDrawable(R.drawable.icon_information_air);
            }
            // The icon goes on the left with a 4dp gap, sized by its own intrinsic bounds.
            mTvDistance.setCompoundDrawablePadding(DensityUtil.dp2px(4));
            mTvDistance.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
        } else {
            isShowDis = false;
            mTvDistance.setVisibility(GONE);
        }
    }

    /**
     * Lighter refresh from an Anchor alone: updates name, avatar, ID and ticket text but leaves
     * viewer count and the distance and height tips untouched, and does not move the mTotalTicket
     * baseline, so a later setTicket still compares against the older total.
     */
    public void setPublisherView(Anchor anchor, boolean alreadyRefresh) {
        mPublisherNickName.setText(anchor.getNickname());
        mPublisherAvatar.setAvatarInfo(anchor.getIdentify(), true, anchor.getLevel());
        mPublisherAvatar.setAvatarUrl(anchor.getAvatarUrl());
        mPublisherIdView.setText(String.format(getResources().getString(R.string.haitun_num), anchor.getEmid()));
        mPublisherTicketView.setText(Html.fromHtml(String.format(AppContextHolder.get().getString(R.string.live_ticket_info), anchor.getTicket())));
    }

    public LoadingButton getUserFollowButton() {
        return mUserFollowBtn;
    }

    public void setUserFollowButtonClickListener(OnClickListener clickListener) {
        mUserFollowBtn.setOnClickListener(clickListener);
    }

    public void showFollowLoading() {
        mUserFollowBtn.showLoading();
    }

    public void setPublisherClickListener(OnClickListener clickListener) {
        mPublisherView.setOnClickListener(clickListener);
        mPublisherAvatar.setOnClickListener(clickListener);
    }

    public void setFollowButtonVisibility(int visibility) {
        mUserFollowBtn.setVisibility(visibility);
    }

    public void setFollowButtonText(@StringRes int textRes) {
        mUserFollowBtn.setButtonText(textRes);
    }

    public void setViewerCount(int count) {
        mPublisherWatchersNumView.setText(String.format(getResources().getString(R.string.live_viewer_count), count));
    }

    /**
     * Keeps the shown total from going backwards: with a total of 500, a call with 480 or 500 does
     * nothing, while 520 updates both the text and the baseline.
     */
    public void setTicket(long receiveTicket) {
        if (receiveTicket > mTotalTicket) {
            mPublisherTicketView.setText(Html.fromHtml(String.format(getResources().getString(R.string.live_ticket_info), receiveTicket)));
            mTotalTicket = receiveTicket;
        }
    }

    /**
     * Overwrites the nickname view with a live or on-demand label, replacing any publisher name
     * set earlier.
     */
    public void setIsLive(boolean isLive) {
        if (isLive) {
            mPublisherNickName.setText(R.string.on_live);
        } else {
            mPublisherNickName.setText(R.string.on_vod);
        }
    }

    /**
     * Bounds are set to 13dp square explicitly because setCompoundDrawables, unlike the
     * intrinsic-bounds variant, uses the drawable's bounds as they are.
     */
    public void setTicketArrow() {
        final Drawable arrow = ContextCompat.getDrawable(getContext(), R.drawable.btn_live_arrow);
        if (arrow != null) {
            arrow.setBounds(0, 0, DensityUtil.dp2px(13), DensityUtil.dp2px(13));
            mPublisherTicketView.setCompoundDrawables(null, null, arrow, null);
        }
    }

    public void setTicketViewClickListener(OnClickListener listener) {
        mPublisherTicketView.setOnClickListener(listener);
    }

    public void setTicketInfoDisable() {
        mPublisherTicketView.setEnabled(false);
        mPublisherTicketView.setFocusable(false);
    }

    public void setViewerAdapter(RecyclerView.Adapter adapter) {
        mViewerListView.setAdapter(adapter);
    }

    /**
     * Portrait keeps 5dp on both sides while landscape widens the right margin to 54dp; the layout
     * params are edited in place, so requestLayout is what applies them.
     */
    public void onViewerListChange2Portrait() {
        RelativeLayout.LayoutParams viewerListLP = (RelativeLayout.LayoutParams) mViewerListView.getLayoutParams();
        viewerListLP.setMargins(DensityUtil.dp2px(5), 0, DensityUtil.dp2px(5), 0);
        mViewerListView.requestLayout();
    }

    public void onViewerListChange2Land() {
        RelativeLayout.LayoutParams viewerListLP = (RelativeLayout.LayoutParams) mViewerListView.getLayoutParams();
        viewerListLP.setMargins(DensityUtil.dp2px(5), 0, DensityUtil.dp2px(54), 0);
        mViewerListView.requestLayout();
    }

    /**
     * Slides the ticket view left by its width plus 10dp, held in its end state by fillAfter, and
     * moves the top bar up by its own height. Sizes are read now, so calling before layout gives
     * zero sizes and no visible movement.
     */
    public void animateToHide() {
        mIsTopAnim = true;
        animateTop(0, -(mPublisherTicketView.getWidth() + DensityUtil.dp2px(10)), 0, -mTopView.getHeight());

    }

    /**
     * The ticket slide starts from minus its width, without the extra 10dp used when hiding, and
     * both animations end at zero offset.
     */
    public void animateToShow() {
        if (mPublisherTicketView != null && mIsTopAnim){
            animateTop(-mPublisherTicketView.getWidth(), 0, -mTopView.getHeight(), 0);
            mIsTopAnim = false;
        }
    }

    /**
     * Mixes two animation systems: TranslateAnimation only changes where the ticket view draws,
     * while the ObjectAnimator changes the bar's real translationY, so touch areas follow the bar
     * but not the ticket view. X values apply only to the ticket view and Y values only to the
     * bar.
     */
    private void animateTop(final float startX, float endX, final float startY, final float endY) {
        TranslateAnimation topAnim = new TranslateAnimation(startX, endX, 0, 0);
        ObjectAnimator barAnim = ObjectAnimator.ofFloat(mTopView,"translationY",startY,endY);
        barAnim.setDuration(OBJ_ANIMATION_TIME);
        topAnim.setDuration(OBJ_ANIMATION_TIME);
        topAnim.setFillAfter(true);
        mPublisherTicketView.startAnimation(topAnim);
        barAnim.start();
    }

    /**
     * Returns unstarted animators moving the ticket view, top bar, hand hint and ID view along X
     * over the same range, for the caller to play inside its own set.
     */
    public List<Animator> getClearAnimators(float startX, float endX) {
        List<Animator> mAnimatorList = new ArrayList<>(2);
        mAnimatorList.add(ObjectAnimator.ofFloat(mPublisherTicketView, "translationX", startX, endX));
        mAnimatorList.add(ObjectAnimator.ofFloat(mTopView, "translationX", startX, endX));
        mAnimatorList.add(ObjectAnimator.ofFloat(mAdHand, "translationX", startX, endX));
        mAnimatorList.add(ObjectAnimator.ofFloat(mPublisherIdView, "translationX", startX, endX));
        return mAnimatorList;
    }

    /**
     * Shifts the same four views by a drag delta, clamping each at an X of 0; for example an X of
     * 20 with a delta of -50 lands at 0 instead of -30. Each view is clamped on its own, so views
     * can end at different offsets.
     */
    public void setTranslation(float translation){
        if ((mPublisherTicketView.getX()+translation) < 0){
            mPublisherTicketView.setX(0);
        } else {
            mPublisherTicketView.setX(mPublisherTicketView.getX()+translation);
        }
        if ((mTopView.getX()+translation) < 0){
            mTopView.setX(0);
        } else {
            mTopView.setX(mTopView.getX() + translation);
        }
        if ((mAdHand.getX()+translation) < 0){
            mAdHand.setX(0);
        } else {
            mAdHand.setX(mAdHand.getX() + translation);
        }
        if ((mPublisherIdView.getX()+translation) < 0){
            mPublisherIdView.setX(0);
        } else {
            mPublisherIdView.setX(mPublisherIdView.getX() + translation);
        }
    }

    /**
     * Returns the header to an empty state: zero viewers, blank name, default avatar, follow
     * button hidden. Ticket text, ID and mTotalTicket stay as they are.
     */
    public void reset() {
        mPublisherWatchersNumView.setText(String.format(getResources().getString(R.string.live_viewer_count), 0));
        mPublisherNickName.setText("");
        mPublisherAvatar.setAvatarRes(R.drawable.avatar_default);
        mUserFollowBtn.setVisibility(GONE);
    }

    /**
     * Inflates with attachToRoot true, so the returned view is this layout and each lookup
     * searches the inflated children. The handler is created here so the hand loop can post to it
     * from the start; the decoration is added last, after the list has its horizontal manager.
     */
    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.partial_rtmp_top, this, true);
        mHandler = new AlphaAnimHandler(this);
        mTopView = view.findViewById(R.id.user_view);
        mRootView = (RelativeLayout) view.findViewById(R.id.live_top_root);
        mPublisherView = view.findViewById(R.id.shape_host_top_layout);
        mPublisherAvatar = (AvatarLevelViewFresco) view.findViewById(R.id.avatar_publisher);
        mUserFollowBtn = (LoadingButton) view.findViewById(R.id.user_follow_btn);
        mPublisherNickName = (TextView) view.findViewById(R.id.publisher_nick_name);
        mPublisherWatchersNumView = (TextView) view.findViewById(R.id.publisher_watchers_num);
        mPublisherTicketView = (TextView) view.findViewById(R.id.publisher_ticket_view);
        mPublisherIdView = (TextView) view.findViewById(R.id.publisher_id_view);
        mViewerListView = (RecyclerView) view.findViewById(R.id.avatar_list_player);
        mScreenshotLogoView = (ImageView) view.findViewById(R.id.screenshot_logo);
        mAdHand = (ImageView) view.findViewById(R.id.ad_anim);
        mAdHandView = view.findViewById(R.id.ad_anim_view);
        mtvAnchorHeightTip = (TextView) view.findViewById(R.id.tv_anchor_height);
        mTvDistance = (TextView)view.findViewById(R.id.tv_anchor_distance);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mViewerListView.setLayoutManager(manager);

        mPublisherIdView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the ID text minus its first four characters, so the haitun_num format
                // must put exactly four characters before the id.
                ClipData clip = ClipData.newPlainText(null, mPublisherIdView.getText().toString().substring(4));
                clipboard.setPrimaryClip(clip);
                ToastUtil.show(getResources().getString(R.string.alreay_copy_em_id));
            }
        });
        showItemDecoration();
    }

    /**
     * Turns off the copy-on-click and sets a transparent background on the ID view.
     */
    public void setPublisherIdDisable() {
        mPublisherIdView.setEnabled(false);
        mPublisherIdView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
    }

    /**
     * Shows the screenshot logo in place of the viewer list; showViewerList reverses it 50ms
     * later, posted on this view's queue.
     */
    public void hideViewerList() {
        mViewerListView.setVisibility(View.INVISIBLE);
        mScreenshotLogoView.setVisibility(View.VISIBLE);
    }

    public void showViewerList() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewerListView.setVisibility(View.VISIBLE);
                mScreenshotLogoView.setVisibility(View.GONE);
            }
        }, 50);
    }

    /**
     * Hit-tests the event against the top bar's on-screen rectangle; the comparisons are strict,
     * so a point exactly on an edge counts as outside.
     */
    public boolean isChannelViewerFocus(MotionEvent ev) {
        int[] topLocation = new int[]{0, 0};
        mTopView.getLocationOnScreen(topLocation);
        int left = topLocation[0];
        int top = topLocation[1];
        int bottom = top + mTopView.getHeight();
        int right = left + mTopView.getWidth();
        return ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom;
    }

    /**
     * 主播身高动画提示
     */
    public void showAnchorAnimTip() {
        // The tip fades from half to full alpha while dropping from -100 to -10 px with overshoot
        // over 500ms, then waits 2000ms and fades out over 500ms, about 3 s in all; it stays
        // VISIBLE at alpha 0 afterwards.
        mtvAnchorHeightTip.setVisibility(View.VISIBLE);

        final ObjectAnimator disAppear = ObjectAnimator.ofFloat(mtvAnchorHeightTip, "alpha",
                new float[]{1, 0});
        disAppear.setDuration(500);

        ObjectAnimator setAlpha = ObjectAnimator.ofFloat(mtvAnchorHeightTip, "alpha",
                new float[]{0.5f, 1});
        ObjectAnimator setTranslationY = ObjectAnimator.ofFloat(mtvAnchorHeightTip, "translationY",
                new float[]{-100f,-10});
        setTranslationY.setInterpolator(new OvershootInterpolator());

        AnimatorSet gameSet = new AnimatorSet();

        gameSet.play(setAlpha).with(setTranslationY);
        // The set's duration overrides both children, so the drop and the fade-in each last 500ms.
        gameSet.setDuration(500);

        gameSet.addListener(new AnimatorEndAdapter(){
            @Override
            public void onAnimationEnd(final Animator animation) {
                disAppear.setStartDelay(2000);
                disAppear.start();
            }
        });
        gameSet.start();
    }

    /**
     * Same drop-in, hold and fade sequence as the height tip, applied to the distance view.
     */
    public void showAnchorDistanceTip(){
        mTvDistance.setVisibility(View.VISIBLE);
        final ObjectAnimator disAppear = ObjectAnimator.ofFloat(mTvDistance, "alpha",
                new float[]{1, 0});
        disAppear.setDuration(500);

        ObjectAnimator setAlpha = ObjectAnimator.ofFloat(mTvDistance, "alpha",
                new float[]{0.5f, 1});
        ObjectAnimator setTranslationY = ObjectAnimator.ofFloat(mTvDistance, "translationY",
                new float[]{-100f,-10});
        setTranslationY.setInterpolator(new OvershootInterpolator());

        AnimatorSet gameSet = new AnimatorSet();

        gameSet.play(setAlpha).with(setTranslationY);
        gameSet.setDuration(500);

        gameSet.addListener(new AnimatorEndAdapter(){
            @Override
            public void onAnimationEnd(final Animator animation) {
                disAppear.setStartDelay(2000);
                disAppear.start();
            }
        });
        gameSet.start();
    }
    /**
     * Chains the two tips: distance drops in over 0 to 500ms, its end starts the height tip from
     * 500 to 1000ms and schedules the distance fade for 2500 to 3000ms; the height tip then fades
     * from 3000 to 3500ms.
     */
    public void showDisAndHeightAnim(){
        mTvDistance.setVisibility(View.VISIBLE);
        final ObjectAnimator disAppear = ObjectAnimator.ofFloat(mTvDistance, "alpha",
                new float[]{1, 0});
        disAppear.setDuration(500);

        ObjectAnimator setAlpha = ObjectAnimator.ofFloat(mTvDistance, "alpha",
                new float[]{0.5f, 1});
        ObjectAnimator setTranslationY = ObjectAnimator.ofFloat(mTvDistance, "translationY",
                new float[]{-100f,-10});
        setTranslationY.setInterpolator(new OvershootInterpolator());

        AnimatorSet gameSet = new AnimatorSet();

        gameSet.play(setAlpha).with(setTranslationY);
        gameSet.setDuration(500);

        gameSet.addListener(new AnimatorEndAdapter(){
            @Override
            public void onAnimationEnd(final Animator animation) {
                showAnchorAnimTip();
                disAppear.setStartDelay(2000);
                disAppear.start();
            }
        });
        gameSet.start();
    }
    /**
     * Entry to the hand hint loop, skipped when preference ad_view_anim_op is 0, with a missing
     * value counting as 1. Each round plays the hand set three times: the start here makes the
     * count 1 and the listener restarts it until the count reaches 3, then plays the hide fade and
     * sends ALPHA_ANIM. The listener stays on mHandAnim, so the handler's later restarts reuse
     * this same counting.
     */
    public void startHandAnim() {
        if (PreferenceUtil.getInt("ad_view_anim_op", 1) != 0) {
            mHandAnim = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.anim_ad_view_set);
            mHandAnim.setRepeatCount(1);
            mAdHandView.setVisibility(View.VISIBLE);
            if (!mIsAdAnimStop) {
                mAdHand.startAnimation(mHandAnim);
                mHandAnimCount++;
                mHandAnim.setAnimationListener(new AnimationEndAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (mHandAnimCount >= 3) {
                            // A fresh hide set is loaded each time, and the field keeps it so
                            // stopAdHandAnim can cancel it.
                            mHandAlphaAnimHide = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.ad_view_alpha_hide);
                            if (!mIsAdAnimStop) {
                                mAdHand.startAnimation(mHandAlphaAnimHide);
                                mHandAlphaAnimHide.setAnimationListener(new AnimationEndAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // obj carries ALPHA_ANIM for the switch in
                                        // AlphaAnimHandler.handleMessage.
                                        Message msgShow = new Message();
                                        msgShow.obj = ALPHA_ANIM;
                                        mHandler.sendMessage(msgShow);
                                    }
                                });
                            }
                        } else if (!mIsAdAnimStop) {
                            mAdHand.startAnimation(mHandAnim);
                            mHandAnimCount++;
                        }
                    }
                });
            }
        }
    }

    /**
     * Checks the same preference, so when it is 0 nothing happens, matching startHandAnim not
     * starting. Otherwise it sets the stop flag first so pending listeners bail out, clears the
     * running animation and hides the hint, drops every queued handler message and runnable
     * including the 180 s restart, then cancels and releases the three animation sets.
     */
    public void stopAdHandAnim() {
        if (PreferenceUtil.getInt("ad_view_anim_op", 1) != 0) {
            mIsAdAnimStop = true;
            mAdHand.clearAnimation();
            mAdHandView.setVisibility(View.GONE);
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            if (mHandAnim != null) {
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
     * The decoration is created once and reused; the hardware layer gives the list its own
     * offscreen buffer, so the MULTIPLY blend in onDrawOver mixes with the list's pixels only.
     */
    public void showItemDecoration() {
        if (mTranGradientDecoration == null) {
            mTranGradientDecoration = new TranGradientDecoration();
        }
        if (mViewerListView != null) {
            mViewerListView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            mViewerListView.addItemDecoration(mTranGradientDecoration);
        }
    }

    /**
     * The stub inflates only on the first call; later calls just show the kept layout.
     * hideMissionCountDownView needs this to have run first, since mMissionCountDownLayout stays
     * null until then.
     */
    public void showMissionCountDownView() {
        mMissionCountDownViewStub = (ViewStub) findViewById(R.id.mission_count_down_view);
        if (mMissionCountDownLayout == null) {
            mMissionCountDownLayout = mMissionCountDownViewStub.inflate();
        } else {
            mMissionCountDownLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideMissionCountDownView() {
        mMissionCountDownLayout.setVisibility(View.GONE);
    }

    /**
     * Fades the right 50 px of the viewer list: the gradient runs from transparent white at the
     * right edge to opaque white 50 px in, and MULTIPLY multiplies alpha and colour with the
     * list's pixels, so the white end leaves items as they are while the transparent end clears
     * them. A new Paint and shader are built on each draw.
     */
    public class TranGradientDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));


            paint.setShader(new LinearGradient(c.getWidth(), 00, c.getWidth() - 50, 0, new int[]{
                Color.parseColor("#00FFFFFF"),Color.parseColor("#FFFFFFFF")}, null, Shader.TileMode.CLAMP));
            c.drawRect(c.getWidth() - 50, 0, c.getWidth(), parent.getBottom(), paint);

            // 恢复xfermode
            paint.setXfermode(null);
        }
    }

    /**
     * Holds the layout only weakly, so queued messages do not keep it reachable; if it has been
     * collected, the handler clears its own queue instead of running.
     */
    private static class AlphaAnimHandler extends Handler {
        WeakReference<LiveTopLayout> mReference;

        AlphaAnimHandler(LiveTopLayout view) {
            mReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            final LiveTopLayout liveTopLayout = mReference.get();
            if (liveTopLayout == null) {
                removeCallbacksAndMessages(null);
            } else if (!liveTopLayout.mIsAdAnimStop) {
                switch ((Integer) msg.obj) {
                    case ALPHA_ANIM:
                        // Index trace: it starts at 1 after startHandAnim's round, rises to 2 and
                        // 3 for two more rounds, then at 3 resets to 0 and waits 180 s; after that
                        // 0, 1 and 2 each give a round before the next pause, so every burst has
                        // three rounds.
                        if (liveTopLayout.mHandAnimIndex >= 3) {
                            liveTopLayout.mHandAnimIndex = 0;
                            final Message msgRestart = new Message();
                            msgRestart.obj = ALPHA_ANIM;
                            postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                sendMessage(msgRestart);

                                            }
                                        }, 180 * 1000
                            );
                        } else {
                            liveTopLayout.mHandAnimIndex++;
                            postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // After one second the hint fades in; when that ends
                                                // the count returns to 0 and mHandAnim restarts,
                                                // whose listener from startHandAnim runs the next
                                                // three plays and sends the next ALPHA_ANIM. If
                                                // stopAdHandAnim has nulled mHandAnim, the chain
                                                // ends here.
                                                liveTopLayout.mHandAlphaAnimShow = (AnimationSet) AnimationUtils.loadAnimation(liveTopLayout.getContext(), R.anim.ad_view_alpha_show);
                                                liveTopLayout.mAdHand.startAnimation(liveTopLayout.mHandAlphaAnimShow);
                                                liveTopLayout.mHandAlphaAnimShow.setAnimationListener(new AnimationEndAdapter() {
                                                    @Override
                                                    public void onAnimationEnd(Animation animation) {
                                                        if (liveTopLayout != null && liveTopLayout.mAdHand != null && liveTopLayout.mHandAnim != null) {
                                                            liveTopLayout.mHandAnimCount = 0;
                                                            liveTopLayout.mAdHand.startAnimation(liveTopLayout.mHandAnim);
                                                        }
                                                    }
                                                });
                                            }
                                        }, 1000
                            );
                        }
                        break;
                }
            }
        }
    }


}
