/*
 * Plays a record's video files one after another through a TXLivePlayer, alongside replayed chat,
 * gift animations, a viewer list and the anchor's follow controls. loadRecord is the entry point:
 * it stops any old stream, builds a new player, binds the record and resets the UI and the flags,
 * then asks the presenters for the record, the follow status and the progress. Playback does not
 * start there; the history callbacks post startPlay, and the player's events then drive progress,
 * seeking, moving to the next segment and leaving the screen. The flags isPlaying, isPaused,
 * isStopped, isSeekPending and pendingSeekPos are shared by the lifecycle callbacks, the player
 * events and the presenter callbacks. Orientation, screenshot and share handling adjust the same
 * views.
 */
package com.elveza.emlive.view.fragment;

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
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.AppConfig;
import com.elveza.android.im.bean.proto.NewProtoEntity;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.ShareHelper;
import com.elveza.android.util.TimeUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.common.LiveSessionManager;
import com.elveza.emlive.navigation.IntentRouter;
import com.elveza.emlive.presenter.impl.PersonSheetPresenterImpl;
import com.elveza.emlive.presenter.impl.VodPresenterImpl;
import com.elveza.emlive.presenter.impl.ProgressPresenterImpl;
import com.elveza.emlive.presenter.PersonSheetPresenter;
import com.elveza.emlive.presenter.ProgressPresenter;
import com.elveza.emlive.presenter.VodPresenter;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.event.model.ChannelEnterEvent;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.tracker.EventTracker;
import com.elveza.emlive.view.dialog.ScreenshotHelper;
import com.elveza.emlive.view.adapter.ChatMsgAdapter;
import com.elveza.emlive.view.adapter.ViewerAdapter;
import com.elveza.emlive.view.contract.VodPlayView;
import com.elveza.emlive.view.contract.RelationActionView;
import com.elveza.emlive.view.contract.FollowCallback;
import com.elveza.emlive.view.component.LiveLoadingView;
import com.elveza.emlive.view.component.PersonSheetDialog;
import com.elveza.emlive.view.component.gift.BaseGiftView;
import com.elveza.emlive.view.component.gift.GiftDisplayManager;
import com.elveza.live.ui.ToastUtil;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频
 */
public class VodPlayFragment extends AbstractRtmpFragment implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, ShareHelper.ScreenshotListener, ScreenshotHelper.SaveListener, VodPlayView, RelationActionView, FollowCallback, ITXLivePlayListener {
    /**
     * Static, so every instance shares it. onConfigurationChanged sets it true in landscape and
     * false in portrait, and onDestroy clears it so a later screen does not see a stale landscape
     * value.
     */
    public static boolean fullScreen = false;
    // view
    private ProgressWheel loadingWheel;
    private SeekBar progressSeekBar;
    private ImageButton pauseBtn;
    private TextView progressText;
    private TextView segmentsText;
    private ImageButton shareBtn;
    private ImageButton closeBtn;
    private ImageButton screenshotBtn;
    private ImageButton changeToLandBtn; // 切换到横屏btn
    private ImageButton changeToPortBtn; // 切换到竖屏btn
    private View chatViewUp;
    /**
     * Holds the last value applied by applyOrientation. The screenshot click and delayShowControls
     * use it to decide whether changeToPortBtn or closeBtn is hidden and later restored.
     */
    private boolean isLandscape;
    private View toPortHint; // 横屏下，点击可切换为竖屏提示

    // data
    private RecordEntity record;
    /**
     * Set by bindRecord from the record only when the record has files and an anchor; otherwise
     * null, in which case bindPublisher does nothing.
     */
    private Anchor anchor;
    private String playUrl;
    /**
     * Video size in pixels, where 0 means unknown. onNetStatus fills it only while both width and
     * height are still non-positive, so the first report is kept until resetVideoSize zeroes them
     * again.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Last total passed to showProgressText. While it is 0, updateSeekProgress shows nothing for
     * seek bar drags.
     */
    private int durationMs;
    /**
     * Index into the record's file and duration lists. bindRecord resets it to 0 and
     * playNextSegment advances it.
     */
    private int segmentIndex = 0;
    /**
     * True from a successful startPlay until stopPlay. It gates the pause in onStop and the
     * restart on event -2301.
     */
    private boolean isPlaying = false;
    /**
     * Set in onStop and cleared at the end of onResume, so onResume resumes playback only on
     * return from a stop, not on the first resume.
     */
    private boolean isStopped = false;
    /**
     * True while the user drags the seek bar, so updateProgress stops moving the thumb under the
     * finger.
     */
    private boolean isSeeking = false;
    private boolean isPaused = false;
    /**
     * Set together with pendingSeekPos by onSeekPending. While it is set, resumeIfNeeded does
     * nothing and resumePlay restarts the stream instead of resuming it. onSeekComplete consumes
     * the position, with -1 meaning no position is held.
     */
    private boolean isSeekPending = false;
    private int pendingSeekPos = -1;

    // helpers
    private TXLivePlayer player;
    /**
     * Built once per fragment on the first createPlayer and reused by each later player.
     */
    private TXLivePlayConfig playConfig;
    private PersonSheetPresenter followPresenter;
    private VodPresenter vodPresenter;
    private ProgressPresenter progressPresenter;
    private ScreenshotHelper screenshotDialog;
    private PersonSheetDialog anchorSheetDialog;

    private RelativeLayout landLayout;
    private BaseGiftView giftView;

    /**
     * Built in setupViewerList; onRecordLoaded replaces its data with the record's top users.
     */
    private ViewerAdapter viewerAdapter;

