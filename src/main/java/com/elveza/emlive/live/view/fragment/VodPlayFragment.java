/*
 * Plays back a recorded broadcast, split into one or more video segments, on top of the live-room
 * scaffolding from AbstractRtmpFragment: chat list, gifts, danmu, top bar and the swipe-to-clear
 * overlay panel. A record comes either from the arguments or, given only a channel id, from
 * channelPresenter. loadRecord resets state and asks the presenters for the record, the durations
 * and the chat history. The first playback starts when the history load reports back, whether it
 * succeeded or failed. Player callbacks from LivePlayerManager then drive the seek bar, the
 * loading indicators and the chain from one segment to the next, ending on the end page after the
 * last one. The video size reported by the stream picks the portrait or landscape layout, and a
 * comment fragment can be shown over a shrunken video window.
 */
package com.elveza.emlive.live.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.im.bean.proto.LvbIM_ChannelMessage;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DisplayUtil;
import com.elveza.android.util.ScreenshotUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.TimeFormatter;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.AppConstants;
import com.elveza.emlive.R;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.resolver.NavigationUrlResolver;
import com.elveza.emlive.common.screenshot.ScreenshotSaver;
import com.elveza.emlive.common.tracking.EventTracker;
import com.elveza.emlive.common.widget.PersonSheetDialog;
import com.elveza.emlive.home.router.HomeRouter;
import com.elveza.emlive.live.LiveAnchorManager;
import com.elveza.emlive.live.player.LivePlayerManager;
import com.elveza.emlive.live.presenter.ChannelPresenter;
import com.elveza.emlive.live.presenter.PlayPresenter;
import com.elveza.emlive.live.presenter.impl.ChannelPresenterImpl;
import com.elveza.emlive.live.presenter.impl.PlayPresenterImpl;
import com.elveza.emlive.live.view.ViewerListView;
import com.elveza.emlive.live.view.VodPlayView;
import com.elveza.emlive.live.view.adapter.ChatMsgAdapter;
import com.elveza.emlive.live.view.adapter.ViewerListAdapter;
import com.elveza.emlive.live.widget.danmu.DanmaView;
import com.elveza.emlive.live.widget.danmu.Danmaku;
import com.elveza.emlive.live.widget.gift.BaseGiftView;
import com.elveza.emlive.live.widget.gift.GiftDisplayManager;
import com.elveza.emlive.live.widget.span.SpannableUtil;
import com.elveza.emlive.live.widget.userentrance.UserEnterManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.event.model.ChannelEvent;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserHeadInfo;
import com.elveza.emlive.social.view.fragment.SocialDetailFragment;
import com.elveza.emlive.user.presenter.PersonSheetPresenter;
import com.elveza.emlive.user.presenter.impl.PersonSheetPresenterImpl;
import com.elveza.emlive.user.view.PersonSheetView;
import com.elveza.live.ui.ScrollSpeedLinearLayoutManger;
import com.elveza.live.ui.SimpleAnimatorListener;
import com.elveza.live.ui.ToastUtil;
import com.vellebex.android.socialsdk.a_2;
import com.vellebex.android.socialsdk.b.b_2;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.tencent.rtmp.ITXLivePlayListener;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the seek bar, presenter-view, danmu, person-sheet and player listener interfaces so
 * that every callback lands on this single object and shares its fields.
 */
