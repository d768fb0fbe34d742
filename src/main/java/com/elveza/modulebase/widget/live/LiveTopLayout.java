/*
 * Runs the top overlay bar of a live room: the anchor's name, avatar, id and ticket count, the
 * viewer count and horizontal viewer avatar list, the follow button, and the close, back and
 * quit-game buttons. Child views are bound in init after inflation, so every other method needs
 * onFinishInflate to have run first. setPublisherView stores the Channel that showApplyFansTip
 * later reads. The mInLandscapeMode flag, set by setLandUI and cleared by setNormalUI, decides
 * what setPublisherView, showViewerList and setLiveTitle reveal. The hide/show, drag and clear
 * animations all move the ticket, top and id views together, and the fans tip, info tips and
 * mission countdown are inflated lazily from ViewStubs.
 */
package com.elveza.modulebase.widget.live;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.util.ClipboardUtils;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.AppContext;
import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.AnimationListenerAdapter;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.BtnScaleImageView;
import com.elveza.live.ui.LoadingButton;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.R;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.base.BaseLinearLayoutManager;
import com.elveza.modulebase.navigation.AppNavigator;

import java.util.ArrayList;
import java.util.List;

public class LiveTopLayout extends RelativeLayout {

    /**
     * Threshold for scrollFirstPosition: when the last visible viewer index is at most 5 the list
     * snaps back to 0. For example, last visible index 3 scrolls to the start, while index 9
     * leaves the user's scroll position alone.
     */
    private static final int MAX_FIRST_SCREEN_VIEWER = 5;
    /**
     * Milliseconds used by both halves of animateTop, so the ticket slide and the top-view slide
     * finish together.
     */
    private static final long OBJ_ANIMATION_TIME = 250L;
    /**
     * Stays null until the fans tip is first shown, so showApplyFansTip also treats it as the
     * marker that the tip was already inflated.
     */
    private ViewStub mApplyFansGroupVS;
    private View mApplyFansViewTip;
    private ImageView mApplyFansGroupBtn;

    public interface OnCloseClickListener {
        void onCloseClicked();
    }
    private OnCloseClickListener mClickListener;

    private static final int ALPHA_ANIM = 1;

    private TextView mViewerCountView;
    private TextView mPublisherNickName;
    private AvatarLevelViewFresco mPublisherAvatar;
    private RecyclerView mViewerListView;
    private TextView mTicketInfoView;
    private TextView mPublisherIdView;

    private View mTopView;

    private ImageView mCloseBtn;
    /**
     * Set by animateToHide. animateToShow only plays when it is true and then clears it, so
     * repeated show calls don't replay the slide-in.
     */
    private boolean mIsTopAnim = false;
    private WeakHandler mWeakHandler = new WeakHandler();
    private boolean mIsHideAdHand = false;
    private UserInfoTipsView mInfoTipsView;
    private Channel mChannel;
    private boolean isShowDis;
    /**
     * Highest ticket count shown so far. It is seeded in setPublisherView, and setTicket only ever
     * raises it.
     */
    private long mTickets;
    /**
     * Non-null once the info tips stub has been inflated, which means mInfoTipsView is ready for
     * reuse.
     */
    private ViewStub mUserTipsViewStub;
    private boolean isShowHeight;

    private View mMissionCountDownLayout;
    private ViewStub mMissionCountDownViewStub;

    private BtnScaleImageView mMvQuitGame;//退出游戏
    /**
     * True between showQuitGameBtn and closeQuitGameBtn. hideViewerList and showViewerList read it
     * to decide whether they toggle the quit button or the close button.
     */
    private boolean mInFindDiffGame;
    private onQuitGameClickListener mQuitGameClickListener;
    private TranGradientDecoration mTranGradientDecoration;

    public LiveTopLayout(Context context) {
        super(context);
    }

    public LiveTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveTopLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setQuitGameClickListener(onQuitGameClickListener quitGameClickListener) {
        mQuitGameClickListener = quitGameClickListener;
    }