    @Override
    protected boolean isVideoMode() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vod_play;
    }

    /**
     * Creates the three presenters with this fragment as their view. Registering with EventBus
     * makes onEvent receive posted events, and onDestroy unregisters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        followPresenter = new PersonSheetPresenterImpl(this);
        vodPresenter = new VodPresenterImpl(this);
        progressPresenter = new ProgressPresenterImpl(this);

        EventBus.getDefault().post(new ChannelEnterEvent().withType(2));

        // 注册eventbus
        EventBus.getDefault().register(this);

        // Calls reset on the process-wide LiveSessionManager instance each time this fragment is
        // created.
        LiveSessionManager.getInstance().reset();
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // Runs after the base setup; findViews assigns every widget field that the later setup and
        // layout code dereferences.
        findViews(rootView);
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // setupControls dereferences giftView, the rotate buttons and the control widgets assigned
        // in findViews, so it depends on initViews having run first.
        setupControls();
    }

    /**
     * Starts with an empty list and takes roomType and presenter as they are at call time; resetUi
     * later updates the adapter's room type.
     */
    @Override
    protected ChatMsgAdapter createChatAdapter() {
        final ChatMsgAdapter adapter = new ChatMsgAdapter(getActivity(), new ArrayList<ChatMessageItem>());
        adapter.setFragmentManager(getFragmentManager());
        adapter.setVideoMode(isVideoMode());
        adapter.setRoomType(roomType);
        adapter.setPresenter(presenter);
        return adapter;
    }

    /**
     * Request code 10 is the one onNeedLogin passes to IntentRouter.openForResult. Result code 1
     * reloads the record for roomType, and any other result closes the activity. Request code 996
     * is handed to ShareHelper with this fragment as its listener.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10:
                if (resultCode == 1) {
                    ToastUtil.show(R.string.phone_bind_success);
                    vodPresenter.loadRecord(roomType);
                } else {
                    getActivity().finish();
                }
                break;
            case 996:
                ShareHelper.getInstance().handleResult(requestCode, resultCode, data, this);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (screenshotDialog != null) screenshotDialog.hide();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 如果是从其他界面显示到当前界面后，重新播放
        if (isStopped) {
            // Runs only after onStop has set isStopped. resumePlay itself decides between a
            // restart and a plain resume.
            resumePlay();
        }

        if (videoView != null) {
            videoView.onResume();
        }

        // Cleared after the check above, so a second onResume without an onStop in between does
        // not resume again.
        isStopped = false;

        MobclickAgent.a("page_zbhf");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.b("page_zbhf");
    }

    // 当前显示的界面被其他界面替换时触发
    @Override
    public void onStop() {
        super.onStop();
        isStopped = true;

        // Pauses rather than stops, so resumePlay can later call resume on the same stream.
        // Nothing is done when no stream was started.
        if (isPlaying && player != null) {
            // 暂停播放
            player.pause();
        }

        if (videoView != null) {
            videoView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes true so the last frame is cleared. This also detaches the listener before the
        // view and the presenters are released.
        stopPlay(true);

        if (videoView != null) {
            videoView.onDestroy();
        }

        if (followPresenter != null) {
            followPresenter.release();
        }

        if (vodPresenter != null) {
            vodPresenter.release();
        }

        if (progressPresenter != null) {
            progressPresenter.release();
        }

        EventBus.getDefault().post(new com.vellebex.android.socialsdk.b.b(4, 0));
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);

        // 退出时，将fullScreen变为false
        fullScreen = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shape_host_top_layout:
            case R.id.avatar_publisher:
                // The isAdded check keeps the same dialog fragment from being shown twice. The
                // dialog stays null until bindPublisher runs for a record with an anchor.
                if (anchorSheetDialog != null && !anchorSheetDialog.isAdded()) {
                    anchorSheetDialog.show(getFragmentManager(), "personsheetdialog");
                    // 主播头像
                    EventTracker.getInstance().track("zbhf.zbym");
                }
                break;
            case R.id.mediacontroller_pause:
                togglePause();
                break;
            case R.id.vod_share_btn:
                ClickUtil.disableView(shareBtn, 1000);
                shareRecord();
                break;
            case R.id.close_btn:
                getActivity().finish();
                break;
            case R.id.publisher_ticket_view:
                if (anchor != null) {
                    IntentRouter.openTicket(getActivity(), anchor.getId(), anchor.getTicket());
                }
                break;
            case R.id.user_follow_btn:
                toggleFollow();
                break;
            case R.id.vod_screenshot_btn:
                ClickUtil.disableView(screenshotBtn, 500);
                // Hides whichever button the current orientation shows, and the viewer list,
                // before the capture. onCaptureFailed and onShareDismissed bring them back through
                // delayShowControls and showViewerList.
                if (isLandscape) {
                    changeToPortBtn.setVisibility(View.GONE);
                } else {
                    closeBtn.setVisibility(View.GONE);
                }
                topLayout.hideViewerList();
                ShareHelper.getInstance().takeScreenshot(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape and portrait are handled; any other orientation value changes neither the
        // layout nor fullScreen.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                applyOrientation(true);
                setLandscapeLayout();
                fullScreen = true;
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                applyOrientation(false);
                setPortraitLayout();
                fullScreen = false;
                break;
        }
    }

    /**
     * Requests sensor-driven landscape or fixed portrait. It returns early when the fragment is
     * detached, because getActivity would then be null.
     */
    private void setOrientation(boolean landscape) {
        Activity activity = getActivity();
        if (activity == null || !isAdded()) {
            return;
        }
        activity.setRequestedOrientation(landscape
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Portrait values: the chat area sits 144 dp above the bottom, the message layout has an 88 dp
     * right margin, and the danmu layout is 70 dp tall. The gift manager is switched to its
     * portrait mode.
     */
    private void setPortraitLayout() {
        closeBtn.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams chatViewUpLp = (RelativeLayout.LayoutParams) chatViewUp.getLayoutParams();
        chatViewUpLp.setMargins(0, 0, 0, DensityUtil.dp2px(144));
        chatViewUp.requestLayout();

        RelativeLayout.LayoutParams msgLp = (RelativeLayout.LayoutParams) messageLayout.getLayoutParams();
        msgLp.setMargins(0, 0, DensityUtil.dp2px(88), 0);

        RelativeLayout.LayoutParams giftParams = (RelativeLayout.LayoutParams) danmuLayout.getLayoutParams();
        giftParams.height = DensityUtil.dp2px(70);
        danmuLayout.requestLayout();
        giftDisplayManager.setInPortMode();
    }

    /**
     * Landscape counterpart of setPortraitLayout, with values of 42 dp, 200 dp and 35 dp. The
     * close button is hidden and the back-to-portrait hint is shown.
     */
    private void setLandscapeLayout() {
        closeBtn.setVisibility(View.GONE);

        RelativeLayout.LayoutParams chatViewUpLp = (RelativeLayout.LayoutParams) chatViewUp.getLayoutParams();
        chatViewUpLp.setMargins(0, 0, 0, DensityUtil.dp2px(42));
        chatViewUp.requestLayout();

        RelativeLayout.LayoutParams msgLp = (RelativeLayout.LayoutParams) messageLayout.getLayoutParams();
        msgLp.setMargins(0, 0, DensityUtil.dp2px(200), 0);

        RelativeLayout.LayoutParams giftParams = (RelativeLayout.LayoutParams) danmuLayout.getLayoutParams();
        giftParams.height = DensityUtil.dp2px(35);
        danmuLayout.requestLayout();
        giftDisplayManager.setInLandMode();

        showPortHint(toPortHint);
    }

    /**
     * EventBus delivers these events here because of the register call in onCreate. Only events
     * whose d() value is 5 are handled, by calling resumeIfNeeded.
     */
    public void onEvent(com.vellebex.android.socialsdk.b.b event) {
        switch (event.d()) {
            case 5:
                resumeIfNeeded();
                break;
        }
    }

    /**
     * Calls onResume only when no seek is pending, so a stream stopped by onSeekPending is not
     * resumed here. It does nothing before videoView exists.
     */
    private void resumeIfNeeded() {
        if (videoView == null) {
            return;
        }
        if (!isSeekPending) {
            onResume();
        }
    }


    /**
     * Dispatches player events. On -2301 the stream is restarted if it was playing. 2003 hides the
     * loading views, 2004 applies a pending seek, 2005 carries the progress bundle, 2006 moves to
     * the next segment or leaves, and 2007 shows the wheel. Other codes are ignored.
     */
    @Override
    public void onPlayEvent(int event, Bundle param) {
        switch (event) {
            case -2301: {
                if (isPlaying) {
                    // stopPlay with false keeps the last frame and clears the listener and
                    // isPlaying; startPlay then reopens the same playUrl and sets both again.
                    stopPlay(false);
                    startPlay();
                }
                break;
            }
            case 2003: {
                onPlayBegin();
                break;
            }
            case 2004: {
                onSeekComplete();
                break;
            }
            case 2005: {
                updateProgress(param);
                break;
            }
            case 2006: // 视频播放完成
            {
                playNextOrExit();
                break;
            }
            case 2007: {
                showProgressWheel();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
        // Example: after resetState both sizes are 0, so a first report of 1280x720 is stored and
        // the landscape branch of updateVideoLayout runs. Later reports are skipped.
        if (videoWidth <= 0 && videoHeight <= 0) {
            videoWidth = status.getInt("VIDEO_WIDTH");
            videoHeight = status.getInt("VIDEO_HEIGHT");
            updateVideoLayout();
        }
    }

    private void updateVideoLayout() {
        // Only width greater than height counts as landscape. Equal sizes, including 0x0, take the
        // portrait branch. Both branches keep changeToPortBtn hidden.
        if (videoWidth > videoHeight) {
            // landscape
            setRenderMode(1);
            landLayout.setVisibility(View.VISIBLE);
            changeToPortBtn.setVisibility(View.GONE);

            // 调整横屏模式下的layout大小
            adjustLandscapeLayout(landLayout, videoWidth, videoHeight);
        } else {
            // portrait
            landLayout.setVisibility(View.GONE);
            changeToPortBtn.setVisibility(View.GONE);
        }
    }

    /**
     * progressSeekBar  SeekListener
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Fires for user drags and also for the setProgress calls in updateProgress. Only the text
        // changes here; the actual seek happens on release in onStopTrackingTouch.
        updateSeekProgress(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Reports the start position to progressPresenter. isSeeking then stops updateProgress
        // from moving the thumb.
        progressPresenter.onSeekStart(seekBar.getProgress());
        isSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The bar uses the player's own progress units, as set in updateProgress, so the released
        // value goes to player.seek unchanged. Resetting the gift manager and notifying
        // progressPresenter are both skipped without a player, but isSeeking is cleared in either
        // case.
        int position = seekBar.getProgress();
        if (player != null) {
            player.seek(position);
            giftDisplayManager.reset();
            progressPresenter.seekTo((long) position);
        }
        isSeeking = false;
    }

    /**
     * Answers the loadUserInfo request from bindPublisher(false). Rebinding with true refreshes
     * the follow button instead of requesting user info again, so the two calls do not repeat.
     */
    @Override
    public void onGetUserInfoSucceed(User userEntity) {
        anchor.updateFromUser(userEntity);
        bindPublisher(true);
    }

    @Override
    public void onGetUserInfoFailed() {

    }

    /**
     * On success the record's anchor is marked followed and the button is hidden;
     * onCancelFollowSucceed does the reverse.
     */
    @Override
    public void onAddFollowSucceed(String json) {
        ToastUtil.show(json);
        record.getAnchor().setIsFollow(true);
        topLayout.setFollowButtonVisibility(View.GONE);
    }

    @Override
    public void onAddFollowFailed(String desc) {
        topLayout.setFollowButtonText(R.string.followed);
        ToastUtil.show(desc);
    }

    @Override
    public void onCancelFollowSucceed(String json) {
        topLayout.setFollowButtonText(R.string.followed);
        ToastUtil.show(json);
        record.getAnchor().setIsFollow(false);
        topLayout.setFollowButtonVisibility(View.VISIBLE);
    }

    @Override
    public void onCancelFollowFailed(String desc) {
        topLayout.setFollowButtonText(R.string.followed_already);
        ToastUtil.show(desc);
    }

    /**
     * Network failures restore the button text and show ToastUtil's no-argument toast.
     */
    @Override
    public void onAddFollowNetWorkErr() {
        topLayout.setFollowButtonText(R.string.followed);
        ToastUtil.show();
    }

    @Override
    public void onCancelFollowNetWorkErr() {
        topLayout.setFollowButtonText(R.string.followed_already);
        ToastUtil.show();
    }


    /**
     * The first response, when no record is bound yet, goes through loadRecord, which binds and
     * resets everything. Later responses, such as the one answering loadRecord's own
     * vodPresenter.loadRecord call, only swap the record reference and leave anchor, playUrl and
     * segmentIndex as they were bound. Example: setSegment(7) binds null, the response for 7 calls
     * loadRecord with it, and the repeat response just replaces record.
     */
    @Override
    public void onRecordLoaded(RecordEntity recordEntity) {
        if (this.record == null) {
            loadRecord(recordEntity);
        } else {
            this.record = recordEntity;
        }
        refreshViewerCount();
        viewerAdapter.setData(recordEntity.getTopUsers());
        viewerAdapter.notifyDataSetChanged();
    }

    /**
     * Uses request code 10, which onActivityResult handles by reloading on result 1 or finishing
     * otherwise.
     */
    @Override
    public void onNeedLogin(String desc) {
        ToastUtil.show(desc);
        IntentRouter.openForResult(getActivity(), AppConfig.getLoginInfo(), 10);
    }

    @Override
    public void onError(String msg) {
        ToastUtil.show(msg);
        getActivity().finish();
    }

    @Override
    public void onCloseWithError() {
        ToastUtil.show();
        getActivity().finish();
    }

    /**
     * Remembers the current position and stops playback until it is resumed.
     */
    @Override
    public void onSeekPending() {
        // The position comes from the seek bar, not from the player. stopPlay(true) also clears
        // isPlaying and the listener, and onSeekComplete applies the position after resumePlay
        // restarts the stream.
        isSeekPending = true;
        pendingSeekPos = progressSeekBar.getProgress();
        stopPlay(true);
    }

    /**
     * Shows a dialog only when the response data reports a reward. The server's message is used
     * when it is not empty; otherwise the share_success_reward string is shown.
     */
    @Override
    public void onShareReward(GetShareRewardResponse rewardResponse) {
        if (rewardResponse != null && rewardResponse.getData() != null) {
            if (rewardResponse.getData().isReward()) {
                new MaterialDialog.Builder(getContext())
                        .content(StringUtil.isNotEmpty(rewardResponse.getMessage()) ? rewardResponse.getMessage() :
                                getString(R.string.share_success_reward))
                        .positiveText(getString(R.string.sure))
                        .show();
            }
        }
    }

    @Override
    public void onShareFinished() {
        if (screenshotDialog != null) {
            screenshotDialog.hide();
        }
    }

    @Override
    public void onHistoryLoaded(boolean isHistoryDataAvailable) {
        // Playback starts here once history is available, not in loadRecord. The post defers
        // startPlay to the handler's queue, and isAdded is checked again because the fragment may
        // have been detached by then.
        if (isHistoryDataAvailable && isAdded()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        startPlay();
                    }
                }
            });
        }
    }

    /**
     * Behaves like onHistoryLoaded but adds a failure toast. When isHistoryDataAvailable is false,
     * nothing starts.
     */
    @Override
    public void onMessageListFailed(final boolean isHistoryDataAvailable) {
        LogUtil.d("VodPlayFragment", "em_vod onGetMessageListFailed");
        if (isHistoryDataAvailable && isAdded()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        ToastUtil.show(R.string.get_history_message_list_failed);
                        startPlay();
                    }
                }
            });
        }
    }

    @Override
    public void onMessageEvent(int messageId, Object data) {
        switch (messageId) {
            // Id 100 is cast to a channel message and shown as text on the handler's thread. Every
            // other id goes to dispatchMessage unchanged.
            case 100: {
                final NewProtoEntity.LvbIM_ChannelMessage message = (NewProtoEntity.LvbIM_ChannelMessage) data;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            onReceiveTextMessage(message.getSender(), message.getContent());
                        }
                    }
                });
                break;
            }
            default:
                dispatchMessage(messageId, data);
                break;
        }
    }

    /**
     * Clears the chat and re-adds the system message, the same way resetUi does.
     */
    @Override
    public void onChatReset() {
        chatAdapter.clear();
        if (sysMsg != null) {
            chatAdapter.addMessage(ChatMessageItem.createSystemMessage(sysMsg));
        }
    }

    @Override
    public void onChatMessages(final List<ChatMessageItem> messages) {
        // Posted to the handler; the batch is dropped if the fragment is detached before it runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    chatAdapter.addMessages(messages);
                }
            }
        });
    }


    /**
     * Stores the id to request and reloads with no record bound. loadRecord then requests the
     * record by this roomType, and onRecordLoaded binds the response.
     */
    public void setSegment(int roomType) {
        this.roomType = roomType;
        loadRecord((RecordEntity) null);
    }

    // Reset UI elements,
    // load new record & new available segment
    public void loadRecord(RecordEntity recordEntity) {
        // The order matters. The old stream stops before createPlayer replaces the player, and
        // bindRecord runs before resetUi and the id choice, which read record, anchor and
        // roomType.
        stopPlay(true);
        createPlayer();
        showLoading();
        bindRecord(recordEntity);
        resetUi();
        resetState();

        // The record's size is applied after resetState has zeroed it, so the layout matches the
        // record before any onNetStatus report. A record with non-positive width and height leaves
        // the size for onNetStatus to fill in.
        if (recordEntity != null) {
            videoWidth = recordEntity.getWidth();
            videoHeight = recordEntity.getHeight();
            updateVideoLayout();
        }

        // For a record with files and an anchor, bindRecord has already set roomType to its id, so
        // both branches agree. With no record, the roomType stored by setSegment is used.
        int id = record != null ? record.getId() : roomType;

        // 设置进度条固定时长
        if (record != null) {
            // Only the first segment's duration is set here; playNextSegment sets the duration of
            // each following segment.
            int duration = record.getVideoRecordFileDurationByIndex(0);
            progressPresenter.setDuration(duration);
            LogUtil.d("VodPlayFragment", "em_vod set CurrentDuration:" + duration);
        }
        vodPresenter.loadRecord(id);
        followPresenter.loadFollowStatus();

        if (recordEntity != null) {
            // The total is the sum of every segment duration; for example, durations of 600, 300
            // and 120 give 1020.
            progressPresenter.setTotalDuration(totalDuration(record));
            progressPresenter.setRecordId(id);
        }
    }

    /**
     * Adds every entry, so an empty list gives 0. The int sum wraps if the total exceeds
     * Integer.MAX_VALUE.
     */
    private int totalDuration(@NonNull RecordEntity recordEntity) {
        List<Integer> eachPeriod = recordEntity.getVideoRecordFileDuration();

        int res = 0;
        for (int duration : eachPeriod) {
            res += duration;
        }

        LogUtil.d("VodPlayFragment", "em_vod has:" + eachPeriod.size() + " periods, total duration is:" + res);

        return res;
    }

    private void resetState() {
        progressPresenter.reset();
        resetVideoSize();
        setRenderMode(0);
        landLayout.setVisibility(View.GONE);
        changeToPortBtn.setVisibility(View.GONE);
        // resetVideoSize has just set both sizes to 0, so isPortraitAndWide is false here and
        // portrait is requested on every call.
        if (!isPortraitAndWide()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void resetVideoSize() {
        videoWidth = 0;
        videoHeight = 0;
    }

    // @Return if segment is available
    private boolean bindRecord(RecordEntity recordEntity) {
        // All playback flags and the pending seek are cleared before the record is bound, so no
        // state from the previous record survives.
        isPlaying = false;
        isSeeking = false;
        isPaused = false;
        isSeekPending = false;
        pendingSeekPos = -1;
        this.record = recordEntity;
        boolean isSegmentAvailable = false;
        // A record counts as playable only when it has a non-empty file list and an anchor.
        // Otherwise playUrl and anchor become null, and a later startPlay toasts and finishes the
        // activity.
        if (record != null && record.getVideoRecordFiles() != null
                && record.getVideoRecordFiles().size() != 0 && record.getAnchor() != null) {
            segmentIndex = 0;
            roomType = record.getId();
            playUrl = record.getVideoRecordFilesByIndex(segmentIndex);
            anchor = record.getAnchor();
            isSegmentAvailable = true;
        } else {
            segmentIndex = 0;
            playUrl = null;
            anchor = null;
        }
        return isSegmentAvailable;
    }

    /**
     * bindPublisher(false) requests user info and blurs the loading background when an anchor is
     * bound. The segment count comes from the record's file list, which this call reads without a
     * null check.
     */
    private void resetUi() {
        bindPublisher(false);
        if (record != null) {
            refreshViewerCount();
            updateSegmentText(record.getVideoRecordFiles().size());
        }
        viewerAdapter.setLoading(false);
        chatAdapter.clear();
        chatAdapter.setRoomType(roomType);
        if (sysMsg != null) {
            chatAdapter.addMessage(ChatMessageItem.createSystemMessage(sysMsg));
        }

        giftDisplayManager.reset();
        progressSeekBar.setProgress(0);
        progressText.setText(R.string.vod_progress_placeholder);
    }

    /**
     * With false, used at the first bind, it requests user info and uses the anchor's avatar for
     * the loading blur. With true, used after the info arrives, it refreshes the follow button. A
     * new sheet dialog is built on every call.
     */
    private void bindPublisher(boolean loadFollow) {
        if (anchor != null) {
            String userId = anchor.getId();
            if (!loadFollow) {
                followPresenter.loadUserInfo(userId);
            }
            anchorSheetDialog = NewPersonSheetDialog.createDialogWithUser(userId, false, anchor.getUser(), roomType);
            anchorSheetDialog.setReportUserPresenter(presenter);

            topLayout.setPublisherView(anchor);
            if (loadFollow) {
                updateFollowButton();
            } else {
                loadingView.setBlurBackground(record.getAnchor().getAvatarUrl());
            }
        }
    }

    /**
     * The button is shown only to a logged-in user who is not the anchor and does not follow yet,
     * and hidden when the anchor is that user or is already followed. Nothing changes when no user
     * is logged in or the anchor id is empty.
     */
    private void updateFollowButton() {
        // 关注按钮
        if (AccountManager.getCurrentUser() != null
                && anchor != null && !TextUtils.isEmpty(anchor.getId())) {
            if (!anchor.getId().equals(AccountManager.getCurrentUser().getUid()) && !anchor.isIsFollow()) {
                if (!anchor.isIsFollow()) {
                    topLayout.setFollowButtonVisibility(View.VISIBLE);
                }
            } else {
                topLayout.setFollowButtonVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates the ViewStub on first use only, since a stub can be inflated a single time; later
     * calls reuse loadingView.
     */
    private void showLoading() {
        if (loadingView == null) {
            loadingView = (LiveLoadingView) loadingViewStub.inflate();
        }
        loadingView.showLoadingView();
        loadingView.setLoadingTooSlowView(getString(R.string.vodplay_loading_too_slow));
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.hiddenLoadingView();
        }
    }

    /**
     * Called from onSeekComplete to switch the loading view to its playing state.
     */
    public void showLivePlaying() {
        if (loadingView != null) {
            loadingView.setWaitViewStatusLivePlaying();
        }
    }

    /**
     * Loading circle for vod player
     */
    private void showProgressWheel() {
        if (loadingWheel != null && loadingWheel.getVisibility() != View.VISIBLE) {
            loadingWheel.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressWheel() {
        if (loadingWheel != null && loadingWheel.getVisibility() != View.GONE) {
            loadingWheel.setVisibility(View.GONE);
        }
    }

    // 创建一个player
    private void createPlayer() {
        // 解除旧播放器的绑定
        if (player != null) {
            // Detaching the old player's view, config and listener stops it from drawing into
            // videoView or calling back here once it is replaced.
            player.setPlayerView(null);
            player.setConfig(null);
            player.setPlayListener(null);
        }

        // No listener is attached here; startPlay attaches it, so events arrive only while a
        // stream is started.
        player = new TXLivePlayer(getActivity());
        // Auto-adjusting cache is on, with the minimum and maximum both set to 1.
        if (playConfig == null) {
            playConfig = new TXLivePlayConfig();
            playConfig.setAutoAdjustCacheTime(true);
            playConfig.setMaxAutoAdjustCacheTime(1);
            playConfig.setMinAutoAdjustCacheTime(1);
        }
        player.setPlayerView(videoView);
        player.setConfig(playConfig);
        player.setLogLevel(4);
        setRenderMode(0);
    }

    /**
     * Does nothing until createPlayer has made a player.
     */
    private void setRenderMode(int mode) {
        if (player != null) {
            player.setRenderMode(mode);
        }
    }

    private void startPlay() {
        String url = playUrl;
        // Any other URL, including null when bindRecord found no files, leads to a toast and a
        // finished activity.
        if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("rtmp://"))) {
            LogUtil.d("VodPlayFragment", "startPlayRtmp: " + url);
            // The listener is attached on each start because stopPlay detaches it.
            player.setPlayListener(this);
            // 3: HLS, 2: FLV
            if (record != null && record.isRecordFileHLS()) {
                player.startPlay(url, 3);
            } else {
                player.startPlay(url, 2);
            }
            isPlaying = true;
        } else {
            LogUtil.e("VodPlayFragment", "播放地址不合法，目前仅支持rtmp和flv两种播放方式!");
            // 给个toast提示一下吧
            ToastUtil.show("播放地址不合法!");
            getActivity().finish();
        }
    }

    /**
     * Clears isPlaying and hides the wheel even when there is no player. The listener is removed
     * before the stop so no further events reach onPlayEvent through it.
     */
    private void stopPlay(boolean clearLastFrame) {
        hideProgressWheel();
        isPlaying = false;

        if (player != null) {
            player.setPlayListener(null);
            player.stopPlay(clearLastFrame);
        }
    }

    // 播放下一个视频或挂断
    private void playNextOrExit() {
        // After the last segment, the record end screen opens with the record and this activity
        // finishes.
        if (hasNextSegment()) {
            playNextSegment();
        } else {
            stopPlay(true);
            IntentRouter.openRecordEnd(getActivity(), record);
            getActivity().finish();
        }
    }

    private void onSeekComplete() {
        // Runs only after a resumePlay restart that followed onSeekPending, and it applies the
        // saved position once. Example: pendingSeekPos 45 leads to player.seek(45) and then back
        // to -1. If the user had paused, showPauseIcon resets both the icon and isPaused, because
        // the restarted stream is playing.
        if (isSeekPending && pendingSeekPos != -1) {
            isSeekPending = false;
            player.seek(pendingSeekPos);
            pendingSeekPos = -1;

            if (isPaused) {
                showPauseIcon();
            }
        }

        showLivePlaying();
        hideProgressWheel();
    }

    private void onPlayBegin() {
        hideProgressWheel();
        hideLoading();
    }

    /**
     * The bar's maximum and position come straight from the player's values. progressPresenter
     * gets every update, even during a drag.
     */
    private void updateProgress(Bundle param) {
        int progress = param.getInt("EVT_PLAY_PROGRESS");
        int duration = param.getInt("EVT_PLAY_DURATION");
        if (!isSeeking && progressSeekBar != null) {
            progressSeekBar.setMax(duration);
            progressSeekBar.setProgress(progress);
            showProgressText(progress, duration);
        }
        progressPresenter.onProgressUpdate(progress);
    }

    /**
     * Uses the total cached by the last showProgressText call.
     */
    private void updateSeekProgress(int progress) {
        if (durationMs > 0) {
            showProgressText(progress, durationMs);
        }
    }

    /**
     * Also caches totalMs in durationMs for updateSeekProgress.
     */
    private void showProgressText(int curMs, int totalMs) {
        durationMs = totalMs;
        String format = TimeUtil.formatTime(curMs);
        String totalTime = TimeUtil.formatTime(totalMs);
        progressText.setText(String.format(getString(R.string.vod_progress), format, totalTime));
    }

    /**
     * Counts the duration list, not the file list. With 3 durations, indexes 0 and 1 have a next
     * segment and index 2 does not.
     */
    private boolean hasNextSegment() {
        return record != null
                && record.getVideoRecordFileDuration() != null
                && segmentIndex < record.getVideoRecordFileDuration().size() - 1;
    }

    // 播放下一个视频
    private void playNextSegment() {
        // Stops while keeping the last frame, advances the index, and gives progressPresenter the
        // new segment's duration before playing its URL.
        ToastUtil.show(R.string.vod_tip_play_next);
        stopPlay(false);
        segmentIndex++;
        playUrl = record.getVideoRecordFilesByIndex(segmentIndex);
        int duration = record.getVideoRecordFileDurationByIndex(segmentIndex);
        progressPresenter.setSegmentDuration(duration);
        LogUtil.d(playUrl + ", " + duration);
        startPlay();
    }

    private void updateSegmentText(int segmentCount) {
        segmentsText.setText(String.format(getString(R.string.vod_segments), segmentCount));
    }

    /**
     * Also clears isPaused, so the icon and the flag stay in step.
     */
    private void showPauseIcon() {
        pauseBtn.setBackgroundResource(R.drawable.mediacontroller_pause_button);
        isPaused = false;
    }

    /**
     * Reads record without a null check, so a record must already be bound.
     */
    private void refreshViewerCount() {
        topLayout.setViewerCount(record.getViewerCount());
    }

    /**
     * Chooses the action from the record's anchor follow flag. Adding passes the record id, while
     * cancelling takes no argument.
     */
    private void toggleFollow() {
        topLayout.showFollowLoading();
        if (record.getAnchor().isIsFollow()) {
            followPresenter.cancelFollow();
        } else {
            followPresenter.addFollow(record.getId());
        }
        EventTracker.getInstance().track("zbhf.gzzb");
    }

    /**
     * Swaps the icon along with the player state, and the wheel is hidden on pause. isPaused flips
     * last, so the branch taken depends on the value before the tap.
     */
    private void togglePause() {
        if (true == isPaused) {
            player.resume();
            pauseBtn.setBackgroundResource(R.drawable.mediacontroller_pause_button);
        } else {
            hideProgressWheel();
            player.pause();
            pauseBtn.setBackgroundResource(R.drawable.mediacontroller_play_button);
        }
        isPaused = !isPaused;
    }

    /**
     * An empty title falls back to the anchor's nickname plus 的直播, and an empty intro falls back
     * to share_people. The image is the anchor's avatar and the link is the record's share URL.
     */
    private void shareRecord() {
        String title = record.getShareTitle();
        if (TextUtils.isEmpty(title)) {
            title = record.getAnchor().getNickname() + "的直播";
        }
        String content = record.getShareIntro();
        if (TextUtils.isEmpty(content)) {
            content = getString(R.string.share_people);
        }
        String imgUrl = record.getAnchor().getAvatarUrl();

        SocialShareScene shareScene = new SocialShareScene(
                3
                , getString(R.string.app_name)
                , title
                , content
                , imgUrl
                , record.getShareUrl());

        shareScene.setMergeTitleDesc(true);
        com.vellebex.android.socialsdk.a.a(getActivity(), shareScene, null, record.getSharedDescribe());
    }

    // 重启继续播放
    private void resumePlay() {
        // Runs on the handler after onResume. With a pending seek, the loading view is shown and
        // the stream is stopped and started again, and onSeekComplete then seeks to
        // pendingSeekPos. Otherwise only a player the user has not paused is resumed.
        if (player != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // reset
                    if (isSeekPending) {
                        showLoading();
                        player.resume();
                        stopPlay(true);
                        startPlay();
                    } else if (!isPaused) {
                        // continue play
                        player.resume();
                    }
                }
            });
        }
    }

    private void findViews(View v) {
        loadingWheel = (ProgressWheel) v.findViewById(R.id.play_loading);

        // The gift view receives roomType as it is now, which can be the value from before any
        // record is bound.
        setTicketArrow();
        // 操作按钮
        findControlViews(v);

        // 送礼物
        giftView = (BaseGiftView) v.findViewById(R.id.gift_view);
        RelativeLayout giftLayout = (RelativeLayout) v.findViewById(R.id.gift_layout);
        giftView.setCommonShowView(giftLayout);
        giftView.setChannelId(roomType);
        giftView.setReportUserPresenter(presenter);

        landLayout = (RelativeLayout) v.findViewById(R.id.change_to_land_layout);
        changeToLandBtn = (ImageButton) v.findViewById(R.id.change_to_land_btn);
        changeToPortBtn = (ImageButton) v.findViewById(R.id.change_to_port_btn);
        chatViewUp = v.findViewById(R.id.chat_view_up);
        toPortHint = v.findViewById(R.id.to_port_hint);
    }

    private void findControlViews(View root) {
        progressSeekBar = (SeekBar) root.findViewById(R.id.mediacontroller_progress);
        progressSeekBar.setPadding(0, 0, 0, 0);
        pauseBtn = (ImageButton) root.findViewById(R.id.mediacontroller_pause);
        progressText = (TextView) root.findViewById(R.id.mediacontroller_text_progress);
        segmentsText = (TextView) root.findViewById(R.id.mediacontroller_text_segments);

        shareBtn = (ImageButton) root.findViewById(R.id.vod_share_btn);
        screenshotBtn = (ImageButton) root.findViewById(R.id.vod_screenshot_btn);
        // Below API 21 the screenshot button is hidden and the share button's right margin is set
        // to 0.
        if (Build.VERSION.SDK_INT < 21) {
            screenshotBtn.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) shareBtn.getLayoutParams();
            lp.rightMargin = 0;
            shareBtn.setLayoutParams(lp);
        }

        closeBtn = (ImageButton) root.findViewById(R.id.close_btn);
    }

    private void setupControls() {
        setupFollowView();
        setupViewerList();

        giftView.setFragmentManager(getFragmentManager(), false);
        // Created here, after findViews has assigned giftView. The layout, seek and reset code all
        // call this manager.
        giftDisplayManager = new GiftDisplayManager(giftView);

        // click listener
        bindControlListeners();

        changeToLandBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 转屏
                setOrientation(true);
            }
        });
        changeToPortBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 转屏
                setOrientation(false);
            }
        });
    }

    /**
     * The avatar, follow and ticket listeners are set in setupFollowView instead.
     */
    private void bindControlListeners() {
        progressSeekBar.setOnSeekBarChangeListener(this);
        pauseBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);

        closeBtn.setOnClickListener(this);
        screenshotBtn.setOnClickListener(this);
    }

    // view setup
    private void setupViewerList() {
        // The viewer list starts empty; onRecordLoaded supplies the top users.
        viewerAdapter = new ViewerAdapter(getContext(), new ArrayList<User>());
        viewerAdapter.setFragmentManager(getFragmentManager());
        viewerAdapter.setRoomType(roomType);
        viewerAdapter.setPresenter(presenter);
        topLayout.setViewerAdapter(viewerAdapter);
    }

    private void setupFollowView() {
        // The follow button starts hidden until updateFollowButton decides its state.
        topLayout.setFollowButtonVisibility(View.GONE);
        // publisher avatar
        topLayout.setPublisherClickListener(this);
        // publisher follow button
        topLayout.setUserFollowButtonClickListener(this);
        // publisher ticket view
        topLayout.setTicketViewClickListener(this);
    }

    /**
     * Landscape hides the rotate layout, shows the back-to-portrait button and uses render mode 0.
     * Portrait does the reverse and uses mode 1.
     */
    private void applyOrientation(boolean isLandscape) {
        landLayout.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        changeToPortBtn.setVisibility(isLandscape ? View.VISIBLE : View.GONE);
        this.isLandscape = isLandscape;
        setRenderMode(isLandscape ? 0 : 1);
    }

    /**
     * True only when portrait is requested and the stored width exceeds the height; zero sizes
     * give false.
     */
    private boolean isPortraitAndWide() {
        return getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && videoWidth > videoHeight;
    }

    /**
     * A new helper is made for each capture and kept in screenshotDialog, which onStart,
     * onShareFinished and the save callbacks use.
     */
    @Override
    public void onCaptured(Bitmap bitmap) {
        screenshotDialog = new ScreenshotHelper(getActivity());
        screenshotDialog.show(bitmap, this, true, true);
    }

    /**
     * Restores the controls hidden by the screenshot click, as onShareDismissed does.
     */
    @Override
    public void onCaptureFailed(@Nullable Exception e) {
        delayShowControls();
        topLayout.showViewerList();
        ToastUtil.show(getString(R.string.screenshot_failure));
    }

    /**
     * Both save callbacks switch to the UI thread with runOnUiThread before they touch the dialog
     * and show toasts.
     */
    @Override
    public void onSaved(final String path) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (screenshotDialog != null) {
                    screenshotDialog.setSavedPath(path);
                }
                ToastUtil.show(getString(R.string.saved_screenshot));
                screenshotDialog.close();
            }
        });
    }

    /**
     * Calls restore on the dialog instead of closing it, so it stays open after the failure toast.
     */
    @Override
    public void onSaveFailed() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(getString(R.string.not_saved_screenshot));
                if (screenshotDialog != null) {
                    screenshotDialog.restore();
                }
            }
        });
    }

    @Override
    public void onShareDismissed() {
        delayShowControls();
        topLayout.showViewerList();
    }

    @Override
    public void onShareResult(boolean result) {

    }

    /**
     * Shows the button that the screenshot click hid again 50 ms later, choosing it by isLandscape
     * at that moment.
     */
    private void delayShowControls() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isLandscape) {
                    changeToPortBtn.setVisibility(View.VISIBLE);
                } else {
                    closeBtn.setVisibility(View.VISIBLE);
                }
            }
        }, 50);
    }
}