public class VodPlayFragment extends AbstractRtmpFragment implements SeekBar.OnSeekBarChangeListener, ViewerListView, VodPlayView, DanmaView.DanmuClickListener, PersonSheetView, ITXLivePlayListener {
    private static final String FRAGMENT_TAG = "fragment_tag_comment";
    /**
     * Static, so one flag is shared by every instance; onConfigurationChanged sets it only for
     * landscape videos, and onDestroy clears it.
     */
    public static boolean landscapeMode = false;
    private ImageButton changeToLandBtn;
    private RelativeLayout changeToLandLayout;
    private ImageButton changeToPortBtn;
    private TextView commentNumText;
    private SocialDetailFragment commentFragment;
    private ViewStub commentStub;
    private View commentArea;
    private ImageButton commentBtn;
    private ImageButton closeBtn;
    private TextView curTimeText;
    private BaseGiftView giftView;
    private RelativeLayout giftLayout;
    private View chatViewUp;
    private View mediaController;
    private ImageButton pauseBtn;
    private ProgressWheel loadingWheel;
    private SeekBar progressBar;
    private ImageButton screenshotBtn;
    private TextView segmentsText;
    private TextView totalTimeText;
    private ImageButton shareBtn;
    private PersonSheetDialog personSheet;
    private RecordEntity record;
    private Anchor anchor;
    private ViewerListAdapter viewerListAdapter;
    private PersonSheetPresenter followPresenter;
    private ChannelPresenter channelPresenter;
    private PlayPresenter playPresenter;
    private ScreenshotSaver screenshotHelper;
    private String currentFileUrl;
    /**
     * Zero in both dimensions means no size is known yet; the values come from the record first
     * and then from VIDEO_WIDTH/VIDEO_HEIGHT in onNetStatus.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * 1 while the portrait layout is in use, 2 after setLandscapeLayout(true); a value of 2 makes
     * isLandscapeVideo true whatever the sizes are.
     */
    private int orientationMode = 1;
    private boolean isFullLandscape;
    /**
     * Render mode handed to LivePlayerManager.setRenderMode: 1 for a landscape video shown in
     * portrait, 0 otherwise.
     */
    private int selectedIndex = 0;
    /**
     * Last duration seen in a progress event; while it is 0, updateProgressTime leaves the time
     * labels alone.
     */
    private int durationMs;
    /**
     * Index of the segment now playing, into both the file list and the duration list of the
     * record.
     */
    private int fileIndex = 0;
    /**
     * Set in onStop and cleared in onResume, so resumeOnForeground runs only on a return from the
     * background and not on the first resume.
     */
    private boolean wasStopped;
    private boolean isPlaying = false;
    private boolean isSeeking = false;
    private boolean isPaused = false;
    /**
     * Set by init() together with pendingSeekPos, which stays -1 when no seek is waiting;
     * onPlayResumed applies the position once the restarted stream reports event 2004.
     */
    private boolean isSeekPending = false;
    private int pendingSeekPos = -1;
    private int lastTouchX = 0;
    private int scrollOffsetX = 0;
    private boolean isTouching = false;
    private int scrollOffsetY = 0;
    private boolean isPanelAnimating = false;
    private boolean isFinished = false;
    protected boolean isClearMode = false;
    /**
     * A ViewStub can be inflated only once, so this guards the second and later calls to
     * showComment.
     */
    private boolean commentViewInflated = false;
    /**
     * Width and height of the video view saved before showComment shrinks it and put back by
     * hideComment; -1 until the first shrink.
     */
    private int savedLayoutWidth = -1;
    private int savedLayoutHeight = -1;
    /**
     * Set when the last segment ends while comments are open, so that closing the comments leaves
     * for the end page instead of returning to the video.
     */
    private boolean pendingExit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenters are built here, before any view exists, because loadRecord and the
        // callbacks use them from onViewCreated onward.
        followPresenter = new PersonSheetPresenterImpl(this);
        channelPresenter = new ChannelPresenterImpl(this);
        playPresenter = new PlayPresenterImpl(this);
        EventBus.getDefault().post(new ChannelEvent().type(2));
        // Registration is needed for onEvent(b_2) to receive events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        NavigationUrlResolver.getInstance().refresh();
    }

    @Override
    protected boolean supportsLandscape() {
        // Also passed to the chat adapter as setLive, so the adapter is told this is not a live
        // room.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vod_play;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // Views must be found before initComponents runs, since initPlayerAndViewsSetup wires
        // listeners on them.
        bindViews(rootView);
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        initPlayerAndViewsSetup();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must be present. A record-type launch reads the serialized entity; any
        // other type only has a channel id, and the record is then requested by that id.
        Bundle args = getArguments();
        int type = args.getInt("extra_vod_play_type");
        if (type == AppConstants.VOD_PLAY_TYPE_RECORD) {
            loadRecord((RecordEntity) args.getSerializable("extra_record_entity"));
        } else {
            loadChannel(args.getInt("extra_channel_id"));
        }
    }

    @Override
    protected ChatMsgAdapter createChatAdapter() {
        final ChatMsgAdapter adapter = new ChatMsgAdapter(getActivity(), new ArrayList<ChatMessageItem>());
        adapter.setFragmentManager(getFragmentManager());
        adapter.setLive(supportsLandscape());
        adapter.setChannelId(channelId);
        adapter.setAtPersonClickListener(reportPresenter);
        // Chat rows use the shared report presenter for @-person clicks, and the adapter is set up
        // with this channel's id.
        adapter.setAdmin(true);
        return adapter;
    }

    @Override
    protected void bindUserEnterManager(UserEnterManager manager) {
        manager.setReportUserPresenter(reportPresenter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 996 is passed on to ScreenshotUtil, which handles the screenshot result.
            case 996:
                ScreenshotUtil.getInstance().handleScreenshotResult(requestCode, resultCode, data, this);
                break;
            // Code 10 is the request code used by showChannelMessage when it opens the
            // phone-binding page. A result of 1 shows a success toast and requests the record
            // again; any other result closes the activity.
            case 10:
                if (resultCode != 1) {
                    getActivity().finish();
                    break;
                } else {
                    ToastUtil.show(R.string.phone_bind_success);
                    channelPresenter.requestRecord(channelId);
                    break;
                }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // screenshotHelper exists only after a screenshot has been taken, hence the null check.
        if (screenshotHelper != null) {
            screenshotHelper.refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a return from onStop goes through resumeOnForeground, which either restarts for a
        // waiting seek or resumes the player.
        if (wasStopped) {
            resumeOnForeground();
        }
        if (videoView != null) {
            videoView.onResume();
        }
        wasStopped = false;
        MobclickAgent.a("page_zbhf");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.b("page_zbhf");
    }

    @Override
    public void onStop() {
        super.onStop();
        wasStopped = true;
        // isFrozen is set by finishAndStop; once the player has been stopped for good, it is
        // neither paused nor told to pause its view.
        if (!isFrozen) {
            if (isPlaying) {
                LivePlayerManager.getInstance().pause();
            }
            if (videoView != null) {
                videoView.onPause();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A frozen fragment has already stopped the player in finishAndStop, so stopping again is
        // skipped.
        if (!isFrozen) {
            stopPlaying();
        }
        if (videoView != null) {
            videoView.onDestroy();
        }
        if (followPresenter != null) {
            followPresenter.destroy();
        }
        if (channelPresenter != null) {
            channelPresenter.destroy();
        }
        if (playPresenter != null) {
            playPresenter.destroy();
        }
        // Posts b_2(4, 0) to the bus before unregistering; landscapeMode is static, so it is reset
        // here or the next instance would inherit it.
        EventBus.getDefault().post(new b_2(4, 0));
        EventBus.getDefault().unregister(this);
        landscapeMode = false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The anchor sheet is built by setupPublisherInfo; it is shown only if it exists and is
        // not already added, and dialogCounter gives every show a fresh tag.
        if (id == R.id.shape_host_top_layout || id == R.id.avatar_publisher) {
            if (personSheet != null && !personSheet.isAdded()) {
                personSheet.isAtPersonForbid(true);
                personSheet.show(getFragmentManager(), String.valueOf(AppConstants.dialogCounter++));
                EventTracker.getInstance().track("zbhf.zbym");
            }
        } else if (id == R.id.mediacontroller_pause) {
            togglePlayPause();
        } else if (id == R.id.vod_share_btn) {
            // Blocks repeat taps for 1000 ms so one tap opens a single share flow.
            ClickUtil.preventRepeatClick(shareBtn, 1000);
            shareRecord();
        } else if (id == R.id.vod_comment_btn) {
            showComment();
        } else if (id == R.id.vod_close_btn) {
            // The close button first closes open comments; only without them does it finish the
            // activity.
            initMessageList();
        } else if (id == R.id.publisher_ticket_view) {
            if (anchor != null) {
                Navigator.openWebPage(getContext(), String.format(HomeRouter.getTicketUrl(anchor.getId())));
            }
        } else if (id == R.id.user_follow_btn) {
            onFollowClicked();
        } else if (id == R.id.vod_screenshot_btn) {
            // The landscape toggle and the viewer list are hidden so they do not appear in the
            // capture; restoreControlsVisibility and showViewerList bring them back on dismiss or
            // error.
            ClickUtil.preventRepeatClick(screenshotBtn, 500);
            if (isFullLandscape) {
                changeToPortBtn.setVisibility(View.GONE);
            }
            topLayout.hideViewerList();
            ScreenshotUtil.getInstance().startScreenshotCapture(getActivity());
        } else if (id == R.id.video_view && isCommentShowing()) {
            hideComment();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait-shaped videos ignore rotation; for landscape ones the layout is rebuilt and the
        // static flag follows the new orientation.
        if (isLandscapeVideo()) {
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    // setLandscapeLayout runs first so orientationMode and the toggle buttons
                    // match before the overlay margins change.
                    setLandscapeLayout(false);
                    registerDanmu();
                    landscapeMode = false;
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    setLandscapeLayout(true);
                    switchToLandscape();
                    landscapeMode = true;
                    break;
            }
        }
    }

    /**
     * true asks for sensor landscape and false for portrait; a detached fragment has no activity
     * to ask, so the call is skipped then.
     */
    private void setOrientation(boolean bl) {
        Activity act = getActivity();
        if (act != null && isAdded()) {
            act.setRequestedOrientation(bl ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Puts the overlays back in their portrait places. Cleared panels slide back first, then the
     * chat box is lifted 144dp, the message list keeps an 88dp right margin and the danmu strip is
     * 70dp tall.
     */
    private void registerDanmu() {
        if (this.isClearMode) {
            this.isClearMode = false;
            slideIn();
        }

        this.onSwitchToPortrait();
        this.closeBtn.setVisibility(View.VISIBLE);
        ((RelativeLayout.LayoutParams)this.chatViewUp.getLayoutParams()).setMargins(0, 0, 0, DensityUtil.dp2px(144.0F));
        this.chatViewUp.requestLayout();
        ((RelativeLayout.LayoutParams)this.messageLayout.getLayoutParams()).setMargins(0, 0, DensityUtil.dp2px(88.0F), 0);
        ((RelativeLayout.LayoutParams)this.danmuLayout.getLayoutParams()).height = DensityUtil.dp2px(70.0F);
        this.danmuLayout.requestLayout();
        this.topLayout.onViewerListChange2Portrait();
        this.giftDisplayManager.setInPortMode();
    }

    /**
     * Landscape counterpart of registerDanmu: it uses a 42dp bottom margin for the chat box, a
     * 200dp right margin for messages and a 35dp danmu strip, and it restores cleared panels
     * first.
     */
    private void switchToLandscape() {
        if (this.isClearMode) {
            this.isClearMode = false;
            slideIn();
        }

        ((RelativeLayout.LayoutParams)this.chatViewUp.getLayoutParams()).setMargins(0, 0, 0, DensityUtil.dp2px(42.0F));
        this.chatViewUp.requestLayout();
        ((RelativeLayout.LayoutParams)this.messageLayout.getLayoutParams()).setMargins(0, 0, DensityUtil.dp2px(200.0F), 0);
        ((RelativeLayout.LayoutParams)this.danmuLayout.getLayoutParams()).height = DensityUtil.dp2px(35.0F);
        this.danmuLayout.requestLayout();
        this.giftDisplayManager.setInLandMode();
        this.topLayout.onViewerListChange2Land();
        this.onSwitchToLandscape();
    }

    public void onEvent(b_2 event) {
        // Only events whose d() is 5 are acted on; every other value is ignored.
        switch (event.d()) {
            case 5:
                resumeFromSeek();
                break;
        }
    }

    /**
     * Calls this fragment's own onResume, which also runs super.onResume and the resume logic when
     * wasStopped is set; it is skipped while a seek is waiting so the restart path is not
     * triggered from here.
     */
    private void resumeFromSeek() {
        if (videoView != null && !isSeekPending) {
            onResume();
        }
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        // Every event goes to the manager first; only codes 2003 to 2007 are then handled here,
        // and other codes need nothing more.
        LivePlayerManager.getInstance().onPlayEvent(event, param);
        switch (event) {
            // 2003 clears the loading views, 2004 applies a waiting seek and enables the bar, 2005
            // carries progress, 2006 ends the segment, and 2007 shows the wheel.
            case 2003:
                onPlayStarted();
                break;
            case 2004:
                onPlayResumed();
                break;
            case 2005:
                onPlayProgress(param);
                break;
            case 2006:
                onPlaybackComplete();
                break;
            case 2007:
                showProgressWheel();
                break;
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
        LivePlayerManager.getInstance().onNetStatus(status);
        // Records with screen type 1 keep the layout derived from the record and ignore the
        // stream's own size.
        if (record != null && record.getScreenType() == 1)
            return;
        int width = status.getInt("VIDEO_WIDTH");
        int height = status.getInt("VIDEO_HEIGHT");
        // Once a size is known, only a change of shape redoes the layout. For example, a stored
        // 720x1280 followed by a reported 1280x720 stores the new size and lays out again, while a
        // reported 1280x720 after 1280x720 changes nothing.
        if (videoWidth > 0 || videoHeight > 0) {
            if(orientationMode == 1) {
                if(videoWidth < videoHeight && width > height) {
                    videoWidth = width;
                    videoHeight = height;
                    resetScrollStateAndLayout();
                    return;
                }else if(videoWidth > videoHeight && width < height){
                    videoWidth = width;
                    videoHeight = height;
                    resetScrollStateAndLayout();
                    return;
                }
            }else if(videoWidth > videoHeight && width < height) {
                videoWidth = width;
                videoHeight = height;
                setOrientation(false);
                return;
            }
        }else {
            videoWidth = width;
            videoHeight = height;
            resetScrollStateAndLayout();
        }
    }

    /**
     * A landscape video in portrait gets render mode 1 and the toggle layout, which
     * adjustLandscapeLayout sizes from the stored video dimensions; otherwise mode 0 is used and
     * both toggles are hidden.
     */
    private void resetScrollStateAndLayout() {
        if(isLandscapeVideo()) {
            setPlayIndex(1);
            changeToLandLayout.setVisibility(View.VISIBLE);
            changeToPortBtn.setVisibility(View.GONE);
            adjustLandscapeLayout(changeToLandLayout, videoWidth, videoHeight);
        }else {
            setPlayIndex(0);
            changeToLandLayout.setVisibility(View.GONE);
            changeToPortBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for drags as well as player updates, so the labels follow the thumb once a duration
        // is known.
        updateProgressTime(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // isSeeking keeps progress events from moving the bar while the user drags it.
        playPresenter.onSeekStart(seekBar.getProgress());
        isSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The player seeks to the bar position, the gift queue is cleared, and the presenter is
        // told the new position.
        int progressValue = seekBar.getProgress();
        LivePlayerManager.getInstance().seek(progressValue);
        giftDisplayManager.reset();
        playPresenter.seekTo((long) progressValue);
        isSeeking = false;
    }

    @Override
    public void onGetUserInfoSucceed(User user) {
        // getUserInfo is only requested while anchor is set, so anchor is not null here; passing
        // true rebuilds the sheet and follow button without asking for user info again.
        anchor.updateFromUser(user);
        setupPublisherInfo(true);
        LiveAnchorManager.setAnchor(anchor);
    }

    @Override
    public void onGetUserInfoFailed() {
    }

    @Override
    public void onAddFollowSucceed(String responseMsg) {
        ToastUtil.show(responseMsg);
        // The follow state is kept on the record's anchor, which onFollowClicked reads to choose
        // between follow and unfollow.
        record.getAnchor().setIsFollow(true);
        topLayout.setFollowButtonVisibility(View.GONE);
    }

    @Override
    public void onAddFollowFailed(String errorMsg) {
        topLayout.setFollowButtonText(R.string.followed);
        ToastUtil.show(errorMsg);
    }

    @Override
    public void onCancelFollowSucceed(String responseMsg) {
        topLayout.setFollowButtonText(R.string.followed);
        ToastUtil.show(responseMsg);
        record.getAnchor().setIsFollow(false);
        topLayout.setFollowButtonVisibility(View.VISIBLE);
    }

    @Override
    public void onCancelFollowFailed(String errorMsg) {
        topLayout.setFollowButtonText(R.string.followed_already);
        ToastUtil.show(errorMsg);
    }

    @Override
    public void onAddFollowNetWorkErr() {
        topLayout.setFollowButtonText(R.string.followed);
        ToastUtil.showNetworkError();
    }

    @Override
    public void onCancelFollowNetWorkErr() {
        topLayout.setFollowButtonText(R.string.followed_already);
        ToastUtil.showNetworkError();
    }

    @Override
    public void onRecordLoaded(RecordEntity record) {
        // The first record, for example after loadChannel passed null, goes through the full
        // loadRecord. Later ones only replace the field, and because loadRecord requests the
        // record again, this check keeps that reply from restarting the load.
        if (this.record == null) {
            loadRecord(record);
        } else {
            this.record = record;
        }

        // Viewer count, chat title and the top-user list are refreshed on every record reply.
        updateViewerCount();
        chatAdapter.setChannelTitle(record.getAnchor().getId());
        viewerListAdapter.setData(record.getTopUsers());
        viewerListAdapter.notifyDataSetChanged();
    }

    @Override
    public void showChannelMessage(String errorMsg) {
        ToastUtil.show(errorMsg);
        // Opens the phone-binding page with request code 10; its result comes back through
        // onActivityResult.
        Navigator.openWebPageForResult(getActivity(), HomeRouter.getPhoneBindUrl(), 10);
    }

    @Override
    public void logSystemMessage(String errorMsg) {
        ToastUtil.show(errorMsg);
        getActivity().finish();
    }

    @Override
    public void onNetworkErrorExit() {
        ToastUtil.showNetworkError();
        getActivity().finish();
    }

    @Override
    public void init() {
        // Marks a seek as waiting at the bar's current position. resumeOnForeground then restarts
        // the stream, and onPlayResumed seeks there.
        isSeekPending = true;
        pendingSeekPos = progressBar.getProgress();
    }

    @Override
    public void onShareRewardGot(GetShareRewardResponse response) {
        // The dialog appears only when the response flags a reward; an empty server message falls
        // back to the built-in reward text.
        if (response != null && response.getData() != null && response.getData().isReward()) {
            new MaterialDialog.Builder(getContext())
                    .content(StringUtil.isNotEmpty(response.getMessage()) ? response.getMessage() : getString(R.string.share_success_reward))
                    .positiveText(getString(R.string.sure))
                    .show();
        }
    }

    @Override
    public void initUserEnter() {
        if (screenshotHelper != null) {
            screenshotHelper.refresh();
        }
    }

    @Override
    public void onHistoryLoaded(boolean isFirst) {
        // Only the first history load starts playback. The work is posted to the main thread, and
        // isAdded is checked again inside because the fragment can detach before the runnable
        // runs.
        if (isFirst && isAdded()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        startPlayback();
                    }
                }
            });
        }
    }

    @Override
    public void onHistoryFailed(boolean isFirst) {
        LogUtil.d("VodPlayFragment", "em_vod onGetMessageListFailed");
        // A failed first history load still starts playback after a toast, so missing chat history
        // never blocks the video.
        if (isFirst && isAdded()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        ToastUtil.show(R.string.get_history_message_list_failed);
                        startPlayback();
                    }
                }
            });
        }
    }

    @Override
    public void onMessageReceived(int type, Object obj) {
        switch (type) {
            // Type 100 carries a channel message whose sender and content are shown as a system
            // notice on the main thread; all other types go to the base class handler.
            case 100:
                final LvbIM_ChannelMessage channelMessage = (LvbIM_ChannelMessage) obj;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            onChannelSystemNotice(channelMessage.Sender, channelMessage.Content);
                        }
                    }
                });
                break;
            default:
                onImMessage(type, obj);
                break;
        }
    }

    @Override
    public void onChatReset() {
        // The system message is added back after the clear so it stays at the top of the list.
        chatAdapter.clearMessages();
        if (sysMessage != null) {
            chatAdapter.addMessage(ChatMessageItem.createSystemMessage(sysMessage));
        }
    }

    @Override
    public void onHistoryMessages(final List<ChatMessageItem> messageList) {
        // Can arrive off the main thread, so the adapter update is posted and skipped if the
        // fragment is already detached.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    chatAdapter.addMessages(messageList);
                }
            }
        });
    }

    public void onTouchEvent(MotionEvent event) {
        // While comments are open, touches are not passed on to the swipe handling.
        if(!isCommentShowing()) {
            handleTouch(event);
        }
    }

    /**
     * Hit test for the media controller: the vertical span is the controller's on-screen height,
     * and the horizontal span runs from its left edge across one screen width. The comparisons are
     * strict, so touches exactly on an edge count as outside.
     */
    private boolean isTouchInVideo(MotionEvent event) {
        final int[] position = new int[2];
        mediaController.getLocationOnScreen(position);
        int left = position[0];
        int top = position[1];
        int bottom = top + mediaController.getHeight();
        int right = left + ScreenUtils.getScreenWidth();
        if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
            return true;
        }
        return false;
    }

    private void resetScrollState() {
        scrollOffsetX = 0;
        scrollOffsetY = 0;
    }

    @Override
    protected void onDragOffset(int offsetX) {
        topLayout.setTranslation(offsetX);
        danmuLayout.setX(danmuLayout.getX() + offsetX);
        giftView.setX(giftView.getX() + offsetX);
        giftLayout.setX(giftLayout.getX() + offsetX);
        periscopeLayout.setX(periscopeLayout.getX() + offsetX);
        messageLayout.setX(messageLayout.getX() + offsetX);
        vipUserLayout.setX(vipUserLayout.getX() + offsetX);
        userEnterLayout.setX(userEnterLayout.getX() + offsetX);
        translateControls(offsetX);
        systemGiftManager.setTranslate(offsetX);
        ((ScrollSpeedLinearLayoutManger)messageLayout.getRecyclerView().getLayoutManager()).setScrollEnabled(false);
    }

    @Override
    protected List<Animator> createPanelAnimators(float startX, float endX) {
        List<Animator> animators = new ArrayList<>();
        animators.addAll(topLayout.getClearAnimators(startX, endX));
        animators.add(ObjectAnimator.ofFloat(danmuLayout, "translationX", startX, endX));
        animators.add(ObjectAnimator.ofFloat(giftView, "translationX", startX, endX));
        animators.add(ObjectAnimator.ofFloat(giftLayout, "translationX", startX, endX));
        animators.add(ObjectAnimator.ofFloat(periscopeLayout, "translationX", startX, endX));
        animators.add(ObjectAnimator.ofFloat(messageLayout, "translationX", startX, endX));
        animators.add(ObjectAnimator.ofFloat(vipUserLayout, "translationX", startX, endX));
        animators.add(ObjectAnimator.ofFloat(userEnterLayout, "translationX", startX, endX));
        animators.addAll(createControlAnimators(startX, endX));
        animators.add(systemGiftManager.getClearAnimators(startX, endX));
        return animators;
    }

    /**
     * Moves the controller title, share, comment and pause controls; the screenshot button is
     * included only if it was found.
     */
    private void translateControls(int offsetX) {
        View title = mediaController.findViewById(R.id.vod_play_txt);
        title.setX(title.getX() + offsetX);
        shareBtn.setX(shareBtn.getX() + offsetX);
        commentArea.setX(commentArea.getX() + offsetX);
        pauseBtn.setX(pauseBtn.getX() + offsetX);
        if (this.screenshotBtn != null) {
            screenshotBtn.setX(screenshotBtn.getX() + offsetX);
        }
    }

    private List<Animator> createControlAnimators(float startX, float endX) {
        List<Animator> animators = new ArrayList<>();
        animators.add(ObjectAnimator.ofFloat(mediaController.findViewById(R.id.vod_play_txt), "translationX", startX, endX));
        animators.add(ObjectAnimator.ofFloat(shareBtn, "translationX", startX, endX));
        animators.add(ObjectAnimator.ofFloat(commentArea, "translationX", startX, endX));
        animators.add(ObjectAnimator.ofFloat(pauseBtn, "translationX", startX, endX));
        if (screenshotBtn != null) {
            animators.add(ObjectAnimator.ofFloat(screenshotBtn, "translationX", startX, endX));
        }
        return animators;
    }

    @Override
    protected void slideIn() {
        // Slides the overlays from one screen width back to 0 over 200 ms, undoing clear mode.
        int screenWidth = DisplayUtil.getScreenWidth(getContext());
        animatePanel(screenWidth, 0, 200, new DecelerateInterpolator());
    }

    @Override
    protected void animatePanel(float startX, float endX, long duration, Interpolator interpolator) {
        // Only a negative duration is refused; a duration of 0 still runs the animation.
        if (duration < 0) {
            LogUtil.e("VodPlayFragment", "getClearLiveAnim time == 0");
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(interpolator);
        List<Animator> animators = createPanelAnimators(startX, endX);
        // On API 21 and above the live_screen_cap_btn inside the controller is animated with the
        // rest.
        if (Build.VERSION.SDK_INT >= 21) {
            ImageButton scanBtn = (ImageButton) mediaController.findViewById(R.id.live_screen_cap_btn);
            animators.add(ObjectAnimator.ofFloat(scanBtn, "translationX", startX, endX));
        }
        animatorSet.playTogether(animators);
        animatorSet.setDuration(duration);
        animatorSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isPanelAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Offsets are reset when the animation ends so the next drag starts from zero.
                isPanelAnimating = false;
                resetScrollState();
            }
        });
        animatorSet.start();
    }

    @Override
    protected boolean interceptTouch(MotionEvent event) {
        // Touches in the message area turn swipe on and are not intercepted. Touches on the viewer
        // list or the media controller are intercepted, and anything else is not.
        boolean intercept = false;
        if(isTouchInMessageArea(event)){
            isSwipeEnabled = true;
            intercept = false;
        }else if(isTouchInMessageArea(event) || topLayout.isChannelViewerFocus(event) || isTouchInVideo(event)){
            intercept = true;
        }
        return intercept;
    }

    public void loadChannel(int channelId) {
        // The id must be stored before loadRecord(null), which falls back to this field when it
        // has no record.
        this.channelId = channelId;
        loadRecord((RecordEntity) null);
    }

    public void loadRecord(RecordEntity record) {
        int channelId;

        // Order matters: bindRecord resets the flags and the record, refreshPageData clears the
        // UI, and resetPlayerState zeroes the video size before the record's own size is restored
        // below.
        this.bindRecord(record);
        this.refreshPageData();
        this.resetPlayerState();
        if (record != null) {
            this.videoWidth = record.getWidth();
            this.videoHeight = record.getHeight();
            this.resetScrollStateAndLayout();
        }

        // Without a record, the id from loadChannel is used to request it.
        if (this.record != null) {
            channelId = this.record.getId();
        } else {
            channelId = this.channelId;
        }

        if (this.record != null) {
            // The presenter starts with the first segment's duration; playNextSegment updates it
            // for later segments.
            int currentDuration = this.record.getVideoRecordFileDurationByIndex(0);
            this.playPresenter.setCurrentDuration(currentDuration);
            LogUtil.d("VodPlayFragment", "em_vod set CurrentDuration:" + currentDuration);
        }

        // A fresh record is requested even when one was passed in, and onRecordLoaded then only
        // swaps the field.
        this.channelPresenter.requestRecord(channelId);
        this.followPresenter.refresh();
        if (record != null) {
            // History messages are looked up by anchor id, channel id and the record's start day
            // formatted as yyyyMMdd.
            this.playPresenter.setTotalDuration(this.getTotalDuration(this.record));
            CharSequence startTimeText = DateFormat.format("yyyyMMdd", record.getStartTime());
            this.playPresenter.loadHistoryMessages(record.getAnchor().getId(), channelId, startTimeText != null?startTimeText.toString():null);
        }
    }

    // Sums the durations of all recorded segments.
    private int getTotalDuration(@NonNull RecordEntity record) {
        // Each duration is added in the loop's update clause; for example, segment durations of
        // 600 and 300 give 900, and an empty list gives 0.
        int total = 0;
        List videoFileDurationList = record.getVideoRecordFileDuration();

        int iter;
        for (Iterator iterator = videoFileDurationList.iterator(); iterator.hasNext(); total += iter) {
            iter = ((Integer) iterator.next()).intValue();
        }

        LogUtil.d("VodPlayFragment", "em_vod has:" + videoFileDurationList.size() + " periods, total duration is:" + total);
        return total;
    }

    private void resetPlayerState() {
        // The presenter, video size and render index are reset. Because the size is now zero,
        // isPortraitFullscreen can only hold when orientationMode is 2, and in every other case
        // portrait is requested.
        this.playPresenter.reset();
        this.resetVideoSize();
        this.selectedIndex = 0;
        this.changeToLandLayout.setVisibility(View.GONE);
        this.changeToPortBtn.setVisibility(View.GONE);
        if (!this.isPortraitFullscreen()) {
            this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    private void resetVideoSize() {
        this.videoWidth = 0;
        this.videoHeight = 0;
    }

    private boolean bindRecord(RecordEntity record) {
        // Clears all play and seek flags first. A record with at least one file and an anchor
        // provides the channel id, the first segment URL and the anchor; anything else leaves the
        // URL and anchor null while the record field still holds what was passed.
        boolean result = false;
        this.isPlaying = false;
        this.isSeeking = false;
        this.isPaused = false;
        this.isSeekPending = false;
        this.pendingSeekPos = -1;
        this.record = record;
        if (this.record != null && this.record.getVideoRecordFiles() != null && this.record.getVideoRecordFiles().size() != 0 && this.record.getAnchor() != null) {
            this.fileIndex = 0;
            this.channelId = this.record.getId();
            this.currentFileUrl = this.record.getVideoRecordFilesByIndex(this.fileIndex);
            this.anchor = this.record.getAnchor();
            result = true;
        } else {
            this.fileIndex = 0;
            this.currentFileUrl = null;
            this.anchor = null;
        }

        return result;
    }

    private void refreshPageData() {
        // With false, the publisher info is loaded fresh. The seek bar is zeroed and disabled
        // until onPlayResumed enables it, and the time labels show the placeholder.
        this.setupPublisherInfo(false);
        if (this.record != null) {
            this.updateViewerCount();
            this.updateSegmentText(this.record.getVideoRecordFiles().size());
            this.updateCommentCount(this.record.getSocialReplyCount());
        }

        this.chatAdapter.clearMessages();
        this.chatAdapter.setChannelId(this.channelId);
        if (this.sysMessage != null) {
            this.chatAdapter.addMessage(ChatMessageItem.createSystemMessage(this.sysMessage));
        }

        this.giftDisplayManager.reset();
        this.progressBar.setProgress(0);
        this.progressBar.setEnabled(false);
        this.curTimeText.setText(R.string.vod_progress_placeholder);
        this.totalTimeText.setText(R.string.vod_progress_placeholder);
    }

    /**
     * With false (a fresh load), user info is requested and the blurred loading background is set
     * from the avatar. With true (after user info arrives), only the follow button is updated. The
     * person sheet is rebuilt on each call.
     */
    private void setupPublisherInfo(boolean reset) {
        if (this.anchor != null) {
            String userId = this.anchor.getId();
            if (!reset) {
                this.followPresenter.getUserInfo(userId);
            }
            this.personSheet = PersonSheetDialog.newInstance(userId, userId, this.anchor.getUser(), this.channelId);
            this.personSheet.setReportUserPresenter(this.reportPresenter);
            this.topLayout.setPublisherView(this.anchor, false);
            this.personSheet.isAtPersonForbid(true);
            if (reset) {
                this.updateFollowVisibility();
            } else {
                this.loadingView.setBlurBackground(this.record.getAnchor().getAvatarUrl());
            }

            this.showUserEnter(this.channelId, this.anchor.getId());
        }

    }

    private void updateFollowVisibility() {
        // The follow button is hidden for the viewer's own broadcast or an anchor already followed
        // and shown otherwise; with no logged-in user or no anchor id nothing changes.
        if (AccountManager.getCurrentUser() != null && this.anchor != null && !TextUtils.isEmpty(this.anchor.getId())) {
            if ((this.anchor.getId().equals(AccountManager.getCurrentUser().getUid())) || this.anchor.isIsFollow()) {
                this.topLayout.setFollowButtonVisibility(View.GONE);
            } else if (!this.anchor.isIsFollow()) {
                this.topLayout.setFollowButtonVisibility(View.VISIBLE);
            }
        }

    }

    private void showLoading() {
        if (this.loadingView != null) {
            this.loadingView.showLoadingView();
            // The too-slow message is set every time the loading view is shown.
            this.loadingView.setLoadingTooSlowView(AppContextHolder.getContext().getString(R.string.vodplay_loading_too_slow));
        }

    }

    private void hideLoading() {
        if (this.loadingView != null) {
            this.loadingView.hiddenLoadingView();
        }

    }

    public void initSystemGift() {
        // Moves the loading view into its playing state once the first frame event arrives.
        if (loadingView != null) {
            loadingView.setWaitViewStatusLivePlaying();
        }
    }

    private void showProgressWheel() {
        // Visibility is only set when it would change, so repeated events do not touch the view.
        if (this.loadingWheel != null && this.loadingWheel.getVisibility() != View.VISIBLE) {
            this.loadingWheel.setVisibility(View.VISIBLE);
        }

    }

    private void hideProgressWheel() {
        if (this.loadingWheel != null && this.loadingWheel.getVisibility() != View.GONE) {
            this.loadingWheel.setVisibility(View.GONE);
        }

    }

    /**
     * The stored index is sent to the player every time playback starts, so a new stream keeps the
     * chosen render mode.
     */
    private void applyPlayIndex() {
        LivePlayerManager.getInstance().setRenderMode(selectedIndex);
    }

    private void setPlayIndex(int index) {
        this.selectedIndex = index;
        applyPlayIndex();
    }

    private void startPlayback() {
        applyPlayIndex();
        // HLS records use player type 3; other records, and the case without a record, use type 2.
        if (this.record == null || !this.record.isRecordFileHLS()) {
            LivePlayerManager.getInstance().startPlay(this.currentFileUrl, 2, this.videoView, this);
        } else {
            LivePlayerManager.getInstance().startPlay(this.currentFileUrl, 3, this.videoView, this);
        }

        this.isPlaying = true;
    }

    private void stopPlaying() {
        this.hideProgressWheel();
        this.isPlaying = false;
        LivePlayerManager.getInstance().stop();
    }

    private void onPlaybackComplete() {
        // The end of a segment moves on to the next one. After the last, the player is stopped
        // unless frozen, and the page leaves for the end screen, or waits for the comments to
        // close if they are open.
        if (this.hasNextSegment()) {
            this.playNextSegment();
        } else {
            if (!isFrozen) {
                this.stopPlaying();
            }
            if(!isCommentShowing()) {
                this.exitToRecordPage();
            }else {
                pendingExit = true;
            }

        }
    }

    private void exitToRecordPage() {
        // The end page is opened with the record before the activity finishes, and getActivity is
        // checked because the fragment may already be detached.
        Navigator.openVodEndPage(this.getActivity(), this.record);
        Activity activity = this.getActivity();
        if (activity != null) {
            activity.finish();
        }


    }

    private void onPlayResumed() {
        // A waiting seek is applied once the restarted stream reports it is playing. If the user
        // had paused, the icon is reset and isPaused is cleared.
        if (this.isSeekPending && this.pendingSeekPos != -1) {
            this.isSeekPending = false;
            LivePlayerManager.getInstance().seek(this.pendingSeekPos);
            this.pendingSeekPos = -1;
            if (this.isPaused) {
                this.showPauseIcon();
            }
        }

        this.hideProgressWheel();
        this.progressBar.setEnabled(true);
    }

    private void onPlayStarted() {
        // On the first frame the loading views go away and the VIP manager is told playback is
        // ready.
        this.initSystemGift();
        this.hideProgressWheel();
        this.hideLoading();
        this.vipUserManager.setPlayReady();
    }

    private void onPlayProgress(Bundle param) {
        int progressValue = param.getInt("EVT_PLAY_PROGRESS");
        int durationValue = param.getInt("EVT_PLAY_DURATION");
        // The bar is left alone while the user drags it, but the presenter still gets every
        // progress value.
        if (!this.isSeeking && this.progressBar != null) {
            this.progressBar.setMax(durationValue);
            this.progressBar.setProgress(progressValue);
            this.updateTimeLabels(progressValue, durationValue);
        }

        this.playPresenter.updateProgress(progressValue);
    }

    private void updateProgressTime(int progressVal) {
        if (this.durationMs > 0) {
            this.updateTimeLabels(progressVal, this.durationMs);
        }

    }

    private void updateTimeLabels(int currentTime, int duration) {
        // Stores the duration so updateProgressTime can redraw the labels during drags.
        this.durationMs = duration;
        String current = TimeFormatter.formatDuration(currentTime);
        String total = TimeFormatter.formatDuration(duration);
        this.curTimeText.setText(current);
        this.totalTimeText.setText(total);
    }

    private boolean hasNextSegment() {
        // True while the current index is below the last one; with 3 segments, indexes 0 and 1
        // have a next segment and index 2 does not.
        return this.record != null && this.record.getVideoRecordFileDuration() != null && this.fileIndex < this.record.getVideoRecordFileDuration().size() - 1;
    }

    private void playNextSegment() {
        ToastUtil.show(R.string.vod_tip_play_next);
        // The index advances first, then the URL and duration of the new segment are read and
        // playback restarts on it.
        ++this.fileIndex;
        this.currentFileUrl = this.record.getVideoRecordFilesByIndex(this.fileIndex);
        int duration = this.record.getVideoRecordFileDurationByIndex(this.fileIndex);
        this.playPresenter.setSegmentDuration(duration);
        LogUtil.d(this.currentFileUrl + ", " + duration);
        this.startPlayback();
    }

    private void updateSegmentText(int count) {
        // The segment count is shown only for records with 2 or more files.
        if (count < 2) {
            this.segmentsText.setVisibility(View.GONE);
        } else {
            this.segmentsText.setVisibility(View.VISIBLE);
            this.segmentsText.setText(String.format(AppContextHolder.getContext().getString(R.string.vod_segments), new Object[]{Integer.valueOf(count)}));
        }

    }

    private void updateCommentCount(int count) {
        // 0 or less hides the badge, 1 to 99 shows the number, and 100 or more shows the 99-plus
        // text.
        if (count <= 0) {
            this.commentNumText.setVisibility(View.GONE);
        } else {
            this.commentNumText.setVisibility(View.VISIBLE);
            this.commentNumText.setText(count <= 99 ? String.valueOf(count) : AppContextHolder.getContext().getText(R.string.vod_comment_99_plus));
        }

    }

    private void showPauseIcon() {
        // Besides restoring the pause icon, this clears isPaused, so a later toggle pauses again.
        this.pauseBtn.setBackgroundResource(R.drawable.mediacontroller_pause_button);
        this.isPaused = false;
    }

    private void updateViewerCount() {
        this.topLayout.setViewerCount(this.record.getViewerCount());
    }

    private void onFollowClicked() {
        this.topLayout.showFollowLoading();
        // The follow state on the record's anchor picks unfollow or follow; following uses the
        // record id.
        if (this.record.getAnchor().isIsFollow()) {
            this.followPresenter.cancelFollow();
        } else {
            this.followPresenter.addFollow(this.record.getId());
        }
        EventTracker.getInstance().track("zbhf.gzzb");
    }

    private void togglePlayPause() {
        // The icon is swapped first and isPaused is flipped last, so the flag always describes the
        // state just entered.
        if (!this.isPaused) {
            this.hideProgressWheel();
            LivePlayerManager.getInstance().pause();
            this.pauseBtn.setBackgroundResource(R.drawable.mediacontroller_play_button);
        } else {
            LivePlayerManager.getInstance().resume();
            this.pauseBtn.setBackgroundResource(R.drawable.mediacontroller_pause_button);
        }

        this.isPaused = !this.isPaused;
    }

    private void shareRecord() {
        String title;
        // Sharing needs a record; an empty share title falls back to the anchor's nickname with a
        // fixed suffix, and an empty intro falls back to the share_people text.
        if (this.record != null) {
            title = this.record.getShareTitle();
            if (TextUtils.isEmpty(title)) {
                title = this.record.getAnchor().getNickname() + "的直播";
            }

            String shareDesc = this.record.getShareIntro();
            if (TextUtils.isEmpty(shareDesc)) {
                shareDesc = this.getString(R.string.share_people);
            }

            String shareImgUrl = this.record.getAnchor().getAvatarUrl();
            SocialShareScene scene = new SocialShareScene(3, this.getString(R.string.app_name), title, shareDesc, shareImgUrl, this.record.getShareUrl());
            scene.setMergeTitleDesc(true);
            a_2.a(this.getActivity(), scene, null, this.record.getSharedDescribe());
        }
    }

    private void resumeOnForeground() {
        // A waiting seek restarts the stream from scratch, and the stored position is applied at
        // event 2004. Otherwise the player is resumed unless the user paused it.
        if (isSeekPending) {
            this.showLoading();
            this.startPlayback();
        } else {
            if (!this.isPaused) {
                LivePlayerManager.getInstance().resume();
            }
        }
    }

    private void bindViews(View container) {
        this.loadingWheel = (ProgressWheel) container.findViewById(R.id.play_loading);
        // setupBaseViews runs before the controller views are bound; the gift view is then tied to
        // its layout, channel and report presenter.
        this.setupBaseViews();
        this.bindControllerViews(container);
        this.giftView = (BaseGiftView) container.findViewById(R.id.gift_view);
        this.giftLayout = (RelativeLayout) container.findViewById(R.id.gift_layout);
        this.giftView.setCommonShowView(this.giftLayout);
        this.giftView.setChannelId(this.channelId);
        this.giftView.setAnchorId("");
        this.giftView.setReportUserPresenter(this.reportPresenter);
        this.giftView.isAtPersonForbid(true);
        this.changeToLandLayout = (RelativeLayout) container.findViewById(R.id.change_to_land_layout);
        this.changeToLandBtn = (ImageButton) container.findViewById(R.id.change_to_land_btn);
        this.changeToPortBtn = (ImageButton) container.findViewById(R.id.change_to_port_btn);
        this.chatViewUp = container.findViewById(R.id.chat_view_up);
        this.commentStub = (ViewStub)container.findViewById(R.id.viewStubCommentFragmentContainer);
    }

    private void bindControllerViews(View container) {
        this.progressBar = (SeekBar) container.findViewById(R.id.mediacontroller_progress);
        // Removing the seek bar padding lets it run to the controller edges; below API 21 the
        // screenshot button is hidden and the share button loses its right margin.
        this.progressBar.setPadding(0, 0, 0, 0);
        this.mediaController = container.findViewById(R.id.media_controller);
        this.pauseBtn = (ImageButton) container.findViewById(R.id.mediacontroller_pause);
        this.curTimeText = (TextView) container.findViewById(R.id.mediacontroller_text_cur_time);
        this.totalTimeText = (TextView) container.findViewById(R.id.mediacontroller_text_total_time);
        this.segmentsText = (TextView) container.findViewById(R.id.mediacontroller_text_segments);
        this.shareBtn = (ImageButton) container.findViewById(R.id.vod_share_btn);
        this.commentArea = container.findViewById(R.id.vod_comment_area);
        this.commentBtn = (ImageButton) container.findViewById(R.id.vod_comment_btn);
        this.commentNumText = (TextView) container.findViewById(R.id.vod_comment_num);
        this.screenshotBtn = (ImageButton) container.findViewById(R.id.vod_screenshot_btn);
        if (Build.VERSION.SDK_INT < 21) {
            this.screenshotBtn.setVisibility(View.GONE);
            RelativeLayout.LayoutParams rightMargin1 = (RelativeLayout.LayoutParams) this.shareBtn.getLayoutParams();
            rightMargin1.rightMargin = 0;
            this.shareBtn.setLayoutParams(rightMargin1);
        }

        this.closeBtn = (ImageButton) container.findViewById(R.id.vod_close_btn);
    }

    private void initPlayerAndViewsSetup() {
        // The player is first bound to the video view and this listener; the gift display manager
        // is created only after the gift view is set up.
        LivePlayerManager.getInstance().init(this.videoView, this);
        this.setupBaseComponents();
        this.showLoading();
        this.initFollowButtons();
        this.initViewerAdapter();
        this.giftView.setIsManager(false);
        this.giftView.setFragmentManager(this.getChildFragmentManager());
        this.giftDisplayManager = new GiftDisplayManager(this.giftView);
        this.bindClickListeners();
        // The two orientation buttons only request a new orientation; the layout itself changes
        // later in onConfigurationChanged.
        this.changeToLandBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setOrientation(true);
            }
        });
        this.changeToPortBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setOrientation(false);
            }
        });
    }

    private void bindClickListeners() {
        // This fragment is the click and seek listener for the controller, so onClick dispatches
        // on view id.
        this.videoView.setOnClickListener(this);
        this.progressBar.setOnSeekBarChangeListener(this);
        this.pauseBtn.setOnClickListener(this);
        this.shareBtn.setOnClickListener(this);
        this.commentBtn.setOnClickListener(this);
        this.closeBtn.setOnClickListener(this);
        this.screenshotBtn.setOnClickListener(this);
    }

    private void initViewerAdapter() {
        this.viewerListAdapter = new ViewerListAdapter(getContext(), new ArrayList<>());
        this.viewerListAdapter.setFragmentManager(getFragmentManager());
        this.viewerListAdapter.setChannelId(channelId);
        this.viewerListAdapter.setReportUserPresenter(reportPresenter);
        this.topLayout.setViewerAdapter(this.viewerListAdapter);
    }

    private void initFollowButtons() {
        // The follow button starts hidden until updateFollowVisibility decides.
        this.topLayout.setFollowButtonVisibility(View.GONE);
        this.topLayout.setPublisherClickListener(this);
        this.topLayout.setUserFollowButtonClickListener(this);
        this.topLayout.setTicketViewClickListener(this);
    }

    private void setLandscapeLayout(boolean isLand) {
        // Landscape hides the toggle layout, shows the back-to-portrait button and uses render
        // mode 0. Portrait shows the toggle with mode 1 only for wider-than-tall videos.
        orientationMode = isLand?2:1;
        if (isLand) {
            changeToLandLayout.setVisibility(View.GONE);
            changeToPortBtn.setVisibility(View.VISIBLE);
            isFullLandscape = true;
            setPlayIndex(0);
        } else {
            changeToPortBtn.setVisibility(View.GONE);
            isFullLandscape = false;
            if(videoWidth > videoHeight) {
                changeToLandLayout.setVisibility(View.VISIBLE);
                setPlayIndex(1);
            }else{
                changeToLandLayout.setVisibility(View.GONE);
                setPlayIndex(0);
            }
        }
    }

    private boolean isPortraitFullscreen() {
        // True only when portrait is requested and the video counts as landscape.
        return this.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && isLandscapeVideo();
    }

    private boolean isLandscapeVideo() {
        // && binds tighter than ||: for example 1280x720 with screen type 0 is landscape, and any
        // size is landscape while orientationMode is 2.
        return this.videoWidth > this.videoHeight && (record == null || record.getScreenType() != 1) || orientationMode == 2;
    }

    @Override
    public void onScreenshotTaken(Bitmap bmp) {
        // A new saver is made for each capture and kept so later callbacks and onStart can reach
        // it.
        screenshotHelper = new ScreenshotSaver(getActivity());
        screenshotHelper.show(bmp, this, true, true);
    }

    @Override
    public void onScreenshotError(@NonNull Exception e) {
        restoreControlsVisibility();
        topLayout.showViewerList();
        ToastUtil.show(getString(R.string.screenshot_failure));
    }

    @Override
    public void onScreenshotSaved(final String path) {
        // Save results are handled on the UI thread because they touch views and toasts.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if(screenshotHelper != null) {
                    screenshotHelper.setSavedPath(path);
                }
                ToastUtil.show(getString(R.string.saved_screenshot));
                screenshotHelper.dismiss();
            }
        });
    }

    @Override
    public void onScreenshotSaveFailed() {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                ToastUtil.show(getString(R.string.not_saved_screenshot));
                if(screenshotHelper != null) {
                    screenshotHelper.onSaveFailed();
                }
            }
        });
    }

    @Override
    public void onScreenshotDialogDismissed() {
        restoreControlsVisibility();
        topLayout.showViewerList();
    }

    @Override
    public void onScreenshotShared(boolean isGiven) {

    }

    private void restoreControlsVisibility() {
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                if (isFullLandscape) {
                    changeToPortBtn.setVisibility(View.VISIBLE);
                } else {
                    closeBtn.setVisibility(View.VISIBLE);
                }

            }
        }, 50L);
    }

    @Override
    public void onDanmuClicked(Danmaku danmaku) {
        // Any sheet left open from an earlier danmu is dismissed before a new one is built.
        if (danmuPersonSheet != null) {
            danmuPersonSheet.dismiss();
        }

        // Users for whom the SpannableUtil id check returns true get no sheet.
        if (!SpannableUtil.isSNH48(danmaku.getUserId())) {
            danmuPersonSheet = PersonSheetDialog.newInstance(danmaku.getUserId(), "", new UserHeadInfo(danmaku.getAvatar(), danmaku.getIdentity(), danmaku.getLevel(), danmaku.getNickname()), channelId);
            danmuPersonSheet.setReportUserPresenter(reportPresenter);
            danmuPersonSheet.isAtPersonForbid(true);
            if (!danmuPersonSheet.isAdded()) {
                danmuPersonSheet.show(getFragmentManager(), String.valueOf(AppConstants.dialogCounter++));
            }
        }

    }

    public void initMessageList() {
        // With comments open this only closes them; otherwise the activity finishes and the player
        // is stopped and frozen.
        if(isCommentShowing()) {
            hideComment();
        }else {
            getActivity().finish();
            finishAndStop();
        }
    }

    private boolean isCommentShowing() {
        return commentFragment != null && commentFragment.isVisible();
    }

    private void showComment() {
        // Comments need a positive channel id. The stub is inflated only on the first call, and
        // commitNow makes the fragment attach before the resize is scheduled.
        if(channelId > 0) {
            if(!commentViewInflated) {
                commentStub.inflate();
                commentViewInflated = true;
            }
            commentFragment = SocialDetailFragment.newInstance(String.valueOf(channelId), 1, false, record);
            getFragmentManager().beginTransaction().add(R.id.fragment_container, commentFragment, FRAGMENT_TAG).commitNow();
            // Shrink the video to a small floating window above the comments.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
                    savedLayoutWidth = layoutParams.width;
                    savedLayoutHeight = layoutParams.height;
                    // Shifting right by 2 divides by 4: a video measured at 1080x1920 becomes
                    // 270x480, is lifted 60dp and is drawn over the comments.
                    layoutParams.width = videoView.getMeasuredWidth() >> 2;
                    layoutParams.height = videoView.getMeasuredHeight() >> 2;
                    videoView.setLayoutParams(layoutParams);
                    videoView.setTranslationY(-DensityUtil.dp2px(60.0f));
                    videoView.bringToFront();
                }
            }, 100);

        }
    }

    private void hideComment() {
        // If playback ended while comments were open, closing them leaves for the end page.
        if(pendingExit) {
            exitToRecordPage();
        }else {
            // Rotate the other children to the front so the video view ends up at the back again.
            ViewGroup parentLayout = (ViewGroup)videoView.getParent();
            // bringToFront moves a child to the end, so repeating it childCount-1 times on child 0
            // rotates the list: [A,B,C,V] becomes [V,A,B,C], putting the video back at the bottom
            // of the drawing order.
            for(int count = 0;count < parentLayout.getChildCount() - 1;count++) {
                parentLayout.getChildAt(0).bringToFront();
            }
            ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
            layoutParams.width = savedLayoutWidth;
            layoutParams.height = savedLayoutHeight;
            videoView.setLayoutParams(layoutParams);
            videoView.setTranslationY(0);
            getFragmentManager().beginTransaction().remove(commentFragment).commitNow();
        }
    }

    private void finishAndStop() {
        // isFrozen stops onStop, onDestroy and onPlaybackComplete from touching the player again.
        stopPlaying();
        isFrozen = true;
    }
}