    /**
     * Returned by the getRootView override below. Unlike View.getRootView, which normally gives
     * the window's topmost view, callers get this inner layout, which is null until init runs.
     */
    private RelativeLayout mRootView;
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // init runs after super.onFinishInflate so the children exist. The constructors bind
        // nothing, so an instance built in code without inflation never gets its fields set.
        init();
    }

    @Override
    public RelativeLayout getRootView() {
        return mRootView;
    }

    /**
     * Fills the header from the channel's anchor: a related-user name if RelatedUserNames has one
     * (else the nickname), the badge, the avatar and the formatted id. It hides the ticket and
     * viewer count views, so callers that want them must show them again, as setPublisherView
     * does.
     */
    public void setSecretView(Channel channel) {
        mPublisherNickName.setText(RelatedUserNames.getInstance().getNameOrDefault(channel.getAnchor().getId(), channel.getAnchor().getNickname()));
        mPublisherAvatar.updateBadge(channel.getAnchor().getIdentify(), true, channel.getAnchor().getLevel());
        String avatarUrl = channel.getAnchor().getAvatarUrl();
        mPublisherAvatar.setAvatarUrl(avatarUrl);

        mTicketInfoView.setVisibility(View.GONE);
        mPublisherIdView.setText(String.format(getResources().getString(R.string.haitun_num), channel.getAnchor().getEmid()));
        mViewerCountView.setVisibility(View.GONE);
    }

    /**
     * 显示申请加入粉丝团tip
     */
    public void showApplyFansTip(final int groupId) {
        // A group id of zero or less means there is no group, so no tip is shown.
        if (groupId <= 0) {
            return;
        }

        // The tip appears only while the user follows the anchor and the preference is still
        // false. mChannel must already be set through setPublisherView or
        // setPublisherViewSmallVideo.
        boolean isFirstApply = PrefUtil.getBoolean("is_first_apply", false);
        if (mChannel.getAnchor().isIsFollow() && !isFirstApply) {
            if (mApplyFansGroupVS == null) {
                // The flag is written before inflating, so the tip is never offered again on later
                // calls or launches.
                PrefUtil.putBoolean("is_first_apply", true);
                mApplyFansGroupVS = (ViewStub) mTopView.findViewById(R.id.live_apply_fans);
                mApplyFansViewTip = mApplyFansGroupVS.inflate();
                mApplyFansGroupBtn = (ImageView) mApplyFansViewTip.findViewById(R.id.apply_fans_btn);
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_dialog_show);
                mApplyFansViewTip.setVisibility(View.VISIBLE);
                mApplyFansViewTip.startAnimation(animation);

                // After 3000 ms the hide animation plays. The view is set GONE only when that
                // animation ends, so it stays visible while fading out.
                mWeakHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_dialog_hide);
                        mApplyFansViewTip.startAnimation(animation);
                        animation.setAnimationListener(new AnimationListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                super.onAnimationEnd(animation);
                                mApplyFansViewTip.setVisibility(GONE);
                            }
                        });
                    }
                }, 3000);

                // Opens the group home for the groupId captured from this call.
                mApplyFansGroupBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppNavigator.openGroupHome(groupId);
                    }
                });
            }
        }
    }

    public void scrollFirstPosition() {
        // Needs a LinearLayoutManager on the list; init installs a BaseLinearLayoutManager, which
        // the cast assumes extends it.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mViewerListView.getLayoutManager();
        int position = layoutManager.findLastVisibleItemPosition();
        if (position <= MAX_FIRST_SCREEN_VIEWER) {
            mViewerListView.scrollToPosition(0);
        }
    }

    /**
     * Small-video variant: it stores the channel and fills only the header, with no viewer-list,
     * ticket or info-tips handling.
     */
    public void setPublisherViewSmallVideo(Channel channel) {
        mChannel = channel;
        setSecretView(mChannel);
    }

    /**
     * isShowHight is passed straight to UserInfoTipsView.showDistance along with the anchor id and
     * the channel distance.
     */
    public void setPublisherView(Channel channel, boolean isShowHight) {

        mChannel = channel;
        setSecretView(mChannel);

        // Type 2 channels keep their current viewer-list visibility. For other types, a viewType 1
        // channel watched by someone other than the anchor hides the list and the count. Otherwise
        // the count is shown, and the list too unless in landscape mode.
        if (mChannel.getType() != 2) {
            if (mChannel != null && mChannel.getViewType() == 1 && !mChannel.getAnchor().getId().equals(UserManager.getUser2().getId())) {
                mViewerListView.setVisibility(View.INVISIBLE);
                mViewerCountView.setVisibility(View.GONE);
            } else {
                // 横屏高宽比的情况，不显示头像
                if (!mInLandscapeMode) {
                    mViewerListView.setVisibility(View.VISIBLE);
                }
                mViewerCountView.setVisibility(View.VISIBLE);

            }
        }

        // The ticket text and info tips are handled only in portrait mode. mTickets is seeded here
        // so that later setTicket calls compare against the starting value.
        if (!mInLandscapeMode) {
            mTicketInfoView.setVisibility(View.VISIBLE);
            long ticket = mChannel.getAnchor().getTicket();
            mTicketInfoView.setText(Html.fromHtml(String.format(getResources().getString(R.string.live_ticket_info), ticket)));
            mTickets = ticket;

            // The stub is inflated on the first portrait call only; after that the same
            // UserInfoTipsView is reused.
            if (mUserTipsViewStub == null) {
                mUserTipsViewStub = (ViewStub) findViewById(R.id.info_tips);
                mInfoTipsView = (UserInfoTipsView) mUserTipsViewStub.inflate();
            }

            mInfoTipsView.showDistance(isShowHight, mChannel.getAnchor().getId(), mChannel.getDistance());
        }
    }
    /**
     * Does nothing if the tips view was never inflated.
     */
    public void closeUserInfoTipsView(){
        if (mInfoTipsView != null) {
            mInfoTipsView.closeHandle();
        }
    }
    /**
     * Anchor overload: it refreshes the name, avatar, id and ticket text without touching
     * visibility, mChannel or mTickets, so a later setTicket still compares against the older
     * value.
     */
    public void setPublisherView(Anchor anchor, boolean isShowDistance) {
        mPublisherNickName.setText(RelatedUserNames.getInstance().getNameOrDefault(anchor.getId(), anchor.getNickname()));
        mPublisherAvatar.updateBadge(anchor.getIdentify(), true, anchor.getLevel());
        mPublisherAvatar.setAvatarUrl(anchor.getAvatarUrl());

        mPublisherIdView.setText(String.format(getResources().getString(R.string.haitun_num), anchor.getEmid()));
        mTicketInfoView.setText(Html.fromHtml(String.format(AppContext.getAppContext().getString(R.string.live_ticket_info), anchor.getTicket())));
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

    public void showButtonText() {
        mUserFollowBtn.showButtonText();
    }

    public void setPublisherClickListener(OnClickListener listener) {
        // The publisher block and the avatar share one listener, so a tap on either gives the same
        // result.
        mPublisherView.setOnClickListener(listener);
        mPublisherAvatar.setOnClickListener(listener);
    }

    public void setFollowButtonVisibility(int visibility) {
        mUserFollowBtn.setVisibility(visibility);
    }

    public void setFollowButtonText(@StringRes int textId) {
        mUserFollowBtn.setButtonText(textId);
    }

    public void setViewerCount(int viewerCount) {
        // The int overload formats a number into live_viewer_count. The String overload below uses
        // commn_live_viewer_count for a count that is already formatted.
        mViewerCountView.setText(String.format(getResources().getString(R.string.live_viewer_count),
                viewerCount));
    }

    public void setViewerCount(String viewerCount) {
        mViewerCountView.setText(String.format(getResources().getString(R.string.commn_live_viewer_count),
                viewerCount));
    }
    /**
     * Only increases are shown. For example, with 100 shown, a stale 90 is ignored and 120
     * replaces it, so the displayed heat never goes backward.
     */
    public void setTicket(long currentTicket){
        if(currentTicket > mTickets){
            mTicketInfoView.setText(Html.fromHtml(String.format(getResources().getString(R.string.live_ticket_info), currentTicket)));
            mTickets = currentTicket;
        }
    }
    public void setIsLive(boolean isLive) {
        if(isLive){
            // Replaces the nickname with a live/replay label; the next setSecretView overwrites it
            // again.
            mPublisherNickName.setText(R.string.on_live);
        }else{
            mPublisherNickName.setText(R.string.on_vod);
        }
    }

    /**
     * 设置收获热度右侧箭头
     */
    public void setTicketArrow() {
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.btn_live_arrow);
        if (drawable != null) {
            // setCompoundDrawables draws with the bounds as given, so the arrow is sized
            // explicitly to 13 dp square.
            drawable.setBounds(0, 0, DensityUtil.dip2px(13), DensityUtil.dip2px(13));
            mTicketInfoView.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * 收获热度TextView点击事件
     * @param clickListener 跳转事件
     */
    public void setTicketViewClickListener(OnClickListener clickListener) {
        mTicketInfoView.setOnClickListener(clickListener);
    }

    /**
     * 禁用收获热度的点击
     */
    public void setTicketInfoDisable() {
        // Turning off both enabled and focusable stops the ticket view from reacting to clicks or
        // taking focus.
        mTicketInfoView.setEnabled(false);
        mTicketInfoView.setFocusable(false);
    }

    public void setViewerAdapter(RecyclerView.Adapter adapter) {
        mViewerListView.setAdapter(adapter);
    }

    public void onViewerListChange2Portrait() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mViewerListView.getLayoutParams();
        // Portrait uses a 5 dp right margin, landscape uses 54 dp; requestLayout applies the
        // changed params in place.
        layoutParams.setMargins(DensityUtil.dip2px(5), 0, DensityUtil.dip2px(5), 0);
        mViewerListView.requestLayout();
    }

    public void onViewerListChange2Land() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mViewerListView.getLayoutParams();
        layoutParams.setMargins(DensityUtil.dip2px(5), 0, DensityUtil.dip2px(54), 0);
        mViewerListView.requestLayout();
    }

    public void animateToHide() {
        mIsTopAnim = true;
        // The ticket view slides left by its width plus 10 dp and the top view slides up by its
        // own height; the flag records that the bar is hidden.
        animateTop(0, -(mTicketInfoView.getWidth() + DensityUtil.dip2px(10)), 0, -mTopView.getHeight());
    }

    public void animateToShow() {
        if (mTicketInfoView == null) {
            return;
        }
        if (mIsTopAnim) {
            // Plays the reverse path from the off-screen offsets back to 0.
            animateTop(-mTicketInfoView.getWidth(), 0, -mTopView.getHeight(), 0);
            mIsTopAnim = false;
        }
    }

    /**
     * 收获热度View水平平移，顶部View竖直平移
     * @param startX 起始x坐标
     * @param endX 终点x坐标
     * @param startY 起始y坐标
     * @param endY 终点y坐标
     */
    private void animateTop(float startX, float endX, float startY, float endY) {
        // The TranslateAnimation only moves how the ticket view is drawn, and setFillAfter keeps
        // it drawn at the end point. The top view instead changes its real translationY property.
        TranslateAnimation translateAnimation = new TranslateAnimation(startX, endX, 0, 0);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(mTopView, "translationY", startY, endY);
        translateY.setDuration(OBJ_ANIMATION_TIME);
        translateAnimation.setDuration(OBJ_ANIMATION_TIME);
        translateAnimation.setFillAfter(true);
        mTicketInfoView.startAnimation(translateAnimation);
        translateY.start();
    }

    /**
     * 在动画过程中清屏，带上了直播间收获热度View的移动
     * @param startX 起始x坐标
     * @param endX 终点x坐标
     * @return List<Animator>
     */
    public List<Animator> getClearAnimators(float startX, float endX) {
        // Returns unstarted animators for the caller to combine and run. Each moves one of the
        // ticket, top and id views by translationX from startX to endX.
        List<Animator> animators = new ArrayList<>(2);
        ObjectAnimator translateX = ObjectAnimator.ofFloat(mTicketInfoView, "translationX", startX, endX);
        ObjectAnimator translateXLayout = ObjectAnimator.ofFloat(mTopView, "translationX", startX, endX);
        ObjectAnimator translateXPublisherView = ObjectAnimator.ofFloat(mPublisherIdView, "translationX", startX, endX);
        animators.add(translateX);
        animators.add(translateXLayout);
        animators.add(translateXPublisherView);
        return animators;
    }
    /**
     * 手势操作时跟随同步view的右移
     */
    public void setTranslation(float dx) {

        // Adds dx to each view's x but never lets it go below 0. For example, x 20 with dx -30
        // ends at 0, while x 20 with dx 15 ends at 35.
        if (mTicketInfoView.getX() + dx < 0) {
            mTicketInfoView.setX(0);
        } else {
            mTicketInfoView.setX(mTicketInfoView.getX() + dx);
        }

        if (mTopView.getX() + dx < 0) {
            mTopView.setX(0);
        } else {
            mTopView.setX(mTopView.getX() + dx);
        }

        if (mPublisherIdView.getX() + dx < 0) {
            mPublisherIdView.setX(0);
        } else {
            mPublisherIdView.setX(mPublisherIdView.getX() + dx);
        }
    }

    public void reset() {
        // Shows zero viewers, an empty name and the default avatar, and hides the follow button
        // and list. The ticket text and mTickets are left as they were.
        mViewerCountView.setText(String.format(getResources().getString(R.string.live_viewer_count), 0));
        mPublisherNickName.setText("");
        mPublisherAvatar.resetAvatar();
        mUserFollowBtn.setVisibility(GONE);

        mViewerListView.setVisibility(View.INVISIBLE);
    }

    public void setCloseBtnState(boolean isEnabled) {
        mCloseBtn.setVisibility(isEnabled ? VISIBLE : GONE);
    }

    private View mPublisherView;
    private ImageView mBackBtn;

    private TextView mLiveTitle;
    private View mTopInfoLayout;

    private LoadingButton mUserFollowBtn;

    private boolean mInLandscapeMode;

    /**
     * Binds every child by id, so the inflated layout must contain all of these ids for the casts
     * and the listener setup below to work.
     */
    private void init() {
        mTopView = findViewById(R.id.user_view);
        mRootView = (RelativeLayout) findViewById(R.id.live_top_root);
        mPublisherView = findViewById(R.id.shape_host_top_layout);
        mPublisherAvatar = (AvatarLevelViewFresco) findViewById(R.id.avatar_publisher);
        mUserFollowBtn = (LoadingButton) findViewById(R.id.user_follow_btn);
        mPublisherNickName = (TextView) findViewById(R.id.publisher_nick_name);
        mViewerCountView = (TextView) findViewById(R.id.publisher_watchers_num);
        mTopInfoLayout = findViewById(R.id.top_info_layout);
        mCloseBtn = (ImageView) findViewById(R.id.close_btn);
        mCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null-checked, so close taps before setOnCloseClickListener is called are
                // ignored; the back and quit-game buttons below follow the same pattern.
                if (mClickListener != null) {
                    mClickListener.onCloseClicked();
                }
            }
        });
        mBackBtn = (ImageView) findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBackClickListener != null) {
                    mBackClickListener.onBackClicked();
                }
            }
        });
        mLiveTitle = (TextView) findViewById(R.id.top_live_title);
        mTicketInfoView = (TextView) findViewById(R.id.publisher_ticket_view);
        mPublisherIdView = (TextView) findViewById(R.id.publisher_id_view);
        mViewerListView = (RecyclerView) findViewById(R.id.avatar_list_player);

        BaseLinearLayoutManager linearLayoutManager = new BaseLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(BaseLinearLayoutManager.HORIZONTAL);
        mViewerListView.setLayoutManager(linearLayoutManager);
        mPublisherIdView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 复制emid
                ClipboardUtils.copyText(mPublisherIdView.getText().toString().substring(4));
                ToastUtil.showToast(getResources().getString(R.string.alreay_copy_em_id));
            }
        });

        mMvQuitGame = (BtnScaleImageView) findViewById(R.id.mv_quit_game);
        mMvQuitGame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mQuitGameClickListener != null){
                    mQuitGameClickListener.onQuitGameClick();
                }
            }
        });
        // The right-edge fade decoration is attached to the viewer list once during binding.
        showItemDecoration();


    }

    public void setPublisherIdDisable() {
        mPublisherIdView.setEnabled(false);
        // Stops the id-copy click and clears the id view's background.
        mPublisherIdView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
    }

    public void hideViewerList() {
        mViewerListView.setVisibility(View.INVISIBLE);
        // Hides whichever of the quit button and close button is currently in use, along with the
        // list and the id view.
        if (mInFindDiffGame) {
            mMvQuitGame.setVisibility(View.GONE);
        } else {
            mCloseBtn.setVisibility(View.GONE);
        }
        mPublisherIdView.setVisibility(View.INVISIBLE);
    }

    public void showViewerList() {
        if (!mInLandscapeMode) {
            // The reveal runs 50 ms later through View.postDelayed and is skipped in landscape
            // mode. A hideViewerList call made inside that window is undone when the runnable
            // fires.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mViewerListView.setVisibility(View.VISIBLE);
                    if (mInFindDiffGame) {
                        mMvQuitGame.setVisibility(View.VISIBLE);
                    } else {
                        mCloseBtn.setVisibility(View.VISIBLE);
                    }
                    mPublisherIdView.setVisibility(View.VISIBLE);
                }
            }, 50);
        }
    }

    /**
     * 判断触摸点是否落在顶部View的范围内
     */
    public boolean isChannelViewerFocus(MotionEvent event) {
        int[] location = {0, 0};
        // Strict comparison against the top view's on-screen rectangle, so edges don't count. For
        // example, a view at (0, 50) sized 1080x120 matches y values from 51 to 169.
        mTopView.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int bottom = top + mTopView.getHeight();//底部
        int right = left + mTopView.getWidth();//右边界
        if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
            return true;
        }
        return false;
    }

    /**
     * 隐藏小视频不需要的view
     */
    public void hideSmallVideoView() {
        // Hides everything a small video doesn't use, leaving only the publisher header.
        mViewerListView.setVisibility(View.INVISIBLE);
        mTicketInfoView.setVisibility(View.GONE);
        mViewerCountView.setVisibility(View.GONE);
        mCloseBtn.setVisibility(View.GONE);
        mPublisherIdView.setVisibility(View.GONE);
    }

    /**
     * 在列表右侧绘制渐变遮罩
     */
    public class TranGradientDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void onDrawOver(final Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            // The gradient runs from transparent white at the right edge to opaque white 50 px
            // further left, and CLAMP keeps the opaque end for anything beyond that.
            paint.setShader(new LinearGradient(canvas.getWidth(), 0, canvas.getWidth() - 50, 0,
                    new int[]{Color.parseColor("#00FFFFFF"), 0xFFFFFFFF}, null, Shader.TileMode.CLAMP));

            canvas.drawRect(canvas.getWidth() - 50, 0, canvas.getWidth(), parent.getBottom(),
                    paint);
            paint.setXfermode(null);
        }
    }

    public void showItemDecoration() {
        // One decoration instance is created and reused.
        if (mTranGradientDecoration == null) {
            mTranGradientDecoration = new TranGradientDecoration();
        }

        if (mViewerListView != null) {
            // A hardware layer makes the list draw into its own buffer, so the MULTIPLY blend
            // clears only the list's pixels instead of what is drawn behind it.
            mViewerListView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            mViewerListView.addItemDecoration(mTranGradientDecoration);
        }
    }

    public void showMissionCountDownView() {
        // ViewStub.inflate removes the stub from the hierarchy, so later lookups return null. That
        // result is not used, because mMissionCountDownLayout is already set by then.
        mMissionCountDownViewStub = (ViewStub) findViewById(R.id.mission_count_down_view);
        if (mMissionCountDownLayout == null) {
            mMissionCountDownLayout = mMissionCountDownViewStub.inflate();
        } else {
            mMissionCountDownLayout.setVisibility(VISIBLE);
        }
    }

    public void hideMissionCountDownView() {
        // showMissionCountDownView must have run first, since the layout is created there.
        mMissionCountDownLayout.setVisibility(GONE);
    }

    public void showQuitGameBtn() {
        // Entering the game swaps the close button for the quit button and records the mode for
        // the viewer-list toggles.
        mInFindDiffGame = true;
        mCloseBtn.setVisibility(GONE);
        mMvQuitGame.setVisibility(VISIBLE);
    }


    public void closeQuitGameBtn() {
        mInFindDiffGame = false;
        mCloseBtn.setVisibility(VISIBLE);
        mMvQuitGame.setVisibility(GONE);
    }

    public interface onQuitGameClickListener {
        void onQuitGameClick();
    }

    public interface onBackClickListener {
        void onBackClicked();
    }

    private onBackClickListener mBackClickListener;

    /**
     * Enters landscape mode. Forced landscape gives a transparent bar with no avatar or info,
     * shows the back button and title, and hides close. Otherwise the bar is white with the
     * publisher block centred vertically, dark text and a red follow button. Both cases hide the
     * ticket, id and list.
     */
    public void setLandUI(boolean isForceLandscape) {
        mInLandscapeMode = true;
        if (isForceLandscape) {
            mTopView.setBackgroundColor(Color.TRANSPARENT);
            mPublisherView.setBackgroundResource(0);
            mPublisherAvatar.setVisibility(GONE);
            mTopInfoLayout.setVisibility(GONE);
            mBackBtn.setVisibility(View.VISIBLE);
            mLiveTitle.setVisibility(View.VISIBLE);
            mCloseBtn.setVisibility(GONE);
            mUserFollowBtn.setBackgroundResource(R.drawable.shape_msg_view);
            mUserFollowBtn.setProgressBarColor(R.color.liveitem_count);
            mUserFollowBtn.setButtonTextColor(R.color.liveitem_count);
        } else {
            mTopView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            mPublisherView.setBackgroundResource(0);
            RelativeLayout.LayoutParams blockLayoutParams = (RelativeLayout.LayoutParams) mPublisherView.getLayoutParams();
            blockLayoutParams.topMargin = 0;
            // This CENTER_VERTICAL rule stays on the params until setNormalUI removes it.
            blockLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            mPublisherView.setLayoutParams(blockLayoutParams);
            mPublisherView.setVisibility(VISIBLE);
            mPublisherAvatar.setVisibility(VISIBLE);
            mTopInfoLayout.setVisibility(VISIBLE);

            mPublisherNickName.setTextColor(ContextCompat.getColor(getContext(), R.color.black_070707));
            mViewerCountView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_aaa));

            mBackBtn.setVisibility(GONE);
            mLiveTitle.setVisibility(GONE);
            mCloseBtn.setVisibility(VISIBLE);
            mCloseBtn.setImageResource(R.drawable.btn_close);
            mUserFollowBtn.setBackgroundResource(R.drawable.shape_msg_view_red);
            mUserFollowBtn.setProgressBarColor(R.color.white);
            mUserFollowBtn.setButtonTextColor(R.color.white);
        }
        mTicketInfoView.setVisibility(GONE);
        mPublisherIdView.setVisibility(GONE);
        mViewerListView.setVisibility(View.INVISIBLE);

        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) mTopView.getLayoutParams();
        // The top view height becomes the landscape top-margin dimension minus the status bar
        // height.
        marginLayoutParams.height = AppContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.video_force_landscape_view_top_margin) - StatusBarUtil.getStatusBarHeight();
        mTopView.setLayoutParams(marginLayoutParams);
    }

    /**
     * Leaves landscape mode and restores the translucent portrait styling: the publisher block
     * background, a 10 dp top margin, white text, and the ticket, id and list shown again.
     */
    public void setNormalUI(boolean isLandscape) {
        mInLandscapeMode = false;
        mTopView.setBackgroundColor(Color.TRANSPARENT);
        mPublisherView.setBackgroundResource(R.drawable.shape_host_info);
        RelativeLayout.LayoutParams blockLayoutParams = (RelativeLayout.LayoutParams) mPublisherView.getLayoutParams();
        blockLayoutParams.topMargin = DensityUtil.dip2px(10);
        // Passing 0 clears the CENTER_VERTICAL rule added by setLandUI.
        blockLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        mPublisherView.requestLayout();
        mPublisherAvatar.setVisibility(VISIBLE);
        mTopInfoLayout.setVisibility(VISIBLE);

        mPublisherNickName.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        mViewerCountView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

        mBackBtn.setVisibility(GONE);
        mLiveTitle.setVisibility(GONE);
        mUserFollowBtn.setBackgroundResource(R.drawable.shape_msg_view);
        mUserFollowBtn.setProgressBarColor(R.color.liveitem_count);
        mUserFollowBtn.setButtonTextColor(R.color.liveitem_count);

        mTicketInfoView.setVisibility(VISIBLE);
        mPublisherIdView.setVisibility(VISIBLE);
        mViewerListView.setVisibility(VISIBLE);

        // isLandscape hides close and widens the list's right margin. Portrait shows close with
        // the chat close image and the narrow margin.
        if (isLandscape) {
            mCloseBtn.setVisibility(GONE);
            onViewerListChange2Land();
        } else {
            mCloseBtn.setVisibility(VISIBLE);
            mCloseBtn.setImageResource(R.drawable.bg_btn_chat_close);
            onViewerListChange2Portrait();
        }
    }

    public void setLiveTitle(String title) {
        // The title is only visible in landscape mode, so calls before setLandUI are dropped
        // rather than stored.
        if (!mInLandscapeMode) {
            return;
        }
        mLiveTitle.setText(title);
    }

    public void setOnBackClickListener(onBackClickListener backClickListener) {
        mBackClickListener = backClickListener;
    }

    public void setOnCloseClickListener(OnCloseClickListener listener) {
        mClickListener = listener;
    }
}
